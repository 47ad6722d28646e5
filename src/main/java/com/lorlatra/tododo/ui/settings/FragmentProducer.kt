/*
 * Wraps a fragment as a no-argument function that returns that same fragment on every call.
 */
package com.lorlatra.tododo.ui.settings

import androidx.fragment.app.Fragment

internal class FragmentProducer(
    private val fragment: Fragment
) : Function0<Fragment> {
    override operator fun invoke() = this.fragment
}
