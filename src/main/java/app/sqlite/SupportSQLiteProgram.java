/*
 * Declares typed binding of values to numbered parameters; SimpleSQLiteQuery binds its arguments
 * through it.
 */
package app.sqlite;

import java.io.Closeable;

public interface SupportSQLiteProgram extends Closeable {
  void bindBlob(int index, byte[] value);

  void bindNull(int index);

  void bindString(int index, String value);

  void bindDouble(int index, double value);

  void bindLong(int index, long value);
}
