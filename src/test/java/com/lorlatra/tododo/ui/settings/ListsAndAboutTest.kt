/*
 * Robolectric tests of exporting and importing lists from the settings screen, and of the About
 * screen, built on the helpers defined in this package. FolderProvider is a documents provider
 * registered under the test.folder authority, backed by files in filesDir/picked, so the export
 * writes real files that the test reads back. Export and import both end by starting a service.
 * The test builds that service itself from the next started service intent, runs one command and
 * waits for the result toast before checking the files or the database. Each feature is first
 * tried unpaid, expecting one purchase sheet, then again after paid().
 */
package com.lorlatra.tododo.ui.settings

import android.Manifest
import android.app.Activity
import android.app.AlarmManager
import android.content.ClipData
import android.content.Intent
import android.content.pm.ProviderInfo
import android.database.MatrixCursor
import android.net.Uri
import android.os.CancellationSignal
import android.os.ParcelFileDescriptor
import android.provider.DocumentsContract
import android.provider.DocumentsContract.Document
import android.provider.DocumentsProvider
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.lorlatra.tododo.R
import com.lorlatra.tododo.data.SubtaskRepository
import com.lorlatra.tododo.data.TaskRepository
import com.lorlatra.tododo.data.ToDoListRepository
import com.lorlatra.tododo.data.entity.Subtask
import com.lorlatra.tododo.data.entity.Task
import com.lorlatra.tododo.data.entity.ToDoList
import com.lorlatra.tododo.data.model.TodoListForImportExport
import com.lorlatra.tododo.service.export_lists.ExportListsService
import com.lorlatra.tododo.service.import_lists.ImportListsService
import com.lorlatra.tododo.ui.donate.DonateFragment
import com.lorlatra.tododo.util.jsonconverter.JsonConverter
import com.lorlatra.tododo.util.toEpochMillis
import java.io.File
import java.time.LocalDateTime
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlarmManager
import org.robolectric.shadows.ShadowToast

/** The folder the user picks: a document tree whose documents are the files of one directory. */
class FolderProvider : DocumentsProvider() {
    /**
     * Resolved on each access; mkdirs() creates the folder on first use and does nothing after
     * that.
     */
    private val dir get() = File(context!!.filesDir, "picked").apply { mkdirs() }
    override fun onCreate() = true
    /**
     * The cursor has only an id column and no rows, so the tree has no roots, and through
     * queryChildDocuments it lists no children.
     */
    override fun queryRoots(projection: Array<String>?) = MatrixCursor(arrayOf(Document.COLUMN_DOCUMENT_ID))
    override fun queryDocument(id: String, projection: Array<String>?) =
        MatrixCursor(arrayOf(Document.COLUMN_DOCUMENT_ID)).apply { addRow(arrayOf(id)) }
    override fun queryChildDocuments(id: String, projection: Array<String>?, sortOrder: String?) = queryRoots(null)
    /**
     * Any document id is accepted as a child of any parent, so every id under the picked tree may
     * be opened.
     */
    override fun isChildDocument(parentId: String, id: String) = true
    /**
     * The display name doubles as the document id. createNewFile leaves an existing file
     * untouched, and openDocument maps the same id back to the same file.
     */
    override fun createDocument(parentId: String, mimeType: String, name: String) = name.also { File(dir, it).createNewFile() }
    override fun openDocument(id: String, mode: String, signal: CancellationSignal?): ParcelFileDescriptor =
        ParcelFileDescriptor.open(File(dir, id), ParcelFileDescriptor.parseMode(mode))
}

@RunWith(RobolectricTestRunner::class)
class ListsAndAboutTest {

    @Before fun setUp() = resetApp()
    @After fun tearDown() = closeActivities()

    private fun answerPicker(a: Activity, action: String, result: Intent) {
        // Takes the last activity started for a result and checks it asked for the expected
        // picker.
        val asked = shadowOf(a).nextStartedActivityForResult.intent
        assertEquals(action, asked.action)
        // Answers that request with RESULT_OK and the given data, then runs the main looper so the
        // screen handles it.
        shadowOf(a).receiveResult(asked, Activity.RESULT_OK, result); idle()
    }

    @Test fun exportWritesOneJsonFilePerChosenList() {
        runBlocking {
            // Home, Work and Garden get list ids 1, 2 and 3, with order ids equal to those.
            listOf("Home", "Work", "Garden").forEachIndexed { i, n -> ToDoListRepository(app).insertToDoList(ToDoList(n, i + 1, i + 1)) }
            // Home holds an open and a completed task, each with one subtask; Work holds one task;
            // Garden is empty.
            val paint = TaskRepository(app).insertTask(Task(name = "Paint", listId = 1)).toInt()
            SubtaskRepository(app).insertSubtask(Subtask("Buy paint", taskId = paint))
            val sand = TaskRepository(app).insertTask(Task(name = "Sand", completed = true, listId = 1)).toInt()
            SubtaskRepository(app).insertSubtask(Subtask("Sandpaper", true, taskId = sand))
            TaskRepository(app).insertTask(Task(name = "Report", listId = 2))
        }
        // Registers the provider under the authority that the tree URI below names.
        Robolectric.buildContentProvider(FolderProvider::class.java).create(ProviderInfo().apply {
            authority = "test.folder"; exported = true; grantUriPermissions = true
            readPermission = Manifest.permission.MANAGE_DOCUMENTS; writePermission = Manifest.permission.MANAGE_DOCUMENTS
        })
        val a = startAndOpen(R.id.ly_nav_draw_settings).get()
        a.click(R.id.ly_sett_export_lists)
        assertEquals(1, a.proSheets())

        paid()
        a.click(R.id.ly_sett_export_lists)
        val rv = a.page().requireView().findViewById<RecyclerView>(R.id.rv_export_lists)
        // Taps the first two rows, Home and Work, with a DOWN/UP pair 5 px inside each row. Garden
        // stays unchosen, so it gets no file.
        for (row in 0..1) rv.getChildAt(row).run { // tap the row
            val (x, y) = left + 5f to top + 5f
            for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) rv.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0))
        }
        shadowOf(a).clickMenuItem(R.id.menu_export_lists_fragment_export); idle()
        // Accepts the one-time note before the folder picker opens.
        positiveButton() // the one-time note that attached files are not exported
        answerPicker(a, Intent.ACTION_OPEN_DOCUMENT_TREE, Intent().setData(DocumentsContract.buildTreeDocumentUri("test.folder", "root")))
        // Runs one command, flags 0 and start id 1, on the intent the screen used to start the
        // export service.
        Robolectric.buildService(ExportListsService::class.java, shadowOf(app).nextStartedService).create().startCommand(0, 1)
        // The toast begins with the number of exported lists, 2 here.
        waitFor("export toast") { ShadowToast.getTextOfLatestToast() == "2 " + a.getString(R.string.msg_lists_exported) }

        val dir = File(app.filesDir, "picked")
        // One file per chosen list, named after the list.
        assertEquals(setOf("Home.json", "Work.json"), dir.list()!!.toSet())
        val home = JsonConverter.convertTodoListForImportExportJsonToModel(File(dir, "Home.json").readText())
        // Completed tasks are exported too, together with their subtasks.
        assertEquals(listOf("Paint" to false, "Sand" to true), home.tasks.map { it.name to it.completed })
        assertEquals(listOf("Buy paint", "Sandpaper"), home.subtasks.map { it.name })
        val work = JsonConverter.convertTodoListForImportExportJsonToModel(File(dir, "Work.json").readText())
        assertEquals(listOf("Report"), work.tasks.map { it.name })
    }

    @Test fun exportSelectionIsKeptWhenTheScreenIsRecreated() {
        runBlocking { ToDoListRepository(app).insertToDoList(ToDoList("Home", 1, 1)) }
        paid()
        val c = startAndOpen(R.id.ly_nav_draw_settings)
        c.get().click(R.id.ly_sett_export_lists)
        fun row() = c.get().page().view?.findViewById<RecyclerView>(R.id.rv_export_lists)?.getChildAt(0)
        fun icon() = shadowOf(row()!!.findViewById<ImageView>(R.id.iv_export_list_item_select).drawable).createdFromResId
        val rv = c.get().page().requireView().findViewById<RecyclerView>(R.id.rv_export_lists)
        // (5, 5) falls inside the first row, which selects Home.
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) rv.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 5f, 5f, 0))
        idle()
        assertEquals(R.drawable.ic_cb_checked, icon())
        // recreate() builds a new activity instance, so each lookup goes through c.get() again.
        c.recreate()
        waitFor("list shown again") { idle(); row() != null }
        // The selection survives recreation: the same row still shows the checked icon.
        assertEquals(R.drawable.ic_cb_checked, icon())
    }

    @Test fun importMakesAListPerFileInCurrentAndLegacyFormats() {
        // Lets the import schedule exact alarms, so its reminders turn into scheduled alarms.
        ShadowAlarmManager.setCanScheduleExactAlarms(true)
        // Nanoseconds are dropped so the reminder survives a round trip through epoch milliseconds
        // and compares exactly.
        val soon = LocalDateTime.now().plusDays(2).withNano(0)
        val dir = File(app.filesDir, "import").apply { mkdirs() }
        val current = File(dir, "current.json").apply {
            // Written by the current converter, with one future and one past reminder. The tasks'
            // own ids and list id are those of the file, not of the target database.
            writeText(JsonConverter.convertTodoListForImportExportToJson(TodoListForImportExport("Current", 81, 1, 0, false, 0,
                listOf(Task(id = 5, name = "C task", listId = 9, reminderDate = soon),
                    Task(id = 6, name = "C past", listId = 9, reminderDate = soon.minusDays(5))),
                listOf(Subtask("C sub", taskId = 5)))))
        }
        val v2 = File(dir, "v2.json").apply {
            // A JSON file in an older field layout, with dates as epoch milliseconds.
            writeText("""{"name":"Legacy2","appVersion":70,"orderId":2,"iconId":0,"hideCompleted":false,"tasksSortOrder":0,
                "tasks":[{"id":7,"name":"V2 task","notes":"","created":1600000000000,"dueDate":0,"dueDateWithTime":0,
                "reminderDate":${soon.toEpochMillis()},"customRepeatAmount":1,"customRepeatDaysSelection":"",
                "customRepeatReminderDaysSelection":""}],
                "subtasks":[{"name":"V2 sub","taskId":7}]}""")
        }
        val v1 = File(dir, "v1.txt").apply {
            // A line-based text file: the lines after the header and a number carry the list name,
            // a JSON task array and a JSON subtask array, each array followed by a "|" line.
            writeText("tododo\n60\nLegacy1\n[{\"id\":3,\"name\":\"V1 task\",\"reminderDate\":${soon.toEpochMillis()}}]\n|\n" +
                "[{\"name\":\"V1 sub\",\"taskId\":3}]\n|\n")
        }
        val a = startAndOpen(R.id.ly_nav_draw_settings).get()
        a.click(R.id.ly_sett_import_lists)
        assertEquals(1, a.proSheets())

        paid()
        a.click(R.id.ly_sett_import_lists)
        // Three file URIs returned as a multiple selection in ClipData.
        val picked = ClipData.newRawUri("", Uri.fromFile(current)).apply { addItem(ClipData.Item(Uri.fromFile(v2))); addItem(ClipData.Item(Uri.fromFile(v1))) }
        answerPicker(a, Intent.ACTION_OPEN_DOCUMENT, Intent().apply { clipData = picked })
        Robolectric.buildService(ImportListsService::class.java, shadowOf(app).nextStartedService).create().startCommand(0, 1)
        // The toast begins with the number of imported lists, 3 here.
        waitFor("import toast") { ShadowToast.getTextOfLatestToast() == "3 " + a.getString(R.string.msg_lists_imported) }

        val imported = runBlocking {
            // Maps each imported list's name to its tasks, and each task to its subtask names.
            // Sets make the check independent of task order.
            ToDoListRepository(app).getAllToDoListsAsListByOrderId().associate { list ->
                list.listName to TaskRepository(app).getAllTasksOfDoToListByIdAsList(list.listMenuItemId).map { t ->
                    t.name to SubtaskRepository(app).getSubtasksByTaskIdAsList(t.id).map { it.name }
                }.toSet()
            }
        }
        // Each file becomes its own list, and subtasks stay attached to their tasks, whose ids are
        // matched through the file.
        assertEquals(mapOf("Current" to setOf("C task" to listOf("C sub"), "C past" to emptyList()),
            "Legacy2" to setOf("V2 task" to listOf("V2 sub")), "Legacy1" to setOf("V1 task" to listOf("V1 sub"))), imported)
        // The three future reminders are set; the past one is not.
        val alarms = shadowOf(app.getSystemService(AlarmManager::class.java)).scheduledAlarms
        // C task, V2 task and V1 task get alarms at soon. C past, due three days ago, gets none.
        assertEquals(List(3) { soon.toEpochMillis() }, alarms.map { it.triggerAtTime })
    }

    @Test fun aboutOpensDonateAndTheProSheetUnlessPaid() {
        val a = startAndOpen(R.id.ly_nav_draw_about).get()
        // Unpaid, the buy button opens one purchase sheet.
        a.click(R.id.bu_about_buy_pro)
        assertEquals(1, a.proSheets())
        a.click(R.id.bu_about_donate)
        val donate = a.page()
        assertTrue(donate is DonateFragment)
        // texts() reads the Compose semantics of the donate page.
        assertTrue(donate.texts().contains(a.getString(R.string.donate_not_available)))

        // A new activity is needed for the pro flag to hide the buy button.
        closeActivities(); paid()
        val b = startAndOpen(R.id.ly_nav_draw_about).get()
        assertEquals(View.GONE, b.findViewById<View>(R.id.bu_about_buy_pro).visibility)
    }
}
