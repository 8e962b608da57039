/*
 * Carries the settings for a text-input prompt, with its labels, limits and the two button
 * callbacks, as a UTSObject.
 */
package uts.sdk.modules.androidUtils

import io.dcloud.uts.JsonNotNull
import io.dcloud.uts.UTSObject

/**
 * inputType, maxLength and cancelText have no defaults, so every construction must supply them.
 */
open class InputBean (
  		// 标题
		var title : String? = null , 
		// 输入框placeholder
		var holder : String? = null , 
		// 当前值
		var nowInput : String? = null, 
		// 输入框类型
		@JsonNotNull var inputType : Number, 
		@JsonNotNull var maxLength : Number, 
		// 取消按钮
		@JsonNotNull var cancelText : String, 
		// 确认按钮
		var okText : String? = null, 
		// 回调
		var okCallbackClick: ((String) -> Unit)? = null, 
		var cancelCallbackClick: (() -> Unit)? = null
) : UTSObject()
