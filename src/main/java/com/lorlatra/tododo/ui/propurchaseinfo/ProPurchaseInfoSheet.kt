/*
 * A bottom-sheet dialog fragment whose whole view is a Compose screen fed by a view model scoped
 * to this sheet. onCreateView builds the ComposeView under the app theme, and onStart, once
 * super.onStart has shown the dialog, forces the sheet into the expanded state.
 */
package com.lorlatra.tododo.ui.propurchaseinfo

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.fragment.app.viewModels
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.lorlatra.tododo.ui.compose.AppTheme
import com.lorlatra.tododo.ui.propurchaseinfo.compose.ProPurchaseInfoScreen

/**
 * Shown by MainActivity on ShowProPurchaseInfo and dismissed on HideProPurchaseInfo.
 */
class ProPurchaseInfoSheet : BottomSheetDialogFragment() {

    /**
     * Scoped to this fragment, so it outlives configuration changes of the sheet but is cleared
     * when the sheet is destroyed.
     */
    private val viewModel: ProPurchaseViewModel by viewModels()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return ComposeView(requireContext()).apply {
            // Ties disposal to the view lifecycle rather than to window detachment.
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            setContent {
                AppTheme {
                    ProPurchaseInfoScreen(viewModel)
                }
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // The screen fills the sheet's height with its buy button at the bottom, so open it fully.
        (dialog as? BottomSheetDialog)?.behavior?.state = BottomSheetBehavior.STATE_EXPANDED
    }
}
