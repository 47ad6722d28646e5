/*
 * Shows tasks marked as deleted in a selectable list, and lets the user restore them, delete them
 * for good, filter them by list or choose an auto-delete period from the options menu.
 * onViewCreated links the RecyclerView to a SelectionTracker. The tracker's observer copies the
 * selected ids into the view model, so the menu actions read the selection from
 * viewModel.idsOfSelectedTasks rather than from the tracker. The LiveData of deleted tasks fills
 * the adapter and also caches the list in the view model, and onOptionsItemSelected uses that
 * cache to block most actions while the trash is empty. A flow of TrashEvent values, collected
 * only while the view is started, drives the toasts, the loading dialog and the widget refresh.
 */
package com.lorlatra.tododo.ui.trash

import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.selection.SelectionPredicates
import androidx.recyclerview.selection.SelectionTracker
import androidx.recyclerview.selection.StorageStrategy
import androidx.recyclerview.widget.LinearLayoutManager
import com.lorlatra.intervaltimer.ui.copyexercises.ItemDetailsLookupTrash
import com.lorlatra.intervaltimer.ui.copyexercises.ItemKeyProviderTrash
import com.lorlatra.tododo.R
import com.lorlatra.tododo.databinding.FragmentTrashBinding
import com.lorlatra.tododo.data.entity.Task
import com.lorlatra.tododo.ui.common.LoadingDialogFragment
import com.lorlatra.tododo.widget.updateAppWidget
import kotlinx.coroutines.launch

class TrashFragment: Fragment(R.layout.fragment_trash) {

    private val viewModel: TrashViewModel by viewModels()

    /**
     * Nullable because it can only be built in onViewCreated, once the RecyclerView exists;
     * onSaveInstanceState reaches it with a safe call.
     */
    private var tracker: SelectionTracker<Long>? = null

    private lateinit var binding: FragmentTrashBinding

    /**
     * A single dialog instance is kept for the fragment's lifetime, and both the show and hide
     * events act on this same object.
     */
    val loadingDialog = LoadingDialogFragment()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding = FragmentTrashBinding.bind(view)

        setHasOptionsMenu(true)

        val trashAdapter = TrashAdapter()

        binding.rvTrash.apply {
            adapter = trashAdapter
            setHasFixedSize(true)
            layoutManager = LinearLayoutManager(requireContext())
        }

        val itemKeyProvider = ItemKeyProviderTrash(trashAdapter,binding.rvTrash)
        val itemDetailsLookup = ItemDetailsLookupTrash(binding.rvTrash)

        // Long keys with long storage let the selection be written to the saved-state Bundle under
        // this id, and the select-anything predicate allows any number of rows to be selected.
        tracker = SelectionTracker.Builder<Long>("trashSelection",binding.rvTrash,
            itemKeyProvider,itemDetailsLookup, StorageStrategy.createLongStorage())
            .withSelectionPredicate(SelectionPredicates.createSelectAnything()).build()

        // Assigned after build because building needs the key provider, which itself needs the
        // adapter, so the adapter can only get the tracker afterwards.
        trashAdapter.tracker = tracker

        tracker?.addObserver(object : SelectionTracker.SelectionObserver<Long>(){
            override fun onSelectionChanged() {
                super.onSelectionChanged()
                tracker?.let {
                    // Stores a snapshot of the selection each time it changes; the menu handlers
                    // treat an empty snapshot as nothing selected.
                    viewModel.idsOfSelectedTasks = it.selection.toMutableList()
                }
            }

            override fun onSelectionRestored() {
                super.onSelectionRestored()
                // Sends a restored selection through the same handler, so the view model's id list
                // matches what the tracker restored after recreation.
                onSelectionChanged()
            }
        })
        // Comes after addObserver so that the restore callback reaches the observer above; it
        // pairs with onSaveInstanceState below.
        tracker?.onRestoreInstanceState(savedInstanceState)

        viewModel.tasksMarkedAsDeletedLiveData.observe(viewLifecycleOwner) { result ->
            viewLifecycleOwner.lifecycleScope.launch {
                // The list data is set before submitList so the adapter already has it when the
                // new rows bind.
                trashAdapter.allToDoLists = viewModel.getAllToDoListsAsList()
                // Cached for the empty-trash check in onOptionsItemSelected.
                viewModel.tasksMarkedAsDeletedList = result
                trashAdapter.submitList(result)
                handleIllustrationVisibility(result)
            }
        }

        viewLifecycleOwner.lifecycleScope.launch {
            // Collection stops when the view drops below STARTED and resumes on restart, so events
            // are not handled while the screen is stopped.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.trashEvent.collect { event ->
                    when (event) {
                        is TrashViewModel.TrashEvent.ShowTasksRestoredMsg -> {
                            showMsg(R.string.msg_tasks_restored_string)
                        }
                        TrashViewModel.TrashEvent.HideLoadingDialog -> {
                            loadingDialog.dismiss()
                        }
                        TrashViewModel.TrashEvent.ShowLoadingDialog -> {
                            // Uses childFragmentManager, so the dialog belongs to this fragment
                            // rather than to the activity.
                            loadingDialog.show(childFragmentManager,"loadingDialog")
                        }
                        TrashViewModel.TrashEvent.UpdateAppWidget -> {
                            updateAppWidget()
                        }
                    }
                }
            }
        }

    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        tracker?.onSaveInstanceState(outState)
    }

    /**
     * An empty list hides the RecyclerView and shows the illustration. The list becomes INVISIBLE
     * and keeps its layout space, while the illustration becomes GONE and takes no space.
     */
    private fun handleIllustrationVisibility(taskList:List<Task>){
        if(taskList.isEmpty()){
            binding.rvTrash.visibility = View.INVISIBLE
            binding.lyFrmntTrashIlluLayout.visibility = View.VISIBLE
        }
        else {
            binding.rvTrash.visibility = View.VISIBLE
            binding.lyFrmntTrashIlluLayout.visibility = View.GONE
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // While the cached trash list is empty, only home, auto-delete and filter get through. For
        // example, tapping delete-all on an empty trash shows the no-deleted-tasks toast and still
        // returns true, which consumes the event.
        return if(viewModel.tasksMarkedAsDeletedList.isNotEmpty() ||
            item.itemId == android.R.id.home ||
            item.itemId == R.id.menu_trash_fragment_auto_delete ||
            item.itemId == R.id.menu_trash_fragment_filter){
            when(item.itemId){
                R.id.menu_trash_fragment_filter -> {
                    showFilterLists()
                    true
                }
                R.id.menu_trash_fragment_restore -> {
                    // A lastIndex of -1 means the id list is empty, so restoring needs at least
                    // one selected task.
                    if(viewModel.idsOfSelectedTasks.lastIndex != -1)
                        viewModel.onRestoreTasksClick()
                    else
                        showMsg(R.string.msg_copy_task_no_task_selected)
                    true
                }

                R.id.menu_trash_fragment_delete -> {
                    if(viewModel.idsOfSelectedTasks.lastIndex != -1){
                        val builder = AlertDialog.Builder(requireActivity())
                        builder.setTitle(getString(R.string.dialog_delete_list_title_string))
                        builder.setMessage(getString(R.string.msg_confirm_delete_selected_tasks_string))
                        // The delete only runs from the positive button; the negative button has a
                        // null listener and just closes the dialog.
                        builder.setPositiveButton(getString(R.string.dialog_delete_all_compl_pos_bu_string)) { _, _ -> viewModel.onDeleteTasksClick()
                        }
                        builder.setNegativeButton(getString(R.string.dialog_delete_all_compl_neg_bu_string), null)
                        builder.show()
                    }
                    else
                        showMsg(R.string.msg_copy_task_no_task_selected)
                    true
                }

                R.id.menu_trash_fragment_delete_all -> {
                    val builder = AlertDialog.Builder(requireActivity())
                    builder.setTitle(getString(R.string.dialog_delete_list_title_string))
                    builder.setMessage(getString(R.string.msg_confirm_delete_all_tasks_string))
                    // Unlike the delete-selected branch, this one needs no selection, only a
                    // non-empty trash, which the guard above has already checked.
                    builder.setPositiveButton(getString(R.string.dialog_delete_all_compl_pos_bu_string)) { _, _ -> viewModel.onDeleteAllClick()
                    }
                    builder.setNegativeButton(getString(R.string.dialog_delete_all_compl_neg_bu_string), null)
                    builder.show()
                    true
                }

                R.id.menu_trash_fragment_auto_delete -> {
                    showAutoDeleteSelection()
                    true
                }

                else -> super.onOptionsItemSelected(item)
            }
        }
        else{
            showMsg(R.string.no_deleted_tasks_string)
            true
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.menu_fragment_trash,menu)
        // Inflates the trash menu whose item ids onOptionsItemSelected handles; setHasOptionsMenu
        // in onViewCreated makes this callback run.
        super.onCreateOptionsMenu(menu, inflater)
    }

    private fun showAutoDeleteSelection() {

        val builder = AlertDialog.Builder(requireActivity())
        builder.setTitle(resources.getString(R.string.trash_auto_descrition_string))

        // The order matters: the index stored through onAutoDeleteSelected and returned by
        // readAutoDeleteSelection is a position in this array, from 0 for off up to 4 for six
        // months.
        val selectionOptions = arrayOf(
            resources.getString(R.string.trash_auto_delete_off_string),
            resources.getString(R.string.trash_auto_delete_7_days_string),
            resources.getString(R.string.trash_auto_delete_1_month_string),
            resources.getString(R.string.trash_auto_delete_3_months_string),
            resources.getString(R.string.trash_auto_delete_6_months_string)
        )


        // The saved choice is pre-checked, and tapping an option applies it and closes the dialog
        // at once, with no confirm button.
        builder.setSingleChoiceItems(selectionOptions, viewModel.readAutoDeleteSelection()) { dialog, which ->
                viewModel.onAutoDeleteSelected(which)
                dialog.dismiss()
        }

        val dialog = builder.create()
        dialog.show()

    }

    /**
     * Public, and takes a string resource id instead of text.
     */
    fun showMsg(resourceId: Int) {
        Toast.makeText(
            requireActivity(),
            resources.getString(resourceId),
            Toast.LENGTH_SHORT
        ).show()
    }

    private fun showFilterLists() {
        val builder = AlertDialog.Builder(requireActivity())
        builder.setTitle(resources.getString(R.string.trash_filter_description_string))

        val listItems = mutableListOf<String>()
        // The all-lists entry takes index 0, which shifts each list in allToDoLists up by one;
        // with two lists, picking index 2 means the second list.
        listItems.add(resources.getString(R.string.trash_filter_all_lists_string))

        viewModel.allToDoLists.forEach {
            // A null name becomes an empty entry rather than being dropped, so the indexes stay
            // aligned with allToDoLists.
            listItems.add(it.listName ?: "")
        }

        /**set the selected item to the filterSelection value.
         * if value = 0 then the first item ("all lists") gets selected,
         * if value = 1 then the second item, and so on
         * --> the selection goes from [0 to Size]
         */
        builder.setSingleChoiceItems(listItems.toTypedArray(), viewModel.filterSelection){
            dialog,which -> viewModel.onFilterSelected(which)
            dialog.dismiss()
        }

        val dialog = builder.create()
        dialog.show()
    }

    fun updateAppWidget(){
        // The event can arrive when the fragment is not attached, and the check keeps
        // requireActivity from throwing in that case.
        if(activity != null && isAdded)
            requireActivity().updateAppWidget()
    }
}
