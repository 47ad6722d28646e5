/*
 * Shows the pro purchase button label, converted to upper case. Because invoke is an extension on
 * RowScope, it can only be called with a row scope as receiver, as inside a Row.
 */
package com.lorlatra.tododo.ui.propurchaseinfo.compose

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.lorlatra.tododo.R

@Suppress("FunctionName")
internal object ProPurchaseButtonTextLambda {
    @Composable
    fun RowScope.invoke() {
        Text(text = stringResource(id = R.string.pro_purchase_button_text).uppercase())
    }
}
