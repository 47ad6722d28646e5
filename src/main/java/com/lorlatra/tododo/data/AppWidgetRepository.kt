/*
 * Gives callers suspend access to stored Widget rows, each call forwarding to a WidgetDao taken
 * from TaskDatabase when the repository is built. Rows can be added, changed or removed as
 * objects, looked up by app widget id, gathered by to-do list id, or deleted by app widget id
 * alone.
 */
package com.lorlatra.tododo.data

import android.content.Context
import com.lorlatra.tododo.data.dao.WidgetDao
import com.lorlatra.tododo.data.database.TaskDatabase
import com.lorlatra.tododo.data.entity.Widget

class AppWidgetRepository(applicationContext: Context) {

    private var widgetDao: WidgetDao = TaskDatabase.createInstance(applicationContext).widgetDao()

    suspend fun insertWidget(widget: Widget) {
        widgetDao.insert(widget)
    }

    suspend fun deleteWidget(widget: Widget) {
        widgetDao.delete(widget)
    }

    suspend fun updateWidget(widget: Widget) {
        widgetDao.update(widget)
    }

    suspend fun getAppWidgetByWidgetId(appWidgetId: Int): Widget? {
        return widgetDao.getAppWidgetByWidgetId(appWidgetId)
    }

    suspend fun getAllAppWidgetsByListId(toDoListId: Int): MutableList<Widget> {
        return widgetDao.getAllAppWidgetsByListId(toDoListId)
    }

    suspend fun deleteWidgetByWidgetId(appWidgetId: Int) {
        widgetDao.deleteWidgetByWidgetId(appWidgetId)
    }

}
