/** Stand-in for the crash reporter's log source: the log bytes to attach, and a way to clear them. */
package com.crashlytics.android.core;

import com.google.protobuf.ByteString;

public interface LogDataSource {
    ByteString getByteStringForLog();

    void clearLog();
}
