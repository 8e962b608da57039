/*
 * Robolectric tests check two things. First, that the text-to-speech voice reports its states
 * through its listener. Second, that an API failure takes its subject, code and message from the
 * shared error tables.
 */
package uts.sdk.modules.androidUtils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTextToSpeech;

@RunWith(RobolectricTestRunner.class)
public class AndroidUtilsTest {

    @Test
    public void speakingReportsStartDoneAndErrors() {
        List<Number> states = new ArrayList<>();
        AndroidTTSVoice voice = new AndroidTTSVoice(RuntimeEnvironment.getApplication());
        voice.setOnVoiceStateListener(states::add);
        voice.speak("前方路口右转");
        // Runs the tasks queued on the main looper, so the start (0) and done (1) states have
        // reached the listener before the assertion.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList(0, 1), states);

        // The engine fails to play the next text.
        ShadowTextToSpeech engine = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        assertEquals("前方路口右转", engine.getLastSpokenText());
        // Raises an error on the engine's own progress listener, with utterance id "next"; the
        // voice is expected to append -1.
        engine.getUtteranceProgressListener().onError("next");
        assertEquals(Arrays.asList(0, 1, -1), states);
    }

    @Test
    public void apiFailCarriesTheMessageForItsCode() {
        MyApiFailImpl known = new MyApiFailImpl(9010001);
        assertEquals(IndexKt.getUniErrorSubject(), known.getErrSubject());
        assertEquals(9010001, known.getErrCode());
        assertEquals(IndexKt.getMyAPIErrors().get(9010001), known.getErrMsg());
        // Code 1 has no table entry, so the message is expected to be empty rather than null.
        assertEquals("", new MyApiFailImpl(1).getErrMsg());
    }
}
