/*
 * Pins down the next date that RepeatUtil.calculateNewDateInFuture gives for each repetition mode,
 * starting from a fixed Wednesday at 9:30. It also checks that every result keeps the time of day.
 */
package com.lorlatra.tododo.repetition

import com.lorlatra.tododo.ui.addedittask.model.RepeatDaysSelection
import com.lorlatra.tododo.util.jsonconverter.JsonConverter
import org.junit.Assert.assertEquals
import org.junit.Test
import java.time.LocalDateTime

class RepeatUtilTest {
    // A Wednesday.
    private val date = LocalDateTime.of(2025, 1, 15, 9, 30)

    /**
     * Passes from both as the start and as today, so the result is the first date after the start.
     * category, amount and days are used by the custom-mode test.
     */
    private fun next(mode: Int, from: LocalDateTime = date, category: Int = 0, amount: Int = 1, days: String = "") =
        RepeatUtil.calculateNewDateInFuture(mode, from, category, amount, days, from)

    @Test
    fun fixedModesStepOncePeriodAndKeepTheTime() {
        // Modes 1 to 4 add a day, a week, a month and a year; modes 6 and 7 add two days and two
        // weeks.
        assertEquals(LocalDateTime.of(2025, 1, 16, 9, 30), next(1))
        assertEquals(LocalDateTime.of(2025, 1, 22, 9, 30), next(2))
        assertEquals(LocalDateTime.of(2025, 2, 15, 9, 30), next(3))
        assertEquals(LocalDateTime.of(2026, 1, 15, 9, 30), next(4))
        assertEquals(LocalDateTime.of(2025, 1, 17, 9, 30), next(6))
        assertEquals(LocalDateTime.of(2025, 1, 29, 9, 30), next(7))
    }

    @Test
    fun weekdaysSkipTheWeekend() {
        val friday = LocalDateTime.of(2025, 1, 17, 8, 0)
        // Mode 5 goes from Friday and from Saturday to the next Monday, and from the Wednesday to
        // Thursday.
        assertEquals(LocalDateTime.of(2025, 1, 20, 8, 0), next(5, friday))
        assertEquals(LocalDateTime.of(2025, 1, 20, 8, 0), next(5, friday.plusDays(1)))
        assertEquals(LocalDateTime.of(2025, 1, 16, 9, 30), next(5))
    }

    @Test
    fun pastDatesMoveUntilTheyReachToday() {
        val today = LocalDateTime.of(2025, 1, 20, 0, 0)
        // With today set to the following Monday, weekly repetition lands on the next Wednesday
        // and daily repetition on today itself, both at the original time.
        assertEquals(LocalDateTime.of(2025, 1, 22, 9, 30), RepeatUtil.calculateNewDateInFuture(2, date, dateToday = today))
        assertEquals(LocalDateTime.of(2025, 1, 20, 9, 30), RepeatUtil.calculateNewDateInFuture(1, date, dateToday = today))
    }

    @Test
    fun customRepetitionByDaysWeeksMonthsAndYears() {
        val fridayAndMonday = JsonConverter.convertRepeatDaysSelectionToJson(RepeatDaysSelection(monday = true, friday = true))
        // Category 0 with amount 3 adds three days; categories 2 and 3 below add months and years
        // in the same way.
        assertEquals(LocalDateTime.of(2025, 1, 18, 9, 30), next(8, category = 0, amount = 3))
        // Later in the same week first, then the first selected day after the given number of weeks.
        assertEquals(LocalDateTime.of(2025, 1, 17, 9, 30), next(8, category = 1, amount = 2, days = fridayAndMonday))
        assertEquals(LocalDateTime.of(2025, 1, 27, 9, 30),
            next(8, LocalDateTime.of(2025, 1, 17, 9, 30), category = 1, amount = 2, days = fridayAndMonday))
        assertEquals(LocalDateTime.of(2025, 3, 15, 9, 30), next(8, category = 2, amount = 2))
        assertEquals(LocalDateTime.of(2028, 1, 15, 9, 30), next(8, category = 3, amount = 3))
    }
}
