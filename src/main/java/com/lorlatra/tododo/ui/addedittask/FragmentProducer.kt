/*
 * Wraps a fragment as a no-argument function that always returns that same fragment instance.
 */
package com.lorlatra.tododo.ui.addedittask

import androidx.fragment.app.Fragment

internal class FragmentProducer(private val fragment: Fragment):Function0<Fragment>{
    override fun invoke(): Fragment {
        return fragment
    }
}
