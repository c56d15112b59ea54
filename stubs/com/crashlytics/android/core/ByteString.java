/** Stand-in for the crash reporter's ByteString helper: UTF-8 bytes held in a protobuf ByteString. */
package com.crashlytics.android.core;

public final class ByteString {
    private final com.google.protobuf.ByteString bytes;

    private ByteString(com.google.protobuf.ByteString bytes) {
        this.bytes = bytes;
    }

    /** The UTF-8 bytes of a string. */
    public static ByteString a(String text) {
        return new ByteString(com.google.protobuf.ByteString.copyFromUtf8(text));
    }

    com.google.protobuf.ByteString toProtobuf() {
        return bytes;
    }
}
