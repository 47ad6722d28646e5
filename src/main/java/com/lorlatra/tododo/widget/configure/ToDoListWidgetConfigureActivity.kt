/*
 * Lets the user configure a newly placed widget: the widget id from the launcher's intent goes to
 * the view model, the Compose screen is shown, and the activity waits for the view model's
 * UpdateAppWidget event. Only that event sets RESULT_OK, echoing the same widget id, and finishes.
 */
package com.lorlatra.tododo.widget.configure

import android.appwidget.AppWidgetManager
import android.content.Intent
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.lorlatra.tododo.ui.compose.AppTheme
import com.lorlatra.tododo.widget.configure.compose.ToDoListWidgetConfigureScreen
import com.lorlatra.tododo.widget.updateAppWidget
import kotlinx.coroutines.launch

/**
 * Started by the launcher when a widget is placed. Leaving without "create" keeps RESULT_CANCELED,
 * so the launcher drops the widget again.
 */
class ToDoListWidgetConfigureActivity : ComponentActivity() {

    private val viewModel: ToDoListWidgetConfigureViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Set before anything else so that every early exit, the invalid-id path included, reports
        // cancel.
        setResult(RESULT_CANCELED)

        // A missing extra reads as INVALID_APPWIDGET_ID and ends the activity before any UI is set
        // up.
        val appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID)
        if (appWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
            finish()
            return
        }
        viewModel.appWidgetId = appWidgetId

        setContent {
            AppTheme {
                ToDoListWidgetConfigureScreen(viewModel)
            }
        }

        lifecycleScope.launch {
            // Collection is cancelled when the activity drops below STARTED and restarted when it
            // returns.
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.widgetConfigureEvent.collect { event ->
                    when (event) {
                        is ToDoListWidgetConfigureEvent.UpdateAppWidget -> {
                            // The widget row is saved by now, so the refresh draws the chosen list.
                            updateAppWidget()
                            // The result carries the same widget id that the launcher sent in.
                            setResult(RESULT_OK, Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId))
                            finish()
                        }
                    }
                }
            }
        }
    }
}
