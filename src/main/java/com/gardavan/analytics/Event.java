/*
 * An immutable-typed analytics event. It holds a type, a creation time in milliseconds and a
 * string map of data. putData fills the map and returns the event for chaining. Number values are
 * stored as their toString text. equals and hashCode cover all three fields, so set membership
 * depends on each of them.
 */
package com.gardavan.analytics;

import com.gardavan.util.Preconditions;

import java.util.HashMap;
import java.util.Map;

public class Event {

    private final String type;
    private final long timestamp;
    private final Map<String, String> data;

    public Event(String type) {
        this.data = new HashMap<>();
        this.type = Preconditions.checkNotNull(type);
        this.timestamp = System.currentTimeMillis();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Event event = (Event) o;

        // Two events with the same type and data, created in the same millisecond, are equal. A
        // HashSet keeps only one of them.
        return timestamp == event.timestamp
                && type.equals(event.type)
                && data.equals(event.data);
    }

    public final Map<String, String> getData() {
        // Returns a copy, so callers cannot change the data through it.
        return new HashMap<>(data);
    }

    public final long getTimestamp() {
        return timestamp;
    }

    public final String getType() {
        return type;
    }

    @Override
    public int hashCode() {
        int result = type.hashCode();
        result = 31 * result + (int) (timestamp ^ (timestamp >>> 32));
        result = 31 * result + data.hashCode();
        return result;
    }

    /**
     * Finish all putData calls before logging the event, because the hash used by the set includes
     * data.
     */
    public final Event putData(String key, Number value) {
        Preconditions.checkNotNull(key);
        Preconditions.checkNotNull(value);
        data.put(key, value.toString());
        return this;
    }

    public final Event putData(String key, String value) {
        Preconditions.checkNotNull(key);
        Preconditions.checkNotNull(value);
        data.put(key, value);
        return this;
    }

    @Override
    public String toString() {
        return "Event{" +
                "type='" + type + '\'' +
                ", timestamp=" + timestamp +
                ", data=" + data +
                '}';
    }
}
