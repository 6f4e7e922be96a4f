/*
 * Empty class with no members or behavior.
 */
package com.callalin.core_ktx.social

class NXPSocial {

}
