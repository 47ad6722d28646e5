/*
 * Renders the Pro purchase screen from the view model's UiState. ProPurchaseInfoScreen collects
 * the state and hands it, with three view-model handlers, to a stateless content composable, which
 * the preview also drives with a fixed state. The content stacks a title row with a close button,
 * a weighted scrolling section, and a Buy Now button that is disabled while the option list is
 * empty. The scrolling section shows either a load-failure message or one tappable card per
 * option, then a fixed list of benefit rows. No selection is stored here: a card's highlight comes
 * only from the ids in the state, and taps only report ids back through the callbacks.
 */
package com.lorlatra.tododo.ui.propurchaseinfo.compose

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.android.billingclient.api.BillingClient
import com.lorlatra.tododo.R
import com.lorlatra.tododo.ui.compose.AppTheme
import com.lorlatra.tododo.ui.compose.LocalColors
import com.lorlatra.tododo.ui.compose.LocalSpacing
import com.lorlatra.tododo.ui.compose.ScrollbarConfig
import com.lorlatra.tododo.ui.compose.verticalScrollWithScrollbar
import com.lorlatra.tododo.ui.propurchaseinfo.ProPurchaseOption
import com.lorlatra.tododo.ui.propurchaseinfo.ProPurchaseViewModel
import com.lorlatra.tododo.ui.propurchaseinfo.UiState

@Composable
fun ProPurchaseInfoScreen(
    viewModel: ProPurchaseViewModel,
) {
    // collectAsState with no initial value reads the StateFlow's current value at once and
    // recomposes the screen on every new UiState.
    val uiState by viewModel.uiState.collectAsState()

    // The handlers are passed as method references, so the content composable never touches the
    // view model and the preview can supply no-op lambdas instead.
    ProPurchaseInfoContent(
        state = uiState,
        onPurchaseOptionSelect = viewModel::onPurchaseOptionSelect,
        onPurchaseClick = viewModel::onPurchaseClick,
        onCloseClick = viewModel::onClosePurchaseInfo,
    )
}

/**
 * Stateless: everything it shows comes from state, and every user action leaves only through the
 * three callbacks.
 */
@Composable
private fun ProPurchaseInfoContent(
    modifier: Modifier = Modifier,
    state: UiState,
    onPurchaseOptionSelect: (String, String?) -> Unit,
    onPurchaseClick: () -> Unit,
    onCloseClick: () -> Unit,
) {
    val dimensions = LocalSpacing.current
    val customColors = LocalColors.current

    // Only the middle section carries weight(1f), so it gets whatever height the top bar, button
    // and bottom spacer leave. The button therefore stays pinned at the bottom while the options
    // and benefits scroll above it.
    Column(
        modifier = modifier
            .fillMaxSize()
            .padding(dimensions.double)
    ) {
        // Top Bar
        Row(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // weight(1f) gives the title all the row width the close button doesn't need, which
            // pushes the button to the right end.
            Text(
                modifier = Modifier.weight(1f),
                text = stringResource(R.string.pro_purchase_info_title),
                style = MaterialTheme.typography.h5,
            )

            // The close icon has a null content description.
            IconButton(
                onClick = onCloseClick,
            ) { Icon(Icons.Default.Close, null) }
        }

        // Purchase Types and Other Benefits
        ProPurchaseOptionsAndInfoSection(
            modifier = Modifier.weight(1f),
            state = state,
            onPurchaseOptionSelect = onPurchaseOptionSelect,
        )

        // Continue Button
        Button(
            onClick = onPurchaseClick,
            modifier = Modifier
                .height(dimensions.six)
                .fillMaxWidth()
                .padding(horizontal = dimensions.one),
            enabled = state.proPurchaseOptions.isNotEmpty(),
            shape = RoundedCornerShape(32.dp),
            colors = ButtonDefaults.buttonColors(contentColor = customColors.buttonTextColor),
        ) {
            Text("Buy Now")
        }

        // Keeps a gap of dimensions.double below the button, on top of the column's own padding.
        Spacer(modifier = Modifier.height(dimensions.double))
    }
}

/**
 * Scrollable middle part of the screen: the purchase options, or a message when there are none,
 * followed by the benefits headline and list.
 */
@Composable
private fun ProPurchaseOptionsAndInfoSection(
    modifier: Modifier = Modifier,
    state: UiState,
    onPurchaseOptionSelect: (String, String?) -> Unit,
) {
    val dimensions = LocalSpacing.current

    // fillMaxSize fills the height the weighted parent gives it. rememberScrollState keeps the
    // scroll position across recompositions.
    Column(
        modifier = modifier
            .fillMaxSize()
            .verticalScrollWithScrollbar(
                scrollState = rememberScrollState(),
                scrollbarConfig = ScrollbarConfig(
                    contentPadding = PaddingValues(
                        start = 4.dp,
                        top = 4.dp,
                        end = 0.dp,
                        bottom = 4.dp,
                    )
                ),
                showInitially = true,
            )
    ) {
        // An empty option list shows this message instead of cards. The same emptiness check
        // disables the Buy Now button, so purchase cannot be tapped with nothing listed.
        if (state.proPurchaseOptions.isEmpty()) {
            Text(
                modifier = Modifier.padding(vertical = dimensions.triple),
                text = stringResource(R.string.could_not_load_pro_purchase_options),
                fontWeight = FontWeight.Bold,
                textAlign = TextAlign.Center,
            )
        } else {
            // Cards appear in list order and carry no key, so each item is identified by its
            // position.
            state.proPurchaseOptions.forEach {
                val isSelected = it.productId == state.selectedProductId &&
                        it.subBasePlanId == state.selectedSubBasePlanId

                // The onClick lambda captures this option, so a tap reports its own product id and
                // plan id pair to the selection handler.
                ProPurchaseOptionItem(
                    modifier = Modifier.padding(horizontal = dimensions.one),
                    proPurchaseOption = it,
                    selected = isSelected,
                    onClick = { onPurchaseOptionSelect(it.productId, it.subBasePlanId) }
                )
            }
        }

        Spacer(modifier = Modifier.height(dimensions.double))

        // The headline uses the same horizontal inset as the cards and benefit rows, so all three
        // line up.
        Text(
            modifier = Modifier.padding(horizontal = dimensions.one),
            text = stringResource(R.string.pro_benefits_headline)
        )

        Spacer(modifier = Modifier.height(dimensions.double))

        // The benefit rows do not depend on state and are identical whether or not any options
        // loaded.
        ProBenefitsSection(modifier = Modifier.padding(horizontal = dimensions.one))

        Spacer(modifier = Modifier.height(dimensions.one))
    }
}

/**
 * The opt-in is needed because the Material Surface overload that takes onClick is marked
 * experimental.
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
private fun ProPurchaseOptionItem(
    modifier: Modifier = Modifier,
    proPurchaseOption: ProPurchaseOption,
    selected: Boolean,
    onClick: () -> Unit,
) {
    val dimensions = LocalSpacing.current

    // A selected card gets a faint primary tint at alpha 0.1. Unselected cards are transparent, so
    // only the border outlines them.
    val backgroundColor =
        if (selected) MaterialTheme.colors.primary.copy(alpha = 0.1f)
        else Color.Transparent

    val purchaseTypeText = when (proPurchaseOption.productId) {
        "tododo_pro_subscription" -> {
            if (proPurchaseOption.subBasePlanId == "tododo-pro-monthly")
                stringResource(R.string.pro_subscription_monthly)
            else stringResource(R.string.pro_subscription_yearly)
        }

        "tododo_pro_lifetime" -> stringResource(R.string.pro_lifetime)
        else -> ""
    }

    // This text depends only on the product id, so the monthly and yearly cards show the same
    // additional info.
    val purchaseAdditionalInfoText = when (proPurchaseOption.productId) {
        "tododo_pro_subscription" ->
            stringResource(R.string.pro_subscription_additional_info)

        "tododo_pro_lifetime" ->
            stringResource(R.string.pro_one_time_purchase_additional_info)

        else -> ""
    }

    // Selection changes three things at once: the fill tint, the border width (2dp instead of 1dp)
    // and the border colour (primary instead of light gray).
    Surface(
        onClick = onClick,
        modifier = modifier
            .fillMaxWidth()
            .padding(vertical = dimensions.one),
        shape = MaterialTheme.shapes.large,
        color = backgroundColor,
        border = BorderStroke(
            width = if (selected) 2.dp else 1.dp,
            color = if (selected) MaterialTheme.colors.primary else Color.LightGray
        ),
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(dimensions.double),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // weight(1f) lets the two text lines wrap within the leftover width, keeping the price
            // at the right edge.
            Column(
                modifier = Modifier
                    .weight(1f)
                    .padding(end = dimensions.one),
            ) {
                Text(
                    text = purchaseTypeText,
                    style = MaterialTheme.typography.h6,
                )

                Spacer(modifier = Modifier.height(dimensions.half))

                Text(
                    text = purchaseAdditionalInfoText,
                    style = MaterialTheme.typography.body2,
                )
            }

            // productPrice is shown as given, with no formatting here.
            Text(
                text = proPurchaseOption.productPrice,
                fontWeight = FontWeight.Bold,
            )
        }
    }
}

/**
 * Always shows the same nine benefit rows, each separated by dimensions.double.
 */
@Composable
private fun ProBenefitsSection(
    modifier: Modifier = Modifier,
) {
    val dimensions = LocalSpacing.current

    Column(
        modifier = modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy(dimensions.double),
    ) {
        ProBenefitsItem(
            iconRes = R.drawable.ic_sort,
            titleRes = R.string.pro_benefits_custom_sort_title,
            textRes = R.string.pro_benefits_custom_sort_text,
        )

        ProBenefitsItem(
            iconRes = R.drawable.ic_repeat,
            titleRes = R.string.pro_benefits_custom_repetition_title,
            textRes = R.string.pro_benefits_custom_repetition_text,
        )

        ProBenefitsItem(
            iconRes = R.drawable.ic_add_to_home_screen,
            titleRes = R.string.pro_benefits_widget_title,
            textRes = R.string.pro_benefits_widget_text,
        )

        ProBenefitsItem(
            iconRes = R.drawable.ic_all_tasks,
            titleRes = R.string.pro_benefits_expand_task_title,
            textRes = R.string.pro_benefits_expand_task_text,
        )

        ProBenefitsItem(
            iconRes = R.drawable.ic_attach_file_bold,
            titleRes = R.string.pro_benefits_attach_files_title,
            textRes = R.string.pro_benefits_attach_files_text,
        )

        ProBenefitsItem(
            iconRes = R.drawable.ic_snooze_notifications,
            titleRes = R.string.pro_benefits_auto_snooze_title,
            textRes = R.string.pro_benefits_auto_snooze_text,
        )

        ProBenefitsItem(
            iconRes = R.drawable.ic_alarm,
            titleRes = R.string.tv_sett_reminder_repeating_alarm_head_string,
            textRes = R.string.pro_benefits_repeating_alarm_text,
        )

        ProBenefitsItem(
            iconRes = R.drawable.ic_download_outline,
            titleRes = R.string.pro_benefits_export_import_lists_title,
            textRes = R.string.pro_benefits_export_import_lists_text,
        )

        ProBenefitsItem(
            iconRes = R.drawable.ic_list_heart,
            titleRes = R.string.pro_benefits_support_dev_title,
            textRes = R.string.pro_benefits_support_dev_text,
        )
    }
}

/**
 * One benefit row: an icon, a dimensions.double gap, then the title above a smaller body2
 * description.
 */
@Composable
private fun ProBenefitsItem(
    modifier: Modifier = Modifier,
    @DrawableRes iconRes: Int,
    @StringRes titleRes: Int,
    @StringRes textRes: Int,
) {
    val dimensions = LocalSpacing.current
    Row(
        modifier = modifier.fillMaxWidth(),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The icon has a null content description, so only the two texts describe the row.
        Icon(painter = painterResource(id = iconRes), null)
        Spacer(modifier = Modifier.width(dimensions.double))
        Column {
            Text(stringResource(titleRes))
            Text(
                text = stringResource(textRes),
                style = MaterialTheme.typography.body2,
            )
        }
    }
}

/**
 * Preview with three options (monthly, yearly, lifetime) and the monthly plan selected, so both
 * the selected and unselected card styles are visible.
 */
@Composable
@Preview
private fun ProPurchaseInfoPreview(
    modifier: Modifier = Modifier,
) {
    // remember keeps the same UiState instance across preview recompositions instead of rebuilding
    // the list each time.
    val uiState = remember {
        UiState(
            proPurchaseOptions = listOf(
                ProPurchaseOption(
                    productId = "tododo_pro_subscription",
                    productPrice = "€1,19",
                    productType = BillingClient.ProductType.SUBS,
                    subBasePlanId = "tododo-pro-monthly",
                    orderId = 0,
                ),

                ProPurchaseOption(
                    productId = "tododo_pro_subscription",
                    productPrice = "€6,99",
                    productType = BillingClient.ProductType.SUBS,
                    subBasePlanId = "tododo-pro-yearly",
                    orderId = 1,
                ),

                ProPurchaseOption(
                    productId = "tododo_pro_lifetime",
                    productPrice = "€20,99",
                    productType = BillingClient.ProductType.INAPP,
                    subBasePlanId = null,
                    orderId = 2,
                ),
            ),
            selectedProductId = "tododo_pro_subscription",
            selectedSubBasePlanId = "tododo-pro-monthly",
        )
    }

    // Renders the content inside the app's theme, with no-op callbacks, so taps in the preview
    // change nothing.
    AppTheme {
        ProPurchaseInfoContent(
            state = uiState,
            onPurchaseOptionSelect = { _, _ -> },
            onPurchaseClick = {},
            onCloseClick = {},
        )
    }
}
