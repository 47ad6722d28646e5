/*
 * Events MainActivity collects from its view model to navigate or check battery optimization.
 */
package com.lorlatra.tododo.ui

sealed class MainActivityPrivateEvent {
    data object NavigateToTaskFragment : MainActivityPrivateEvent()
    data object CheckBatteryOptimization : MainActivityPrivateEvent()
}
