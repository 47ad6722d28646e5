/*
 * Lets the user pick saved to-do lists and hand them to an export service that writes them into a
 * chosen folder. The view model supplies the lists, and a SelectionTracker keyed by Long values
 * copies each change of its selection into the view model. The export menu item checks that lists
 * exist and that some are selected. It may then show a one-time notice about attached files before
 * opening the system folder picker, whose result starts the export and leaves the screen.
 */
package com.lorlatra.tododo.ui.settings.exportlists

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.selection.SelectionPredicates
import androidx.recyclerview.selection.SelectionTracker
import androidx.recyclerview.selection.StorageStrategy
import androidx.recyclerview.widget.LinearLayoutManager
import com.lorlatra.tododo.R
import com.lorlatra.tododo.data.entity.ToDoList
import com.lorlatra.tododo.databinding.FragmentExportListsBinding
import com.lorlatra.tododo.service.export_lists.ExportListsService

class ExportListsFragment : Fragment(R.layout.fragment_export_lists) {

    private val viewModel: ExportListsViewModel by viewModels()

    private lateinit var binding: FragmentExportListsBinding
    private lateinit var adapter: ExportListsAdapter
    private var tracker: SelectionTracker<Long>? = null

    /**
     * Registered as a property so the launcher exists before the fragment starts, as the Activity
     * Result API requires. Only an OK result is handled, so a cancelled picker keeps the screen
     * open. After OK it navigates up both when the export was started and when the no-folder
     * message was shown.
     */
    private val directorySelectionLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                val intent: Intent? = result.data
                val folderUri: Uri? = intent?.data
                if (folderUri != null) {
                    exportListsToFile(folderUri)
                } else {
                    showMsg(getString(R.string.msg_export_cant_open_directory))
                }
                findNavController().navigateUp()
            }
        }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding = FragmentExportListsBinding.bind(view)
        setHasOptionsMenu(true)

        val allSavedToDoLists: List<ToDoList> = viewModel.allSavedToDoLists

        adapter = ExportListsAdapter(allSavedToDoLists).apply {
            // SelectionTracker requires stable ids from the adapter, so this has to be set before
            // the tracker is built below.
            setHasStableIds(true)
        }
        binding.rvExportLists.adapter = adapter
        binding.rvExportLists.layoutManager =
            LinearLayoutManager(
                requireActivity()
            )
        binding.rvExportLists.setHasFixedSize(true)

        val keyProvider =
            ItemKeyProviderExpLists(adapter, binding.rvExportLists)
        val detailsLookup =
            ItemDetailsLookupExpLists(binding.rvExportLists)

        // The id string names this selection in saved state, and Long keys are stored with the
        // matching long storage strategy. Any item may be selected.
        tracker = SelectionTracker.Builder<Long>(
            "exportListsSelection",
            binding.rvExportLists,
            keyProvider,
            detailsLookup,
            StorageStrategy.createLongStorage()
        ).withSelectionPredicate(
            SelectionPredicates.createSelectAnything()
        ).build()

        adapter.tracker = tracker

        // Keep the view model's selected positions in sync with the tracker
        tracker?.addObserver(object : SelectionTracker.SelectionObserver<Long>() {

            override fun onSelectionChanged() {
                super.onSelectionChanged()
                tracker?.let {
                    viewModel.selectedToDoListsPositions = it.selection.toMutableList()
                }
            }

            override fun onSelectionRestored() {
                super.onSelectionRestored()
                onSelectionChanged()
            }
        })
        // Restoring after the observer is attached lets onSelectionRestored copy the restored keys
        // into the view model. On a first start the bundle is null.
        tracker?.onRestoreInstanceState(savedInstanceState)

        checkRvVisibility()
    }

    /**
     * Saves the selection under the tracker's id so the restore in onViewCreated can bring it back
     * after recreation.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        tracker?.onSaveInstanceState(outState)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.menu_export_lists_fragment_export -> {
                // An empty store is reported before an empty selection. Every branch returns true,
                // so the item counts as handled.
                if (viewModel.allSavedToDoLists.isEmpty()) {
                    showMsg(getString(R.string.msg_no_list_string))
                } else if (viewModel.selectedToDoListsPositions.isEmpty()) {
                    showMsg(getString(R.string.msg_export_no_list_selected))
                } else {
                    launchExportFlow()
                }
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.menu_export_lists, menu)
        super.onCreateOptionsMenu(menu, inflater)
    }

    /**
     * The service receives the folder URI and the selected keys as a long array, so a selection of
     * 3 and 7 becomes longArrayOf(3, 7).
     */
    private fun exportListsToFile(folderUri: Uri) {
        val intent = Intent(requireActivity(), ExportListsService::class.java).apply {
            putExtra(
                "EXTRA_EXPORT_FOLDER_URI",
                folderUri
            )
            putExtra(
                "EXTRA_EXPORT_SELECTION",
                viewModel.selectedToDoListsPositions.toLongArray()
            )
        }
        ContextCompat.startForegroundService(requireActivity(), intent)
    }

    private fun launchExportFlow() {
        // The flag is set as soon as the notice opens. If the dialog is closed without OK, this
        // press does nothing, and the next press goes straight to the folder picker.
        if (!viewModel.wasNoExportOfAttachedFilesInfoShown()) {
            showNoExportOfAttachedFilesInfo()
            viewModel.setNoExportOfAttachedFilesInfoShown()
        } else {
            openFileSelection()
        }
    }

    private fun showNoExportOfAttachedFilesInfo() {
        AlertDialog.Builder(requireActivity()).apply {
            setTitle(getString(R.string.msg_info_title))
            setMessage(getString(R.string.msg_no_export_of_attached_files))
            setPositiveButton("OK") { dialog, which ->
                openFileSelection()
            }
            show()
        }
    }

    private fun openFileSelection(){
        // ACTION_OPEN_DOCUMENT_TREE lets the user choose a directory, and its tree URI comes back
        // as the result's data.
        val intent = Intent(Intent.ACTION_OPEN_DOCUMENT_TREE)
        directorySelectionLauncher.launch(intent)
    }

    private fun showMsg(msg: String) {
        Toast.makeText(requireActivity(), msg, Toast.LENGTH_LONG).show()
    }

    private fun checkRvVisibility() {
        // lastIndex is -1 only for an empty list, so having no saved lists shows the empty-state
        // text instead of the list.
        if (viewModel.allSavedToDoLists.lastIndex == -1) {
            binding.rvExportLists.visibility = View.GONE
            binding.tvExportNoLists.visibility = View.VISIBLE
        } else {
            binding.rvExportLists.visibility = View.VISIBLE
            binding.tvExportNoLists.visibility = View.GONE
        }
    }
}
