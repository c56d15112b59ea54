/*
 * Serializes crash-report session and event data straight into protobuf wire format on a
 * CodedOutputStream, without generated message classes. Each public writer emits one nested
 * message. It writes a length-delimited tag, then a length from a matching size* method, then the
 * message's fields. Nested submessages repeat this pattern, so each writer calls its sizer before
 * writing the body. The protobuf wire format requires that prefix to equal the byte count of the
 * fields that follow. The class keeps no mutable state, only two constant byte strings; callers
 * decide the order of the public writes.
 */
package com.crashlytics.android.core;

import android.app.ActivityManager;
import android.os.Build;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.WireFormat;

import io.fabric.sdk.android.Fabric;
import io.fabric.sdk.android.services.common.IdManager;

import java.util.List;
import java.util.Map;

/**
 * Static-only helper; the sizers in the lower region exist only to produce the length prefixes the
 * writers need.
 */
class CrashlyticsProtobufWriter {

    /**
     * Placeholder "0" written to both string fields of the signals submessage; sizeSignals
     * measures the same instance.
     */
    private static final ByteString ZERO = ByteString.copyFromUtf8("0");
    /**
     * Label written as field 8 of the app message, only when a unity version string is supplied.
     */
    private static final ByteString UNITY = ByteString.copyFromUtf8("Unity");

    /**
     * Private so the class is reached only through its static methods.
     */
    private CrashlyticsProtobufWriter() {
    }

    /**
     * Writes three fields directly at the current nesting level, with no enclosing tag or length
     * prefix. Note the order: field 1 gets userName and field 2 gets userId, the reverse of the
     * parameter order. A negative userCreatedAt still encodes, as a 10-byte varint.
     */
    public static void writeUserInfo(CodedOutputStream codedOutputStream, String userId, String userName, long userCreatedAt) throws Exception {
        codedOutputStream.writeBytes(1, ByteString.copyFromUtf8(userName));
        codedOutputStream.writeBytes(2, ByteString.copyFromUtf8(userId));
        codedOutputStream.writeUInt64(3, userCreatedAt);
    }

    /**
     * Encodes every string once up front, so the same ByteString instances feed both
     * sizeSessionApp and the writes below. The message goes out as field 7 of the enclosing
     * stream.
     */
    public static void writeSessionApp(CodedOutputStream codedOutputStream, String apiKey, String appIdentifier, String versionCode,
                                       String versionName, String installUuid, int deliveryMechanism, String unityVersion) throws Exception {
        // Stays null when unityVersion is null; both the sizer and the writer test this to leave
        // out fields 8 and 9 together.
        ByteString unityVersionBytes = null;

        final ByteString apiKeyBytes = ByteString.copyFromUtf8(apiKey);
        final ByteString appIdentifierBytes = ByteString.copyFromUtf8(appIdentifier);
        final ByteString versionCodeBytes = ByteString.copyFromUtf8(versionCode);
        final ByteString versionNameBytes = ByteString.copyFromUtf8(versionName);
        final ByteString installUuidBytes = ByteString.copyFromUtf8(installUuid);

        if (unityVersion != null) {
            unityVersionBytes = ByteString.copyFromUtf8(unityVersion);
        }

        codedOutputStream.writeTag(7, WireFormat.WIRETYPE_LENGTH_DELIMITED);
        // The length must be known before any body byte is written, which is why the whole message
        // is sized first.
        codedOutputStream.writeUInt32NoTag(sizeSessionApp(apiKeyBytes, appIdentifierBytes, versionCodeBytes, versionNameBytes, installUuidBytes, deliveryMechanism, unityVersionBytes));

        codedOutputStream.writeBytes(1, apiKeyBytes);
        codedOutputStream.writeBytes(2, versionCodeBytes);
        codedOutputStream.writeBytes(3, versionNameBytes);

        // The app identifier sits in its own nested message at field 5, whose only field is 1. For
        // a 10-byte identifier, sizeBytesField gives 1 tag + 1 length + 10 = 12, so this writes
        // tag 5, then 12, then the inner field.
        codedOutputStream.writeTag(5, WireFormat.WIRETYPE_LENGTH_DELIMITED);
        codedOutputStream.writeUInt32NoTag(sizeBytesField(appIdentifierBytes));
        codedOutputStream.writeBytes(1, appIdentifierBytes);

        codedOutputStream.writeBytes(6, installUuidBytes);

        // Fields 8 and 9 appear as a pair or not at all, the same rule sizeSessionApp applies.
        if (unityVersionBytes != null) {
            codedOutputStream.writeBytes(8, UNITY);
            codedOutputStream.writeBytes(9, unityVersionBytes);
        }

        // Written as a varint enum; a negative deliveryMechanism would take 10 bytes, and the
        // sizer's computeEnumSize accounts for that too.
        codedOutputStream.writeEnum(10, deliveryMechanism);
    }

    /**
     * Reads the OS release and codename from Build at call time and wraps them in field 8
     * alongside the rooted flag.
     */
    public static void writeSessionOs(CodedOutputStream codedOutputStream, final boolean isRooted) throws Exception {
        final ByteString versionBytes = ByteString.copyFromUtf8(Build.VERSION.RELEASE);
        final ByteString osCodeNameBytes = ByteString.copyFromUtf8(Build.VERSION.CODENAME);

        codedOutputStream.writeTag(8, WireFormat.WIRETYPE_LENGTH_DELIMITED);
        codedOutputStream.writeUInt32NoTag(sizeSessionOs(versionBytes, osCodeNameBytes, isRooted));

        // Field 1 is the fixed enum value 3; sizeSessionOs adds the same constant so the length
        // stays consistent.
        codedOutputStream.writeEnum(1, 3);
        codedOutputStream.writeBytes(2, versionBytes);

        codedOutputStream.writeBytes(3, osCodeNameBytes);
        codedOutputStream.writeBool(4, isRooted);
    }

    /**
     * Builds the device message at field 9. The nullable strings are converted with toBytesOrNull
     * so their presence can be tested on the ByteString.
     */
    public static void writeSessionDevice(CodedOutputStream codedOutputStream, String id, int architecture, String model, int availableProcessors,
                     long totalRam, long diskSpace, boolean isEmulator,
                     Map<IdManager.DeviceIdentifierType, String> ids, int state, String manufacturer, String modelClass) throws Exception {

        final ByteString idBytes = ByteString.copyFromUtf8(id);
        final ByteString modelBytes = toBytesOrNull(model);
        final ByteString modelClassBytes = toBytesOrNull(modelClass);
        final ByteString manufacturerBytes = toBytesOrNull(manufacturer);

        codedOutputStream.writeTag(9, WireFormat.WIRETYPE_LENGTH_DELIMITED);

        codedOutputStream.writeUInt32NoTag(sizeSessionDevice(architecture, idBytes, modelBytes, availableProcessors, totalRam, diskSpace, isEmulator, ids, state, manufacturerBytes, modelClassBytes));

        codedOutputStream.writeBytes(1, idBytes);
        codedOutputStream.writeEnum(3, architecture);

        codedOutputStream.writeBytes(4, modelBytes);

        codedOutputStream.writeUInt32(5, availableProcessors);
        codedOutputStream.writeUInt64(6, totalRam);
        codedOutputStream.writeUInt64(7, diskSpace);
        codedOutputStream.writeBool(10, isEmulator);

        // Each identifier becomes its own nested message at repeated field 11, with the type's
        // protobufIndex as field 1 and the value as field 2. The loop dereferences ids, so ids
        // must not be null here. The value is encoded again in sizeIdentifier to measure it.
        for (Map.Entry<IdManager.DeviceIdentifierType, String> idEntry : ids.entrySet()) {
            codedOutputStream.writeTag(11, WireFormat.WIRETYPE_LENGTH_DELIMITED);
            codedOutputStream.writeUInt32NoTag(sizeIdentifier(idEntry.getKey(), idEntry.getValue()));
            codedOutputStream.writeEnum(1, idEntry.getKey().protobufIndex);
            codedOutputStream.writeBytes(2, ByteString.copyFromUtf8(idEntry.getValue()));
        }

        // Fields 13 and 14 below are optional. They are written only when their bytes are
        // non-null, the same test sizeSessionDevice uses.
        codedOutputStream.writeUInt32(12, state);
        if (manufacturerBytes != null) {
            codedOutputStream.writeBytes(13, manufacturerBytes);
        }
        if (modelClassBytes != null) {
            codedOutputStream.writeBytes(14, modelClassBytes);
        }
    }

    /**
     * Sizes the message inline rather than through a sizer, then writes it as field 6.
     */
    public static void writeSessionUser(CodedOutputStream codedOutputStream, String identifier, String name, String email) throws Exception {
        // A null identifier becomes an empty string, so field 1 is always present. Name and email,
        // by contrast, are omitted entirely when null.
        ByteString userBytes = ByteString.copyFromUtf8(identifier == null ? "" : identifier);

        final ByteString userNameBytes = toBytesOrNull(name);
        final ByteString emailBytes = toBytesOrNull(email);

        // Example: identifier "abc" with no name or email gives 1 tag + 1 length + 3 = 5. The
        // output is then tag 6, length 5, and field 1.
        int userDataSize = 0;
        userDataSize += CodedOutputStream.computeBytesSize(1, userBytes);
        // Testing name instead of userNameBytes is equivalent, since toBytesOrNull returns null
        // exactly when its input is null.
        if (name != null) {
            userDataSize += CodedOutputStream.computeBytesSize(2, userNameBytes);
        }
        if (email != null) {
            userDataSize += CodedOutputStream.computeBytesSize(3, emailBytes);
        }

        codedOutputStream.writeTag(6, WireFormat.WIRETYPE_LENGTH_DELIMITED);
        codedOutputStream.writeUInt32NoTag(userDataSize);

        codedOutputStream.writeBytes(1, userBytes);
        if (name != null) {
            codedOutputStream.writeBytes(2, userNameBytes);
        }
        if (email != null) {
            codedOutputStream.writeBytes(3, emailBytes);
        }
    }

    /**
     * Writes one event as top-level field 10. It holds a timestamp, a type, app execution details
     * (threads, exception chain, attributes), device state and, if present, the log.
     */
    public static void writeEvent(CodedOutputStream codedOutputStream, long timestamp, String type, ExceptionInfo exceptionInfo,
                                  Thread crashThread, StackTraceElement[] trace, Thread[] threads, List<StackTraceElement[]> stacks,
                                  Map<String, String> attributes, LogDataSource logDataSource, ActivityManager.RunningAppProcessInfo runningAppProcessInfo,
                                  int orientation, String packageName, String versionName, Float batteryLevel, int batteryVelocity,
                                  boolean proximityOn, long ramUsed, long diskUsed) throws Exception {

        // Nested causes deeper than this are only counted, not written.
        final int maxChainedException = 8;

        final ByteString packageNameBytes = ByteString.copyFromUtf8(packageName);
        // Hyphens are stripped from the version, so "1.2-beta" becomes "1.2beta". A null version
        // stays null, and field 4 of the package/version submessage is then left out.
        final ByteString versionNameBytes = versionName == null ? null : ByteString.copyFromUtf8(versionName.replace("-", ""));

        // The log bytes are fetched once and reused, so sizing and writing see the same data.
        final ByteString logDataBytes = logDataSource.getByteStringForLog();
        if (logDataBytes == null) {
            Fabric.getLogger().d("CrashlyticsCore", "No log data to include with this event.");
        }

        // The log is cleared before any event byte is written. It is therefore gone even if a
        // later write throws.
        logDataSource.clearLog();

        codedOutputStream.writeTag(10, WireFormat.WIRETYPE_LENGTH_DELIMITED);
        // sizeEvent walks the entire tree, including every thread, frame and cause. Each nested
        // writer then calls its own sizer again for its prefix.
        codedOutputStream.writeUInt32NoTag(sizeEvent(timestamp, type, exceptionInfo, crashThread, trace, threads, stacks, maxChainedException, attributes, runningAppProcessInfo, orientation, packageNameBytes, versionNameBytes, batteryLevel, batteryVelocity, proximityOn, ramUsed, diskUsed, logDataBytes));

        codedOutputStream.writeUInt64(1, timestamp);
        codedOutputStream.writeBytes(2, ByteString.copyFromUtf8(type));

        // Execution (field 3), device state (field 5) and log (field 6) follow in that order
        // inside the event body.
        writeAppExecution(codedOutputStream, exceptionInfo, crashThread, trace, threads, stacks, maxChainedException, packageNameBytes, versionNameBytes, attributes, runningAppProcessInfo, orientation);

        writeDeviceState(codedOutputStream, batteryLevel, batteryVelocity, proximityOn, orientation, ramUsed, diskUsed);

        writeLog(codedOutputStream, logDataBytes);
    }

    /**
     * Writes field 3 of the event. It contains the execution-threads submessage, then any custom
     * attributes, the foreground flag and the orientation.
     */
    private static void writeAppExecution(CodedOutputStream codedOutputStream, ExceptionInfo exceptionInfo,
                                          Thread crashThread, StackTraceElement[] trace, Thread[] threads, List<StackTraceElement[]> stacks,
                                          int maxChainedExceptions, ByteString packageNameBytes, ByteString versionNameBytes,
                                          Map<String, String> attributes, ActivityManager.RunningAppProcessInfo runningAppProcessInfo,
                                          int orientation) throws Exception {

        codedOutputStream.writeTag(3, WireFormat.WIRETYPE_LENGTH_DELIMITED);
        codedOutputStream.writeUInt32NoTag(sizeAppExecution(exceptionInfo, crashThread, trace, threads, stacks, maxChainedExceptions, packageNameBytes, versionNameBytes, attributes, runningAppProcessInfo, orientation));

        writeExecutionThreads(codedOutputStream, exceptionInfo, crashThread, trace, threads, stacks, maxChainedExceptions, packageNameBytes, versionNameBytes);

        // Null or empty maps write nothing. sizeAppExecution also adds nothing for either case,
        // since an empty map has no entries to sum.
        if (attributes != null && !attributes.isEmpty()) {
            writeCustomAttributes(codedOutputStream, attributes);
        }

        if (runningAppProcessInfo != null) {
            // Field 3 is true whenever the process importance is anything other than
            // IMPORTANCE_FOREGROUND. It is omitted entirely when no process info is given.
            codedOutputStream.writeBool(3, runningAppProcessInfo.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND);
        }

        codedOutputStream.writeUInt32(4, orientation);
    }

    /**
     * Writes field 1 of the execution message. It contains the crashing thread, every other
     * thread, the exception chain, the placeholder signals, and a package/version submessage.
     */
    private static void writeExecutionThreads(CodedOutputStream codedOutputStream, ExceptionInfo exceptionInfo,
                                              Thread crashThread, StackTraceElement[] trace, Thread[] threads, List<StackTraceElement[]> stacks,
                                              int maxChainedExceptions, ByteString packageNameBytes, ByteString versionNameBytes) throws Exception {
        codedOutputStream.writeTag(1, WireFormat.WIRETYPE_LENGTH_DELIMITED);
        codedOutputStream.writeUInt32NoTag(sizeExecutionThreads(exceptionInfo, crashThread, trace, threads, stacks, maxChainedExceptions, packageNameBytes, versionNameBytes));

        // The crashing thread goes first, with importance 4 and defaultTruncated true. Other
        // threads use importance 0 and false.
        writeThread(codedOutputStream, crashThread, trace, 4, true);

        // threads and stacks are parallel: stacks.get(i) must be the trace of threads[i]. If
        // stacks has fewer entries than threads, get throws IndexOutOfBoundsException partway
        // through the output.
        for (int i = 0, len = threads.length; i < len; i++) {
            writeThread(codedOutputStream, threads[i], stacks.get(i), 0, false);
        }

        // The top exception starts at depth 1 and goes out as field 2; writeException recurses for
        // causes.
        writeException(codedOutputStream, exceptionInfo, 1, maxChainedExceptions, 2);

        // Signals submessage at field 3, filled only with fixed values: ZERO twice and a zero
        // uint64.
        codedOutputStream.writeTag(3, WireFormat.WIRETYPE_LENGTH_DELIMITED);
        codedOutputStream.writeUInt32NoTag(sizeSignals());
        codedOutputStream.writeBytes(1, ZERO);
        codedOutputStream.writeBytes(2, ZERO);
        codedOutputStream.writeUInt64(3, 0L);

        // Field 4 holds two zero uint64 fields, the package name, and the optional version name.
        // sizeSessionUser measures exactly these four fields.
        codedOutputStream.writeTag(4, WireFormat.WIRETYPE_LENGTH_DELIMITED);
        codedOutputStream.writeUInt32NoTag(sizeSessionUser(packageNameBytes, versionNameBytes));

        codedOutputStream.writeUInt64(1, 0L);
        codedOutputStream.writeUInt64(2, 0L);
        codedOutputStream.writeBytes(3, packageNameBytes);
        if (versionNameBytes != null) {
            codedOutputStream.writeBytes(4, versionNameBytes);
        }
    }

    /**
     * Each map entry becomes a nested message at repeated field 2, with the key as field 1 and the
     * value as field 2.
     */
    private static void writeCustomAttributes(CodedOutputStream codedOutputStream, Map<String, String> attributes) throws Exception {
        // CustomAttributes
        for (Map.Entry<String, String> attribute : attributes.entrySet()) {
            codedOutputStream.writeTag(2, WireFormat.WIRETYPE_LENGTH_DELIMITED);
            codedOutputStream.writeUInt32NoTag(sizeCustomAttribute(attribute.getKey(), attribute.getValue()));
            codedOutputStream.writeBytes(1, ByteString.copyFromUtf8(attribute.getKey()));
            // A null value is written as an empty string, the same substitution
            // sizeCustomAttribute makes. The key is not substituted.
            String value = attribute.getValue() == null ? "" : attribute.getValue();
            codedOutputStream.writeBytes(2, ByteString.copyFromUtf8(value));
        }
    }

    /**
     * Writes one exception at fieldNumber: 2 for the top exception, 6 for nested causes. The class
     * name is field 1, the optional message field 3, and the frames repeated field 4.
     */
    private static void writeException(CodedOutputStream codedOutputStream,
                                       ExceptionInfo exceptionInfo, int indexFromEnd, int maxChainedExceptions, int fieldNumber) throws Exception {
        codedOutputStream.writeTag(fieldNumber, WireFormat.WIRETYPE_LENGTH_DELIMITED);
        codedOutputStream.writeUInt32NoTag(sizeException(exceptionInfo, indexFromEnd, maxChainedExceptions));

        codedOutputStream.writeBytes(1, ByteString.copyFromUtf8(exceptionInfo.className));

        final String exceptionInfoMessage = exceptionInfo.message;
        if (exceptionInfoMessage != null) {
            codedOutputStream.writeBytes(3, ByteString.copyFromUtf8(exceptionInfoMessage));
        }

        // Exception frames are always written with defaultTruncated true, whatever the thread's
        // setting.
        for (StackTraceElement ste : exceptionInfo.stacktrace) {
            writeFrame(codedOutputStream, 4, ste, true);
        }

        // Example with maxChainedExceptions 8 and a chain of 10 exceptions: depths 1 through 8 are
        // written, each cause nested as field 6 of its parent. At depth 8 the check 8 < 8 fails.
        // The remaining 2 causes are then only counted into field 7.
        ExceptionInfo cause = exceptionInfo.cause;
        if (cause != null) {
            if (indexFromEnd < maxChainedExceptions) {
                writeException(codedOutputStream, cause, indexFromEnd + 1, maxChainedExceptions, 6);
            } else {
                int truncatedCauses = 0;
                // The count includes every cause after the current exception, stopping at the
                // first null.
                while (cause != null) {
                    ++truncatedCauses;
                    cause = cause.cause;
                }

                codedOutputStream.writeUInt32(7, truncatedCauses);
            }
        }
    }

    /**
     * Writes one thread as repeated field 1 of the execution-threads message. Name is field 1,
     * importance field 2, and each stack frame a nested field 3.
     */
    private static void writeThread(CodedOutputStream codedOutputStream, Thread thread, StackTraceElement[] trace, int importance, boolean defaultTruncated) throws Exception {
        codedOutputStream.writeTag(1, WireFormat.WIRETYPE_LENGTH_DELIMITED);
        codedOutputStream.writeUInt32NoTag(sizeThread(thread, trace, importance, defaultTruncated));

        codedOutputStream.writeBytes(1, ByteString.copyFromUtf8(thread.getName()));

        codedOutputStream.writeUInt32(2, importance);

        for (StackTraceElement ste : trace) {
            writeFrame(codedOutputStream, 3, ste, defaultTruncated);
        }
    }

    /**
     * Writes one frame as a nested message at fieldNumber: 3 inside a thread, 4 inside an
     * exception.
     */
    private static void writeFrame(CodedOutputStream codedOutputStream, int fieldNumber, StackTraceElement frame, boolean defaultTruncated) throws Exception {
        codedOutputStream.writeTag(fieldNumber, WireFormat.WIRETYPE_LENGTH_DELIMITED);
        codedOutputStream.writeUInt32NoTag(sizeFrame(frame, defaultTruncated));

        // StackTraceElement marks native frames with line number -2, which Math.max clamps to 0.
        // Non-native frames also get 0 in field 1.
        if (frame.isNativeMethod()) {
            codedOutputStream.writeUInt64(1, Math.max(frame.getLineNumber(), 0));
        } else {
            codedOutputStream.writeUInt64(1, 0L);
        }

        // The qualified method name joins class and method with a dot, e.g.
        // "java.lang.Thread.run".
        codedOutputStream.writeBytes(2, ByteString.copyFromUtf8(frame.getClassName() + "." + frame.getMethodName()));

        if (frame.getFileName() != null) {
            codedOutputStream.writeBytes(3, ByteString.copyFromUtf8(frame.getFileName()));
        }

        // The line number is written only for non-native frames with a positive line. Unknown
        // lines, reported as negative, are simply omitted.
        if (!frame.isNativeMethod() && frame.getLineNumber() > 0) {
            codedOutputStream.writeUInt64(4, frame.getLineNumber());
        }

        codedOutputStream.writeUInt32(5, defaultTruncated ? 4 : 0);
    }

    /**
     * Writes field 5 of the event. The battery level is optional; the velocity, proximity,
     * orientation, RAM and disk figures are always present.
     */
    private static void writeDeviceState(CodedOutputStream codedOutputStream, Float batteryLevel, int batteryVelocity,
                                         boolean proximityEnabled, int orientation, long ramUsed, long diskUsed) throws Exception {
        codedOutputStream.writeTag(5, WireFormat.WIRETYPE_LENGTH_DELIMITED);
        codedOutputStream.writeUInt32NoTag(sizeDeviceState(batteryLevel, batteryVelocity, proximityEnabled, orientation, ramUsed, diskUsed));

        if (batteryLevel != null) {
            codedOutputStream.writeFloat(1, batteryLevel.floatValue());
        }

        // sint32 uses zigzag encoding, so a velocity of -1 becomes 1 and fits in one byte instead
        // of ten.
        codedOutputStream.writeSInt32(2, batteryVelocity);

        codedOutputStream.writeBool(3, proximityEnabled);

        codedOutputStream.writeUInt32(4, orientation);

        codedOutputStream.writeUInt64(5, ramUsed);
        codedOutputStream.writeUInt64(6, diskUsed);
    }

    /**
     * The whole log becomes one bytes field 1 inside field 6. Nothing at all is written when it is
     * null, and sizeEvent then adds nothing either.
     */
    private static void writeLog(CodedOutputStream codedOutputStream, ByteString logDataBytes) throws Exception {
        if (logDataBytes != null) {
            codedOutputStream.writeTag(6, WireFormat.WIRETYPE_LENGTH_DELIMITED);
            codedOutputStream.writeUInt32NoTag(sizeLog(logDataBytes));

            codedOutputStream.writeBytes(1, logDataBytes);
        }
    }

    // region Sizers

    private static int sizeSessionApp(ByteString apiKeyBytes, ByteString appIdentifierBytes,
                                      ByteString versionCodeBytes, ByteString versionNameBytes, ByteString installUuidBytes, int deliveryMechanism, ByteString unityVersionBytes) {
        // Mirrors writeSessionApp field by field, summing tag, length and payload bytes for each
        // field.
        int size = 0;
        size += CodedOutputStream.computeBytesSize(1, apiKeyBytes);
        size += CodedOutputStream.computeBytesSize(2, versionCodeBytes);
        size += CodedOutputStream.computeBytesSize(3, versionNameBytes);
        final int bytesFieldValue = sizeBytesField(appIdentifierBytes);
        // The nested identifier adds its inner length plus tag 5 plus the varint of that length.
        // An inner 12 gives 12 + 1 + 1 = 14.
        int bytesFieldSize = bytesFieldValue + (CodedOutputStream.computeTagSize(5) + CodedOutputStream.computeUInt32SizeNoTag(bytesFieldValue));
        size += bytesFieldSize;
        size += CodedOutputStream.computeBytesSize(6, installUuidBytes);
        if (unityVersionBytes != null) {
            size += CodedOutputStream.computeBytesSize(8, UNITY);
            size += CodedOutputStream.computeBytesSize(9, unityVersionBytes);
        }
        size += CodedOutputStream.computeEnumSize(10, deliveryMechanism);
        return size;
    }

    /**
     * Size of a wrapper message whose only content is a bytes field 1. Both the app identifier's
     * inner length and its outer contribution are built from this.
     */
    private static int sizeBytesField(ByteString bytesFieldBytes) {
        int size = 0;
        size += CodedOutputStream.computeBytesSize(1, bytesFieldBytes);
        return size;
    }

    /**
     * Matches writeSessionOs, including the constant enum value 3 in field 1.
     */
    private static int sizeSessionOs(ByteString versionBytes, ByteString osCodeNameBytes, boolean isRooted) {
        int size = 0;
        size += CodedOutputStream.computeEnumSize(1, 3);
        size += CodedOutputStream.computeBytesSize(2, versionBytes);
        size += CodedOutputStream.computeBytesSize(3, osCodeNameBytes);
        size += CodedOutputStream.computeBoolSize(4, isRooted);
        return size;
    }

    /**
     * Encodes the value again just to measure it. Adds the enum's varint size and the bytes field
     * size.
     */
    private static int sizeIdentifier(IdManager.DeviceIdentifierType identifier, String value) {
        return CodedOutputStream.computeEnumSize(1, identifier.protobufIndex) +
                CodedOutputStream.computeBytesSize(2, ByteString.copyFromUtf8(value));
    }

    /**
     * Sums the device message in the same field order as writeSessionDevice.
     */
    private static int sizeSessionDevice(int architecture, ByteString idBytes, ByteString modelBytes,
                                         int availableProcessors, long ram, long diskSpace, boolean isEmulator,
                                         Map<IdManager.DeviceIdentifierType, String> ids, int state,
                                         ByteString manufacturerBytes, ByteString modelClassBytes) {
        int size = 0;
        size += CodedOutputStream.computeBytesSize(1, idBytes);
        size += CodedOutputStream.computeEnumSize(3, architecture);
        // A null model contributes 0 bytes.
        size += (modelBytes == null ? 0 : CodedOutputStream.computeBytesSize(4, modelBytes));
        size += CodedOutputStream.computeUInt32Size(5, availableProcessors);
        size += CodedOutputStream.computeUInt64Size(6, ram);
        size += CodedOutputStream.computeUInt64Size(7, diskSpace);
        size += CodedOutputStream.computeBoolSize(10, isEmulator);

        // Each identifier adds its inner size plus tag 11 plus the varint of that size. An inner
        // size of 10 contributes 12.
        if (ids != null) {
            for (Map.Entry<IdManager.DeviceIdentifierType, String> id : ids.entrySet()) {
                final int identifierSize = sizeIdentifier(id.getKey(), id.getValue());
                final int identifierFieldSize = identifierSize + (CodedOutputStream.computeTagSize(11) + CodedOutputStream.computeUInt32SizeNoTag(identifierSize));
                size += identifierFieldSize;
            }
        }

        size += CodedOutputStream.computeUInt32Size(12, state);
        size += (manufacturerBytes == null ? 0 : CodedOutputStream.computeBytesSize(13, manufacturerBytes));
        size += (modelClassBytes == null ? 0 : CodedOutputStream.computeBytesSize(14, modelClassBytes));
        return size;
    }

    /**
     * Measures the package/version submessage built at the end of writeExecutionThreads. Each zero
     * uint64 field costs 2 bytes: one tag byte and one varint byte.
     */
    private static int sizeSessionUser(ByteString packageNameBytes, ByteString versionNameBytes) {
        int size = 0;
        size += CodedOutputStream.computeUInt64Size(1, 0L);
        size += CodedOutputStream.computeUInt64Size(2, 0L);
        size += CodedOutputStream.computeBytesSize(3, packageNameBytes);
        if (versionNameBytes != null) {
            size += CodedOutputStream.computeBytesSize(4, versionNameBytes);
        }
        return size;
    }

    /**
     * Sums the top-level event body in the same order writeEvent writes it.
     */
    private static int sizeEvent(long timestamp, String type, ExceptionInfo exceptionInfo, Thread crashThread,
                                 StackTraceElement[] trace, Thread[] threads, List<StackTraceElement[]> stacks, int maxChainedExceptions,
                                 Map<String, String> attributes, ActivityManager.RunningAppProcessInfo runningAppProcessInfo,
                                 int orientation, ByteString packageNameBytes, ByteString versionNameBytes, Float batteryLevel,
                                 int batteryVelocity, boolean proximityEnabled, long ramUsed, long diskUsed, ByteString logBytes) {
        int size = 0;

        size += CodedOutputStream.computeUInt64Size(1, timestamp);
        size += CodedOutputStream.computeBytesSize(2, ByteString.copyFromUtf8(type));

        final int appExecutionSize = sizeAppExecution(exceptionInfo, crashThread, trace, threads, stacks, maxChainedExceptions, packageNameBytes, versionNameBytes, attributes, runningAppProcessInfo, orientation);
        // Nested-field pattern: body + tag + varint of body length. A 300-byte body needs a 2-byte
        // length, so it contributes 300 + 1 + 2 = 303.
        final int appExecutionFieldSize = appExecutionSize + (CodedOutputStream.computeTagSize(3) + CodedOutputStream.computeUInt32SizeNoTag(appExecutionSize));
        size += appExecutionFieldSize;

        final int deviceStateSize = sizeDeviceState(batteryLevel, batteryVelocity, proximityEnabled, orientation, ramUsed, diskUsed);
        final int deviceStateFieldSize = deviceStateSize + (CodedOutputStream.computeTagSize(5) + CodedOutputStream.computeUInt32SizeNoTag(deviceStateSize));
        size += deviceStateFieldSize;

        // Counted only when non-null, the same condition writeLog uses.
        if (logBytes != null) {
            final int logSize = sizeLog(logBytes);
            final int logFieldSize = logSize + (CodedOutputStream.computeTagSize(6) + CodedOutputStream.computeUInt32SizeNoTag(logSize));
            size += logFieldSize;

        }

        return size;
    }

    /**
     * Adds the execution-threads field, one nested field 2 per attribute, the optional foreground
     * flag and the orientation.
     */
    private static int sizeAppExecution(ExceptionInfo exceptionInfo, Thread crashThread, StackTraceElement[] trace,
                                        Thread[] threads, List<StackTraceElement[]> stacks, int maxChainedExceptions,
                                        ByteString packageNameBytes, ByteString versionNameBytes, Map<String, String> attributes,
                                        ActivityManager.RunningAppProcessInfo runningAppProcessInfo, int orientation) {
        int size = 0;

        final int executionThreadSize = sizeExecutionThreads(exceptionInfo, crashThread, trace, threads, stacks, maxChainedExceptions, packageNameBytes, versionNameBytes);
        final int executionThreadsFieldSize = executionThreadSize + (CodedOutputStream.computeTagSize(1) + CodedOutputStream.computeUInt32SizeNoTag(executionThreadSize));
        size += executionThreadsFieldSize;

        if (attributes != null) {
            for (Map.Entry<String, String> attribute : attributes.entrySet()) {
                int attributeSize = sizeCustomAttribute(attribute.getKey(), attribute.getValue());
                final int customAttributeFieldSize = attributeSize + (CodedOutputStream.computeTagSize(2) + CodedOutputStream.computeUInt32SizeNoTag(attributeSize));
                size += customAttributeFieldSize;

            }
        }

        // Same foreground test as writeAppExecution, so the flag is counted exactly when it is
        // written.
        if (runningAppProcessInfo != null) {
            size += CodedOutputStream.computeBoolSize(3, runningAppProcessInfo.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND);
        }

        size += CodedOutputStream.computeUInt32Size(4, orientation);

        return size;
    }

    /**
     * Sums the crashing thread, each other thread, the exception chain, the signals and the
     * package/version submessage.
     */
    private static int sizeExecutionThreads(ExceptionInfo exceptionInfo, Thread crashThread, StackTraceElement[] trace, Thread[] threads, List<StackTraceElement[]> stacks, int maxChainedExceptions, ByteString packageNameBytes, ByteString versionNameBytes) {
        int size = 0;

        final int crashThreadSize = sizeThread(crashThread, trace, 4, true);
        final int crashThreadFieldSize = crashThreadSize + (CodedOutputStream.computeTagSize(1) + CodedOutputStream.computeUInt32SizeNoTag(crashThreadSize));
        size += crashThreadFieldSize;

        // Uses the same threads/stacks pairing as writeExecutionThreads, so the same length
        // precondition applies.
        for (int i = 0, len = threads.length; i < len; i++) {
            int otherThreadSize = sizeThread(threads[i], stacks.get(i), 0, false);

            final int otherThreadFieldSize = otherThreadSize + (CodedOutputStream.computeTagSize(1) + CodedOutputStream.computeUInt32SizeNoTag(otherThreadSize));
            size += otherThreadFieldSize;
        }

        // Starts the exception chain at depth 1, matching the call in writeExecutionThreads.
        final int exceptionSize = sizeException(exceptionInfo, 1, maxChainedExceptions);
        final int exceptionFieldSize = exceptionSize + (CodedOutputStream.computeTagSize(2) + CodedOutputStream.computeUInt32SizeNoTag(exceptionSize));
        size += exceptionFieldSize;

        // sizeSignals is constant: 3 + 3 bytes for the two ZERO fields plus 2 for the zero uint64,
        // so 8.
        final int signalsSize = sizeSignals();
        final int signalsFieldSize = signalsSize + (CodedOutputStream.computeTagSize(3) + CodedOutputStream.computeUInt32SizeNoTag(signalsSize));
        size += signalsFieldSize;

        final int sessionUserSize = sizeSessionUser(packageNameBytes, versionNameBytes);
        final int sessionUserFieldSize = sessionUserSize + (CodedOutputStream.computeTagSize(3) + CodedOutputStream.computeUInt32SizeNoTag(sessionUserSize));
        size += sessionUserFieldSize;

        return size;
    }

    /**
     * Measures one attribute. A null value is sized as the empty string, exactly as
     * writeCustomAttributes writes it.
     */
    private static int sizeCustomAttribute(String key, String value) {
        int size = 0;
        size += CodedOutputStream.computeBytesSize(1, ByteString.copyFromUtf8(key));
        String v = value;
        if (value == null) {
            v = "";
        }
        size += CodedOutputStream.computeBytesSize(2, ByteString.copyFromUtf8(v));
        return size;
    }

    /**
     * Recursive twin of writeException: same fields, same depth cutoff, and the same counting of
     * the remaining causes at the limit.
     */
    private static int sizeException(ExceptionInfo exceptionInfo, int indexFromEnd, int maxChainedExceptions) {
        int size = 0;

        size += CodedOutputStream.computeBytesSize(1, ByteString.copyFromUtf8(exceptionInfo.className));
        if (exceptionInfo.message != null) {
            size += CodedOutputStream.computeBytesSize(3, ByteString.copyFromUtf8(exceptionInfo.message));
        }

        for (StackTraceElement ste : exceptionInfo.stacktrace) {
            final int frameSize = sizeFrame(ste, true);
            final int frameFieldSize = frameSize + (CodedOutputStream.computeTagSize(4) + CodedOutputStream.computeUInt32SizeNoTag(frameSize));
            size += frameFieldSize;
        }

        ExceptionInfo cause = exceptionInfo.cause;
        if (cause != null) {
            // A chain of 3 with a limit of 8 recurses twice and never reaches the field 7 branch.
            if (indexFromEnd < maxChainedExceptions) {
                int causeSize = sizeException(exceptionInfo.cause, indexFromEnd + 1, maxChainedExceptions);
                size += causeSize + (CodedOutputStream.computeTagSize(6) + CodedOutputStream.computeUInt32SizeNoTag(causeSize));
            } else {
                int truncatedCauses = 0;
                while (cause != null) {
                    ++truncatedCauses;
                    cause = cause.cause;
                }

                size += CodedOutputStream.computeUInt32Size(7, truncatedCauses);
            }
        }

        return size;
    }

    private static int sizeSignals() {
        int size = 0;
        size += CodedOutputStream.computeBytesSize(1, ZERO);
        size += CodedOutputStream.computeBytesSize(2, ZERO);
        size += CodedOutputStream.computeUInt64Size(3, 0L);
        return size;
    }

    /**
     * Applies writeFrame's conditions for fields 1, 3 and 4: native clamping, optional file name,
     * and positive non-native line numbers.
     */
    private static int sizeFrame(StackTraceElement frame, boolean defaultTruncated) {
        int size = 0;

        if (frame.isNativeMethod()) {
            size += CodedOutputStream.computeUInt64Size(1, Math.max(frame.getLineNumber(), 0));
        } else {
            size += CodedOutputStream.computeUInt64Size(1, 0L);
        }

        size += CodedOutputStream.computeBytesSize(2, ByteString.copyFromUtf8(frame.getClassName() + "." + frame.getMethodName()));

        if (frame.getFileName() != null) {
            size += CodedOutputStream.computeBytesSize(3, ByteString.copyFromUtf8(frame.getFileName()));
        }

        if (!frame.isNativeMethod() && frame.getLineNumber() > 0) {
            size += CodedOutputStream.computeUInt64Size(4, frame.getLineNumber());
        }

        size += CodedOutputStream.computeUInt32Size(5, defaultTruncated ? 2 : 0);

        return size;
    }

    /**
     * Thread name and importance, plus each frame as a nested field 3 with its own tag and length.
     */
    private static int sizeThread(Thread thread, StackTraceElement[] trace, int importance, boolean defaultTruncated) {
        int size = 0;

        size += CodedOutputStream.computeBytesSize(1, ByteString.copyFromUtf8(thread.getName()));
        size += CodedOutputStream.computeUInt32Size(2, importance);

        for (StackTraceElement ste : trace) {
            final int frameSize = sizeFrame(ste, defaultTruncated);
            size += frameSize + (CodedOutputStream.computeTagSize(3) + CodedOutputStream.computeUInt32SizeNoTag(frameSize));
        }

        return size;
    }

    /**
     * A present battery level is a fixed32 float costing 5 bytes: one tag byte plus four data
     * bytes.
     */
    private static int sizeDeviceState(Float batteryLevel, int batteryVelocity, boolean proximityEnabled, int orientation, long ramUsed, long diskUsed) {
        int size = 0;
        if (batteryLevel != null) {
            size += CodedOutputStream.computeFloatSize(1, batteryLevel.floatValue());
        }
        size += CodedOutputStream.computeSInt32Size(2, batteryVelocity);
        size += CodedOutputStream.computeBoolSize(3, proximityEnabled);
        size += CodedOutputStream.computeUInt32Size(4, orientation);
        size += CodedOutputStream.computeUInt64Size(5, ramUsed);
        size += CodedOutputStream.computeUInt64Size(6, diskUsed);
        return size;
    }

    /**
     * Size of the single bytes field 1 that wraps the log inside field 6.
     */
    private static int sizeLog(ByteString logDataBytes) {
        int size = 0;
        size += CodedOutputStream.computeBytesSize(1, logDataBytes);
        return size;
    }

    /**
     * Passes null through unchanged, so callers can test optional fields on the ByteString itself.
     */
    private static ByteString toBytesOrNull(String text) {
        return text == null ? null : ByteString.copyFromUtf8(text);
    }

    // endregion
}
