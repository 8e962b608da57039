/*
 * Error type passed to the fail callback, with a mutable numeric errCode.
 */
package uts.sdk.modules.androidUtils

import io.dcloud.uniapp.IUniError

interface MyApiFail : IUniError {
    override var errCode: Number
}
