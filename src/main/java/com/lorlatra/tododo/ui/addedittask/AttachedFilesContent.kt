package com.lorlatra.tododo.ui.addedittask

import android.content.Intent
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import com.lorlatra.tododo.data.attachedfiles.model.AttachedFile
import com.lorlatra.tododo.ui.addedittask.attachedfiles.compose.AttachedFileSection

/**
 * The attached-files list of the add/edit screen. Saving a file first remembers its path in the
 * view model, then asks for a target directory; the launcher's result hands the tree URI to
 * onSaveAttachedFileToExternalDir.
 */
@Composable
fun AttachedFilesContent(
    addEditTaskFragment: AddEditTaskFragment,
    attachedFiles: State<List<AttachedFile>>
) {
    val viewModel = addEditTaskFragment.viewModel
    AttachedFileSection(
        attachedFiles = attachedFiles.value,
        onOpenFileClick = OnOpenFileReference(viewModel),
        onDeleteFileClick = OnDeleteFileReference(viewModel),
        onSaveFileClick = {
            viewModel.setAbsolutePathOfFileToSave(it)
            addEditTaskFragment.saveAttachedFileDirectorySelectionLauncher.launch(
                Intent(Intent.ACTION_OPEN_DOCUMENT_TREE)
            )
        }
    )
}
