/*
 * Hosts the task list screen: a RecyclerView fed by the view model's flattened tasks and subtasks,
 * with drag-to-reorder, swipe actions, quick add, search and an options menu. User input flows out
 * through TasksViewModel calls, and data flows back through LiveData observers and coroutine
 * collectors started in onViewCreated, which resubmit the flat list to TasksAdapter or show an
 * empty-state illustration. Several flags are shared between the ItemTouchHelper callback and the
 * tasks observer: while a reorder is pending, incoming list updates are ignored and dragging and
 * swiping are blocked until a 500 ms timer posted in clearView resets them. binding must be set in
 * onViewCreated before any other member touches views.
 */
package com.lorlatra.tododo.ui.tasks

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.res.Configuration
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
import android.view.animation.AnimationUtils
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.Toast
import androidx.activity.OnBackPressedDispatcher
import androidx.activity.addCallback
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SearchView
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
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
import com.google.android.play.core.review.ReviewManagerFactory
import com.kevincodes.recyclerview.ItemDecorator
import com.lorlatra.tododo.R
import com.lorlatra.tododo.data.entity.Subtask
import com.lorlatra.tododo.data.entity.Task
import com.lorlatra.tododo.data.model.TaskWithSubtasks
import com.lorlatra.tododo.data.model.generateCompleteFlatList
import com.lorlatra.tododo.data.preferences.Filter
import com.lorlatra.tododo.databinding.FragmentTaskBinding
import com.lorlatra.tododo.ui.addeditlist.EditListDialogFragment
import com.lorlatra.tododo.ui.common.LoadingDialogFragment
import com.lorlatra.tododo.util.Constants
import com.lorlatra.tododo.util.resetTime
import com.lorlatra.tododo.util.showKeyboardWithDelay
import com.lorlatra.tododo.widget.updateAppWidget
import kotlin.random.Random
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

/**
 * Acts as TasksAdapter's click listener, so row taps, checkbox clicks, expand clicks and
 * add-subtask clicks from the adapter arrive in the overrides below and are passed on to the view
 * model.
 */
class TasksFragment : Fragment(R.layout.fragment_task),
    TasksAdapter.OnItemClickListener {

    /**
     * Scoped to this fragment by viewModels(), so it outlives view recreation and holds the search
     * query, sort order, current list id and the last task list that later menu actions read.
     */
    internal val viewModel: TasksViewModel by viewModels()
    private lateinit var taskAdapter: TasksAdapter
    private var searchView: SearchView? = null
    /**
     * Only overwritten by the currentList observer for lists whose listMenuItemId is positive; a
     * null list name becomes an empty string.
     */
    private var currentListName = "ToDodo"
    /**
     * Updated by the search listener; long-press dragging is allowed only while this is true.
     */
    private var isSearchViewEmpty = true
    /**
     * Cleared by onMove and set back 500 ms after clearView; isItemViewSwipeEnabled returns it
     * directly, so no swipe can start during a drag or shortly after it.
     */
    private var isSwipeEnabled = true
    /**
     * Set by onMove and held until the delayed reset posted in clearView. While true, the tasks
     * observer skips every submission and isLongPressDragEnabled returns false, so only the list
     * submitted in clearView is shown during that window.
     */
    private var taskItemChangedPosition = false
    /**
     * Marks that onChildDraw applied drag styling, so clearView knows it must restore the card's
     * elevation and background.
     */
    private var wasDragActive = false
    /**
     * Set by readAppStyle at view creation; the card color changes during a drag are applied only
     * when this is true.
     */
    private var isDarkModeActive = false
    /**
     * Stops showIllustration from picking a new random image on every empty emission; it is reset
     * when tasks appear, when list id 0 is shown, or when the add button is tapped.
     */
    private var isNoTaskIlluVisible = false
    /**
     * Last list id for which items were animated in; it starts at 0, so the first non-empty result
     * for any other id plays the layout animation.
     */
    private var oldListId = 0


    /**
     * Assigned in onViewCreated from the inflated layout; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    internal lateinit var binding: FragmentTaskBinding
    /**
     * Created once with the fragment instance, so unlike binding it is kept across view
     * recreations.
     */
    internal val loadingDialog = LoadingDialogFragment()



    /*
    *
    * This sets all illustrations that are shown in the TasksFragment when there are no tasks.
    *
    * */
    private fun showIllustration(listId: Int) {
        // Picks the text and image by list id: 0 shows the no-list picture and clears
        // isNoTaskIlluVisible, -1 to -5 each use their own first text line, and any other id uses
        // the generic one. For every id except 0, the block runs only when no no-task picture is
        // showing, so a repeated empty emission keeps the same random image and text.
        when(listId) {
            0 -> {
                binding.ivFrmntTaskIllustration.setImageResource(R.drawable.ic_undraw_nolist)
                binding.tvFrmntTaskIllustrationText1.text = getString(R.string.no_list_illu_text1)
                binding.tvFrmntTaskIllustrationText2.text = getString(R.string.no_list_illu_text2)
                isNoTaskIlluVisible = false
            }
            -1-> {
                if (!isNoTaskIlluVisible) {
                    // Random.nextInt(4) returns a value from 0 to 3, so exactly one of the four
                    // branches matches; for example, 2 selects ic_undraw_notask_3.
                    when (Random.nextInt(4)){
                        0 -> binding.ivFrmntTaskIllustration.setImageResource(R.drawable.ic_undraw_notask_1)
                        1 -> binding.ivFrmntTaskIllustration.setImageResource(R.drawable.ic_undraw_notask_2)
                        2 -> binding.ivFrmntTaskIllustration.setImageResource(R.drawable.ic_undraw_notask_3)
                        3 -> binding.ivFrmntTaskIllustration.setImageResource(R.drawable.ic_undraw_notask_4)
                    }
                    binding.tvFrmntTaskIllustrationText1.text = getString(R.string.no_task_illu_text1_today)
                    binding.tvFrmntTaskIllustrationText2.text = getString(R.string.no_task_illu_text2)
                    isNoTaskIlluVisible = true
                }
            }
            -2-> {
                if (!isNoTaskIlluVisible) {
                    when (Random.nextInt(4)){
                        0 -> binding.ivFrmntTaskIllustration.setImageResource(R.drawable.ic_undraw_notask_1)
                        1 -> binding.ivFrmntTaskIllustration.setImageResource(R.drawable.ic_undraw_notask_2)
                        2 -> binding.ivFrmntTaskIllustration.setImageResource(R.drawable.ic_undraw_notask_3)
                        3 -> binding.ivFrmntTaskIllustration.setImageResource(R.drawable.ic_undraw_notask_4)
                    }
                    binding.tvFrmntTaskIllustrationText1.text = getString(R.string.no_task_illu_text1_week)
                    binding.tvFrmntTaskIllustrationText2.text = getString(R.string.no_task_illu_text2)
                    isNoTaskIlluVisible = true
                }
            }
            -3-> {
                if (!isNoTaskIlluVisible) {
                    when (Random.nextInt(4)){
                        0 -> binding.ivFrmntTaskIllustration.setImageResource(R.drawable.ic_undraw_notask_1)
                        1 -> binding.ivFrmntTaskIllustration.setImageResource(R.drawable.ic_undraw_notask_2)
                        2 -> binding.ivFrmntTaskIllustration.setImageResource(R.drawable.ic_undraw_notask_3)
                        3 -> binding.ivFrmntTaskIllustration.setImageResource(R.drawable.ic_undraw_notask_4)
                    }
                    binding.tvFrmntTaskIllustrationText1.text = getString(R.string.no_task_illu_text1_important)
                    binding.tvFrmntTaskIllustrationText2.text = getString(R.string.no_task_illu_text2)
                    isNoTaskIlluVisible = true
                }
            }
            -4-> {
                if (!isNoTaskIlluVisible) {
                    when (Random.nextInt(4)){
                        0 -> binding.ivFrmntTaskIllustration.setImageResource(R.drawable.ic_undraw_notask_1)
                        1 -> binding.ivFrmntTaskIllustration.setImageResource(R.drawable.ic_undraw_notask_2)
                        2 -> binding.ivFrmntTaskIllustration.setImageResource(R.drawable.ic_undraw_notask_3)
                        3 -> binding.ivFrmntTaskIllustration.setImageResource(R.drawable.ic_undraw_notask_4)
                    }
                    binding.tvFrmntTaskIllustrationText1.text = getString(R.string.no_task_illu_text1_overdue)
                    binding.tvFrmntTaskIllustrationText2.text = getString(R.string.no_task_illu_text2)
                    isNoTaskIlluVisible = true
                }
            }
            -5-> {
                if (!isNoTaskIlluVisible) {
                    when (Random.nextInt(4)){
                        0 -> binding.ivFrmntTaskIllustration.setImageResource(R.drawable.ic_undraw_notask_1)
                        1 -> binding.ivFrmntTaskIllustration.setImageResource(R.drawable.ic_undraw_notask_2)
                        2 -> binding.ivFrmntTaskIllustration.setImageResource(R.drawable.ic_undraw_notask_3)
                        3 -> binding.ivFrmntTaskIllustration.setImageResource(R.drawable.ic_undraw_notask_4)
                    }
                    binding.tvFrmntTaskIllustrationText1.text = getString(R.string.no_task_illu_text1_upcoming)
                    binding.tvFrmntTaskIllustrationText2.text = getString(R.string.no_task_illu_text2)
                    isNoTaskIlluVisible = true
                }
            }
            else -> {
                if (!isNoTaskIlluVisible) {
                    when (Random.nextInt(4)){
                        0 -> binding.ivFrmntTaskIllustration.setImageResource(R.drawable.ic_undraw_notask_1)
                        1 -> binding.ivFrmntTaskIllustration.setImageResource(R.drawable.ic_undraw_notask_2)
                        2 -> binding.ivFrmntTaskIllustration.setImageResource(R.drawable.ic_undraw_notask_3)
                        3 -> binding.ivFrmntTaskIllustration.setImageResource(R.drawable.ic_undraw_notask_4)
                    }
                    binding.tvFrmntTaskIllustrationText1.text = getString(R.string.no_task_illu_text1)
                    binding.tvFrmntTaskIllustrationText2.text = getString(R.string.no_task_illu_text2)
                    isNoTaskIlluVisible = true
                }
            }
        }
        // Runs for every id, so the layout becomes visible even when the guarded block above was
        // skipped because a picture was already showing.
        binding.lyFrmntTaskIlluLayout.visibility = View.VISIBLE
    }


    /*
    *
    * This calls onTaskSelected() in ViewModel when a task is tapped
    *
    * */
    override fun onTaskItemClick(task: Task) {
        viewModel.onTaskSelected(task)
    }



    /*
    *
    * This calls the onTaskCheckedChanged function from ViewModel when the checkbox of a task
    *   is clicked
    *
    * */
    override fun onTaskCheckBoxClick(task: Task, isChecked: Boolean) {
        viewModel.onTaskCheckedChanged(task, isChecked)
    }



    /*
    *
    * This calls onSubtaskCheckedChanged(), when the checkbox of a subtasks is clicked.
    *
    * */
    override fun onSubtaskCheckBoxClick(subtask: Subtask, isChecked: Boolean) {
        viewModel.onSubtaskCheckedChanged(subtask, isChecked)
    }



    /*
    *
    * This calls onExpandClick() in ViewModel when the pro version is purchased
    *
    * */
    override fun onExpandTaskClick(task: Task) {
        // Expanding a task to show its subtasks requires the pro version. Otherwise
        // sendShowProPurchaseInfo runs in the view's lifecycle scope.
        if (viewModel.isProPurchased()) {
            viewModel.onExpandClick(task)
        } else {
            viewLifecycleOwner.lifecycleScope.launch {
                sendShowProPurchaseInfo()
            }
        }
    }



    /*
    *
    * Shows a dialog to enter the name of a new subtask
    *
    * */
    override fun onAddSubtaskClick(taskId: Int, orderId: Int) {
        // Built in code rather than from a layout, and becomes the dialog's only content through
        // setView below.
        val editText = EditText(requireActivity())
        editText.inputType =
            InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_SENTENCES

        val dialog = AlertDialog.Builder(requireActivity())
        dialog.setTitle(getString(R.string.dialog_new_subtask_title_string))
        dialog.setMessage(getString(R.string.dialog_new_subtask_message_string))
        editText.hint = getString(R.string.dialog_new_subtask_hint_string)
        // Rejects blank names with a toast and adds nothing; any other name is passed untrimmed,
        // together with the parent task id and the order id received from the adapter.
        dialog.setPositiveButton(getString(R.string.dialog_button_ok_string)) { _, _ ->
            val name = editText.text.toString()
            if (name.isBlank()) {
                Toast.makeText(
                    requireActivity(),
                    getString(R.string.msg_empty_name_string),
                    Toast.LENGTH_SHORT
                ).show()
            } else {
                viewModel.onAddSubtask(name, taskId, orderId)
            }
        }
        dialog.setNegativeButton(getString(R.string.dialog_delete_all_compl_neg_bu_string), null)
        dialog.setView(editText)
        dialog.show()
        editText.showKeyboardWithDelay(250L)
    }



    fun updateAppWidget() {
        // Refreshes the home screen widget only while the fragment is attached, because
        // requireActivity throws otherwise; clearView calls it after each reorder.
        if (activity != null && isAdded) {
            requireActivity().updateAppWidget()
        }
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs before any drag can be drawn, so isDarkModeActive is already set when onChildDraw
        // and clearView read it.
        readAppStyle()

        binding = FragmentTaskBinding.bind(view)

        taskAdapter = TasksAdapter(this)
        // The days-until-due setting is read here once per created view; nothing else in this
        // class passes it to the adapter again.
        taskAdapter.setIsDaysUntilDueEnabled(viewModel.readDaysUntilDueSettings())

        binding.apply {
            recyclerViewTasks.apply {
                adapter = taskAdapter
                layoutManager = LinearLayoutManager(requireContext())
                // Declares that item changes do not alter the RecyclerView's own size, which lets
                // it skip relayout of itself on adapter updates.
                setHasFixedSize(true)
            }

            // ItemTouchHelper + ItemDecorator
            ItemTouchHelper(object : ItemTouchHelper.SimpleCallback(
                (ItemTouchHelper.UP or ItemTouchHelper.DOWN), (ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT)) {

                // Chooses a branch by the offsets. An active, purely vertical move is a drag and
                // gets raised styling; a move with both offsets nonzero resets that styling; a
                // purely horizontal move is a swipe and draws the swipe background. When both
                // offsets are zero nothing extra is drawn, and super always runs last so the item
                // is still translated.
                override fun onChildDraw(
                    c: Canvas,
                    recyclerView: RecyclerView,
                    viewHolder: RecyclerView.ViewHolder,
                    dX: Float,
                    dY: Float,
                    actionState: Int,
                    isCurrentlyActive: Boolean
                ) {
                    /*
                    *
                    * 1. Changes cardView Background Color and elevation when dragged over other items
                    * 2. Adds all needed properties to Item Decorator for swipe action
                    * */

                    if (isCurrentlyActive && (dY != 0f) && (dX == 0f)) {
                        wasDragActive = true
                        val cardView = viewHolder.itemView.findViewById<CardView>(R.id.cv_task_card)
                        cardView.elevation = 10f
                        if(isDarkModeActive && activity != null && isAdded) {
                            cardView.setCardBackgroundColor(
                                ContextCompat.getColor(requireActivity(),
                                R.color.task_card_background_drag))
                        }
                    } else if ((dY != 0f) && (dX != 0f)) {
                        val cardView = viewHolder.itemView.findViewById<CardView>(R.id.cv_task_card)
                        cardView.elevation = 0f
                        if(isDarkModeActive && activity != null && isAdded) {
                            cardView.setCardBackgroundColor(
                                ContextCompat.getColor(requireActivity(),
                                R.color.task_card_background))
                        }

                    } else if (dY == 0f && dX != 0f) {
                        setSwipeIconDecoration(
                            c,
                            recyclerView,
                            viewHolder,
                            dX,
                            actionState
                        )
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


                // Called by ItemTouchHelper when a drag or swipe ends and the item is released;
                // after a drag, onMove has already set the flags read below.
                override fun clearView(
                    recyclerView: RecyclerView,
                    viewHolder: RecyclerView.ViewHolder
                ) {
                    super.clearView(recyclerView, viewHolder)

                    /*
                    *
                    * Is called, when onMove() sets taskItemChangedPosition to true.
                    * The tasks are reordered in the ViewModel and submitted again. After a delay
                    * of 500ms moving and swiping are enabled again.
                    *
                    * */

                    if (taskItemChangedPosition) {
                        // reorderTasks returns the reordered TaskWithSubtasks list, which is
                        // flattened with its subtasks and submitted without diffing, replacing the
                        // adapter contents directly, and then the widget is refreshed.
                        viewModel.reorderTasks().also { tasks ->
                            taskAdapter.submitListWithoutDiffing(tasks.generateCompleteFlatList())
                            updateAppWidget()
                        }
                        val delayMs = 500L
                        // The flags are reset on the main looper after 500 ms rather than at once;
                        // until then the tasks observer ignores emissions and neither a drag nor a
                        // swipe can begin.
                        Handler(Looper.getMainLooper()).postDelayed(
                            { taskItemChangedPosition = false; isSwipeEnabled = true },
                            delayMs
                        )
                    }

                    // Undoes the card changes from onChildDraw's drag branch: elevation goes back
                    // to 0 and, in dark mode, the normal card background is restored.
                    if (wasDragActive) {
                        wasDragActive = false
                        val cardView = viewHolder.itemView.findViewById<CardView>(R.id.cv_task_card)
                        cardView.elevation = 0f
                        if(isDarkModeActive && activity != null && isAdded) {
                            cardView.setCardBackgroundColor(
                                ContextCompat.getColor(requireActivity(),
                                R.color.task_card_background))
                        }
                    }
                }


                /*
                *
                * Swaps the moved items and disables isSwipeEnabled, which is used in
                * isItemViewSwipeEnabled
                *
                */
                override fun onMove(
                    recyclerView: RecyclerView,
                    viewHolder: RecyclerView.ViewHolder,
                    target: RecyclerView.ViewHolder
                ): Boolean {
                    // Set taskItemChangedPosition to true, which is handled in clearView()
                    taskItemChangedPosition = true
                    // Swipes stay blocked until clearView's delayed reset, so
                    // isItemViewSwipeEnabled returns false from the first move onward.
                    isSwipeEnabled = false

                    // These are positions in the flat list, which can include subtask rows;
                    // canDropOver lets a task row swap places only with another task row.
                    val from = viewHolder.bindingAdapterPosition
                    val to = target.bindingAdapterPosition

                    // Calls swap (adapter) which rearrange task item positions
                    taskAdapter.swap(from, to)
                    /*
                    *
                    * Saves complete list with Tasks and Subtasks to ViewModel when
                    * there are changes in item position.
                    *
                    * */
                    viewModel.taskWithSubtasksList = taskAdapter.currentList.filterIsInstance<TaskWithSubtasks>().toMutableList()
                    // Returning true tells ItemTouchHelper that the move was applied, so it keeps
                    // tracking the dragged item at its new position.
                    return true
                }


                /*
                *
                * OnSwipe()-Action to delete tasks or to set their due date to today,
                * depending on the swipe settings.
                *
                * */
                override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
                    // Get item from the adapter
                    when (taskAdapter.currentList[viewHolder.bindingAdapterPosition]) {
                        is TaskWithSubtasks -> {
                            // Re-reads the same position after the type check; only task rows
                            // react, because getMovementFlags gives every other row no swipe
                            // direction. Example: with swipeDueTodaySettings 2, a LEFT swipe sets
                            // the due date and a RIGHT swipe deletes; with 1 it is the reverse;
                            // any other value makes both directions delete.
                            val task = taskAdapter.currentList[viewHolder.bindingAdapterPosition] as TaskWithSubtasks
                            when (direction) {
                                ItemTouchHelper.LEFT -> {
                                    if (viewModel.swipeDueTodaySettings == 2) {
                                        onSwipeToSetDueDateToday(viewHolder, task.task)
                                    } else {
                                        viewModel.onDeleteTask(task.task)
                                    }
                                }
                                ItemTouchHelper.RIGHT -> {
                                    if (viewModel.swipeDueTodaySettings == 1) {
                                        onSwipeToSetDueDateToday(viewHolder, task.task)
                                    } else {
                                        viewModel.onDeleteTask(task.task)
                                    }
                                }
                            }
                        }
                    }

                }


                /*
                *
                * 1. Sets move and swipe directions for TaskWithSubtasks items
                * 2. Does not allow any moving or swiping of other items
                *
                * */
                override fun getMovementFlags(
                    recyclerView: RecyclerView,
                    viewHolder: RecyclerView.ViewHolder
                ): Int {
                    // Looked up in the adapter's current flat list on every query, so the flags
                    // follow the row's present state, such as whether its task is expanded at that
                    // moment.
                    val position = viewHolder.bindingAdapterPosition
                    return when (val item = taskAdapter.currentList[position]) {
                        // Directions for TaskWithSubtasks items
                        is TaskWithSubtasks -> {
                            if (item.task.isExpanded)
                            // Only allow swiping and not moving when task is expanded
                                ItemTouchHelper.SimpleCallback.makeMovementFlags(0, (ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT))
                            else
                                ItemTouchHelper.SimpleCallback.makeMovementFlags((ItemTouchHelper.UP or ItemTouchHelper.DOWN), (ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT))

                        }
                        else -> {
                            // Default behavior: No movement or swipe for other item types
                            ItemTouchHelper.SimpleCallback.makeMovementFlags(0, 0)
                        }

                    }
                }



                /*
                *
                * Determines different behavior of moving items (Subtask vs. TaskWithSubtasks)
                *
                * */
                override fun canDropOver(
                    recyclerView: RecyclerView,
                    current: RecyclerView.ViewHolder,
                    target: RecyclerView.ViewHolder
                ): Boolean {
                    // Both positions index the same flat list; if either row is not a
                    // TaskWithSubtasks the drop is refused.
                    val fromPosition = current.bindingAdapterPosition
                    val toPosition = target.bindingAdapterPosition
                    val currentItem = taskAdapter.currentList[fromPosition]
                    val targetItem = taskAdapter.currentList[toPosition]
                    return when {
                        // Allow dropping over TaskWithSubtasksItem and TasksWithSubtasksItems
                        currentItem is TaskWithSubtasks && targetItem is TaskWithSubtasks -> true
                        else -> false // Default behavior, disallow dropping
                    }
                }



                override fun onSelectedChanged(viewHolder: RecyclerView.ViewHolder?, actionState: Int) {
                    // Only the start of a drag triggers the collapse; swipes and the idle state go
                    // straight to super.
                    if (actionState == ItemTouchHelper.ACTION_STATE_DRAG) {
                        taskAdapter.collapseAllTasks()
                    }
                    super.onSelectedChanged(viewHolder, actionState)
                }



                override fun isLongPressDragEnabled(): Boolean {
                    // A drag can start only when no reorder reset is pending, the search field is
                    // empty and sortOrder is 4, the custom order; with any other order, long-press
                    // moving is off.
                    return !taskItemChangedPosition && isSearchViewEmpty && viewModel.sortOrder == 4
                }


                override fun isItemViewSwipeEnabled(): Boolean {
                    // Return false when onMove() is called
                    return isSwipeEnabled
                }

                override fun getSwipeEscapeVelocity(defaultValue: Float): Float {
                    // Scales the library's default fling speed by a constant factor, which changes
                    // how fast a swipe must be to dismiss an item before it crosses the distance
                    // threshold.
                    return (defaultValue * Constants.TASK_SWIPE_ESCAPE_VELOCITY_MULTIPLY)
                }

                override fun getSwipeThreshold(viewHolder: RecyclerView.ViewHolder): Float {
                    // The fraction of the item width that a swipe must pass to count; it comes
                    // unchanged from Constants and is the same for every item.
                    return Constants.TASK_SWIPE_THRESHOLD
                }

            }).attachToRecyclerView(recyclerViewTasks)

            fabAddTask.setOnClickListener {
                // Clearing the flag lets the next empty result pick a fresh random illustration.
                isNoTaskIlluVisible = false
                viewModel.onAddNewTaskClick()
            }
        }


        /*
        *
        * Observes when other lists are clicked in the drawer
        *
        */
        viewLifecycleOwner.lifecycleScope.launch {
            // Launched without repeatOnLifecycle, so this collector keeps running until the view's
            // lifecycle is destroyed, even while the fragment is stopped; each list id is handed
            // to TasksQuickAddCollector together with this fragment.
            viewModel.currentListIdFlow.collect(TasksQuickAddCollector(this@TasksFragment))
        }


        /*
        *
        * Observes the selected list
        *
        * */
        viewModel.currentList.observe(viewLifecycleOwner) { toDoList ->
            viewModel.setCurrentToDoList(toDoList)
            // A null list leaves sortOrder at 0 and skips the toolbar update; lists whose
            // listMenuItemId is not positive also skip it.
            val sortOrder = toDoList?.tasksSortOrder ?: 0
            viewModel.sortOrder = sortOrder
            // Check that id is not 0 (ToDoDo filter) or below (all other filters)
            if (toDoList != null && toDoList.listMenuItemId > 0) {

                currentListName = toDoList.listName ?: ""

                showListnameInToolbarAndHandleFab(currentListName,
                    isEditable = false,
                    isAddEnabled = true
                )

                // Updates the edit list UI state with the icon and name of the list
                viewModel.updateEditListUiState(toDoList.iconId, toDoList.listName ?: "")

            }
        }


        /*
        *
        * Observes Result of add edit mode (Task / Subtask)
        *
        * */
        setFragmentResultListener("add_edit_request") { _, bundle ->
            val result = bundle.getInt("add_edit_result")
            // The integer result is passed unchanged to the view model.
            viewModel.onAddEditResult(result)
        }


        setFragmentResultListener("exit_add_edit_fragment") { _, bundle ->
            val result = bundle.getBoolean("exit_add_edit_frgmt")
            // Clearing the layout animation on return means later layouts of the list run without
            // an entrance animation until one is loaded again.
            if (result) {
                binding.recyclerViewTasks.layoutAnimation = null
                // Starts the in-app review once the review counter reaches 30
                if (viewModel.reviewCounter >= 30) startPlayStoreReview()
            }
        }


        /*
        *
        * Observes when “copy tasks” is exited to remove the layoutAnimation
        *
        * */
        setFragmentResultListener("exit_copy_tasks_fragment") { _, bundle ->
            val result = bundle.getBoolean("exit_copy_tasks_fragment")
            if (result) {
                binding.recyclerViewTasks.layoutAnimation = null
            }
        }


        /*
        *
        * Observes all Tasks with their subtasks via viewModel.tasks
        *
        * */
        viewModel.tasks.observe(viewLifecycleOwner) { tasks ->

            // Receive a single list with TaskWithSubtasks and Subtasks (QuickAdd)
            tasks.generateCompleteFlatList().also {
                // Every emission is ignored while a reorder is pending; an emission arriving in
                // that window is dropped, not deferred, and the list submitted in clearView stays
                // until the next emission.
                if (!taskItemChangedPosition) {
                    // The adapter receives the list metadata and the sort order before the data,
                    // so rows bound from this submission see the current values.
                    taskAdapter.setAllTodoLists(viewModel.allTodoLists, viewModel.currentListId)
                    taskAdapter.setSortOrder(viewModel.sortOrder)
                    // If switched from or to SortByList, plays the layout animation,
                    // otherwise submits the list with diffing
                    if (viewModel.sortOrderSwitchedFromOrToSortByList) {
                        // Switching to or from sort by list replaces the list without diffing and
                        // forces a full rebind, so the loaded layout animation runs over every
                        // row; the flag is then cleared so only this one emission animates.
                        binding.recyclerViewTasks.layoutAnimation = AnimationUtils.loadLayoutAnimation(
                            requireContext(),
                            R.anim.layout_animation
                        )
                        // Set adapter again after layout animation was changed
                        taskAdapter.submitListWithoutDiffing(it)
                        // This is need for the layout animation to work
                        taskAdapter.notifyDataSetChanged()

                        binding.recyclerViewTasks.scheduleLayoutAnimation()
                        viewModel.sortOrderSwitchedFromOrToSortByList = false
                    } else {
                        // submitList diffs against the previous flat list, so only rows that
                        // changed are updated.
                        taskAdapter.submitList(it)
                    }
                    // Stores the unflattened task list; share and copy in the options menu read
                    // it, and onMove replaces it with the dragged order.
                    viewModel.taskWithSubtasksList = tasks.toMutableList()

                    // If list is empty, set empty view params, if list is not empty and switched
                    //  to another list then tasks are animated.
                    if (tasks.isEmpty()) {
                        // An empty result shows the illustration for the current id. Otherwise the
                        // illustration is hidden and items are animated only when the list id
                        // changed since the last non-empty result; for example, switching from id
                        // 3 to 5 animates once, and later updates on id 5 do not.
                        showIllustration(viewModel.currentListId)
                    } else {
                        binding.lyFrmntTaskIlluLayout.visibility = View.GONE
                        isNoTaskIlluVisible = false
                        if (oldListId != viewModel.currentListId) {
                            // Animates recyclerview items when task list is changed from one to another
                            binding.recyclerViewTasks.scheduleLayoutAnimation()
                            oldListId = viewModel.currentListId
                        }
                    }
                }
            }
        }


        /*
        *
        * Observes all other view events (AddTaskPrompt, etc...)
        *
        * */
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                // Restarted each time the view reaches STARTED and cancelled when it stops, so
                // events are handled only while the screen is visible.
                collectTasksEvents(this@TasksFragment)
            }
        }


        /*
        *
        * “Click” listener for quick add option via ImeAction Listener and checkMark button
        * NOTE: Extracted into function
        *
        * */
        binding.apply {
            ivQuickAddTask.setOnClickListener {
                onQuickAddClick()
            }

            // Only the Done action is consumed; returning false for other actions leaves them to
            // the default handling.
            etQuickAddTagName.setOnEditorActionListener { _, actionId, _ ->
                when(actionId) {
                    EditorInfo.IME_ACTION_DONE -> {
                        onQuickAddClick()
                        true
                    }
                    else -> false
                }
            }
        }

        // Registered after all observers and bound to the view lifecycle, so it is removed
        // together with the view.
        setOnBackPressedDispatcher()
    }

    /**
     * Blank input is ignored without feedback and the field keeps its text; otherwise the raw text
     * goes to the view model and the field is cleared.
     */
    private fun onQuickAddClick() {
        val quickAddText = binding.etQuickAddTagName.text.toString()
        if (quickAddText.isBlank()) {
            return
        } else {
            viewModel.onQuickAddClick(quickAddText)
            binding.etQuickAddTagName.setText("")
        }
    }



    /*
    *
    * Creates the options menu and restores a pending search query.
    *
    * */
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.menu_fragment_task, menu)

        val searchItem = menu.findItem(R.id.action_search)
        // The menu's action view is kept in searchView so that onDestroyView can detach its
        // listener.
        searchView = searchItem.actionView as SearchView

        // A non-empty query still held in the view model is put back into the expanded SearchView.
        // This happens before the listener is attached, so restoring it does not write the same
        // value back.
        val pendingQuery = viewModel.searchQuery.value
        if (pendingQuery != null && pendingQuery.isNotEmpty()) {
            searchItem.expandActionView()
            searchView?.setQuery(pendingQuery, false)
        }

        searchView?.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextChange(newText: String?): Boolean {
                val query = newText ?: ""
                // A null or empty text counts as empty; any other text blocks long-press dragging
                // through isLongPressDragEnabled.
                isSearchViewEmpty = query == ""
                viewModel.searchQuery.value = query
                return true
            }

            // Submitting needs no action, because onQueryTextChange already sends every change.
            override fun onQueryTextSubmit(query: String?): Boolean {
                return true
            }
        })

        // On each emission of the current list, updates item visibility and the hide-completed
        // checkbox and icon. isHidden == true treats a null hideCompleted as not hidden for the
        // checkbox and icon, while the raw value, possibly null, goes to
        // setHideCompletedForOptionsMenu; a null list passes false.
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.currentListFLow.collect { currentList ->
                    if (Filter.allFilters.contains(viewModel.currentListId)) {
                        menu.findItem(R.id.action_edit_list_name).isVisible = false
                        menu.findItem(R.id.action_delete_entire_list).isVisible = false
                        menu.findItem(R.id.action_paste_copied_tasks).isVisible = false
                    } else {
                        menu.findItem(R.id.action_edit_list_name).isVisible = true
                        menu.findItem(R.id.action_delete_entire_list).isVisible = true
                        menu.findItem(R.id.action_copy_tasks).isVisible = true
                        menu.findItem(R.id.action_paste_copied_tasks).isVisible = true
                    }
                    if (currentList != null) {
                        val isHidden = currentList.hideCompleted
                        menu.findItem(R.id.action_hide_completed_tasks).isChecked = isHidden == true
                        val iconResId = if (isHidden == true) {
                            R.drawable.ic_hide_completed
                        } else {
                            R.drawable.ic_show_completed
                        }
                        menu.findItem(R.id.action_hide_completed_tasks).icon = ContextCompat.getDrawable(requireContext(), iconResId)
                        viewModel.setHideCompletedForOptionsMenu(isHidden)
                    } else {
                        viewModel.setHideCompletedForOptionsMenu(false)
                    }
                }
            }
        }
    }


    /**
     * Suspends until currentListFLow emits once, stores that value in the view model and returns
     * it; the result is null when there is no current list or its hideCompleted is null.
     */
    internal suspend fun getHideCompletedFromList(): Boolean? {
        val hideCompleted = viewModel.currentListFLow.first()?.hideCompleted
        viewModel.setHideCompletedForOptionsMenu(hideCompleted)
        return hideCompleted
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        super.onPrepareOptionsMenu(menu)
        // Same visibility rule as the collector in onCreateOptionsMenu: ids in Filter.allFilters
        // hide the list-specific actions.
        if (Filter.allFilters.contains(viewModel.currentListId)) {
            menu.findItem(R.id.action_edit_list_name).isVisible = false
            menu.findItem(R.id.action_delete_entire_list).isVisible = false
            menu.findItem(R.id.action_paste_copied_tasks).isVisible = false
        } else {
            menu.findItem(R.id.action_edit_list_name).isVisible = true
            menu.findItem(R.id.action_delete_entire_list).isVisible = true
            menu.findItem(R.id.action_copy_tasks).isVisible = true
            menu.findItem(R.id.action_paste_copied_tasks).isVisible = true
        }
        // Launched in the fragment's lifecycleScope rather than the view's, so it is cancelled
        // only when the fragment itself is destroyed.
        lifecycleScope.launch {
            updateHideCompletedMenuItem(this@TasksFragment, menu)
        }
    }


    /*
    *
    * Sets options menu item click functions to call functionality via viewModel
    *
    * */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when(item.itemId) {
            R.id.action_hide_completed_tasks -> {
                // Toggles the checkbox first, then uses the new state for the view model, the
                // stored menu state and the icon; for example, going from unchecked to checked
                // passes true and shows ic_hide_completed.
                item.isChecked = !item.isChecked
                viewModel.onHideCompletedClick(item.isChecked)
                viewModel.setHideCompletedForOptionsMenu(item.isChecked)
                if (item.isChecked) {
                    item.icon = ContextCompat.getDrawable(requireContext(), R.drawable.ic_hide_completed)
                } else {
                    item.icon = ContextCompat.getDrawable(requireContext(), R.drawable.ic_show_completed)
                }
                true
            }
            R.id.action_delete_all_completed_tasks -> {
                val actionDeleteAllCompletedFragment = DialogDeleteAllCompletedFragment()
                // Shown through childFragmentManager, so the dialog belongs to this fragment.
                actionDeleteAllCompletedFragment.show(childFragmentManager, "deleteAllCompletedDialog")
                true
            }
            R.id.action_delete_entire_list -> {
                val dialog = AlertDialog.Builder(requireActivity())
                dialog.setTitle(getString(R.string.dialog_delete_list_title_string))
                dialog.setMessage(getString(R.string.dialog_delete_list_message_string))
                // The list is deleted only from the positive button; the negative button has a
                // null listener and just closes the dialog.
                dialog.setPositiveButton(getString(R.string.dialog_delete_all_compl_pos_bu_string)) { _, _ ->
                    viewModel.onDeleteEntireListClick()
                }
                dialog.setNegativeButton(getString(R.string.dialog_delete_all_compl_neg_bu_string), null)
                dialog.show()
                true
            }
            R.id.action_edit_list_name -> {
                // When no list is loaded, the click is consumed and nothing opens.
                if (viewModel.currentToDoList != null) {
                    EditListDialogFragment().show(childFragmentManager, "editListDialog")
                }
                true
            }
            R.id.action_sort -> {
                showSortSelection()
                true
            }
            R.id.action_share_tasks_as_text -> {
                // Both share and copy need at least one task in taskWithSubtasksList, which holds
                // the last observed or dragged tasks; otherwise a toast is shown.
                if(viewModel.taskWithSubtasksList.isNotEmpty()) {
                    viewModel.onShareAsTextClick()
                } else {
                    Toast.makeText(requireActivity(), getString(R.string.msg_copy_tasks_empty_list), Toast.LENGTH_SHORT).show()
                }
                true
            }
            R.id.action_copy_tasks -> {
                if(viewModel.taskWithSubtasksList.isNotEmpty()) {
                    // Passes the tasks, all lists, the current list id, the sort order and the
                    // days-until-due setting as navigation arguments, so the copy screen gets them
                    // as they are at the time of the click.
                    val action = TasksFragmentDirections.actionTasksFragmentToCopyTasksFragment(
                        viewModel.taskWithSubtasksList.toTypedArray(),
                        viewModel.allTodoLists.toTypedArray(),
                        viewModel.currentListId,
                        viewModel.sortOrder,
                        viewModel.readDaysUntilDueSettings()
                    )
                    findNavController().navigate(action)
                } else {
                    Toast.makeText(requireActivity(), getString(R.string.msg_copy_tasks_empty_list), Toast.LENGTH_SHORT).show()
                }
                true
            }
            R.id.action_paste_copied_tasks -> {
                viewModel.onPasteCopiedTasksClick()
                true
            }
            R.id.action_uncheck_all_tasks -> {
                viewModel.onUnCheckALlTasksClick()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    /*
    *
    * Shows a dialog with SortSelection options.
    * "Sort by List" is only added when the list id is below 0 (a filter is selected).
    *
    * */
    private fun showSortSelection() {
        val dialog = AlertDialog.Builder(requireActivity())
        dialog.setTitle(getString(R.string.sort_selection_title_string))
        // Set sortArray based on Filter / List selection
        val sortArray: MutableList<String> = mutableListOf(
            getString(R.string.action_sort_by_date_created_string),
            getString(R.string.action_sort_by_name_string),
            getString(R.string.action_sort_by_due_date_string),
            getString(R.string.action_sort_by_priority_string)
        )

        // Add sort by list if id is below 0 (meaning filter is selected)
        if (viewModel.currentListId < 0) {
            // On a filter the dialog has five fixed entries plus custom, so custom sits at index
            // 5; on a regular list it has four plus custom at index 4.
            sortArray.add(getString(R.string.action_sort_by_list_string))
        }
        // Add custom sort selection in all cases. Must be added last so that indexMapping
        // works below
        sortArray.add(getString(R.string.reminder_repeat_custom))

        // Indexmapping based on current list selection. Custom needs specific index mapping
        val checkedItem = mapCheckedSortOrderItem(viewModel.sortOrder)

        // which is the tapped dialog index. mapCheckedSortOrderItem is its own inverse, so the
        // same function turns a stored order into an index and an index back into a stored order.
        // Example on a filter: tapping index 5 (custom) gives stored 4, and tapping index 4 (sort
        // by list) gives stored 5.
        dialog.setSingleChoiceItems(sortArray.toTypedArray(), checkedItem) { dialog, which ->
            // Remapping to ensure correct selected index is passed to viewModel
            val selectedIndex = mapCheckedSortOrderItem(which)
            when (selectedIndex) {
                // Custom order (stored value 4) requires the pro version. Otherwise
                // sendShowProPurchaseInfo runs in the view's lifecycle scope.
                4 -> {
                    if (viewModel.isProPurchased()) {
                        viewModel.onSortOrderSelected(selectedIndex)
                    } else {
                        viewLifecycleOwner.lifecycleScope.launch {
                            sendShowProPurchaseInfo()
                        }
                    }
                }
                else -> {
                    viewModel.onSortOrderSelected(selectedIndex)
                }
            }
            // Closes the dialog in both cases, so picking custom without the pro version leaves
            // the sort order unchanged.
            dialog.dismiss()
        }
        val alertDialog = dialog.create()
        alertDialog.show()
    }

    /*
    *
    * Maps checked item of sort selection based on list selection
    *
    * */
    private fun mapCheckedSortOrderItem(sortOrder: Int): Int {
        // On a regular list the dialog index equals the stored value, because sort by list is
        // absent and custom lands at index 4.
        return if (viewModel.currentListId < 0) {
            when (sortOrder) {
                5 -> 4 // Map 5 to 4 for IDs < 0
                4 -> 5 // Map 4 to 5 for IDs < 0
                else -> sortOrder // Default mapping
            }
        } else {
            sortOrder // Default mapping
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Detaches the query listener when the view goes away, so text changes in the menu's
        // SearchView no longer reach the view model or isSearchViewEmpty.
        searchView?.setOnQueryTextListener(null)
    }


    /*
    *
    * Sets list name in Toolbar and handles Fab visibility on different list selections
    *
    * */
    fun showListnameInToolbarAndHandleFab(listname: String, isEditable: Boolean, isAddEnabled: Boolean) {
        (activity as? AppCompatActivity)?.supportActionBar?.title = listname
        // Only list id 0 passes false here, which removes the options menu.
        setHasOptionsMenu(isAddEnabled)

        // When not editable, the button is shown after 150 ms and a scroll listener is installed;
        // each call replaces the previous listener. Inside the listener, list id 0 always hides
        // the button, and any other id hides it when oldScrollY is negative and shows it
        // otherwise.
        if (!isEditable) {
            with(binding) {
                val delay = 150L
                Handler(Looper.getMainLooper()).postDelayed({
                    fabAddTask.show()
                    recyclerViewTasks.setOnScrollChangeListener { _, _, _, _, oldScrollY ->
                        if (viewModel.currentListId != 0) {
                            if (oldScrollY < 0) fabAddTask.hide() else fabAddTask.show()
                        } else {
                            fabAddTask.hide()
                        }
                    }
                }, delay)
            }

        } else {
            // Editable mode hides the button at once, with no delay and no scroll listener.
            binding.fabAddTask.hide()
        }
    }

    private fun startPlayStoreReview() {
        // The review request completes asynchronously, so attachment is checked again before
        // launching the flow. onInAppReviewFinished runs when the flow completes or the request
        // fails, but not when the fragment was detached in between.
        if (activity != null && isAdded) {
            val reviewManager = ReviewManagerFactory.create(requireActivity())
            val request = reviewManager.requestReviewFlow()
            request.addOnCompleteListener { request ->
                if (request.isSuccessful) {
                    if (activity != null && isAdded) {
                        val reviewInfo = request.result
                        val flow = reviewManager.launchReviewFlow(requireActivity(), reviewInfo)
                        flow.addOnCompleteListener {
                            viewModel.onInAppReviewFinished()
                        }
                    }
                } else {
                    viewModel.onInAppReviewFinished()
                }
            }
        }
    }

    private fun readAppStyle() {
        // Masks the night bits of uiMode; an undefined night mode matches neither branch and
        // leaves isDarkModeActive unchanged, which is false by default.
        when (resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) {
            Configuration.UI_MODE_NIGHT_NO -> {
                isDarkModeActive = false
            }
            Configuration.UI_MODE_NIGHT_YES -> {
                isDarkModeActive = true
            }
        }
    }

    // Adds a BackButton callback that finishes the activity
    private fun setOnBackPressedDispatcher() {
        val dispatcher: OnBackPressedDispatcher =
            requireActivity().onBackPressedDispatcher
        // Bound to viewLifecycleOwner, so the callback is removed with the view; while it is
        // active, back finishes the activity instead of returning to a previous destination.
        dispatcher.addCallback(
            viewLifecycleOwner, true
        ) {
            isEnabled = true
            requireActivity().finish()
        }
    }

    // Sets Swip Icon and colors
    private fun setSwipeIconDecoration(
        c: Canvas,
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder,
        dX: Float,
        actionState: Int
    ) {
        // Both sides use the same background color; by default both icons are the delete bin and
        // there is no text.
        val colorDelete = ContextCompat.getColor(requireActivity(), R.color.HintergrundColor) // Background color for Left Side Icon
        val colorAdd = ContextCompat.getColor(requireActivity(), R.color.HintergrundColor) // Background color for Right Side Icon
        val colorIcon = ContextCompat.getColor(requireActivity(), R.color.settings_text_color)
        var leftIcon = R.drawable.ic_delete_bin
        var rightIcon = R.drawable.ic_delete_bin
        var leftText = ""
        var rightText = ""
        // Setting 1 puts the calendar and today text on the left side and setting 2 puts them on
        // the right. onSwiped pairs 1 with a RIGHT swipe and 2 with a LEFT swipe setting the due
        // date, and any other value keeps both sides as delete.
        when(viewModel.swipeDueTodaySettings) {
            1 -> {
                leftText = getString(R.string.date_today_string)
                leftIcon = R.drawable.ic_calendar_outline_2
            }
            2 -> {
                rightText = getString(R.string.date_today_string)
                rightIcon = R.drawable.ic_calendar_outline_2
            }
        }
        // Builds and draws the decoration onto the canvas for the current offset; onChildDraw
        // calls this only for purely horizontal movement.
        ItemDecorator.Builder(c,recyclerView,viewHolder,dX,actionState)
            .set( colorDelete, colorAdd, leftIcon,
                rightIcon, colorIcon, colorIcon,
                leftText, rightText, colorIcon, colorIcon,
                typeFaceFromStartToEnd = Typeface.DEFAULT_BOLD,
                typeFaceFromEndToStart = Typeface.DEFAULT_BOLD)
    }

    /*
    *
    * Sets due date of task to today
    *
    * */

    private fun onSwipeToSetDueDateToday(viewHolder: RecyclerView.ViewHolder, task: Task) {
        val dataTodayPair = viewModel.dateTodayFirstWithTimeSecondNoTime
        val dateToday = dataTodayPair.second
        // Compares the due date with its time cleared against the second value of the pair. A task
        // without a due date gives null, which differs from a non-null today, so it is updated.
        // When the date already falls on today the data does not change, so notifyItemChanged
        // rebinds the row to bring the swiped item back into view.
        if (task.dueDateWithTime?.resetTime() != dateToday) {
            viewModel.onSetTaskDueDateToToday(task)
        } else {
            taskAdapter.notifyItemChanged(viewHolder.bindingAdapterPosition)
        }
    }


    /*
    *
    * Reads the immediate repetition settings
    *
    * */
    override fun onResume() {
        super.onResume()
        // Read on every resume, so a setting changed while this screen was in the background takes
        // effect on return.
        viewModel.readImmediateRepetitionSettings()
    }
}
