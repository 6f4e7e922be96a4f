package kr.co.callalin.methinks

/**
 * What the Methinks module may do for the current service: stream the screen, show surveys and
 * take screenshots.
 */
data class MethinksUsage(
    val canStreaming: Boolean,
    val canSurvey: Boolean,
    val canScreenshot: Boolean,
)
