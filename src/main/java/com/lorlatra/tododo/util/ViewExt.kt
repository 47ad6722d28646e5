package com.lorlatra.tododo.util

import androidx.appcompat.widget.SearchView

/**
 * Extension function to avoid this much boilerplate code.
 *
 * Executes lambda when query text of search view was changed
 */
fun SearchView.onQueryTextChanged(listener: (String) -> Unit) {
    setOnQueryTextListener(object : SearchView.OnQueryTextListener {
        // Returning true reports the submit as handled, so only text changes reach the listener.
        override fun onQueryTextSubmit(query: String?): Boolean {
            return true
        }

        override fun onQueryTextChange(newText: String?): Boolean {
            // A null text is passed on as "", so the listener never sees null.
            listener(newText.orEmpty())
            return true
        }
    })
}
