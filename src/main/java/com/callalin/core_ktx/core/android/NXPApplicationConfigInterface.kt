/*
 * Interface with no members, implemented by the config base and the config manager.
 */
package com.callalin.core_ktx.core.android

interface NXPApplicationConfigInterface {
}
