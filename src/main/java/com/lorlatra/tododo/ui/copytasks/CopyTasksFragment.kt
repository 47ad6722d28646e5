/*
 * Shows a list of tasks that can be selected, keeps the selected keys in the view model, and
 * copies them from an options-menu action. The adapter is built from the view model's data, and a
 * SelectionTracker is wired to it through a key provider, a details lookup and the adapter-backed
 * predicate. An observer copies each selection change into viewModel.selectedTasksPositions, and
 * the menu handler reads that list to decide whether to copy. View-model events are collected
 * while the view is started and turned into toasts or progress-bar visibility changes.
 */
package com.lorlatra.tododo.ui.copytasks

import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.widget.Toast
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.setFragmentResult
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.selection.SelectionTracker
import androidx.recyclerview.selection.StorageStrategy
import androidx.recyclerview.widget.LinearLayoutManager
import com.lorlatra.tododo.R
import com.lorlatra.tododo.databinding.FragmentCopyTasksBinding

class CopyTasksFragment : Fragment(R.layout.fragment_copy_tasks) {

    /**
     * Scoped to this fragment, so the view model and its selected keys outlive configuration
     * changes.
     */
    private val viewModel by viewModels<CopyTasksViewModel>()

    private var tracker: SelectionTracker<Long>? = null

    private lateinit var adapter: CopyTasksAdapter

    lateinit var binding: FragmentCopyTasksBinding

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding = FragmentCopyTasksBinding.bind(view)
        setHasOptionsMenu(true)

        adapter = CopyTasksAdapter(
                viewModel.flatList,
                viewModel.allTodoLists,
                viewModel.currentTodoListId,
                viewModel.isDaysUntilDueEnabled,
                viewModel.sortOrder
        )

        // Must run before the adapter is attached at the next line, since stable ids cannot be
        // changed once the adapter has registered observers; they keep each Long key tied to the
        // same row across updates.
        adapter.setHasStableIds(true)

        binding.rvCopyTasks.adapter = adapter
        binding.rvCopyTasks.layoutManager = LinearLayoutManager(requireActivity())
        binding.rvCopyTasks.setHasFixedSize(true)

        // The id string names this selection inside the saved-state bundle.
        tracker = SelectionTracker.Builder(
                "copyTasksSelection",
                binding.rvCopyTasks,
                ItemKeyProviderCopyTasks(adapter, binding.rvCopyTasks),
                ItemDetailsLookupCopyTasks(binding.rvCopyTasks),
                StorageStrategy.createLongStorage()
        ).withSelectionPredicate(CopyTaskSelectionPredicate(adapter)).build()

        adapter.tracker = tracker

        tracker?.addObserver(
                object : SelectionTracker.SelectionObserver<Long>() {
                    override fun onSelectionChanged() {
                        super.onSelectionChanged()
                        tracker?.let {
                            // Stores the tracker's Long keys, not adapter positions; selecting
                            // keys 3 and 7 stores [3, 7], and clearing the selection stores an
                            // empty list.
                            viewModel.selectedTasksPositions = it.selection.toMutableList()
                        }
                    }

                    override fun onSelectionRestored() {
                        super.onSelectionRestored()
                        // A restore does not call onSelectionChanged, so it is forwarded here to
                        // refill the view model after recreation.
                        onSelectionChanged()
                    }
                }
        )
        // Runs after the observer is added, so a restored selection reaches the view model; on
        // first creation the bundle is null.
        tracker?.onRestoreInstanceState(savedInstanceState)

        // Collection pauses below STARTED and is cancelled with the view's lifecycle, so binding
        // is only touched while views exist.
        viewLifecycleOwner.lifecycleScope.launchWhenStarted {
            viewModel.copyTasksEvent.collect { event ->
                when (event) {
                    is CopyTasksViewModel.CopyTasksEvent.ShowTasksCopiedMsg -> {
                        val tasksCopiedMsg =
                                when {
                                    // An amount of 3 gives "3 " plus the plural string, while 1 or
                                    // 0 uses the singular one.
                                    event.amount > 1 ->
                                        getString(R.string.msg_tasks_copied)
                                    else ->
                                        getString(R.string.msg_task_copied)
                                }

                        Toast.makeText(
                                requireActivity(),
                                "${event.amount} $tasksCopiedMsg",
                                Toast.LENGTH_SHORT
                        ).show()
                    }
                    is CopyTasksViewModel.CopyTasksEvent.ShowProgressBar ->
                        binding.pbCopyTasksFragment.visibility = View.VISIBLE
                    is CopyTasksViewModel.CopyTasksEvent.HideProgressBar ->
                        binding.pbCopyTasksFragment.visibility = View.GONE
                }
            }
        }

        // Posted every time the view is created, so a listener for this key receives true at that
        // point.
        setFragmentResult(
                requestKey = "exit_copy_tasks_fragment",
                result = bundleOf("exit_copy_tasks_fragment" to true))
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Saves the selected keys so the restore call in onViewCreated can rebuild them.
        tracker?.onSaveInstanceState(outState)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean =
            when (item.itemId) {
                R.id.menu_copy_tasks_fragment_copy -> {
                    // A lastIndex of -1 means nothing is selected, so a toast is shown instead of
                    // copying.
                    if (viewModel.selectedTasksPositions.lastIndex != -1) {
                        viewModel.onCopyTasksClick()
                    } else {
                        Toast.makeText(
                                requireActivity(),
                                getString(R.string.msg_copy_task_no_task_selected),
                                Toast.LENGTH_SHORT
                        ).show()
                    }

                    // Returning true marks the item as handled, even when nothing was copied.
                    true
                }
                else -> super.onOptionsItemSelected(item)
            }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.menu_fragment_copy_tasks, menu)
        // This menu only appears because setHasOptionsMenu(true) is called in onViewCreated.
        super.onCreateOptionsMenu(menu, inflater)
    }
}
