package com.lorlatra.tododo

import com.lorlatra.tododo.data.database.TaskDatabase

/** Forgets the database instance that an earlier test opened on its own application. */
fun resetTaskDatabase() {
    TaskDatabase::class.java.getDeclaredField("INSTANCE").apply { isAccessible = true }.set(null, null)
}
