/*
 * Keeps one composable lambda that draws WidgetSettings from a remembered state; since every
 * callback drops its value, picking colors, transparency or the list-name toggle never changes
 * that state.
 */
package com.lorlatra.tododo.widget.configure.compose

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.lorlatra.tododo.widget.configure.model.ToDoListWidgetConfigureState

internal object ComposableSingletonsToDoListWidgetConfigureScreenWidgetSettings1 {
    // Widget settings shown with a sample state and callbacks that ignore their values.
    @JvmField
    var `lambda-1`: @Composable () -> Unit = {
        val state = remember {
            // Built once on first composition with selectedListId -1; later recompositions reuse
            // the same instance.
            ToDoListWidgetConfigureState(selectedListId = -1)
        }
        WidgetSettings(
            state = state,
            onColorSelected = { value: Int -> },
            onTransparencyChange = { value: Float -> },
            onShowListNameInOverviewChange = { value: Boolean -> },
        )
    }
}
