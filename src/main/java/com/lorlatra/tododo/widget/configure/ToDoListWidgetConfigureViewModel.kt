/*
 * Backs the screen that sets up a to-do list home-screen widget. At construction it loads the
 * lists and the last used transparency into a state flow, and the on-handlers then copy each user
 * choice into that state. Creating the widget first checks a stored purchase flag and a selected
 * list. It then turns the transparency percentage into an alpha value, saves the percentage and
 * the widget row, and emits an event so the screen can refresh the widget.
 */
package com.lorlatra.tododo.widget.configure

import android.app.Application
import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.SharedPreferences

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope

import com.lorlatra.tododo.data.AppWidgetRepository
import com.lorlatra.tododo.data.ToDoListRepository
import com.lorlatra.tododo.data.entity.Widget
import com.lorlatra.tododo.widget.configure.model.ToDoListWidgetConfigureState
import com.lorlatra.tododo.widget.configure.model.WidgetConfigurePage

import kotlin.math.roundToInt

import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

class ToDoListWidgetConfigureViewModel(application: Application) : AndroidViewModel(application) {

    private val todolistRepository: ToDoListRepository = ToDoListRepository(application)
    private val widgetRepository: AppWidgetRepository = AppWidgetRepository(application)
    private val sharedPref = application.getSharedPreferences(
        "data.pr", Context.MODE_PRIVATE
    )

    /**
     * The screen's single state; each handler replaces it with a copy, so fields a handler does
     * not touch keep their values.
     */
    private val _uiState = MutableStateFlow(ToDoListWidgetConfigureState())
    val uiState = _uiState.asStateFlow()

    /**
     * A default rendezvous channel: send suspends until a collector receives, and each event
     * reaches one collector only.
     */
    private val _widgetConfigureEvent = Channel<ToDoListWidgetConfigureEvent>()
    val widgetConfigureEvent = _widgetConfigureEvent.receiveAsFlow()

    /**
     * The caller must set this before onCreateWidgetClick, since it is copied as is into the saved
     * Widget.
     */
    var appWidgetId: Int = AppWidgetManager.INVALID_APPWIDGET_ID


    init {
        initUi()
    }

    private fun isProPurchased(): Boolean = sharedPref.getBoolean("proPurchaseStatus", false)

    /**
     * Runs once from init and fills in the lists in order-id order, plus the last saved
     * transparency percentage.
     */
    private fun initUi() = viewModelScope.launch {
        val list = todolistRepository.getAllToDoListsAsListByOrderId()
        _uiState.update {
            it.copy(
                allLists = list,
                selectedTransparency = readPreviousSavedAppWidgetTransparency()
            )
        }
    }

    fun onListSelected(listId: Int, name: String) = _uiState.update {
        it.copy(selectedListId = listId, selectedListName = name)
    }

    fun onPageSelected(page: WidgetConfigurePage) = _uiState.update {
        it.copy(selectedPage = page)
    }

    fun onColorSelected(colorId: Int) = _uiState.update {
        it.copy(selectedColor = colorId)
    }

    fun onTransparencyChange(transparency: Float) = _uiState.update {
        it.copy(selectedTransparency = transparency)
    }

    /**
     * Only clears the flag that onCreateWidgetClick sets; it does not retry creation.
     */
    fun onDismissNoProPurchaseDialog() = _uiState.update {
        it.copy(noProPurchaseDialogVisible = false)
    }

    fun onShowListNameInOverviewChange(isEnabled: Boolean) = _uiState.update {
        it.copy(showListNameInOverview = isEnabled)
    }

    /**
     * Returns a percentage; when nothing is saved, the default works out to 10.
     */
    private fun readPreviousSavedAppWidgetTransparency(): Float {
        return sharedPref.getFloat("appWidgetTransparency", 0.1f * 100f)
    }

    private fun saveAppWidgetTransparency() {
        val editor: SharedPreferences.Editor = sharedPref.edit()
        editor.putFloat("appWidgetTransparency", uiState.value.selectedTransparency)
        editor.apply()
    }

    /**
     * Checks run in order: without the purchase flag the dialog is shown and nothing is saved, and
     * without a selected list it stops silently.
     */
    fun onCreateWidgetClick() = viewModelScope.launch {
        if (!isProPurchased()) {
            _uiState.update { it.copy(noProPurchaseDialogVisible = true) }
            return@launch
        }
        val listId = uiState.value.selectedListId
        val listName = uiState.value.selectedListName
        if (listId == null || listName == null) return@launch

        // Transparency percentage inverted and scaled to an alpha value (0..255)
        val transparency = ((100 - uiState.value.selectedTransparency) * 2.55f).roundToInt()
        // Alpha example: transparency 0 gives 255 and 100 gives 0.
        val widget = Widget(appWidgetId, listId, uiState.value.selectedColor, transparency, uiState.value.showListNameInOverview)
        // Saves the raw percentage, not the alpha, so the next configure screen opens at the same
        // value.
        saveAppWidgetTransparency()
        widgetRepository.insertWidget(widget)
        // Sent last, after the insert call, so the screen handling UpdateAppWidget gets the same
        // Widget that was stored.
        _widgetConfigureEvent.send(ToDoListWidgetConfigureEvent.UpdateAppWidget(widget))
    }
}
