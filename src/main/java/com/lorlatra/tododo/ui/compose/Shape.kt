/*
 * Material corner shapes: small, medium and large components get 4, 8 and 16 dp rounded corners.
 */
package com.lorlatra.tododo.ui.compose

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Shapes
import androidx.compose.ui.unit.dp

val shapes = Shapes(
    small = RoundedCornerShape(4.dp),
    medium = RoundedCornerShape(8.dp),
    large = RoundedCornerShape(16.dp)
)
