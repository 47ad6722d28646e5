package com.lorlatra.tododo.ui.compose

import androidx.compose.material.Typography

/**
 * The Material defaults, used by AppTheme.
 */
val typography = Typography()
