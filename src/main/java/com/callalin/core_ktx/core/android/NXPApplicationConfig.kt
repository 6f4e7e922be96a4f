/*
 * Abstract config base whose context provider sits in a transient field, so serialization skips
 * it.
 */
package com.callalin.core_ktx.core.android

abstract class  NXPApplicationConfig(
    @Transient val contextInterface: NXPContextInterface
) : NXPApplicationConfigInterface {

}
