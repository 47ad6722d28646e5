/*
 * Backs the screen that creates a new task or edits the one passed in under the "task" key. Each
 * editable field starts from the SavedStateHandle, then from that task, then from a default, and
 * its setter writes the value back to the handle so edits survive recreation. onSaveClick
 * validates the input and fills or clears the custom repeat fields. It then builds a Task and
 * passes it to createTask or updateTask, which share one sequence: reminder, repetition work,
 * subtasks, review counter, list preference, then UI events. All UI feedback goes through one
 * Channel of AddEditTaskEvent. Attached files are marked deleted in memory and only removed from
 * disk on save.
 */
package com.lorlatra.tododo.ui.addedittask

import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import android.net.Uri
import android.text.format.DateFormat
import androidx.core.content.edit
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import androidx.work.WorkManager
import com.lorlatra.tododo.data.SubtaskRepository
import com.lorlatra.tododo.data.TaskRepository
import com.lorlatra.tododo.data.ToDoListRepository
import com.lorlatra.tododo.data.attachedfiles.CannotOpenFileException
import com.lorlatra.tododo.data.attachedfiles.CannotSaveFileException
import com.lorlatra.tododo.data.attachedfiles.FileAttachmentManager
import com.lorlatra.tododo.data.attachedfiles.NotEnoughSpaceException
import com.lorlatra.tododo.data.attachedfiles.model.AttachedFile
import com.lorlatra.tododo.data.entity.Subtask
import com.lorlatra.tododo.data.entity.Task
import com.lorlatra.tododo.data.entity.ToDoList
import com.lorlatra.tododo.data.preferences.datastore.PreferencesManager
import com.lorlatra.tododo.reminder.AlarmService
import com.lorlatra.tododo.repetition.RepeatUtil
import com.lorlatra.tododo.repetition.setRepetitionWorkIfNotExisting
import com.lorlatra.tododo.ui.addedittask.model.RepeatDaysSelection
import com.lorlatra.tododo.util.DateUtil
import com.lorlatra.tododo.util.getDayOfWeekAsInt
import com.lorlatra.tododo.util.isEmptyJsonArray
import com.lorlatra.tododo.util.jsonconverter.JsonConverter
import java.time.LocalDate
import java.time.LocalDateTime
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class AddEditTaskViewModel(
    application: Application,
    private val savedStateHandle: SavedStateHandle
) : AndroidViewModel(application) {

    private val taskRepository: TaskRepository
    private val subtaskRepository: SubtaskRepository
    private val todolistRepository: ToDoListRepository
    private val preferencesManager: PreferencesManager
    private val sharedPref: SharedPreferences
    val alarmService : AlarmService
    private val workManager : WorkManager
    private val fileAttachmentManager : FileAttachmentManager
    init {
        taskRepository = TaskRepository(application)
        subtaskRepository = SubtaskRepository(application)
        todolistRepository = ToDoListRepository(application)
        preferencesManager = PreferencesManager(application)
        // Private preferences file that holds the pro flag, colour theme, whether the priority
        // section is expanded and the snooze input mode.
        sharedPref = application.getSharedPreferences("data.pr", Context.MODE_PRIVATE)
        alarmService = AlarmService(application)
        workManager = WorkManager.getInstance(application)
        fileAttachmentManager = FileAttachmentManager(application.applicationContext)
    }

    val isSystem24Hour = DateFormat.is24HourFormat(application.applicationContext)
    private val currentListIdFlow = preferencesManager.currentListIdFlow
    /**
     * Starts at 1 until the first init coroutine replaces it with the task's list or the stored
     * current list. onSelectList overwrites it whenever the user picks a list.
     */
    var currentListId = 1
    var allToDoLists = listOf<ToDoList>()
    /**
     * -1 means no list is selected, and onSaveClick refuses to save in that state. It stays -1 if
     * loadListData is not told a list is preselected, or if indexOfFirst finds no matching list.
     */
    var selectedListIndex = -1

    /**
     * A null task means the screen is creating a new task; any non-null value puts every later
     * branch into edit mode.
     */
    val task: Task? = savedStateHandle.get<Task>("task")
    /**
     * -1 for a new task until createTask stores the row id returned by the insert. setReminder and
     * saveSubtasks read it afterwards, so it must be assigned before they run.
     */
    private var taskRowId = task?.id ?: -1

    /**
     * Evaluated once at construction, so for a new task this queries subtasks with id -1.
     */
    var subTasksFlow = subtaskRepository.getSubtasksByTaskId(taskRowId)
    /**
     * Only assigning a new list runs the setter and stores it in the handle; adding to or removing
     * from the list in place does not.
     */
    var subtasks: MutableList<Subtask> = savedStateHandle["subTasks"] ?: mutableListOf()
        set(value) {
            field = value
            savedStateHandle["subTasks"] = value
        }
    val subTaskWithMaxOrderId = subtaskRepository.getSubtaskWithMaxOrderId().asLiveData()
    var subtasksAlreadyReadFromDB = false

    /**
     * Highest orderId in the list resolved during init, or 0 when the list has no tasks. A new
     * task gets this value plus one, so a max of 5 gives 6 and an empty list gives 1.
     */
    private var maxOrderId = 0
    /**
     * Mirrors the stored review counter through the collector in init; countReviewCounter raises
     * it and writes it back on each save.
     */
    internal var reviewCounter = 0
    internal var firstDayOfWeekSettings = 0

    /**
     * Lookup order is the handle value, then the task's name, then an empty string; the other
     * fields below follow the same pattern with their own defaults.
     */
    var taskName = savedStateHandle["taskName"] ?: task?.name ?: ""
        set(value) {
            field = value
            savedStateHandle["taskName"] = value
        }
    var priority = savedStateHandle["priority"] ?: task?.priority ?: 0
        set(value) {
            field = value
            savedStateHandle["priority"] = value
        }
    var notes = savedStateHandle["notes"] ?: task?.notes ?: ""
        set(value) {
            field = value
            savedStateHandle["notes"] = value
        }
    /**
     * String form of the due date that may be put into the handle; it is parsed with
     * LocalDateTime.parse below.
     */
    private val dueDateWithTimeString = savedStateHandle.get<String>("dueDateWithTimeString")
    /**
     * The else branch reduces to task?.dueDateWithTime. So the order is: a LocalDateTime in the
     * handle, then the parsed string if one exists, then the task's due date. When the string
     * exists, the task's value is never consulted.
     */
    var dueDateWithTime: LocalDateTime? = savedStateHandle["dueDateWithTime"] ?: if(dueDateWithTimeString != null) LocalDateTime.parse(dueDateWithTimeString) else null ?: task?.dueDateWithTime
        set(value) {
            field = value
            savedStateHandle["dueDateWithTime"] = value
        }
    var allDay = savedStateHandle["allDay"] ?: task?.allDay ?: true
        set(value) {
            field = value
            savedStateHandle["allDay"] = value
        }
    /**
     * Null means no reminder; setReminder uses a change from non-null to null to cancel existing
     * alarms.
     */
    var reminderDate = savedStateHandle["reminderDate"] ?: task?.reminderDate
        set(value) {
            field = value
            savedStateHandle["reminderDate"] = value
        }
    /**
     * 0 means no repetition here: save skips the repetition worker, and both skip functions do
     * nothing. Only mode 8 keeps the custom repeat fields at save; every other mode resets them.
     */
    var repetitionMode = savedStateHandle["repetitionMode"] ?: task?.repetitionMode ?: 0
        set(value) {
            field = value
            savedStateHandle["repetitionMode"] = value
        }
    /**
     * Default 1 matches the value resetCustomRepeatSelection restores.
     */
    var customRepeatAmount = savedStateHandle["customRepeatAmount"] ?: task?.customRepeatAmount ?: 1
        set(value) {
            field = value
            savedStateHandle["customRepeatAmount"] = value
        }
    var customRepeatCategory = savedStateHandle["customRepeatCategory"] ?: task?.customRepeatCategory ?: 0
        set(value) {
            field = value
            savedStateHandle["customRepeatCategory"] = value
        }
    /**
     * JSON of a RepeatDaysSelection, or an empty string for none; an empty value is filled from
     * the due date's weekday at save when the category is 1.
     */
    var customRepeatDaysSelection = savedStateHandle["customRepeatDaysSelection"] ?: task?.customRepeatDaysSelection ?: ""
        set(value) {
            field = value
            savedStateHandle["customRepeatDaysSelection"] = value
        }
    /**
     * Same format as the due-date selection, but derived from the reminder's weekday and used when
     * skipping a reminder repetition.
     */
    var customRepeatReminderDaysSelection = savedStateHandle["customRepeatReminderDaysSelection"] ?: task?.customRepeatReminderDaysSelection ?: ""
        set(value) {
            field = value
            savedStateHandle["customRepeatReminderDaysSelection"] = value
        }
    /**
     * Stored under the key "repeatIfUndone" but saved to the task's repeatIfUnfinished field.
     */
    var repeatIfUndone = savedStateHandle["repeatIfUndone"] ?: task?.repeatIfUnfinished ?: true
        set(value) {
            field = value
            savedStateHandle["repeatIfUndone"] = value
        }
    var repetitionDateBasedOnFinishingDate = savedStateHandle["repetitionDateBasedOnFinishingDate"] ?: task?.repetitionDateBasedOnFinishingDate ?: false
        set(value) {
            field = value
            savedStateHandle["repetitionDateBasedOnFinishingDate"] = value
        }
    /**
     * When an edited task's reminder changes, save also clears origReminderDateForDailyRepetition.
     */
    var dailyReminderRepetitionIfUnfinished = savedStateHandle["dailyReminderRepetitionIfUnfinished"] ?: task?.dailyReminderRepetitionIfUnfinished ?: false
        set(value) {
            field = value
            savedStateHandle["dailyReminderRepetitionIfUnfinished"] = value
        }
    var resetSubtasksOnRepetition = savedStateHandle["resetSubtasksOnRepetition"] ?: task?.resetSubtasksOnRepetition ?: false
        set(value) {
            field = value
            savedStateHandle["resetSubtasksOnRepetition"] = value
        }

    /**
     * Both snooze parts default to 0 and are normally set together through setAutoSnooze.
     */
    var autoSnoozeHour = savedStateHandle["autoSnoozeHour"] ?: task?.autoSnoozeHour ?: 0
        set(value) {
            field = value
            savedStateHandle["autoSnoozeHour"] = value
        }
    var autoSnoozeMinutes = savedStateHandle["autoSnoozeMinutes"] ?: task?.autoSnoozeMinutes ?: 0
        set(value) {
            field = value
            savedStateHandle["autoSnoozeMinutes"] = value
        }

    /**
     * Set at the start of onSaveClick and reset only when validation fails; after a successful
     * save it stays true while the screen navigates back.
     */
    var isSaving = false
    var wasKeyboardShown = false
    /**
     * Set here after skipping a repetition, attaching a file or marking one deleted.
     */
    var wasDataEdited = false

    /**
     * Holds every file shown for the task, including entries flagged deleted, which remain until
     * save filters them out.
     */
    private val _attachedFiles = MutableStateFlow<List<AttachedFile>>(emptyList())
    val attachedFiles = _attachedFiles.asStateFlow()
    /**
     * Files copied into internal storage during this session. These are the only files removed
     * when the user leaves without saving; entries are never taken out of this list.
     */
    private val newlyAttachedFiles = mutableListOf<AttachedFile>()
    /**
     * Empty until setAbsolutePathOfFileToSave is called, which must happen before
     * onSaveAttachedFileToExternalDir.
     */
    private var absolutePathOfFileToSaveToDiskFromAttachment = ""

    /**
     * A Channel() with default capacity is a rendezvous channel, so each send suspends until the
     * collector takes the event. receiveAsFlow hands each event to only one collector.
     */
    private val addEditTaskEventChannel = Channel<AddEditTaskEvent>()
    val addEditTaskEvent = addEditTaskEventChannel.receiveAsFlow()

    init {
        viewModelScope.launch {
            // Runs asynchronously, so until it finishes currentListId stays 1 and maxOrderId 0.
            // maxOrderId is looked up for whichever list is resolved here.
            currentListId = task?.listId ?: currentListIdFlow.first()
            maxOrderId = taskRepository.getTaskWithMaxOrderIdByListId(currentListId)?.orderId ?: 0
        }
        viewModelScope.launch {
            // This collector and the one below run for the view model's lifetime and keep the
            // cached values current.
            preferencesManager.reviewCounterFlow.collect {
                reviewCounter = it
            }
        }
        viewModelScope.launch {
            preferencesManager.preferencesFlow.collect {
                firstDayOfWeekSettings = it.firstDayOfWeek
            }
        }
    }

    /**
     * If the list is already filled, for example after an attach or an earlier load, it is only
     * shown again. Otherwise the task's JSON is parsed once into the StateFlow. A task without
     * files sends no event.
     */
    fun loadAttachedFiles() = viewModelScope.launch {
        if (_attachedFiles.value.isNotEmpty())
            addEditTaskEventChannel.send(AddEditTaskEvent.ShowAttachedFilesSelection)
        else if (task?.attachedFiles != null && !task.attachedFiles.isEmptyJsonArray()){
            val attFiles = JsonConverter.convertJsonToAttachedFilesArray(task.attachedFiles)
            _attachedFiles.update { attFiles }
            addEditTaskEventChannel.send(AddEditTaskEvent.ShowAttachedFilesSelection)
        }
    }

    /**
     * Sends ShowLoadingDialog first, and every exit path sends HideLoadingDialog. currentDateTime
     * is captured once so that validation and setReminder compare against the same instant.
     */
    fun onSaveClick() = viewModelScope.launch {
        isSaving = true
        addEditTaskEventChannel.send(AddEditTaskEvent.ShowLoadingDialog)
        val currentDateTime = LocalDateTime.now()

        if (taskName.isBlank()){
            addEditTaskEventChannel.send(AddEditTaskEvent.HideLoadingDialog)
            // Code 0 tells the UI the name is blank; code 1 below means a non-repeating reminder
            // lies in the past.
            showInvalidInputMessage(0)
            isSaving = false
            return@launch
        }
        if (selectedListIndex == -1){
            addEditTaskEventChannel.send(AddEditTaskEvent.HideLoadingDialog)
            showNoListSelectedMessage()
            isSaving = false
            return@launch
        }
        // Only non-repeating tasks are rejected for a past reminder. A repeating task may keep
        // one, but setReminder will not schedule it.
        if (reminderDate != null && repetitionMode == 0 && reminderDate!!.isBefore(currentDateTime)){
            addEditTaskEventChannel.send(AddEditTaskEvent.HideLoadingDialog)
            showInvalidInputMessage(1)
            isSaving = false
            return@launch
        }

        // Runs before the reset below, so for any mode other than 8 the filled-in selection is
        // cleared again.
        checkEmptyDaysSelection()

        // Both counts come from the in-memory list, not the database, so they match what
        // saveSubtasks writes next.
        val allSubtaskCount = subtasks.size
        val allCompletedSubtaskCount = getAllSubtaskCompletedCount()

        if (repetitionMode != 8) resetCustomRepeatSelection()
        // Files flagged deleted are removed from disk here, before the task row is written.
        val attachedFilesForSaving = getAttachedFilesForSaving()

        if (task == null){
            // New tasks go to the end of their list; see maxOrderId for the numbers.
            val maxOrderIdIncremented = maxOrderId + 1
            val attFilesJson = JsonConverter.convertAttachedFilesToJson(ArrayList(attachedFilesForSaving))
            val attachedFilesCount = attachedFilesForSaving.size
            val newTask = Task(
                name = taskName,
                priority = priority,
                listId = currentListId,
                notes = notes,
                dueDateWithTime = dueDateWithTime,
                reminderDate = reminderDate,
                repetitionMode = repetitionMode,
                orderId = maxOrderIdIncremented,
                subtasksCompleted = allCompletedSubtaskCount,
                allSubtasks = allSubtaskCount,
                customRepeatAmount = customRepeatAmount,
                customRepeatCategory = customRepeatCategory,
                customRepeatDaysSelection = customRepeatDaysSelection,
                customRepeatReminderDaysSelection = customRepeatReminderDaysSelection,
                repeatIfUnfinished = repeatIfUndone,
                repetitionDateBasedOnFinishingDate = repetitionDateBasedOnFinishingDate,
                dailyReminderRepetitionIfUnfinished = dailyReminderRepetitionIfUnfinished,
                resetSubtasksOnRepetition = resetSubtasksOnRepetition,
                attachedFiles = attFilesJson,
                attachedFilesAmount = attachedFilesCount,
                allDay = allDay,
                autoSnoozeMinutes = autoSnoozeMinutes,
                autoSnoozeHour = autoSnoozeHour
            )
            createTask(newTask, currentDateTime)
        }
        else {
            // Keeps the stored original daily-reminder date only while the reminder is unchanged;
            // moving or clearing the reminder resets it to null.
            val origReminderDateForDailyRepetition = if (task.reminderDate != reminderDate) null else task.origReminderDateForDailyRepetition
            val attFilesJson = JsonConverter.convertAttachedFilesToJson(ArrayList(attachedFilesForSaving))
            val attachedFilesCount = attachedFilesForSaving.size
            // copy keeps id, orderId and any field not listed, such as completion state, from the
            // loaded task.
            val updatedTask = task.copy(
                name = taskName,
                priority = priority,
                listId = currentListId,
                notes = notes,
                dueDateWithTime = dueDateWithTime,
                reminderDate = reminderDate,
                repetitionMode = repetitionMode,
                subtasksCompleted = allCompletedSubtaskCount,
                allSubtasks = allSubtaskCount,
                customRepeatAmount = customRepeatAmount,
                customRepeatCategory = customRepeatCategory,
                customRepeatDaysSelection = customRepeatDaysSelection,
                customRepeatReminderDaysSelection = customRepeatReminderDaysSelection,
                repeatIfUnfinished = repeatIfUndone,
                repetitionDateBasedOnFinishingDate = repetitionDateBasedOnFinishingDate,
                dailyReminderRepetitionIfUnfinished = dailyReminderRepetitionIfUnfinished,
                origReminderDateForDailyRepetition = origReminderDateForDailyRepetition,
                resetSubtasksOnRepetition = resetSubtasksOnRepetition,
                attachedFiles = attFilesJson,
                attachedFilesAmount = attachedFilesCount,
                isExpanded = if (allSubtaskCount != 0) task.isExpanded else false,
                autoSnoozeHour = autoSnoozeHour,
                autoSnoozeMinutes = autoSnoozeMinutes,
                allDay = allDay
            )
            updateTask(updatedTask, currentDateTime)
        }
    }

    /**
     * Uses the insert's row id as taskRowId before setReminder and saveSubtasks run, so alarms and
     * subtasks attach to the new row. Sends result 1 for a created task.
     */
    private suspend fun createTask(newTask: Task, currentDateTime: LocalDateTime){
        taskRowId = taskRepository.insertTask(newTask).toInt()
        setReminder(currentDateTime)
        setRepetitionWorker()
        saveSubtasks(taskRowId)
        countReviewCounter()
        setSelectedListIfWanted()
        addEditTaskEventChannel.send(AddEditTaskEvent.HideLoadingDialog)
        addEditTaskEventChannel.send(AddEditTaskEvent.NavigateBackWithResult(1))
    }

    /**
     * Same sequence as createTask, but taskRowId already holds the edited task's id; sends result
     * 2 for an update.
     */
    private suspend fun updateTask(updatedTask: Task, currentDateTime: LocalDateTime){
        taskRepository.updateTask(updatedTask)
        setReminder(currentDateTime)
        setRepetitionWorker()
        saveSubtasks(taskRowId)
        countReviewCounter()
        setSelectedListIfWanted()
        addEditTaskEventChannel.send(AddEditTaskEvent.HideLoadingDialog)
        addEditTaskEventChannel.send(AddEditTaskEvent.NavigateBackWithResult(2))
    }

    /**
     * Only when the navigation argument "returnToSelectedList" is true does the stored current
     * list become the task's list; a missing argument leaves it unchanged.
     */
    private suspend fun setSelectedListIfWanted(){
        if (savedStateHandle.get<Boolean>("returnToSelectedList") == true)
            preferencesManager.updateCurrentListId(currentListId)
    }

    /**
     * Called for every save of a repeating task; non-repeating tasks skip it.
     */
    private fun setRepetitionWorker(){
        if (repetitionMode != 0)
            workManager.setRepetitionWorkIfNotExisting()
    }

    // For a weekly custom repetition without selected days, the weekday of the date itself is used
    private fun checkEmptyDaysSelection(){
        // Category 1 is weekly. getDayOfWeekAsInt counts from 0 for Monday to 6 for Sunday, so a due
        // date on a Wednesday (2) selects only wednesday.
        if (customRepeatCategory == 1 && dueDateWithTime != null
            && customRepeatDaysSelection == "") {
            val daysSelection = RepeatDaysSelection()
            when (dueDateWithTime!!.getDayOfWeekAsInt()) {
                0 -> daysSelection.monday = true
                1 -> daysSelection.tuesday = true
                2 -> daysSelection.wednesday = true
                3 -> daysSelection.thursday = true
                4 -> daysSelection.friday = true
                5 -> daysSelection.saturday = true
                6 -> daysSelection.sunday = true
            }
            customRepeatDaysSelection = JsonConverter.convertRepeatDaysSelectionToJson(daysSelection)
        }

        // Independent of the due-date branch above, so a task due on Monday with a Sunday reminder
        // gets a monday due selection and a sunday reminder selection.
        if (customRepeatCategory == 1 && reminderDate != null
            && customRepeatReminderDaysSelection == "") {
            val daysSelection = RepeatDaysSelection()
            when (reminderDate!!.getDayOfWeekAsInt()) {
                0 -> daysSelection.monday = true
                1 -> daysSelection.tuesday = true
                2 -> daysSelection.wednesday = true
                3 -> daysSelection.thursday = true
                4 -> daysSelection.friday = true
                5 -> daysSelection.saturday = true
                6 -> daysSelection.sunday = true
            }
            customRepeatReminderDaysSelection = JsonConverter.convertRepeatDaysSelectionToJson(daysSelection)
        }
    }

    /**
     * Restores the same defaults the property initializers use when neither the handle nor the
     * task supplies a value.
     */
    private fun resetCustomRepeatSelection(){
        customRepeatAmount = 1
        customRepeatCategory = 0
        customRepeatDaysSelection = ""
        customRepeatReminderDaysSelection = ""
    }

    /**
     * Replaces rather than merges: all stored subtasks of the task are deleted, then the list is
     * reinserted with orderIds 1..n in list order. Three subtasks get 1, 2 and 3. Copying taskId
     * also attaches subtasks made for a new task to its inserted row.
     */
    private suspend fun saveSubtasks(taskId: Int){
        subtaskRepository.deleteSubtasksByTaskId(taskId)
        var currentOrder = 0

        // lastIndex is -1 only for an empty list; the delete above has already run, so removing
        // every subtask in the UI clears them from the database.
        if (subtasks.lastIndex == -1) return
        subtasks.forEach {
            currentOrder++
            val subtask = it.copy(orderId = currentOrder, taskId = taskId)
            subtaskRepository.insertSubtask(subtask)
        }
    }

    private fun getAllSubtaskCompletedCount() : Int {
        var allCompletedSubtasks = 0
        subtasks.forEach {
            if (it.completed) allCompletedSubtasks++
        }
        return allCompletedSubtasks
    }

    /**
     * Launches its own coroutine, so onSaveClick does not wait for the UI to receive the message.
     */
    private fun showInvalidInputMessage(msg: Int) = viewModelScope.launch {
        addEditTaskEventChannel.send(AddEditTaskEvent.ShowInvalidInputMessage(msg))
    }

    private fun showNoListSelectedMessage() = viewModelScope.launch {
        addEditTaskEventChannel.send(AddEditTaskEvent.ShowListNotSelectedMessage)
    }

    /**
     * Schedules an exact alarm only for a reminder after currentDateTime. Both alarm kinds are
     * cancelled only when a task that had a reminder now has none. A reminder in the past is
     * neither scheduled nor cancelled.
     */
    private fun setReminder(currentDateTime: LocalDateTime){
        if (reminderDate != null && reminderDate!!.isAfter(currentDateTime)){
            alarmService.setExactAlarm(reminderDate!!, taskRowId, taskName, currentListId)
        }
        else if (reminderDate == null && task?.reminderDate != null){
            alarmService.cancelAlarm(taskRowId, "NO_ACTION")
            alarmService.cancelAlarm(taskRowId, "ACTION_RECEIVE_SNOOZE")
        }
    }

    /**
     * Capped at 30: 29 becomes 30 and 30 stays 30, but the value is written back on every save.
     */
    private suspend fun countReviewCounter(){
        if (reviewCounter < 30) reviewCounter += 1
        preferencesManager.updateReviewCounter(reviewCounter)
    }

    fun setCustomRepeatInAddEditFragment() = viewModelScope.launch {
        addEditTaskEventChannel.send(AddEditTaskEvent.SetCustomRepeat)
    }

    fun isProPurchased(): Boolean{
        return sharedPref.getBoolean("proPurchaseStatus", false)
    }

    fun readColorTheme() : Int{
        return sharedPref.getInt("colorTheme", 0)
    }

    fun savePriorityExpanded(isExpanded: Boolean){
        // commit = true writes synchronously, whereas saveAutoSnoozeDialogInputMode uses the
        // default asynchronous apply.
        sharedPref.edit(commit = true) {
            putBoolean("addEditPriorityExpanded", isExpanded)
        }
    }

    fun readPriorityExpanded() : Boolean{
        return sharedPref.getBoolean("addEditPriorityExpanded", true)
    }

    /**
     * The index refers to allToDoLists, so loadListData must have finished first; an index outside
     * the list throws.
     */
    fun onSelectList(selectedItemIndex: Int){
        selectedListIndex = selectedItemIndex
        currentListId = allToDoLists[selectedItemIndex].listMenuItemId
    }

    /**
     * Takes only the first emission of the lists, so lists changed later are not reflected. A
     * preselection happens only when "listNotSelected" is explicitly false; if the argument is
     * missing or true, the index stays -1.
     */
    fun loadListData() = viewModelScope.launch {
        allToDoLists = todolistRepository.getAllToDoLists().first()

        if (savedStateHandle.get<Boolean>("listNotSelected") == false) {
            selectedListIndex = allToDoLists.indexOfFirst { list ->
                list.listMenuItemId == (task?.listId ?: currentListId)
            }
        }
        addEditTaskEventChannel.send(AddEditTaskEvent.ListDataLoaded)
    }

    /**
     * Moves the due date to its next occurrence, computed against today at midnight. The reminder
     * variant below uses the current time instead.
     */
    fun onSkipDueDateRepetition() = viewModelScope.launch {
        if (repetitionMode != 0 && dueDateWithTime != null) {
            calculateNextDueDateRepetition()
            wasDataEdited = true
            addEditTaskEventChannel.send(AddEditTaskEvent.OnNextDueDateRepetitionCalculated)
        }
    }

    fun onSkipReminderRepetition() = viewModelScope.launch {
        if (repetitionMode != 0 && reminderDate != null) {
            // Uses the reminder's own day selection, not the due date's, and compares against the
            // current time including its clock part.
            val calculatedDate = RepeatUtil.calculateNewDateInFuture(
                repetitionMode = repetitionMode,
                date = reminderDate!!,
                customRepeatCategory = customRepeatCategory,
                customRepeatAmount = customRepeatAmount,
                customRepeatDaysSelection = customRepeatReminderDaysSelection,
                dateToday = LocalDateTime.now())
            reminderDate = calculatedDate
            wasDataEdited = true
            addEditTaskEventChannel.send(AddEditTaskEvent.OnNextReminderRepetitionCalculated)
        }
    }

    private fun calculateNextDueDateRepetition(){
        val repetitionDate = RepeatUtil.calculateNewDateInFuture(
            repetitionMode = repetitionMode,
            date = dueDateWithTime!!,
            customRepeatCategory = customRepeatCategory,
            customRepeatAmount = customRepeatAmount,
            customRepeatDaysSelection = customRepeatDaysSelection,
            dateToday = LocalDate.now().atStartOfDay())
        dueDateWithTime = repetitionDate
    }

    /**
     * Copies the picked file into internal storage under the current list. When the copy returns
     * null, nothing is added, but the selection is still shown if other files exist. Only
     * NotEnoughSpaceException is caught here.
     */
    fun onAttachFile(uri: Uri) = viewModelScope.launch {
        try {
            addEditTaskEventChannel.send(AddEditTaskEvent.ShowLoadingDialog)
            val importedFile = fileAttachmentManager.copyFileToInternalStorage(uri, currentListId)

            if (importedFile != null) {
                val originalName = importedFile.name
                val absoluteInternalFPath = importedFile.absolutePath
                val attFile = AttachedFile(absoluteInternalFPath, originalName)
                newlyAttachedFiles.add(attFile)

                _attachedFiles.update { attachedFiles ->
                    attachedFiles.toMutableList().apply {
                        add(attFile)
                    }.toList()
                }
                wasDataEdited = true
            }

            // This check also counts entries flagged deleted, unlike the visibility check in
            // onDeleteFile.
            if (attachedFiles.value.isNotEmpty()) {
                addEditTaskEventChannel.send(AddEditTaskEvent.ShowAttachedFilesSelection)
            }
            addEditTaskEventChannel.send(AddEditTaskEvent.HideLoadingDialog)
        }
        catch (e: NotEnoughSpaceException) {
            addEditTaskEventChannel.send(AddEditTaskEvent.HideLoadingDialog)
            addEditTaskEventChannel.send(AddEditTaskEvent.ShowNotEnoughSpaceForAttachmentMsg)
        }
    }

    /**
     * Opens only paths present in the current list, including entries flagged deleted; an unknown
     * path does nothing.
     */
    fun onOpenFile(absolutePath: String) = viewModelScope.launch {
        val filePath = attachedFiles.value.firstOrNull { it.absolutePath == absolutePath }?.absolutePath
        filePath?.let {
            try {
                fileAttachmentManager.openFile(it)
            }
            catch (e: CannotOpenFileException) {
                addEditTaskEventChannel.send(AddEditTaskEvent.ShowCannotOpenAttachedFileMsg)
            }
        }
    }

    /**
     * Marks matching entries deleted instead of removing them; disk removal waits for
     * getAttachedFilesForSaving. The selection is hidden once no unflagged entry remains.
     */
    fun onDeleteFile(absolutePath: String) = viewModelScope.launch {
        _attachedFiles.update { attachedFiles ->
            attachedFiles.map { attFile ->
                if (attFile.absolutePath == absolutePath) attFile.copy(deleted = true)
                else attFile
            }
        }
        wasDataEdited = true
        val visibleFile = _attachedFiles.value.firstOrNull { !it.deleted }
        if (visibleFile == null)
            addEditTaskEventChannel.send(AddEditTaskEvent.HideAttachedFilesSelection)
    }

    /**
     * Writes the file chosen earlier through setAbsolutePathOfFileToSave into the chosen
     * directory; only CannotSaveFileException is turned into a message.
     */
    fun onSaveAttachedFileToExternalDir(targetDirectoryUri: Uri) = viewModelScope.launch {
        try {
            addEditTaskEventChannel.send(AddEditTaskEvent.ShowLoadingDialog)
            fileAttachmentManager.saveFileToExternalDir(targetDirectoryUri, absolutePathOfFileToSaveToDiskFromAttachment)
            addEditTaskEventChannel.send(AddEditTaskEvent.HideLoadingDialog)
            addEditTaskEventChannel.send(AddEditTaskEvent.ShowAttachedFileSavedMsg)
        }
        catch (e: CannotSaveFileException){
            addEditTaskEventChannel.send(AddEditTaskEvent.HideLoadingDialog)
            addEditTaskEventChannel.send(AddEditTaskEvent.ShowCannotSaveAttachedFileMsg)
        }
    }

    fun setAbsolutePathOfFileToSave(absolutePath: String){
        absolutePathOfFileToSaveToDiskFromAttachment = absolutePath
    }

    /**
     * Walks the original list and removes from a copy, so deleting entries does not disturb the
     * loop. Every flagged file is removed from disk as it is found.
     */
    private fun getAttachedFilesForSaving() : List<AttachedFile>{
        val filesToSave = attachedFiles.value.toMutableList()
        for (attFile in attachedFiles.value){
            if (attFile.deleted) {
                fileAttachmentManager.deleteFileFromInternalStorage(attFile.absolutePath)
                filesToSave.remove(attFile)
            }
        }
        return filesToSave
    }

    /**
     * Removes only files copied this session; files already stored with the task stay on disk.
     * Deleted flags are discarded with the view model because they were never saved.
     */
    fun handleAttachedFilesForQuittingWithoutSaving(){
        for (attFile in newlyAttachedFiles){
            fileAttachmentManager.deleteFileFromInternalStorage(attFile.absolutePath)
        }
    }

    /**
     * Returns 0 when no mode has been stored yet.
     */
    fun getAutoSnoozeDialogInputMode() : Int{
        return sharedPref.getInt("snoozeInputMode", 0)
    }

    fun saveAutoSnoozeDialogInputMode(mode: Int){
        sharedPref.edit {
            putInt("snoozeInputMode", mode)
        }
    }

    /**
     * Updates both fields through their setters, so they reach the handle, then asks the UI to
     * redraw the snooze text.
     */
    fun setAutoSnooze(hour: Int, minutes: Int) = viewModelScope.launch {
        autoSnoozeHour = hour
        autoSnoozeMinutes = minutes
        addEditTaskEventChannel.send(AddEditTaskEvent.SetAutoSnoozeText(hour, minutes))
    }

    /**
     * Converts the setting cached by the init collector; it reflects the default 0 until the
     * preferences flow first emits.
     */
    fun getFirstDayOfWeek() : Int = DateUtil.getFirstDayOfWeekAsJavaCalendarInt(firstDayOfWeekSettings)

    /**
     * One-shot messages from the view model to the screen. ShowInvalidInputMessage carries 0 or 1,
     * and NavigateBackWithResult carries 1 for a created task or 2 for an update.
     */
    sealed class AddEditTaskEvent{
        data class ShowInvalidInputMessage(val msg: Int) : AddEditTaskEvent()
        data object ShowListNotSelectedMessage : AddEditTaskEvent()
        data class NavigateBackWithResult(val result: Int): AddEditTaskEvent()
        data object ListDataLoaded : AddEditTaskEvent()
        data object SetCustomRepeat : AddEditTaskEvent()
        data object OnNextDueDateRepetitionCalculated : AddEditTaskEvent()
        data object OnNextReminderRepetitionCalculated : AddEditTaskEvent()
        data object ShowAttachedFilesSelection : AddEditTaskEvent()
        data object HideAttachedFilesSelection : AddEditTaskEvent()
        data object ShowNotEnoughSpaceForAttachmentMsg : AddEditTaskEvent()
        data object ShowCannotOpenAttachedFileMsg : AddEditTaskEvent()
        data object ShowCannotSaveAttachedFileMsg : AddEditTaskEvent()
        data object ShowAttachedFileSavedMsg : AddEditTaskEvent()
        data object ShowLoadingDialog : AddEditTaskEvent()
        data object HideLoadingDialog : AddEditTaskEvent()
        data class SetAutoSnoozeText(val hour: Int, val minutes: Int) : AddEditTaskEvent()
    }
}
