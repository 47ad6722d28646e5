/*
 * Always returns the wrapped fragment when invoked, serving as an owner producer.
 */
package com.lorlatra.tododo.ui.tasks

import androidx.fragment.app.Fragment

private class TasksFragmentViewModelLambda1(private val fragment: Fragment) :
    Function0<Fragment> by({ fragment }) {
}
