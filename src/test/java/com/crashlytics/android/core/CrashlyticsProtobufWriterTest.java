/*
 * Writes crash-report records through CrashlyticsProtobufWriter into an in-memory
 * CodedOutputStream, then parses the bytes back with CodedInputStream against the SCHEMA table.
 * walk descends into each length-prefixed record as its own byte array. It flattens everything
 * into a list of record names and "Type.field=value" lines, which the tests query with count and
 * has. Each test writes to a fresh stream and reads it back through readBack.
 */
package com.crashlytics.android.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.ActivityManager;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;

import io.fabric.sdk.android.services.common.IdManager.DeviceIdentifierType;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The crash records are read back with protobuf-java against the writer's schema. Every
 * nested record must parse to exactly the length its prefix gives, with only its own fields.
 */
@RunWith(RobolectricTestRunner.class)
public class CrashlyticsProtobufWriterTest {

    /** Record type -> "field:wire type" for plain fields, "field:Type" for nested records. */
    private static final Map<String, String> SCHEMA = new HashMap<>();

    static {
        // Root is the top level of a whole stream: the session writers put App, Os, Device and
        // User there, and writeEvent puts its Event under field 10.
        SCHEMA.put("Root", "6:User 7:App 8:Os 9:Device 10:Event");
        SCHEMA.put("Event", "1:0 2:2 3:Exec 5:State 6:Log");
        SCHEMA.put("Exec", "1:Threads 2:Attr 3:0 4:0");
        SCHEMA.put("Threads", "1:Thread 2:Exc 3:Signals 4:Image");
        SCHEMA.put("Thread", "1:2 2:0 3:Frame");
        SCHEMA.put("Frame", "1:0 2:2 3:2 4:0 5:0");
        SCHEMA.put("Exc", "1:2 3:2 4:Frame 6:Exc 7:0");
        SCHEMA.put("Signals", "1:2 2:2 3:0");
        SCHEMA.put("Image", "1:0 2:0 3:2 4:2");
        SCHEMA.put("Attr", "1:2 2:2");
        // State.1 is the only fixed32 field (wire type 5) in the table, and walk reads it back as
        // a float.
        SCHEMA.put("State", "1:5 2:0 3:0 4:0 5:0 6:0");
        SCHEMA.put("Log", "1:2");
        SCHEMA.put("App", "1:2 2:2 3:2 5:Bytes 6:2 8:2 9:2 10:0");
        SCHEMA.put("Bytes", "1:2");
        SCHEMA.put("Os", "1:0 2:2 3:2 4:0");
        SCHEMA.put("Device", "1:2 3:0 4:2 5:0 6:0 7:0 10:0 11:Id 12:0 13:2 14:2");
        SCHEMA.put("Id", "1:0 2:2");
        SCHEMA.put("User", "1:2 2:2 3:2");
    }

    /** Lists each record's type on entry and each plain field as "Type.field=value". */
    private static void walk(String type, byte[] bytes, List<String> out) throws Exception {
        out.add(type);
        Map<Integer, String> fields = new HashMap<>();
        for (String spec : SCHEMA.get(type).split(" ")) {
            fields.put(Integer.parseInt(spec.split(":")[0]), spec.split(":")[1]);
        }
        CodedInputStream in = CodedInputStream.newInstance(bytes);
        while (!in.isAtEnd()) {
            // A tag holds the field number in its upper bits and the wire type in the low three;
            // for example, tag 82 is field 10 with wire type 2, the Event record under Root.
            int tag = in.readTag();
            String key = type + "." + (tag >>> 3);
            String spec = fields.get(tag >>> 3);
            assertNotNull("unknown field " + key, spec);
            boolean nested = !Character.isDigit(spec.charAt(0));
            assertEquals("wire type of " + key, nested ? 2 : Integer.parseInt(spec), tag & 7);
            if ((tag & 7) == 0) {
                // Every varint is read as a plain int64, so a zigzag-encoded field shows its
                // encoded number and a bool shows 0 or 1.
                out.add(key + "=" + in.readInt64());
            } else if ((tag & 7) == 5) {
                out.add(key + "=" + Float.intBitsToFloat(in.readFixed32()));
            } else if (nested) {
                walk(spec, in.readByteArray(), out); // throws when the prefix overruns the bytes
            } else {
                out.add(key + "=" + new String(in.readByteArray(), StandardCharsets.UTF_8));
            }
        }
    }

    private static List<String> readBack(ByteArrayOutputStream bytes, CodedOutputStream out)
            throws Exception {
        // CodedOutputStream buffers, so without the flush toByteArray could miss the last bytes
        // written.
        out.flush();
        List<String> records = new ArrayList<>();
        walk("Root", bytes.toByteArray(), records);
        return records;
    }

    private static boolean has(List<String> records, String prefix) {
        return records.stream().anyMatch(r -> r.startsWith(prefix));
    }

    private static long count(List<String> records, String entry) {
        return records.stream().filter(entry::equals).count();
    }

    private static List<String> writeEvent(Throwable exception, boolean full) throws Exception {
        // A one-element array, so the anonymous LogDataSource can set a flag that the enclosing
        // method reads.
        final boolean[] cleared = {false};
        LogDataSource log = new LogDataSource() {
            @Override
            public ByteString getByteStringForLog() {
                return full ? ByteString.copyFromUtf8("log line") : null;
            }

            @Override
            public void clearLog() {
                cleared[0] = true;
            }
        };
        // Line -2 marks a native method in StackTraceElement; with a frame that has no file name
        // and a plain frame, frame records with and without their optional parts must all parse to
        // exact lengths.
        StackTraceElement[] trace = {
                new StackTraceElement("a.Native", "run", "Native.java", -2),
                new StackTraceElement("a.NoFile", "run", null, 0),
                new StackTraceElement("a.Plain", "run", "Plain.java", 4242)};
        Map<String, String> attributes = new LinkedHashMap<>();
        ActivityManager.RunningAppProcessInfo process = null;
        // Only the full run adds attributes, one of them with a null value, and a process whose
        // importance is IMPORTANCE_SERVICE; the bare run passes an empty map and a null process.
        if (full) {
            attributes.put("level", "7");
            attributes.put("empty", null);
            process = new ActivityManager.RunningAppProcessInfo();
            process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_SERVICE;
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        CodedOutputStream out = CodedOutputStream.newInstance(bytes);
        CrashlyticsProtobufWriter.writeEvent(out, 1700000000L, "crash",
                new ExceptionInfo(exception), Thread.currentThread(), trace,
                new Thread[] {new Thread("worker")}, Collections.singletonList(trace), attributes,
                log, process, 1, "com.example.app", full ? "1.2-beta" : null,
                full ? 0.5f : null, -3, true, 123456789L, 987654321L);
        // Asserted for both runs, so the log is cleared even when getByteStringForLog returns
        // null.
        assertTrue("log cleared", cleared[0]);
        return readBack(bytes, out);
    }

    @Test
    public void eventRecordsHaveExactLengthsWithLongCauseChainAndOptionalFields() throws Exception {
        // Root plus 12 causes: 8 exceptions are written, the 8th counts the 5 causes below it.
        Throwable chain = new IllegalStateException();
        // Counting down makes "level 1" the outermost exception.
        for (int i = 12; i >= 1; i--) {
            chain = new RuntimeException("level " + i, chain);
        }
        List<String> full = writeEvent(chain, true);
        assertEquals(8, count(full, "Exc"));
        assertTrue(full.contains("Exc.7=5"));
        assertEquals(2, count(full, "Thread"));
        assertEquals(2, count(full, "Attr"));
        // The null attribute value comes back as an empty string instead of being left out, since
        // both attributes are counted.
        assertTrue(full.contains("Attr.2="));
        // Exec.3 appears only in the full run, the one with process info, where it reads 1.
        assertTrue(full.contains("Exec.3=1"));
        // The version name "1.2-beta" is read back as "1.2beta", without its hyphen.
        assertTrue(full.contains("Image.4=1.2beta"));
        assertTrue(full.contains("State.1=0.5"));
        assertTrue(full.contains("State.2=5")); // sint32 -3, zigzag-encoded
        assertTrue(full.contains("Log.1=log line"));

        // No log, attributes, process info, version name or battery: those fields are left out.
        List<String> bare = writeEvent(new RuntimeException("single"), false);
        assertEquals(1, count(bare, "Exc"));
        assertFalse(has(bare, "Exc.7"));
        assertFalse(has(bare, "Log"));
        assertFalse(has(bare, "Attr"));
        assertFalse(has(bare, "Exec.3"));
        assertFalse(has(bare, "Image.4"));
        assertFalse(has(bare, "State.1"));
    }

    @Test
    public void sessionRecordsHaveExactLengthsWithAndWithoutOptionalFields() throws Exception {
        // Two identifiers, so the Device record must hold two nested Id records.
        Map<DeviceIdentifierType, String> ids = new LinkedHashMap<>();
        ids.put(DeviceIdentifierType.ANDROID_ID, "android-id");
        ids.put(DeviceIdentifierType.ANDROID_ADVERTISING_ID, "ad-id");
        // The full pass gives every optional argument and the bare pass nulls them, each on a
        // fresh stream, so both encodings get their own exact-length check.
        for (boolean full : new boolean[] {true, false}) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            CodedOutputStream out = CodedOutputStream.newInstance(bytes);
            CrashlyticsProtobufWriter.writeSessionApp(out, "api-key", "com.example.app", "12",
                    "1.2", "install-uuid", 3, full ? "2019.4" : null);
            CrashlyticsProtobufWriter.writeSessionOs(out, full);
            CrashlyticsProtobufWriter.writeSessionDevice(out, "device", 9, "Pixel", 8,
                    4L << 30, 64L << 30, !full, ids, 0, full ? "Google" : null,
                    full ? "phone" : null);
            CrashlyticsProtobufWriter.writeSessionUser(out, full ? "user-1" : null,
                    full ? "Ann" : null, full ? "ann@example.com" : null);
            List<String> records = readBack(bytes, out);

            assertEquals(1, count(records, "App"));
            assertEquals(1, count(records, "Os"));
            assertEquals(1, count(records, "Device"));
            assertEquals(1, count(records, "User"));
            assertEquals(2, count(records, "Id"));
            assertTrue(records.contains("Bytes.1=com.example.app"));
            // A null user id is still written, as an empty string, while a null name and email
            // leave User.2 and User.3 out.
            assertTrue(records.contains("User.1=" + (full ? "user-1" : "")));
            // App.8 holds its fixed text only when a version was passed for App.9.
            assertEquals(full, records.contains("App.8=Unity"));
            assertEquals(full, records.contains("App.9=2019.4"));
            assertEquals(full, has(records, "Device.13"));
            assertEquals(full, has(records, "Device.14"));
            assertEquals(full, has(records, "User.2"));
            assertEquals(full, has(records, "User.3"));
        }
    }
}
