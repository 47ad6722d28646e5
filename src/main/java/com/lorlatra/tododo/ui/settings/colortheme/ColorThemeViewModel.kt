/*
 * Keeps the selected color theme id in a state flow, seeded from private shared preferences under
 * "colorTheme" at creation. Selections change only the in-memory state until updateColorThemePrefs
 * writes the current value back.
 */
package com.lorlatra.tododo.ui.settings.colortheme

import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import androidx.lifecycle.AndroidViewModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

class ColorThemeViewModel(application: Application) : AndroidViewModel(application) {

    private val _uiState = MutableStateFlow(ColorThemeUiState())
    val uiState: StateFlow<ColorThemeUiState> = _uiState.asStateFlow()

    private val sharedPref: SharedPreferences =
        application.getSharedPreferences("data.pr", Context.MODE_PRIVATE)

    init {
        // Falls back to 0 when nothing has been stored yet, which matches the ui state default.
        val saved = sharedPref.getInt("colorTheme", 0)
        _uiState.update { it.copy(selectedColor = saved) }
    }

    fun onColorSelected(colorId: Int) {
        // Not persisted here, so a choice is lost if the view model is cleared before
        // updateColorThemePrefs runs.
        _uiState.update { it.copy(selectedColor = colorId) }
    }

    fun updateColorThemePrefs() {
        val editor = sharedPref.edit()
        editor.putInt("colorTheme", uiState.value.selectedColor)
        // Written synchronously so the value is stored before the activity is recreated
        editor.commit()
    }
}
