/*
 * Declares a public final class with no members, fields or methods.
 */
package com.callalin.core_ktx.auth.providers.apple

class NXPAppleAuthCredential
