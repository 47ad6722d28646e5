package com.lorlatra.tododo.service.export_lists

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.widget.Toast

import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.documentfile.provider.DocumentFile

import com.lorlatra.tododo.R
import com.lorlatra.tododo.data.SubtaskRepository
import com.lorlatra.tododo.data.TaskRepository
import com.lorlatra.tododo.data.ToDoListRepository
import com.lorlatra.tododo.data.entity.Subtask
import com.lorlatra.tododo.data.model.TodoListForImportExport
import com.lorlatra.tododo.util.Constants
import com.lorlatra.tododo.util.jsonconverter.JsonConverter

import java.io.FileOutputStream

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * This service exports todolists into json files.
 * To trigger the service start, flag "EXTRA_EXPORT_FOLDER_URI" of the type Uri must be set in the intent, which is the Uri of a folder, where json files will be exported to.
 * Also, flag "EXTRA_EXPORT_SELECTION" of type LongArray must be set in the intent, which contains the to exporting todolist positions in in the todolists list.
 *
 * WARNING: All data of the todolists will be accessed in random Threads! So get sure, that the objects are Threadsafe if data changes.
 */
class ExportListsService : Service(){

    private lateinit var notificationManager : NotificationManagerCompat
    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    override fun onCreate() {
        super.onCreate()
        notificationManager = NotificationManagerCompat.from(this)
        createNotificationChannel()
        val notification = NotificationCompat.Builder(this, "EXPORT_SERVICE_CHANNEL_ID")
            .setContentTitle(getString(R.string.tv_sett_export_lists_head_string))
            .setContentText(getString(R.string.notification_exporting_lists))
            .setSmallIcon(R.drawable.ic_cb_checked)
            .build()
        // Uses the same id that stopService cancels, so both must change together. On Android O
        // and later the channel must already exist, which is why createNotificationChannel runs
        // first.
        startForeground(Constants.EXPORT_SERVICE_NOTIF_ID, notification)
    }

    override fun onStartCommand(intent: Intent, flags: Int, startId: Int): Int {
        val downloadFolder = intent.getParcelableExtra<Uri>("EXTRA_EXPORT_FOLDER_URI")
        val selectedLists = intent.getLongArrayExtra("EXTRA_EXPORT_SELECTION")
        // Both extras are required. If either is missing, the service reports an error and stops
        // itself without exporting anything.
        if(downloadFolder != null && selectedLists != null) {
            exportLists(downloadFolder, selectedLists)
        }else{
            val errorMsg = getString(R.string.msg_error_cant_export_list)
            showMsg(errorMsg)
            stopService()

        }
        super.onStartCommand(intent, flags, startId)
        // The service is not restarted after being killed, so it never receives a null intent
        // here.
        return START_NOT_STICKY
    }

    private fun createNotificationChannel(){
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel(
                "EXPORT_SERVICE_CHANNEL_ID",
                "ToDodo Export List",
                NotificationManager.IMPORTANCE_DEFAULT
            )
            notificationManager.createNotificationChannel(channel)
        }
    }

    private fun exportLists(exportFolder :Uri, selectedTodolistsPositions: LongArray){
        val taskRepo = TaskRepository(applicationContext)
        val subtaskRepo = SubtaskRepository(applicationContext)
        val todoListRepo = ToDoListRepository(applicationContext)

        CoroutineScope(Dispatchers.IO).launch {
            // The selected positions index into this list, sorted by orderId. Each position must
            // be below its size.
            val todolists = todoListRepo.getAllToDoListsAsListByOrderId()
            val parentFolder = DocumentFile.fromTreeUri(applicationContext, exportFolder)
            var successfullyExported = 0
            for(todolistPosition in selectedTodolistsPositions){
                // Converted to Int because the positions arrive as a LongArray.
                val todolistToExport = todolists[todolistPosition.toInt()]
                val tasks =taskRepo.getAllTasksOfDoToListByIdAsList(todolistToExport.listMenuItemId) +
                    taskRepo.getAllCompetedTasksByListId(todolistToExport.listMenuItemId)
                val subtasks = arrayListOf<Subtask>()
                for(task in tasks){
                    val subtasksOfTask = subtaskRepo.getSubtasksByTaskIdAsList(task.id)
                    subtasks.addAll(subtasksOfTask)
                }
                val todoListForExport = TodoListForImportExport(
                    todolistToExport.listName ?: "",
                    81,
                    todolistToExport.orderId,
                    todolistToExport.iconId,
                    todolistToExport.hideCompleted,
                    todolistToExport.tasksSortOrder,
                    tasks,
                    subtasks
                )

                val jsonToExport = JsonConverter.convertTodoListForImportExportToJson(todoListForExport)

                //creating new file in the exportFolder, with the filename being set to the name of the todolist, it belongs to
                //if the name of the todolist is longer than 100 chars, name of the file will be limited to the first 100 Chars.
                var fileName = todolistToExport.listName ?: ""
                if(fileName.length > 100) fileName = fileName.substring(0, 100)
                // The result is null when the folder can't be resolved. The !! below then throws
                // inside the try, and that list counts as failed.
                val exportFile = parentFolder?.createFile("application/json", "$fileName.json")

                try {
                    // "wa" opens the file for writing in append mode. The file was just created
                    // empty, so the JSON starts at byte zero.
                    applicationContext.contentResolver.openFileDescriptor(exportFile!!.uri, "wa")?.use {
                        FileOutputStream(it.fileDescriptor).use { os ->
                            os.write(jsonToExport.toByteArray())
                        }
                    }
                    // Counted only after the stream closes without an exception. A failed list
                    // shows its own message, and the loop moves on to the next one.
                    successfullyExported++
                }catch(e: Exception){
                    withContext(Dispatchers.Main){
                        showMsg(getString(R.string.msg_error_cant_export_list))
                    }
                }
            }
            if(successfullyExported > 0) {
                // The message is prefixed with the count. For example, 3 exports read "3 " plus
                // the plural string, and exactly 1 uses the singular string.
                val successMsg = (if (successfullyExported > 1) getString(R.string.msg_lists_exported)
                else getString(R.string.msg_list_exported))
                withContext(Dispatchers.Main){
                    showMsg("$successfullyExported $successMsg")
                }
            }
            // Runs after every selected list has been tried, whether it succeeded or not.
            stopService()
        }
    }

    fun stopService(){
        notificationManager.cancel(Constants.EXPORT_SERVICE_NOTIF_ID)
        stopForeground(STOP_FOREGROUND_REMOVE)
        stopSelf()
    }

    fun showMsg(msg : String){
        // Posting to the main looper lets this be called from any thread, including the IO
        // coroutine.
        Handler(Looper.getMainLooper()).post(Runnable {
            Toast.makeText(applicationContext, msg, Toast.LENGTH_LONG).show()
        })
    }
}
