/*
 * Turns the repository's filtered and sorted task stream into display rows, first attaching each
 * task's subtasks and their completed and total counts, then adding header data for the active
 * sort mode. The repository query runs first, and both transformations are applied again to every
 * list the flow emits. Only one header mode applies per emission, chosen by sortOrder,
 * currentListId, addHeaderInfo and the search flags: list grouping, due-date groups, weekday
 * groups or priority groups. Each mode marks only the first task of a group. Any other combination
 * passes the subtask-enriched list through unchanged.
 */
package com.lorlatra.tododo.ui.tasks

import com.lorlatra.tododo.R
import com.lorlatra.tododo.data.TaskRepository
import com.lorlatra.tododo.data.entity.Subtask
import com.lorlatra.tododo.data.entity.ToDoList
import com.lorlatra.tododo.data.model.TaskWithSubtasks
import com.lorlatra.tododo.util.DateUtil
import com.lorlatra.tododo.util.isDayAfterTomorrow
import com.lorlatra.tododo.util.isInThreeDays
import com.lorlatra.tododo.util.isToday
import com.lorlatra.tododo.util.isTomorrow
import com.lorlatra.tododo.util.resetTime
import java.time.DayOfWeek
import java.time.LocalDateTime
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

/**
 * Holds no state of its own, so every invoke call builds a fresh flow from the injected
 * repository.
 */
class GetTasksUseCase(private val taskRepository: TaskRepository) {
    /**
     * The first six arguments go straight to the repository; the rest only steer the
     * post-processing. allSubtasks must already hold the subtasks of every task that may appear,
     * because nothing is loaded here; with the empty default every task reports 0 of 0 subtasks.
     */
    operator fun invoke(
        query: String,
        sortOrder: Int,
        hideCompleted: Boolean,
        currentListId: Int,
        globalSearch: Boolean,
        dateFilter: Int,
        allTodoLists: List<ToDoList>,
        addHeaderInfo: Boolean,
        allSubtasks: List<Subtask> = emptyList(),
        dateTodayNoTime: LocalDateTime
    ): Flow<List<TaskWithSubtasks>> =
        taskRepository.getTasks(
            query,
            sortOrder,
            hideCompleted,
            currentListId,
            globalSearch,
            dateFilter
        )
            .map { taskList ->
                taskList.map { task ->
                    val subtasks = allSubtasks.filter { it.taskId == task.id }
                    // Each task is copied with counts taken from its own subtasks, so two
                    // completed out of three subtasks give subtasksCompleted 2 and allSubtasks 3.
                    // The subtask list is scanned once per task.
                    TaskWithSubtasks(
                        task.copy(
                            subtasksCompleted = subtasks.filter { it.completed }.size,
                            allSubtasks = subtasks.size
                        ),
                        subtasks
                    )
                }
            }
            .map { taskList ->
                var updatedTaskList = taskList
                // This branch runs whether or not addHeaderInfo is set, so sort order 5 always
                // reorders; only the list names depend on the flag.
                if (sortOrder == 5) {
                    // Tasks follow the order of their to-do lists; the first task of each list carries the list name
                    val sortOrderOfToDoLists = allTodoLists.mapIndexed { index, toDoList ->
                        toDoList.listMenuItemId to index
                    }.toMap()
                    // sortedBy is stable, so within one list the repository's order is kept. A
                    // task whose listId matches no to-do list gets a null key, and nulls sort
                    // before every index.
                    updatedTaskList = taskList.sortedBy { sortOrderOfToDoLists[it.task.listId] }
                    val newTaskList = mutableListOf<TaskWithSubtasks>()
                    // Holds the listId of the previous task. A new value marks the start of a run,
                    // which receives the list name.
                    var latestIncompleteListId = -1
                    if (addHeaderInfo) {
                        updatedTaskList.forEach { taskWithSubtasks ->
                            if (latestIncompleteListId != taskWithSubtasks.task.listId) {
                                latestIncompleteListId = taskWithSubtasks.task.listId
                                // A list id with no matching to-do list still opens a run, but its
                                // header name is empty.
                                val listName =
                                    allTodoLists.firstOrNull { it.listMenuItemId == latestIncompleteListId }?.listName
                                        ?: ""
                                newTaskList.add(taskWithSubtasks.copy(todoListName = listName))
                            } else {
                                newTaskList.add(taskWithSubtasks)
                            }
                        }
                    }
                    // Without header info the sorted list is used as is, and newTaskList stays
                    // empty.
                    updatedTaskList = if (addHeaderInfo) {
                        newTaskList
                    } else {
                        updatedTaskList
                    }
                } else if (addHeaderInfo && currentListId != -1 && currentListId != -2 && currentListId != -4 && sortOrder == 2) {
                    // Due date group headers
                    val newTaskList = mutableListOf<TaskWithSubtasks>()
                    // Each flag makes sure a group label is handed out at most once, to the first
                    // task in iteration order that falls into it. The order of the when branches
                    // settles ties, so overdue is tested before today.
                    var hasTodayTask = false
                    var hasTomorrowTask = false
                    var hasDayAfterTomorrowTask = false
                    var hasIn3DaysTask = false
                    var hasOverdueTask = false
                    var hasNoDueTask = false
                    var hasMoreThan3DaysTask = false
                    taskList.forEachIndexed { taskIndex, taskWithSubtasks ->
                        var addedFlag = -1
                        val dueDate = taskWithSubtasks.task.dueDateWithTime
                        if (dueDate != null) {
                            when {
                                // Overdue and today compare the time-stripped due date with
                                // dateTodayNoTime. The today case only matches when the caller
                                // passes today in the same stripped form that resetTime produces.
                                !hasOverdueTask && dueDate.resetTime().isBefore(dateTodayNoTime) -> {
                                    addedFlag = R.string.draw_overdue_string
                                    hasOverdueTask = true
                                }

                                !hasTodayTask && dueDate.resetTime()
                                    .isEqual(dateTodayNoTime) -> {
                                    addedFlag = R.string.date_today_string
                                    hasTodayTask = true
                                }

                                !hasTomorrowTask && dueDate.isTomorrow() -> {
                                    addedFlag = R.string.date_tomorrow_string
                                    hasTomorrowTask = true
                                }

                                !hasDayAfterTomorrowTask && dueDate.isDayAfterTomorrow() -> {
                                    addedFlag = R.string.date_day_after_tomorrow
                                    hasDayAfterTomorrowTask = true
                                }

                                !hasIn3DaysTask && dueDate.isInThreeDays() -> {
                                    addedFlag = R.string.date_in_3_days
                                    hasIn3DaysTask = true
                                }

                                // The later-than-three-days label needs an earlier group to exist
                                // already. If every dated task is far in the future, none of them
                                // gets a header.
                                !hasMoreThan3DaysTask && (hasOverdueTask || hasTodayTask || hasTomorrowTask || hasDayAfterTomorrowTask || hasIn3DaysTask) && DateUtil.isDateLaterThanXDays(
                                    dueDate.resetTime(),
                                    3
                                ) -> {
                                    addedFlag = R.string.date_more_than_3_days
                                    hasMoreThan3DaysTask = true
                                }

                            }
                        } else {
                            when {
                                // An undated task opens the no-due-date group right away once any
                                // dated group label has been given out.
                                !hasNoDueTask && (hasOverdueTask || hasTodayTask || hasTomorrowTask
                                        || hasDayAfterTomorrowTask || hasIn3DaysTask || hasMoreThan3DaysTask) -> {
                                    addedFlag = R.string.no_due_date
                                    hasNoDueTask = true
                                }

                                // If no dated label has appeared yet, an undated task can still
                                // open the group, but not at index 0 and only if some task in the
                                // list has a due date. Example: one dated task at index 0 that
                                // took no label, then an undated task at index 1, and the undated
                                // task gets no_due_date.
                                !hasNoDueTask && taskIndex != 0 -> {
                                    val anyTaskHasDueDate =
                                        taskList.any { it.task.dueDateWithTime != null }
                                    if (anyTaskHasDueDate) {
                                        addedFlag = R.string.no_due_date
                                        hasNoDueTask = true
                                    }
                                }
                            }
                        }
                        // Tasks without a due date stay untouched unless they open the no-due-date group
                        newTaskList.add(
                            if (dueDate == null && addedFlag == -1) {
                                taskWithSubtasks
                            } else {
                                // Dated tasks are always copied, so a task that is not the first
                                // of its group gets -1 and loses any label it arrived with.
                                taskWithSubtasks.copy(
                                    timelineLabelResId = addedFlag
                                )
                            }
                        )
                    }
                    // Only this due-date path uses dateTodayNoTime.
                    updatedTaskList = newTaskList
                } else if (addHeaderInfo && currentListId == -2 && sortOrder == 2 && (query.isBlank() || !globalSearch)) {
                    // Weekday headers
                    val newTaskList = mutableListOf<TaskWithSubtasks>()
                    // One flag per weekday. Only the weekday is compared, not the week, so a
                    // Monday two weeks out gets no header if an earlier Monday already took it.
                    var addedMonday = false
                    var addedTuesday = false
                    var addedWednesday = false
                    var addedThursday = false
                    var addedFriday = false
                    var addedSaturday = false
                    var addedSunday = false
                    taskList.forEach { taskWithSubtasks ->
                        var flag = -1
                        var isToday = false
                        val dueDate = taskWithSubtasks.task.dueDateWithTime
                        if (dueDate != null) {
                            when {
                                // isToday is recorded only for the task that receives the weekday
                                // label. Every other dated task is copied with
                                // highlightTimelineLabel false.
                                !addedMonday && dueDate.dayOfWeek == DayOfWeek.MONDAY -> {
                                    flag = R.string.day_monday_full_name
                                    isToday = dueDate.isToday()
                                    addedMonday = true
                                }

                                !addedTuesday && dueDate.dayOfWeek == DayOfWeek.TUESDAY -> {
                                    flag = R.string.day_tuesday_full_name
                                    isToday = dueDate.isToday()
                                    addedTuesday = true
                                }

                                !addedWednesday && dueDate.dayOfWeek == DayOfWeek.WEDNESDAY -> {
                                    flag = R.string.day_wednesday_full_name
                                    isToday = dueDate.isToday()
                                    addedWednesday = true
                                }

                                !addedThursday && dueDate.dayOfWeek == DayOfWeek.THURSDAY -> {
                                    flag = R.string.day_thursday_full_name
                                    isToday = dueDate.isToday()
                                    addedThursday = true
                                }

                                !addedFriday && dueDate.dayOfWeek == DayOfWeek.FRIDAY -> {
                                    flag = R.string.day_friday_full_name
                                    isToday = dueDate.isToday()
                                    addedFriday = true
                                }

                                !addedSaturday && dueDate.dayOfWeek == DayOfWeek.SATURDAY -> {
                                    flag = R.string.day_saturday_full_name
                                    isToday = dueDate.isToday()
                                    addedSaturday = true
                                }

                                !addedSunday && dueDate.dayOfWeek == DayOfWeek.SUNDAY -> {
                                    flag = R.string.day_sunday_full_name
                                    isToday = dueDate.isToday()
                                    addedSunday = true
                                }
                            }
                        }
                        // Dated tasks get timelineLabelResId (possibly -1) and highlightTimelineLabel. Undated tasks
                        // pass through unchanged and keep whatever values they arrived with.
                        newTaskList.add(
                            if (dueDate != null) {
                                taskWithSubtasks.copy(
                                    timelineLabelResId = flag,
                                    highlightTimelineLabel = isToday
                                )
                            } else {
                                taskWithSubtasks
                            }
                        )
                    }
                    // Skipped when list -2 is searched globally with a non-blank query, and the
                    // repository list is then returned unchanged.
                    updatedTaskList = newTaskList
                } else if (addHeaderInfo && sortOrder == 3) {
                    // Priority headers, priority 3 is the highest
                    var hasHighPriority = false
                    // Applies to any current list whenever sortOrder is 3 and header info is
                    // requested.
                    var hasMediumPriority = false
                    var hasLowPriority = false
                    var hasNoPriority = false
                    // Priorities other than 0 to 3 never match, so those tasks always get -1. The
                    // same happens to later tasks of a priority that already has a header.
                    updatedTaskList = taskList.map { taskWithSubtasks ->
                        val priorityHeader = when {
                            !hasHighPriority && taskWithSubtasks.task.priority == 3 -> {
                                hasHighPriority = true
                                R.string.priority_high_string
                            }

                            !hasMediumPriority && taskWithSubtasks.task.priority == 2 -> {
                                hasMediumPriority = true
                                R.string.priority_medium_string
                            }

                            !hasLowPriority && taskWithSubtasks.task.priority == 1 -> {
                                hasLowPriority = true
                                R.string.priority_low_string
                            }

                            !hasNoPriority && taskWithSubtasks.task.priority == 0 -> {
                                hasNoPriority = true
                                R.string.priority_not_prioritized_string
                            }

                            else -> {
                                -1
                            }
                        }
                        // Every task is copied here, unlike the due-date and weekday modes, which
                        // leave undated tasks untouched.
                        taskWithSubtasks.copy(timelineLabelResId = priorityHeader)
                    }
                }
                // Other combinations, for example sortOrder 2 with list -1 or -4, fall through
                // with only the subtask data added.
                updatedTaskList
            }
}
