/*
 * Tests how SimpleSQLiteQuery turns Java argument types into bind calls, using a program that
 * records every bind in order. It checks one-based indices, type widening and booleans, queries
 * with no arguments, and the failure on an unsupported type.
 */
package app.sqlite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class SimpleSQLiteQueryTest {
    /** Records each bind as "index:method:value". */
    static class RecordingProgram implements SupportSQLiteProgram {
        /**
         * One entry per bind, in call order, in the form "index:method:value". A blob records only
         * its length.
         */
        final List<String> binds = new ArrayList<>();

        @Override public void bindBlob(int index, byte[] value) { binds.add(index + ":blob:" + value.length); }
        @Override public void bindNull(int index) { binds.add(index + ":null"); }
        @Override public void bindString(int index, String value) { binds.add(index + ":string:" + value); }
        @Override public void bindDouble(int index, double value) { binds.add(index + ":double:" + value); }
        @Override public void bindLong(int index, long value) { binds.add(index + ":long:" + value); }
        @Override public void close() { }
    }

    @Test
    public void bindsEveryTypeAtOneBasedIndices() {
        Object[] args = {null, new byte[3], 1.5f, 2.5d, 7L, 8, (short) 9, (byte) 10, "x", true, false};
        SimpleSQLiteQuery query = new SimpleSQLiteQuery("SELECT * FROM t WHERE a = ?", args);
        RecordingProgram program = new RecordingProgram();
        query.bindTo(program);
        // A float is widened to double, and int, short and byte become long. A boolean is bound as
        // 1 or 0, and null uses bindNull. Indices start at 1.
        assertEquals(List.of("1:null", "2:blob:3", "3:double:1.5", "4:double:2.5", "5:long:7", "6:long:8",
                "7:long:9", "8:long:10", "9:string:x", "10:long:1", "11:long:0"), program.binds);
        assertEquals("SELECT * FROM t WHERE a = ?", query.getSql());

        RecordingProgram none = new RecordingProgram();
        // A query built without arguments binds nothing.
        new SimpleSQLiteQuery("SELECT 1").bindTo(none);
        assertTrue(none.binds.isEmpty());
    }

    @Test
    public void unsupportedTypeThrowsNamingItsIndex() {
        RecordingProgram program = new RecordingProgram();
        IllegalArgumentException e = assertThrows(IllegalArgumentException.class,
                () -> SimpleSQLiteQuery.bindAll(program, new Object[]{"a", new Object()}));
        assertTrue(e.getMessage(), e.getMessage().contains(" at index 2 "));
        assertEquals(List.of("1:string:a"), program.binds);
    }
}
