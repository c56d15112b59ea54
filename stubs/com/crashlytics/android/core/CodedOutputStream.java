/**
 * Stand-in for the crash reporter's CodedOutputStream helper: short-named writers and size
 * functions handing on to protobuf-java's CodedOutputStream.
 */
package com.crashlytics.android.core;

import java.io.IOException;
import java.io.OutputStream;

public final class CodedOutputStream {
    private final com.google.protobuf.CodedOutputStream out;

    private CodedOutputStream(com.google.protobuf.CodedOutputStream out) {
        this.out = out;
    }

    public static CodedOutputStream newInstance(OutputStream output) {
        return new CodedOutputStream(com.google.protobuf.CodedOutputStream.newInstance(output));
    }

    public void flush() throws IOException {
        out.flush();
    }

    // Writers.

    /** bytes field */
    public void a(int field, ByteString value) throws IOException {
        out.writeBytes(field, value.toProtobuf());
    }

    /** uint64 field */
    public void a(int field, long value) throws IOException {
        out.writeUInt64(field, value);
    }

    /** uint32 field */
    public void a(int field, int value) throws IOException {
        out.writeUInt32(field, value);
    }

    /** bool field */
    public void a(int field, boolean value) throws IOException {
        out.writeBool(field, value);
    }

    /** float field */
    public void a(int field, float value) throws IOException {
        out.writeFloat(field, value);
    }

    /** enum field */
    public void b(int field, int value) throws IOException {
        out.writeEnum(field, value);
    }

    /** sint32 field */
    public void c(int field, int value) throws IOException {
        out.writeSInt32(field, value);
    }

    /** tag */
    public void g(int field, int wireType) throws IOException {
        out.writeTag(field, wireType);
    }

    /** raw varint32 */
    public void k(int value) throws IOException {
        out.writeUInt32NoTag(value);
    }

    // Sizes.

    public static int b(int field, ByteString value) {
        return com.google.protobuf.CodedOutputStream.computeBytesSize(field, value.toProtobuf());
    }

    /** uint64 field size */
    public static int b(int field, long value) {
        return com.google.protobuf.CodedOutputStream.computeUInt64Size(field, value);
    }

    public static int b(int field, boolean value) {
        return com.google.protobuf.CodedOutputStream.computeBoolSize(field, value);
    }

    public static int b(int field, float value) {
        return com.google.protobuf.CodedOutputStream.computeFloatSize(field, value);
    }

    /** uint32 field size */
    public static int d(int field, int value) {
        return com.google.protobuf.CodedOutputStream.computeUInt32Size(field, value);
    }

    /** enum field size */
    public static int e(int field, int value) {
        return com.google.protobuf.CodedOutputStream.computeEnumSize(field, value);
    }

    /** sint32 field size */
    public static int f(int field, int value) {
        return com.google.protobuf.CodedOutputStream.computeSInt32Size(field, value);
    }

    /** tag size */
    public static int j(int field) {
        return com.google.protobuf.CodedOutputStream.computeTagSize(field);
    }

    /** raw varint32 size */
    public static int l(int value) {
        return com.google.protobuf.CodedOutputStream.computeUInt32SizeNoTag(value);
    }
}
