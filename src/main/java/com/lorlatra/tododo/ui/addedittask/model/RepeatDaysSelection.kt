/*
 * Holds one on/off flag per weekday, each false by default, so a new selection has no days chosen.
 */
package com.lorlatra.tododo.ui.addedittask.model

data class RepeatDaysSelection (
    var monday : Boolean = false,
    var tuesday : Boolean = false,
    var wednesday : Boolean = false,
    var thursday : Boolean = false,
    var friday : Boolean = false,
    var saturday : Boolean = false,
    var sunday : Boolean = false
    )
