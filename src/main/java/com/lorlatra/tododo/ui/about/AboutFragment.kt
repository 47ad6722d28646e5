/*
 * Shows the about screen: it hides the buy-pro button once a stored flag marks pro as purchased.
 * One button opens the donate screen, and the other posts ShowProPurchaseInfo to MainActivity's
 * shared channel.
 */
package com.lorlatra.tododo.ui.about

import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import com.lorlatra.tododo.R
import com.lorlatra.tododo.databinding.FragmentAboutBinding
import com.lorlatra.tododo.ui.MainActivity
import kotlinx.coroutines.launch

class AboutFragment : Fragment(R.layout.fragment_about) {

    /**
     * Set in onViewCreated; any earlier access throws UninitializedPropertyAccessException.
     */
    private lateinit var binding: FragmentAboutBinding

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding = FragmentAboutBinding.bind(view)

        // Needs binding set first. The flag is read only here, so a later purchase doesn't hide
        // the button until the view is created again.
        setBuyProButtonVisibility()

        binding.buAboutDonate.setOnClickListener {
            val action = AboutFragmentDirections.actionAboutFragmentToDonateFragment()
            findNavController().navigate(action)
        }
        binding.buAboutBuyPro.setOnClickListener {
            // Sending runs in the view's lifecycle scope, so it is cancelled if the view is
            // destroyed first.
            viewLifecycleOwner.lifecycleScope.launch {
                MainActivity.mainActivityPublicChannel.send(
                    MainActivity.MainActivityPublicEvent.ShowProPurchaseInfo
                )
            }
        }
    }

    private fun setBuyProButtonVisibility() {
        val sharedPreferences =
            requireActivity().getSharedPreferences("data.pr", Context.MODE_PRIVATE)
        val isProPurchased = sharedPreferences.getBoolean("proPurchaseStatus", false)
        binding.buAboutBuyPro.visibility = if (isProPurchased) View.GONE else View.VISIBLE
    }
}
