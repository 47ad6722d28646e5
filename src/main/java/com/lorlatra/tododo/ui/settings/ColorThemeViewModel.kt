/*
 * Keeps the chosen color theme number in memory, read once from private shared preferences at
 * construction; the setter changes only memory until updateColorThemePrefs saves it.
 */
package com.lorlatra.tododo.ui.settings

import android.app.Application
import android.content.Context
import android.content.SharedPreferences

import androidx.lifecycle.AndroidViewModel

class ColorThemeViewModel(application: Application) : AndroidViewModel(application) {

    private val sharedPref: SharedPreferences = application.getSharedPreferences("data.pr", Context.MODE_PRIVATE)
    /**
     * Falls back to 0 when nothing has been saved yet.
     */
    private var currentColorTheme = sharedPref.getInt("colorTheme", 0)

    fun getCurrentColorTheme(): Int {
        return currentColorTheme
    }

    fun setCurrentColorTheme(currentColorTheme: Int) {
        this.currentColorTheme = currentColorTheme
    }

    fun updateColorThemePrefs() {
        val editor = sharedPref.edit()
        editor.putInt("colorTheme",currentColorTheme)
        // commit writes synchronously, blocking the calling thread until the value is stored.
        editor.commit()
    }
}
