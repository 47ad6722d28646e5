/*
 * DateUtil gathers date helpers that work from the current clock and the system zone. It provides
 * range pairs for today, the next three days and the current week, a mapping from a settings
 * integer to the first day of the week, clock-string formatting and a delay until a given hour.
 * The range pairs start at 00:00 and end at 23:59 through the atEndOfDay extension.
 * getStartAndEndDateOfCurrentWeek depends on getFirstDayOfWeek, which falls back to the default
 * locale's week rules.
 */
package com.lorlatra.tododo.util

import java.time.DayOfWeek
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.ZoneId
import java.time.temporal.ChronoUnit
import java.time.temporal.TemporalAdjusters
import java.time.temporal.WeekFields
import java.util.Calendar
import java.util.Date
import java.util.Locale

object DateUtil {

    const val TODAY = 0
    const val THREE_DAYS = 3

    /**
     * True only when date is strictly after the midnight that starts the day that many days ahead.
     * With days = 3, 00:00 three days from today is excluded, but 00:01 on that same day counts.
     */
    fun isDateLaterThanXDays(date: LocalDateTime, days: Int) =
        date.isAfter(LocalDate.now().atStartOfDay().plusDays(days.toLong()))

    /**
     * Builds the string by hand with zero padding. In 12-hour mode, hour 0 becomes 12 AM, 12 stays
     * 12 PM, and 13 to 23 drop by 12, so hour 13 and min 5 give "01:05 PM".
     */
    fun getFormattedTime(is24HourFormat: Boolean, hour: Int, min: Int): String {
        return if (is24HourFormat) {
            val stringHour = if (hour < 10) "0$hour" else hour.toString()
            val stringMin = if (min < 10) "0$min" else min.toString()
            "$stringHour:$stringMin"
        } else {
            var am_pm = ""
            val hour = if (hour >= 12) {
                am_pm = "PM"
                if (hour in (13..23)) {
                    hour - 12
                } else 12
            } else {
                am_pm = "AM"
                if (hour == 0) 12 else hour
            }
            val stringHour = if (hour < 10) "0$hour" else hour.toString()
            val stringMin = if (min < 10) "0$min" else min.toString()
            "$stringHour:$stringMin $am_pm"
        }
    }

    fun getUpcomingStartAndEndDate(): Pair<LocalDateTime, LocalDateTime> {
        // The range runs from tomorrow at 00:00 through 23:59 three days from today, so today is
        // excluded.
        val startDate = LocalDate.now().atStartOfDay().plusDays(1)
        val endDate = LocalDate.now().atStartOfDay().plusDays(3).atEndOfDay()
        return Pair(startDate, endDate)
    }

    fun getDateOfTodayWithAndWithoutTime(): Pair<LocalDateTime, LocalDateTime> {
        // Seconds and nanos are cleared so the first value has minute precision. The second value
        // is the same day at 00:00.
        val todayWithTime = LocalDateTime.now().withSecond(0).withNano(0)
        val todayWithoutTime = todayWithTime.resetTime()

        return Pair(todayWithTime, todayWithoutTime)
    }

    fun getStartAndEndDateOfToday(): Pair<LocalDateTime, LocalDateTime> {
        val startDate = LocalDate.now().atStartOfDay()
        val endDate = LocalDateTime.now().atEndOfDay()

        return Pair(startDate, endDate)
    }

    // settings values: 1 = Sunday, 2 = Monday, 3 = Saturday, anything else = system default
    fun getFirstDayOfWeekAsJavaCalendarInt(firstDayOfWeekSettings: Int): Int {
        return when (firstDayOfWeekSettings) {
            1 -> Calendar.SUNDAY
            2 -> Calendar.MONDAY
            3 -> Calendar.SATURDAY
            else -> Calendar.getInstance().firstDayOfWeek
        }
    }

    fun getFirstDayOfWeek(firstDayOfWeekSettings: Int): DayOfWeek {
        return when (firstDayOfWeekSettings) {
            1 -> DayOfWeek.SUNDAY
            2 -> DayOfWeek.MONDAY
            3 -> DayOfWeek.SATURDAY
            else -> {
                getSystemDefaultFirstDayOfWeek()
            }
        }
    }

    private fun getSystemDefaultFirstDayOfWeek() =
        WeekFields.of(Locale.getDefault()).firstDayOfWeek

    fun getStartAndEndDateOfCurrentWeek(
        weekStartDay: Int,
        zoneId: ZoneId = ZoneId.systemDefault()
    ): Pair<LocalDateTime, LocalDateTime> {
        val temporarlFirstDayOfWeek = getFirstDayOfWeek(weekStartDay)

        // previousOrSame keeps today when today already is the first day of the week. For example,
        // on a Wednesday with setting 2 the range runs from Monday 00:00 to Sunday 23:59.
        val weekStart = LocalDate.now(zoneId).with(
            TemporalAdjusters.previousOrSame(
                temporarlFirstDayOfWeek
            )
        ).atStartOfDay()
        val weekEnd = weekStart.plusDays(6).atEndOfDay()

        return Pair(weekStart, weekEnd)
    }

    /**
     * Reads the daylight-saving offset of the default zone at that instant, in milliseconds. The
     * flag is true only when that offset is non-zero.
     */
    fun isDST(date: Long): Pair<Boolean, Int> {
        val cal = Calendar.getInstance()
        cal.time = Date(date)
        val dstOffset = cal[Calendar.DST_OFFSET]

        return if (dstOffset != 0) {
            Pair(true, dstOffset)
        } else {
            Pair(false, 0)
        }
    }

    /**
     * Calculate delay.
     * + date and time given should be between 0 and 23.
     *   For example set 20 for 8 PM.
     * + we set now time with seconds and millis.
     */
    fun calcNewDelay(hourAtNight: Int): Long {
        val now = Calendar.getInstance()
        val then = Calendar.getInstance()
        then[Calendar.HOUR_OF_DAY] = hourAtNight
        then[Calendar.MINUTE] = 0
        then[Calendar.SECOND] = 0
        then[Calendar.MILLISECOND] = 0
        // Adding 24 hours until the target is no longer before now gives its next occurrence. At
        // 21:30 with hourAtNight 20, the target moves to tomorrow at 20:00, a delay of 22.5 hours.
        // If now equals the target exactly, the delay is 0.
        while (then.before(now)) {
            then.add(Calendar.HOUR_OF_DAY, 24)
        }
        return then.timeInMillis - now.timeInMillis
    }

    fun getDaysUntilDue(dueDate: LocalDateTime): Int {
        // Counts calendar days and ignores the time of day. Past dates give negative numbers;
        // yesterday gives -1.
        return ChronoUnit.DAYS.between(LocalDate.now(), dueDate.toLocalDate()).toInt()
    }

    fun getDateOfYesterday(): LocalDateTime {
        val yesterday = LocalDateTime.now().minusDays(1)
        return yesterday.resetTime()
    }
}
