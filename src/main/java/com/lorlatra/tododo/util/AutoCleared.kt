package com.lorlatra.tododo.util

import androidx.fragment.app.Fragment

/*
Returns an AutoClearedValue bound to this fragment, so that a property
(e.g. a RecyclerView adapter) is not kept alive beyond the fragment's views.
*/

fun <T> Fragment.autoCleared() =
    AutoClearedValue<T>(this)
