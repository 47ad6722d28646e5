/*
 * Stores Widget rows in widget_table through a RoomDatabase, implementing WidgetDao with
 * suspend-style methods that take a Continuation. Each write runs through CoroutinesRoom.execute
 * inside its own transaction. Inserts, deletes and updates use entity adapters built once in the
 * constructor, and deletion by appWidgetId uses a shared reusable statement. Reads bind one id
 * into a pooled RoomSQLiteQuery and map cursor columns by name into Widget objects. The query is
 * released in a finally block. The boolean showListNameInOverview is written as 1 or 0 and read
 * back as true for any nonzero value.
 */
package com.lorlatra.tododo.data.dao;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.lorlatra.tododo.data.entity.Widget;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

@SuppressWarnings({"unchecked", "deprecation"})
public final class WidgetDao_Impl implements WidgetDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<Widget> __insertionAdapterOfWidget;

  private final EntityDeletionOrUpdateAdapter<Widget> __deletionAdapterOfWidget;

  private final EntityDeletionOrUpdateAdapter<Widget> __updateAdapterOfWidget;

  private final SharedSQLiteStatement __preparedStmtOfDeleteWidgetByWidgetId;

  // Builds all write adapters and the shared delete statement up front, all bound to the same
  // database, so each later call only binds values and executes.
  public WidgetDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfWidget = new EntityInsertionAdapter<Widget>(__db) {
      @Override
      protected String createQuery() {
        // The sixth parameter goes through nullif, so a Widget with id 0 writes NULL into id,
        // while id 7 is written as 7. OR REPLACE makes a key conflict replace the existing row
        // instead of failing.
        return "INSERT OR REPLACE INTO `widget_table` (`appWidgetId`,`listId`,`backgroundColor`,`transparency`,`showListNameInOverview`,`id`) VALUES (?,?,?,?,?,nullif(?, 0))";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, Widget value) {
        stmt.bindLong(1, value.getAppWidgetId());
        stmt.bindLong(2, value.getListId());
        stmt.bindLong(3, value.getBackgroundColor());
        stmt.bindLong(4, value.getTransparency());
        final int _tmp;
        // SQLite has no boolean column binding here, so true is stored as 1 and false as 0; the
        // readers below invert this.
        _tmp = value.getShowListNameInOverview() ? 1 : 0;
        stmt.bindLong(5, _tmp);
        // Bound last so it lands in the nullif(?, 0) slot of the insert query.
        stmt.bindLong(6, value.getId());
      }
    };
    this.__deletionAdapterOfWidget = new EntityDeletionOrUpdateAdapter<Widget>(__db) {
      @Override
      protected String createQuery() {
        // Matches on id alone, so the other fields of the passed Widget have no effect on which
        // row is removed.
        return "DELETE FROM `widget_table` WHERE `id` = ?";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, Widget value) {
        stmt.bindLong(1, value.getId());
      }
    };
    this.__updateAdapterOfWidget = new EntityDeletionOrUpdateAdapter<Widget>(__db) {
      @Override
      protected String createQuery() {
        // OR ABORT makes a constraint conflict abort this statement. A Widget whose id matches no
        // row changes nothing and raises no error.
        return "UPDATE OR ABORT `widget_table` SET `appWidgetId` = ?,`listId` = ?,`backgroundColor` = ?,`transparency` = ?,`showListNameInOverview` = ?,`id` = ? WHERE `id` = ?";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, Widget value) {
        stmt.bindLong(1, value.getAppWidgetId());
        stmt.bindLong(2, value.getListId());
        stmt.bindLong(3, value.getBackgroundColor());
        stmt.bindLong(4, value.getTransparency());
        final int _tmp;
        _tmp = value.getShowListNameInOverview() ? 1 : 0;
        stmt.bindLong(5, _tmp);
        stmt.bindLong(6, value.getId());
        // Parameter 7 fills the WHERE clause with the same id as parameter 6, so the row keeps its
        // id and only the other columns change.
        stmt.bindLong(7, value.getId());
      }
    };
    this.__preparedStmtOfDeleteWidgetByWidgetId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Removes every row with this appWidgetId, whether that is none, one or several, unlike
        // delete, which targets a single id.
        final String _query = "DELETE FROM widget_table WHERE appWidgetId = ?";
        return _query;
      }
    };
  }

  @Override
  public Object insert(final Widget widget, final Continuation<? super Unit> continuation) {
    // The true flag asks Room to run the callable as a transaction-bound write. The caller
    // suspends until it finishes and receives Unit.
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          __insertionAdapterOfWidget.insert(widget);
          // Marking success before endTransaction commits the insert. If insert throws, this line
          // is skipped and endTransaction in the finally rolls the change back.
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  @Override
  public Object delete(final Widget widget, final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          __deletionAdapterOfWidget.handle(widget);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  @Override
  public Object update(final Widget widget, final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          __updateAdapterOfWidget.handle(widget);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  @Override
  public Object deleteWidgetByWidgetId(final int appWidgetId,
      final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // The shared statement is acquired and bound outside the transaction. The outer finally
        // releases it even when the delete throws, so a later call can acquire it again.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteWidgetByWidgetId.acquire();
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, appWidgetId);
        try {
          __db.beginTransaction();
          try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            __db.endTransaction();
          }
        } finally {
          __preparedStmtOfDeleteWidgetByWidgetId.release(_stmt);
        }
      }
    }, continuation);
  }

  @Override
  public Object getAppWidgetByWidgetId(final int appWidgetId,
      final Continuation<? super Widget> continuation) {
    final String _sql = "SELECT * FROM widget_table WHERE appWidgetId = ?";
    // Each call acquires its own pooled query sized for one argument. It is bound before the
    // callable runs and released only after the cursor is read.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, appWidgetId);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    // The false flag means this read is not wrapped in a transaction.
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<Widget>() {
      @Override
      public Widget call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Columns are looked up by name, so SELECT * column order does not matter; a missing
          // column throws instead of reading the wrong index.
          final int _cursorIndexOfAppWidgetId = CursorUtil.getColumnIndexOrThrow(_cursor, "appWidgetId");
          final int _cursorIndexOfListId = CursorUtil.getColumnIndexOrThrow(_cursor, "listId");
          final int _cursorIndexOfBackgroundColor = CursorUtil.getColumnIndexOrThrow(_cursor, "backgroundColor");
          final int _cursorIndexOfTransparency = CursorUtil.getColumnIndexOrThrow(_cursor, "transparency");
          final int _cursorIndexOfShowListNameInOverview = CursorUtil.getColumnIndexOrThrow(_cursor, "showListNameInOverview");
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final Widget _result;
          // Only the first row is mapped. If several rows share this appWidgetId, the rest are
          // ignored, and no row at all yields a null Widget.
          if(_cursor.moveToFirst()) {
            final int _tmpAppWidgetId;
            _tmpAppWidgetId = _cursor.getInt(_cursorIndexOfAppWidgetId);
            final int _tmpListId;
            _tmpListId = _cursor.getInt(_cursorIndexOfListId);
            final int _tmpBackgroundColor;
            _tmpBackgroundColor = _cursor.getInt(_cursorIndexOfBackgroundColor);
            final int _tmpTransparency;
            _tmpTransparency = _cursor.getInt(_cursorIndexOfTransparency);
            final boolean _tmpShowListNameInOverview;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfShowListNameInOverview);
            // Any nonzero stored value counts as true, so 1 and even 2 both give true, and only 0
            // gives false.
            _tmpShowListNameInOverview = _tmp != 0;
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            _result = new Widget(_tmpAppWidgetId,_tmpListId,_tmpBackgroundColor,_tmpTransparency,_tmpShowListNameInOverview,_tmpId);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          // Closing the cursor and then releasing the query in the finally returns the query to
          // the pool even if mapping throws.
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  @Override
  public Object getAllAppWidgetsByListId(final int toDoListId,
      final Continuation<? super List<Widget>> continuation) {
    final String _sql = "SELECT * FROM widget_table WHERE listId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, toDoListId);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<Widget>>() {
      @Override
      public List<Widget> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfAppWidgetId = CursorUtil.getColumnIndexOrThrow(_cursor, "appWidgetId");
          final int _cursorIndexOfListId = CursorUtil.getColumnIndexOrThrow(_cursor, "listId");
          final int _cursorIndexOfBackgroundColor = CursorUtil.getColumnIndexOrThrow(_cursor, "backgroundColor");
          final int _cursorIndexOfTransparency = CursorUtil.getColumnIndexOrThrow(_cursor, "transparency");
          final int _cursorIndexOfShowListNameInOverview = CursorUtil.getColumnIndexOrThrow(_cursor, "showListNameInOverview");
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          // The list is presized to the cursor's row count. No matching rows gives an empty list,
          // not null.
          final List<Widget> _result = new ArrayList<Widget>(_cursor.getCount());
          // moveToNext starts before the first row, so the first call lands on row one and the
          // loop visits every row once.
          while(_cursor.moveToNext()) {
            final Widget _item;
            final int _tmpAppWidgetId;
            _tmpAppWidgetId = _cursor.getInt(_cursorIndexOfAppWidgetId);
            final int _tmpListId;
            _tmpListId = _cursor.getInt(_cursorIndexOfListId);
            final int _tmpBackgroundColor;
            _tmpBackgroundColor = _cursor.getInt(_cursorIndexOfBackgroundColor);
            final int _tmpTransparency;
            _tmpTransparency = _cursor.getInt(_cursorIndexOfTransparency);
            final boolean _tmpShowListNameInOverview;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfShowListNameInOverview);
            _tmpShowListNameInOverview = _tmp != 0;
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            _item = new Widget(_tmpAppWidgetId,_tmpListId,_tmpBackgroundColor,_tmpTransparency,_tmpShowListNameInOverview,_tmpId);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  // Returns an empty list because every Widget column is read and written with plain int or long
  // calls, without type converters.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
