/*
 * Single-constant log category: major is the class name, sub is COMMUNITY.
 */
package com.callalin.core_ktx.core.log.model

/*
    기능
    - 커뮤니티
*/
enum class Community : NXPLogCategory {
    COMMUNITY;

    override val sub = name
}
