package com.lorlatra.tododo.ui.compose

import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/**
 * Spacing steps on an 8 dp grid: each name is the number of 8 dp units (half is 4 dp).
 */
data class Dimensions(
    val half: Dp = 4.dp,
    val one: Dp = 8.dp,
    val double: Dp = 16.dp,
    val triple: Dp = 24.dp,
    val four: Dp = 32.dp,
    val five: Dp = 40.dp,
    val six: Dp = 48.dp,
    val eight: Dp = 64.dp,
)

/**
 * Provided by AppTheme; the default Dimensions() is returned wherever no provider is present.
 */
val LocalSpacing = staticCompositionLocalOf { Dimensions() }
