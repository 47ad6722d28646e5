/*
 * Draws an auto-fading scrollbar thumb on top of scrollable content, sized and placed from a
 * ScrollState. The scrollbar modifier keeps a remembered visibility flag, picks a target alpha and
 * animation spec from whether a scroll is in progress, and animates the alpha. Its draw block
 * renders the content first, then, while scrolling or still visible, derives thumb length and
 * offset from size, padding and maxValue. The wrappers apply it before the scroll modifier with
 * the same state.
 */
package com.lorlatra.tododo.ui.compose

import android.util.Log
import androidx.compose.animation.core.AnimationSpec
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.gestures.FlingBehavior
import androidx.compose.foundation.gestures.Orientation
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.calculateEndPadding
import androidx.compose.foundation.layout.calculateStartPadding
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.delay
import kotlin.math.max

private fun isScrollbarVisible(scrollbarAnimation: State<Boolean>): Boolean {
    return scrollbarAnimation.value
}

private fun setScrollbarVisible(scrollbarAnimation: MutableState<Boolean>, show: Boolean) {
    scrollbarAnimation.value = show
}

private fun scrollbarAlphaValue(alpha: State<Float>): Float {
    return alpha.value
}

/**
 * When config.alpha is non-null it fixes the opacity, so the bar never fades; otherwise visibility
 * follows scrolling and the showInitially flag.
 */
fun Modifier.scrollbar(
    scrollState: ScrollState,
    direction: Orientation,
    config: ScrollbarConfig = ScrollbarConfig(),
    showInitially: Boolean,
    reverseScrolling: Boolean = false
): Modifier = composed {

    // Positional destructuring: reordering the properties of ScrollbarConfig would silently swap
    // these values.
    val (thickness, color, cornerRadius, alpha, animationSpecs, padding) = config

    // Track scrollbar animation
    val scrollbarAnimation = remember {
        // Remembered so the flag survives recomposition; it starts shown only when showInitially
        // is true.
        mutableStateOf(showInitially)
    }

    // Hide the initially shown scrollbar again after a delay
    LaunchedEffect(showInitially) {
        if (showInitially) {
            // Keyed on showInitially, so changing it restarts the 1500 ms wait, and leaving
            // composition cancels it.
            delay(1500)
            setScrollbarVisible(scrollbarAnimation, false)
        }
    }

    // booleans to check if the current scroll is in progress and if it's vertical
    val scrollInProgress = scrollState.isScrollInProgress
    val isVertical = direction == Orientation.Vertical

    // Animate scrollbar alpha
    val targetAlpha: Float = when {
        alpha != null -> alpha
        // A fixed alpha wins even when idle; otherwise 0.8 while scrolling or while the flag is
        // set, else 0.
        scrollInProgress || isScrollbarVisible(scrollbarAnimation) -> 0.8f
        else -> 0f
    }

    // Fade in over 150 ms while scrolling; once scrolling stops, wait 1500 ms, then fade out over
    // 500 ms. A spec in the config replaces both.
    val animationSpec: AnimationSpec<Float> = animationSpecs ?: when {
        scrollInProgress -> tween(durationMillis = 150, delayMillis = 0)
        else -> tween(durationMillis = 500, delayMillis = 1500)
    }
    val adjustAlpha = animateFloatAsState(targetValue = targetAlpha, animationSpec = animationSpec)

    drawWithContent {

        drawContent()
        Log.d("ScrollTest","trigger")
        // Nothing is drawn once idle and fully faded; scrollInProgress is the value read at
        // composition.
        if (scrollInProgress || scrollbarAlphaValue(adjustAlpha) > 0f){
            // Start and end padding follow layoutDirection, so in right-to-left layouts start is
            // the right side.
            val (topPadding, bottomPadding, startPadding, endPadding) = with(this){
                arrayOf(padding.calculateTopPadding().toPx(),
                    padding.calculateBottomPadding().toPx(),
                    padding.calculateStartPadding(layoutDirection).toPx(),
                    padding.calculateEndPadding(layoutDirection).toPx())
            }

            // check if scrollbar is started from start
            val isScrollbarAtStart = layoutDirection == LayoutDirection.Ltr

            // find the height and width of the scrollbar (including paddding)
            val scrollbarHeight = if (isVertical) size.height else size.width
            // Height is the length along the scroll axis and width the cross axis, so the math
            // below serves both orientations.
            val scrollbarWidth = if (isVertical) size.width else size.height

            // thumb length = window size / content size * scrollbar size
            // thumb length = window size / (window size + scrollstate.maxValue) * scrollbar size
            val contentLen = max(scrollbarHeight + (scrollState.maxValue).toFloat(), 0.001f)

            // Track length excludes the padding at both ends of the scroll axis.
            val scrollbarSize = scrollbarHeight - (if (isVertical) topPadding + bottomPadding else startPadding + endPadding)

            val minIndicatorHeight = 20.dp.toPx()
            val indicatorThicknessPx = thickness.toPx()
            // Example: a 1000 px viewport without padding and maxValue 3000 gives contentLen 4000
            // and a thumb of 1000 / 4000 * 1000 = 250 px; the 20 dp floor keeps very long content
            // from shrinking it further.
            val indicatorHeight = max((scrollbarSize / contentLen) * scrollbarHeight, minIndicatorHeight)
            // With the same numbers at value 3000, the offset is 3000 * 0.25 = 750, so the thumb
            // ends at 1000. Reversed scrolling starts at the far end, so value 0 puts it there.
            val scrolled = if (reverseScrolling) scrollState.maxValue - scrollState.value else scrollState.value
            // With maxValue 0 nothing can scroll, and the thumb stays at the track start.
            val indicatorOffset = if (scrollState.maxValue > 0) (scrollbarSize - indicatorHeight) * scrolled / scrollState.maxValue else 0f

            val indicatorWidth = Size(
                width = if (isVertical) indicatorThicknessPx else indicatorHeight,
                height = if (isVertical) indicatorHeight else indicatorThicknessPx
            )
            // Vertical: in LTR the thumb sits at the right edge inset by endPadding, and in RTL at
            // endPadding from the left. Horizontal: it runs along the bottom, mirrored from the
            // right edge in RTL.
            val indicatorTopLeft = if (isVertical) Offset(if (isScrollbarAtStart) scrollbarWidth - indicatorThicknessPx - endPadding else endPadding, indicatorOffset + topPadding)
                else Offset(if (isScrollbarAtStart) indicatorOffset + startPadding else scrollbarHeight - indicatorOffset - indicatorHeight - startPadding, scrollbarWidth - indicatorThicknessPx - bottomPadding)

            drawRoundRect(
                cornerRadius = CornerRadius(cornerRadius.toPx(),cornerRadius.toPx()),
                topLeft = indicatorTopLeft,
                size = indicatorWidth,
                alpha = scrollbarAlphaValue(adjustAlpha),
                color = color)

        }
    }
}

/**
 * The scrollbar comes before verticalScroll so it draws over the viewport rather than the full
 * content; both share one state and one reverse flag.
 */
fun Modifier.verticalScrollWithScrollbar(
    scrollState: ScrollState,
    enabled: Boolean = true,
    flingBehavior: FlingBehavior? = null,
    reverseScrolling: Boolean = false,

    scrollbarConfig: ScrollbarConfig = ScrollbarConfig(),
    showInitially: Boolean = false
) =

    this
        .scrollbar(scrollState = scrollState,
            direction = Orientation.Vertical,
            config = scrollbarConfig,
            showInitially = showInitially,
            reverseScrolling = reverseScrolling)
        .verticalScroll(
            scrollState,
            enabled,
            flingBehavior,
            reverseScrolling)

/**
 * The horizontal counterpart, with the same ordering and shared state.
 */
fun Modifier.horizontalScrollWithScrollbar(
    scrollState: ScrollState,
    enabled: Boolean = true,
    flingBehavior: FlingBehavior? = null,
    reverseScrolling: Boolean = false,
    scrollbarConfig: ScrollbarConfig = ScrollbarConfig(),
    showInitially: Boolean = false,
) =
    this
        .scrollbar(
            scrollState,
            Orientation.Horizontal,
            scrollbarConfig,
            showInitially = showInitially,
            reverseScrolling = reverseScrolling)
        .horizontalScroll(
            scrollState,
            enabled,
            flingBehavior,
            reverseScrolling)
