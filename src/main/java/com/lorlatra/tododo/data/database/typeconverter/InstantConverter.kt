/*
 * Lets Room store Instant as epoch milliseconds and read it back; null passes through, and
 * sub-millisecond precision is dropped.
 */
package com.lorlatra.tododo.data.database.typeconverter

import androidx.room.TypeConverter

import java.time.Instant

class InstantConverter {
        @TypeConverter
        fun fromInstant(instant: Instant?): Long? {
            return instant?.toEpochMilli()
        }

        @TypeConverter
        fun toInstant(time: Long?): Instant? {
            return time?.let {
                java.time.Instant.ofEpochMilli(it)
            }
        }
}
