/*
 * Holds a resource id, defaulting to -1, plus a highlight flag defaulting to false.
 */
package com.lorlatra.tododo.ui.tasks.model

data class TimelineLabel(
    val timelineLabelResId: Int = -1,
    val isHighlighted: Boolean = false,
)
