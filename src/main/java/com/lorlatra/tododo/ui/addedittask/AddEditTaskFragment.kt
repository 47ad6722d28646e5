/*
 * Runs the screen for creating or editing one task: its name, notes, priority, due date and time,
 * reminder with auto snooze, repetition, list, subtasks and attached files. All edited state lives
 * in AddEditTaskViewModel. onViewCreated copies that state into the views. Each listener then
 * writes changes back to the view model and sets wasDataEdited, which the back handler checks to
 * decide between asking to save and leaving at once. The Material date pickers work on UTC
 * midnights, so values are shifted by the raw zone offset and by DateUtil.isDST in both
 * directions. Reminder and repeat flows first pass the notification permission check (API 33+) and
 * the exact-alarm permission check (API 31+); some features are gated by isProPurchased.
 */
package com.lorlatra.tododo.ui.addedittask

import android.Manifest
import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.ColorStateList
import android.graphics.Canvas
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.Toast
import androidx.activity.addCallback
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.setFragmentResult
import androidx.fragment.app.setFragmentResultListener
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.color.MaterialColors
import com.google.android.material.datepicker.CalendarConstraints
import com.google.android.material.datepicker.DateValidatorPointForward
import com.google.android.material.datepicker.MaterialDatePicker
import com.google.android.material.timepicker.MaterialTimePicker
import com.google.android.material.timepicker.MaterialTimePicker.INPUT_MODE_CLOCK
import com.google.android.material.timepicker.TimeFormat
import com.lorlatra.tododo.R
import com.lorlatra.tododo.data.entity.Subtask
import com.lorlatra.tododo.databinding.FragmentAddEditTaskBinding
import com.lorlatra.tododo.ui.common.LoadingDialogFragment
import com.lorlatra.tododo.ui.compose.AppTheme
import com.lorlatra.tododo.util.DateUtil
import com.lorlatra.tododo.util.getFormattedDateWithTime
import com.lorlatra.tododo.util.getFormattedDateWithoutTime
import com.lorlatra.tododo.util.getFormattedTime
import com.lorlatra.tododo.util.hideKeyboard
import com.lorlatra.tododo.util.resetTime
import com.lorlatra.tododo.util.setHourAndMinute
import com.lorlatra.tododo.util.showKeyboardWithDelay
import com.lorlatra.tododo.util.toEpochMillis
import com.lorlatra.tododo.util.toLocalDateTime
import java.time.LocalDateTime
import java.util.Calendar
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

/**
 * Implementing SubtaskListsAdapter.OnItemClickListener routes row clicks, delete clicks and
 * checkbox clicks back here with an adapter position, and that position is used directly as an
 * index into subTaskList.
 */
class AddEditTaskFragment :
    Fragment(R.layout.fragment_add_edit_task),
    SubtaskListsAdapter.OnItemClickListener {

    /**
     * Assigned in onViewCreated. Reading it before that point throws
     * UninitializedPropertyAccessException, so only call the public helpers below after the view
     * exists.
     */
    lateinit var binding: FragmentAddEditTaskBinding
    /**
     * Scoped to this fragment by viewModels(), so it outlives view recreation such as rotation.
     * That is why onViewCreated rebuilds every widget from its fields instead of from saved
     * instance state.
     */
    val viewModel: AddEditTaskViewModel by viewModels()

    /**
     * Recreated on every onViewCreated, so it never outlives the RecyclerView it is attached to.
     */
    private var adapter: SubtaskListsAdapter? = null
    /**
     * The four pickers are kept in fields so their positive listeners can read back hour and
     * minute, and so onPause can dismiss any of them that is still open.
     */
    private var dueDatePicker: MaterialDatePicker<Long>? = null
    private var dueTimePicker: MaterialTimePicker? = null
    private var reminderDatePicker: MaterialDatePicker<Long>? = null
    private var reminderTimePicker: MaterialTimePicker? = null

    /**
     * Working copy of the subtasks shown in the RecyclerView. Every add, edit, delete, check or
     * drag reassigns it to viewModel.subtasks, so the view model always holds the latest order and
     * content.
     */
    private var subTaskList: MutableList<Subtask> = mutableListOf()
    /**
     * True while a drag is active. Delete and checkbox clicks are ignored during that time, so the
     * list is not mutated underneath the drag.
     */
    private var isSubtaskItemMoving = false
    /**
     * The highest orderId known so far. Each new subtask takes this value plus one.
     */
    private var maxSubtaskOrderId = 0

    val loadingDialog = LoadingDialogFragment()

    /**
     * Activity result launchers must be registered before the fragment is created, which is why
     * they are property initializers. Once permission is granted the reminder flow continues; on
     * denial only a toast is shown and no picker opens.
     */
    private val requestNotificationPermissionLauncher =
        registerForActivityResult(ActivityResultContracts.RequestPermission()) { isGranted ->
            if (isGranted) {
                startReminderSelectionFlow()
            } else {
                Toast.makeText(
                    requireContext(),
                    getString(R.string.msg_allow_notifications_for_reminder),
                    Toast.LENGTH_LONG
                ).show()
            }
        }

    /**
     * GetContent returns null when the user backs out of the chooser, and in that case nothing is
     * attached.
     */
    private val pickFileLauncher =
        registerForActivityResult(ActivityResultContracts.GetContent()) { uri ->
            if (uri != null) {
                viewModel.onAttachFile(uri)
            }
        }

    /**
     * Three outcomes: RESULT_OK with a URI hands the directory to the view model as
     * targetDirectoryUri; RESULT_OK without a URI shows a toast; any other result code does
     * nothing.
     */
    val saveAttachedFileDirectorySelectionLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                result.data?.data?.let { fileUri ->
                    viewModel.onSaveAttachedFileToExternalDir(targetDirectoryUri = fileUri)
                } ?: run {
                    Toast.makeText(
                        requireActivity(),
                        getString(R.string.msg_export_cant_open_directory),
                        Toast.LENGTH_LONG,
                    ).show()
                }
            }
        }

    /**
     * Inflates the layout itself so that the Compose view for attached files can be set up before
     * the view is returned. View binding and all listeners are set up later, in onViewCreated.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        val view = inflater.inflate(R.layout.fragment_add_edit_task, container, false)

        val composeView = view.findViewById<ComposeView>(R.id.compose_view_attached_files).apply {
            // The composition is disposed together with the view tree's lifecycle owner, so it
            // does not outlive the fragment's view.
            setViewCompositionStrategy(
                ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed
            )
            setContent {
                // collectAsState() without an initial value exists only for StateFlow, so
                // attachedFiles is a StateFlow. The list recomposes whenever the view model
                // updates it.
                val attachedFiles = viewModel.attachedFiles.collectAsState()
                AppTheme {
                    AttachedFilesContent(
                        addEditTaskFragment = this@AddEditTaskFragment,
                        attachedFiles = attachedFiles
                    )
                }
            }
        }

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Binds to the view already inflated in onCreateView instead of inflating a second time.
        binding = FragmentAddEditTaskBinding.bind(view)
        adapter = SubtaskListsAdapter(this@AddEditTaskFragment)
        val linearLayoutManager = LinearLayoutManager(requireActivity())

        // Attached files are loaded on each view creation, and the Compose content above observes
        // the result.
        viewModel.loadAttachedFiles()
        // The name is restored before the TextWatcher below is added. Otherwise restoring it would
        // fire afterTextChanged and mark the task as edited.
        binding.etTaskName.setText(viewModel.taskName)
        // Empty notes show the hint text in place of the notes. Whitespace-only notes, such as "
        // ", are shown as they are, yet isBlank hides the edit icon for them.
        binding.tvNotes.text =
            viewModel.notes.ifEmpty { getString(R.string.et_notes_hint_string) }
        binding.ivEditNotes.visibility =
            if (!viewModel.notes.isBlank()) View.VISIBLE else View.GONE
        // Whether the priority row starts expanded is read from storage that ivExpandPriority's
        // click handler writes to.
        setPriorityExpandState(isExpanded = viewModel.readPriorityExpanded())
        handlePrioryButtonColors()

        // Both repeat buttons start disabled. enableRepeatSelection turns them on below, but only
        // when a due date or a reminder exists.
        binding.buRepeat.isEnabled = false
        binding.buRepetitionOptions.isEnabled = false
        // A null task means a new task is being created, so there is no creation date to show.
        binding.tvDateCreated.visibility =
            if (viewModel.task != null) View.VISIBLE else View.GONE
        binding.tvDateCreated.text =
            "${getString(R.string.tv_date_created)} ${viewModel.task?.created?.getFormattedDateWithTime(requireContext())}"

        // A restored due date fills the date label. A time is shown as well only when allDay is
        // false, because all-day dates carry a reset time.
        if (viewModel.dueDateWithTime != null) {
            binding.tvSetDueDate.text =
                viewModel.dueDateWithTime!!.getFormattedDateWithoutTime(requireContext())
            binding.ivDeleteDueDate.visibility = View.VISIBLE
            enableRepeatSelection()

            if (!viewModel.allDay) {
                binding.tvSetTime.text = viewModel.dueDateWithTime!!.getFormattedTime(requireContext())
                binding.ivDeleteTime.visibility = View.VISIBLE
            }
        }

        // A reminder alone is enough to enable repetition and the auto-snooze button, even when
        // there is no due date.
        if (viewModel.reminderDate != null) {
            setReminderButtonText()
            binding.ivDeleteReminder.visibility = View.VISIBLE
            enableRepeatSelection()
            initAutoSnooze()
        }

        binding.rvSubtasks.adapter = adapter
        binding.rvSubtasks.layoutManager = linearLayoutManager
        binding.rvSubtasks.setHasFixedSize(false)
        binding.rvSubtasks.isNestedScrollingEnabled = false

        // Rows can be dragged only up or down. The swipe direction flags are 0, so onSwiped is
        // never called.
        val touchHelper = ItemTouchHelper(
            object : ItemTouchHelper.SimpleCallback(
                ItemTouchHelper.UP or ItemTouchHelper.DOWN, 0
            ) {
                override fun onChildDraw(
                    canvas: Canvas,
                    recyclerView: RecyclerView,
                    viewHolder: RecyclerView.ViewHolder,
                    dX: Float,
                    dY: Float,
                    actionState: Int,
                    isCurrentlyActive: Boolean
                ) {
                    super.onChildDraw(
                        canvas, recyclerView, viewHolder,
                        dX, dY, actionState, isCurrentlyActive
                    )
                    // Only a finger-held drag sets the moving flag and dims the row to half alpha.
                    // The settling animation after release (isCurrentlyActive false) does not.
                    if (isCurrentlyActive) {
                        isSubtaskItemMoving = true
                        viewHolder.itemView.alpha = 0.5f
                    }
                }

                override fun clearView(
                    recyclerView: RecyclerView,
                    viewHolder: RecyclerView.ViewHolder
                ) {
                    super.clearView(recyclerView, viewHolder)
                    // The reordered list is written to the view model once, when the drag ends,
                    // rather than after every single swap.
                    viewModel.subtasks = subTaskList
                    isSubtaskItemMoving = false
                    viewHolder.itemView.alpha = 1f
                }

                override fun onMove(
                    recyclerView: RecyclerView,
                    viewHolder: RecyclerView.ViewHolder,
                    target: RecyclerView.ViewHolder
                ): Boolean {
                    // Positions come from the adapter at the moment of the move. Each onMove swaps
                    // just one neighbouring pair, so a long drag is a chain of swaps.
                    val currentPosition = viewHolder.adapterPosition
                    val targetPosition = target.adapterPosition
                    adapter?.swap(currentPosition, targetPosition)
                    // The adapter's current list is copied back after each swap, so subTaskList
                    // follows the on-screen order during the drag.
                    subTaskList = adapter!!.currentList.toMutableList()
                    return true
                }

                override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {}
            }
        )

        touchHelper.attachToRecyclerView(binding.rvSubtasks)

        // Runs on the view lifecycle scope because subTasksFlow.first() suspends until the
        // database emits.
        viewLifecycleOwner.lifecycleScope.launch {
            // In-memory subtasks are reused when present, or when the database was already read
            // once. Example: the user deletes every subtask and then rotates; the list is empty
            // but the flag is true, so the empty list is kept and the deleted rows are not
            // reloaded.
            if (viewModel.subtasks.lastIndex != -1 || viewModel.subtasksAlreadyReadFromDB) {
                subTaskList = viewModel.subtasks
            } else {
                subTaskList = viewModel.subTasksFlow.first().toMutableList()
            }
            // An empty list hides the RecyclerView. The add dialog makes it visible again.
            if (subTaskList.lastIndex == -1) {
                binding.rvSubtasks.visibility = View.GONE
            }

            viewModel.subtasks = subTaskList
            adapter?.submitList(subTaskList)
            // Set only after the list is in place, so a later view recreation takes the in-memory
            // branch above.
            viewModel.subtasksAlreadyReadFromDB = true
        }

        // The larger of the last stored element's orderId and the highest in-memory orderId is
        // taken as the current maximum. An empty result gives 0, so the first new subtask gets
        // orderId 1.
        viewModel.subTaskWithMaxOrderId.observe(viewLifecycleOwner) { subTaskList ->
            maxSubtaskOrderId = maxOf(viewModel.subtasks.maxOfOrNull { it.orderId } ?: 0, if (subTaskList.lastIndex == -1) {
                0
            } else {
                subTaskList.last().orderId
            })
        }

        binding.etTaskName.addTextChangedListener(
            object : TextWatcher {
                override fun beforeTextChanged(
                    charSequence: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
                ) {
                    // ignore
                }

                override fun onTextChanged(
                    charSequence: CharSequence?,
                    start: Int,
                    before: Int,
                    count: Int
                ) {
                    // ignore
                }

                // Every text change, including the first keystroke, marks the task as edited and
                // stores the current name in the view model.
                override fun afterTextChanged(editable: Editable?) {
                    viewModel.taskName = editable.toString()
                    viewModel.wasDataEdited = true
                }
            }
        )

        binding.apply {
            // The three buttons share one field with values 1, 2 and 3, and 0 means no priority.
            // Tapping the selected button clears it: with priority 2, tapping medium gives 0,
            // while tapping high gives 3.
            buPrioLow.setOnClickListener {
                if (viewModel.priority == 1) {
                    viewModel.priority = 0
                } else {
                    viewModel.priority = 1
                }
                handlePrioryButtonColors()
                viewModel.wasDataEdited = true
            }
            buPrioMedium.setOnClickListener {
                if (viewModel.priority == 2) {
                    viewModel.priority = 0
                } else {
                    viewModel.priority = 2
                }
                handlePrioryButtonColors()
                viewModel.wasDataEdited = true
            }
            buPrioHigh.setOnClickListener {
                if (viewModel.priority == 3) {
                    viewModel.priority = 0
                } else {
                    viewModel.priority = 3
                }
                handlePrioryButtonColors()
                viewModel.wasDataEdited = true
            }

            fabSaveTask.setOnClickListener {
                // isSaving keeps repeated taps from starting a second save while one is running.
                if (!viewModel.isSaving) {
                    viewModel.onSaveClick()
                }
            }

            tvNotes.setOnClickListener {
                navigateToEditNotes()
            }
            ivEditNotes.setOnClickListener {
                navigateToEditNotes()
            }

            // A plain EditText inside an AlertDialog collects the new subtask name. Sentence
            // capitalisation is switched on for the input.
            buAddSubtask.setOnClickListener {
                val taskSubTaskField = EditText(requireActivity())
                taskSubTaskField.inputType =
                    InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_SENTENCES
                taskSubTaskField.hint = getString(R.string.dialog_new_subtask_hint_string)

                val addNewSubTaskDialog = AlertDialog.Builder(requireActivity())
                addNewSubTaskDialog.setTitle(getString(R.string.dialog_new_subtask_title_string))
                addNewSubTaskDialog.setMessage(getString(R.string.dialog_new_subtask_message_string))
                addNewSubTaskDialog.setPositiveButton(
                    getString(R.string.dialog_button_ok_string),
                    DialogInterface.OnClickListener { _, _ ->
                        val taskSubTaskFieldString = taskSubTaskField.text.toString()

                        // A blank or whitespace-only name is rejected with a toast, and no subtask
                        // is added.
                        if (taskSubTaskFieldString.isBlank()) {
                            Toast.makeText(
                                requireActivity(),
                                getString(R.string.msg_empty_name_string),
                                Toast.LENGTH_SHORT
                            ).show()
                        } else {
                            // The counter is bumped before it is used. With a current maximum of
                            // 4, the new subtask gets orderId 5 and the maximum becomes 5.
                            maxSubtaskOrderId += 1
                            val subTask = Subtask(
                                name = taskSubTaskFieldString,
                                orderId = maxSubtaskOrderId,
                                taskId = -1
                            )
                            subTaskList.add(subTask)
                            if (subTaskList.lastIndex != -1) {
                                rvSubtasks.visibility = View.VISIBLE
                            }
                            // The same mutated list instance is handed to the adapter, then to the
                            // view model, so both see the new row at the end.
                            adapter?.submitListWithoutDiffing(subTaskList)
                            viewModel.subtasks = subTaskList
                            // Scrolls to the index of the appended subtask, which is always the
                            // last one.
                            rvSubtasks.scrollToPosition(subTaskList.size - 1)
                            etTaskName.clearFocus()
                            viewModel.wasDataEdited = true
                        }
                    }
                )

                addNewSubTaskDialog.setNegativeButton(
                    getString(R.string.dialog_delete_all_compl_neg_bu_string),
                    DialogInterface.OnClickListener { _, _ ->
                        // cancelled
                    }
                )

                addNewSubTaskDialog.setView(taskSubTaskField)
                addNewSubTaskDialog.show()
                // The delay gives the dialog time to attach its view before the keyboard is
                // requested.
                taskSubTaskField.showKeyboardWithDelay(250L)
            }

            tvSetDueDate.setOnClickListener {
                // Calendar.ZONE_OFFSET is the raw offset in milliseconds and excludes daylight
                // saving time. The DST part is added separately through DateUtil.isDST.
                val timeZoneOffset = Calendar.getInstance().get(Calendar.ZONE_OFFSET)
                var todayInMilliseconds = MaterialDatePicker.todayInUtcMilliseconds()

                // The date picker show always UTC time, so we have to adjust it to system time zone.
                // When resetTime() is called, the time (H, m, s, ms) is set to 0 anyway,
                // so we don't care for adjusting the time (only date).
                if (viewModel.dueDateWithTime != null) { // Preserve due date for convenience.
                    // For a zone with raw offset 3,600,000 ms (UTC+1), the sum moves the epoch
                    // value one hour forward. An instant at 23:00 UTC of the previous day becomes
                    // 00:00 UTC, the UTC midnight that the picker uses for a day.
                    todayInMilliseconds = viewModel.dueDateWithTime!!.resetTime()
                        .toEpochMillis() + timeZoneOffset
                    // When isDST reports true for the value, its second component is added as a
                    // further shift on top of the raw offset.
                    if (DateUtil.isDST(todayInMilliseconds).first) {
                        todayInMilliseconds += DateUtil.isDST(todayInMilliseconds).second
                    }
                }
                // Only the first day of the week is constrained here. Unlike the reminder picker,
                // past dates can be chosen as a due date.
                val datePickerConstraints = CalendarConstraints.Builder()
                    .setFirstDayOfWeek(viewModel.getFirstDayOfWeek())
                    .build()
                dueDatePicker =
                    MaterialDatePicker.Builder.datePicker()
                        .setTitleText(getString(R.string.set_duedate_title_string))
                        .setCalendarConstraints(datePickerConstraints)
                        .setSelection(todayInMilliseconds)
                        .build()
                // The offset captured when the picker opens is passed on, so the reverse shift
                // uses the same value as the forward one.
                dueDatePicker!!.addOnPositiveButtonClickListener { time: Long ->
                    applyDueDateSelection(timeZoneOffset, time)
                }
                dueDatePicker!!.show(childFragmentManager, "datePicker")
            }

            // Removing the due date also resets the time to all-day, turns off repetition when no
            // reminder remains, and hides the skip-repetition icon.
            ivDeleteDueDate.setOnClickListener {
                if (viewModel.dueDateWithTime != null) {
                    viewModel.dueDateWithTime = null
                    tvSetDueDate.text = getString(R.string.tv_set_due_date_string)
                    ivDeleteDueDate.visibility = View.INVISIBLE
                    // Must come after dueDateWithTime is set to null, because the method only
                    // resets repetition when both the due date and the reminder are null.
                    deleteAndDisableRepeatSelection()
                    deleteDueTime()
                    handleSkipDueDateRepetitionVisibility()
                    viewModel.wasDataEdited = true
                }
            }

            // A time can only be set on top of an existing due date. Without one, a toast is shown
            // instead of the picker.
            tvSetTime.setOnClickListener {
                if (viewModel.dueDateWithTime != null) {
                    val timeFormat = if (viewModel.isSystem24Hour) {
                        TimeFormat.CLOCK_24H
                    } else {
                        TimeFormat.CLOCK_12H
                    }

                    // All-day dates have their time reset, so the picker opens at hour 12 instead
                    // of midnight. The minute is still read from the stored date.
                    val startHour = if (viewModel.allDay) {
                        12
                    } else {
                        viewModel.dueDateWithTime!!.hour
                    }
                    val startMinute = viewModel.dueDateWithTime!!.minute
                    dueTimePicker = MaterialTimePicker.Builder()
                        .setTimeFormat(timeFormat)
                        .setHour(startHour)
                        .setMinute(startMinute)
                        .setTitleText(getString(R.string.set_time_title_string))
                        .setInputMode(INPUT_MODE_CLOCK) // INPUT_MODE_KEYBOARD possible too.
                        .build()
                    dueTimePicker!!.addOnPositiveButtonClickListener {
                        val hour = dueTimePicker!!.hour
                        val minute = dueTimePicker!!.minute
                        // Only hour and minute are replaced; the calendar date stays as it was.
                        // Clearing allDay marks the due date as carrying a real time.
                        viewModel.dueDateWithTime =
                            viewModel.dueDateWithTime!!.setHourAndMinute(hour, minute)
                        viewModel.allDay = false
                        tvSetTime.text = DateUtil.getFormattedTime(viewModel.isSystem24Hour, hour, minute)
                        binding.ivDeleteTime.visibility = View.VISIBLE
                        viewModel.wasDataEdited = true
                    }
                    dueTimePicker!!.show(childFragmentManager, "timerPicker")
                } else {
                    Toast.makeText(
                        requireActivity(),
                        getString(R.string.msg_no_duedate_string),
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }

            ivDeleteTime.setOnClickListener {
                deleteDueTime()
            }

            // On API 33 and above without POST_NOTIFICATIONS, the permission is requested first
            // and the launcher callback continues the flow. Otherwise the flow starts at once.
            tvSetNotification.setOnClickListener {
                if (checkApi33NotificationPermissionIsNotGranted()) {
                    launchApi33NotificationPermissionRequest()
                } else {
                    startReminderSelectionFlow()
                }
            }

            // Clearing the reminder also clears auto snooze to 0 h 0 min, disables its button, and
            // turns off repetition when no due date remains.
            ivDeleteReminder.setOnClickListener {
                if (viewModel.reminderDate != null) {
                    viewModel.reminderDate = null
                    tvSetNotification.text = getString(R.string.tv_set_notification_string)
                    ivDeleteReminder.visibility = View.INVISIBLE
                    viewModel.setAutoSnooze(0, 0)
                    buReminderAutoSnooze.isEnabled = false
                    deleteAndDisableRepeatSelection()
                    handleSkipReminderRepetitionVisibility()
                    viewModel.wasDataEdited = true
                }
            }

            // Auto snooze requires the pro purchase. Otherwise sendProPurchaseInfo is run in a
            // view-scoped coroutine.
            buReminderAutoSnooze.setOnClickListener {
                if (viewModel.isProPurchased()) {
                    ReminderAutoSnoozeDialogFragment().show(
                        childFragmentManager,
                        "autoSnoozeDialog"
                    )
                } else {
                    viewLifecycleOwner.lifecycleScope.launch {
                        sendProPurchaseInfo()
                    }
                }
            }

            // Sets auto snooze to 0 hours and 0 minutes, the same values that initAutoSnooze
            // treats as "not set".
            ivDeleteReminderAutoSnooze.setOnClickListener {
                viewModel.setAutoSnooze(0, 0)
            }

            buRepeat.setOnClickListener {
                openRepeatSelection()
            }

            // Opening the options dialog counts as an edit, whether or not anything is changed in
            // it.
            buRepetitionOptions.setOnClickListener {
                RepetitionOptionsDialogFragment().show(
                    childFragmentManager,
                    "repetitionOptionsDialog"
                )
                viewModel.wasDataEdited = true
            }

            buList.setOnClickListener {
                showListSelection(shouldSaveTaskAndExit = false)
            }

            // The new state is the inverse of the current visibility. It is also saved, so
            // readPriorityExpanded restores it on the next view creation.
            ivExpandPriority.setOnClickListener {
                val isExpanded = lyPriorities.visibility != View.VISIBLE
                setPriorityExpandState(isExpanded)
                viewModel.savePriorityExpanded(isExpanded)
            }

            ivSkipDueDateRepetition.setOnClickListener {
                viewModel.onSkipDueDateRepetition()
            }
            ivSkipReminderRepetition.setOnClickListener {
                viewModel.onSkipReminderRepetition()
            }

            // Any MIME type may be picked. Without the pro purchase, sendProPurchaseInfoAgain runs
            // instead of the chooser.
            buAttachFiles.setOnClickListener {
                if (viewModel.isProPurchased()) {
                    pickFileLauncher.launch("*/*")
                } else {
                    viewLifecycleOwner.lifecycleScope.launch {
                        sendProPurchaseInfoAgain()
                    }
                }
            }
        }

        // Shows the save button 150 ms after view creation. navigateBack hides it and waits the
        // same 150 ms before leaving.
        Handler(Looper.getMainLooper()).postDelayed({
            binding.fabSaveTask.show()
        }, 150L)

        viewLifecycleOwner.lifecycleScope.launch {
            // collectAddEditTaskEvents runs only while the view is at least STARTED and is restarted
            // each time it returns to STARTED.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                collectAddEditTaskEvents()
            }
        }

        // exit fragment and return to task list
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner) {
            isEnabled = true
            // The callback is tied to viewLifecycleOwner, so it is removed when the view is
            // destroyed. Unsaved edits bring up the save prompt; otherwise the screen leaves
            // straight away.
            if (viewModel.wasDataEdited) {
                showSaveChangesMsg()
            } else {
                navigateBack()
            }
        }

        // Needed for the toolbar home item to be delivered to onOptionsItemSelected.
        setHasOptionsMenu(true)

        // Show keyboard when creating new task.
        if (viewModel.task == null && !viewModel.wasKeyboardShown) {
            // wasKeyboardShown lives in the view model, so on a new task the keyboard opens only
            // once and not again after rotation.
            binding.etTaskName.showKeyboardWithDelay(220L)
            viewModel.wasKeyboardShown = true
        }

        // A null notes string keeps the existing notes, but wasDataEdited is still set, because it
        // is set outside the null check.
        setFragmentResultListener("edit_notes_result") { _, bundle ->
            val result = bundle.getString("edit_notes_result")
            if (result != null) {
                viewModel.notes = result
                binding.tvNotes.text =
                    result.ifEmpty { getString(R.string.et_notes_hint_string) }
                binding.ivEditNotes.visibility =
                    if (!result.isBlank()) View.VISIBLE else View.GONE
            }
            viewModel.wasDataEdited = true
        }

        // Loads the task lists used by showListSelection and setSelectedListName. The skip icons
        // are then updated from the state restored above.
        viewModel.loadListData()
        handleSkipDueDateRepetitionVisibility()
        handleSkipReminderRepetitionVisibility()
    }

    /**
     * The inverse of the shift used when the picker opens. With offset 3,600,000, the picker's
     * 00:00 UTC becomes 23:00 UTC of the previous day, and when isDST reports true for the raw
     * picker value its second component is also subtracted.
     */
    private fun applyDueDateSelection(timeZoneOffset: Int, timeInMilliseconds: Long) {
        var ensureUTC = timeInMilliseconds - timeZoneOffset
        if (DateUtil.isDST(timeInMilliseconds).first) {
            ensureUTC -= DateUtil.isDST(timeInMilliseconds).second
        }

        var dueDate = ensureUTC.toLocalDateTime()
        // An existing due date keeps its hour and minute on the new day, with seconds and nanos
        // set to zero. A first-time date keeps whatever time toLocalDateTime yields.
        if (viewModel.dueDateWithTime != null) {
            val hour = viewModel.dueDateWithTime!!.hour
            val minute = viewModel.dueDateWithTime!!.minute
            dueDate = dueDate
                .withHour(hour)
                .withMinute(minute)
                .withSecond(0)
                .withNano(0)
        }
        viewModel.dueDateWithTime = dueDate

        binding.tvSetDueDate.text = dueDate.getFormattedDateWithoutTime(requireContext())
        binding.ivDeleteDueDate.visibility = View.VISIBLE
        // Only the repeat button is enabled here; the repetition options button keeps its current
        // state.
        binding.buRepeat.isEnabled = true
        handleSkipDueDateRepetitionVisibility()
        viewModel.wasDataEdited = true
    }

    /**
     * Saving from this dialog goes through onSaveClick only. Leaving without saving first lets the
     * view model deal with files attached during this session, and then navigates back.
     */
    private fun showSaveChangesMsg() {
        val saveChangesDialog = AlertDialog.Builder(requireActivity())
        saveChangesDialog.setTitle(
            getString(R.string.msg_save_changes_title)
        )
        saveChangesDialog.setMessage(
            getString(R.string.msg_save_changes_message)
        )
        saveChangesDialog.setPositiveButton(
            getString(R.string.msg_save_changes_pos_button),
            DialogInterface.OnClickListener { _, _ ->
                viewModel.onSaveClick()
            }
        )
        saveChangesDialog.setNegativeButton(
            getString(R.string.msg_save_changes_neg_button),
            DialogInterface.OnClickListener { _, _ ->
                viewModel.handleAttachedFilesForQuittingWithoutSaving()
                navigateBack()
            }
        )
        saveChangesDialog.show()
    }

    /**
     * Hides the keyboard and the button, then navigates up after 150 ms. The isAdded check skips
     * navigation when the fragment was detached during the delay.
     */
    private fun navigateBack() {
        hideKeyboard()
        binding.etTaskName.clearFocus()
        binding.fabSaveTask.hide()
        setExitFragmentResult()
        Handler(Looper.getMainLooper()).postDelayed({
            if (activity != null && isAdded) {
                findNavController().navigateUp()
            }
        }, 150L)
    }

    /**
     * Posts result key "exit_add_edit_fragment" to the parent fragment manager. The guard avoids
     * calling it once the fragment is no longer attached, where the parent manager is not
     * available.
     */
    fun setExitFragmentResult() {
        if (activity != null && isAdded) {
            setFragmentResult("exit_add_edit_fragment", bundleOf("exit_add_edit_frgmt" to true))
        }
    }

    /**
     * Go back to last fragment when arrow button in upper left corners is clicked.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The result is set first, then a back press is dispatched, which runs the back callback
        // above and so may show the save prompt.
        if (item.itemId == android.R.id.home) {
            setExitFragmentResult()
            activity?.onBackPressedDispatcher?.onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * The arrow icon shows "less" when the row is expanded and "more" when it is collapsed.
     */
    private fun setPriorityExpandState(isExpanded: Boolean) {
        binding.lyPriorities.visibility =
            if (isExpanded) View.VISIBLE
            else View.GONE
        if (isExpanded) {
            binding.ivExpandPriority.setImageResource(R.drawable.ic_expand_less)
        } else {
            binding.ivExpandPriority.setImageResource(R.drawable.ic_expand_more)
        }
    }

    /**
     * A null due date stays null because of the safe call, but allDay is still set to true and the
     * task is marked as edited.
     */
    private fun deleteDueTime() {
        viewModel.dueDateWithTime = viewModel.dueDateWithTime?.resetTime()
        viewModel.allDay = true
        binding.tvSetTime.text = getString(R.string.tv_set_due_time_string)
        binding.ivDeleteTime.visibility = View.INVISIBLE
        viewModel.wasDataEdited = true
    }

    /**
     * The picker starts on the reminder date when that lies in the future, otherwise on the due
     * date when that lies in the future, and otherwise on today.
     */
    private fun showReminderSelection() {
        val timeZoneOffset = Calendar.getInstance().get(Calendar.ZONE_OFFSET)
        val dateTimeNow = LocalDateTime.now()
        var todayInMilliseconds = MaterialDatePicker.todayInUtcMilliseconds()

        if (viewModel.reminderDate != null && viewModel.reminderDate!!.isAfter(dateTimeNow)) {
            todayInMilliseconds = viewModel.reminderDate!!.toEpochMillis()+ timeZoneOffset
            if (DateUtil.isDST(todayInMilliseconds).first) {
                todayInMilliseconds += DateUtil.isDST(todayInMilliseconds).second
            }
        } else if (viewModel.dueDateWithTime != null &&
            viewModel.dueDateWithTime!!.isAfter(dateTimeNow)
        ) {
            todayInMilliseconds = viewModel.dueDateWithTime!!.toEpochMillis()+ timeZoneOffset
            if (DateUtil.isDST(todayInMilliseconds).first) {
                todayInMilliseconds += DateUtil.isDST(todayInMilliseconds).second
            }
        }

        // DateValidatorPointForward.now() lets only today or later days be chosen for a reminder.
        val datePickerConstraints = CalendarConstraints.Builder()
            .setValidator(DateValidatorPointForward.now())
            .setFirstDayOfWeek(viewModel.getFirstDayOfWeek())
            .build()
        reminderDatePicker =
            MaterialDatePicker.Builder.datePicker()
                .setTitleText(getString(R.string.set_reminder_title_string))
                .setSelection(todayInMilliseconds)
                .setCalendarConstraints(datePickerConstraints)
                .build()
        reminderDatePicker?.addOnPositiveButtonClickListener { reminderDate ->
            var reminderDateTimeInMilliseconds = reminderDate - timeZoneOffset
            if (DateUtil.isDST(reminderDate).first) {
                reminderDateTimeInMilliseconds -= DateUtil.isDST(reminderDate).second
            }

            val timeFormat = if (viewModel.isSystem24Hour) {
                TimeFormat.CLOCK_24H
            } else {
                TimeFormat.CLOCK_12H
            }

            val startHour: Int
            val startMinute: Int

            // The starting time is the existing reminder time, even when that reminder is in the
            // past. Next comes a non-all-day due time, and otherwise 12:00.
            if (viewModel.reminderDate != null) {
                startHour = viewModel.reminderDate!!.hour
                startMinute = viewModel.reminderDate!!.minute
            } else if (viewModel.dueDateWithTime != null &&
                !viewModel.allDay
            ) {
                startHour = viewModel.dueDateWithTime!!.hour
                startMinute = viewModel.dueDateWithTime!!.minute
            } else {
                startHour = 12
                startMinute = 0
            }

            reminderTimePicker = MaterialTimePicker.Builder()
                .setTimeFormat(timeFormat)
                .setHour(startHour)
                .setMinute(startMinute)
                .setTitleText(getString(R.string.set_time_title_string))
                .setInputMode(INPUT_MODE_CLOCK) // INPUT_MODE_KEYBOARD possible too.
                .build()
            reminderTimePicker!!.addOnPositiveButtonClickListener {
                val hour = reminderTimePicker!!.hour
                val minute = reminderTimePicker!!.minute

                // The reminder is the chosen day combined with the picked hour and minute. It also
                // enables auto snooze and the repeat button.
                viewModel.reminderDate = reminderDateTimeInMilliseconds.toLocalDateTime()
                    .setHourAndMinute(hour, minute)
                setReminderButtonText()
                binding.ivDeleteReminder.visibility = View.VISIBLE
                binding.buReminderAutoSnooze.isEnabled = true
                binding.buRepeat.isEnabled = true
                handleSkipReminderRepetitionVisibility()
                viewModel.wasDataEdited = true
            }
            // The time picker opens only after a date is confirmed. Cancelling either picker
            // leaves the reminder unchanged.
            reminderTimePicker!!.show(childFragmentManager, "timerPicker")
        }
        reminderDatePicker!!.show(childFragmentManager, "datePicker")
    }

    /**
     * Shows the date followed by the time, separated by a comma. A null reminder leaves the
     * current text unchanged.
     */
    fun setReminderButtonText() {
        if (viewModel.reminderDate != null) {
            val time = viewModel.reminderDate!!.getFormattedTime(requireContext())
            val date = viewModel.reminderDate!!.getFormattedDateWithoutTime(requireContext())
            binding.tvSetNotification.text = "$date, $time"
        }
    }

    /**
     * Opens an edit dialog for the tapped subtask, with the current name preselected for editing.
     */
    override fun onItemClick(position: Int) {
        val taskSubtaskField = EditText(requireActivity())
        taskSubtaskField.inputType =
            InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_SENTENCES
        taskSubtaskField.setText(subTaskList[position].name)
        // Places the cursor after the last character so typing continues the existing name.
        taskSubtaskField.setSelection(taskSubtaskField.length())

        val editSubtaskDialog = AlertDialog.Builder(requireActivity())
        editSubtaskDialog.setTitle(getString(R.string.dialog_edit_subtask_title_string))
        editSubtaskDialog.setPositiveButton(
            getString(R.string.dialog_edit_subtask_pos_bu_string),
            DialogInterface.OnClickListener { _, _ ->
                val result = taskSubtaskField.text.toString()

                if (result.isBlank()) {
                    Toast.makeText(
                        requireActivity(),
                        R.string.msg_empty_name_string,
                        Toast.LENGTH_SHORT
                    ).show()
                } else {
                    // The Subtask object is mutated in place, so the list held by the view model
                    // changes at the same moment.
                    subTaskList[position].name = result
                    viewModel.subtasks = subTaskList

                    // The list is handed over again as the same instance, then notifyItemChanged
                    // redraws the edited row.
                    adapter?.submitListWithoutDiffing(subTaskList)
                    adapter?.notifyItemChanged(position)
                    viewModel.wasDataEdited = true
                }
            }
        )

        editSubtaskDialog.setNegativeButton(
            getString(R.string.dialog_delete_all_compl_neg_bu_string),
            null
        )
        editSubtaskDialog.setView(taskSubtaskField)
        editSubtaskDialog.show()
        taskSubtaskField.showKeyboardWithDelay(250L)
    }

    override fun onSubtaskDeleteClick(position: Int) {
        // Ignored during a drag, so positions from the moving list are not used to remove a row.
        if (!isSubtaskItemMoving) {
            subTaskList.removeAt(position)
            viewModel.subtasks = subTaskList

            adapter?.submitListWithoutDiffing(subTaskList)
            // A removal notification keeps the row animation in place of a full refresh. An empty
            // list then hides the RecyclerView.
            adapter?.notifyItemRemoved(position)
            if (subTaskList.lastIndex == -1) {
                binding.rvSubtasks.visibility = View.GONE
            }
            viewModel.wasDataEdited = true
        }
    }

    /**
     * The checked state is stored on the Subtask itself. Clicks during a drag are dropped.
     */
    override fun onCheckBoxClick(position: Int, isChecked: Boolean) {
        if (!isSubtaskItemMoving) {
            subTaskList[position].completed = isChecked
            viewModel.subtasks = subTaskList

            adapter?.submitListWithoutDiffing(subTaskList)
            adapter?.notifyItemChanged(position)
            viewModel.wasDataEdited = true
        }
    }

    /**
     * The options button is enabled only for a repetition mode other than 0, which is "no repeat".
     */
    private fun enableRepeatSelection() {
        binding.buRepeat.isEnabled = true
        setRepeatButtonText(viewModel.repetitionMode)
        if (viewModel.repetitionMode != 0) {
            binding.buRepetitionOptions.isEnabled = true
        }
    }

    /**
     * Nothing happens while either a due date or a reminder remains. Example: removing the due
     * date while a reminder stays keeps the repetition mode.
     */
    private fun deleteAndDisableRepeatSelection() {
        if (viewModel.dueDateWithTime == null &&
            viewModel.reminderDate == null
        ) {
            binding.buRepeat.isEnabled = false
            binding.buRepetitionOptions.isEnabled = false
            viewModel.repetitionMode = 0
            setRepeatButtonText(0)
        }
    }

    /**
     * On API 31 and above, repetition needs exact-alarm permission. Without it, the system
     * settings screen is opened. A null AlarmManager shows a message instead.
     */
    private fun openRepeatSelection() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            val alarmManager = viewModel.alarmService.alarmManager
            if (alarmManager != null) {
                if (alarmManager.canScheduleExactAlarms()) {
                    startRepeatSelectionFlow()
                } else {
                    showNowExactAlarmPermissionInfo()
                }
            } else {
                showNoRepetitionAvailableMsg()
            }
        } else {
            startRepeatSelectionFlow()
        }
    }

    /**
     * The list order fixes the repetition modes: index 0 is no repeat, 1 to 7 are the preset
     * intervals, and 8 is custom. setRepeatButtonText must use the same order.
     */
    private fun startRepeatSelectionFlow() {
        val builder = AlertDialog.Builder(requireActivity())
        builder.setTitle(getString(R.string.tv_repeat_head))
        val items = arrayOf(
            getString(R.string.reminder_repeat_no_repeat),
            getString(R.string.reminder_repeat_every_day),
            getString(R.string.reminder_repeat_every_week),
            getString(R.string.reminder_repeat_every_month),
            getString(R.string.reminder_repeat_every_year),
            getString(R.string.reminder_repeat_every_weekdays),
            getString(R.string.reminder_repeat_every_2nd_day),
            getString(R.string.reminder_repeat_every_2nd_week),
            getString(R.string.reminder_repeat_custom),
        )

        // The current mode is preselected. A mode of 8 marks the custom entry.
        var checkedItem = viewModel.repetitionMode
        builder.setSingleChoiceItems(
            items,
            checkedItem,
            DialogInterface.OnClickListener { dialog, which ->
                checkedItem = which
                // Index 8 is the custom repetition entry.
                if (checkedItem != 8) {
                    viewModel.repetitionMode = checkedItem
                    setRepeatButtonText(checkedItem)
                    handleSkipDueDateRepetitionVisibility()
                    handleSkipReminderRepetitionVisibility()
                    binding.buRepetitionOptions.isEnabled =
                        checkedItem != 0
                    viewModel.wasDataEdited = true
                } else if (viewModel.isProPurchased()) {
                    // For the custom entry, repetitionMode is not set here; only the dialog is
                    // shown and the options button enabled.
                    DialogRepeatFragment().show(childFragmentManager, "customRepeatDialog")
                    binding.buRepetitionOptions.isEnabled = true
                    viewModel.wasDataEdited = true
                } else {
                    // Without the pro purchase, choosing custom runs
                    // StartRepeatSelectionFlowSender and does not change the mode.
                    viewLifecycleOwner.lifecycleScope.launch {
                        StartRepeatSelectionFlowSender().send()
                    }
                }
                // The dialog closes after any choice, including the rejected custom entry.
                dialog.dismiss()
            }
        )
        // create and show the alert dialog
        val dialog = builder.create()
        dialog.show()
    }

    /**
     * Maps a mode from 0 to 8 to the label at the same index as in startRepeatSelectionFlow. Other
     * values leave the text unchanged, and so does a detached fragment.
     */
    fun setRepeatButtonText(pos: Int) {
        if (activity != null && isAdded) {
            when (pos) {
                0 ->
                    binding.buRepeat.text =
                        getString(R.string.reminder_repeat_no_repeat)

                1 ->
                    binding.buRepeat.text =
                        getString(R.string.reminder_repeat_every_day)

                2 ->
                    binding.buRepeat.text =
                        getString(R.string.reminder_repeat_every_week)

                3 ->
                    binding.buRepeat.text =
                        getString(R.string.reminder_repeat_every_month)

                4 ->
                    binding.buRepeat.text =
                        getString(R.string.reminder_repeat_every_year)

                5 ->
                    binding.buRepeat.text =
                        getString(R.string.reminder_repeat_every_weekdays)

                6 ->
                    binding.buRepeat.text =
                        getString(R.string.reminder_repeat_every_2nd_day)

                7 ->
                    binding.buRepeat.text =
                        getString(R.string.reminder_repeat_every_2nd_week)

                8 ->
                    binding.buRepeat.text =
                        getString(R.string.reminder_repeat_custom)
            }
        }
    }

    /**
     * The same gating as openRepeatSelection. Here, a null AlarmManager shows a different error
     * toast.
     */
    private fun startReminderSelectionFlow() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            val alarmManager = viewModel.alarmService.alarmManager
            if (alarmManager != null) {
                if (alarmManager.canScheduleExactAlarms()) {
                    showReminderSelection()
                } else {
                    showNowExactAlarmPermissionInfo()
                }
            } else {
                Toast.makeText(
                    requireActivity(),
                    getString(R.string.msg_error_alarmmanager_null_string),
                    Toast.LENGTH_LONG
                ).show()
            }
        } else {
            showReminderSelection()
        }
    }

    private fun showNoRepetitionAvailableMsg() {
        Toast.makeText(
            requireActivity(),
            getString(R.string.msg_no_alarm_manager_found),
            Toast.LENGTH_LONG
        ).show()
    }

    /**
     * Exactly one priority button gets the accent background with light text; the other two stay
     * normal. Priority 0 leaves all three normal, and values outside 0 to 3 change nothing.
     */
    private fun handlePrioryButtonColors() {
        val addEditNormalBackColor =
            ContextCompat.getColor(requireActivity(), R.color.add_edit_priority_background)
        // Uses the theme's colorAccent, falling back to the normal background color when the theme
        // does not define the attribute.
        val addEditSelectedBackColor =
            MaterialColors.getColor(
                requireActivity(),
                androidx.appcompat.R.attr.colorAccent,
                ContextCompat.getColor(
                    requireActivity(),
                    R.color.add_edit_priority_background
                )
            )
        val addEditNormalTextColor =
            ContextCompat.getColor(requireActivity(), R.color.button_text_color_primary_dark)
        val addEditTextColorOnAccentColor =
            ContextCompat.getColor(requireActivity(), R.color.button_text_color_primary_light)

        when (viewModel.priority) {
            0 -> {
                binding.buPrioLow.backgroundTintList =
                    ColorStateList.valueOf(addEditNormalBackColor)
                binding.buPrioLow.setTextColor(addEditNormalTextColor)
                binding.buPrioMedium.backgroundTintList =
                    ColorStateList.valueOf(addEditNormalBackColor)
                binding.buPrioMedium.setTextColor(addEditNormalTextColor)
                binding.buPrioHigh.backgroundTintList =
                    ColorStateList.valueOf(addEditNormalBackColor)
                binding.buPrioHigh.setTextColor(addEditNormalTextColor)
            }

            1 -> {
                binding.buPrioLow.backgroundTintList =
                    ColorStateList.valueOf(addEditSelectedBackColor)
                binding.buPrioLow.setTextColor(addEditTextColorOnAccentColor)
                binding.buPrioMedium.backgroundTintList =
                    ColorStateList.valueOf(addEditNormalBackColor)
                binding.buPrioMedium.setTextColor(addEditNormalTextColor)
                binding.buPrioHigh.backgroundTintList =
                    ColorStateList.valueOf(addEditNormalBackColor)
                binding.buPrioHigh.setTextColor(addEditNormalTextColor)
            }

            2 -> {
                binding.buPrioLow.backgroundTintList =
                    ColorStateList.valueOf(addEditNormalBackColor)
                binding.buPrioLow.setTextColor(addEditNormalTextColor)
                binding.buPrioMedium.backgroundTintList =
                    ColorStateList.valueOf(addEditSelectedBackColor)
                binding.buPrioMedium.setTextColor(addEditTextColorOnAccentColor)
                binding.buPrioHigh.backgroundTintList =
                    ColorStateList.valueOf(addEditNormalBackColor)
                binding.buPrioHigh.setTextColor(addEditNormalTextColor)
            }

            3 -> {
                binding.buPrioLow.backgroundTintList =
                    ColorStateList.valueOf(addEditNormalBackColor)
                binding.buPrioLow.setTextColor(addEditNormalTextColor)
                binding.buPrioMedium.backgroundTintList =
                    ColorStateList.valueOf(addEditNormalBackColor)
                binding.buPrioMedium.setTextColor(addEditNormalTextColor)
                binding.buPrioHigh.backgroundTintList =
                    ColorStateList.valueOf(addEditSelectedBackColor)
                binding.buPrioHigh.setTextColor(addEditTextColorOnAccentColor)
            }
        }
    }

    /**
     * Opens the system exact-alarm settings screen. If no activity handles that intent, the catch
     * shows a toast asking the user to grant the permission themselves.
     */
    private fun showNowExactAlarmPermissionInfo() {
        try {
            val intent = Intent(Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM)
            startActivity(intent)
            Toast.makeText(
                requireActivity(),
                getString(R.string.msg_grant_exact_alarm_permission_string),
                Toast.LENGTH_LONG
            ).show()
        } catch (exception: ActivityNotFoundException) {
            Toast.makeText(
                requireActivity(),
                getString(R.string.msg_grant_exact_alarm_permission_by_own_string),
                Toast.LENGTH_LONG
            ).show()
        }
    }

    /**
     * @return TRUE if notifications permission must be requested which is only the case
     * if API level is at least 33 AND if permission has not been granted yet.
     */
    private fun checkApi33NotificationPermissionIsNotGranted(): Boolean =
        Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU &&
                ContextCompat.checkSelfPermission(
                    requireActivity(),
                    Manifest.permission.POST_NOTIFICATIONS
                ) !=
                PackageManager.PERMISSION_GRANTED

    /**
     * The result arrives in requestNotificationPermissionLauncher's callback.
     */
    private fun launchApi33NotificationPermissionRequest() {
        // Request the "POST_NOTIFICATIONS" permission.
        requestNotificationPermissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS)
    }

    /**
     * Passes the current notes to the notes editor. The result comes back through the
     * "edit_notes_result" listener in onViewCreated.
     */
    private fun navigateToEditNotes() {
        val direction =
            AddEditTaskFragmentDirections.actionAddEditTaskFragmentToEditNotesFragment(viewModel.notes)
        // Navigating only while this fragment is the current destination stops a second quick tap
        // from running the action from the wrong destination.
        if (activity != null && isAdded &&
            findNavController().currentDestination?.id == R.id.addEditTaskFragment
        ) {
            findNavController().navigate(direction)
        }
    }

    /**
     * With shouldSaveTaskAndExit true, picking a list saves the task at once. A selectedListIndex
     * of -1 means no list is chosen, so no item is preselected and the title asks for a selection.
     */
    fun showListSelection(shouldSaveTaskAndExit: Boolean) {
        val builder = AlertDialog.Builder(requireActivity())
        builder.setTitle(
            if (viewModel.selectedListIndex == -1) {
                getString(R.string.select_list_title)
            } else {
                getString(R.string.tv_list_head)
            }
        )

        val listNames = mutableListOf<CharSequence>()
        for (list in viewModel.allToDoLists) {
            // A list without a name appears as an empty entry, so the indexes still match
            // allToDoLists.
            listNames.add(list.listName ?: "")
        }

        val checkedItem = viewModel.selectedListIndex
        builder.setSingleChoiceItems(
            listNames.toTypedArray(),
            checkedItem
        ) { dialog, which ->
            viewModel.onSelectList(which)
            setSelectedListName()
            if (shouldSaveTaskAndExit) {
                viewModel.onSaveClick()
            }
            dialog.dismiss()
        }
        // create and show the alert dialog
        val dialog = builder.create()
        dialog.show()
    }

    /**
     * Uses selectedListIndex as an index into allToDoLists, so it must be called after
     * loadListData has filled that list.
     */
    fun setSelectedListName() {
        if (viewModel.selectedListIndex != -1) {
            binding.buList.text =
                viewModel.allToDoLists[viewModel.selectedListIndex].listName
        } else {
            binding.buList.text =
                getString(R.string.no_list_selected_button_text)
        }
    }

    /**
     * The skip icon is shown only when a due date exists and a repetition mode other than 0 is
     * set.
     */
    fun handleSkipDueDateRepetitionVisibility() {
        if (viewModel.dueDateWithTime != null
            && viewModel.repetitionMode != 0
        ) {
            binding.ivSkipDueDateRepetition.visibility = View.VISIBLE
        } else {
            // INVISIBLE rather than GONE keeps the icon's space, so the row layout does not shift.
            binding.ivSkipDueDateRepetition.visibility = View.INVISIBLE
        }
    }

    /**
     * The reminder counterpart of handleSkipDueDateRepetitionVisibility, with the same visibility
     * rules.
     */
    fun handleSkipReminderRepetitionVisibility() {
        if (viewModel.reminderDate != null
            && viewModel.repetitionMode != 0
        ) {
            binding.ivSkipReminderRepetition.visibility = View.VISIBLE
        } else {
            binding.ivSkipReminderRepetition.visibility = View.INVISIBLE
        }
    }

    /**
     * 0 hours and 0 minutes means no auto snooze. The button then shows the default label and the
     * delete icon is removed from the layout.
     */
    private fun initAutoSnooze() {
        binding.buReminderAutoSnooze.isEnabled = true

        if (viewModel.autoSnoozeHour == 0 &&
            viewModel.autoSnoozeMinutes == 0
        ) {
            binding.ivDeleteReminderAutoSnooze.visibility = View.GONE
            binding.buReminderAutoSnooze.text =
                getString(R.string.button_set_auto_snooze_text)
        } else {
            // The duration is formatted with the 24-hour flag set to true whatever the system
            // setting, so for example 1 hour 30 minutes is shown as hour 1, minute 30 and not with
            // an AM/PM marker.
            binding.buReminderAutoSnooze.text = DateUtil.getFormattedTime(
                true,
                viewModel.autoSnoozeHour,
                viewModel.autoSnoozeMinutes
            )
            binding.ivDeleteReminderAutoSnooze.visibility = View.VISIBLE
        }
    }

    // region Lifecycle
    override fun onPause() {
        super.onPause()
        // Each open picker is dismissed whenever the fragment pauses, so none stays open across a
        // pause, and the user must reopen it after resuming.
        dueDatePicker?.dismiss()
        dueTimePicker?.dismiss()
        reminderDatePicker?.dismiss()
        reminderTimePicker?.dismiss()
    }
    // endregion Lifecycle
}
