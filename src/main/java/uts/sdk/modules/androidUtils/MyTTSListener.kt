/*
 * Forwards text-to-speech progress events to the onVoiceStateListener of an AndroidTTSVoice,
 * mapping start, done and error to states 0, 1 and -1.
 */
package uts.sdk.modules.androidUtils

import android.speech.tts.UtteranceProgressListener
import io.dcloud.uts.console

open class MyTTSListener : UtteranceProgressListener {
	constructor(t:AndroidTTSVoice){ 
		ts = t
	}
	/**
	 * Assigned in the constructor, so the callbacks never see it uninitialized.
	 */
	open lateinit var ts :AndroidTTSVoice;
    open override fun onStart(utteranceId: String) {
      ts.onVoiceStateListener!!.onVoiceState(0); // 开始播放 通知
    }

    open override fun onDone(utteranceId: String) {
      ts.onVoiceStateListener!!.onVoiceState(1); // 完成播放 通知
    }

    open override fun onError(utteranceId: String) {
		console.log( "onError" + utteranceId )
        ts.onVoiceStateListener!!.onVoiceState(-1); // 失败 通知
    }
}
