/*
 * JSON-object counterpart of MyApiOptions, with untyped UTSCallback callbacks and paramA
 * defaulting to false.
 */
package uts.sdk.modules.androidUtils

import io.dcloud.uts.UTSCallback
import io.dcloud.uts.UTSJSONObject

open class MyApiOptionsJSONObject : UTSJSONObject() {
    open var paramA: Boolean = false

    open var success: UTSCallback? = null

    open var fail: UTSCallback? = null

    open var complete: UTSCallback? = null

}
