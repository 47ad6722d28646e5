/*
 * Hosts the donation screen as a Compose UI inside a fragment, handing the screen a
 * DonateViewModel that stays tied to this fragment.
 */
package com.lorlatra.tododo.ui.donate

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import com.lorlatra.tododo.ui.compose.AppTheme
import com.lorlatra.tododo.ui.donate.compose.DonateScreen

class DonateFragment : Fragment() {
    /**
     * Scoped to this fragment, so the same instance survives configuration changes and its product
     * list is built only once.
     */
    private val viewModel: DonateViewModel by viewModels()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return ComposeView(requireContext()).apply {
            setContent {
                AppTheme {
                    DonateScreen(viewModel)
                }
            }
        }
    }
}
