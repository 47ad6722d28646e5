package com.lorlatra.tododo.ui.compose

import androidx.compose.animation.core.AnimationSpec
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/**
 * Read by Modifier.scrollbar through its component functions, in this order. A null alpha or
 * animationSpecs lets the scrollbar fade in and out with the scroll state.
 */
data class ScrollbarConfig(
    val thickness: Dp = 4.dp,
    val color: Color = Color.Gray,
    val cornerRadius: Dp = 2.dp,
    val alpha: Float? = null,
    val animationSpecs: AnimationSpec<Float>? = null,
    val contentPadding: PaddingValues = PaddingValues(0.dp),
)
