/*
 * Search input: a threshold time that is scaled by 1000 before use, plus an optional directory
 * relative to storage.
 */
package uts.sdk.modules.friendTest

import io.dcloud.uts.JsonNotNull
import io.dcloud.uts.UTSObject

open class QueryLatest (
    @JsonNotNull
    var latestTime: Number,
    var audioPath: String? = null
): UTSObject() {
}
