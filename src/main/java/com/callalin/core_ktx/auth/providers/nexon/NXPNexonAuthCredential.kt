/*
 * Declares an empty credential class that holds no data or behaviour.
 */
package com.callalin.core_ktx.auth.providers.nexon

class NXPNexonAuthCredential()
