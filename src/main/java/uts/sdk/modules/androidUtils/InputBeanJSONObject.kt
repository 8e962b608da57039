/*
 * Mirrors InputBean as a UTSJSONObject, holding its two callbacks as UTSCallback values instead of
 * Kotlin function types.
 */
package uts.sdk.modules.androidUtils

import io.dcloud.uts.UTSCallback
import io.dcloud.uts.UTSJSONObject

open class InputBeanJSONObject : UTSJSONObject() {
    open var title: String? = null

    open var holder: String? = null

    open var nowInput: String? = null

    /**
     * Reading inputType, maxLength or cancelText before assignment throws, because they are
     * lateinit.
     */
    open lateinit var inputType: Number

    open lateinit var maxLength: Number
    // 取消按钮
    open lateinit var cancelText: String
    // 确认按钮
    open var okText: String? = null

    open var okCallbackClick: UTSCallback? = null

    open var cancelCallbackClick: UTSCallback? = null

}
