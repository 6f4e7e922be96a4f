/*
 * Implementers supply name, the identifier under which the page reaches the object.
 */
package com.callalin.platform.ui.web.jsinterface

/**
 * An object added to the web view as a JavaScript interface under its name.
 */
interface NUIWebJavascriptInterface {
    val name: String
}
