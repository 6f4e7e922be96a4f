package com.callalin.platform.ui.auth.delegate

import com.callalin.core.requestpostman.result.NXToyResult

/**
 * Receives the result of a sign-in started from the login UI.
 */
typealias LoginListener = (result: NXToyResult) -> Unit
