/*
 * Backs the task list screen. It reads the current list id and settings from the preferences store
 * and turns them into the current list and a task stream, which the screen observes as LiveData.
 * User actions write through the task, subtask, list and widget repositories in viewModelScope,
 * then usually send a TasksEvent through a channel that the screen collects, most often ending
 * with UpdateAppWidget. Several plain fields (currentListId, sortOrder, currentToDoList,
 * taskWithSubtasksList and the settings values) are not assigned by the flows in this class, yet
 * the delete, reorder, paste and share actions read them when called. Reminders follow task state
 * through AlarmService: they are cancelled on delete and armed again on undo or paste when the
 * reminder lies in the future.
 */
package com.lorlatra.tododo.ui.tasks

import android.app.Application
import android.app.NotificationManager
import android.content.Context
import android.content.SharedPreferences
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.asFlow
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import androidx.work.WorkManager
import com.lorlatra.tododo.data.AppWidgetRepository
import com.lorlatra.tododo.data.SubtaskRepository
import com.lorlatra.tododo.data.TaskRepository
import com.lorlatra.tododo.data.ToDoListRepository
import com.lorlatra.tododo.data.attachedfiles.FileAttachmentManager
import com.lorlatra.tododo.data.attachedfiles.NotEnoughSpaceException
import com.lorlatra.tododo.data.attachedfiles.model.AttachedFile
import com.lorlatra.tododo.data.entity.Subtask
import com.lorlatra.tododo.data.entity.Task
import com.lorlatra.tododo.data.entity.ToDoList
import com.lorlatra.tododo.data.entity.toTask
import com.lorlatra.tododo.data.model.TaskWithSubtasks
import com.lorlatra.tododo.data.preferences.datastore.PreferencesManager
import com.lorlatra.tododo.reminder.AlarmService
import com.lorlatra.tododo.repetition.FinishedTaskRepetitionUseCase
import com.lorlatra.tododo.repetition.setRepetitionWorkIfNotExisting
import com.lorlatra.tododo.shareastext.shareTaskListAsText
import com.lorlatra.tododo.ui.addeditlist.AddEditListUiEvent
import com.lorlatra.tododo.ui.addeditlist.AddEditListUiState
import com.lorlatra.tododo.util.DateUtil
import com.lorlatra.tododo.util.ListIconProvider
import com.lorlatra.tododo.util.isEmptyJsonArray
import com.lorlatra.tododo.util.jsonconverter.JsonConverter
import java.time.LocalDate
import java.time.LocalDateTime
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.transformLatest
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * Takes a SavedStateHandle so the search query is restored after the process is recreated; every
 * collaborator below is built directly from the application.
 */
class TasksViewModel(
    application: Application,
    state: SavedStateHandle,

) : AndroidViewModel(application) {

    /**
     * Internal so code elsewhere in the same module can reach these repositories.
     */
    internal val taskRepository: TaskRepository = TaskRepository(application)
    internal val subtaskRepository: SubtaskRepository = SubtaskRepository(application)
    internal val todoListRepository: ToDoListRepository = ToDoListRepository(application)
    private val widgetRepository: AppWidgetRepository = AppWidgetRepository(application)
    private val preferencesManager: PreferencesManager = PreferencesManager(application)
    /**
     * Plain settings stored under the keys colorTheme, proPurchaseStatus,
     * deleteCompletedExcludeRepeated, quickAddTasks, immediateRepetition and daysUntilDue; the
     * read methods look them up on every call rather than caching them, except
     * immediateRepetition.
     */
    private val sharedPref: SharedPreferences =
        application.getSharedPreferences("data.pr", Context.MODE_PRIVATE)
    private val alarmService: AlarmService = AlarmService(application)
    private val workManager: WorkManager = WorkManager.getInstance(application)
    /**
     * Used only to clear a shown notification whose id equals the task id when that task is
     * checked.
     */
    private val notificationManager: NotificationManager =
        application.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    private val fileAttachmentManager: FileAttachmentManager =
        FileAttachmentManager(application.applicationContext)

    internal val getTasksUseCase: GetTasksUseCase = GetTasksUseCase(taskRepository)
    private val finishedTaskRepetitionUseCase: FinishedTaskRepetitionUseCase =
        FinishedTaskRepetitionUseCase(taskRepository, subtaskRepository, alarmService)

    /**
     * Not assigned anywhere in this class; the stored counter is reset to 0 by
     * onInAppReviewFinished.
     */
    var reviewCounter: Int = 0

    /**
     * Defaults to true and changes only when readImmediateRepetitionSettings runs, so checking a
     * repeating task uses the value from the last such call.
     */
    private var immediateRepetition = true


    /**
     * Compared in onSortOrderSelected to detect a move into or out of sort order 5; no method in
     * this class assigns it.
     */
    var sortOrder: Int = 0
    var sortOrderSwitchedFromOrToSortByList = false

    /**
     * Positive ids are real lists and negative ids are smart lists. The delete, paste, quick add
     * and reorder actions read it at call time to choose the query or order column, so it must
     * match the list on screen.
     */
    var currentListId: Int = 1

    /**
     * Snapshot of the visible tasks in display order, used by reorder, uncheck all and share. Only
     * reorderTasks writes to it here.
     */
    var taskWithSubtasksList = mutableListOf<TaskWithSubtasks>()

    /**
     * Stored under the key "searchQuery" with "" as default; each new value re-runs the task query
     * through tasksFlow.
     */
    val searchQuery = state.getLiveData("searchQuery", "")

    private val preferencesFlow = preferencesManager.preferencesFlow


    var allTodoLists: List<ToDoList> = emptyList()
    val currentListIdFlow = preferencesManager.currentListIdFlow
    /**
     * transformLatest cancels the lookup for the previous id when a new id arrives, so a slow
     * lookup for an old list cannot emit after the newer list.
     */
    val currentListFLow = currentListIdFlow.transformLatest { listId ->
        emitCurrentToDoList(this, listId)
    }
    val currentList = currentListFLow.asLiveData()

    /**
     * Read once with first() after a list is deleted, to pick the list to switch to.
     */
    private val toDoListsFlow = todoListRepository.getAllToDoLists()


    /**
     * SaveList, onSortOrderSelected and onHideCompletedClick copy this with !!, so it must be set
     * through setCurrentToDoList first; a null value makes those launched coroutines fail with
     * NullPointerException.
     */
    internal var currentToDoList: ToDoList? = null

    fun getCurrentToDoList(): ToDoList? {
        return currentToDoList
    }

    fun setCurrentToDoList(list: ToDoList?) {
        currentToDoList = list
    }

    /**
     * Null until set; onDeleteEntireListClick sets it from the list it switches to, so the menu
     * shows that list's hide-completed state.
     */
    internal var hideCompletedForOptionsMenu: Boolean? = null

    fun getHideCompletedForOptionsMenu(): Boolean? {
        return hideCompletedForOptionsMenu
    }

    fun setHideCompletedForOptionsMenu(value: Boolean?) {
        hideCompletedForOptionsMenu = value
    }

    /**
     * Passed to the this-week queries (-2) when completed tasks are found or deleted; 0 until set.
     */
    internal var firstDayOfWeek = 0

    fun getFirstDayOfWeek(): Int {
        return firstDayOfWeek
    }

    fun setFirstDayOfWeek(firstDayofWeek: Int) {
        this.firstDayOfWeek = firstDayofWeek
    }

    /**
     * Holds 1 until set. The init block collects swipeDueTodayFlow into a collector that receives
     * this view model.
     */
    internal var swipeDueTodaySettings = 1

    fun getSwipeDueTodaySettings(): Int {
        return swipeDueTodaySettings
    }

    fun setSwipeDueTodaySettings(value: Int) {
        swipeDueTodaySettings = value
    }


    /**
     * This is evaluated once, when the view model is created. Deletion dates take the moment of
     * deletion instead.
     */
    val dateTodayFirstWithTimeSecondNoTime = DateUtil.getDateOfTodayWithAndWithoutTime()

    /**
     * A default Channel has no buffer, so each send suspends until the screen receives it;
     * receiveAsFlow hands each event to a single collector, once.
     */
    internal val tasksEventChannel = Channel<TasksEvent>()
    val tasksEvent = tasksEventChannel.receiveAsFlow()

    /**
     * Holds the icon and name being edited in the list dialog, apart from the stored list until
     * SaveList writes them.
     */
    private val _editListUiState =
        MutableStateFlow(
            AddEditListUiState()
        )
    val editListUiState: StateFlow<AddEditListUiState> = _editListUiState.asStateFlow()

    /**
     * Turns the stored icon id into an icon through ListIconProvider and replaces both fields in
     * one atomic update.
     */
    fun updateEditListUiState(iconId: Int, listName: String) {
        _editListUiState.update { state ->
            state.copy(
                selectedIcon = ListIconProvider.getListIconByIconId(iconId),
                listName = listName
            )
        }

    }

    fun onEditListUiEvent(event: AddEditListUiEvent) {
        when (event) {

            is AddEditListUiEvent.IconChanged -> {
                _editListUiState.update { state ->
                    state.copy(
                        selectedIcon = event.icon
                    )
                }

            }

            // Without a current list the dialog falls back to ICON_DEFAULT and an empty name.
            AddEditListUiEvent.ResetInput -> {
                val iconId = currentToDoList?.iconId ?: ListIconProvider.ICON_DEFAULT.id
                val listName = currentToDoList?.listName ?: ""

                updateEditListUiState(iconId, listName)


            }

            AddEditListUiEvent.SaveList -> {
                viewModelScope.launch {
                    // Copies the current list so fields other than name and icon, such as sort
                    // order and hideCompleted, keep their stored values.
                    val currentToDoList = currentToDoList!!.copy(
                        listName = editListUiState.value.listName,
                        iconId = editListUiState.value.selectedIcon.id
                    )
                    todoListRepository.updateToDoList(currentToDoList)
                    tasksEventChannel.send(TasksEvent.UpdateAppWidget)
                }

            }

            is AddEditListUiEvent.ListNameUpdated -> {
                _editListUiState.update { state ->
                    state.copy(
                        listName = event.name
                    )
                }

            }
        }
    }


    /**
     * Both collectors run for the lifetime of viewModelScope and stop when the view model is
     * cleared.
     */
    init {
        viewModelScope.launch {
            preferencesManager.reviewCounterFlow.collect(ReviewCounterCollector(this@TasksViewModel))
        }

        viewModelScope.launch {
            preferencesManager.swipeDueTodayFlow.collect(SwipeDueTodaySettingsCollector(this@TasksViewModel))
        }
    }

    // Sort order 5 sorts by list
    fun onSortOrderSelected(newSortOrder: Int) = viewModelScope.launch {
        // The flag is set when the order moves into or out of sort-by-list (5) and is never
        // cleared here. It compares against sortOrder, which the fragment's current-list observer
        // overwrites from the list, so it sees the last order emitted, not the last one selected.
        if ((sortOrder != 5 && newSortOrder == 5) || (sortOrder == 5 && newSortOrder != 5)) {
            sortOrderSwitchedFromOrToSortByList = true
        }

        // Only the stored list row changes; the sortOrder field keeps its old value.
        val currentToDoList = currentToDoList!!.copy(tasksSortOrder = newSortOrder)
        todoListRepository.updateToDoList(currentToDoList)
        tasksEventChannel.send(TasksEvent.UpdateAppWidget)

    }

    fun onHideCompletedClick(hideCompleted: Boolean) = viewModelScope.launch {
        val currentToDoList = currentToDoList!!.copy(hideCompleted = hideCompleted)
        todoListRepository.updateToDoList(currentToDoList)
        tasksEventChannel.send(TasksEvent.UpdateAppWidget)

    }

    fun onTaskSelected(task: Task) = viewModelScope.launch {
        tasksEventChannel.send(TasksEvent.NavigateToEditTaskScreen(task))
    }

    fun onTaskCheckedChanged(task: Task, isChecked: Boolean) = viewModelScope.launch {
        suspend fun checkTask() {
            // Repetition applies only when the setting is on, the task repeats (repetitionMode not
            // 0) and it is being checked. Unchecking, or any task with mode 0, takes the else
            // branch and only stores the completed flag.
            if (immediateRepetition && task.repetitionMode != 0 && isChecked) {
                // Captured before the repetition use case runs, so the undo message can write
                // these subtasks back as they were.
                val completedSubtasks =
                    subtaskRepository.getAllCompletedSubtasksByTaskIdAsList(task.id)
                finishedTaskRepetitionUseCase(task)
                // The event carries the task as it was before the check, which
                // onUndoImmediateRepeatClick writes back.
                tasksEventChannel.send(
                    TasksEvent.ShowUndoRepeatMessage(
                        task = task,
                        completedSubtasks = completedSubtasks
                    )
                )
            } else {
                taskRepository.updateTask(task.copy(completed = isChecked))
            }

        }

        checkTask()
        if (isChecked) {
            // Only checking clears the notification; unchecking leaves notifications alone.
            notificationManager.cancel(task.id)

        }

        tasksEventChannel.send(TasksEvent.UpdateAppWidget)

    }

    fun onSubtaskCheckedChanged(subtask: Subtask, isChecked: Boolean) = viewModelScope.launch {
        subtaskRepository.updateSubtask(subtask.copy(completed = isChecked))
        tasksEventChannel.send(TasksEvent.UpdateAppWidget)

    }

    fun onDeleteTask(task: Task) = viewModelScope.launch {
        // Marks the task deleted instead of removing the row, so onUndoDeleteClick can clear the
        // flag; the alarm is cancelled first.
        cancelReminder(task)
        taskRepository.setDeletedStatusOfTask(
            task.id,
            true,
            DateUtil.getDateOfTodayWithAndWithoutTime().first
        )
        tasksEventChannel.send(TasksEvent.UpdateAppWidget)
        // Sent after the widget update, so the screen offers undo only once the delete is stored.
        tasksEventChannel.send(
            TasksEvent.ShowUndoDeleteTaskMessage(task)
        )
    }

    fun onSetTaskDueDateToToday(task: Task) = viewModelScope.launch {
        setTaskDueDateToToday(task)
    }

    fun onUndoDeleteClick(task: Task) = viewModelScope.launch {

        // Clears the deleted flag and its date, then arms the alarm again only if the reminder is
        // still in the future.
        taskRepository.setDeletedStatusOfTask(task.id, false, null)
        setReminder(task)
        tasksEventChannel.send(TasksEvent.UpdateAppWidget)

    }

    fun onUndoImmediateRepeatClick(task: Task, completedSubtasks: List<Subtask>) =
        viewModelScope.launch {
            // Writes back the pre-check task over whatever the repetition use case stored, then
            // restores each captured subtask row.
            taskRepository.updateTask(task)
            setReminder(task)
            completedSubtasks.forEach { completedSubtask ->
                subtaskRepository.updateSubtask(completedSubtask)

            }
            tasksEventChannel.send(TasksEvent.UpdateAppWidget)

        }

    fun onUndoSwipeDueTodayClick(oldTask: Task) = viewModelScope.launch {
        // Only the task row is restored; alarms are not touched.
        taskRepository.updateTask(oldTask)
        tasksEventChannel.send(TasksEvent.UpdateAppWidget)

    }

    fun onAddNewTaskClick() = viewModelScope.launch {
        tasksEventChannel.send(TasksEvent.NavigateToAddTaskScreen)
    }

    fun onAddEditResult(result: Int) = viewModelScope.launch {
        tasksEventChannel.send(TasksEvent.ShowTaskSavedConfirmationMessage(result))
    }

    // Negative list ids are the smart lists: -1 today, -2 this week, -3 important,
    // -4 overdue, -5 upcoming, -6 all
    fun onDeleteAllCompletedClick(excludeRepeatedTasks: Boolean) = viewModelScope.launch {

        // Stored first so readDeleteCompletedExcludeRepeated offers the same choice next time.
        saveDeleteCompletedExcludeRepeated(excludeRepeatedTasks)
        val listId = currentListId
        val currentTasks = getCurrentCompletedTasks(listId)

        // Alarms are cancelled before the tasks are marked deleted, using the same smart-list
        // branching as the delete below.
        cancelCompletedTaskReminder(currentTasks)


        // The first element of the pair serves as the deletion date stamped on every task deleted
        // here.
        val dateToday = DateUtil.getDateOfTodayWithAndWithoutTime().first



        if (currentListId == -6) {
            taskRepository.setDeletedStatusAllCompletedTasks(
                excludeRepeatedTasks, true,
                dateToday
            )
        } else if (currentListId == -2) {
            taskRepository.setDeletedStatusCompletedTasksOfThisWeek(
                excludeRepeatedTasks, firstDayOfWeek,
                true,
                dateToday
            )
        } else if (currentListId == -1) {
            taskRepository.setDeletedStatusCompletedTasksOfToday(
                excludeRepeatedTasks, true,
                dateToday
            )
        } else if (currentListId == -4) {
            // Overdue passes dateToday twice: once as the cutoff for overdue and once as the
            // deletion date.
            taskRepository.setDeletedStatusCompletedOverdueTasks(
                excludeRepeatedTasks, dateToday, true, dateToday
            )

        } else if (currentListId == -5) {
            taskRepository.setDeletedStatusCompletedUpcomingTasks(
                excludeRepeatedTasks, true,
                dateToday
            )
        } else if (currentListId == -3) {
            taskRepository.setDeletedStatusCompletedImportantTasks(
                excludeRepeatedTasks, true,
                dateToday
            )
        } else {
            // Any other id is treated as a real list.
            taskRepository.setDeletedStatusCompletedTasks(
                currentListId, excludeRepeatedTasks,
                true,
                dateToday
            )
        }
        tasksEventChannel.send(TasksEvent.UpdateAppWidget)

    }

    /**
     * Mirrors the branches in onDeleteAllCompletedClick. For -6 there is no dedicated query, so
     * all tasks are loaded and filtered in memory to completed, not-deleted ones.
     */
    private suspend fun getCurrentCompletedTasks(listId: Int): List<Task> {
        return if (listId == -2) {
            taskRepository.getAllCompletedTasksOfThisWeek(firstDayOfWeek)

        } else if (listId == -1) {
            taskRepository.getAllCompletedTasksOfToday()

        } else if (listId == -4) {
            taskRepository.getAllCompletedOverdueTasks()

        } else if (listId == -5) {
            taskRepository.getAllCompletedUpcomingTasks()

        } else if (listId == -3) {
            taskRepository.getAllCompletedImportantTasks()

        } else if (listId == -6) {
            taskRepository.getAllTasksAsList().filter { it.completed && !it.deleted }

        } else {
            taskRepository.getAllCompetedTasksByListId(listId)

        }
    }

    /**
     * Order: show loading, cancel alarms and delete subtasks of every task in the list (deleted
     * ones included), delete the list row, switch to another list, repoint widgets, delete tasks
     * and attached files, hide loading.
     */
    fun onDeleteEntireListClick() = viewModelScope.launch {
        tasksEventChannel.send(TasksEvent.ShowLoadingDialog)
        val listId = currentListId

        // Includes tasks already marked deleted, so their alarms and subtasks go too.
        val tasksOfList =

            taskRepository.getAllTasksWithDeletedTasksByListIdAsList(
                listId
            )


        tasksOfList.forEach { taskOfList ->
            cancelReminder(taskOfList)
            subtaskRepository.deleteSubtasksByTaskId(taskOfList.id)
        }

        todoListRepository.deleteListbyId(listId)


        // Read after the list row is deleted. With no lists left the current id is saved as 0;
        // otherwise it becomes the listMenuItemId of the last list the flow returns. Each first()
        // call queries again.
        if (toDoListsFlow.first().isEmpty()) {
            saveNewListId(0)

        } else {
            val newListId = toDoListsFlow.first().last().listMenuItemId
            val newList = todoListRepository.getSingleToDoListById(newListId)
            setHideCompletedForOptionsMenu(newList?.hideCompleted)
            saveNewListId(newListId)

        }


        // Widgets that showed the deleted list are kept but pointed to list id 0.
        val allAppWidgetIds = widgetRepository.getAllAppWidgetsByListId(listId)

        for (index in allAppWidgetIds.indices) {
            val appWidget = allAppWidgetIds[index]
            val newAppWidget = appWidget.copy(listId = 0)
            widgetRepository.updateWidget(newAppWidget)

        }

        taskRepository.deleteTasksByListId(listId)

        fileAttachmentManager.deleteAllAttachedFilesOfList(listId)

        tasksEventChannel.send(TasksEvent.HideLoadingDialog)
        tasksEventChannel.send(TasksEvent.UpdateAppWidget)


    }

    private suspend fun saveNewListId(newListId: Int) {
        preferencesManager.updateCurrentListId(newListId)

    }

    /**
     * Tasks without a reminderDate, or not completed, are skipped.
     */
    private fun cancelCompletedTaskReminder(
        currentTasks: List<Task>
    ) {

        currentTasks.forEach { task ->
            val reminderDate = task.reminderDate
            val isCompleted = task.completed
            if (reminderDate != null && isCompleted) {
                // An alarm is keyed by task id plus action, so both the plain and the snooze alarm
                // must be cancelled.
                alarmService.cancelAlarm(task.id, "NO_ACTION")
                alarmService.cancelAlarm(task.id, "ACTION_RECEIVE_SNOOZE")


            }


        }
    }

    /**
     * The reminder must be strictly after now; for example a 09:00 reminder undone at 10:00 arms
     * no alarm.
     */
    private fun setReminder(task: Task) {
        val dateTimeNow = LocalDateTime.now()
        if (task.reminderDate != null && task.reminderDate.isAfter(
                dateTimeNow

            )
        ) {
            alarmService.setExactAlarm(
                alarmDateWithTime = task.reminderDate,
                requestCode = task.id,
                taskName = task.name,
                listId = task.listId
            )
        }
    }

    private fun cancelReminder(task: Task) {

        // Cancels both action variants, as in cancelCompletedTaskReminder; tasks without a
        // reminder need nothing.
        if (task.reminderDate != null) {
            alarmService.cancelAlarm(task.id, "NO_ACTION")
            alarmService.cancelAlarm(task.id, "ACTION_RECEIVE_SNOOZE")

        }
    }

    /**
     * Any change to the query, filter preferences, current list or any subtask re-runs the task
     * query. transformLatest drops the previous query's results.
     */
    private val tasksFlow = combine(
        searchQuery.asFlow(),
        preferencesFlow,
        currentListFLow,
        subtaskRepository.getAllSubtasks(),
        ::combineTaskQuery
    ).transformLatest { emitTasks(this, it) }

    fun onInAppReviewFinished() = viewModelScope.launch {
        preferencesManager.updateReviewCounter(0)
    }

    /**
     * Works on the snapshot list only. Each completed task has its completed subtasks unchecked
     * and is stored with completed false and subtasksCompleted 0; subtasks of open tasks are left
     * as they are.
     */
    fun onUnCheckALlTasksClick() = viewModelScope.launch {
        taskWithSubtasksList.forEach { taskWithSubtasks ->

            if (taskWithSubtasks.task.completed) {
                taskWithSubtasks.subtasks.forEach { allSubtasks ->
                    if (allSubtasks.completed) {

                        subtaskRepository.updateSubtask(allSubtasks.copy(completed = false))
                    }
                }

                taskRepository.updateTask(
                    taskWithSubtasks.task.copy(completed = false, subtasksCompleted = 0)
                )
            }

        }
        tasksEventChannel.send(TasksEvent.UpdateAppWidget)

    }

    /**
     * Each call launches its own coroutine, so callers do not wait for the write to finish.
     */
    private fun updateTaskItem(task: Task) = viewModelScope.launch {
        taskRepository.updateTask(task)
    }

    /**
     * Defaults to false when the key has never been written.
     */
    fun isProPurchased(): Boolean {

        return sharedPref.getBoolean("proPurchaseStatus", false)
    }

    fun onPasteCopiedTasksClick() = viewModelScope.launch {
        val copiedTasksAsList = taskRepository.getAllCopiedTasksAsList()
        if (copiedTasksAsList.isEmpty()) {
            tasksEventChannel.send(TasksEvent.ShowNoCopiedTasksMsg)
        } else {
            tasksEventChannel.send(TasksEvent.ShowLoadingDialog)
            val dateTimeNow = LocalDateTime.now()
            var includedTasksWithRepetition = false
            for (copiedTask in copiedTasksAsList) {

                // Copied subtasks are stored under the id of the task they were copied from, not
                // under the copied task's own id.
                val copiedSubtasksOfCopiedTask =
                    subtaskRepository.getCopiedSubtasksByTaskIdAsList(copiedTask.idOfOriginalTask)


                // Queried on every pass, so pasted tasks receive consecutive order ids as each
                // insert raises the maximum; for example a maximum of 4 and three pasted tasks
                // give 5, 6 and 7.
                val maxOrderTaskOfList = taskRepository.getTaskWithMaxOrderIdByListId(currentListId)

                val maxOrderId = maxOrderTaskOfList?.orderId ?: 0
                val orderId = maxOrderId + 1
                includedTasksWithRepetition =
                    includedTasksWithRepetition || copiedTask.repetitionMode != 0
                val attachedFilesOfCopiedTask = mutableListOf<AttachedFile>()

                // Each file is copied into storage for the current list. A file that fails is left
                // out. NotEnoughSpaceException also sends a message, once per failing file, while
                // other failures drop the file without a message.
                if (!copiedTask.attachedFiles.isEmptyJsonArray()) {
                    val attachedFiles =
                        JsonConverter.convertJsonToAttachedFilesArray(copiedTask.attachedFiles)

                    attachedFiles.forEach { attachedFile ->
                        try {

                            val copiedFile = fileAttachmentManager.copyFileToInternalStorage(
                                attachedFile.absolutePath, currentListId
                            )

                            if (copiedFile != null) {
                                attachedFilesOfCopiedTask.add(
                                    AttachedFile(
                                        absolutePath = copiedFile.absolutePath,
                                        name = copiedFile.name
                                    )
                                )
                            }

                        } catch (e: Throwable) {
                            if (e is NotEnoughSpaceException) {
                                tasksEventChannel.send(TasksEvent.ShowNotEnoughSpaceForAttachmentMsg)
                            }
                        }
                    }


                }

                // The attachment count passed is the number of files actually copied, not the
                // number on the copied task.
                val task = copiedTask.toTask(
                    currentListId,
                    orderId,
                    JsonConverter.convertAttachedFilesToJson(ArrayList(attachedFilesOfCopiedTask)),
                    attachedFilesOfCopiedTask.size
                )

                // The new row id becomes the taskId of the new subtasks and the request code of
                // the alarm.
                val newTaskIdOfCopiedTask = taskRepository.insertTask(task).toInt()

                for (copiedSubtask in copiedSubtasksOfCopiedTask) {
                    val subtask = Subtask(
                        name = copiedSubtask.name,
                        completed = copiedSubtask.completed,
                        orderId = copiedSubtask.orderId,
                        taskId = newTaskIdOfCopiedTask
                    )
                    subtaskRepository.insertSubtask(subtask)

                }


                if (copiedTask.reminderDate != null && copiedTask.reminderDate.isAfter(
                        dateTimeNow
                    )
                ) {
                    alarmService.setExactAlarm(
                        alarmDateWithTime = copiedTask.reminderDate,
                        requestCode = newTaskIdOfCopiedTask,
                        taskName = copiedTask.name,
                        listId = currentListId
                    )
                }


            }

            // Repetition work is scheduled once after the loop, if any pasted task repeats.
            if (includedTasksWithRepetition) {
                workManager.setRepetitionWorkIfNotExisting()
            }
            tasksEventChannel.send(TasksEvent.HideLoadingDialog)
            // The count is the number of copied tasks, including those whose files failed to copy.
            tasksEventChannel.send(TasksEvent.ShowTasksPastedMsg(copiedTasksAsList.size))
            tasksEventChannel.send(TasksEvent.UpdateAppWidget)


        }


    }

    val tasks = tasksFlow.asLiveData()

    /**
     * Takes the order from taskWithSubtasksList as it stands, so that list must already hold the
     * new arrangement. Positions are 1-based and go to the order column of the current list; for
     * example, in Today (-1) the third item gets orderIdToday = 3 and its other order columns keep
     * their values.
     */
    fun reorderTasks(): MutableList<TaskWithSubtasks> {
        val reorderedList = mutableListOf<TaskWithSubtasks>()

        var index = 0

        for (taskItem in taskWithSubtasksList) {
            val task = taskItem.task
            index += 1
            val newTask: Task = when (currentListId) {
                -1 -> {
                    task.copy(orderIdToday = index)

                }

                -2 -> {
                    task.copy(orderIdThisWeek = index)

                }

                -6 -> {
                    task.copy(orderIdAll = index)
                }

                -3 -> {
                    task.copy(orderIdPriority = index)
                }

                -5 -> {
                    task.copy(orderIdUpcoming = index)
                }

                -4 -> {
                    task.copy(orderIdOverdue = index)


                }

                else -> {
                    task.copy(orderId = index)


                }
            }


            val taskWithSubtasks = taskItem.copy(task = newTask)
            reorderedList += taskWithSubtasks

            // Each write runs in its own launch, so the returned list may be ahead of the
            // database.
            updateTaskItem(taskWithSubtasks.task)

        }
        // The snapshot is replaced with the renumbered copies so later reorders start from the new
        // ids.
        taskWithSubtasksList.clear()
        taskWithSubtasksList.addAll(reorderedList)

        return reorderedList


    }

    /**
     * Shares tasks and their flattened subtasks from the snapshot, so only what the screen last
     * held is included.
     */
    fun onShareAsTextClick() = viewModelScope.launch {
        val tasks = taskWithSubtasksList.map {
            it.task
        }
        val subtasks = taskWithSubtasksList.map {
            it.subtasks
        }.flatten()

        shareTaskListAsText(
            allTasks = tasks,
            context = getApplication(),
            allSubTasks = subtasks
        )
    }

    fun readColorTheme(): Int {
        return sharedPref.getInt("colorTheme", 0)
    }

    fun readDeleteCompletedExcludeRepeated(): Boolean {
        return sharedPref.getBoolean("deleteCompletedExcludeRepeated", false)
    }

    fun onExpandClick(task: Task) = viewModelScope.launch {
        taskRepository.updateTask(task.copy(isExpanded = !task.isExpanded))

    }

    /**
     * One-shot messages from the view model to the screen, sent through tasksEventChannel.
     */
    sealed class TasksEvent {
        data class ShowUndoDeleteTaskMessage(val task: Task) : TasksEvent()
        data class ShowUndoSwipeTodayMessage(val oldTask: Task) : TasksEvent()
        data class ShowUndoRepeatMessage(val task: Task, val completedSubtasks: List<Subtask>) :
            TasksEvent()

        data class NavigateToEditTaskScreen(val task: Task) : TasksEvent()

        data class ShowTaskSavedConfirmationMessage(val result: Int) : TasksEvent()
        data class ShowTasksPastedMsg(val amount: Int) : TasksEvent()

        data object NavigateToAddTaskScreen : TasksEvent()
        data object ShowNoCopiedTasksMsg : TasksEvent()

        data object ShowNotEnoughSpaceForAttachmentMsg : TasksEvent()

        data object ShowLoadingDialog : TasksEvent()

        data object HideLoadingDialog : TasksEvent()

        data object UpdateAppWidget : TasksEvent()


    }

    private fun saveDeleteCompletedExcludeRepeated(isChecked: Boolean) {

        with(sharedPref.edit()) {

            putBoolean("deleteCompletedExcludeRepeated", isChecked)

            // commit writes synchronously on the calling thread, which is the main thread under
            // viewModelScope; its result is ignored.
            commit()
        }
    }

    fun isQuickAddTasksEnabled(): Boolean {
        val isQuickAddEnabled = sharedPref.getBoolean("quickAddTasks", false)
        return isQuickAddEnabled
    }

    /**
     * Must be called before onTaskCheckedChanged for a changed setting to take effect.
     */
    fun readImmediateRepetitionSettings() {
        val immediateRepetitionSetting =
            sharedPref.getBoolean("immediateRepetition", true)
        immediateRepetition = immediateRepetitionSetting
    }

    fun readDaysUntilDueSettings(): Boolean {
        val daysUntilDueSetting =
            sharedPref.getBoolean("daysUntilDue", false)
        return daysUntilDueSetting
    }

    /**
     * The caller supplies the orderId; nothing here checks it against existing subtasks.
     */
    fun onAddSubtask(
        subtaskName: String,
        taskId: Int, orderId: Int
    ) = viewModelScope.launch {
        addSubtask(subtaskName = subtaskName, orderId = orderId, taskId = taskId)
    }

    /**
     * Appends the task at the end of the current list: orderId is the highest existing orderId
     * plus one, or 1 for an empty list; every other field keeps its Task default.
     */
    fun onQuickAddClick(name: String) = viewModelScope.launch {
        val maxOrderTaskOfList = taskRepository.getTaskWithMaxOrderIdByListId(currentListId)

        val maxOrderId = maxOrderTaskOfList?.orderId ?: 0
        val orderId = maxOrderId + 1

        val task = Task(name = name, listId = currentListId, orderId = orderId)
        taskRepository.insertTask(task)
    }




}
