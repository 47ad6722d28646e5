/*
 * Adapts a one-argument function into a LiveData Observer that passes each changed value to the
 * function.
 */
package com.lorlatra.tododo.ui.addedittask

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

private class ObserverAdapter(private val function: Function1<Any?, Unit>):Observer<Any?>,FunctionAdapter{
    override fun getFunctionDelegate(): Function<*> {
        return function
    }

    /**
     * Equality and hashCode both follow the wrapped function, so two adapters built around one
     * function count as the same observer.
     */
    override fun equals(p0: Any?): Boolean {
        return p0 is Observer<*> && p0 is FunctionAdapter && this.getFunctionDelegate() == p0.getFunctionDelegate()
    }

    override fun hashCode(): Int {
        return this.getFunctionDelegate().hashCode()
    }

    override fun onChanged(p0: Any?) {
        this.function.invoke(p0)
    }
}
