/*
 * Computes the next occurrence of a repeating date from a numeric repetition mode. addDate moves a
 * date forward by one step of the chosen mode. calculateNewDateInFuture applies that step again
 * and again, feeding each result back in, until the date is no longer before a reference moment.
 */
package com.lorlatra.tododo.repetition

import java.time.DayOfWeek
import java.time.LocalDateTime

object RepeatUtil {

    /**
     * Returns the date moved forward by one step. The custom parameters are read only in mode 8,
     * where customRepeatCategory picks days, a weekday selection, months or years, each scaled by
     * customRepeatAmount.
     */
    private fun addDate(
        repetitionMode: Int,
        date: LocalDateTime,
        customRepeatCategory: Int = 0,
        customRepeatAmount: Int = 1,
        customRepeatDaysSelection: String = ""
    ): LocalDateTime {
        var repeatModeTransformedDate = date
        when (repetitionMode) {
            1 -> {
                repeatModeTransformedDate = repeatModeTransformedDate.plusDays(1)
            }
            2 -> {
                repeatModeTransformedDate = repeatModeTransformedDate.plusDays(7)
            }
            3 -> {
                // plusMonths clamps to the last valid day, so a date on the 31st can become the
                // 30th or earlier, and later loop steps continue from that clamped day.
                repeatModeTransformedDate = repeatModeTransformedDate.plusMonths(1)
            }
            4 -> {
                repeatModeTransformedDate = repeatModeTransformedDate.plusYears(1)
            }
            5 -> {
                // Steps to the next Monday-to-Friday day: Friday plus 3 and Saturday plus 2 both
                // land on Monday, and any other day gets plus 1.
                when (repeatModeTransformedDate.dayOfWeek) {
                    DayOfWeek.FRIDAY -> repeatModeTransformedDate = repeatModeTransformedDate.plusDays(3)
                    DayOfWeek.SATURDAY -> repeatModeTransformedDate = repeatModeTransformedDate.plusDays(2)
                    else -> repeatModeTransformedDate = repeatModeTransformedDate.plusDays(1)
                }
            }
            6 -> {
                repeatModeTransformedDate = repeatModeTransformedDate.plusDays(2)
            }
            7 -> {
                repeatModeTransformedDate = repeatModeTransformedDate.plusDays(14)
            }
            8 -> {
                when (customRepeatCategory) {
                    0 -> {
                        repeatModeTransformedDate =
                            repeatModeTransformedDate.plusDays(customRepeatAmount.toLong())
                    }
                    1 -> {
                        repeatModeTransformedDate =
                            CustomRepeatUtil.calculateCustomRepeatNextWeekday(
                                repeatModeTransformedDate,
                                customRepeatAmount,
                                customRepeatDaysSelection
                            )
                    }
                    2 -> {
                        repeatModeTransformedDate =
                            repeatModeTransformedDate.plusMonths(customRepeatAmount.toLong())
                    }
                    3 -> {
                        repeatModeTransformedDate =
                            repeatModeTransformedDate.plusYears(customRepeatAmount.toLong())
                    }
                }
            }
        }
        return repeatModeTransformedDate
    }

    fun calculateNewDateInFuture(
        repetitionMode: Int,
        date: LocalDateTime,
        customRepeatCategory: Int = 0,
        customRepeatAmount: Int = 1,
        customRepeatDaysSelection: String = "",
        dateToday: LocalDateTime
    ): LocalDateTime {
        var nextDate = date
        // The do-while always takes at least one step, so a date already in the future still
        // advances once. The loop stops as soon as the result equals or passes dateToday. Example:
        // weekly mode from day 1 with dateToday on day 20 gives 8, 15, 22 and returns day 22.
        do {
            // calculate date until it's in the future
            nextDate =
                addDate(
                    repetitionMode,
                    nextDate,
                    customRepeatCategory,
                    customRepeatAmount,
                    customRepeatDaysSelection
                )
        } while (nextDate.isBefore(dateToday))
        return nextDate
    }

}
