// Stand-in for the uni-app runtime's error type (the host program is not served by any registry):
// a Throwable whose message is the given text.
package io.dcloud.uniapp

open class UniError(errSubject: String, errCode: Number, errMsg: String) : Exception(errMsg)
