/*
 * Small Android helpers attached as extension functions to Fragment, Activity, Context, View,
 * TextView and String. They cover the soft keyboard, view visibility, colour lookup, opening the
 * full-screen-intent settings page, detecting a first install, checking for an empty JSON array
 * and converting dp to pixels. The three hideKeyboard overloads call each other: the Fragment one
 * uses the Activity one, and that one ends in the Context one. Each helper is otherwise
 * independent and holds no state.
 */
package com.lorlatra.tododo.util

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.util.TypedValue
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

import com.lorlatra.tododo.R

/**
 * Does nothing when the fragment has no view or is not attached to an activity, because both
 * lookups are null-safe.
 */
fun Fragment.hideKeyboard() {
    view?.apply {
        activity?.hideKeyboard(this)
    }
}

fun Activity.hideKeyboard() {
    // If nothing has focus, it falls back to a new View created from this activity, so the call
    // still goes through.
    hideKeyboard(currentFocus ?: View(this))
}

fun Context.hideKeyboard(view: View) {
    val inputMethodManager = getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
    inputMethodManager.hideSoftInputFromWindow(view.windowToken, 0)
}


// The view requests focus first so that the soft keyboard can be shown for it.
fun View.showKeyboard() {
    requestFocus()
    val inputMethodManager = context.getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
    inputMethodManager.showSoftInput(this, InputMethodManager.SHOW_IMPLICIT)
}

// Shows the keyboard after the given delay, posted on the main thread.
fun View.showKeyboardWithDelay(delay: Long) {
    // A new main-looper Handler is made on each call, so several calls queue several independent
    // shows.
    Handler(Looper.getMainLooper()).postDelayed({
        this.showKeyboard()
    }, delay)
}

fun View.makeVisible() {
    visibility = View.VISIBLE
}

fun View.makeInvisible() {
    visibility = View.INVISIBLE
}

fun Context.getColorCompat(color: Int) = ContextCompat.getColor(this, color)

fun TextView.setTextColorRes(color: Int) = setTextColor(context.getColorCompat(color))

fun Context.openFullScreenIntentDeviceSettings() {
    // The Uri points the settings screen at this app's own package. Any exception, for example
    // when no activity handles the action, is turned into a long toast instead of a crash.
    try {
        startActivity(
            Intent(
                "android.settings.MANAGE_APP_USE_FULL_SCREEN_INTENT"
            ).setData(Uri.parse("package:${packageName}"))
        )
    } catch (e: Exception) {
        Toast.makeText(
            this,
            getString(R.string.msg_error_cannot_open_full_screen_intent_device_settings),
            Toast.LENGTH_LONG
        ).show()
    }
}

fun Context.isFreshInstall(): Boolean {
    val packageInfo = packageManager.getPackageInfo(packageName, 0)
    // The two times match only until the app's first update, so after an update this returns false
    // for good.
    return packageInfo.firstInstallTime == packageInfo.lastUpdateTime
}

// this is a way to check if the list is empty without the need to parse a json
fun String.isEmptyJsonArray(): Boolean {
    // An exact match only, so "[ ]" or "[]\n" returns false.
    return this == "[]"
}

fun Context.dpToPx(dp:Float) : Int {
    val metrics = resources.displayMetrics
    // toInt() truncates, for example 10dp at density 2.625 gives 26.25 and returns 26.
    return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics).toInt()
}
