package uts.sdk.modules.androidUtils

/**
 * The state codes must match what MyTTSListener sends: -1, 0, 1.
 */
interface OnVoiceStateListener {
    // -1 失败 0 开始 1完成
    fun onVoiceState(state:Number)
}
