// Stand-in for the uni-app runtime's JavaScript semantics on Kotlin values: numbers are doubles,
// arrays join, and strings lower-case as in JavaScript.
package io.dcloud.uts

operator fun Number.times(other: Number): Number = this.toDouble() * other.toDouble()

operator fun Number.compareTo(other: Number): Int = this.toDouble().compareTo(other.toDouble())

fun <T> List<T>.join(separator: String): String = this.joinToString(separator)

fun String.toLowerCase(): String = this.lowercase()
