/*
 * Builds a MyApiFail from a code and takes its message from myAPIErrors.
 */
package uts.sdk.modules.androidUtils

import io.dcloud.uniapp.UniError

open class MyApiFailImpl : UniError, MyApiFail {
    constructor(errCode: Number) : super() {
        errSubject = uniErrorSubject
        this.errCode = errCode
        // When the lookup yields null, errMsg becomes an empty string.
        errMsg = myAPIErrors.get(errCode) ?: ""
    }
}
