/*
 * Declares a public final class with no members or constructor parameters.
 */
package com.callalin.core_ktx.auth.providers.email

class NXPEmailAuthCredential
