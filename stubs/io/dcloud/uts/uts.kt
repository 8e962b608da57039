// Stand-ins for the uni-app host runtime's UTS types (the runtime is not served here): the bases of the
// plug-in's typed and untyped objects, its callback type, and the console that logs to Android's log.
package io.dcloud.uts

import android.util.Log

@Target(AnnotationTarget.PROPERTY, AnnotationTarget.VALUE_PARAMETER)
annotation class JsonNotNull

open class UTSObject

open class UTSJSONObject

abstract class UTSCallback

object console {
    fun log(vararg messages: Any?) {
        Log.i("console", messages.joinToString(" "))
    }
}
