/*
 * Feeds the view model's task events into a TasksEventCollector for the fragment.
 */
package com.lorlatra.tododo.ui.tasks

suspend fun collectTasksEvents(fragment: TasksFragment) {
    fragment.viewModel.tasksEvent.collect(
        TasksEventCollector(fragment)
    )
}
