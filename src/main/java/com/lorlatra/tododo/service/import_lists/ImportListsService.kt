/*
 * Imports to-do lists from files given by URI, running as a foreground Android service, and writes
 * each list with its tasks and subtasks through the app's repositories. onStartCommand passes the
 * URI batch to onImportFiles, which works on an IO coroutine and tries each file as the current
 * JSON format, then the V2 legacy JSON, then the line-based V1 format, before showing an error.
 * All three readers end in saveListInDb, which assigns new ids, reattaches subtasks, schedules
 * repetition and reminders, and inserts the list. A mutex runs batches one at a time because they
 * share counters, and the service stops itself once no batch is pending.
 */
package com.lorlatra.tododo.service.import_lists

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.util.Log
import android.widget.Toast
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.work.WorkManager
import com.lorlatra.tododo.R
import com.lorlatra.tododo.data.SubtaskRepository
import com.lorlatra.tododo.data.TaskRepository
import com.lorlatra.tododo.data.ToDoListRepository
import com.lorlatra.tododo.data.entity.Subtask
import com.lorlatra.tododo.data.entity.Task
import com.lorlatra.tododo.data.entity.ToDoList
import com.lorlatra.tododo.data.model.TaskForImportLegacyV1
import com.lorlatra.tododo.data.model.TaskForImportLegacyV2
import com.lorlatra.tododo.data.preferences.datastore.PreferencesManager
import com.lorlatra.tododo.reminder.AlarmService
import com.lorlatra.tododo.repetition.FinishedTaskRepetitionUseCase
import com.lorlatra.tododo.repetition.UnfinishedTaskRepetitionUseCase
import com.lorlatra.tododo.repetition.setRepetitionWorkIfNotExisting
import com.lorlatra.tododo.util.Constants
import com.lorlatra.tododo.util.DateUtil
import com.lorlatra.tododo.util.jsonconverter.JsonConverter
import com.lorlatra.tododo.util.toLocalDateTime
import com.lorlatra.tododo.widget.updateAppWidget
import java.io.BufferedReader
import java.io.InputStreamReader
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

/**
 * The service cannot be bound because onBind returns null. Only start intents drive it, and each
 * intent may carry several URIs.
 */
class ImportListsService : Service() {

    /**
     * Menu item id of the most recently saved list. It starts at 1 and saveListInDb overwrites it;
     * after a batch it is written to preferences as the current list.
     */
    internal var newToDoListId: Int = 1
    /**
     * Number of lists saved in the current batch. It is reset at the start of each batch under
     * importMutex and read for the success message.
     */
    private var importedListsAmount = 0
    private val importMutex = Mutex()
    /**
     * Number of batches started but not yet finished; the service stops only when a finishing
     * batch brings this to zero. Example: two intents arrive close together and the count goes to
     * 2; the first batch ends at 1 without stopping, and the second ends at 0 and stops the
     * service.
     */
    private val pendingImports = AtomicInteger(0)
    private lateinit var alarmService: AlarmService
    private lateinit var taskRepository: TaskRepository
    private lateinit var subtaskRepository: SubtaskRepository
    private lateinit var todolistRepository: ToDoListRepository
    private lateinit var workManager: WorkManager
    private lateinit var notificationManager: NotificationManagerCompat

    override fun onCreate() {
        super.onCreate()
        // This must be assigned before createNotificationChannel, which uses it.
        notificationManager = NotificationManagerCompat.from(this)
        // On API 26 and later a notification posted to a channel shows only if the channel exists,
        // so the channel is created before the builder below.
        createNotificationChannel()
        // This channel id string must match the one created in createNotificationChannel.
        val notification = NotificationCompat.Builder(this, "IMPORT_SERVICE_CHANNEL_ID")
            .setContentTitle(getString(R.string.tv_sett_import_lists_head_string))
            .setContentText(getString(R.string.notification_importing_lists))
            .setSmallIcon(R.drawable.ic_cb_checked)
            .build()
        // Keeps the service in the foreground with this notification while imports run;
        // stopService removes it again using the same id.
        startForeground(Constants.IMPORT_SERVICE_NOTIF_ID, notification)

        // init services
        alarmService = AlarmService(this)

        // init repos
        taskRepository = TaskRepository(this)
        subtaskRepository = SubtaskRepository(this)
        todolistRepository = ToDoListRepository(this)

        // WorkManager is used only when an imported task repeats.
        workManager = WorkManager.getInstance(this)
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // The URI list arrives under "EXTRA_IMPORT_URI". If the intent or the extra is missing,
        // the run branch shows the error toast and stops the service at once.
        intent?.getParcelableArrayListExtra<Uri>("EXTRA_IMPORT_URI")?.also {
            onImportFiles(it)
        } ?: run {
            val msg = getString(R.string.msg_could_not_import_list)
            showMsg(msg)
            stopService()
        }
        super.onStartCommand(intent, flags, startId)
        // With START_NOT_STICKY the system does not recreate the service after killing it unless
        // new start intents are pending.
        return START_NOT_STICKY
    }

    private fun createNotificationChannel() {
        // NotificationChannel exists only from API 26; on older versions NotificationCompat
        // ignores the channel id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val serviceChannel = NotificationChannel(
                "IMPORT_SERVICE_CHANNEL_ID",
                "ToDodo Import List",
                NotificationManager.IMPORTANCE_DEFAULT
            )
            notificationManager.createNotificationChannel(serviceChannel)
        }
    }

    private fun onImportFiles(uriArray: ArrayList<Uri>) {
        // The counter is raised before the coroutine launches. Otherwise a batch that finishes in
        // the meantime could stop the service while this batch is still waiting for the mutex.
        pendingImports.incrementAndGet()
        CoroutineScope(Dispatchers.IO).launch {
            // Batches run one at a time, so importedListsAmount and newToDoListId belong to a
            // single batch while it runs.
            importMutex.withLock {
                importedListsAmount = 0

                // Each URI goes through the three readers in turn, and an exception from one
                // reader passes the file to the next. If all three fail, an error is shown and the
                // loop moves to the next URI, so one bad file does not abort the batch.
                for (uri in uriArray) {
                    try { // try import with current ToDo-List-Object
                        importFiles(uri)
                    } catch (e: Exception) {
                        // try import with old LEGACY ToDo-List-Object
                        try {
                            importLegacyV2Files(uri)
                        } catch (e: Exception) {
                            // try import with raw tododo file
                            Log.e("importTest", e.toString())
                            try {
                                // importLegacyV1Files reports an invalid header or block itself
                                // and returns without throwing, so such files get their error
                                // message there.
                                importLegacyV1Files(uri)
                            } catch (e: Exception) {
                                showCouldNotImportErrorMsg()
                                // continue with next file to be imported...
                            }
                        }
                    }
                }

                // Runs once per batch after all files. It shows nothing if no list was saved.
                showListsImportedMsgAndUpdateAppWidget()
                // Only the batch that brings the pending count to zero stops the service.
                if (pendingImports.decrementAndGet() == 0) stopService()
            }
        }
    }


    /**
     * In the current format the whole file is one JSON object converted by JsonConverter. The
     * list's order, icon, hideCompleted and sort order come from the file.
     */
    internal suspend fun importFiles(uri: Uri) {
        readJsonStringOfImportedList(uri).let {
            val todoListJson = JsonConverter.convertTodoListForImportExportJsonToModel(it)
            saveListInDb(
                todoListJson.name,
                todoListJson.appVersion,
                todoListJson.tasks,
                todoListJson.subtasks,
                todoListJson.orderId,
                todoListJson.iconId,
                todoListJson.hideCompleted,
                todoListJson.tasksSortOrder
            )
        }
    }

    /**
     * V2 legacy JSON holds tasks in TaskForImportLegacyV2 form. The extension below maps each one
     * to Task before saving, and the list settings pass through as in the current format.
     */
    internal suspend fun importLegacyV2Files(uri: Uri) {
        readJsonStringOfImportedList(uri).let {
            val todoListJson = JsonConverter.convertTodoListForImportJsonToLegacyModel(it)
            val taskList = todoListJson.tasks.map { legacyTask -> legacyTask.toTask() }
            saveListInDb(
                todoListJson.name,
                todoListJson.appVersion,
                taskList,
                todoListJson.subtasks,
                todoListJson.orderId,
                todoListJson.iconId,
                todoListJson.hideCompleted,
                todoListJson.tasksSortOrder
            )
        }
    }

    /**
     * Joins all lines without separators. JSON cannot hold raw line breaks inside strings, so
     * dropping them keeps the document's meaning. If the resolver returns no stream, the result is
     * empty.
     */
    private fun readJsonStringOfImportedList(uri: Uri): String {
        // read data from file
        val stringBuilder = StringBuilder()
        contentResolver.openInputStream(uri)?.use { inputStream ->
            BufferedReader(InputStreamReader(inputStream)).use { reader ->
                var line: String? = reader.readLine()
                while (line != null) {
                    stringBuilder.append(line)
                    line = reader.readLine()
                }
            }
        }

        return stringBuilder.toString()
    }

    internal suspend fun importLegacyV1Files(uri: Uri) {
        var name = ""
        var appVersion = ""
        val taskList = ArrayList<Task>()
        val subtaskList = ArrayList<Subtask>()
        val stringBuilder = StringBuilder()

        // read data from file
        contentResolver.openInputStream(uri)?.use { inputStream ->
            BufferedReader(InputStreamReader(inputStream)).use { reader ->
                // read header
                val identifierIndices = 1..3
                for (i in identifierIndices) {
                    reader.readLine()?.let {
                        when (i) {
                            1 -> {
                                // check if file is valid
                                if (it != "tododo") {
                                    showCouldNotImportErrorMsg()
                                    // use and let are inline, so this return leaves
                                    // importLegacyV1Files itself. Nothing is saved and the caller
                                    // sees no exception.
                                    return
                                }
                            }
                            2 -> appVersion = it
                            3 -> name = it
                        }
                    } ?: run {
                        // A file with fewer than three lines ends the import here, also without
                        // throwing.
                        showCouldNotImportErrorMsg()
                        return
                    }
                }

                // read payload
                var dataIdentifier = 1
                var line: String? = reader.readLine()
                while (line != null) {
                    // Example: the lines "[{...}", "]", "|", "[{...}]", "|" fill taskList from the
                    // joined first block "[{...}]" and subtaskList from the second.
                    if (line == "|") { // a "|" line ends a data block
                        try {
                            when (dataIdentifier) {
                                1 -> {
                                    taskList.addAll(
                                        JsonConverter.convertJsonToTaskForImportLegacyV1Array(stringBuilder.toString()).map { it.toTask() }
                                    )
                                }
                                2 -> {
                                    subtaskList.addAll(
                                        JsonConverter.convertJsonToSubTasksArray(stringBuilder.toString())
                                    )
                                }
                            }
                        } catch (e: Exception) {
                            // A malformed block aborts the whole file with nothing saved, because
                            // saving happens only after the loop.
                            showCouldNotImportErrorMsg()
                            return
                        }
                        // Clearing the buffer keeps each block's JSON apart from the next.
                        stringBuilder.setLength(0)
                        dataIdentifier++
                    } else {
                        stringBuilder.append(line)
                    }
                    line = reader.readLine()
                }
            }
        }
        // A non-numeric version line makes toInt throw here, and the exception reaches the catch
        // in onImportFiles. V1 passes no list settings, so saveListInDb uses its defaults.
        saveListInDb(name, appVersion.toInt(), taskList, subtaskList)
    }

    internal suspend fun showListsImportedMsgAndUpdateAppWidget() {
        // Nothing is shown, saved or refreshed when the batch saved no list.
        if (importedListsAmount <= 0) return
        // Example: 3 imported lists give "3 " followed by the plural string, while exactly 1 uses
        // the singular one.
        val importMsgRes = if (importedListsAmount > 1) {
            R.string.msg_lists_imported
        } else {
            R.string.msg_list_imported
        }
        val importListsMsg = getString(importMsgRes)
        withContext(Dispatchers.Main) {
            showMsg("$importedListsAmount $importListsMsg")
        }
        // Makes the last imported list the current one before the widget refresh.
        saveLastToDoListIdInPrefs()
        applicationContext.updateAppWidget()
    }

    private suspend fun saveListInDb(
        listName: String,
        listAppVersion: Int,
        taskList: List<Task>,
        subtaskList: List<Subtask>,
        orderId: Int? = null,
        iconId: Int? = null,
        hideCompleted: Boolean? = null,
        tasksSortOrder: Int? = null
    ) {
        // Both use cases and the reminder check share this one moment of "today", so every task in
        // the list is measured against the same time.
        val (todayWithTime, todayWithoutTime) = DateUtil.getDateOfTodayWithAndWithoutTime()
        val unfinishedTaskRepetitionUseCase = UnfinishedTaskRepetitionUseCase(
            taskRepository,
            subtaskRepository,
            alarmService,
            todayWithTime,
            todayWithoutTime
        )
        val finishedTaskRepetitionUseCase = FinishedTaskRepetitionUseCase(
            taskRepository,
            subtaskRepository,
            alarmService,
            false
        )
        // Set when any imported task repeats, so the WorkManager setup happens once, after the
        // loop.
        var startWorkManager = false

        val listWithMaxMenuItemId = todolistRepository.getToDoListWithMaxMenuItemIdAsList()
        val listWithMaxOrderId = todolistRepository.getToDoListWithMaxOrderIdAsList()
        if (listWithMaxMenuItemId.isNotEmpty()) {
            // Example: if the highest existing listMenuItemId is 4, the new list and all its tasks
            // get 5. With no lists, newToDoListId keeps its previous value, which is 1 in a fresh
            // service.
            newToDoListId = listWithMaxMenuItemId.last().listMenuItemId + 1
        }
        // With no lists the order id starts at 1. A value from the file takes precedence below.
        val newOrderId = if (listWithMaxOrderId.isNotEmpty()) {
            listWithMaxOrderId.last().orderId + 1
        } else { 1 }
        // Each task is inserted with id 0 and the new list id, and the value returned by
        // insertTask becomes its new id.
        taskList.forEach { task ->
            val newTaskId = taskRepository.insertTask(task.copy(id = 0, listId = newToDoListId)).toInt()
            // Subtasks are matched by the task's id from the file, before it was replaced, and
            // then pointed at the new id. Example: subtasks with taskId 7 follow file task 7 to
            // its inserted id, say 42. The whole subtask list is scanned once per task.
            subtaskList.forEach { subtask ->
                if (subtask.taskId == task.id) {
                    subtaskRepository.insertSubtask(subtask.copy(taskId = newTaskId, id = 0))
                }
            }
            // The task is read back so that repetition and alarms work with the stored row and its
            // new id.
            val insertedTask = taskRepository.getSingleTaskById(newTaskId)
            // Completed repeating tasks go to the finished-task use case and open ones to the
            // unfinished-task use case. Tasks with repetitionMode 0 skip both.
            if (insertedTask != null && insertedTask.repetitionMode != 0) {
                if (insertedTask.completed) {
                    finishedTaskRepetitionUseCase.invoke(insertedTask)
                } else {
                    unfinishedTaskRepetitionUseCase.invoke(insertedTask)
                }
                // start work manager if a repetition task was imported
                startWorkManager = true
            }
            // Only reminders later than the shared current time get an exact alarm; past reminders
            // are not scheduled.
            if (insertedTask?.reminderDate != null && insertedTask.reminderDate.isAfter(todayWithTime)) {
                alarmService.setExactAlarm(
                    insertedTask.reminderDate,
                    insertedTask.id,
                    insertedTask.name,
                    insertedTask.listId
                )
            }
        }
        // Nullable settings come from the file when given, as in the current and V2 formats. V1
        // passes none, so it gets newOrderId, icon 0, hideCompleted false and sort order 0.
        val toDoList = ToDoList(
            listName = listName,
            listMenuItemId = newToDoListId,
            orderId = orderId ?: newOrderId,
            iconId = iconId ?: 0,
            hideCompleted = hideCompleted ?: false,
            tasksSortOrder = tasksSortOrder ?: 0
        )
        todolistRepository.insertToDoList(toDoList)
        if (startWorkManager) workManager.setRepetitionWorkIfNotExisting()
        // The count rises only after the list row is inserted, so a list whose save threw is not
        // counted in the success message.
        importedListsAmount++
    }

    private fun saveLastToDoListIdInPrefs() {
        // Blocks the calling thread until the current list id is stored, before the widget refresh
        // that follows.
        runBlocking {
            PreferencesManager(this@ImportListsService).updateCurrentListId(newToDoListId)
        }
    }

    internal suspend fun showCouldNotImportErrorMsg() {
        // The string lookup runs on the main thread, and showMsg posts the toast to the main
        // looper on its own.
        withContext(Dispatchers.Main) {
            val msg = getString(R.string.msg_could_not_import_list)
            showMsg(msg)
        }
    }

    private fun showMsg(msg: String) {
        // Posting to the main looper lets showMsg be called from any thread, both from
        // onStartCommand on the main thread and from IO coroutines.
        Handler(Looper.getMainLooper()).post {
            Toast.makeText(applicationContext, msg, Toast.LENGTH_LONG)
                .show()
        }
    }

    internal fun stopService() {
        // Cancels the notification by the id used in startForeground, then leaves the foreground
        // and stops the service.
        notificationManager.cancel(Constants.IMPORT_SERVICE_NOTIF_ID)
        stopForeground(STOP_FOREGROUND_REMOVE)
        stopSelf()
    }

    /**
     * Returning null means no client can bind, so the service runs only through start intents.
     */
    override fun onBind(intent: Intent?): IBinder? {
        return null
    }
}

/**
 * A value of 0L marks an unset timestamp and becomes null. The due date uses dueDateWithTime
 * first, then dueDate. allDay checks only dueDateWithTime, so a task with only dueDate keeps
 * that date and has allDay true. Arguments are positional and must follow the Task
 * constructor order. The V1 conversion below uses the same rules and throws NullPointerException
 * on any null field.
 */
private fun TaskForImportLegacyV2.toTask(): Task = Task(
    id,
    name,
    priority,
    completed,
    created.toLocalDateTime(),
    todoListId,
    notes,
    if (dueDateWithTime != 0L)
        dueDateWithTime.toLocalDateTime()
    else if (dueDate != 0L)
        dueDate.toLocalDateTime()
    else
        null,
    if (reminderDate != 0L)
        reminderDate.toLocalDateTime()
    else
        null,
    repetition,
    orderId,
    subtasksCompleted,
    allSubtasks,
    customRepeatAmount,
    customRepeatCategory,
    customRepeatDaysSelection,
    customRepeatReminderDaysSelection,
    false,
    null,
    if (origReminderDateForDailyRep != 0L)
        origReminderDateForDailyRep.toLocalDateTime()
    else
        null,
    orderIdToday,
    orderIdUpcoming,
    orderIdThisWeek,
    orderIdPriority,
    orderIdOverdue,
    orderIdAll,
    repeatIfUnfinished,
    repetitionDateBasedOnFinishingDate,
    dailyReminderRepetitionIfUnfinished,
    resetSubtasksOnRepetition,
    allDay = (dueDateWithTime == 0L)
)

/**
 * Converting from old version to current version (consider possible differences in datamodel).
 */
private fun TaskForImportLegacyV1.toTask(): Task = Task(
    id!!,
    name!!,
    priority!!,
    completed!!,
    created!!.toLocalDateTime(),
    toDoListId!!,
    notes!!,
    if (dueDateWithTime != 0L)
        dueDateWithTime.toLocalDateTime()
    else if (dueDate != 0L)
        dueDate.toLocalDateTime()
    else
        null,
    if (reminderDate != 0L)
        reminderDate.toLocalDateTime()
    else
        null,
    reminderRepeat!!,
    orderId!!,
    subtasksCompleted!!,
    allSubtaks!!,
    customRepeatAmount!!,
    customRepeatWhat!!,
    customRepeatDaysSelection!!,
    customRepeatReminderDaysSelection!!,
    false,
    null,
    if (origRemDateForDailyRep != 0L)
        origRemDateForDailyRep.toLocalDateTime()
    else
        null,
    orderIdToday!!,
    orderIdUpcoming!!,
    orderIdThisWeek!!,
    orderIdPriority!!,
    orderIdOverdue!!,
    orderIdAll!!,
    repeatIfUnfinished!!,
    repetitionDateBasedOnFinishingDate!!,
    dailyReminderRepetitionIfUnfinished!!,
    resetSubtasksOnRepetition!!,
    allDay = (dueDateWithTime == 0L)
)
