/*
 * Sealed set of widget configuration pages, each a singleton object.
 */
package com.lorlatra.tododo.widget.configure.model

sealed interface WidgetConfigurePage {
    object ListSelection : WidgetConfigurePage
    object WidgetSettings : WidgetConfigurePage
}
