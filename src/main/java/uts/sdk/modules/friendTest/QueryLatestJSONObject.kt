/*
 * JSON-object form of the search options, converted into QueryLatest by ScannerByJs.
 */
package uts.sdk.modules.friendTest

import io.dcloud.uts.UTSJSONObject

open class QueryLatestJSONObject : UTSJSONObject() {
	lateinit var latestTime: Number
	var audioPath: String? = null
}
