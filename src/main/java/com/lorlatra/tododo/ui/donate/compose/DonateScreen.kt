/*
 * Renders the donation screen. The public overload collects the view model's state flow and passes
 * it, with the view model's item-select and donate handlers, to a stateless overload. That
 * overload stacks the product list above a full-width donate button. The list takes all leftover
 * height, and the button is enabled only once a product id is selected. The preview supplies fixed
 * sample state and no-op callbacks.
 */
package com.lorlatra.tododo.ui.donate.compose

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.lorlatra.tododo.R
import com.lorlatra.tododo.ui.compose.AppTheme
import com.lorlatra.tododo.ui.compose.LocalColors
import com.lorlatra.tododo.ui.compose.LocalSpacing
import com.lorlatra.tododo.ui.donate.DonateItem
import com.lorlatra.tododo.ui.donate.DonateState
import com.lorlatra.tododo.ui.donate.DonateViewModel

@Composable
internal fun DonateScreen(
    viewModel: DonateViewModel
) {
    // The by-delegated value holds the latest state, and each new emission from the flow
    // recomposes this screen with it.
    val state by viewModel.state.collectAsState()

    DonateScreen(
        state = state,
        onItemClick = viewModel::onItemSelect,
        onDonateClick = viewModel::onDonateClick
    )
}

@Composable
private fun DonateScreen(
    state: DonateState,
    onItemClick: (id: String) -> Unit,
    onDonateClick: () -> Unit
) {
    val dimensions = LocalSpacing.current
    val colors = LocalColors.current

    Column(
        Modifier.fillMaxSize(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Weight 1 gives the content all the height not used by the button and the bottom spacer,
        // so the button stays pinned at the bottom.
        DonateScreenContent(
            Modifier.weight(1F),
            state = state,
            onItemClick = onItemClick
        )
        // The button is disabled while selectedProductId is null, so onDonateClick can only fire
        // after an item has been chosen.
        Button(
            onClick = onDonateClick,
            modifier = Modifier
                .height(dimensions.six)
                .fillMaxWidth()
                .padding(horizontal = dimensions.double),
            enabled = state.selectedProductId != null,
            shape = RoundedCornerShape(32.dp),
            colors = ButtonDefaults.buttonColors(
                contentColor = colors.buttonTextColor
            )
        ) {
            // The resource text is uppercased at runtime rather than stored in capitals.
            Text(text = stringResource(id = R.string.about_donate_button_text).uppercase())
        }
        Spacer(Modifier.height(dimensions.double))
    }
}

@Preview
@Composable
private fun DonateScreenPreview() {
    // Selecting id "4" lets the preview show one highlighted item and an enabled button.
    val state = remember {
        DonateState(
            listOf(
                DonateItem("1", "5 €"),
                DonateItem("2", "10 €"),
                DonateItem("3", "20 €"),
                DonateItem("4", "30 €"),
                DonateItem("5", "50 €"),
                DonateItem("6", "100 €"),
            ),
            selectedProductId = "4"
        )
    }
    AppTheme {
        DonateScreen(
            state = state,
            onItemClick = {},
            onDonateClick = {}
        )
    }
}
