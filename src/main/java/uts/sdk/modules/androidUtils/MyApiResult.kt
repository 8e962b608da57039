/*
 * Result passed to a MyApiOptions success callback, where only fieldB has a default, false.
 */
package uts.sdk.modules.androidUtils

import io.dcloud.uts.JsonNotNull
import io.dcloud.uts.UTSObject

open class MyApiResult (
		@JsonNotNull var fieldA : Number, 
		@JsonNotNull var fieldB : Boolean = false, 
		@JsonNotNull var fieldC : String, 
	) : UTSObject()
