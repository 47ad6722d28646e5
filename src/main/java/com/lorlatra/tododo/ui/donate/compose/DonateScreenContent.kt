/*
 * Renders the donation screen: an intro text, then either a not-available message when the state
 * has no donate items, or a wrapped grid of price tiles followed by a tax and fees note.
 * DonateScreenContent reads the items and the selected product id from DonateState and builds one
 * DonateItem tile per item, marking the tile whose productId equals the selected id. A tile click
 * does not change the selection here; it only reports the item's productId through onItemClick, so
 * the caller must update the state for the highlight to move. Spacing and text colors come from
 * the LocalSpacing and LocalColors composition locals.
 */
package com.lorlatra.tododo.ui.donate.compose

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.lorlatra.tododo.R
import com.lorlatra.tododo.ui.compose.LocalColors
import com.lorlatra.tododo.ui.compose.LocalSpacing
import com.lorlatra.tododo.ui.donate.DonateState

@OptIn(ExperimentalLayoutApi::class)
@Composable
fun DonateScreenContent(
    modifier: Modifier = Modifier,
    state: DonateState,
    onItemClick: (skuName: String) -> Unit,
) {
    val dimensions = LocalSpacing.current
    val colors = LocalColors.current
    LazyColumn(
        modifier
            .fillMaxSize(),
    ) {
        // All content sits in one lazy item, so the column scrolls it as a single block rather
        // than recycling individual tiles.
        item {
            Text(
                modifier = Modifier
                    .padding(horizontal = dimensions.double, vertical = dimensions.double),
                text = stringResource(R.string.donate_info),
                style = MaterialTheme.typography.body2
                    .copy(color = colors.textColorLightGrey)
            )
            // An empty donateItems list shows only the not-available message, with a larger top
            // gap and no tax note.
            if (state.donateItems.isEmpty()) {
                Spacer(modifier = Modifier.height(dimensions.eight))
                Text(
                    modifier = Modifier.padding(horizontal = dimensions.four),
                    text = stringResource(R.string.donate_not_available),
                    textAlign = TextAlign.Center,
                    style = MaterialTheme.typography.body2
                        .copy(color = colors.textColorLightGrey)
                )
            } else {
                Spacer(modifier = Modifier.height(dimensions.double))
                // With maxItemsInEachRow = 3, five items wrap into a row of three and a row of
                // two, and each row is spread with SpaceEvenly.
                FlowRow(
                    modifier = Modifier
                        .fillMaxWidth(),
                    // Arrangement for cross-axis (vertical) direction.
                    verticalArrangement = Arrangement.Top,
                    horizontalArrangement = Arrangement.SpaceEvenly,
                    maxItemsInEachRow = 3,
                ) {
                    for (skuItem in state.donateItems) {
                        val selected = skuItem.productId == state.selectedProductId
                        DonateItem(
                            text = skuItem.priceTag,
                            isSelected = selected,
                            onClick = remember(onItemClick, skuItem) { { onItemClick(skuItem.productId) } }
                        )
                    }
                }
                Text(
                    modifier = Modifier
                        .padding(horizontal = dimensions.double, vertical = dimensions.double),
                    text = stringResource(R.string.donate_tax_and_fees_info),
                    style = MaterialTheme.typography.body2
                        .copy(color = colors.textColorLightGrey)
                )
            }
        }
    }
}

@OptIn(ExperimentalMaterialApi::class)
@Composable
internal fun DonateItem(
    modifier: Modifier = Modifier,
    text: String,
    isSelected: Boolean,
    onClick: () -> Unit
) {
    val dimensions = LocalSpacing.current
    val colors = LocalColors.current
    // Selected tiles get a primary tint at 10% alpha, while unselected ones stay transparent over
    // the parent background.
    val bgSelectedColor = MaterialTheme.colors.primary.copy(alpha = 0.1f)
    val bgColor = if (isSelected) bgSelectedColor else Color.Transparent

    // Surface's onClick makes the whole fixed 90 by 90 dp tile clickable; when the tile is
    // selected, its border thickens to 2 dp and turns primary.
    Surface(
        onClick = onClick,
        modifier = modifier
            .padding(vertical = dimensions.one)
            .width(90.dp)
            .height(90.dp),
        shape = MaterialTheme.shapes.large,
        color = bgColor,
        border = BorderStroke(
            width = if (isSelected) 2.dp else 1.dp,
            color = if (isSelected) MaterialTheme.colors.primary else Color.LightGray,
        )
    ) {
        Box(
            modifier = Modifier,
            contentAlignment = Alignment.Center,
        ) {
            // The text color follows the selection, so the price stands out on the tinted tile.
            Text(
                modifier = Modifier
                    .padding(horizontal = 4.dp, vertical = 8.dp),
                text = text,
                color = if (isSelected) colors.textColorPrimary else colors.textColorLightGrey,
            )
        }
    }
}
