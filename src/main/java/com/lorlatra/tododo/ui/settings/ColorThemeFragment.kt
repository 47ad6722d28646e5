/*
 * Lets the user choose one of eight color themes, shown as image views, and applies the choice by
 * saving it and recreating the activity. The selected index lives in the view model, so it
 * outlasts the view. Each click first resets the previously selected view's image, then marks the
 * new view as checked, then stores the new index. That order matters because the reset step finds
 * its view from the old index. The apply button appears shortly after the view is created and is
 * hidden just before a delayed navigate-up, which runs on back or toolbar home presses.
 */
package com.lorlatra.tododo.ui.settings

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.MenuItem
import android.view.View
import androidx.activity.addCallback
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import com.lorlatra.tododo.R
import com.lorlatra.tododo.databinding.FragmentColorThemeBinding

class ColorThemeFragment : Fragment(R.layout.fragment_color_theme) {

    private lateinit var binding: FragmentColorThemeBinding
    /**
     * `currentColorTheme` is the selected index, and only 0 to 7 map to a view; any other value
     * leaves every view unchecked.
     */
    private val viewModel: ColorThemeViewModel by viewModels()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding = FragmentColorThemeBinding.bind(view)

        binding.ivColorTheme0.setOnClickListener {
            // Clicking the theme that is already selected does nothing. Otherwise
            // `uncheckCurrentColorTheme` must run before the assignment, because it looks up the
            // view to reset by the old index.
            if (viewModel.currentColorTheme != 0) {
                uncheckCurrentColorTheme()
                binding.ivColorTheme0.setImageResource(R.drawable.ic_cb_checked)
                viewModel.currentColorTheme = 0
            }
        }
        binding.ivColorTheme1.setOnClickListener {
            if (viewModel.currentColorTheme != 1) {
                uncheckCurrentColorTheme()
                binding.ivColorTheme1.setImageResource(R.drawable.ic_cb_checked)
                viewModel.currentColorTheme = 1
            }
        }
        binding.ivColorTheme2.setOnClickListener {
            if (viewModel.currentColorTheme != 2) {
                uncheckCurrentColorTheme()
                binding.ivColorTheme2.setImageResource(R.drawable.ic_cb_checked)
                viewModel.currentColorTheme = 2
            }
        }
        binding.ivColorTheme3.setOnClickListener {
            if (viewModel.currentColorTheme != 3) {
                uncheckCurrentColorTheme()
                binding.ivColorTheme3.setImageResource(R.drawable.ic_cb_checked)
                viewModel.currentColorTheme = 3
            }
        }
        binding.ivColorTheme4.setOnClickListener {
            if (viewModel.currentColorTheme != 4) {
                uncheckCurrentColorTheme()
                binding.ivColorTheme4.setImageResource(R.drawable.ic_cb_checked)
                viewModel.currentColorTheme = 4
            }
        }
        binding.ivColorTheme5.setOnClickListener {
            if (viewModel.currentColorTheme != 5) {
                uncheckCurrentColorTheme()
                binding.ivColorTheme5.setImageResource(R.drawable.ic_cb_checked)
                viewModel.currentColorTheme = 5
            }
        }
        binding.ivColorTheme6.setOnClickListener {
            if (viewModel.currentColorTheme != 6) {
                uncheckCurrentColorTheme()
                binding.ivColorTheme6.setImageResource(R.drawable.ic_cb_checked)
                viewModel.currentColorTheme = 6
            }
        }
        binding.ivColorTheme7.setOnClickListener {
            if (viewModel.currentColorTheme != 7) {
                uncheckCurrentColorTheme()
                binding.ivColorTheme7.setImageResource(R.drawable.ic_cb_checked)
                viewModel.currentColorTheme = 7
            }
        }

        binding.buApplyColorTheme.setOnClickListener {
            // The choice is saved through the view model before the activity is recreated.
            viewModel.updateColorThemePrefs()
            activity?.recreate()
        }

        // The apply button is shown 150 ms after view creation, posted on the main thread.
        Handler(Looper.getMainLooper()).postDelayed({
            binding.buApplyColorTheme.show()
        }, 150)

        // Back button press interceptor -------------------------------------------------------
        var navigateUpPending = false
        // The callback is registered with this fragment as lifecycle owner, so it only intercepts
        // back presses while the fragment is started, and it is removed when the fragment is
        // destroyed.
        this.requireActivity().onBackPressedDispatcher.addCallback(this){
            this.isEnabled = true
            // A navigate-up already scheduled by an earlier press is not scheduled again.
            if (navigateUpPending) return@addCallback
            // The flag is a local captured by the lambda and is never reset, so every later back
            // press on this view returns early.
            navigateUpPending = true
            // The button is hidden first, and navigation runs 150 ms later, the same delay used
            // when showing the button.
            binding.buApplyColorTheme.hide()
            val handler = Handler(Looper.getMainLooper())
            handler.postDelayed({
                findNavController().navigateUp()
            }, 150)
        }

        // Without this, `onOptionsItemSelected` would not receive toolbar item clicks such as the
        // home arrow.
        setHasOptionsMenu(true)

        // This runs after the listeners are set and on every view creation, so a rebuilt view
        // marks the index still held by the view model.
        checkCurrentColorTheme()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // Routing the up arrow through the dispatcher sends it down the same hide-then-delay
            // path as the back button. Returning true consumes the click.
            android.R.id.home -> {
                // will cause onBackPressed() to be called
                activity?.onBackPressedDispatcher?.onBackPressed()
                return true
            }
        }

        return super.onOptionsItemSelected(item)
    }

    /**
     * Sets the checked image on the view matching the current index. An index outside 0 to 7
     * changes nothing.
     */
    private fun checkCurrentColorTheme() {
        when (viewModel.currentColorTheme) {
             0 -> binding.ivColorTheme0.setImageResource(R.drawable.ic_cb_checked)
             1 -> binding.ivColorTheme1.setImageResource(R.drawable.ic_cb_checked)
             2 -> binding.ivColorTheme2.setImageResource(R.drawable.ic_cb_checked)
             3 -> binding.ivColorTheme3.setImageResource(R.drawable.ic_cb_checked)
             4 -> binding.ivColorTheme4.setImageResource(R.drawable.ic_cb_checked)
             5 -> binding.ivColorTheme5.setImageResource(R.drawable.ic_cb_checked)
             6 -> binding.ivColorTheme6.setImageResource(R.drawable.ic_cb_checked)
             7 -> binding.ivColorTheme7.setImageResource(R.drawable.ic_cb_checked)
        else -> {}
        }
    }

    /**
     * Puts the filled-circle image back on the view of the current index. Call it before the index
     * is overwritten, or the wrong view is reset.
     */
    private fun uncheckCurrentColorTheme() {
        when (viewModel.currentColorTheme) {
             0 -> binding.ivColorTheme0.setImageResource(R.drawable.ic_circle_filled)
             1 -> binding.ivColorTheme1.setImageResource(R.drawable.ic_circle_filled)
             2 -> binding.ivColorTheme2.setImageResource(R.drawable.ic_circle_filled)
             3 -> binding.ivColorTheme3.setImageResource(R.drawable.ic_circle_filled)
             4 -> binding.ivColorTheme4.setImageResource(R.drawable.ic_circle_filled)
             5 -> binding.ivColorTheme5.setImageResource(R.drawable.ic_circle_filled)
             6 -> binding.ivColorTheme6.setImageResource(R.drawable.ic_circle_filled)
             7 -> binding.ivColorTheme7.setImageResource(R.drawable.ic_circle_filled)
        else -> {}
        }
    }

}
