package app.sqlite;

/**
 * Query whose SQL text and positional arguments are fixed at construction. They are rebound each
 * time bindTo is called.
 */
public final class SimpleSQLiteQuery implements SupportSQLiteQuery {
  private final String sql;
  private final Object[] bindArgs;

  public SimpleSQLiteQuery(String sql) {
    // The cast selects the array constructor. With null arguments, bindTo binds nothing.
    this(sql, (Object[])null);
  }

  public SimpleSQLiteQuery(String sql, Object[] bindArgs) {
    this.sql = sql;
    this.bindArgs = bindArgs;
  }

  /**
   * Maps one boxed value onto the five program bind calls. Float widens to double, and Integer,
   * Short and Byte widen to long. Boolean binds 1 or 0. Any other type throws
   * IllegalArgumentException.
   */
  private static void bindArgument(SupportSQLiteProgram program, int index, Object value) {
    if (value == null) {
      program.bindNull(index);
    } else {
      long longValue;
      if (value instanceof byte[]) {
        program.bindBlob(index, (byte[])value);
      } else {
        int intValue;
        if (value instanceof Float) {
          program.bindDouble(index, (double)(Float)value);
        } else if (value instanceof Double) {
          program.bindDouble(index, (Double)value);
        } else if (value instanceof Long) {
          longValue = (Long)value;
          program.bindLong(index, longValue);
        } else if (value instanceof Integer) {
          intValue = (Integer)value;
          program.bindLong(index, (long)intValue);
        } else if (value instanceof Short) {
          intValue = ((Short)value).shortValue();
          program.bindLong(index, (long)intValue);
        } else if (value instanceof Byte) {
          intValue = ((Byte)value).byteValue();
          program.bindLong(index, (long)intValue);
        } else if (value instanceof String) {
          program.bindString(index, (String)value);
        } else if (value instanceof Boolean) {
          boolean boolValue = (Boolean)value;
          if (boolValue) {
            longValue = 1L;
          } else {
            longValue = 0L;
          }
          program.bindLong(index, longValue);
        } else {
          StringBuilder builder = new StringBuilder();
          builder.append("Cannot bind ");
          builder.append(value);
          builder.append(" at index ");
          builder.append(index);
          builder.append(" Supported types: null, byte[], float, double, long, int, short, byte, string");
          String message = builder.toString();
          throw new IllegalArgumentException(message);
        }
      }
    }
  }

  /**
   * A null array binds nothing. Element i binds at index i + 1, so {"a", 5} binds "a" at 1 and 5L
   * at 2.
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
