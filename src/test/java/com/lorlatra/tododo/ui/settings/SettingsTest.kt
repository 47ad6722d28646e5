/*
 * Package-wide test helpers followed by SettingsTest. The helpers reset state that outlives a test
 * in this process: freshHost, DataStore values, night mode, app locales and the cached
 * notification service. They also start and track MainActivity controllers, click views and dialog
 * choices, and read Compose screens through their semantics tree. SettingsTest checks that
 * switches, choice dialogs, sound pickers, the color theme screen and the outgoing intents of
 * settings write their preferences and update the screens that read them. Every test calls
 * resetApp first and closeActivities last, so the controllers in started are torn down before the
 * next test.
 */
package com.lorlatra.tododo.ui.settings

import android.app.Activity
import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.media.RingtoneManager
import android.net.Uri
import android.os.Looper
import android.util.TypedValue
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatDelegate
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.core.os.LocaleListCompat
import androidx.fragment.app.Fragment
import com.lorlatra.tododo.R
import com.lorlatra.tododo.data.ToDoListRepository
import com.lorlatra.tododo.data.entity.ToDoList
import com.lorlatra.tododo.data.preferences.datastore.PreferencesManager
import com.lorlatra.tododo.freshHost
import com.lorlatra.tododo.ui.MainActivity
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

// Helpers shared by the tests of this package.
internal val app get() = RuntimeEnvironment.getApplication()
/**
 * The SharedPreferences file the settings and the pro flag are checked in; a new handle is fetched
 * on each use.
 */
internal val prefs get() = app.getSharedPreferences("data.pr", Context.MODE_PRIVATE)
internal val prefsManager get() = PreferencesManager(app)

/**
 * Runs the main-looper tasks that are due now, without moving the clock forward.
 */
internal fun idle() = shadowOf(Looper.getMainLooper()).idle()

internal fun waitFor(what: String, cond: () -> Boolean) {
    // Up to 300 tries with 10 ms of real sleep each, about 3 s, before the final check fails with
    // what as its message.
    repeat(300) { if (cond()) return; idle(); Thread.sleep(10) }
    assertTrue(what, cond())
}

/** Resets what outlives a test in this process: the Room singleton, DataStore values, app-wide modes. */
internal fun resetApp() {
    freshHost(app)
    resetModes()
    runBlocking {
        prefsManager.run {
            // Known values for dark mode, the swipe choice, the first weekday, global search and
            // the current list, so a test does not see the previous test's choices.
            updateDarkMode(2); updateSwipeDueToday(1); updateFirstDayOfWeek(0); updateGlobalSearch(false); updateCurrentListId(0)
        }
    }
}

internal fun resetModes() {
    AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM)
    AppCompatDelegate.setApplicationLocales(LocaleListCompat.getEmptyLocaleList())
    allowFullScreenIntent(false)
}

/** Answers NotificationManager.canUseFullScreenIntent() (the user's grant in system settings) with true; false resets it. */
internal fun allowFullScreenIntent(allow: Boolean) {
    // The class caches its service in the static sService. Clearing it first makes getService()
    // return a fresh service, not a proxy left from an earlier call.
    val field = android.app.NotificationManager::class.java.getDeclaredField("sService").apply { isAccessible = true }
    field.set(null, null)
    if (!allow) return
    // When allowed, the real service is wrapped in a proxy that answers canUseFullScreenIntent
    // with true and forwards every other call to it.
    val real = android.app.NotificationManager::class.java.getMethod("getService").invoke(null)
    val type = Class.forName("android.app.INotificationManager")
    field.set(null, java.lang.reflect.Proxy.newProxyInstance(type.classLoader, arrayOf(type)) { _, m, args ->
        if (m.name == "canUseFullScreenIntent") true else m.invoke(real, *(args ?: emptyArray()))
    })
}

/**
 * commit() is synchronous, so code run right after sees the pro flag.
 */
internal fun paid() = prefs.edit().putBoolean("proPurchaseStatus", true).commit()

/** Activities started by a test; closed after it, so that no collector of the static channels outlives it. */
internal val started = mutableListOf<ActivityController<MainActivity>>()

internal fun start(): ActivityController<MainActivity> =
    Robolectric.buildActivity(MainActivity::class.java).setup().also { started += it; idle() }

/** Starts MainActivity and clicks a row of its drawer. */
internal fun startAndOpen(row: Int): ActivityController<MainActivity> =
    start().also { it.get().findViewById<View>(row).performClick(); idle() }

internal fun closeActivities() {
    // Destroys every tracked activity, then empties the list and resets the app-wide modes.
    started.forEach { it.pause().stop().destroy() }
    started.clear()
    resetModes()
}

internal fun Activity.click(id: Int) { findViewById<View>(id).performClick(); idle() }
internal fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()
internal fun MainActivity.page(): Fragment =
    supportFragmentManager.findFragmentById(R.id.nav_host_fragment)!!.childFragmentManager.primaryNavigationFragment!!
/**
 * Counts purchase sheets by tag; the tests expect 1 after a gated action.
 */
internal fun MainActivity.proSheets() = supportFragmentManager.fragments.count { it.tag == "ProPurchaseInfo" }

/** Picks an item of the single-choice dialog shown last. */
internal fun chooseInDialog(pos: Int) {
    val lv = (ShadowDialog.getLatestDialog() as AlertDialog).listView
    // getView builds the item's view, so the click works even when the item is not a laid-out
    // child of the list.
    lv.performItemClick(lv.adapter.getView(pos, null, lv), pos, pos.toLong()); idle()
}

internal fun positiveButton() { (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick(); idle() }

internal fun Fragment.semantics(): List<SemanticsNode> {
    // Expects the fragment's root view to hold a Compose host as its first child. The unmerged
    // tree keeps every node that merging would fold away.
    val root = ((view as android.view.ViewGroup).getChildAt(0) as ViewRootForTest).semanticsOwner.unmergedRootSemanticsNode
    fun walk(n: SemanticsNode): List<SemanticsNode> = listOf(n) + n.children.flatMap { walk(it) }
    return walk(root)
}
/**
 * Every Text value of every node, in tree order.
 */
internal fun Fragment.texts() = semantics().flatMap { n -> n.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } }
/**
 * Calls the node's click action directly, then runs the looper.
 */
internal fun SemanticsNode.click() { config[SemanticsActions.OnClick].action!!.invoke(); idle() }

@RunWith(RobolectricTestRunner::class)
class SettingsTest {

    @Before fun setUp() = resetApp()
    @After fun tearDown() = closeActivities()

    @Test fun switchesSaveTheirPreferencesAndTheReadersFollow() {
        runBlocking {
            // A real list becomes current, so the tasks screen with its quick add row opens.
            ToDoListRepository(app).insertToDoList(ToDoList("Home", listMenuItemId = 1, orderId = 1))
            prefsManager.updateCurrentListId(1)
        }
        // Granted before the activity starts, so the screen reads the grant from its first check.
        allowFullScreenIntent(true)
        val a = start().get()
        waitFor("tasks screen") { idle(); a.findViewById<View>(R.id.ly_quick_add) != null }
        // Quick add is off at the start.
        assertEquals(View.GONE, a.findViewById<View>(R.id.ly_quick_add).visibility)
        a.click(R.id.ly_nav_draw_settings)
        // Clears earlier broadcasts so the widget-update check only sees the ones sent by the
        // switches.
        shadowOf(app).clearBroadcastIntents()
        // Each switch is clicked once. The first three save true and the cancel and
        // immediate-repetition switches save false, so those two start on.
        for (id in listOf(R.id.sw_sett_quick_add, R.id.sw_sett_days_until_due, R.id.sw_sett_pop_up_reminder,
            R.id.sw_sett_cancel_reminder_task_checked, R.id.sw_sett_global_search, R.id.sw_sett_immediate_repetition)) a.click(id)
        // Global search is stored through DataStore, not in data.pr, so it is checked separately.
        waitFor("global search saved") { runBlocking { prefsManager.preferencesFlow.first().globalSearch } }
        assertEquals(mapOf("quickAddTasks" to true, "daysUntilDue" to true, "popUpReminder" to true,
            "CancelReminderTaskChecked" to false, "immediateRepetition" to false),
            prefs.all.filterKeys { it in setOf("quickAddTasks", "daysUntilDue", "popUpReminder", "CancelReminderTaskChecked", "immediateRepetition") })
        // "Days until due" asks the widget to refresh.
        assertTrue(shadowOf(app).broadcastIntents.any { it.action == AppWidgetManager.ACTION_APPWIDGET_UPDATE })
        // Pop-up on enables the repeating-alarm switch.
        assertTrue(a.findViewById<View>(R.id.sw_sett_repeating_alarm).isEnabled)
        // Back on the tasks screen the quick add row shows.
        a.onBackPressedDispatcher.onBackPressed(); idle()
        // Leaving settings shows the quick add row on the tasks screen.
        waitFor("quick add shown") { a.findViewById<View>(R.id.ly_quick_add)?.visibility == View.VISIBLE }
    }

    @Test fun repeatingAlarmIsProGatedAndSavedWhenPaid() {
        allowFullScreenIntent(true)
        // With pop-up reminders on, the repeating-alarm switch is enabled.
        prefs.edit().putBoolean("popUpReminder", true).commit()
        val a = startAndOpen(R.id.ly_nav_draw_settings).get()
        assertTrue(a.findViewById<View>(R.id.sw_sett_repeating_alarm).isEnabled)
        // Unpaid, the click opens a purchase sheet, saves nothing and leaves the switch unchecked.
        a.click(R.id.sw_sett_repeating_alarm)
        assertEquals(1, a.proSheets())
        assertFalse(prefs.getBoolean("reminderRepeatingAlarm", true))
        assertFalse((a.findViewById<View>(R.id.sw_sett_repeating_alarm) as android.widget.Checkable).isChecked)

        paid()
        // Paid, the same click saves true and opens no second sheet, so the count stays 1.
        a.click(R.id.sw_sett_repeating_alarm)
        assertTrue(prefs.getBoolean("reminderRepeatingAlarm", false))
        assertEquals(1, a.proSheets())
    }

    @Test fun choiceDialogsSaveAndLabelsShowTheChoice() {
        val c = startAndOpen(R.id.ly_nav_draw_settings)
        var a = c.get()
        // Dialog position 2 is saved as 2 for the swipe choice but as 3 for the first weekday. The
        // weekday value is one past its position, and 3 shows the Saturday label.
        a.click(R.id.ly_sett_swipe_today); chooseInDialog(2)
        a.click(R.id.ly_sett_first_day_of_week); chooseInDialog(2)
        waitFor("swipe and first day saved") {
            runBlocking { prefsManager.swipeDueTodayFlow.first() == 2 && prefsManager.preferencesFlow.first().firstDayOfWeek == 3 }
        }
        waitFor("labels") {
            a.text(R.id.tv_sett_swipe_today_selection) == a.getString(R.string.tv_sett_swipe_today_right_left) &&
                a.text(R.id.tv_sett_first_day_of_week) == a.getString(R.string.tv_sett_firstdayofweek_sat_string)
        }

        a.click(R.id.ly_language_selection); chooseInDialog(1)
        // Position 1 of the language dialog is "de"; it is saved and applied as the app locale.
        assertEquals("de", prefs.getString("appLanguage", null))
        assertEquals("de", AppCompatDelegate.getApplicationLocales().toLanguageTags())
        // Setting the locale can give a new activity instance, so the current one is fetched again
        // before the label is read.
        a = c.get(); idle()
        assertEquals("Deutsch", a.text(R.id.tv_language_selection))

        // Position 0 of the dark-mode dialog is saved as 0 and applied as MODE_NIGHT_YES.
        a.click(R.id.ly_set_dark_mode); chooseInDialog(0)
        waitFor("dark mode applied") { AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_YES }
        assertEquals(0, prefs.getInt("darkMode", -1))
        a = c.get(); idle()
        assertEquals(a.getString(R.string.dialog_darkmode_on_string), a.text(R.id.tv_dark_mode))
    }

    @Test fun soundPickersSaveThePickedUri() {
        val a = startAndOpen(R.id.ly_nav_draw_settings).get()
        fun pick(row: Int, uri: String) {
            // Each sound row starts the system ringtone picker for a result; the test answers with
            // the given URI.
            a.click(row)
            val asked = shadowOf(a).nextStartedActivityForResult.intent
            assertEquals(RingtoneManager.ACTION_RINGTONE_PICKER, asked.action)
            shadowOf(a).receiveResult(asked, Activity.RESULT_OK,
                Intent().putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, Uri.parse(uri)))
            idle()
        }
        pick(R.id.ly_sett_reminder_sound, "content://media/internal/audio/media/7")
        pick(R.id.ly_sett_repeating_alarm_sound, "content://media/internal/audio/media/9")
        assertEquals("content://media/internal/audio/media/7", prefs.getString("reminderSoundUriString", null))
        // The reminder-sound change also raises the stored notification-channel count to 1.
        assertEquals(1, prefs.getInt("newNotifChannelIdCount", 0))
        assertEquals("content://media/internal/audio/media/9", prefs.getString("reminderRepeatingAlarmSoundUriString", null))
        // The latest toast confirms the save.
        assertEquals(a.getString(R.string.msg_selection_saved_string), ShadowToast.getTextOfLatestToast())
    }

    @Test fun colorThemeAppliedRecreatesTheActivityWithIt() {
        val c = startAndOpen(R.id.ly_nav_draw_settings)
        val old = c.get()
        old.click(R.id.ly_set_color_theme)
        val screen = old.page()
        val clickable = screen.semantics().filter { it.config.getOrNull(SemanticsActions.OnClick) != null }
        assertEquals(19, clickable.size) // 18 swatches and Apply
        // Swatches show in the order 8,17,9,12,11,0,1,13,10,2,3,14,4,15,16,5,6,7: position 15 is theme 5.
        clickable[15].click()
        clickable.last().click() // Apply
        // Apply saves the chosen theme number.
        assertEquals(5, prefs.getInt("colorTheme", 0))
        // Applying recreates the activity, so the controller now returns a different instance.
        val recreated = c.get()
        assertNotSame(old, recreated)
        // The new activity's theme resolves colorPrimary to the chosen theme's color.
        val value = TypedValue().also { recreated.theme.resolveAttribute(R.attr.colorPrimary, it, true) }
        assertEquals(recreated.getColor(R.color.colorTheme5), value.data)
    }

    @Test fun backupSubscriptionAndMoreAppsIntentsGoOutOrToast() {
        // With a subscription purchase stored, the row that opens the subscription page is
        // available.
        prefs.edit().putString("proPurchaseType", "tododo_pro_subscription").commit()
        val a = startAndOpen(R.id.ly_nav_draw_settings).get()
        // A store activity handling VIEW for https and market URIs, so the outgoing intents can
        // resolve.
        shadowOf(app.packageManager).addActivityIfNotPresent(ComponentName("com.android.vending", "Store"))
        shadowOf(app.packageManager).addIntentFilterForActivity(ComponentName("com.android.vending", "Store"),
            android.content.IntentFilter(Intent.ACTION_VIEW).apply { addCategory(Intent.CATEGORY_DEFAULT); addDataScheme("https"); addDataScheme("market") })
        a.click(R.id.ly_sett_open_subscription_center)
        assertTrue(shadowOf(a).nextStartedActivity.dataString!!.startsWith("https://play.google.com/store/account/subscriptions"))
        a.click(R.id.ly_sett_more_apps)
        assertEquals("market://search?q=pub:Example Studio", shadowOf(a).nextStartedActivity.dataString)
        // The backup row asks for confirmation first, then opens the system backup settings.
        a.click(R.id.ly_sett_one_backup)
        positiveButton()
        assertEquals("com.android.settings.backup.UserBackupSettingsActivity", shadowOf(a).nextStartedActivity.component!!.className)

        // Nothing handles them: toasts.
        shadowOf(app).checkActivities(true)
        // With the store activity gone, both the store intent and the backup intent fail, and each
        // row shows its error toast.
        shadowOf(app.packageManager).removeActivity(ComponentName("com.android.vending", "Store"))
        a.click(R.id.ly_sett_more_apps)
        assertEquals("Error: Cannot open Play Store", ShadowToast.getTextOfLatestToast())
        a.click(R.id.ly_sett_one_backup)
        positiveButton()
        assertEquals(a.getString(R.string.msg_open_device_backup_error_string), ShadowToast.getTextOfLatestToast())
    }
}
