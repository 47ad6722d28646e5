/*
 * Runs the settings screen: it binds switches and panels through a view binding, reads their
 * starting values from SettingsViewModel and writes each change back through view-model calls.
 * onViewCreated registers every listener first and then runs initSettingViews. Setting a switch
 * during that init pass fires its listener and saves the value that was just read, and
 * initViewsInProgress suppresses the purchase prompt in that pass. Flows from the view model keep
 * the dark mode, swipe, first-day and global search rows current. onResume re-checks the pop-up
 * reminder switch against the full-screen intent permission. Sound picking and file import use
 * activity-result launchers that report into the view model or start a foreground import service.
 */
package com.lorlatra.tododo.ui.settings

import android.app.Activity
import android.app.NotificationManager
import android.content.ActivityNotFoundException
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.media.RingtoneManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.View
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.navigation.fragment.findNavController
import com.lorlatra.tododo.R
import com.lorlatra.tododo.databinding.FragmentSettingsBinding
import com.lorlatra.tododo.service.import_lists.ImportListsService
import com.lorlatra.tododo.util.openFullScreenIntentDeviceSettings
import com.lorlatra.tododo.widget.updateAppWidget
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

/**
 * Passing the layout id to the Fragment constructor makes Fragment inflate the view itself, so
 * onViewCreated only binds the view that already exists.
 */
class SettingsFragment : Fragment(R.layout.fragment_settings) {

    /**
     * viewModels() keeps one instance per fragment across configuration changes. Internal
     * visibility lets other code in the module that is handed this fragment, such as the
     * collectors built with this@SettingsFragment, reach it.
     */
    internal val viewModel: SettingsViewModel by viewModels()

    /**
     * Assigned in onViewCreated. Any listener, collector or setter that touches it earlier throws
     * UninitializedPropertyAccessException.
     */
    internal lateinit var binding: FragmentSettingsBinding

    /**
     * Assigned in onViewCreated and read in onResume, which works because a fragment's
     * onViewCreated runs before its onResume.
     */
    private lateinit var notificationManager: NotificationManager
    /**
     * True only during initSettingViews, so the repeating-alarm listener can tell a programmatic
     * switch update from a user tap.
     */
    private var initViewsInProgress = false
    /**
     * Set just before leaving for the system full-screen intent settings. The next onResume
     * consumes it to decide whether to switch pop-up reminders on.
     */
    private var fullScreenIntentDeviceSettingsLaunched = false

    /**
     * Preselected index of the dark mode dialog, following its item order (0 on, 1 off, 2 auto).
     * This class only reads it, so it changes only if other code in the module writes it.
     */
    internal var darkMode = 2
    /**
     * Read once in onViewCreated and mapped to a tint in setCurrentColorThemeDrawable. A theme
     * change made elsewhere shows only after the view is recreated.
     */
    private var colorTheme = 0
    /**
     * Dialog index 0 to 2, not the day value passed to the view model. The default 1 preselects
     * the Monday item.
     */
    internal var firstDayOfWeekSelected = 1
    /**
     * Selection index 0 off, 1 left-to-right, 2 right-to-left. It is updated by
     * setSwipeTodaySelection and preselected in the swipe dialog.
     */
    private var swipeDueToday = 1

    /**
     * Registered as a property initializer because activity-result launchers must be registered
     * before the fragment reaches STARTED; registering later throws IllegalStateException.
     */
    private val notificationSoundPicker = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        // This is the flow when a ringtone is picked
        if (it.resultCode == Activity.RESULT_OK) {
            val intent = it.data
            if (intent != null) {
                val uri: Uri? = intent.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI)
                // String interpolation turns a missing picked URI into the text "null" instead of
                // an empty string, and that text is what gets saved.
                val uriString = "$uri"

                // The new counter advances only while it equals the old one. For example, old 3
                // and new 3 saves 4, while old 3 and new 4 saves 4 unchanged, so repeated picks
                // never move it more than one step ahead of the old counter.
                val oldChannelIdCount = viewModel.readOldChannelIdCount()
                var newChannelIdCount = viewModel.readNewChannelIdCount()
                if (oldChannelIdCount == newChannelIdCount) {
                    newChannelIdCount++
                }

                viewModel.saveReminderSoundUriString(uriString)
                viewModel.saveNewChannelIdCount(newChannelIdCount)

                Toast.makeText(requireActivity(),
                    getString(R.string.msg_selection_saved_string),
                    Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * Unlike the reminder picker, this passes the picked URI to a single view-model call and
     * touches no channel counters.
     */
    private val repeatingAlarmSoundPicker = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        // This is the flow when a ringtone is picked
        if (it.resultCode == Activity.RESULT_OK) {
            val intent = it.data
            if (intent != null) {
                val uri: Uri? = intent.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI)
                val uriString = "$uri"

                viewModel.onRepeatingAlarmSoundSelected(uriString)

                Toast.makeText(requireActivity(),
                    getString(R.string.msg_selection_saved_string),
                    Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * Runs on every return to the screen, including coming back from system settings, so the
     * pop-up switch reflects permission changes made outside the app.
     */
    override fun onResume() {
        super.onResume()
        initPopUpReminderSelection()
    }

    /**
     * Listeners are attached before initSettingViews assigns the stored values. Each assignment
     * that changes a switch therefore calls its listener, which writes the same value back.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding = FragmentSettingsBinding.bind(view)

        notificationManager = requireContext().getSystemService(Context.NOTIFICATION_SERVICE)
            as NotificationManager

        colorTheme = viewModel.readCurrentColorTheme()

        // Save selection when checked/unchecked
        binding.swSettQuickAdd.setOnCheckedChangeListener { _, _ ->
            viewModel.saveQuickAddTasks(binding.swSettQuickAdd.isChecked)
        }
        binding.swSettDaysUntilDue.setOnCheckedChangeListener { _, _ ->
            viewModel.saveDaysUntilDue(binding.swSettDaysUntilDue.isChecked)
        }
        binding.swSettPopUpReminder.setOnCheckedChangeListener { _, _ ->
            onPopUpReminderSwitchChange()

            // Disable and grey out repeating alarm if pop-up is off.
            enableDisableRepeatingAlarm()
        }
        binding.swSettCancelReminderTaskChecked.setOnCheckedChangeListener { _, _ ->
            viewModel.saveCancelReminderTaskChecked(
                binding.swSettCancelReminderTaskChecked.isChecked)
        }
        binding.swSettGlobalSearch.setOnCheckedChangeListener { _, _ ->
            setGlobalSearch()
        }
        binding.swSettImmediateRepetition.setOnCheckedChangeListener { _, _ ->
            viewModel.saveImmediateRepetition(binding.swSettImmediateRepetition.isChecked)
        }
        // If Pro is not purchased, the switch is forced off and false is persisted on every
        // toggle. The purchase prompt is launched only for toggles made outside initSettingViews.
        binding.swSettRepeatingAlarm.setOnCheckedChangeListener { _, _ ->
            // Repeating alarm is a Pro feature, so check if it is purchased.
            val proPurchased = viewModel.isProPurchased()
            if (proPurchased) {
                viewModel.saveRepeatingAlarm(binding.swSettRepeatingAlarm.isChecked)
            } else {
                // Make sure the switch is not checked and also do not persist this.
                binding.swSettRepeatingAlarm.isChecked = false
                viewModel.saveRepeatingAlarm(false)

                // Skip this while the setting views are being initialized.
                if (!initViewsInProgress) {
                    // showProPurchaseInfo is started in a coroutine, so it is suspending or needs
                    // a scope. The view lifecycle scope cancels it when the view is destroyed.
                    viewLifecycleOwner.lifecycleScope.launch {
                        // PRO feature launch purchase flow
                        showProPurchaseInfo()
                    }
                }
            }
        }


        // Settings panel click listeners
        binding.lySettSwipeToday.setOnClickListener {
            showSwipeTodaySelection()
        }
        binding.lySetDarkMode.setOnClickListener {
            setDarkMode()
        }
        binding.lySetColorTheme.setOnClickListener {
            val directions = SettingsFragmentDirections
                .actionSettingsFragmentToColorThemeFragment()
            findNavController().navigate(directions)
        }
        binding.lySettReminderSound.setOnClickListener {
            startSelectReminderSoundFlow()
        }
        binding.lySettRepeatingAlarmSound.setOnClickListener {
            startSelectRepeatingAlarmSoundFlow()
        }
        binding.lySettFirstDayOfWeek.setOnClickListener {
            setFirstDayOfWeek()
        }
        binding.lySettOneBackup.setOnClickListener {
            openDeviceBackupSettings()
        }
        binding.lySettExportLists.setOnClickListener {
            // Export lists is a Pro feature, so check if it is purchased.
            val proPurchased = viewModel.isProPurchased()
            if (proPurchased) {
                openExportLists()
            } else {
                viewLifecycleOwner.lifecycleScope.launch {
                    // PRO feature launch purchase flow
                    showProPurchaseInfo()
                }
            }
        }
        binding.lySettImportLists.setOnClickListener {
            // Import lists is a Pro feature, so check if it is purchased.
            val proPurchased = viewModel.isProPurchased()
            if (proPurchased) {
                openImportLists()
            } else {
                viewLifecycleOwner.lifecycleScope.launch {
                    // PRO feature launch purchase flow
                    showProPurchaseInfo()
                }
            }
        }
        binding.lySettOpenSubscriptionCenter.setOnClickListener {
            openSubscriptionCenter()
        }
        binding.lySettMoreApps.setOnClickListener {
            openMoreApps()
        }
        binding.lyLanguageSelection.setOnClickListener {
            showLanguageSelection()
        }

        // This must follow the listener setup above, because the repeating-alarm guard and
        // write-back behaviour depend on the listeners being present while values are assigned.
        initSettingViews()

        // Observe
        viewLifecycleOwner.lifecycleScope.launch {
            // Collects only while the view lifecycle is at least STARTED and
            // restarts the collection when it becomes active again.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                // The suspending call receives this fragment and runs inside the STARTED block, so
                // it is cancelled when the view stops and called again when it restarts.
                collectSettingsEvents(this@SettingsFragment)
            }
        }
    }

    /**
     * requireActivity throws when the fragment is detached, so the call is skipped unless an
     * activity is present and the fragment is added.
     */
    fun updateAppWidget() {
        if (activity != null && isAdded) {
            requireActivity().updateAppWidget()
        }
    }

    /**
     * Greys the repeating-alarm texts to 40 percent opacity and disables its switch while pop-up
     * reminders are off. The stored repeating-alarm value is left unchanged.
     */
    private fun enableDisableRepeatingAlarm() {
        if (binding.swSettPopUpReminder.isChecked) {
            binding.tvSettRepeatingAlarmHead.alpha = 1f
            binding.tvSettRepeatingAlarm.alpha = 1f
            binding.swSettRepeatingAlarm.isEnabled = true
        } else {
            binding.tvSettRepeatingAlarmHead.alpha = 0.4f
            binding.tvSettRepeatingAlarm.alpha = 0.4f
            binding.swSettRepeatingAlarm.isEnabled = false
        }
    }

    /**
     * The view model maps between stored language tags and positions in app_languages_array in
     * both directions. The dialog opens on the saved language and applies the tapped one.
     */
    private fun showLanguageSelection() {
        val builder = AlertDialog.Builder(requireActivity())
        builder.setTitle(getString(R.string.tv_language_selection_head))

        val languagesArray = resources.getStringArray(R.array.app_languages_array)
        val savedAppLanguageTag = viewModel.getSavedAppLanguageTag()
        // This will be a position within the languagesArray
        val selectedItemIndex = viewModel.getLanguageArrayPositionFromLanguageTag(savedAppLanguageTag)

        // The tapped position is converted back to a tag before saving, so the string array order
        // must match the view model's position mapping.
        builder.setSingleChoiceItems(languagesArray, selectedItemIndex
        ) { dialog, which ->
            val languageTag = viewModel.getLanguageTagFromLanguageArrayPosition(which)
            viewModel.setAppLanguage(languageTag)
            // Change the text displayed in the settings panel to the selected language.
            setLanguageSelectionText(languageTag)
            dialog.dismiss()
        }

        builder.create().show()
    }

    /**
     * Assigns every stored value to its view while initViewsInProgress is true. The pop-up
     * reminder switch is not set here; onResume sets it after this pass.
     */
    private fun initSettingViews() {
        initViewsInProgress = true
        binding.swSettQuickAdd.isChecked = viewModel.readQuickAddTasks()
        binding.swSettDaysUntilDue.isChecked = viewModel.readDaysUntilDue()
        binding.swSettRepeatingAlarm.isChecked = viewModel.readRepeatingAlarm()
        binding.swSettImmediateRepetition.isChecked = viewModel.readImmediateRepetition()
        // At this point the pop-up switch still has its layout default, so this sets the
        // repeating-alarm state from that default. The listener corrects it in onResume if the
        // value changes.
        enableDisableRepeatingAlarm()
        setCancelReminderCheckStartSelection()
        // These start coroutines that outlive this method, so their view updates may arrive after
        // initViewsInProgress is already false again.
        setGlobalSearchCollector()
        setSwipeDueTodayCollector()
        setDarkModeCollector()
        setFirstDayOfWeekCollector()
        setCurrentColorThemeDrawable()
        val savedAppLanguageTag = viewModel.getSavedAppLanguageTag()
        // Change the text displayed in the settings panel to the saved selected language.
        setLanguageSelectionText(savedAppLanguageTag)

        // Only show the subscription center if there is an active subscription.
        binding.lySettOpenSubscriptionCenter.isVisible = viewModel.isSubscriptionActive()
        initViewsInProgress = false
    }

    /**
     * From Android 14 the switch can be on only while the full-screen intent permission is
     * granted. Without it, both the switch and the stored value are forced off on each resume.
     * Older versions show the stored value.
     */
    private fun initPopUpReminderSelection() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            if (notificationManager.canUseFullScreenIntent()) {
                // This condition handles the case where we re-enter the app
                // from device settings after attempting to set this switch.
                // Without the permission the switch is never shown as checked.
                if (fullScreenIntentDeviceSettingsLaunched) {
                    // Returning from settings with the permission granted after the user tried to
                    // enable pop-ups completes that request by saving true. The flag is then
                    // cleared so later resumes read the stored value instead.
                    viewModel.onSwPopUpReminderCheckChange(true)
                    binding.swSettPopUpReminder.isChecked = true
                    fullScreenIntentDeviceSettingsLaunched = false
                } else {
                    binding.swSettPopUpReminder.isChecked = viewModel.readPopUpReminder()
                }
            } else {
                viewModel.onSwPopUpReminderCheckChange(false)
                binding.swSettPopUpReminder.isChecked = false
            }
        } else {
            binding.swSettPopUpReminder.isChecked = viewModel.readPopUpReminder()
        }
    }

    /**
     * The view model converts the tag into an index into the same string array the language dialog
     * uses, and that entry becomes the row's label.
     */
    private fun setLanguageSelectionText(languageTag: String) {
        val languagesArray = resources.getStringArray(R.array.app_languages_array)
        val selectedItemIndex = viewModel.getLanguageArrayPositionFromLanguageTag(languageTag)
        binding.tvLanguageSelection.text = languagesArray[selectedItemIndex]
    }

    /**
     * The tapped index (0 on, 1 off, 2 auto) goes straight to the view model. The darkMode field
     * is not changed here.
     */
    private fun setDarkMode() {
        val builder = AlertDialog.Builder(requireActivity())
        builder.setTitle(getString(R.string.tv_set_darkmode_head_string))
        builder.setSingleChoiceItems(
            arrayOf(
                getString(R.string.dialog_darkmode_on_string),
                getString(R.string.dialog_darkmode_off_string),
                getString(R.string.dialog_darkmode_auto_string)
            ),
            darkMode
        )
        { dialog, which ->
            viewModel.onDarkModeSelected(which)
            dialog.dismiss()
        }
        builder.create().show()
    }

    /**
     * Like the dark mode dialog, the tapped index 0 to 2 is passed unchanged to the view model.
     * The row text updates later through swipeDueTodayFlow.
     */
    private fun showSwipeTodaySelection() {
        val builder = AlertDialog.Builder(requireActivity())
        builder.setTitle(getString(R.string.tv_sett_swipe_today_head))
        builder.setSingleChoiceItems(
            arrayOf(
                getString(R.string.tv_sett_swipe_today_off),
                getString(R.string.tv_sett_swipe_today_left_right),
                getString(R.string.tv_sett_swipe_today_right_left)
            ),
            swipeDueToday
        )
        { dialog, which ->
            viewModel.onUpdateSwipeDueToday(which)
            dialog.dismiss()
        }
        builder.create().show()
    }

    /**
     * The value is stored even when the fragment is detached, so the next dialog still preselects
     * it. Values other than 0, 1 or 2 leave the row text as it was.
     */
    fun setSwipeTodaySelection(newSwipeDueTodaySelection: Int) {
        swipeDueToday = newSwipeDueTodaySelection

        // The fragment may not be attached when this is called.
        if (activity != null && isAdded) {
            when (newSwipeDueTodaySelection) {
                0 ->
                    binding.tvSettSwipeTodaySelection.text =
                        getString(R.string.tv_sett_swipe_today_off)
                1 ->
                    binding.tvSettSwipeTodaySelection.text =
                        getString(R.string.tv_sett_swipe_today_left_right)
                2 ->
                    binding.tvSettSwipeTodaySelection.text =
                        getString(R.string.tv_sett_swipe_today_right_left)
            }
        }
    }

    /**
     * Dialog positions differ from the values saved. Items appear as Sunday, Monday, Saturday, and
     * each tap is translated to the day value below.
     */
    private fun setFirstDayOfWeek() {
        val builder = AlertDialog.Builder(requireActivity())
        builder.setTitle(getString(R.string.tv_sett_firstdayofweek_head_string))
        builder.setSingleChoiceItems(
            arrayOf(
                getString(R.string.tv_sett_firstdayofweek_sun_string),
                getString(R.string.tv_sett_firstdayofweek_mon_string),
                getString(R.string.tv_sett_firstdayofweek_sat_string),
            ),
            firstDayOfWeekSelected
        )
        { dialog, which ->
            when (which) {
                // The day values are 1 Sunday, 2 Monday, 3 Saturday. For example, tapping the
                // third item (index 2) sends 3, and an index outside 0 to 2 leaves the dialog
                // open.
                0 -> {
                    val sunday = 1
                    viewModel.onFirstDayOfWeekSelected(sunday)
                    dialog.dismiss()
                }
                1 -> {
                    val monday = 2
                    viewModel.onFirstDayOfWeekSelected(monday)
                    dialog.dismiss()
                }
                2 -> {
                    val saturday = 3
                    viewModel.onFirstDayOfWeekSelected(saturday)
                    dialog.dismiss()
                }
            }
        }
        builder.create().show()
    }

    /**
     * Launched directly in the view lifecycle scope, not inside repeatOnLifecycle. The collection
     * runs until the view is destroyed, including while the fragment is stopped.
     */
    private fun setDarkModeCollector() {
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.darkModeFlow.collect(DarkModeCollector(this@SettingsFragment))
        }
    }

    /**
     * Each emission updates both the swipeDueToday field and the row text through
     * setSwipeTodaySelection.
     */
    private fun setSwipeDueTodayCollector() {
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.swipeDueTodayFlow.collect {
                setSwipeTodaySelection(it)
            }
        }
    }

    /**
     * Shares filterPreferencesFlow with the global search setup and hands this fragment to a
     * collector object that reacts to each emission.
     */
    private fun setFirstDayOfWeekCollector() {
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.filterPreferencesFlow.collect(FirstDayOfWeekCollector(this@SettingsFragment))
        }
    }

    /**
     * Setting the switch here fires its listener, which saves the same value straight back.
     */
    private fun setCancelReminderCheckStartSelection() {
        binding.swSettCancelReminderTaskChecked.isChecked = viewModel.readCancelReminderTaskChecked()
    }

    /**
     * Only the first emission is taken, so later changes to globalSearch in the flow do not move
     * the switch while this view exists.
     */
    private fun setGlobalSearchCollector() {
        viewLifecycleOwner.lifecycleScope.launch {
            val globalSearch = viewModel.filterPreferencesFlow.first().globalSearch
            binding.swSettGlobalSearch.isChecked = globalSearch
        }
    }

    /**
     * Called from the switch listener, so it runs for user taps and for the programmatic set in
     * setGlobalSearchCollector alike.
     */
    private fun setGlobalSearch() {
        viewModel.onSwitchGlobalSearchCheckChange(binding.swSettGlobalSearch.isChecked)
    }

    /**
     * Theme 0 uses its own colour resource, while 1 to 17 map to the numbered theme colours. Any
     * other value leaves the image untinted.
     */
    private fun setCurrentColorThemeDrawable() {
        when (colorTheme) {
            0 -> binding.ivColorThemeSettings
                .setColorFilter(ContextCompat.getColor(requireActivity(), R.color.gelb_main_hell))
            1 -> binding.ivColorThemeSettings
                .setColorFilter(ContextCompat.getColor(requireActivity(), R.color.colorTheme1))
            2 -> binding.ivColorThemeSettings
                .setColorFilter(ContextCompat.getColor(requireActivity(), R.color.colorTheme2))
            3 -> binding.ivColorThemeSettings
                .setColorFilter(ContextCompat.getColor(requireActivity(), R.color.colorTheme3))
            4 -> binding.ivColorThemeSettings
                .setColorFilter(ContextCompat.getColor(requireActivity(), R.color.colorTheme4))
            5 -> binding.ivColorThemeSettings
                .setColorFilter(ContextCompat.getColor(requireActivity(), R.color.colorTheme5))
            6 -> binding.ivColorThemeSettings
                .setColorFilter(ContextCompat.getColor(requireActivity(), R.color.colorTheme6))
            7 -> binding.ivColorThemeSettings
                .setColorFilter(ContextCompat.getColor(requireActivity(), R.color.colorTheme7))
            8 -> binding.ivColorThemeSettings
                .setColorFilter(ContextCompat.getColor(requireActivity(), R.color.colorTheme8))
            9 -> binding.ivColorThemeSettings
                .setColorFilter(ContextCompat.getColor(requireActivity(), R.color.colorTheme9))
            10 -> binding.ivColorThemeSettings
                .setColorFilter(ContextCompat.getColor(requireActivity(), R.color.colorTheme10))
            11 -> binding.ivColorThemeSettings
                .setColorFilter(ContextCompat.getColor(requireActivity(), R.color.colorTheme11))
            12 -> binding.ivColorThemeSettings
                .setColorFilter(ContextCompat.getColor(requireActivity(), R.color.colorTheme12))
            13 -> binding.ivColorThemeSettings
                .setColorFilter(ContextCompat.getColor(requireActivity(), R.color.colorTheme13))
            14 -> binding.ivColorThemeSettings
                .setColorFilter(ContextCompat.getColor(requireActivity(), R.color.colorTheme14))
            15 -> binding.ivColorThemeSettings
                .setColorFilter(ContextCompat.getColor(requireActivity(), R.color.colorTheme15))
            16 -> binding.ivColorThemeSettings
                .setColorFilter(ContextCompat.getColor(requireActivity(), R.color.colorTheme16))
            17 -> binding.ivColorThemeSettings
                .setColorFilter(ContextCompat.getColor(requireActivity(), R.color.colorTheme17))
        }
    }

    /**
     * The view intent carries the subscription identifier and this app's package name as query
     * parameters, and it is limited to the store app package.
     */
    private fun openSubscriptionCenter() {

        val intent = Intent(Intent.ACTION_VIEW)
        intent.data = Uri.parse(
            "https://play.google.com/store/account/subscriptions?" +
                "sku=tododo_pro_subscription&" +
                "package=" + requireActivity().packageName)

        intent.setPackage("com.android.vending")

        try {
            // If no activity resolves the intent, the method returns without feedback. The toast
            // below covers only a failure while starting it.
            if (intent.resolveActivity(requireActivity().packageManager) != null) {
                startActivity(intent)
            }
        } catch (e: ActivityNotFoundException) {
            Toast.makeText(requireActivity(),
                "Error: Cannot open Play Store",
                Toast.LENGTH_LONG).show()
        }
    }

    /**
     * The market scheme is handled by whatever store app is installed. With none, startActivity
     * throws ActivityNotFoundException and the toast is shown.
     */
    private fun openMoreApps() {
        try {
            startActivity(
                Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:Example Studio"))
            )
        } catch (e: ActivityNotFoundException) {
            Toast.makeText(requireActivity(),
                "Error: Cannot open Play Store",
                Toast.LENGTH_LONG).show()
        }
    }

    /**
     * The user is asked first. The positive button opens the system backup screen, and the
     * negative button only closes the dialog.
     */
    private fun openDeviceBackupSettings() {
        val builder = AlertDialog.Builder(requireActivity())
        builder.setTitle(getString(R.string.msg_open_device_backup_title_string))
        builder.setMessage(getString(R.string.msg_open_device_backup_string))
        builder.setPositiveButton(getString(R.string.msg_open_device_backup_pos_bu_string)
        ) { _, _ ->
            try {
                val intent = Intent()
                // Targets the system settings backup activity by explicit component name, so any
                // failure to start it, such as the activity being absent on a device, ends in the
                // error toast.
                intent.component = ComponentName("com.android.settings",
                    "com.android.settings.backup.UserBackupSettingsActivity")
                startActivity(intent)
            } catch (e: Exception) {
                Toast.makeText(requireActivity()
                    , getString(R.string.msg_open_device_backup_error_string)
                    , Toast.LENGTH_LONG).show()
            }
        }
        builder.setNegativeButton(getString(R.string.msg_open_device_backup_neg_bu_string), null)
        builder.show()
    }

    /**
     * Turning the switch on saves true immediately unless Android 14 or later lacks the
     * full-screen intent permission. In that case nothing is saved and the permission dialog
     * explains why.
     */
    private fun onPopUpReminderSwitchChange() {
        if (binding.swSettPopUpReminder.isChecked) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                if (notificationManager.canUseFullScreenIntent()) {
                    viewModel.onSwPopUpReminderCheckChange(true)
                } else {
                    showNoFullScreenIntentPermissionDialog()
                }
            } else {
                viewModel.onSwPopUpReminderCheckChange(true)
            }
        } else {
            viewModel.onSwPopUpReminderCheckChange(false)
        }
    }

    /**
     * OK leaves for system settings, and onResume later decides the switch state. Cancel unchecks
     * the switch, which calls the listener again and saves false.
     */
    private fun showNoFullScreenIntentPermissionDialog() {
        val builder = AlertDialog.Builder(requireActivity())
        builder.setTitle(getString(R.string.msg_info_title))
        builder.setMessage(getString(R.string.msg_no_full_screen_intent_permission))
        builder.setPositiveButton(getString(R.string.dialog_button_ok_string)
        ) { _, _ ->
            openFullScreenIntentSettings()
        }
        builder.setNegativeButton(getString(R.string.dialog_new_list_neg_bu_string)
        ) { _, _ ->
            binding.swSettPopUpReminder.isChecked = false
        }
        builder.show()
    }

    /**
     * The flag must be set before leaving the app so that initPopUpReminderSelection can recognise
     * the return from settings.
     */
    private fun openFullScreenIntentSettings() {
        fullScreenIntentDeviceSettingsLaunched = true
        requireContext().openFullScreenIntentDeviceSettings()
    }

    /**
     * An empty stored string means no sound was chosen yet, so the picker opens on the system
     * default notification sound.
     */
    private fun startSelectReminderSoundFlow() {
        val uriString = viewModel.readCurrentReminderSoundUriString()
        val uri = if (uriString.isNotEmpty()) {
            Uri.parse(uriString)
        } else {
            Settings.System.DEFAULT_NOTIFICATION_URI
        }

        val intent = Intent(RingtoneManager.ACTION_RINGTONE_PICKER)
        // The picker lists only notification sounds, hides the silent entry and offers the default
        // entry.
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_NOTIFICATION)
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TITLE
            , getString(R.string.tv_sett_select_reminder_sound_string))
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, uri)
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_SILENT, false)
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_DEFAULT, true)

        try {
            notificationSoundPicker.launch(intent)
        } catch (e: ActivityNotFoundException) {
            Toast.makeText(requireActivity(),
                getString(R.string.msg_cannot_open_ringtone_picker_string),
                Toast.LENGTH_LONG).show()
        }
    }

    /**
     * Same flow as the reminder picker, except it falls back to the default alarm sound and
     * reports through repeatingAlarmSoundPicker.
     */
    private fun startSelectRepeatingAlarmSoundFlow() {
        val uriString = viewModel.readCurrentRepeatingAlarmSoundUriString()
        val uri = if (uriString.isNotEmpty()) {
            Uri.parse(uriString)
        } else {
            Settings.System.DEFAULT_ALARM_ALERT_URI
        }

        val intent = Intent(RingtoneManager.ACTION_RINGTONE_PICKER)
        // TYPE_ALL lists ringtone, notification and alarm sounds together.
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_ALL)
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TITLE
            , getString(R.string.tv_sett_select_reminder_sound_string))
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, uri)
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_SILENT, false)
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_DEFAULT, true)

        try {
            repeatingAlarmSoundPicker.launch(intent)
        } catch (e: ActivityNotFoundException) {
            Toast.makeText(requireActivity(),
                getString(R.string.msg_cannot_open_ringtone_picker_string),
                Toast.LENGTH_LONG).show()
        }
    }

    private fun openExportLists() {
        val directions = SettingsFragmentDirections.actionSettingsFragmentToExportListsFragment()
        findNavController().navigate(directions)
    }

    /**
     * Only RESULT_OK is handled, so a cancelled picker does nothing. With multiple selection,
     * several files arrive in clipData and a single file in data.
     */
    private val launchImportActivityForResult =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            if (it.resultCode == Activity.RESULT_OK) {
                val intent = it.data
                if (intent != null) {
                    val clipdata = intent.clipData
                    val uriArray = ArrayList<Uri>()
                    if (null != clipdata) {
                        // For example, choosing three files gives itemCount 3 and three URIs
                        // copied in picker order.
                        for (i in 0 until clipdata.itemCount) {
                            uriArray.add(clipdata.getItemAt(i).uri)
                        }
                    } else {
                        val uri: Uri = intent.data!!
                        uriArray.add(uri)
                    }
                    startImportService(uriArray)
                } else {
                    Toast.makeText(requireActivity(),
                        getString(R.string.msg_export_cant_open_directory),
                        Toast.LENGTH_LONG).show()
                }
            }
        }

    private fun openImportLists() {
        val intent = Intent(Intent.ACTION_OPEN_DOCUMENT)
        intent.addCategory(Intent.CATEGORY_OPENABLE)
        intent.type = "*/*"
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true)
        launchImportActivityForResult.launch(intent)
    }

    private fun startImportService(uriArray: ArrayList<Uri>) {
        val intent = Intent(requireActivity(), ImportListsService::class.java)
        // ImportListsService reads the URI list back under this exact key.
        intent.putParcelableArrayListExtra("EXTRA_IMPORT_URI", uriArray)
        // Start as a foreground service so the import can keep running after leaving the app
        ContextCompat.startForegroundService(requireActivity(), intent)
    }
}
