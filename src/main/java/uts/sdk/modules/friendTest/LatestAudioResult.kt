/*
 * Result of a newest-recording search: absolute file path and directory entry count.
 */
package uts.sdk.modules.friendTest

import io.dcloud.uts.JsonNotNull
import io.dcloud.uts.UTSObject

open class LatestAudioResult(
    @JsonNotNull
    var file: String,
    @JsonNotNull
    var count: Number
) : UTSObject() {}
