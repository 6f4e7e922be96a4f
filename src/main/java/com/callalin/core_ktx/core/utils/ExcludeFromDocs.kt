/*
 * A marker with no members, kept in compiled class files but not readable through reflection at
 * runtime, and allowed on classes, members, accessors and type aliases.
 */
package com.callalin.core_ktx.core.utils

/**
 * Marks a declaration that stays out of the generated SDK documentation.
 */
@Retention(AnnotationRetention.BINARY)
@Target(
    AnnotationTarget.CLASS,
    AnnotationTarget.FUNCTION,
    AnnotationTarget.PROPERTY,
    AnnotationTarget.FIELD,
    AnnotationTarget.CONSTRUCTOR,
    AnnotationTarget.PROPERTY_GETTER,
    AnnotationTarget.PROPERTY_SETTER,
    AnnotationTarget.TYPEALIAS
)
annotation class ExcludeFromDocs
