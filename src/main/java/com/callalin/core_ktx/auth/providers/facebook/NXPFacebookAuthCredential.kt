/*
 * Declares an empty public class that holds no state or behavior.
 */
package com.callalin.core_ktx.auth.providers.facebook

class NXPFacebookAuthCredential
