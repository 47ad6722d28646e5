package com.lorlatra.tododo.util

import com.lorlatra.tododo.R

/**
 * Provides all icons for list icon selection. Wherever a list icon is needed, this object
 * has to be used to ensure consistency.
 */
object ListIconProvider {

    /**
     * Same icon as id 0 in allListIcons. It is the fallback for unknown ids, so keep the two in
     * step.
     */
    val ICON_DEFAULT = ListIcon(id = 0, resId = R.drawable.ic_list)

    /**
     * Ids are looked up by value, not by position, and must stay unique: firstOrNull means a
     * duplicate id would always resolve to its first entry. An id that stored data already uses
     * should keep its drawable, or that data shows a different icon.
     */
    val allListIcons = listOf(
        ListIcon(id = 0, resId = R.drawable.ic_list),
        ListIcon(id = 1, resId = R.drawable.ic_list_grocery),
        ListIcon(id = 2, resId = R.drawable.ic_list_shopping),
        ListIcon(id = 3, resId = R.drawable.ic_list_home),
        ListIcon(id = 4, resId = R.drawable.ic_list_car),
        ListIcon(id = 5, resId = R.drawable.ic_list_child),
        ListIcon(id = 6, resId = R.drawable.ic_list_medication),
        ListIcon(id = 7, resId = R.drawable.ic_list_pill),
        ListIcon(id = 8, resId = R.drawable.ic_list_stethoscope),
        ListIcon(id = 9, resId = R.drawable.ic_list_work),
        ListIcon(id = 10, resId = R.drawable.ic_list_computer),
        ListIcon(id = 11, resId = R.drawable.ic_list_factory),
        ListIcon(id = 12, resId = R.drawable.ic_list_construction),
        ListIcon(id = 13, resId = R.drawable.ic_list_luggage),
        ListIcon(id = 14, resId = R.drawable.ic_list_plane),
        ListIcon(id = 15, resId = R.drawable.ic_list_beach),
        ListIcon(id = 16, resId = R.drawable.ic_list_explore),
        ListIcon(id = 17, resId = R.drawable.ic_list_sports),
        ListIcon(id = 18, resId = R.drawable.ic_list_movies),
        ListIcon(id = 19, resId = R.drawable.ic_list_book),
        ListIcon(id = 20, resId = R.drawable.ic_list_music),
        ListIcon(id = 21, resId = R.drawable.ic_list_dining),
        ListIcon(id = 22, resId = R.drawable.ic_list_fastfood),
        ListIcon(id = 23, resId = R.drawable.ic_list_cake),
        ListIcon(id = 24, resId = R.drawable.ic_list_celebration),
        ListIcon(id = 25, resId = R.drawable.ic_list_heart),
        ListIcon(id = 26, resId = R.drawable.ic_list_money),
        ListIcon(id = 27, resId = R.drawable.ic_list_lightbulb),
        ListIcon(id = 28, resId = R.drawable.ic_list_pets),
        ListIcon(id = 29, resId = R.drawable.ic_list_important)
    )

    /**
     * Returns the resource id of a list icon (resource) by given icon id
     *
     * @param iconId Id of the list icon (can be retrieved from the database)
     *
     * @return Resid of the list icon
     */
    fun getResIdOfIconId(iconId: Int): Int =
        allListIcons.firstOrNull { it.id == iconId }?.resId ?: R.drawable.ic_list

    /**
     * Returns a list icon by given icon id
     *
     * @param iconId Id of the list icon (can be retrieved from the database)
     *
     * @return List icon matching by its icon id
     */
    fun getListIconByIconId(iconId: Int): ListIcon =
        allListIcons.firstOrNull { it.id == iconId } ?: ICON_DEFAULT
}
