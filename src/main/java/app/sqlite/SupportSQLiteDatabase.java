/*
 * Declares the database operations that callers rely on. These cover transactions, raw and bound
 * SQL execution, Cursor queries with optional cancellation, statement compilation, and inspection
 * of attachments, path and open state; closing comes from Closeable.
 */
package app.sqlite;

import android.database.Cursor;
import android.os.CancellationSignal;
import android.util.Pair;

import java.io.Closeable;
import java.util.List;

public interface SupportSQLiteDatabase extends Closeable {
  void beginTransaction();

  Cursor query(SupportSQLiteQuery query);

  Cursor query(String sql);

  void endTransaction();

  void execSQL(String sql, Object[] bindArgs);

  List<Pair<String, String>> getAttachedDbs();

  String getPath();

  boolean isInTransaction();

  boolean isOpen();

  void execSQL(String sql);

  SupportSQLiteStatement compileStatement(String sql);

  Cursor query(SupportSQLiteQuery query, CancellationSignal cancellationSignal);

  void setTransactionSuccessful();
}
