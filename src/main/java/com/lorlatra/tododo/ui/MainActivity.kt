package com.lorlatra.tododo.ui

import android.app.Activity.RESULT_FIRST_USER

/**
 * These codes start at RESULT_FIRST_USER, so they never collide with RESULT_OK or RESULT_CANCELED.
 */
const val ADD_TASK_RESULT_OK: Int = RESULT_FIRST_USER

const val EDIT_TASK_RESULT_OK: Int = RESULT_FIRST_USER + 1
