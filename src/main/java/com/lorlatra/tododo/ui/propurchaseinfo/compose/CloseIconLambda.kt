/*
 * Draws the close drawable as a Material icon labelled "Close" for accessibility. The invoke
 * operator lets callers render it by writing CloseIconLambda() in composable content.
 */
package com.lorlatra.tododo.ui.propurchaseinfo.compose

import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource
import com.lorlatra.tododo.R

@Suppress("FunctionName")
internal object CloseIconLambda {
    @Composable
    operator fun invoke() {
        Icon(
            painter = painterResource(id = R.drawable.ic_close),
            contentDescription = "Close"
        )
    }
}
