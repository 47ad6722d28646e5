// Stand-in for com.github.kevingermainbusiness:ItemDecorator (com.kevincodes.recyclerview.ItemDecorator,
// served only by JitPack, not here): draws the background, icon and text that a swipe reveals behind
// a RecyclerView row.
package com.kevincodes.recyclerview

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.Typeface
import android.util.TypedValue
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView

class ItemDecorator private constructor(private val builder: Builder) {

    /**
     * Draws on the canvas while the row is being swiped: swiping towards the end (dX > 0) fills
     * the revealed strip on the start side with the start-to-end values, swiping towards the start
     * (dX < 0) fills the strip on the end side with the end-to-start values.
     */
    internal fun decorate() {
        val b = builder
        if (b.actionState != ItemTouchHelper.ACTION_STATE_SWIPE || b.dX == 0f) return
        val itemView = b.viewHolder.itemView
        val context = b.recyclerView.context
        val metrics = context.resources.displayMetrics
        val margin = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, MARGIN_DP, metrics)
        val top = itemView.top.toFloat()
        val bottom = itemView.bottom.toFloat()
        val centerY = (top + bottom) / 2f
        val toEnd = b.dX > 0f

        val left = if (toEnd) itemView.left.toFloat() else itemView.right + b.dX
        val right = if (toEnd) itemView.left + b.dX else itemView.right.toFloat()
        val canvas = b.canvas
        canvas.save()
        canvas.clipRect(left, top, right, bottom)

        canvas.drawColor(if (toEnd) b.backgroundColorFromStartToEnd else b.backgroundColorFromEndToStart)

        // The icon sits at the margin from the row's outer edge; the text follows it inwards.
        var textEdge = if (toEnd) left + margin else right - margin
        val iconResId = if (toEnd) b.iconResIdFromStartToEnd else b.iconResIdFromEndToStart
        val iconTint = if (toEnd) b.iconTintColorFromStartToEnd else b.iconTintColorFromEndToStart
        val icon = if (iconResId != 0) ContextCompat.getDrawable(context, iconResId)?.mutate() else null
        if (icon != null) {
            val w = icon.intrinsicWidth.coerceAtLeast(0)
            val h = icon.intrinsicHeight.coerceAtLeast(0)
            val iconLeft = if (toEnd) (left + margin).toInt() else (right - margin).toInt() - w
            val iconTop = (centerY - h / 2f).toInt()
            icon.setBounds(iconLeft, iconTop, iconLeft + w, iconTop + h)
            if (iconTint != null) {
                icon.colorFilter = PorterDuffColorFilter(iconTint, PorterDuff.Mode.SRC_IN)
            }
            icon.draw(canvas)
            textEdge = if (toEnd) iconLeft + w + margin else iconLeft - margin
        }

        val text = if (toEnd) b.textFromStartToEnd else b.textFromEndToStart
        if (!text.isNullOrEmpty()) {
            val paint = Paint(Paint.ANTI_ALIAS_FLAG)
            paint.textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, TEXT_SIZE_SP, metrics)
            paint.color = (if (toEnd) b.textColorFromStartToEnd else b.textColorFromEndToStart)
                ?: DEFAULT_TEXT_COLOR
            paint.typeface = (if (toEnd) b.typeFaceFromStartToEnd else b.typeFaceFromEndToStart)
                ?: Typeface.DEFAULT
            paint.textAlign = if (toEnd) Paint.Align.LEFT else Paint.Align.RIGHT
            val baseline = centerY - (paint.descent() + paint.ascent()) / 2f
            canvas.drawText(text, textEdge, baseline, paint)
        }

        canvas.restore()
    }

    class Builder(
        internal val canvas: Canvas,
        internal val recyclerView: RecyclerView,
        internal val viewHolder: RecyclerView.ViewHolder,
        internal val dX: Float,
        internal val actionState: Int,
    ) {
        @ColorInt internal var backgroundColorFromStartToEnd: Int = 0
        @ColorInt internal var backgroundColorFromEndToStart: Int = 0
        @DrawableRes internal var iconResIdFromStartToEnd: Int = 0
        @DrawableRes internal var iconResIdFromEndToStart: Int = 0
        internal var iconTintColorFromStartToEnd: Int? = null
        internal var iconTintColorFromEndToStart: Int? = null
        internal var textFromStartToEnd: String? = null
        internal var textFromEndToStart: String? = null
        internal var textColorFromStartToEnd: Int? = null
        internal var textColorFromEndToStart: Int? = null
        internal var typeFaceFromStartToEnd: Typeface? = null
        internal var typeFaceFromEndToStart: Typeface? = null

        /**
         * Sets all values at once; "StartToEnd" values are used while swiping towards the end
         * (dX > 0), "EndToStart" ones while swiping towards the start (dX < 0). An icon id of 0
         * or an empty text draws nothing. The values are drawn on the canvas at once.
         */
        fun set(
            @ColorInt backgroundColorFromStartToEnd: Int,
            @ColorInt backgroundColorFromEndToStart: Int,
            @DrawableRes iconResIdFromStartToEnd: Int,
            @DrawableRes iconResIdFromEndToStart: Int,
            @ColorInt iconTintColorFromStartToEnd: Int? = null,
            @ColorInt iconTintColorFromEndToStart: Int? = null,
            textFromStartToEnd: String? = null,
            textFromEndToStart: String? = null,
            @ColorInt textColorFromStartToEnd: Int? = null,
            @ColorInt textColorFromEndToStart: Int? = null,
            typeFaceFromStartToEnd: Typeface? = null,
            typeFaceFromEndToStart: Typeface? = null,
        ): Builder {
            this.backgroundColorFromStartToEnd = backgroundColorFromStartToEnd
            this.backgroundColorFromEndToStart = backgroundColorFromEndToStart
            this.iconResIdFromStartToEnd = iconResIdFromStartToEnd
            this.iconResIdFromEndToStart = iconResIdFromEndToStart
            this.iconTintColorFromStartToEnd = iconTintColorFromStartToEnd
            this.iconTintColorFromEndToStart = iconTintColorFromEndToStart
            this.textFromStartToEnd = textFromStartToEnd
            this.textFromEndToStart = textFromEndToStart
            this.textColorFromStartToEnd = textColorFromStartToEnd
            this.textColorFromEndToStart = textColorFromEndToStart
            this.typeFaceFromStartToEnd = typeFaceFromStartToEnd
            this.typeFaceFromEndToStart = typeFaceFromEndToStart
            ItemDecorator(this).decorate()
            return this
        }
    }

    private companion object {
        const val MARGIN_DP = 16f
        const val TEXT_SIZE_SP = 14f
        const val DEFAULT_TEXT_COLOR = 0xFF000000.toInt()
    }
}
