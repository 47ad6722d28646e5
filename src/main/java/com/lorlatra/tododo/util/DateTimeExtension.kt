/*
 * Extension functions convert LocalDateTime values to and from epoch milliseconds, snap them to
 * the start or end of a day, and render them as user-facing text. The text functions read the
 * device's 12/24-hour setting and the app's string resources through a Context.
 * getFormattedDateWithTime joins the output of getFormattedDateWithoutTime and getFormattedTime.
 * The day checks and the relative labels compare against LocalDate.now() in the system default
 * zone, so their answers change when the clock passes midnight.
 */
package com.lorlatra.tododo.util

import android.content.Context
import android.text.format.DateFormat
import com.lorlatra.tododo.R
import java.time.DayOfWeek
import java.time.Instant
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.Month
import java.time.ZoneId
import java.time.chrono.IsoChronology
import java.time.format.DateTimeFormatter
import java.time.format.DateTimeFormatterBuilder
import java.time.format.FormatStyle
import java.time.temporal.TemporalAccessor
import java.util.Locale

/**
 * Reads the wall-clock value as a time in zoneId. toLocalDateTime below reverses it when given the
 * same zone, so mixing zones shifts the result by the difference between their offsets.
 */
fun LocalDateTime.toEpochMillis(zoneId: ZoneId = ZoneId.systemDefault()) =
    this.atZone(zoneId).toInstant().toEpochMilli()

/**
 * Drops the time of day and keeps the date at 00:00. The isToday family relies on this to compare
 * whole days.
 */
fun LocalDateTime.resetTime(): LocalDateTime {
    return this.toLocalDate().atStartOfDay()
}

fun Long.toLocalDateTime(zoneId: ZoneId = ZoneId.systemDefault()): LocalDateTime {
    return Instant.ofEpochMilli(this).atZone(zoneId).toLocalDateTime()
}

fun LocalDateTime.getFormattedTime(context: Context): String {
    // Follows the device's 12/24-hour setting. In 12-hour mode the hour is zero-padded, so 9 PM
    // prints as 09:00 followed by the default locale's AM/PM marker.
    val formatter = if (DateFormat.is24HourFormat(context)) {
        DateTimeFormatter.ofPattern("HH:mm")
    } else {
        DateTimeFormatter.ofPattern("hh:mm a")
    }
    return this.format(formatter)
}

fun LocalDateTime.getFormattedDateWithoutTime(context: Context): String {
    // From here on only the calendar date matters, so the time of day never changes the label.
    val time = this.toLocalDate() // ok I drop the time here

    // helper variables
    val now = LocalDate.now()
    val year = now.year
    val yearGiven = time.year
    val monthGiven = time.month
    var monthAsString = ""
    val dayOfWeekGiven = time.dayOfWeek
    var dayOfWeekAsString = ""
    // The year suffix appears only for dates outside the current year: a comma, a space and then
    // the year.
    val yearAsString = if (year != yearGiven) ", $yearGiven" else ""

    // check today, tomorrow and yesterday
    if (time == now) {
        return context.getString(R.string.date_today_string)
    } else if (time == now.plusDays(1)) {
        return context.getString(R.string.date_tomorrow_string)
    } else if (time == now.minusDays(1)) {
        return context.getString(R.string.date_yesterday_string)
    } else { // other days
        // Month as String
        when (monthGiven) {
            Month.JANUARY -> {
                monthAsString = context.getString(R.string.month_jan_string)
            }

            Month.FEBRUARY -> {
                monthAsString = context.getString(R.string.month_feb_string)
            }

            Month.MARCH -> {
                monthAsString = context.getString(R.string.month_mar_string)
            }

            Month.APRIL -> {
                monthAsString = context.getString(R.string.month_apr_string)
            }

            Month.MAY -> {
                monthAsString = context.getString(R.string.month_mai_string)
            }

            Month.JUNE -> {
                monthAsString = context.getString(R.string.month_jun_string)
            }

            Month.JULY -> {
                monthAsString = context.getString(R.string.month_jul_string)
            }

            Month.AUGUST -> {
                monthAsString = context.getString(R.string.month_aug_string)
            }

            Month.SEPTEMBER -> {
                monthAsString = context.getString(R.string.month_sep_string)
            }

            Month.OCTOBER -> {
                monthAsString = context.getString(R.string.month_oct_string)
            }

            Month.NOVEMBER -> {
                monthAsString = context.getString(R.string.month_nov_string)
            }

            Month.DECEMBER -> {
                monthAsString = context.getString(R.string.month_dec_string)
            }

            else -> {}
        }

        // Day of Week as String
        when (dayOfWeekGiven) {
            DayOfWeek.MONDAY -> {
                dayOfWeekAsString = context.getString(R.string.day_monday_string)
            }

            DayOfWeek.TUESDAY -> {
                dayOfWeekAsString = context.getString(R.string.day_tuesday_string)
            }

            DayOfWeek.WEDNESDAY -> {
                dayOfWeekAsString = context.getString(R.string.day_wednesday_string)
            }

            DayOfWeek.THURSDAY -> {
                dayOfWeekAsString = context.getString(R.string.day_thursday_string)
            }

            DayOfWeek.FRIDAY -> {
                dayOfWeekAsString = context.getString(R.string.day_friday_string)
            }

            DayOfWeek.SATURDAY -> {
                dayOfWeekAsString = context.getString(R.string.day_saturday_string)
            }

            DayOfWeek.SUNDAY -> {
                dayOfWeekAsString = context.getString(R.string.day_sunday_string)
            }

            else -> {}
        }

        // The layout is picked by country, not by language. US and CA put the month before the
        // day. DE writes the day with a trailing dot before the month. Every other country puts
        // the day before the month. The day is printed unpadded, e.g. 2 rather than 02.
        when (Locale.getDefault().country) {
            "US" -> {
                // MMMM dd - december 12
                // EEEE, MMMM dd - sunday, march 2
                return "$dayOfWeekAsString, $monthAsString ${time.dayOfMonth}$yearAsString"
            }

            "CA" -> {
                // MMMM dd - december 12
                // EEEE, MMMM dd - sunday, march 2
                return "$dayOfWeekAsString, $monthAsString ${time.dayOfMonth}$yearAsString"
            }

            "DE" -> {
                // dd. MMMM - 12. dezember
                // EEEE, dd. MMMM - sonntag, 2. märz
                return "$dayOfWeekAsString, ${time.dayOfMonth}. ${monthAsString}$yearAsString"
            }

            else -> {
                // dd MMMM - 02 december
                // EEEE, dd MMMM - sunday, 02 march
                return "$dayOfWeekAsString, ${time.dayOfMonth} ${monthAsString}$yearAsString"
            }
        }
    }
}

fun LocalDateTime.getFormattedDateWithTime(context: Context): String {
    // One space separates the date part from the time part, so for the current date this gives the
    // today label followed by the time.
    return "${getFormattedDateWithoutTime(context)} ${getFormattedTime(context)}"
}

fun LocalDateTime.setHourAndMinute(hour: Int, minute: Int): LocalDateTime {
    return this.withHour(hour).withMinute(minute).withSecond(0).withNano(0)
}

fun LocalDateTime.atEndOfDay(): LocalDateTime {
    // Keeps the date and sets the time to 23:59, with seconds and nanos cleared.
    return this.withHour(23).withMinute(59).withSecond(0).withNano(0)
}

fun LocalDate.atEndOfDay(): LocalDateTime {
    return this.atStartOfDay().withHour(23).withMinute(59).withSecond(0).withNano(0)
}

/**
 * Maps Monday to 0 through Sunday to 6, which is one less than DayOfWeek.value.
 */
fun LocalDateTime.getDayOfWeekAsInt(): Int {
    val day = this.dayOfWeek
    when (day) {
        DayOfWeek.MONDAY -> return 0
        DayOfWeek.TUESDAY -> return 1
        DayOfWeek.WEDNESDAY -> return 2
        DayOfWeek.THURSDAY -> return 3
        DayOfWeek.FRIDAY -> return 4
        DayOfWeek.SATURDAY -> return 5
        DayOfWeek.SUNDAY -> return 6
        else -> {
            return -1
        }
    }
}

/**
 * This function and the three below compare midnight of this value with midnight of today plus 0
 * to 3 days, so any time on the matching date returns true.
 */
fun LocalDateTime.isToday(): Boolean {
    return this.resetTime() == LocalDate.now().atStartOfDay()
}

fun LocalDateTime.isTomorrow(): Boolean {
    return this.resetTime() == LocalDate.now().atStartOfDay().plusDays(1)
}

fun LocalDateTime.isDayAfterTomorrow(): Boolean {
    return this.resetTime() == LocalDate.now().atStartOfDay().plusDays(2)
}

fun LocalDateTime.isInThreeDays(): Boolean {
    return this.resetTime() == LocalDate.now().atStartOfDay().plusDays(3)
}

/**
 * Uses the locale's short date pattern, with the short time added only when shortDate is true. A
 * 24-hour device setting turns, for example, "h:mm a" into "H:mm".
 */
fun Context.formatDateTime(dateTime: TemporalAccessor, shortDate: Boolean): String {
    var pattern = DateTimeFormatterBuilder.getLocalizedDateTimePattern(
        FormatStyle.SHORT,
        if (shortDate) FormatStyle.SHORT else null,
        IsoChronology.INSTANCE,
        Locale.getDefault()
    )
    if (DateFormat.is24HourFormat(this)) {
        pattern = pattern.replace("h", "H")
            .replace("a", "")
            .trim()
    }
    // The accessor must supply every field the pattern names. With shortDate true, a date-only
    // value such as LocalDate has no hour field, and formatting throws.
    val format = DateTimeFormatter.ofPattern(pattern)
    return format.format(dateTime)
}
