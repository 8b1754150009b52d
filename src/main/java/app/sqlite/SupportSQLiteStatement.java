/*
 * A bindable compiled statement that runs as an insert or an update/delete.
 */
package app.sqlite;

public interface SupportSQLiteStatement extends SupportSQLiteProgram {
  long executeInsert();

  int executeUpdateDelete();
}
