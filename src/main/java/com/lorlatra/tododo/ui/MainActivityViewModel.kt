/*
 * Backs the main screen: it turns the to-do list table and the DataStore settings (dark mode,
 * current list id) into LiveData, and keeps one-time flags and settings in the private
 * SharedPreferences file "data.pr". Setup routines check a flag, do their work (seed filter lists,
 * schedule trash auto-delete work, migrate repetition settings to each task) and then write the
 * flag, so each runs once per install. Adding a list goes through onAddListUiEvent: name and icon
 * build up in _addListUiState, and SaveList creates the list, makes it current, and sends a
 * navigation event through the private channel. Several getters use runBlocking and block the
 * calling thread until the repository returns.
 */
package com.lorlatra.tododo.ui

import android.app.Application
import android.app.NotificationManager
import android.content.Context
import android.content.SharedPreferences
import android.os.Build
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import com.lorlatra.tododo.billing.BillingService
import com.lorlatra.tododo.data.SubtaskRepository
import com.lorlatra.tododo.data.TaskRepository
import com.lorlatra.tododo.data.ToDoListRepository
import com.lorlatra.tododo.data.entity.Task
import com.lorlatra.tododo.data.entity.ToDoList
import com.lorlatra.tododo.data.preferences.Filter
import com.lorlatra.tododo.data.preferences.datastore.PreferencesManager
import com.lorlatra.tododo.reminder.AlarmService
import com.lorlatra.tododo.repetition.FinishedTaskRepetitionUseCase
import com.lorlatra.tododo.ui.addeditlist.AddEditListUiEvent
import com.lorlatra.tododo.ui.addeditlist.AddEditListUiState
import com.lorlatra.tododo.util.Constants
import com.lorlatra.tododo.util.DateUtil
import com.lorlatra.tododo.util.ListIconProvider
import com.lorlatra.tododo.util.isFreshInstall
import com.lorlatra.tododo.worker.trash.TrashAutoDeleteWorker
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

class MainActivityViewModel(private val application: Application) : AndroidViewModel(application) {

    private val todolistRepository = ToDoListRepository(application)
    private val taskRepository = TaskRepository(application)
    private val subtaskRepository = SubtaskRepository(application)
    private val preferencesManager = PreferencesManager(application)
    /**
     * Every flag and setting this class reads or writes through SharedPreferences lives in this
     * one file, and BillingService is given the same instance.
     */
    private val sharedPref: SharedPreferences = application.getSharedPreferences("data.pr", Context.MODE_PRIVATE)
    val billingService = BillingService(application, sharedPref)
    private val workManager = WorkManager.getInstance(application)

    var darkMode = preferencesManager.darkModeFlow.asLiveData()
    val toDoLists = todolistRepository.getAllToDoLists().asLiveData()
    val currentListFlow = preferencesManager.currentListIdFlow.asLiveData()

    /**
     * The default rendezvous channel makes each send suspend until a collector takes the event,
     * and receiveAsFlow hands each event to only one collector.
     */
    private val _mainActivityPrivateChannel = Channel<MainActivityPrivateEvent>()
    val mainActivityPrivateEvent = _mainActivityPrivateChannel.receiveAsFlow()

    /**
     * Holds the name and icon of the list being added. It is reset to the default icon and an
     * empty name after a save or a ResetInput event.
     */
    private val _addListUiState = MutableStateFlow(AddEditListUiState())
    val addListUiState = _addListUiState.asStateFlow()


    /**
     * Runs on viewModelScope's default dispatcher and is cancelled if the ViewModel is cleared
     * first.
     */
    fun updateListItem(list: ToDoList) = viewModelScope.launch {
        todolistRepository.updateToDoList(list)
    }


    /**
     * runBlocking makes the id reach the preferences store before this returns. createNewList
     * relies on that before it sends the navigation event.
     */
    fun saveCurrentListId(currentListId: Int) = runBlocking {
        preferencesManager.updateCurrentListId(currentListId)
    }


    /**
     * Gives 0 when no theme has been saved yet.
     */
    fun readColorTheme() = sharedPref.getInt("colorTheme", 0)


    /**
     * Blocks the caller until the repository lookup finishes and passes its nullable result
     * through unchanged.
     */
    fun getTaskById(taskId: Int): Task? = runBlocking { taskRepository.getSingleTaskById(taskId) }


    fun deleteCopiedTasks() = viewModelScope.launch(Dispatchers.IO) {
        taskRepository.deleteAllTasksForCopy()
    }


    fun saveDarkModeInSharedPrefs(mode: Int) {
        val editor = sharedPref.edit()
        editor.putInt("darkMode", mode)
        editor.apply()
    }

    /**
     * Gives false until something has stored the key.
     */
    fun readProPurchaseStatus() = sharedPref.getBoolean("proPurchaseStatus", false)


    /**
     * Schedules the trash auto delete worker and saves its default option.
     * Only done if the value does not exist in sharedPref yet.
     */
    fun setInitialTrashAutoDeleteWorker() = viewModelScope.launch(Dispatchers.Default) {
        // Only the presence of the key is tested, so any stored value, whatever the user picked
        // later, stops a second scheduling.
        if (!sharedPref.contains("trashAutoDelete")) {
            val remindWorkRequest = OneTimeWorkRequestBuilder<TrashAutoDeleteWorker>()
                .setInitialDelay(DateUtil.calcNewDelay(4), TimeUnit.MILLISECONDS)
                .addTag("WORK_TRASH_AUTO_DELETE")
                .build()

            // With KEEP, pending work already queued under this unique name stays and this request
            // is dropped.
            workManager.enqueueUniqueWork(
                "WORK_TRASH_AUTO_DELETE",
                ExistingWorkPolicy.KEEP,
                remindWorkRequest)

            val editor = sharedPref.edit()
            // The key is written after enqueueing, so it both records the default option and marks
            // the scheduling as done.
            editor.putInt("trashAutoDelete", Constants.TRASH_AUTO_DEL_PREF_1_MONTH)
            editor.apply()
        }
    }

    fun createInitialFilterListEntriesAndApplyPrefs() = viewModelScope.launch(Dispatchers.IO) {
        if (!sharedPref.getBoolean("initialFiltersCreated", false)) {
            Filter.allFilters.forEach {
                todolistRepository.insertToDoList(ToDoList(null, it, 0, 0, false,
                    if (it == -6) 5 else 0, 0))
            }

            val editor = sharedPref.edit()
            editor.putBoolean("initialFiltersCreated", true)
            editor.putBoolean("filterAllTasksCreated", true)
            // commit writes synchronously, which is acceptable here because the coroutine runs on
            // the IO dispatcher.
            editor.commit()
        }

        // Covers installs whose initial filters were created before the all-tasks flag existed:
        // only the -6 entry is added.
        if (!sharedPref.getBoolean("filterAllTasksCreated", false)) {
            createAllTasksFilter()

            val editor = sharedPref.edit()
            editor.putBoolean("filterAllTasksCreated", true)
            editor.commit()
        }
    }


    private suspend fun createAllTasksFilter() {
        // Uses the same arguments the seeding loop gives entry -6.
        todolistRepository.insertToDoList(ToDoList(null, -6, 0, 0, false, 5, 0))
    }


    fun setDoNotShowBatteryOptimizationCheckAgain() {
        val editor = sharedPref.edit()
        editor.putBoolean("doNotShowBatteryOptimizationCheck", true)
        editor.apply()
    }


    private fun doNotShowBatteryOptimizationCheckAgain() = sharedPref.getBoolean("doNotShowBatteryOptimizationCheck", false)


    fun startBatteryOptimizationCheck() = viewModelScope.launch {
        if (doNotShowBatteryOptimizationCheckAgain()) return@launch
        // The prompt is only requested once at least one list exists. With no lists, nothing is
        // sent.
        if (todolistRepository.getAllToDoListsAsListByOrderId().isNotEmpty()) {
            _mainActivityPrivateChannel.send(MainActivityPrivateEvent.CheckBatteryOptimization)
        }
    }


    /**
     * Only the key's presence counts; its stored value is ignored.
     */
    fun wasAppUpdated(): Boolean = sharedPref.contains("oldDueDateRepeatConverted")


    fun wasNewRepetitionInfoShown() = sharedPref.getBoolean("wasNewRepetitionPerTaskInfoShown", false)

    fun setNewRepetitionInfoWasShown() {
        val editor = sharedPref.edit()
        editor.putBoolean("wasNewRepetitionPerTaskInfoShown", true)
        editor.apply()
    }

    fun migrateNewRepetitionPerTask() = viewModelScope.launch(Dispatchers.IO) {
        // The migrated flag is written only after the loop, so if the coroutine stops midway, the
        // whole migration runs again on the next call.
        if (sharedPref.getBoolean("newRepetitionPerTaskMigrated", false)) return@launch

        val repeatWhenDone = sharedPref.getBoolean("repeatWhenDone", false)
        val useNewRepeatDateStartWhenDone = sharedPref.getBoolean("useNewRepeatDateStartWhenDone", false)
        // A missing key reads as 1, which gives resetSubtasksOnRepetition false. Values 2 and 3 both give
        // true.
        val resetTasks = sharedPref.getInt("resetRepTasks", 1)
        val selfReminders = sharedPref.getInt("keepNotDoneRepeatForReminder", 0)
        // Example: repeatWhenDone false gives repeatIfUnfinished true and keepNotDoneRepeat false
        // whatever selfReminders holds. If repeatWhenDone is true and selfReminders is 3, both
        // values flip.
        val keepNotDoneRepeat = repeatWhenDone && selfReminders == 3

        val alarmService = AlarmService(application.applicationContext)
        val ftruc = FinishedTaskRepetitionUseCase(taskRepository, subtaskRepository, alarmService)
        // Every task with a repetition gets the same four global settings copied into its own
        // fields.
        for (oldTask in taskRepository.getAllTasksWithRepeat()) {
            var task = oldTask.copy(
                repeatIfUnfinished = !repeatWhenDone,
                repetitionDateBasedOnFinishingDate = useNewRepeatDateStartWhenDone,
                dailyReminderRepetitionIfUnfinished = keepNotDoneRepeat,
                resetSubtasksOnRepetition = (resetTasks == 2 || resetTasks == 3)
            )
            // Only completed tasks go through the use case before saving. immediateDbUpdate is
            // false, since updateTask below saves each of them.
            if (oldTask.completed) {
                task = ftruc.invoke(task = task, immediateDbUpdate = false)
            }
            taskRepository.updateTask(task)
        }

        val editor = sharedPref.edit()
        editor.putBoolean("newRepetitionPerTaskMigrated", true)
        editor.apply()
    }


    /**
     * Shows the info only if it wasn't shown yet, the full screen intent permission is missing,
     * the app isn't freshly installed and pop-up reminders aren't disabled.
     */
    fun shouldShowFullScreenIntentPermissionInfo(): Boolean {
        val notificationManager = application.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        // Below API 34 the permission counts as granted, so the method always returns false there.
        val permissionAllowed = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            notificationManager.canUseFullScreenIntent()
        } else true

        // A missing popUpReminder key counts as enabled, so only an explicit false suppresses the
        // info. Example: key absent, info not shown, permission denied, not a fresh install gives
        // true.
        val popUpReminderExists = sharedPref.contains("popUpReminder")
        return !wasFullScreenIntentPermissionInfoShown() && !permissionAllowed && !application.isFreshInstall()
                && (!popUpReminderExists || sharedPref.getBoolean("popUpReminder", false))
    }

    private fun wasFullScreenIntentPermissionInfoShown() =
        sharedPref.getBoolean("wasFullScreenIntentPermissionInfoShown", false)

    fun setFullScreenIntentPermissionWasShown() {
        val editor = sharedPref.edit()
        editor.putBoolean("wasFullScreenIntentPermissionInfoShown", true)
        editor.apply()
    }

    fun enablePopUpReminder() {
        val editor = sharedPref.edit()
        editor.putBoolean("popUpReminder", true)
        editor.apply()
    }


    private suspend fun createNewList(listName: String, iconId: Int) {
        // Takes the last element of the query result. An empty table gives 0, so the first list
        // gets menu item id 1.
        val maxMenuItemId = todolistRepository.getToDoListWithMaxMenuItemIdAsList().run {
            if (isEmpty()) 0 else last().listMenuItemId
        }

        val newMaxMenuItemId = maxMenuItemId + 1
        val maxOrderId = todolistRepository.getToDoListWithMaxOrderIdAsList().run {
            if (isEmpty()) 0 else last().orderId
        }

        // Example: a max menu item id of 7 and a max order id of 3 give a new list with id 8 and
        // order 4.
        val newToDoList = ToDoList(listName, newMaxMenuItemId, maxOrderId + 1, iconId)
        todolistRepository.insertToDoList(newToDoList)

        // The new menu item id becomes the current list id before navigation, so the task screen
        // opens on the new list.
        saveCurrentListId(newMaxMenuItemId)
        _mainActivityPrivateChannel.send(MainActivityPrivateEvent.NavigateToTaskFragment)
    }


    /**
     * Blocks the calling thread until the query returns.
     */
    fun getListWithMaxMenuItemId(): List<ToDoList> {
        return runBlocking { todolistRepository.getToDoListWithMaxMenuItemIdAsList() }
    }


    fun onAddListUiEvent(event: AddEditListUiEvent) {
        when(event) {
            is AddEditListUiEvent.IconChanged -> {
                _addListUiState.update { it.copy(selectedIcon = event.icon) }
            }
            is AddEditListUiEvent.ListNameUpdated -> {
                _addListUiState.update { it.copy(listName = event.name) }
            }
            // Name and icon are read from the state when the coroutine runs. The reset waits for
            // createNewList, including the channel send, which suspends until the activity takes
            // the event.
            AddEditListUiEvent.SaveList -> {
                viewModelScope.launch {
                    val listName = addListUiState.value.listName
                    val iconId = addListUiState.value.selectedIcon.id
                    createNewList(listName, iconId)
                    _addListUiState.update { it.copy(selectedIcon = ListIconProvider.ICON_DEFAULT, listName = "") }
                }
            }
            AddEditListUiEvent.ResetInput -> {
                _addListUiState.update { it.copy(selectedIcon = ListIconProvider.ICON_DEFAULT, listName = "") }
            }
        }
    }


    override fun onCleared() {
        super.onCleared()
        // Close the billing connection when the ViewModel is cleared.
        billingService.endConnection()
    }

}
