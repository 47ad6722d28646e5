/*
 * Shows the color theme picker as a Compose screen inside a fragment. The screen collects the view
 * model's state flow and sends color taps back to it. On apply, the view model stores the choice
 * and the hosting activity is recreated so the new theme is picked up.
 */
package com.lorlatra.tododo.ui.settings.colortheme

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import com.lorlatra.tododo.R
import com.lorlatra.tododo.ui.compose.AppTheme
import com.lorlatra.tododo.ui.settings.colortheme.compose.ColorThemeSelectionScreen

class ColorThemeFragment : Fragment(R.layout.fragment_color_theme) {

    private val viewModel: ColorThemeViewModel by viewModels()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The layout id given to the Fragment constructor is never inflated, because a ComposeView
        // is returned here instead.
        return ComposeView(requireContext()).apply {
            setContent {
                AppTheme {
                    val uiState by viewModel.uiState.collectAsState()
                    // Saving runs before activity?.recreate(). If the fragment is already
                    // detached, the choice is still saved but nothing is recreated.
                    ColorThemeSelectionScreen(
                        state = uiState,
                        onColorSelected = viewModel::onColorSelected,
                        onApplyClick = {
                            viewModel.updateColorThemePrefs()
                            activity?.recreate()
                        }
                    )
                }
            }
        }
    }
}
