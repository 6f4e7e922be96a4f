/*
 * Declares one release hook, which NUIStore calls when discarding its store.
 */
package com.callalin.platform.ui.store

interface Disposable {
    fun dispose()
}
