/*
 * Pairs a SQL string with the logic that binds its arguments.
 */
package app.sqlite;

public interface SupportSQLiteQuery {
  void bindTo(SupportSQLiteProgram program);

  String getSql();
}
