/*
 * Defines the Room database of tasks, subtasks, their copied snapshots, lists and widgets, and
 * hands out one shared instance of it. Callers go through createInstance, which builds the
 * database once with the whole migration chain, then reach the tables through the DAO accessors.
 * The two type converters let Room store Instant and LocalDateTime columns.
 */
package com.lorlatra.tododo.data.database

import android.content.Context

import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.TypeConverters

import com.lorlatra.tododo.data.dao.SubtaskDao
import com.lorlatra.tododo.data.dao.TaskDao
import com.lorlatra.tododo.data.dao.ToDoListDao
import com.lorlatra.tododo.data.dao.WidgetDao
import com.lorlatra.tododo.data.dao.WidgetDao_Impl
import com.lorlatra.tododo.data.database.typeconverter.InstantConverter
import com.lorlatra.tododo.data.database.typeconverter.LocalDateTimeConverter
import com.lorlatra.tododo.data.entity.CopiedSubtask
import com.lorlatra.tododo.data.entity.CopiedTask
import com.lorlatra.tododo.data.entity.Subtask
import com.lorlatra.tododo.data.entity.Task
import com.lorlatra.tododo.data.entity.ToDoList
import com.lorlatra.tododo.data.entity.Widget

/**
 * At version 16 Room needs a migration path from whatever older version a device holds, so raising
 * the version requires adding the matching migration to the builder below.
 */
@Database(entities = [Task::class,  Subtask::class, CopiedTask::class, CopiedSubtask::class, ToDoList::class, Widget::class], version = 16, exportSchema = false)
@TypeConverters(
InstantConverter::class,
LocalDateTimeConverter::class)
abstract class TaskDatabase : RoomDatabase() {
    abstract fun taskDao(): TaskDao
    abstract fun subtaskDao(): SubtaskDao
    abstract fun toDoListDao(): ToDoListDao
    // The hand-kept WidgetDao_Impl serves this DAO; an abstract method would make Room generate a second one.
    fun widgetDao(): WidgetDao = WidgetDao_Impl(this)

    companion object {
        // @Volatile makes a built instance visible to every thread as soon as it is stored.
        @Volatile
        private var INSTANCE: TaskDatabase? = null

        fun createInstance(applicationContext: Context) : TaskDatabase {
            // Locking on the companion before the null check means two threads racing here cannot
            // both build a database.
            synchronized(this) {
                var instance = INSTANCE

                if (instance == null) {
                    // The file name task_database holds the stored data; changing it would open a
                    // new, empty database.
                    instance = Room.databaseBuilder(
                        applicationContext,
                        TaskDatabase::class.java,
                        "task_database"
                    ).addMigrations(
                        MIGRATION_1_2,
                        MIGRATION_2_3,
                        MIGRATION_3_4,
                        MIGRATION_4_5,
                        MIGRATION_5_6,
                        MIGRATION_6_7,
                        MIGRATION_7_8,
                        MIGRATION_8_9,
                        MIGRATION_9_10,
                        MIGRATION_10_11,
                        MIGRATION_11_12,
                        MIGRATION_12_13,
                        MIGRATION_13_14,
                        MIGRATION_14_15,
                        MIGRATION_15_16
                    ).build()
                    INSTANCE = instance
                }
                return instance
            }
        }
    }
}
