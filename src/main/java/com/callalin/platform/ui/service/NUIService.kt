/*
 * Declares an empty class with no state or members.
 */
package com.callalin.platform.ui.service

class NUIService {
}
