/*
 * Holds a view model and forwards each file string it is called with to onOpenFile.
 */
package com.lorlatra.tododo.ui.addedittask

internal class OnOpenFileReference(private val viewModel: AddEditTaskViewModel):Function1<String, Unit>{
    override fun invoke(p1: String) {
        viewModel.onOpenFile(p1)
    }
}
