/*
 * Declares an empty credential class with no properties or methods.
 */
package com.callalin.core_ktx.auth.providers.mapleuniverse

class NXPMapleUniverseAuthCredential()
