// Stand-in for the uni-app runtime's base classes and annotation that the module's types build on.
package io.dcloud.uts

@Target(AnnotationTarget.VALUE_PARAMETER)
annotation class JsonNotNull

open class UTSObject

open class UTSJSONObject
