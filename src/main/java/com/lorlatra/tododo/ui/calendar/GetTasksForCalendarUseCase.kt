package com.lorlatra.tododo.ui.calendar

import com.lorlatra.tododo.data.TaskRepository
import com.lorlatra.tododo.data.entity.Subtask
import com.lorlatra.tododo.data.entity.Task
import com.lorlatra.tododo.data.model.TaskWithSubtasks
import com.lorlatra.tododo.data.preferences.datastore.CalendarSortOrder
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import java.time.LocalDateTime

/**
 * Use case que obtiene las tasks del calendario.
 *
 * Responsabilidades:
 * - Pide al repositorio las tasks ordenadas según sortOrder
 * - Pide al repositorio las tasks filtradas según hideCompleted
 * - Calcula contadores de subtasks
 */
class GetTasksForCalendarUseCase(
    private val taskRepository: TaskRepository
) {
    operator fun invoke(
        startDate: LocalDateTime,
        endDate: LocalDateTime,
        sortOrder: CalendarSortOrder,
        hideCompleted: Boolean,
        allSubtasks: List<Subtask> = emptyList()
    ): Flow<List<TaskWithSubtasks>> {
        // allSubtasks is captured once per call, so a new task emission reuses the same list and
        // subtask changes alone never re-emit. Filtering per task costs tasks × subtasks
        // comparisons.
        return taskRepository.getTasksForCalendarMonth(startDate, endDate, sortOrder, hideCompleted)
            .map { tasks: List<Task> ->
                tasks.map { task ->
                    // Obtener subtasks de esta tarea
                    val taskSubtasks = allSubtasks.filter { it.taskId == task.id }
                    // Example: three subtasks for this task, two completed, gives
                    // completedSubtasks = 2 and totalSubtasks = 3. With the default empty list,
                    // every task is overwritten to 0 of 0.
                    val completedCount = taskSubtasks.count { it.completed }

                    // Crear TaskWithSubtasks con datos actualizados
                    TaskWithSubtasks(
                        task = task.copy(
                            subtasksCompleted = completedCount,
                            allSubtasks = taskSubtasks.size
                        ),
                        subtasks = taskSubtasks
                    )
                }
            }
    }
}
