package com.lorlatra.tododo.widget

import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import com.lorlatra.tododo.data.preferences.applanguage.AppLanguageManager
import java.util.Locale

fun Context.updateAppWidget() {
    val intent = Intent(this, ToDoListWidget::class.java)
    intent.action = AppWidgetManager.ACTION_APPWIDGET_UPDATE

    // Use an array and read all AppWidgetIds directly:
    val ids = AppWidgetManager.getInstance(this.applicationContext)
        .getAppWidgetIds(
            ComponentName(
                this.applicationContext,
                ToDoListWidget::class.java
            )
        )
    // The ids array tells the widget provider which instances to redraw; it is empty when no
    // widgets are placed.
    intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids)
    this.sendBroadcast(intent)
}

fun Context.setAppWidgetLanguage() {
    val preferences = this.getSharedPreferences("data.pr", Context.MODE_PRIVATE)
    // Without a stored language choice nothing changes, so the system locale stays in effect.
    if (preferences.contains("appLanguage")) {
        // Get the app language code from the preferences
        val languageCode = AppLanguageManager(preferences).getAppLanguageAsTag()

        // Set the language for this app widget
        val configuration = resources.configuration
        val locale = Locale.forLanguageTag(languageCode)
        Locale.setDefault(locale)
        configuration.setLocale(locale)
        // Setting the default locale and the resources configuration makes both formatting and
        // later string lookups follow the chosen language.
        resources.updateConfiguration(
            configuration,
            resources.displayMetrics
        )
    }
}
