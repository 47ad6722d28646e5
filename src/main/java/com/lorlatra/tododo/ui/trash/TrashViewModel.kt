/*
 * Backs the trash screen with tasks marked as deleted. A state flow holding a list id drives a
 * repository query of those tasks, which is exposed as LiveData. Delete and restore actions read
 * tasksMarkedAsDeletedList and idsOfSelectedTasks, which are set from outside, and run in
 * viewModelScope. Progress and results reach the screen as one-shot events on a channel. Filter
 * positions map into allToDoLists shifted by one, where position 0 means all lists, and the
 * auto-delete choice is stored in shared preferences and schedules or cancels a unique one-time
 * worker.
 */
package com.lorlatra.tododo.ui.trash

import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import com.lorlatra.tododo.data.SubtaskRepository
import com.lorlatra.tododo.data.TaskRepository
import com.lorlatra.tododo.data.ToDoListRepository
import com.lorlatra.tododo.data.attachedfiles.FileAttachmentManager
import com.lorlatra.tododo.data.entity.Task
import com.lorlatra.tododo.data.entity.ToDoList
import com.lorlatra.tododo.reminder.AlarmService
import com.lorlatra.tododo.util.Constants
import com.lorlatra.tododo.util.DateUtil
import com.lorlatra.tododo.util.isEmptyJsonArray
import com.lorlatra.tododo.util.jsonconverter.JsonConverter
import com.lorlatra.tododo.worker.trash.TrashAutoDeleteWorker
import java.time.LocalDateTime
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch

class TrashViewModel(application: Application, private val state: SavedStateHandle) :
    AndroidViewModel(application) {

    private val taskRepository: TaskRepository = TaskRepository(application)
    private val subtaskRepository: SubtaskRepository = SubtaskRepository(application)
    private val todolistRepository: ToDoListRepository = ToDoListRepository(application)
    private val sharedPref: SharedPreferences =
        application.getSharedPreferences("data.pr", Context.MODE_PRIVATE)
    private val alarmService = AlarmService(application)
    private val workManager = WorkManager.getInstance(application)
    var filterSelection = 0
    private val fileAttachmentManager = FileAttachmentManager(application.applicationContext)

    /**
     * -1 stands for no list filter; flatMapLatest drops the previous query whenever the value
     * changes, so only the latest filter's tasks are emitted.
     */
    private val listIdOfFilterFlow = MutableStateFlow(-1)
    private val tasksMarkedAsDeletedFlow: Flow<List<Task>> = listIdOfFilterFlow.flatMapLatest {
        taskRepository.getAllTasksMarkedAsDeleted(it)
    }
    val tasksMarkedAsDeletedLiveData: LiveData<List<Task>> = tasksMarkedAsDeletedFlow.asLiveData()
    var tasksMarkedAsDeletedList: List<Task> = emptyList()
    /**
     * Read back from SavedStateHandle so the selection outlives process recreation; only
     * whole-list reassignment goes through the setter and is saved, not changes made inside the
     * list.
     */
    var idsOfSelectedTasks: List<Long> = state.get<List<Long>>("idsOfSelectedTasks")
        ?: mutableListOf()
        set(ids) {
            field = ids
            state.set("idsOfSelectedTasks", ids)
        }
    /**
     * Loaded asynchronously in init, so it stays empty until the repository call returns; filter
     * positions above 0 index into it as position minus 1.
     */
    var allToDoLists = listOf<ToDoList>()

    /**
     * A default Channel has no buffer, so each send suspends until the screen collects it, and
     * receiveAsFlow hands each event to one collector only.
     */
    private val _trashEvent = Channel<TrashEvent>()
    val trashEvent = _trashEvent.receiveAsFlow()

    init {
        viewModelScope.launch {
            allToDoLists = todolistRepository.getAllToDoListsAsListByOrderId()
        }
    }

    /**
     * Selected ids are Long but compared with Task.id through toInt; ids missing from
     * tasksMarkedAsDeletedList are skipped. Deletions run one after another between the show and
     * hide dialog events.
     */
    fun onDeleteTasksClick(): Job = viewModelScope.launch {
        _trashEvent.send(TrashEvent.ShowLoadingDialog)
        idsOfSelectedTasks.forEach { taskId ->
            tasksMarkedAsDeletedList.find { it.id == taskId.toInt() }?.let { task ->
                deleteTasksSubtasksAndAttachedFiles(task)
            }
        }
        _trashEvent.send(TrashEvent.HideLoadingDialog)
    }

    /**
     * Clears the deleted flag with a null third argument and re-arms the reminder; the restored
     * message is sent before the widget update event.
     */
    fun onRestoreTasksClick(): Job = viewModelScope.launch {
        idsOfSelectedTasks.forEach { taskId ->
            tasksMarkedAsDeletedList.find { it.id == taskId.toInt() }?.let { task ->
                taskRepository.setDeletedStatusOfTask(task.id, false, null)
                setReminder(task)
            }
        }
        _trashEvent.send(TrashEvent.ShowTasksRestoredMsg)
        _trashEvent.send(TrashEvent.UpdateAppWidget)
    }

    private fun setReminder(task: Task) {
        // Reminders at or before the current time are not rescheduled.
        if (task.reminderDate != null && task.reminderDate.isAfter(LocalDateTime.now())) {
            alarmService.setExactAlarm(
                task.reminderDate,
                task.id,
                task.name,
                task.listId
            )
        }
    }

    /**
     * Re-derives the list from filterSelection: with 2, only tasks whose listId equals
     * allToDoLists[1].listMenuItemId are deleted; with 0, every cached task is deleted.
     */
    fun onDeleteAllClick(): Job = viewModelScope.launch {
        _trashEvent.send(TrashEvent.ShowLoadingDialog)
        tasksMarkedAsDeletedList.forEach { task ->
            if (filterSelection != 0) {
                if (task.listId == allToDoLists[filterSelection - 1].listMenuItemId) {
                    deleteTasksSubtasksAndAttachedFiles(task)
                }
            } else {
                deleteTasksSubtasksAndAttachedFiles(task)
            }
        }
        _trashEvent.send(TrashEvent.HideLoadingDialog)
    }

    /**
     * Files are removed first, using the task's attachedFiles JSON, then the task row, then its
     * subtasks by task id.
     */
    private suspend fun deleteTasksSubtasksAndAttachedFiles(task: Task) {
        deleteAttachedFiles(task.attachedFiles)
        taskRepository.deleteTask(task)
        subtaskRepository.deleteSubtasksByTaskId(task.id)
    }

    /**
     * For example, selectedItem 3 pushes allToDoLists[2].listMenuItemId into the filter flow, and
     * 0 pushes -1; filterSelection keeps the position for onDeleteAllClick.
     */
    fun onFilterSelected(selectedItem: Int) {
        if (selectedItem == 0) {
            listIdOfFilterFlow.value = -1
        } else {
            val listId = allToDoLists[selectedItem - 1].listMenuItemId
            listIdOfFilterFlow.value = listId
        }
        filterSelection = selectedItem
    }

    suspend fun getAllToDoListsAsList(): List<ToDoList> =
        todolistRepository.getAllToDoListsAsList()

    fun onAutoDeleteSelected(selection: Int) {
        val editor = sharedPref.edit()
        editor.putInt("trashAutoDelete", selection)
        // apply saves asynchronously; the worker is scheduled right away either way.
        editor.apply()
        setAutoDeleteWorker(selection)
    }

    /**
     * Falls back to the one-month option when nothing was stored.
     */
    fun readAutoDeleteSelection(): Int = sharedPref.getInt("trashAutoDelete", Constants.TRASH_AUTO_DEL_PREF_1_MONTH)

    private fun setAutoDeleteWorker(selection: Int) {
        if (selection != Constants.TRASH_AUTO_DEL_PREF_OFF) {
            val trashAutoDeleteRequest = OneTimeWorkRequest
                .Builder(TrashAutoDeleteWorker::class.java)
                .setInitialDelay(DateUtil.calcNewDelay(4), TimeUnit.MILLISECONDS)
                .addTag("WORK_TRASH_AUTO_DELETE")
                .build()

            // With KEEP, an already enqueued unique work stays as it is, so switching between two
            // non-off options does not reschedule it.
            workManager.enqueueUniqueWork(
                "WORK_TRASH_AUTO_DELETE",
                ExistingWorkPolicy.KEEP,
                trashAutoDeleteRequest
            )
        } else {
            // Cancels by tag, and pruneWork then clears finished work records.
            workManager.cancelAllWorkByTag("WORK_TRASH_AUTO_DELETE")
            workManager.pruneWork()
        }
    }

    private fun deleteAttachedFiles(filesJson: String) {
        // Skips parsing for an empty JSON array; otherwise each attached file is removed from
        // internal storage by its absolute path.
        if (!filesJson.isEmptyJsonArray()) {
            val filesList = JsonConverter.convertJsonToAttachedFilesArray(filesJson)
            filesList.forEach { file ->
                fileAttachmentManager.deleteFileFromInternalStorage(file.absolutePath)
            }
        }
    }

    sealed class TrashEvent {
        data object ShowLoadingDialog : TrashEvent()
        data object HideLoadingDialog : TrashEvent()
        data object ShowTasksRestoredMsg : TrashEvent()
        data object UpdateAppWidget : TrashEvent()
    }
}
