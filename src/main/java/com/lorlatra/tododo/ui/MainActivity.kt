/*
 * Hosts the app's navigation: a drawer with fixed filter entries and a drag-reorderable list of
 * to-do lists, an action bar tied to the NavController, and the routing of notification and widget
 * intents to the tasks or add/edit screens. The list or filter the tasks screen shows is not
 * passed as a navigation argument here. Instead it is saved through the view model first, and then
 * the tasks destination is opened. The observed currentListId mirrors that saved value back and
 * gates the filter and calendar clicks. Events arrive on two streams, a public companion Channel
 * and the view model's private events, and both are collected only while the activity is started.
 */
package com.lorlatra.tododo.ui

import android.app.Activity.RESULT_FIRST_USER
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Canvas
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.PowerManager
import android.provider.Settings
import android.view.View
import android.widget.Toast
import androidx.activity.viewModels
import androidx.annotation.RequiresApi
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.view.GravityCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.navigation.NavController
import androidx.navigation.NavDirections
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.fragment.findNavController
import androidx.navigation.ui.AppBarConfiguration
import androidx.navigation.ui.navigateUp
import androidx.navigation.ui.setupActionBarWithNavController
import androidx.navigation.ui.setupWithNavController
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lorlatra.tododo.NavGraphDirections
import com.lorlatra.tododo.R
import com.lorlatra.tododo.data.entity.ToDoList
import com.lorlatra.tododo.databinding.ActivityMainBinding
import com.lorlatra.tododo.ui.addeditlist.AddListDialogFragment
import com.lorlatra.tododo.ui.navdrawer.NavDrawListsAdapter
import com.lorlatra.tododo.ui.propurchaseinfo.ProPurchaseInfoSheet
import com.lorlatra.tododo.util.openFullScreenIntentDeviceSettings
import java.time.LocalDate
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch

/**
 * Result codes start at RESULT_FIRST_USER so they cannot collide with the platform's RESULT_OK and
 * RESULT_CANCELED; the edit code is one above the add code.
 */
const val ADD_TASK_RESULT_OK: Int = RESULT_FIRST_USER

const val EDIT_TASK_RESULT_OK: Int = RESULT_FIRST_USER + 1

/**
 * Also receives clicks on drawer lists from NavDrawListsAdapter through onItemClick.
 */
class MainActivity : AppCompatActivity(), NavDrawListsAdapter.OnItemClickListener {

    /* Default values for filter ID's:
        -1 = today (see method applyListFilter())
        -2 = current week
        -3 = important
        -4 = overdue
        -5 = upcoming
        -6 = all tasks
    */

    private val viewModel: MainActivityViewModel by viewModels()

    private lateinit var binding: ActivityMainBinding
    private lateinit var navController: NavController
    /**
     * True while a drawer list is being dragged. While it is true, observed lists are not
     * submitted to the adapter. It is cleared 300 ms after the drag ends.
     */
    private var isListItemMoving = false
    /**
     * Latest list order, set both by the LiveData observer and by each drag swap; clearView
     * rewrites every orderId from this list.
     */
    private var toDoLists: List<ToDoList>? = null
    private lateinit var appBarConfiguration: AppBarConfiguration
    /**
     * Mirrors the saved current list id; a value of 0 makes filter and calendar clicks show the
     * no-list toast instead of navigating.
     */
    private var currentListId = 0
    /**
     * Kept so that a HideProPurchaseInfo event can dismiss the sheet that is showing.
     */
    var proPurchaseInfoBottomSheet: ProPurchaseInfoSheet? = null


    // Methods for showing messages:
    fun showProPurchaseInfo() {
        proPurchaseInfoBottomSheet = ProPurchaseInfoSheet()
        // Each call creates a new sheet and replaces the reference, so only the most recently
        // shown sheet can be dismissed by the hide event.
        proPurchaseInfoBottomSheet!!.show(supportFragmentManager, "ProPurchaseInfo")
    }


    fun showDonationSuccessMsg() {
        val builder = AlertDialog.Builder(this)
        builder.setTitle(getString(R.string.donate_success_msg_title))
        builder.setMessage(getString(R.string.donate_success_msg_text))
        // A null listener makes the button simply dismiss the dialog.
        builder.setPositiveButton("OK", null)
        builder.show()
    }

    @SuppressLint("ClickableViewAccessibility")
    @RequiresApi(api = Build.VERSION_CODES.TIRAMISU)
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The theme overlay is applied before the layout is inflated so the views pick up its
        // attributes.
        setColorTheme()
        observeAndSetDarkMode()

        binding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(binding.root)
        val navHostFragment = supportFragmentManager
            .findFragmentById(R.id.nav_host_fragment) as NavHostFragment
        navController = navHostFragment.findNavController()
        // Only the tasks screen is top-level, so it shows the drawer toggle while other
        // destinations show an up arrow.
        val topLevelDestinationIds = setOf<Int>(R.id.tasksFragment)
        // The fallback listener returns false, so navigate-up reports "not handled" when the
        // controller cannot go up, and onSupportNavigateUp then falls through to super.
        appBarConfiguration = AppBarConfiguration.Builder(topLevelDestinationIds)
            .setOpenableLayout(binding.lyDrawer)
            .setFallbackOnNavigateUpListener { false }
            .build()
        setSupportActionBar(binding.toolbar)
        setupActionBarWithNavController(navController, appBarConfiguration)

        // Connect the navigation view with the nav controller:
        binding.navView.setupWithNavController(navController)

        // Create the initial filter list entries and apply the saved prefs:
        viewModel.createInitialFilterListEntriesAndApplyPrefs()
        // Observe the current list ID:
        getCurrentListId()

        // The activity itself is the click listener, so taps on a list arrive in onItemClick.
        val adapter = NavDrawListsAdapter(this@MainActivity)
        val layoutManager = LinearLayoutManager(this)

        // Configure the recycler view:
        binding.rvNavDrawRecView.adapter = adapter
        binding.rvNavDrawRecView.layoutManager = layoutManager
        binding.rvNavDrawRecView.setHasFixedSize(false)
        binding.rvNavDrawRecView.isNestedScrollingEnabled = false



        // Rearrange the lists:
        val itemTouchHelper = ItemTouchHelper(object : ItemTouchHelper.SimpleCallback(
            ItemTouchHelper.UP or ItemTouchHelper.DOWN, 0
        ) {
            // Dragging is allowed only up and down, with no swipe directions. Each move step
            // passes both adapter positions to the adapter's swap and takes the adapter's current
            // list as the new order. Nothing is written to the database until clearView.
            override fun onMove(
                recyclerView: RecyclerView,
                viewHolder: RecyclerView.ViewHolder,
                target: RecyclerView.ViewHolder
            ): Boolean {
                val fromPosition = viewHolder.adapterPosition
                val toPosition = target.adapterPosition
                adapter.swap(fromPosition, toPosition)
                toDoLists = adapter.currentList
                return true
            }

            override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
                // Not needed!
            }

            // Only while the finger is down is the item dimmed and the moving flag set. Calls made
            // during the settle animation after release pass isCurrentlyActive as false and change
            // neither.
            override fun onChildDraw(
                c: Canvas,
                recyclerView: RecyclerView,
                viewHolder: RecyclerView.ViewHolder,
                dX: Float,
                dY: Float,
                actionState: Int,
                isCurrentlyActive: Boolean
            ) {
                super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive)
                if (isCurrentlyActive) {
                    isListItemMoving = true
                    viewHolder.itemView.alpha = 0.5f
                }
            }

            // Runs once when the drag ends. Ranks are 1-based by position: with lists ordered A,
            // B, C, the updates give A orderId 1, B orderId 2 and C orderId 3. Every list is
            // updated, including those whose position did not change.
            override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
                super.clearView(recyclerView, viewHolder)
                // Update the rank of the list items:
                toDoLists?.let { lists ->
                    var rank = 0
                    for (item in lists.indices) {
                        rank += 1
                        val listItem = lists[item]
                        val updatedListItem = listItem.copy(orderId = rank)
                        viewModel.updateListItem(updatedListItem)
                    }
                }
                viewHolder.itemView.alpha = 1.0f
                Handler(Looper.getMainLooper()).postDelayed({
                    isListItemMoving = false
                }, 300)
            }
        })
        itemTouchHelper.attachToRecyclerView(binding.rvNavDrawRecView)

        // Populate the recycler view:
        viewModel.toDoLists.observe(this) { lists ->
            // Keep the current lists:
            toDoLists = lists
            // Do NOT submit the list if rearranging is ongoing:
            if (!isListItemMoving) adapter.submitList(toDoLists)
        }

        // Click listeners for the nav drawer entries:
        binding.lyNavDrawAllTasks.setOnClickListener { applyListFilter(-6) }
        binding.lyNavDrawToday.setOnClickListener { applyListFilter(-1) }
        binding.lyNavDrawUpcoming.setOnClickListener { applyListFilter(-5) }
        binding.lyNavDrawCurrweek.setOnClickListener { applyListFilter(-2) }
        binding.lyNavDrawImportant.setOnClickListener { applyListFilter(-3) }
        binding.lyNavDrawOverdue.setOnClickListener { applyListFilter(-4) }
        // The calendar needs a current list too and uses the same no-list check as
        // applyListFilter.
        binding.lyNavDrawCalendar.setOnClickListener {
            if (currentListId == 0) {
                Toast.makeText(this, getString(R.string.msg_no_list_string), Toast.LENGTH_SHORT)
                    .show()
            } else {
                navigateToFragment("FRAGMENT_CALENDAR")
            }
        }
        binding.lyNavDrawAbout.setOnClickListener { navigateToFragment("FRAGMENT_ABOUT") }
        binding.lyNavDrawSettings.setOnClickListener { navigateToFragment("FRAGMENT_SETTINGS") }
        binding.lyNavDrawNewlist.setOnClickListener { onCreateNewList() }
        // Sends through the public channel rather than calling showProPurchaseInfo directly, so
        // the collector below shows the sheet; send suspends until a started activity receives the
        // event.
        binding.lyNavDrawBuyPro.setOnClickListener {
            lifecycleScope.launch {
                mainActivityPublicChannel.send(MainActivityPublicEvent.ShowProPurchaseInfo)
            }
        }
        binding.lyNavDrawTrash.setOnClickListener { navigateToFragment("FRAGMENT_TRASH") }

        // Handle the launch intent (deep links):
        if (savedInstanceState == null) onNewIntent(intent)

        // Connect client to billingService:
        viewModel.billingService.startBillingClientConnection()

        // Start the flow collectors:
        lifecycleScope.launch {
            // repeatOnLifecycle cancels collection on stop and restarts it on start. Events sent
            // while the activity is stopped therefore stay suspended in the channel instead of
            // touching views.
            lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
                // receiveAsFlow gives each event to exactly one collector, so concurrent
                // collectors would split the events rather than each receiving all of them.
                mainActivityPublicEvent.collect { event ->
                    when (event) {
                        is MainActivityPublicEvent.ProIsPurchased -> setPurchaseButtonVisibility(true)
                        is MainActivityPublicEvent.ProIsNotPurchased -> setPurchaseButtonVisibility(false)
                        is MainActivityPublicEvent.PurchaseProduct -> viewModel.billingService.launchBillingFlow(
                            this@MainActivity, event.productId, event.subBasePlanId
                        )
                        is MainActivityPublicEvent.ShowProPurchaseInfo -> showProPurchaseInfo()
                        is MainActivityPublicEvent.HideProPurchaseInfo -> proPurchaseInfoBottomSheet?.dismiss()
                        is MainActivityPublicEvent.ShowDonationSuccessMsg -> showDonationSuccessMsg()
                    }
                }
            }
        }

        // Same started-only collection for the events the view model exposes.
        lifecycleScope.launch {
            lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.mainActivityPrivateEvent.collect { event ->
                    when (event) {
                        is MainActivityPrivateEvent.NavigateToTaskFragment -> navigateToTaskFragment()
                        is MainActivityPrivateEvent.CheckBatteryOptimization -> checkIfBatteryOptimizationIsEnabled()
                    }
                }
            }
        }

        // Show the buy pro button in nav drawer if not purchased:
        setPurchaseButtonVisibility(viewModel.readProPurchaseStatus())

        // Set initial worker to delete the trash automatically:
        viewModel.setInitialTrashAutoDeleteWorker()


        // Show full screen intent permission info for Android 14+:
        showFullScreenIntentPermissionInfo()

        // Migrate the repetition settings to per-task repetition:
        viewModel.migrateNewRepetitionPerTask()

        // Delete copied tasks:
        viewModel.deleteCopiedTasks()

        // Check if battery optimization is enabled:
        viewModel.startBatteryOptimizationCheck()

        // New repetition options info for updated app:
        showNewRepetitionInfoForUpdatedApp()

    }


    /**
     * Closes the drawer, then maps a screen key to a global navigation action; any unrecognised
     * key falls back to the tasks screen.
     */
    private fun navigateToFragment(fragment: String) {
        binding.lyDrawer.closeDrawer(GravityCompat.START)
        // Default value:
        var directions: NavDirections = NavGraphDirections.actionGlobalTasksFragment()
        when (fragment) {
            "FRAGMENT_SETTINGS" -> directions = NavGraphDirections.actionGlobalSettingsFragment()
            "FRAGMENT_ABOUT" -> directions = NavGraphDirections.actionGlobalAboutFragment()
            "FRAGMENT_TRASH" -> directions = NavGraphDirections.actionGlobalTrashFragment()
            "FRAGMENT_CALENDAR" -> directions = NavGraphDirections.actionGlobalCalendarFragment()
        }
        navController.navigate(directions)
    }

    // Get the item id of the clicked list and navigate to tasksFragment:
    override fun onItemClick(listItem: ToDoList) {
        // Set the current list id before navigating to tasksFragment:
        saveCurrentListId(listItem.listMenuItemId)
        navigateToTaskFragment()
    }

    // For popping back stack when navigating up:
    override fun onSupportNavigateUp(): Boolean {
        // Lets the controller pop the back stack, or open the drawer on the top-level screen;
        // super runs only when the controller reports it did nothing.
        return navController.navigateUp(appBarConfiguration) || super.onSupportNavigateUp()
    }

    // For handling back press when drawer is opened:
    override fun onBackPressed() {
        if (binding.lyDrawer.isDrawerOpen(GravityCompat.START)) {
            binding.lyDrawer.closeDrawer(GravityCompat.START)
        } else {
            super.onBackPressed()
        }
    }

    // Used in the drawer (binding.lyNavDrawNewlist):
    private fun onCreateNewList() {
        val dialog = AddListDialogFragment()
        dialog.show(supportFragmentManager, "addListDialog")
    }

    /**
     * Thin wrapper; callers invoke it before navigating to the tasks screen whenever that screen
     * should show a different list or filter.
     */
    @SuppressLint("CommitPrefEdits")
    private fun saveCurrentListId(currentListItemId: Int) {
        // Save the current list id:
        viewModel.saveCurrentListId(currentListItemId)
    }

    /**
     * Navigates first and then closes the drawer; it is public so the private
     * NavigateToTaskFragment event can reuse it.
     */
    fun navigateToTaskFragment() {
        val directions = NavGraphDirections.actionGlobalTasksFragment()
        navController.navigate(directions)
        binding.lyDrawer.closeDrawer(GravityCompat.START)
    }

    // Observe the current list ID:
    private fun getCurrentListId() {
        // The observer is bound to this activity's lifecycle, so currentListId only updates while
        // the activity is active.
        viewModel.currentListFlow.observe(this) { currentListId ->
            this.currentListId = currentListId
        }
    }

    private fun observeAndSetDarkMode() {
        // Mode 0 forces dark, 1 forces light and 2 follows the system. Any other value leaves the
        // night mode unchanged but is still saved. A null emission throws at the !!.
        viewModel.darkMode.observe(this) { selectedOption ->
            when (selectedOption) {
                0 -> AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES)
                1 -> AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
                2 -> AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM)
            }
            viewModel.saveDarkModeInSharedPrefs(selectedOption!!)
        }
    }

    private fun setColorTheme() {
        // Indexes 0 to 17 each map to one style overlay, and force = true lets it override
        // attributes already set. An index outside that range applies no overlay, so the manifest
        // theme stays in effect.
        when (viewModel.readColorTheme()) {
            0 -> theme.applyStyle(R.style.Theme_MVVMTodo, true)
            1 -> theme.applyStyle(R.style.ColorTheme1, true)
            2 -> theme.applyStyle(R.style.ColorTheme2, true)
            3 -> theme.applyStyle(R.style.ColorTheme3, true)
            4 -> theme.applyStyle(R.style.ColorTheme4, true)
            5 -> theme.applyStyle(R.style.ColorTheme5, true)
            6 -> theme.applyStyle(R.style.ColorTheme6, true)
            7 -> theme.applyStyle(R.style.ColorTheme7, true)
            8 -> theme.applyStyle(R.style.ColorTheme8, true)
            9 -> theme.applyStyle(R.style.ColorTheme9, true)
            10 -> theme.applyStyle(R.style.ColorTheme10, true)
            11 -> theme.applyStyle(R.style.ColorTheme11, true)
            12 -> theme.applyStyle(R.style.ColorTheme12, true)
            13 -> theme.applyStyle(R.style.ColorTheme13, true)
            14 -> theme.applyStyle(R.style.ColorTheme14, true)
            15 -> theme.applyStyle(R.style.ColorTheme15, true)
            16 -> theme.applyStyle(R.style.ColorTheme16, true)
            17 -> theme.applyStyle(R.style.ColorTheme17, true)

        }
    }

    // Apply a filter entry of the nav drawer:
    private fun applyListFilter(listFilterId: Int) {
        // A filter id replaces the current list id. For example, tapping the overdue entry saves
        // -4 and then opens the tasks screen.
        if (currentListId == 0) {
            Toast.makeText(this, getString(R.string.msg_no_list_string), Toast.LENGTH_SHORT)
                .show()
        } else {
            saveCurrentListId(listFilterId)
            navigateToTaskFragment()
        }
    }

    // Show the "buy pro" button in nav drawer if not purchased:
    fun setPurchaseButtonVisibility(proIsPurchased: Boolean) {
        // GONE rather than INVISIBLE, so the drawer entry takes no space once Pro is owned.
        binding.lyNavDrawBuyPro.visibility = if (proIsPurchased) {
            View.GONE
        } else View.VISIBLE
    }

    // Handles deep links from reminder notifications and the widget:
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)

        // Check if the app was launched from history (we will get the same intent again otherwise):
        if (intent != null && (intent.flags and Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) != Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) {

            // Any action not listed here, including a normal launcher start, falls through without
            // navigating.
            when (intent.action) {
                "ACTION_NOTIFICATION_OPEN_TASK", "ACTION_WIDGET_TASK_CLICK" -> {

                    // ACTION_NOTIFICATION_OPEN_TASK -------------------------------
                    if (intent.action == "ACTION_NOTIFICATION_OPEN_TASK") {
                        // Missing extras default to -1. For the task this means openListAndTask
                        // opens no task. The list id -1 is non-zero, so it is still saved as the
                        // current id.
                        val listId = intent.getIntExtra("TODO_LIST_ID", -1)
                        val taskId = intent.getIntExtra("REQUEST_CODE", -1)
                        openListAndTask(listId, taskId)
                    }

                    // ACTION_WIDGET_TASK_CLICK ----------------
                    if (intent.action == "ACTION_WIDGET_TASK_CLICK") {
                        val listId = intent.getIntExtra("EXTRA_WIDGET_LIST_ID", -1)
                        val taskId = intent.getIntExtra("EXTRA_WIDGET_TASK_ID", -1)
                        openListAndTask(listId, taskId)
                    }
                }

                // ACTION_WIDGET_ADD_TASK --------------------
                "ACTION_WIDGET_ADD_TASK" -> {
                    // The default is 0 here, the same value a deleted widget sends, so a missing
                    // extra leads to the deleted-widget toast in the last branch.
                    val listId = intent.getIntExtra("EXTRA_WIDGET_LIST_ID", 0)
                    // A positive id is a real list, a negative id is one of the filter entries,
                    // and 0 is a deleted widget.
                    if (listId > 0) {
                        // Regular list:
                        // Save the same list ID that the widget has so that it can be used in addEditTaskFragment:
                        saveCurrentListId(listId)
                        val dialogTitle = getString(R.string.title_new_task_string)
                        val directions = NavGraphDirections.actionGlobalAddEditTaskFragment(
                            title = dialogTitle, null, null
                        )
                        navController.navigate(directions)
                    } else if (listId < 0) {
                        // Filter entry:
                        // Show a message and do nothing if there are no lists:
                        if (viewModel.getListWithMaxMenuItemId().isEmpty()) {
                            Toast.makeText(this, getString(R.string.msg_no_list_string), Toast.LENGTH_LONG).show()
                        } else {
                            if (listId == -1) {
                                saveCurrentListId(-1)
                                val dialogTitle = getString(R.string.title_new_task_string)
                                // The today filter presets the due date to midnight today, passed
                                // as LocalDateTime ISO text with time 00:00.
                                val currentDate = LocalDate.now().atStartOfDay().toString()
                                val directions = NavGraphDirections.actionGlobalAddEditTaskFragment(
                                    title = dialogTitle,
                                    dueDateWithTimeString = currentDate,
                                    task = null,
                                    listNotSelected = true
                                )
                                navController.navigate(directions)
                            } else {
                                // The other filters (-2 to -6) do not save the list ID and pass no
                                // due date. returnToSelectedList makes the list picked in the
                                // add/edit screen the current one.
                                val dialogTitle = getString(R.string.title_new_task_string)
                                val directions = NavGraphDirections.actionGlobalAddEditTaskFragment(
                                    title = dialogTitle,
                                    null,
                                    null,
                                    listNotSelected = true,
                                    returnToSelectedList = true
                                )
                                navController.navigate(directions)
                            }
                        }
                    } else if (listId == 0) {
                        // Widget was deleted (value=0):
                        Toast.makeText(this, getString(R.string.appwidget_delete_widget), Toast.LENGTH_LONG).show()
                    }
                }

                // ACTION_WIDGET_OPEN_APP -------------------------
                "ACTION_WIDGET_OPEN_APP" -> {
                    // Unlike the add-task branch, the default here is -1, so a missing extra saves
                    // -1 and opens the tasks screen rather than showing the deleted-widget toast.
                    val listId = intent.getIntExtra("EXTRA_WIDGET_LIST_ID", -1)
                    if (listId == 0) {
                        // Widget was deleted (value=0):
                        Toast.makeText(this, getString(R.string.appwidget_delete_widget), Toast.LENGTH_LONG).show()
                    } else {
                        // Save the list id so that the list will be opened in tasksFragment:
                        saveCurrentListId(listId)
                        val directions = NavGraphDirections.actionGlobalTasksFragment()
                        navController.navigate(directions)
                    }
                }
            }
        }
    }

    /**
     * The two steps are independent. With listId 0 only the task is opened, and with taskId -1
     * only the list. When both are set, the edit screen is navigated to after the tasks screen.
     */
    private fun openListAndTask(listId: Int, taskId: Int) {
        if (listId != 0) {
            // Save the list id so that the required list will be opened in tasksFragment:
            saveCurrentListId(listId)
            val directions = NavGraphDirections.actionGlobalTasksFragment()
            navController.navigate(directions)
        }
        if (taskId != -1) {
            // Open the task in edit view:
            val task = viewModel.getTaskById(taskId)
            task?.let {
                val dialogTitle = getString(R.string.title_edit_task_string)
                // The due date is passed as its toString text alongside the task, and is null when
                // the task has none.
                val dueDate = task.dueDateWithTime?.toString()
                val directions = NavGraphDirections.actionGlobalAddEditTaskFragment(
                    title = dialogTitle, dueDateWithTimeString = dueDate, task = task
                )
                navController.navigate(directions)
            }
        }
    }

    // Refresh the buy pro button:
    override fun onResume() {
        super.onResume()
        // Re-read on every resume so the drawer button matches the stored purchase status after
        // returning to the app.
        setPurchaseButtonVisibility(viewModel.readProPurchaseStatus())
    }

    // Check if battery optimization is enabled on device and alert the user if so:
    fun checkIfBatteryOptimizationIsEnabled() {
        // The alert is shown only when the app is not exempt from battery optimization and the
        // user is on neither the settings nor the color theme screen.
        val pm: PowerManager = this.applicationContext.getSystemService(Context.POWER_SERVICE) as PowerManager
        val packageName = this.applicationContext.packageName

        // Don't alert user if he's on the settings or colorTheme screen:
        val isNotOnColorThemeScreen = !(navController.currentDestination != null && navController.currentDestination!!.id == R.id.colorThemeFragment)
        val isNotOnSettingsScreen = !(navController.currentDestination != null && navController.currentDestination!!.id == R.id.settingsFragment)

        if (pm.isIgnoringBatteryOptimizations(packageName).not() && isNotOnColorThemeScreen && isNotOnSettingsScreen) {
            // The dialog is built after 500 ms and skipped if the activity has started finishing
            // by then.
            Handler(Looper.getMainLooper()).postDelayed({
                val builder = AlertDialog.Builder(this)
                builder.setTitle(this.getString(R.string.msg_battery_optimization_title))
                builder.setMessage(this.getString(R.string.msg_battery_optimization_message))
                builder.setPositiveButton(this.getString(R.string.msg_open_device_backup_pos_bu_string)) { _, _ ->
                    this.startActivity(Intent(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS))
                }
                builder.setNegativeButton(this.getString(R.string.msg_open_device_backup_neg_bu_string), null)
                // The neutral button stores an opt-out through the view model, while the negative
                // button only dismisses the dialog.
                builder.setNeutralButton(this.getString(R.string.msg_battery_optimization_neutral_button)) { _, _ ->
                    viewModel.setDoNotShowBatteryOptimizationCheckAgain()
                }
                if (!this.isFinishing()) builder.show()
            }, 500)
        }
    }

    private fun showNewRepetitionInfoForUpdatedApp() {
        // Shown at most once: the shown flag is set when the delayed dialog actually runs, not
        // when it is scheduled.
        if (viewModel.wasAppUpdated() && viewModel.wasNewRepetitionInfoShown().not()) {
            Handler(Looper.getMainLooper()).postDelayed({
                val builder = AlertDialog.Builder(this)
                builder.setTitle(this.getString(R.string.msg_info_title))
                builder.setMessage(this.getString(R.string.msg_new_repetition_per_task_info))
                builder.setPositiveButton("OK", null)
                builder.show()

                // Remember that the info was shown so that it will not be shown again:
                viewModel.setNewRepetitionInfoWasShown()
            }, 500)
        }
    }

    private fun showFullScreenIntentPermissionInfo() {
        // Show the full screen intent permission info only on devices with Android 14+:
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            // The shown flag is set right after the dialog is shown, whichever button is pressed,
            // so this info appears once.
            if (viewModel.shouldShowFullScreenIntentPermissionInfo()) {
                val builder = AlertDialog.Builder(this)
                builder.setTitle(this.getString(R.string.msg_info_title))
                builder.setMessage(this.getString(R.string.msg_no_full_screen_intent_permission_after_update))
                // Besides opening the device settings, confirming switches reminders to pop-up
                // mode through the view model.
                builder.setPositiveButton(this.getString(R.string.dialog_button_ok_string)) { _, _ ->
                    this.openFullScreenIntentDeviceSettings()
                    // Switch to pop-up reminders:
                    viewModel.enablePopUpReminder()
                }
                builder.setNegativeButton(getString(R.string.dialog_new_list_neg_bu_string), null)
                builder.show()
                viewModel.setFullScreenIntentPermissionWasShown()
            }
        }
    }


    // Public events for communicating with the activity:
    sealed class MainActivityPublicEvent {
        data object ProIsPurchased : MainActivityPublicEvent()
        data object ProIsNotPurchased : MainActivityPublicEvent()
        data class PurchaseProduct(val productId: String, val subBasePlanId: String? = null) : MainActivityPublicEvent()
        data object ShowProPurchaseInfo : MainActivityPublicEvent()
        data object HideProPurchaseInfo : MainActivityPublicEvent()
        data object ShowDonationSuccessMsg : MainActivityPublicEvent()
    }

    companion object {
        /**
         * A rendezvous Channel in the companion, so it is not tied to any one activity instance; a
         * send waits until a started activity's collector takes the event.
         */
        val mainActivityPublicChannel = Channel<MainActivityPublicEvent>()
        val mainActivityPublicEvent = mainActivityPublicChannel.receiveAsFlow()
    }
}
