/*
 * Config class whose private constructor stops code outside the class from creating instances.
 */
package com.callalin.core_ktx.core.android

class NXPApplicationConfigManager private constructor() : NXPApplicationConfigInterface {
}
