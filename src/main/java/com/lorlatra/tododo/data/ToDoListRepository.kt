package com.lorlatra.tododo.data

import android.content.Context
import com.lorlatra.tododo.data.dao.ToDoListDao
import com.lorlatra.tododo.data.database.TaskDatabase
import com.lorlatra.tododo.data.entity.ToDoList
import kotlinx.coroutines.flow.Flow

class ToDoListRepository(applicationContext: Context) {

    private var toDoListDao: ToDoListDao = TaskDatabase.createInstance(applicationContext).toDoListDao()

    suspend fun insertToDoList(toDoList: ToDoList) {
        toDoListDao.insert(toDoList)
    }

    suspend fun deleteToDoList(toDoList: ToDoList) {
        toDoListDao.delete(toDoList)
    }

    suspend fun updateToDoList(toDoList: ToDoList) {
        toDoListDao.update(toDoList)
    }

    fun getAllToDoLists(): Flow<List<ToDoList>> {
        return toDoListDao.getAllToDoLists()
    }

    fun getToDoListWithMaxOrderId(): Flow<List<ToDoList>> {
        return toDoListDao.getToDoListWithMaxOrderId()
    }

    fun getToDoListWithMaxMenuItemId(): Flow<List<ToDoList>> {
        return toDoListDao.getToDoListWithMaxMenuItemId()
    }

    suspend fun getToDoListWithMaxMenuItemIdAsList(): MutableList<ToDoList> {
        return toDoListDao.getToDoListWithMaxMenuItemIdAsList()
    }

    suspend fun getToDoListWithMaxOrderIdAsList(): MutableList<ToDoList> {
        return toDoListDao.getToDoListWithMaxOrderIdAsList()
    }

    fun getCurrentToDoListById(currentListId: Int): Flow<ToDoList?> {
        return toDoListDao.getCurrentToDoListById(currentListId)
    }

    suspend fun getSingleToDoListById(listId: Int): ToDoList? {
        // The repository name differs from the DAO's getToDoListById, but the call is the same
        // one-shot lookup returning a nullable list.
        return toDoListDao.getToDoListById(listId)
    }

    suspend fun deleteListbyId(currentListId: Int) {
        toDoListDao.deleteListById(currentListId)
    }

    suspend fun getAllToDoListsAsList(): MutableList<ToDoList> {
        return toDoListDao.getAllToDoListsAsList()
    }

    suspend fun getAllToDoListsAsListByOrderId(): List<ToDoList> {
        // Returns a read-only List, unlike the MutableList of getAllToDoListsAsList, taken from
        // the DAO's order-id query.
        return toDoListDao.getAllToDoListsAsListByOrderId()
    }

    /**
     * Returns all ToDo-Lists, including filters.
     */
    suspend fun getAllToDoListsInclusiveFiltersAsList(): MutableList<ToDoList> {
        return toDoListDao.getAllToDoListsInclusiveFiltersAsList()
    }

}
