/*
 * Options for an API call: a boolean flag plus optional success, fail and complete callbacks.
 */
package uts.sdk.modules.androidUtils

import io.dcloud.uts.JsonNotNull
import io.dcloud.uts.UTSObject

open class MyApiOptions (
		@JsonNotNull var paramA : Boolean = false,
		var success: ((res: MyApiResult) -> Unit)? = null, 
		var fail: ((error: MyApiFail) -> Unit)? = null, 
		var complete: ((res: Any) -> Unit)? = null
	) : UTSObject()
