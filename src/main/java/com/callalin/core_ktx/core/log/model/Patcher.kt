/*
 * Single-constant log category; major is the class name, sub is PATCHER.
 */
package com.callalin.core_ktx.core.log.model

/*
    기능
    - 패처
*/
enum class Patcher : NXPLogCategory {
    PATCHER;

    override val sub = name
}
