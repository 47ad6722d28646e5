/*
 * Defines the Room schema migrations that take the database from version 1 to version 16. Each one
 * is a Migration object whose migrate method runs SQL on the given SupportSQLiteDatabase. Room
 * chains them across the gap between the stored version and the current one, so each step must
 * leave the schema exactly as the next step expects to find it. Steps 1 to 15 only add tables,
 * defaulted columns or an index, so existing rows keep their data and take the defaults. Step 15
 * to 16 rebuilds task_table and copied_task_table: it reads every old row, converts long date
 * columns to text through toLocalDateTime, renames several columns, and swaps a new table in for
 * each old one.
 */
package com.lorlatra.tododo.data.database

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import com.lorlatra.tododo.util.toLocalDateTime
import java.time.Instant

/**
 * Creates the subtask table, with its own autoincrement id and a plain taskId column (no foreign
 * key is declared). It also adds two counters to task_table.
 */
val MIGRATION_1_2 = object : Migration(1, 2) {
    override fun migrate(db: SupportSQLiteDatabase) {

        // IF NOT EXISTS keeps this statement from failing when a table of that name is already
        // present.
        db.execSQL(
            "CREATE TABLE IF NOT EXISTS `subtask_table` (`name` TEXT NOT NULL, `completed` INTEGER NOT NULL, `orderId` INTEGER NOT NULL, `taskId` INTEGER NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)"
        )

        // SQLite only lets ADD COLUMN add a NOT NULL column if it also has a non-null default, so
        // every existing task reads 0 here.
        db.execSQL("ALTER TABLE task_table ADD COLUMN subtasksCompleted INTEGER DEFAULT 0 NOT NULL")
        // The column keeps the name allSubtaks as written. MIGRATION_15_16 reads it by that exact
        // name and writes it to allSubtasks.
        db.execSQL("ALTER TABLE task_table ADD COLUMN allSubtaks INTEGER DEFAULT 0 NOT NULL")

    }
}
/**
 * Adds the custom repetition settings. Existing tasks get an amount of 1, customRepeatWhat 0 and
 * empty text for both day selections.
 */
val MIGRATION_2_3 = object : Migration(2, 3) {
    override fun migrate(db: SupportSQLiteDatabase) {
        db.execSQL("ALTER TABLE task_table ADD COLUMN customRepeatAmount INTEGER DEFAULT 1 NOT NULL")
        db.execSQL("ALTER TABLE task_table ADD COLUMN customRepeatWhat INTEGER DEFAULT 0 NOT NULL")
        // The empty-string defaults keep both selection columns non-null. MIGRATION_15_16 depends
        // on this when it copies them into NOT NULL text columns.
        db.execSQL("ALTER TABLE task_table ADD COLUMN customRepeatDaysSelection TEXT DEFAULT '' NOT NULL")
        db.execSQL("ALTER TABLE task_table ADD COLUMN customRepeatReminderDaysSelection TEXT DEFAULT '' NOT NULL")

    }
}

/**
 * Adds a table that pairs an appWidgetId with a listId under its own autoincrement id.
 */
val MIGRATION_3_4 = object : Migration(3, 4) {
    override fun migrate(db: SupportSQLiteDatabase) {

        db.execSQL(
            "CREATE TABLE IF NOT EXISTS `widget_table` (`appWidgetId` INTEGER NOT NULL, `listId` INTEGER NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)"
        )
    }
}

/**
 * copied_task_table repeats the task columns, by name, as they stand at this version. Later steps
 * mostly add new task columns to both tables. The exception is the deleted pair in MIGRATION_6_7,
 * which only task_table gets.
 */
val MIGRATION_4_5 = object : Migration(4, 5) {
    override fun migrate(db: SupportSQLiteDatabase) {

        db.execSQL(
            "CREATE TABLE IF NOT EXISTS `copied_task_table` (`name` TEXT NOT NULL, `important` INTEGER NOT NULL, `completed` INTEGER NOT NULL, `created` INTEGER NOT NULL, `toDoListId` INTEGER NOT NULL, `notes` TEXT NOT NULL, `dueDate` INTEGER NOT NULL, `dueDateWithTime` INTEGER NOT NULL, `dueDateText` TEXT NOT NULL, `dueTimeText` TEXT NOT NULL, `reminderDate` INTEGER NOT NULL, `reminderRepeat` INTEGER NOT NULL, `orderId` INTEGER NOT NULL, `subtasksCompleted` INTEGER NOT NULL, `allSubtaks` INTEGER NOT NULL, `customRepeatAmount` INTEGER NOT NULL, `customRepeatWhat` INTEGER NOT NULL, `customRepeatDaysSelection` TEXT NOT NULL, `customRepeatReminderDaysSelection` TEXT NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)"
        )
        // copied_subtask_table has the same columns as subtask_table from MIGRATION_1_2.
        db.execSQL(
            "CREATE TABLE IF NOT EXISTS `copied_subtask_table` (`name` TEXT NOT NULL, `completed` INTEGER NOT NULL, `orderId` INTEGER NOT NULL, `taskId` INTEGER NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)"
        )
    }
}

/**
 * Adds priority to both task tables, so both rebuilds in MIGRATION_15_16 can read it by the same
 * name.
 */
val MIGRATION_5_6 = object : Migration(5, 6) {
    override fun migrate(db: SupportSQLiteDatabase) {
        db.execSQL(
            "ALTER TABLE task_table ADD COLUMN priority INTEGER DEFAULT 0 NOT NULL"
        )

        db.execSQL(
            "ALTER TABLE copied_task_table ADD COLUMN priority INTEGER DEFAULT 0 NOT NULL"
        )
    }
}

/**
 * Only task_table gets these two columns. For copied rows, MIGRATION_15_16 therefore writes 0 to
 * deleted and NULL to deletedDate instead of reading them.
 */
val MIGRATION_6_7 = object : Migration(6, 7) {
    override fun migrate(db: SupportSQLiteDatabase) {
        db.execSQL(
            "ALTER TABLE task_table ADD COLUMN deleted INTEGER DEFAULT 0 NOT NULL"
        )

        // A deletedDate of 0 means no date. MIGRATION_15_16 turns 0 into NULL and any other value
        // into a date-time string.
        db.execSQL(
            "ALTER TABLE task_table ADD COLUMN deletedDate INTEGER DEFAULT 0 NOT NULL"
        )
    }
}

/**
 * Added to both tables with 0 meaning unset. MIGRATION_15_16 renames it to
 * origReminderDateForDailyRepetition and maps 0 to NULL.
 */
val MIGRATION_7_8 = object : Migration(7, 8) {
    override fun migrate(db: SupportSQLiteDatabase) {
        db.execSQL(
            "ALTER TABLE task_table ADD COLUMN origRemDateForDailyRep INTEGER DEFAULT 0 NOT NULL"
        )

        // Keeps copied_task_table in step with task_table, because the 15 to 16 rebuild of copied
        // rows reads origRemDateForDailyRep by name.
        db.execSQL(
            "ALTER TABLE copied_task_table ADD COLUMN origRemDateForDailyRep INTEGER DEFAULT 0 NOT NULL"
        )
    }
}

val MIGRATION_8_9 = object : Migration(8, 9) {
    // Existing lists get tasksSortOrder 0. Creating the unique index fails, and so aborts this
    // step, if two rows already share a listMenuItemId. After that it rejects any write that would
    // duplicate one.
    override fun migrate(db: SupportSQLiteDatabase) {
        // Add tasksSortOrder column to todolist_table
        db.execSQL(
            "ALTER TABLE todolist_table ADD COLUMN tasksSortOrder INTEGER DEFAULT 0 NOT NULL"
        )
        
        // Add unique index on listMenuItemId
        db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS index_todolist_listMenuItemId ON todolist_table(listMenuItemId)")
    }
}

val MIGRATION_9_10 = object : Migration(9, 10) {
    // Adds one order column per task view to both task tables. Every existing task starts at 0 in
    // each view, so old rows share one position until other values are written.
    override fun migrate(db: SupportSQLiteDatabase) {
        // Add 5 new order id columns to task_table
        db.execSQL("ALTER TABLE task_table ADD COLUMN orderIdToday INTEGER DEFAULT 0 NOT NULL")
        db.execSQL("ALTER TABLE task_table ADD COLUMN orderIdUpcoming INTEGER DEFAULT 0 NOT NULL")
        db.execSQL("ALTER TABLE task_table ADD COLUMN orderIdThisWeek INTEGER DEFAULT 0 NOT NULL")
        db.execSQL("ALTER TABLE task_table ADD COLUMN orderIdPriority INTEGER DEFAULT 0 NOT NULL")
        db.execSQL("ALTER TABLE task_table ADD COLUMN orderIdOverdue INTEGER DEFAULT 0 NOT NULL")
        
        // Add same columns to copied_task_table
        db.execSQL("ALTER TABLE copied_task_table ADD COLUMN orderIdToday INTEGER DEFAULT 0 NOT NULL")
        db.execSQL("ALTER TABLE copied_task_table ADD COLUMN orderIdUpcoming INTEGER DEFAULT 0 NOT NULL")
        db.execSQL("ALTER TABLE copied_task_table ADD COLUMN orderIdThisWeek INTEGER DEFAULT 0 NOT NULL")
        db.execSQL("ALTER TABLE copied_task_table ADD COLUMN orderIdPriority INTEGER DEFAULT 0 NOT NULL")
        db.execSQL("ALTER TABLE copied_task_table ADD COLUMN orderIdOverdue INTEGER DEFAULT 0 NOT NULL")
    }
}

val MIGRATION_10_11 = object : Migration(10, 11) {
    override fun migrate(db: SupportSQLiteDatabase) {
        // Existing widgets get backgroundColor -1 and transparency 230 as written. Widgets created
        // through Room set their own values.
        db.execSQL("ALTER TABLE widget_table ADD COLUMN backgroundColor INTEGER DEFAULT -1 NOT NULL")
        db.execSQL("ALTER TABLE widget_table ADD COLUMN transparency INTEGER DEFAULT 230 NOT NULL")
    }
}

val MIGRATION_11_12 = object : Migration(11, 12) {
    override fun migrate(db: SupportSQLiteDatabase) {
        // orderIdAll follows the same pattern as the view order columns of MIGRATION_9_10: 0 in
        // both tables.
        db.execSQL("ALTER TABLE task_table ADD COLUMN orderIdAll INTEGER DEFAULT 0 NOT NULL")
        db.execSQL("ALTER TABLE copied_task_table ADD COLUMN orderIdAll INTEGER DEFAULT 0 NOT NULL")
    }
}

val MIGRATION_12_13 = object : Migration(12, 13) {
    override fun migrate(db: SupportSQLiteDatabase) {
        // Existing widgets get 1 in the new column.
        db.execSQL("ALTER TABLE widget_table ADD COLUMN showListNameInOverview INTEGER DEFAULT 1 NOT NULL")
    }
}

val MIGRATION_13_14 = object : Migration(13, 14) {
    // repeatIfUnfinished starts at 1 for existing tasks, and the other three options start at 0.
    // The same defaults go to both tables.
    override fun migrate(db: SupportSQLiteDatabase) {
        // Add four new columns to task_table
        db.execSQL("ALTER TABLE task_table ADD COLUMN repeatIfUnfinished INTEGER DEFAULT 1 NOT NULL")
        db.execSQL("ALTER TABLE task_table ADD COLUMN repetitionDateBasedOnFinishingDate INTEGER DEFAULT 0 NOT NULL")
        db.execSQL("ALTER TABLE task_table ADD COLUMN dailyReminderRepetitionIfUnfinished INTEGER DEFAULT 0 NOT NULL")
        db.execSQL("ALTER TABLE task_table ADD COLUMN resetSubtasksOnRepetition INTEGER DEFAULT 0 NOT NULL")
        
        // Add same columns to copied_task_table
        db.execSQL("ALTER TABLE copied_task_table ADD COLUMN repeatIfUnfinished INTEGER DEFAULT 1 NOT NULL")
        db.execSQL("ALTER TABLE copied_task_table ADD COLUMN repetitionDateBasedOnFinishingDate INTEGER DEFAULT 0 NOT NULL")
        db.execSQL("ALTER TABLE copied_task_table ADD COLUMN dailyReminderRepetitionIfUnfinished INTEGER DEFAULT 0 NOT NULL")
        db.execSQL("ALTER TABLE copied_task_table ADD COLUMN resetSubtasksOnRepetition INTEGER DEFAULT 0 NOT NULL")
    }
}

val MIGRATION_14_15 = object : Migration(14, 15) {
    override fun migrate(db: SupportSQLiteDatabase) {
        // Add new columns to task_table
        db.execSQL("ALTER TABLE task_table ADD COLUMN attachedFiles TEXT DEFAULT '[]' NOT NULL")
        db.execSQL("ALTER TABLE task_table ADD COLUMN attachedFilesAmount INTEGER DEFAULT 0 NOT NULL")
        // isExpanded, autoSnoozeMinutes and autoSnoozeHour start at 0 for every existing task.
        db.execSQL("ALTER TABLE task_table ADD COLUMN isExpanded INTEGER DEFAULT 0 NOT NULL")
        db.execSQL("ALTER TABLE task_table ADD COLUMN autoSnoozeMinutes INTEGER DEFAULT 0 NOT NULL")
        db.execSQL("ALTER TABLE task_table ADD COLUMN autoSnoozeHour INTEGER DEFAULT 0 NOT NULL")
        
        // Add same columns to copied_task_table
        db.execSQL("ALTER TABLE copied_task_table ADD COLUMN attachedFiles TEXT DEFAULT '[]' NOT NULL")
        db.execSQL("ALTER TABLE copied_task_table ADD COLUMN attachedFilesAmount INTEGER DEFAULT 0 NOT NULL")
        db.execSQL("ALTER TABLE copied_task_table ADD COLUMN isExpanded INTEGER DEFAULT 0 NOT NULL")
        db.execSQL("ALTER TABLE copied_task_table ADD COLUMN autoSnoozeMinutes INTEGER DEFAULT 0 NOT NULL")
        db.execSQL("ALTER TABLE copied_task_table ADD COLUMN autoSnoozeHour INTEGER DEFAULT 0 NOT NULL")
    }
}

/**
 * SQLite's ALTER TABLE cannot change a column's type or nullability, and several long date columns
 * become nullable TEXT here. So each table is rebuilt: create a _new table, copy and convert every
 * row, drop the old table, then rename the new one. The drop must come after the copy, and the
 * rename after the drop, or the names would clash.
 */
val MIGRATION_15_16 = object : Migration(15, 16) {
    override fun migrate(db: SupportSQLiteDatabase) {
        // 1. Migrate TaskEntity
        // Create temporary table with new schema
        db.execSQL("""
            CREATE TABLE IF NOT EXISTS task_table_new (
                id INTEGER PRIMARY KEY NOT NULL,
                name TEXT NOT NULL,
                priority INTEGER NOT NULL,
                completed INTEGER NOT NULL,
                created TEXT NOT NULL,
                listId INTEGER NOT NULL,
                notes TEXT NOT NULL,
                dueDateWithTime TEXT,
                reminderDate TEXT,
                repetitionMode INTEGER NOT NULL,
                orderId INTEGER NOT NULL,
                subtasksCompleted INTEGER NOT NULL,
                allSubtasks INTEGER NOT NULL,
                customRepeatAmount INTEGER NOT NULL,
                customRepeatCategory INTEGER NOT NULL,
                customRepeatDaysSelection TEXT NOT NULL,
                customRepeatReminderDaysSelection TEXT NOT NULL,
                deleted INTEGER NOT NULL,
                deletedDate TEXT,
                origReminderDateForDailyRepetition TEXT,
                orderIdToday INTEGER NOT NULL,
                orderIdUpcoming INTEGER NOT NULL,
                orderIdThisWeek INTEGER NOT NULL,
                orderIdPriority INTEGER NOT NULL,
                orderIdOverdue INTEGER NOT NULL,
                orderIdAll INTEGER NOT NULL,
                repeatIfUnfinished INTEGER NOT NULL,
                repetitionDateBasedOnFinishingDate INTEGER NOT NULL,
                dailyReminderRepetitionIfUnfinished INTEGER NOT NULL,
                resetSubtasksOnRepetition INTEGER NOT NULL,
                attachedFiles TEXT NOT NULL,
                attachedFilesAmount INTEGER NOT NULL,
                isExpanded INTEGER NOT NULL,
                autoSnoozeMinutes INTEGER NOT NULL,
                autoSnoozeHour INTEGER NOT NULL,
                lastModified INTEGER NOT NULL,
                allDay INTEGER NOT NULL
            )
        """.trimIndent())

        // Copy data using Cursor to handle all conversions
        val cursor = db.query("SELECT * FROM task_table")
        // Each pass converts one old row. getColumnIndexOrThrow throws IllegalArgumentException if
        // a named column is absent, which stops the migration.
        while (cursor.moveToNext()) {
            // Extract values from old table
            val id = cursor.getInt(cursor.getColumnIndexOrThrow("id"))
            val name = cursor.getString(cursor.getColumnIndexOrThrow("name"))
            val priority = cursor.getInt(cursor.getColumnIndexOrThrow("priority"))
            val completed = cursor.getInt(cursor.getColumnIndexOrThrow("completed"))
            // created is converted without a zero check, because the new created column is NOT
            // NULL. A stored 0 is passed to toLocalDateTime like any other value.
            val created = cursor.getLong(cursor.getColumnIndexOrThrow("created")).toLocalDateTime()
            val listId = cursor.getInt(cursor.getColumnIndexOrThrow("toDoListId"))
            val notes = cursor.getString(cursor.getColumnIndexOrThrow("notes"))
            
            // Handle dueDate and dueDateWithTime migration
            val dueDate = cursor.getLong(cursor.getColumnIndexOrThrow("dueDate"))
            val dueDateWithTime = cursor.getLong(cursor.getColumnIndexOrThrow("dueDateWithTime"))
            // The timed date wins, and a bare dueDate is the fallback. For example,
            // dueDateWithTime 0 with a nonzero dueDate stores the dueDate conversion. Both 0 gives
            // NULL. A nonzero dueDateWithTime ignores dueDate.
            val finalDueDateWithTime = if (dueDateWithTime != 0L) {
                dueDateWithTime.toLocalDateTime()
            } else if (dueDate != 0L) {
                dueDate.toLocalDateTime()
            } else {
                null
            }
            // allDay depends only on dueDateWithTime. A task with no due date at all also gets 1,
            // and any task with a timed date gets 0.
            val allDay = if (dueDateWithTime == 0L) 1 else 0

            val reminderDate = cursor.getLong(cursor.getColumnIndexOrThrow("reminderDate"))
            // A reminderDate of 0 means no reminder and becomes NULL. Any other value becomes a
            // date-time string.
            val finalReminderDate = if (reminderDate != 0L) {
                reminderDate.toLocalDateTime()
            } else {
                null
            }

            // The old reminderRepeat value moves unchanged into repetitionMode.
            val repetitionMode = cursor.getInt(cursor.getColumnIndexOrThrow("reminderRepeat"))
            val orderId = cursor.getInt(cursor.getColumnIndexOrThrow("orderId"))
            val subtasksCompleted = cursor.getInt(cursor.getColumnIndexOrThrow("subtasksCompleted"))
            // Read from the old column allSubtaks and bound to the new column allSubtasks.
            val allSubtasks = cursor.getInt(cursor.getColumnIndexOrThrow("allSubtaks"))
            val customRepeatAmount = cursor.getInt(cursor.getColumnIndexOrThrow("customRepeatAmount"))
            // The value of customRepeatWhat is bound unchanged to the new column
            // customRepeatCategory.
            val customRepeatWhat = cursor.getInt(cursor.getColumnIndexOrThrow("customRepeatWhat"))
            val customRepeatDaysSelection = cursor.getString(cursor.getColumnIndexOrThrow("customRepeatDaysSelection"))
            val customRepeatReminderDaysSelection = cursor.getString(cursor.getColumnIndexOrThrow("customRepeatReminderDaysSelection"))
            val deleted = cursor.getInt(cursor.getColumnIndexOrThrow("deleted"))
            
            val deletedDate = cursor.getLong(cursor.getColumnIndexOrThrow("deletedDate"))
            // Same 0-to-NULL rule as reminderDate, for the nullable deletedDate column.
            val finalDeletedDate = if (deletedDate != 0L) {
                deletedDate.toLocalDateTime()
            } else {
                null
            }
            
            val origRemDateForDailyRep = cursor.getLong(cursor.getColumnIndexOrThrow("origRemDateForDailyRep"))
            // Same 0-to-NULL rule. The result goes into the column renamed
            // origReminderDateForDailyRepetition.
            val finalOrigRemDateForDailyRep = if (origRemDateForDailyRep != 0L) {
                origRemDateForDailyRep.toLocalDateTime()
            } else {
                null
            }

            val orderIdToday = cursor.getInt(cursor.getColumnIndexOrThrow("orderIdToday"))
            val orderIdUpcoming = cursor.getInt(cursor.getColumnIndexOrThrow("orderIdUpcoming"))
            val orderIdThisWeek = cursor.getInt(cursor.getColumnIndexOrThrow("orderIdThisWeek"))
            val orderIdPriority = cursor.getInt(cursor.getColumnIndexOrThrow("orderIdPriority"))
            val orderIdOverdue = cursor.getInt(cursor.getColumnIndexOrThrow("orderIdOverdue"))
            val orderIdAll = cursor.getInt(cursor.getColumnIndexOrThrow("orderIdAll"))
            
            val repeatIfUnfinished = cursor.getInt(cursor.getColumnIndexOrThrow("repeatIfUnfinished"))
            val repetitionDateBasedOnFinishingDate = cursor.getInt(cursor.getColumnIndexOrThrow("repetitionDateBasedOnFinishingDate"))
            val dailyReminderRepetitionIfUnfinished = cursor.getInt(cursor.getColumnIndexOrThrow("dailyReminderRepetitionIfUnfinished"))
            val resetSubtasksOnRepetition = cursor.getInt(cursor.getColumnIndexOrThrow("resetSubtasksOnRepetition"))
            
            val attachedFiles = cursor.getString(cursor.getColumnIndexOrThrow("attachedFiles"))
            val attachedFilesAmount = cursor.getInt(cursor.getColumnIndexOrThrow("attachedFilesAmount"))
            val isExpanded = cursor.getInt(cursor.getColumnIndexOrThrow("isExpanded"))
            
            val autoSnoozeMinutes = cursor.getInt(cursor.getColumnIndexOrThrow("autoSnoozeMinutes"))
            val autoSnoozeHour = cursor.getInt(cursor.getColumnIndexOrThrow("autoSnoozeHour"))
            
            // The old table has no modification time, so each row gets the clock reading taken
            // while it is copied. Rows copied in the same millisecond share a value.
            val lastModified = Instant.now().toEpochMilli()

            // The statement is compiled inside the loop and closed after its one execute, so each
            // row uses its own statement. Bind indexes 1 to 37 below follow the order of this
            // column list, so a column added here must be added to the list, the placeholders and
            // the binds together.
            val insertStmt = db.compileStatement("""
                INSERT INTO task_table_new (
                    id,
                    name,
                    priority,
                    completed,
                    created,
                    listId,
                    notes,
                    dueDateWithTime,
                    reminderDate,
                    repetitionMode,
                    orderId,
                    subtasksCompleted,
                    allSubtasks,
                    customRepeatAmount,
                    customRepeatCategory,
                    customRepeatDaysSelection,
                    customRepeatReminderDaysSelection,
                    deleted,
                    deletedDate,
                    origReminderDateForDailyRepetition,
                    orderIdToday,
                    orderIdUpcoming,
                    orderIdThisWeek,
                    orderIdPriority,
                    orderIdOverdue,
                    orderIdAll,
                    repeatIfUnfinished,
                    repetitionDateBasedOnFinishingDate,
                    dailyReminderRepetitionIfUnfinished,
                    resetSubtasksOnRepetition,
                    attachedFiles,
                    attachedFilesAmount,
                    isExpanded,
                    autoSnoozeMinutes,
                    autoSnoozeHour,
                    lastModified,
                    allDay
                ) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)
            """.trimIndent())

            // SQLite bind indexes start at 1. Int values are widened to long because the statement
            // binds integers only through bindLong.
            insertStmt.bindLong(1, id.toLong())
            insertStmt.bindString(2, name)
            insertStmt.bindLong(3, priority.toLong())
            insertStmt.bindLong(4, completed.toLong())
            // Dates in the new table are stored as the string form of the converted date-time, and
            // created is always present.
            insertStmt.bindString(5, created.toString())
            insertStmt.bindLong(6, listId.toLong())
            insertStmt.bindString(7, notes)
            // The nullable date columns get bindNull when the old value was 0. Otherwise they get
            // the date-time string.
            if (finalDueDateWithTime != null) insertStmt.bindString(8, finalDueDateWithTime.toString()) else insertStmt.bindNull(8)
            if (finalReminderDate != null) insertStmt.bindString(9, finalReminderDate.toString()) else insertStmt.bindNull(9)
            insertStmt.bindLong(10, repetitionMode.toLong())
            insertStmt.bindLong(11, orderId.toLong())
            insertStmt.bindLong(12, subtasksCompleted.toLong())
            insertStmt.bindLong(13, allSubtasks.toLong())
            insertStmt.bindLong(14, customRepeatAmount.toLong())
            // Index 15 is customRepeatCategory in the column list, and it receives the old
            // customRepeatWhat value.
            insertStmt.bindLong(15, customRepeatWhat.toLong())
            insertStmt.bindString(16, customRepeatDaysSelection)
            insertStmt.bindString(17, customRepeatReminderDaysSelection)
            insertStmt.bindLong(18, deleted.toLong())
            if (finalDeletedDate != null) insertStmt.bindString(19, finalDeletedDate.toString()) else insertStmt.bindNull(19)
            if (finalOrigRemDateForDailyRep != null) insertStmt.bindString(20, finalOrigRemDateForDailyRep.toString()) else insertStmt.bindNull(20)
            insertStmt.bindLong(21, orderIdToday.toLong())
            insertStmt.bindLong(22, orderIdUpcoming.toLong())
            insertStmt.bindLong(23, orderIdThisWeek.toLong())
            insertStmt.bindLong(24, orderIdPriority.toLong())
            insertStmt.bindLong(25, orderIdOverdue.toLong())
            insertStmt.bindLong(26, orderIdAll.toLong())
            insertStmt.bindLong(27, repeatIfUnfinished.toLong())
            insertStmt.bindLong(28, repetitionDateBasedOnFinishingDate.toLong())
            insertStmt.bindLong(29, dailyReminderRepetitionIfUnfinished.toLong())
            insertStmt.bindLong(30, resetSubtasksOnRepetition.toLong())
            insertStmt.bindString(31, attachedFiles)
            insertStmt.bindLong(32, attachedFilesAmount.toLong())
            insertStmt.bindLong(33, isExpanded.toLong())
            insertStmt.bindLong(34, autoSnoozeMinutes.toLong())
            insertStmt.bindLong(35, autoSnoozeHour.toLong())
            // lastModified stays an INTEGER in the new table, so it is bound as the raw
            // millisecond count.
            insertStmt.bindLong(36, lastModified)
            insertStmt.bindLong(37, allDay.toLong())
            
            // Inserts this row, then releases the statement before the next row compiles a new
            // one.
            insertStmt.execute()
            insertStmt.close()
        }
        // The cursor is closed only after every row has been copied, so the old table is no longer
        // being read when it is dropped below.
        cursor.close()

        // Dropping first frees the name task_table for the rename on the next line.
        db.execSQL("DROP TABLE task_table")
        db.execSQL("ALTER TABLE task_table_new RENAME TO task_table")

        // 2. Migrate CopiedTaskEntity
        db.execSQL("""
            CREATE TABLE IF NOT EXISTS copied_task_table_new (
                id INTEGER PRIMARY KEY NOT NULL,
                idOfOriginalTask INTEGER NOT NULL,
                name TEXT NOT NULL,
                priority INTEGER NOT NULL,
                completed INTEGER NOT NULL,
                created TEXT NOT NULL,
                listId INTEGER NOT NULL,
                notes TEXT NOT NULL,
                dueDateWithTime TEXT,
                reminderDate TEXT,
                repetitionMode INTEGER NOT NULL,
                orderId INTEGER NOT NULL,
                subtasksCompleted INTEGER NOT NULL,
                allSubtasks INTEGER NOT NULL,
                customRepeatAmount INTEGER NOT NULL,
                customRepeatCategory INTEGER NOT NULL,
                customRepeatDaysSelection TEXT NOT NULL,
                customRepeatReminderDaysSelection TEXT NOT NULL,
                deleted INTEGER NOT NULL,
                deletedDate TEXT,
                origReminderDateForDailyRepetition TEXT,
                orderIdToday INTEGER NOT NULL,
                orderIdUpcoming INTEGER NOT NULL,
                orderIdThisWeek INTEGER NOT NULL,
                orderIdPriority INTEGER NOT NULL,
                orderIdOverdue INTEGER NOT NULL,
                orderIdAll INTEGER NOT NULL,
                repeatIfUnfinished INTEGER NOT NULL,
                repetitionDateBasedOnFinishingDate INTEGER NOT NULL,
                dailyReminderRepetitionIfUnfinished INTEGER NOT NULL,
                resetSubtasksOnRepetition INTEGER NOT NULL,
                attachedFiles TEXT NOT NULL,
                attachedFilesAmount INTEGER NOT NULL,
                isExpanded INTEGER NOT NULL,
                autoSnoozeMinutes INTEGER NOT NULL,
                autoSnoozeHour INTEGER NOT NULL,
                lastModified INTEGER NOT NULL,
                allDay INTEGER NOT NULL
            )
        """.trimIndent())

        // The rows get the same conversions as task_table's. The old table has no deleted
        // columns, and no idOfOriginalTask: its copied subtasks refer to the row's own id, which
        // therefore fills both columns.
        val copiedCursor = db.query("SELECT * FROM copied_task_table")
        // Reads a column by name as a long. It is used for every integer column, so the bind array
        // below holds Long values wherever the task_table pass bound ints widened to long.
        fun long(column: String) = copiedCursor.getLong(copiedCursor.getColumnIndexOrThrow(column))
        // Reads a text column by name and is used for the NOT NULL text columns.
        fun text(column: String) = copiedCursor.getString(copiedCursor.getColumnIndexOrThrow(column))
        // Turns 0 into null and any other value into a date-time string. Because it returns null
        // for 0, date("dueDateWithTime") ?: date("dueDate") falls back to dueDate just as the
        // task_table pass does.
        fun date(column: String) = long(column).takeIf { it != 0L }?.toLocalDateTime()?.toString()
        // Uses execSQL with a bind array instead of a compiled statement. Each value's position
        // must match the column order of the INSERT.
        while (copiedCursor.moveToNext()) {
            // List(38) builds 38 placeholders, one more than for task_table because of
            // idOfOriginalTask. The literal 0 and null fill deleted and deletedDate. allDay
            // follows the same rule as task_table: 1 only when dueDateWithTime is 0.
            db.execSQL(
                """
                INSERT INTO copied_task_table_new (id, idOfOriginalTask, name, priority, completed, created,
                    listId, notes, dueDateWithTime, reminderDate, repetitionMode, orderId, subtasksCompleted,
                    allSubtasks, customRepeatAmount, customRepeatCategory, customRepeatDaysSelection,
                    customRepeatReminderDaysSelection, deleted, deletedDate, origReminderDateForDailyRepetition,
                    orderIdToday, orderIdUpcoming, orderIdThisWeek, orderIdPriority, orderIdOverdue, orderIdAll,
                    repeatIfUnfinished, repetitionDateBasedOnFinishingDate, dailyReminderRepetitionIfUnfinished,
                    resetSubtasksOnRepetition, attachedFiles, attachedFilesAmount, isExpanded, autoSnoozeMinutes,
                    autoSnoozeHour, lastModified, allDay
                ) VALUES (${List(38) { "?" }.joinToString()})
                """.trimIndent(),
                arrayOf(
                    long("id"), long("id"), text("name"), long("priority"), long("completed"),
                    long("created").toLocalDateTime().toString(), long("toDoListId"), text("notes"),
                    date("dueDateWithTime") ?: date("dueDate"), date("reminderDate"), long("reminderRepeat"),
                    long("orderId"), long("subtasksCompleted"), long("allSubtaks"), long("customRepeatAmount"),
                    long("customRepeatWhat"), text("customRepeatDaysSelection"),
                    text("customRepeatReminderDaysSelection"), 0, null, date("origRemDateForDailyRep"),
                    long("orderIdToday"), long("orderIdUpcoming"), long("orderIdThisWeek"), long("orderIdPriority"),
                    long("orderIdOverdue"), long("orderIdAll"), long("repeatIfUnfinished"),
                    long("repetitionDateBasedOnFinishingDate"), long("dailyReminderRepetitionIfUnfinished"),
                    long("resetSubtasksOnRepetition"), text("attachedFiles"), long("attachedFilesAmount"),
                    long("isExpanded"), long("autoSnoozeMinutes"), long("autoSnoozeHour"),
                    Instant.now().toEpochMilli(), if (long("dueDateWithTime") == 0L) 1 else 0
                )
            )
        }
        // Closed after all copied rows are inserted, before the old copied table is dropped.
        copiedCursor.close()

        // Same drop-then-rename swap as for task_table, so the rebuilt table takes the name
        // copied_task_table.
        db.execSQL("DROP TABLE copied_task_table")
        db.execSQL("ALTER TABLE copied_task_table_new RENAME TO copied_task_table")
    }
}
