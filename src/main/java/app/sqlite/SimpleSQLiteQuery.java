/*
 * Holds a SQL string with optional positional arguments and binds them into a SupportSQLiteProgram
 * by Java type. bindTo delegates to bindAll, which walks the array and passes each value to
 * bindArgument with a 1-based index.
 */
package app.sqlite;

public final class SimpleSQLiteQuery implements SupportSQLiteQuery {
  private final String sql;
  private final Object[] bindArgs;

  public SimpleSQLiteQuery(String sql) {
    this(sql, (Object[])null);
  }

  public SimpleSQLiteQuery(String sql, Object[] bindArgs) {
    this.sql = sql;
    this.bindArgs = bindArgs;
  }

  /**
   * Maps each type to one of the program's bind methods. Floats widen to double, and integer types
   * and booleans widen to long, with true as 1 and false as 0. Any other type throws.
   */
  private static void bindArgument(SupportSQLiteProgram program, int index, Object value) {
    if (value == null) {
      program.bindNull(index);
    } else if (value instanceof byte[]) {
      program.bindBlob(index, (byte[])value);
    } else if (value instanceof Float) {
      program.bindDouble(index, (Float)value);
    } else if (value instanceof Double) {
      program.bindDouble(index, (Double)value);
    } else if (value instanceof Long) {
      program.bindLong(index, (Long)value);
    } else if (value instanceof Integer) {
      program.bindLong(index, (Integer)value);
    } else if (value instanceof Short) {
      program.bindLong(index, (Short)value);
    } else if (value instanceof Byte) {
      program.bindLong(index, (Byte)value);
    } else if (value instanceof String) {
      program.bindString(index, (String)value);
    } else if (value instanceof Boolean) {
      program.bindLong(index, (Boolean)value ? 1L : 0L);
    } else {
      throw new IllegalArgumentException("Cannot bind " + value + " at index " + index
          + " Supported types: null, byte[], float, double, long, int, short, byte, string");
    }
  }

  /**
   * A null or empty array binds nothing. For example, {"a", 5} binds "a" at index 1 and 5L at
   * index 2.
   */
  public static void bindAll(SupportSQLiteProgram program, Object[] bindArgs) {
    if (bindArgs != null) {
      int length = bindArgs.length;
      int position = 0;

      // Bind indices are 1-based
      while(position < length) {
        Object arg = bindArgs[position];
        int index = position + 1;
        bindArgument(program, index, arg);
        // index already equals position + 1, so this moves the loop forward by one.
        position = index;
      }
    }

  }

  @Override
  public void bindTo(SupportSQLiteProgram program) {
    bindAll(program, this.bindArgs);
  }

  @Override
  public String getSql() {
    return this.sql;
  }
}
