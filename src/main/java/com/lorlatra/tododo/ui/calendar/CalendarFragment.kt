/*
 * Shows a month calendar with a dot on each day that has tasks, and below it a list of the
 * selected day's tasks. Each emission of the view model's month task list rebuilds a date-keyed
 * map in the view model, which both the day cell binder and updateTaskEventsListForDate read, so a
 * new emission refreshes the dots and the list together. The selected date and month live in the
 * view model, and selectDate rebinds only the old and new day cells. Row swipes either delete a
 * task or set its due date to today, depending on swipeDueTodaySettings. One-shot events from the
 * view model show toasts and undo snackbars, scroll the calendar or refresh the app widget.
 */
package com.lorlatra.tododo.ui.calendar

import android.content.pm.ActivityInfo
import android.graphics.Canvas
import android.graphics.Typeface
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.InputType
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.core.view.children
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.setFragmentResultListener
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.snackbar.Snackbar
import com.kevincodes.recyclerview.ItemDecorator
import com.kizitonwose.calendar.core.CalendarDay
import com.kizitonwose.calendar.core.DayPosition
import com.kizitonwose.calendar.core.daysOfWeek
import com.kizitonwose.calendar.view.MonthDayBinder
import com.kizitonwose.calendar.view.ViewContainer
import com.lorlatra.tododo.R
import com.lorlatra.tododo.data.entity.Subtask
import com.lorlatra.tododo.data.entity.Task
import com.lorlatra.tododo.data.model.TaskWithSubtasks
import com.lorlatra.tododo.data.model.generateCompleteFlatList
import com.lorlatra.tododo.data.preferences.datastore.CalendarSortOrder
import com.lorlatra.tododo.databinding.CalendarDayLayoutBinding
import com.lorlatra.tododo.databinding.FragmentCalendarBinding
import com.lorlatra.tododo.ui.MainActivity
import com.lorlatra.tododo.util.Constants
import com.lorlatra.tododo.util.makeInvisible
import com.lorlatra.tododo.util.makeVisible
import com.lorlatra.tododo.util.resetTime
import com.lorlatra.tododo.util.setTextColorRes
import com.lorlatra.tododo.util.showKeyboardWithDelay
import com.lorlatra.tododo.widget.updateAppWidget
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.time.format.TextStyle
import java.util.Locale
import kotlinx.coroutines.launch

/**
 * The fragment is also the task adapter's click listener, so row taps, checkbox changes, expand
 * clicks and add-subtask clicks all come back to the override methods further down.
 */
class CalendarFragment : Fragment(R.layout.fragment_calendar),
    CalendarTaskAdapter.OnItemClickListener {

    /**
     * Selected date, selected month and the grouped task map are kept here rather than in fragment
     * fields, so onViewCreated can restore them when the view is recreated, for example when the
     * fragment returns from the back stack.
     */
    private val viewModel: CalendarViewModel by viewModels()

    /**
     * Read once when the fragment instance is created; the day binder compares cells against it to
     * draw the today background, and onViewCreated selects it when no date is selected yet.
     */
    private val today = LocalDate.now()
    /**
     * Full month name and four-digit year, used as the action bar title whenever a month scrolls
     * into view.
     */
    private val titleFormatter = DateTimeFormatter.ofPattern("MMMM yyyy")
    /**
     * Day without a leading zero, short month name and year, used for the label above the day's
     * task list.
     */
    private val selectionFormatter = DateTimeFormatter.ofPattern("d MMM yyyy")

    /**
     * Assigned in onViewCreated; the collectors, the day binder and the posted callbacks all reach
     * views through it, so none of them may run before that assignment.
     */
    private lateinit var binding: FragmentCalendarBinding

    private val taskAdapter = CalendarTaskAdapter(this)

    /**
     * Only the delete undo snackbar is stored, so onPause can dismiss it; the repeat and due-today
     * undo snackbars are not kept.
     */
    var undoDeleteSnackBar: Snackbar? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding = FragmentCalendarBinding.bind(view)

        // The days-until-due setting is read once, when the view is created.
        taskAdapter.setIsDaysUntilDueEnabled(viewModel.areDaysUntilDueSettingsEnabled())

        binding.rvEventsOfSelectedDay.apply {
            layoutManager = LinearLayoutManager(requireContext())
            adapter = taskAdapter
            setHasFixedSize(false)
            //disable nested scrolling
            isNestedScrollingEnabled = false
        }

        // Called with the month that has scrolled into view. The comparison reads the previous
        // selectedMonth before the assignment at the end overwrites it. When the view is restored
        // on the same month, they are equal and the earlier selected date is kept.
        binding.calendarView.monthScrollListener = {
            (activity as? AppCompatActivity)?.supportActionBar?.title =
                titleFormatter.format(it.yearMonth)
            viewModel.selectedMonthFlow.value = it.yearMonth
            // When another month is scrolled in, select its first day
            // without updating the events list.
            if (viewModel.selectedMonth != it.yearMonth) {
                // For example, scrolling from one month to the next selects day 1 of the new
                // month. Passing false leaves the list alone until the tasks collector runs again
                // and calls updateTaskEventsListForDate for the selected date.
                val dateOfNewMonth = it.yearMonth.atDay(1)
                selectDate(dateOfNewMonth, false)
            }
            viewModel.selectedMonth = it.yearMonth
        }

        //***Configure weekday titles

        val daysOfWeek = daysOfWeek(viewModel.getFirstDayOfWeek())
        // Each child of the header is cast to TextView and labelled with the weekday at the same
        // index. The header therefore has to hold one text view per weekday, in display order.
        binding.lyWeekdayTitlesContainer.root.children
            .map { it as TextView }
            .forEachIndexed { index, textView ->
                val dayOfWeek = daysOfWeek[index]
                // Short weekday name in the device's default locale.
                val title = dayOfWeek.getDisplayName(TextStyle.SHORT, Locale.getDefault())
                textView.text = title
            }

        // Installs the cell binder, which reads the selection, today and the grouped task map for
        // every cell.
        configureDayViewBinder()

        // The first day of week comes from the same list used for the header titles, so the header
        // columns line up with the day grid.
        binding.calendarView.setup(viewModel.minMonth, viewModel.maxMonth, daysOfWeek.first())

        // A month kept in the view model wins; only on a first start does the calendar open on the
        // current month.
        if (viewModel.selectedMonth != null) {
            binding.calendarView.scrollToMonth(viewModel.selectedMonth!!)
        } else {
            binding.calendarView.scrollToMonth(viewModel.currentMonth)
        }
        // Posting defers the selection until the calendar view has run its pending work. Passing
        // false leaves filling the list to the tasks collector, which reads selectedDate on each
        // emission.
        if (viewModel.selectedDate == null) {
            binding.calendarView.post {
                selectDate(today, false)
            }
        }

        // Both collectors run while the view is at least STARTED and use the view's lifecycle
        // scope, so they stop when the view is destroyed.
        setTasksOfMonthCollector()

        collectCalendarUiEvent()

        // Swipe both ways and no drag; getMovementFlags below narrows this per row.
        val itemTouchHelper = ItemTouchHelper(object :
            ItemTouchHelper.SimpleCallback(0, (ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT)) {

            override fun onMove(
                recyclerView: RecyclerView,
                viewHolder: RecyclerView.ViewHolder,
                target: RecyclerView.ViewHolder
            ): Boolean {
                return false // we are not implementing move to do anything
            }

            override fun onChildDraw(
                c: Canvas,
                recyclerView: RecyclerView,
                viewHolder: RecyclerView.ViewHolder,
                dX: Float,
                dY: Float,
                actionState: Int,
                isCurrentlyActive: Boolean
            ) {
                // Icons and text are drawn only for a purely horizontal offset, meaning a swipe,
                // and not while the row is at rest or moving vertically.
                if (dY == 0f && dX != 0f) {
                    setSwipeIconDecoration(c, recyclerView, viewHolder, dX, actionState)
                }
                super.onChildDraw(
                    c,
                    recyclerView,
                    viewHolder,
                    dX,
                    dY,
                    actionState,
                    isCurrentlyActive
                )
            }

            override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
                // The flat list mixes task rows with other item types; only TaskWithSubtasks rows
                // are handled, and for any other item the cast gives null and nothing happens.
                val item =
                    taskAdapter.currentList[viewHolder.bindingAdapterPosition] as? TaskWithSubtasks
                item?.let {
                    // Setting 2 makes a left swipe set the due date to today, and setting 1 does
                    // the same for a right swipe. In every other case the swipe deletes: for
                    // example, with setting 1 a left swipe calls onDeleteTask.
                    when (direction) {
                        ItemTouchHelper.LEFT -> {
                            if (viewModel.swipeDueTodaySettings == 2) {
                                onSwipeToSetDueDateToday(viewHolder, it.task)
                            } else viewModel.onDeleteTask(it.task)
                        }
                        ItemTouchHelper.RIGHT -> {
                            if (viewModel.swipeDueTodaySettings == 1) {
                                onSwipeToSetDueDateToday(viewHolder, it.task)
                            } else viewModel.onDeleteTask(it.task)
                        }
                    }
                }
            }

            // The fraction of the row width that counts as a swipe comes from Constants.
            override fun getSwipeThreshold(viewHolder: RecyclerView.ViewHolder) =
                Constants.TASK_SWIPE_THRESHOLD

            // The default fling speed needed to finish a swipe is scaled by a factor from
            // Constants.
            override fun getSwipeEscapeVelocity(defaultValue: Float) = defaultValue * Constants.TASK_SWIPE_ESCAPE_VELOCITY_MULTIPLY

            override fun getMovementFlags(
                recyclerView: RecyclerView,
                viewHolder: RecyclerView.ViewHolder
            ): Int {
                // Only task rows get swipe flags; every other row gets zero flags and cannot be
                // swiped, so onSwiped only ever sees task rows here.
                val currentPosition = viewHolder.bindingAdapterPosition
                return if (taskAdapter.currentList[currentPosition] is TaskWithSubtasks) {
                    makeMovementFlags(0, ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT)
                } else {
                    makeMovementFlags(0, 0)
                }
            }
        })

        itemTouchHelper.attachToRecyclerView(binding.rvEventsOfSelectedDay)

        binding.fabCalendarAddTasks.setOnClickListener {
            onAddNewTask()
        }

        // The add/edit screen returns an int result code; the view model turns it into
        // ShowTaskSavedConfirmationMessage, handled in collectCalendarUiEvent.
        setFragmentResultListener("add_edit_request") { _, bundle ->
            val result = bundle.getInt("add_edit_result")
            viewModel.onAddEditResult(result)
        }

        // The FAB appears after the same 150 ms delay that navigation uses when it hides it.
        showFab()
        setHasOptionsMenu(true)

        // The toolbar belongs to the activity and outlives this fragment's view, so onDestroyView
        // clears this listener again.
        activity?.findViewById<Toolbar>(R.id.toolbar)?.setOnClickListener {

            // Tapping the toolbar opens the year-month picker as a child dialog with a fixed tag.
            // commitAllowingStateLoss lets the transaction run even after state has been saved, at
            // the cost of it not being restored.
            val dialog = CalendarSelectYearMonthDialogFragment()

            childFragmentManager.beginTransaction().apply {
                add(
                    dialog,
                    "yearMonthDialog"
                )
                commitAllowingStateLoss()
            }

        }
    }

    /**
     * Collection restarts each time the view reaches STARTED and is cancelled when it stops, so
     * the toasts and snackbars below only appear while the screen is visible.
     */
    private fun collectCalendarUiEvent() {
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.calendarUiEvent.collect { event ->
                    when (event) {
                        is CalendarViewModel.CalendarUiEvent.ShowTaskSavedConfirmationMessage -> {
                            // Result 1 means added and 2 means updated; any other value shows no
                            // toast, but the widget is still refreshed.
                            when (event.result) {
                                1 -> Toast.makeText(
                                    requireActivity(),
                                    getString(R.string.msg_task_added_string), Toast.LENGTH_SHORT
                                ).show()
                                2 -> Toast.makeText(
                                    requireActivity(),
                                    getString(R.string.msg_task_updated_string), Toast.LENGTH_SHORT
                                ).show()
                            }
                            updateAppWidget()
                        }
                        is CalendarViewModel.CalendarUiEvent.ShowUndoDeleteTaskMessage -> {
                            // The snackbar is stored in undoDeleteSnackBar so that onPause can
                            // dismiss it; the undo action hands the deleted task back to the view
                            // model.
                            undoDeleteSnackBar = Snackbar.make(
                                requireView(), getString(
                                    R.string.msg_task_deleted_string
                                ), Constants.SNACKBAR_DURATION
                            ).apply {
                                setAction(getString(R.string.snackbar_bu_undo_string)) {
                                    viewModel.onUndoDeleteClick(event.task)
                                }
                                // A raised elevation makes the snackbar draw above sibling views
                                // such as the FAB.
                                view.elevation = 100f
                                show()
                            }
                        }
                        is CalendarViewModel.CalendarUiEvent.ShowUndoRepeatMessage -> {
                            Snackbar.make(
                                requireView(),
                                getString(R.string.msg_task_immediate_repeat), Constants.SNACKBAR_DURATION
                            ).apply {
                                setAction(getString(R.string.snackbar_bu_undo_string)) {
                                    viewModel.onUndoImmediateRepeatClick(
                                        event.task,
                                        event.completedSubtasks
                                    )
                                }
                                view.elevation = 100f
                                show()
                            }
                        }
                        is CalendarViewModel.CalendarUiEvent.UpdateHideCompletedMenuItem -> {
                            // invalidateOptionsMenu makes the menu be created again, so
                            // onCreateOptionsMenu runs again and sets the hide-completed icon from
                            // the new hideCompleted value.
                            if (activity != null && isAdded) {
                                requireActivity().invalidateOptionsMenu()
                            }
                        }

                        is CalendarViewModel.CalendarUiEvent.ScrollToSelectedMonth -> {

                            // selectedMonth must already be set when this event arrives. Day 1 of
                            // that month is selected, and the list is updated at once.
                            binding.calendarView.scrollToMonth(viewModel.selectedMonth!!)
                            selectDate(viewModel.selectedMonth!!.atDay(1), true)
                        }

                        is CalendarViewModel.CalendarUiEvent.ScrollToToday -> {
                            // The target month comes from selectedMonth, so the month scroll
                            // listener finds the month unchanged and does not replace today's
                            // selection with day 1.
                            if (event.smoothScroll) binding.calendarView.smoothScrollToMonth(
                                viewModel.selectedMonth!!
                            )
                            else binding.calendarView.scrollToMonth(viewModel.selectedMonth!!)
                            selectDate(
                                viewModel.dateTodayFirstWithTimeSecondNoTime.second
                                    .toLocalDate(), true
                            )
                        }

                        is CalendarViewModel.CalendarUiEvent.ShowUndoSwipeTodayMessage -> {
                            Snackbar.make(
                                requireView(),
                                getString(R.string.msg_swipe_today), Constants.SNACKBAR_DURATION
                            ).apply {
                                setAction(getString(R.string.snackbar_bu_undo_string)) {
                                    viewModel.onUndoSwipeDueTodayClick(event.oldTask)
                                }
                                view.elevation = 100f
                                show()
                            }
                        }

                        is CalendarViewModel.CalendarUiEvent.UpdateAppWidget -> {
                            updateAppWidget()
                        }
                    }
                }
            }
        }
    }

    /**
     * Each emission clears and rebuilds the grouped map. For example, tasks A and B due on the 3rd
     * and C due on the 7th give {3rd: [A, B], 7th: [C]}, with the emitted order kept within each
     * day. Every task must have a due date, because the !! throws on null.
     */
    private fun setTasksOfMonthCollector() {
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.allTasksOfSelectedMonth.collect { list ->
                    viewModel.allTasksWithSubtasksOfSelectedMonthGroupedByDueDate.clear()

                    list.forEach {
                        val dateOfTask = (it.task.dueDateWithTime)!!.toLocalDate()
                        val listOfTasks =
                            viewModel.allTasksWithSubtasksOfSelectedMonthGroupedByDueDate[dateOfTask]
                                ?: listOf()
                        viewModel.allTasksWithSubtasksOfSelectedMonthGroupedByDueDate[dateOfTask] =
                            listOfTasks + it
                    }

                    // The selected day's list is refreshed first, then the whole visible month is
                    // rebound so every day's dot matches the new map.
                    viewModel.selectedDate?.let { selectedDate ->
                        updateTaskEventsListForDate(selectedDate)
                    }
                    viewModel.selectedMonth?.let { selectedMonth ->
                        binding.calendarView.notifyMonthChanged(selectedMonth)
                    }
                }
            }
        }
    }

    /**
     * Selecting the date that is already selected does nothing. selectedDate is written before the
     * notifications, so the binder gives the new cell the selected style and the old cell its
     * plain or today style, and only those two cells are rebound.
     */
    fun selectDate(
        date: LocalDate,
        updateTaskEventsList: Boolean = true
    ) {
        if (viewModel.selectedDate != date) {
            val oldDate = viewModel.selectedDate
            viewModel.selectedDate = date
            if (oldDate != null) binding.calendarView.notifyDateChanged(oldDate)
            binding.calendarView.notifyDateChanged(date)
            if (updateTaskEventsList) updateTaskEventsListForDate(date)
        }
    }

    /**
     * The list, the empty-state text and the date label are all driven from the grouped map. A
     * date with no entry gives an empty list, a hidden RecyclerView and a visible no-tasks text.
     */
    fun updateTaskEventsListForDate(date: LocalDate) {
        taskAdapter.setAllTodoLists(viewModel.allTodoLists)
        taskAdapter.submitList(
            (viewModel.allTasksWithSubtasksOfSelectedMonthGroupedByDueDate[date])?.generateCompleteFlatList() ?: listOf()
        )

        // INVISIBLE instead of GONE keeps the list's space in the layout
        val listOfTasks = (viewModel.allTasksWithSubtasksOfSelectedMonthGroupedByDueDate[date]) ?: listOf()
        binding.rvEventsOfSelectedDay.visibility =
            if (listOfTasks.isNotEmpty()) View.VISIBLE else View.INVISIBLE
        binding.tvCalendarNoTasks.visibility =
            if ((viewModel.allTasksWithSubtasksOfSelectedMonthGroupedByDueDate[date] ?: listOf()).isEmpty()) View.VISIBLE else View.GONE

        binding.tvSelectedDate.text =
            selectionFormatter.format(date)
    }

    private fun configureDayViewBinder() {

        // Cells are reused, so bind assigns day before any click can reach the listener. Taps on
        // leading or trailing days of neighbouring months are ignored.
        class DayViewContainer(view: View) : ViewContainer(view) {

            lateinit var day: CalendarDay
            val binding = CalendarDayLayoutBinding.bind(view)

            init {
                view.setOnClickListener {
                    if (day.position == DayPosition.MonthDate) {
                        selectDate(day.date)
                    }
                }
            }
        }

        binding.calendarView.dayBinder = object : MonthDayBinder<DayViewContainer> {
            override fun create(view: View) = DayViewContainer(view)

            // The dot is hidden first on every bind because containers are reused and would
            // otherwise keep the previous day's dot.
            override fun bind(container: DayViewContainer, data: CalendarDay) {

                container.day = data
                val textView = container.binding.calendarDayText
                val dotView = container.binding.dotView

                textView.text = data.date.dayOfMonth.toString()
                dotView.makeInvisible()

                if (data.position == DayPosition.MonthDate) {

                    textView.makeVisible()

                    // The branches are tried in order, so when today is also the selected date it
                    // gets the selected style, not the today background.
                    when (data.date) {
                        viewModel.selectedDate -> {
                            textView.setTextColorRes(R.color.calendarSelectedDayText)
                            textView.setBackgroundResource(R.drawable.calendar_selected_bg)

                        }
                        today -> {
                            textView.setTextColorRes(R.color.calendarText)
                            textView.setBackgroundResource(R.drawable.calendar_today_bg)
                        }
                        else -> {
                            textView.setTextColorRes(R.color.calendarText)
                            textView.background = null

                        }
                    }

                    // The map only holds the selected month's tasks, so a dot appears only on
                    // in-month days that have at least one task in the map.
                    dotView.isVisible =
                        viewModel.allTasksWithSubtasksOfSelectedMonthGroupedByDueDate[data.date].orEmpty()
                            .isNotEmpty()
                } else {
                    textView.makeInvisible()
                    dotView.makeInvisible()
                }
            }
        }
    }

    /**
     * Without a selected date only a toast appears. Otherwise the FAB hides and navigation runs
     * 150 ms later, passing the selected date at midnight as a string, no task and listNotSelected
     * = true.
     */
    private fun onAddNewTask() {
        if (viewModel.selectedDate != null) {
            binding.fabCalendarAddTasks.hide()

            Handler(Looper.getMainLooper()).postDelayed({
                val todoList = getString(R.string.title_new_task_string)
                val dateSelected = viewModel.selectedDate!!.atStartOfDay()
                val action =
                    CalendarFragmentDirections.actionCalendarFragmentToAddEditTaskFragment(
                        todoList,
                        dateSelected.toString(),
                        null,
                        listNotSelected = true
                    )

                // A second tap can queue a second callback; once the first has navigated away, the
                // destination is no longer calendarFragment and this navigate is skipped.
                if (findNavController().currentDestination?.id == R.id.calendarFragment) {
                    findNavController().navigate(action)
                }
            }, 150L)
        } else {
            Toast.makeText(
                requireActivity(),
                getString(R.string.msg_no_date_selected),
                Toast.LENGTH_LONG
            ).show()
        }
    }

    /**
     * Opens the edit screen after the same delay and destination check as onAddNewTask. A task
     * without a due date passes null as the date string.
     */
    override fun onTaskItemClick(task: Task) {

        binding.fabCalendarAddTasks.hide()

        Handler(Looper.getMainLooper()).postDelayed({
            val todoList = getString(R.string.title_edit_task_string)
            val action =
                CalendarFragmentDirections.actionCalendarFragmentToAddEditTaskFragment(
                    todoList,
                    task.dueDateWithTime?.toString(),
                    task
                )

            if (findNavController().currentDestination?.id == R.id.calendarFragment) {
                findNavController().navigate(action)
            }
        }, 150L)
    }

    override fun onTaskCheckBoxClick(task: Task, isChecked: Boolean) {
        viewModel.onTaskCheckedChanged(task, isChecked)
    }

    override fun onSubtaskCheckBoxClick(subtask: Subtask, isChecked: Boolean) {
        viewModel.onSubtaskCheckedChanged(subtask, isChecked)
    }

    /**
     * Expanding subtasks is only done when pro is purchased; otherwise an event on MainActivity's
     * public channel asks the activity to show the purchase info.
     */
    override fun onExpandTaskClick(task: Task) {
        if (viewModel.isProPurchased()) viewModel.onExpandClick(task)
        else {
            viewLifecycleOwner.lifecycleScope.launch {
                MainActivity.mainActivityPublicChannel.send(MainActivity.MainActivityPublicEvent.ShowProPurchaseInfo)
            }
        }
    }

    /**
     * Blank or whitespace-only names are rejected with a toast and nothing is added; cancel does
     * nothing. The keyboard is opened 250 ms later, after the dialog has been shown.
     */
    override fun onAddSubtaskClick(taskId: Int, orderId: Int) {
        val editText = EditText(requireActivity()).apply {
            inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_SENTENCES
            hint = getString(R.string.dialog_new_subtask_hint_string)
        }

        AlertDialog.Builder(requireActivity()).apply {
            setTitle(getString(R.string.dialog_new_subtask_title_string))
            setMessage(getString(R.string.dialog_new_subtask_message_string))
            setPositiveButton(getString(R.string.dialog_button_ok_string)) { _, _ ->
                val name = editText.text.toString()
                if (name.isBlank()) {
                    Toast.makeText(
                        requireActivity(),
                        getString(R.string.msg_empty_name_string),
                        Toast.LENGTH_SHORT
                    ).show()
                } else viewModel.onAddSubtask(name, taskId, orderId)
            }
            setNegativeButton(getString(R.string.dialog_delete_all_compl_neg_bu_string), null)
            setView(editText)
            show()
        }

        editText.showKeyboardWithDelay(250L)
    }

    fun updateAppWidget() {
        // only while the fragment is attached to an activity
        if (activity != null && isAdded) {
            requireActivity().updateAppWidget()
        }
    }

    /**
     * Runs 150 ms later on the main thread.
     */
    private fun showFab() {
        Handler(Looper.getMainLooper()).postDelayed({
            binding.fabCalendarAddTasks.show()
        }, 150L)
    }

    /**
     * The icon shows the current hideCompleted value each time the menu is created.
     */
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.menu_fragment_calendar, menu)
        super.onCreateOptionsMenu(menu, inflater)

        val hideCompletedItem = menu.findItem(R.id.action_calendar_hide_completed_tasks)
        updateHideCompletedMenuItem(hideCompletedItem)

    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.action_calendar_hide_completed_tasks -> {
                viewModel.onHideCompletedTasks()
                true
            }
            R.id.action_calendar_jump_to_today -> {
                viewModel.scrollToToday()

                true
            }
            R.id.action_calendar_sort -> {
                showSortSelection()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    /**
     * The chosen index is passed to onSortOrderSelected unchanged, so the order of items and the
     * when mapping below must stay in step with each other and with that method.
     */
    private fun showSortSelection() {
        val builder = AlertDialog.Builder(requireActivity())
        builder.setTitle(getString(R.string.sort_selection_title_string))
        val items = arrayOf(
            getString(R.string.action_sort_by_date_created_string),
            getString(R.string.action_sort_by_name_string),
            getString(R.string.action_sort_by_due_date_string),
            getString(R.string.action_sort_by_priority_string)
        )
        val selectedItem = when (viewModel.sortOrder) {
            CalendarSortOrder.BY_DATE_CREATED -> 0
            CalendarSortOrder.BY_NAME -> 1
            CalendarSortOrder.BY_DUE_DATE -> 2
            CalendarSortOrder.BY_PRIORITY -> 3
        }

        builder.setSingleChoiceItems(items, selectedItem) { dialog, selected ->
            viewModel.onSortOrderSelected(selected)
            dialog.dismiss()
        }
        val dialog = builder.create()
        dialog.show()

    }

    private fun updateHideCompletedMenuItem(menuItem: MenuItem?) {
        menuItem?.icon =
            ContextCompat.getDrawable(
                requireContext(),
                if (viewModel.hideCompleted) R.drawable.ic_hide_completed else R.drawable.ic_show_completed
            )
    }

    /**
     * Both sides use the same background colour, and all labels use the same text colour.
     */
    private fun setSwipeIconDecoration(
        c: Canvas, recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder,
        dX: Float,
        actionState: Int
    ) {

        val leftBackgroundColor =
            ContextCompat.getColor(requireActivity(), R.color.HintergrundColor)
        val rightBackgroundColor =
            ContextCompat.getColor(requireActivity(), R.color.HintergrundColor)
        val textColor =
            ContextCompat.getColor(requireActivity(), R.color.settings_text_color)

        // Starts as the delete icon and is only replaced in case 1; cases 2 and else keep it.
        var leftSideIcon = R.drawable.ic_delete_bin
        val rightSideIcon: Int
        val leftSideText: String
        val rightSideText: String

        // The icon and text pairs per setting are chosen here, while the action taken is chosen in
        // onSwiped from the same setting.
        when (viewModel.swipeDueTodaySettings) {
            //1 - swipe right sets due today, swipe left deletes
            //2 - swipe right deletes, swipe left sets due today
            //otherwise both directions delete

            1 -> {
                leftSideIcon = R.drawable.ic_calendar_outline_2
                rightSideIcon = R.drawable.ic_delete_bin
                leftSideText = getString(R.string.date_today_string)
                rightSideText = ""
            }

            2 -> {
                rightSideIcon = R.drawable.ic_calendar_outline_2
                leftSideText = ""
                rightSideText = getString(R.string.date_today_string)
            }

            else -> {
                rightSideIcon = R.drawable.ic_delete_bin
                leftSideText = ""
                rightSideText = ""
            }
        }

        ItemDecorator.Builder(c, recyclerView, viewHolder, dX, actionState).set(
            leftBackgroundColor,
            rightBackgroundColor,
            leftSideIcon,
            rightSideIcon,
            textColor,
            textColor,
            leftSideText,
            rightSideText,
            textColor,
            textColor,
            typeFaceFromStartToEnd = Typeface.DEFAULT_BOLD,
            typeFaceFromEndToStart = Typeface.DEFAULT_BOLD
        )
    }

    /**
     * The due date is compared with its time reset against the view model's no-time value for
     * today. If it is already today, no update is sent, and notifyItemChanged brings the swiped
     * row back into place instead of leaving it swiped off screen.
     */
    private fun onSwipeToSetDueDateToday(viewHolder: RecyclerView.ViewHolder, task: Task) {
        val dateToday = viewModel.dateTodayFirstWithTimeSecondNoTime.second
        val todaysDateWithoutTime = task.dueDateWithTime?.resetTime()
        if (todaysDateWithoutTime != dateToday) {
            viewModel.onSetTaskDueDateToToday(task)
        } else {
            taskAdapter.notifyItemChanged(viewHolder.bindingAdapterPosition)
        }
    }

    /**
     * The orientation is locked to portrait only while this screen is resumed; onPause hands it
     * back to the user setting. The immediate-repetition settings are read again on every resume.
     */
    override fun onResume() {
        super.onResume()
        activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        viewModel.readImmediateRepetitionSettings()
    }

    override fun onPause() {
        super.onPause()
        activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_USER
        // The delete undo snackbar is not left showing when the screen leaves the foreground.
        undoDeleteSnackBar?.dismiss()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The toolbar is shared with other screens, so the month dialog listener must not stay
        // attached. onViewCreated sets it again when the view comes back from the back stack.
        activity?.findViewById<Toolbar>(R.id.toolbar)?.setOnClickListener(null)
        // Setting a listener had made the toolbar clickable, and removing the listener does not
        // undo that, so it is turned off separately.
        activity?.findViewById<Toolbar>(R.id.toolbar)?.isClickable = false
    }
}
