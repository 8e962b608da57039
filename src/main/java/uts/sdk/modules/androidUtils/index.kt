/*
 * Declares the plugin's error subject and codes, and a TextToSpeech wrapper that installs
 * MyTTSListener, given this instance, as its progress listener when it is built.
 */
package uts.sdk.modules.androidUtils

import android.content.Context
import android.speech.tts.TextToSpeech

// 插件错误的主题与错误码对应的信息
val uniErrorSubject = "androidUtils"

val myAPIErrors: Map<Number, String> = mapOf(
    9010001 to "TextToSpeech is not available",
    9010002 to "speech playback failed"
)

/**
 * Speaks texts with Android's TextToSpeech; MyTTSListener relays each text's playback states to
 * onVoiceStateListener.
 */
open class AndroidTTSVoice(context: Context) {
    open var onVoiceStateListener: OnVoiceStateListener? = null
    private val textToSpeech = TextToSpeech(context, null)

    init {
        textToSpeech.setOnUtteranceProgressListener(MyTTSListener(this))
    }

    open fun speak(text: String) {
        // QUEUE_FLUSH cuts off any text still playing. The text itself is the utterance id the
        // listener receives.
        textToSpeech.speak(text, TextToSpeech.QUEUE_FLUSH, null, text)
    }
}
