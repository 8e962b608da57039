// Stand-ins for the uni-app host runtime's error types (the runtime is not served here): an error's
// subject, code and message.
package io.dcloud.uniapp

interface IUniError {
    var errSubject: String
    var errCode: Number
    var errMsg: String
}

open class UniError() : IUniError {
    override var errSubject: String = ""
    override var errCode: Number = 0
    override var errMsg: String = ""
}
