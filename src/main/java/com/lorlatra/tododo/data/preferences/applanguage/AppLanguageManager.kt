/*
 * Applies an app language through the AppCompat per-app locale API and saves its tag in
 * SharedPreferences. When reading, it falls back to the device's default language if no tag has
 * been saved.
 */
package com.lorlatra.tododo.data.preferences.applanguage

import android.content.SharedPreferences
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.content.edit
import androidx.core.os.LocaleListCompat
import com.lorlatra.tododo.data.preferences.SharedPreferencesKeys
import java.util.Locale

class AppLanguageManager(
    private val sharedPreferences: SharedPreferences,
) {
    fun setAppLanguage(languageTag: String) {
        val appLocale = LocaleListCompat.forLanguageTags(languageTag)
        AppCompatDelegate.setApplicationLocales(appLocale)

        // Store in shared preferences
        sharedPreferences.edit(commit = true) {
            // Because commit = true writes synchronously, the tag is already saved when this
            // method returns.
            putString(SharedPreferencesKeys.APP_LANGUAGE, languageTag)
        }
    }

    /**
     * With nothing saved, this returns only the language part of the default locale, for example
     * "en" rather than "en-US".
     */
    fun getAppLanguageAsTag(): String =
        sharedPreferences.getString(SharedPreferencesKeys.APP_LANGUAGE, null) ?: Locale.getDefault().language
}
