/*
 * Declares an empty class with no fields, methods or behaviour.
 */
package com.callalin.core_ktx.web.urlcallsettings

class NXPUrlCallSettings
