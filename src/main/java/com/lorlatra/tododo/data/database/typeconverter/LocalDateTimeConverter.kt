/*
 * Lets Room store LocalDateTime as its ISO-8601 text from toString and parse it back; null maps to
 * null both ways.
 */
package com.lorlatra.tododo.data.database.typeconverter

import androidx.room.TypeConverter

import java.time.LocalDateTime

class LocalDateTimeConverter {
            @TypeConverter
            fun fromLocalDateTime(time: LocalDateTime?): String? {
                return time?.toString()
            }

            @TypeConverter
            fun toLocalDateTime(time: String?): LocalDateTime? {
                return time?.let { LocalDateTime.parse(it)}
            }
}
