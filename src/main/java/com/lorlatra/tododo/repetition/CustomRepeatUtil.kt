/*
 * Finds the next date of a custom weekly repetition from a start date, a week interval and a JSON
 * selection of weekdays. The selection becomes seven Monday-first flags. The next chosen day later
 * in the same Monday-to-Sunday week wins. Only when there is none does the date jump by the
 * interval in weeks and land on the first chosen day of that week. The time of day is carried over
 * unchanged.
 */
package com.lorlatra.tododo.repetition

import com.lorlatra.tododo.util.jsonconverter.JsonConverter
import java.time.DayOfWeek
import java.time.LocalDateTime

object CustomRepeatUtil {

  /**
   * Indices into the flag array, Monday first, so a later weekday has a larger index and day
   * offsets come from subtraction.
   */
  private const val MONDAY = 0
  private const val TUESDAY = 1
  private const val WEDNESDAY = 2
  private const val THURSDAY = 3
  private const val FRIDAY = 4
  private const val SATURDAY = 5
  private const val SUNDAY = 6

  fun calculateCustomRepeatNextWeekday(
    date: LocalDateTime,
    customRepeatAmount: Int,
    customRepeatDaysSelection: String
  ): LocalDateTime {
    var calculatedDate = date

    val daysSelection = JsonConverter.convertJsonToRepeatDaysSelection(customRepeatDaysSelection)
    val daysSelectionBooleanArray = BooleanArray(7) // one entry for each weekday
    daysSelectionBooleanArray[MONDAY] = false
    daysSelectionBooleanArray[TUESDAY] = false
    daysSelectionBooleanArray[WEDNESDAY] = false
    daysSelectionBooleanArray[THURSDAY] = false
    daysSelectionBooleanArray[FRIDAY] = false
    daysSelectionBooleanArray[SATURDAY] = false
    daysSelectionBooleanArray[SUNDAY] = false
    if (daysSelection.monday) {
      daysSelectionBooleanArray[MONDAY] = true
    }
    if (daysSelection.tuesday) {
      daysSelectionBooleanArray[TUESDAY] = true
    }
    if (daysSelection.wednesday) {
      daysSelectionBooleanArray[WEDNESDAY] = true
    }
    if (daysSelection.thursday) {
      daysSelectionBooleanArray[THURSDAY] = true
    }
    if (daysSelection.friday) {
      daysSelectionBooleanArray[FRIDAY] = true
    }
    if (daysSelection.saturday) {
      daysSelectionBooleanArray[SATURDAY] = true
    }
    if (daysSelection.sunday) {
      daysSelectionBooleanArray[SUNDAY] = true
    }

    val daysOffset: Int
    // The search starts one day after the current weekday, so the date itself never counts as its
    // own next occurrence; Sunday has no later day in the week and always goes to the next week.
    val startIdx = when (date.dayOfWeek) {
      DayOfWeek.MONDAY -> {
        daysOffset = checkDaysSelection(TUESDAY, daysSelectionBooleanArray)
        MONDAY
      }
      DayOfWeek.TUESDAY -> {
        daysOffset = checkDaysSelection(WEDNESDAY, daysSelectionBooleanArray)
        TUESDAY
      }
      DayOfWeek.WEDNESDAY -> {
        daysOffset = checkDaysSelection(THURSDAY, daysSelectionBooleanArray)
        WEDNESDAY
      }
      DayOfWeek.THURSDAY -> {
        daysOffset = checkDaysSelection(FRIDAY, daysSelectionBooleanArray)
        THURSDAY
      }
      DayOfWeek.FRIDAY -> {
        daysOffset = checkDaysSelection(SATURDAY, daysSelectionBooleanArray)
        FRIDAY
      }
      DayOfWeek.SATURDAY -> {
        daysOffset = checkDaysSelection(SUNDAY, daysSelectionBooleanArray)
        SATURDAY
      }
      DayOfWeek.SUNDAY -> {
        daysOffset = -1 
        SUNDAY
      }
      else -> {
        daysOffset = -1
        0
      }
    }

    // Example: a Wednesday (2) with Monday and Friday chosen finds index 4, so two days are added
    // and the result is that Friday.
    if (daysOffset != -1) {
      // in the current week
      calculatedDate = calculatedDate.plusDays(daysOffset - startIdx.toLong())
    } else {
      // in the next week
      // the recurrence takes place either
      // 1) on the first selected weekday 
      // 2) the first selected weekday in a week after "customRepeatAmount" weeks
      calculatedDate = calculatedDate.plusWeeks(customRepeatAmount.toLong())
      // Adding whole weeks keeps the weekday, so this difference moves back to the first chosen
      // day: a Friday (4) with Monday chosen and an amount of 2 becomes the Friday two weeks later
      // minus four days, a Monday.
      val diffUntilSelectedDay = checkDaysSelection(MONDAY, daysSelectionBooleanArray) - startIdx
      if (diffUntilSelectedDay != 0) {
        calculatedDate = calculatedDate.plusDays(diffUntilSelectedDay.toLong())
      }
    }

    return calculatedDate
  }

  /**
   * Returns the first chosen index from startIdx through Sunday, or -1 when none in that range is
   * set.
   */
  private fun checkDaysSelection(
    startIdx: Int,
    daysSelection: BooleanArray
  ): Int {
    for (i in startIdx..6) {
      if (daysSelection[i]) {
        return i
      }
    }
    return -1
  }
  
}
