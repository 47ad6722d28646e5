package com.lorlatra.tododo.ui.common

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import com.lorlatra.tododo.databinding.FragmentDialogLoadingBinding

/**
 * Shown while a longer database or file operation runs; the user cannot dismiss it.
 */
class LoadingDialogFragment : DialogFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        isCancelable = false
        return FragmentDialogLoadingBinding.inflate(inflater, container, false).root
    }
}
