/*
 * Produces increasing long IDs from the clock, shared process-wide through static state guarded by
 * synchronized.
 */
package com.calnelor.janus.message.common.utils.id;

/**
 * 基于时间戳的唯一id：毫秒时间戳 * 1000 + 毫秒内序号
 */
public class IdGenerator {

    private static long lastMillis = -1L;
    private static long sequence = 0L;

    public static synchronized long generateTimestampId() {
        long now = System.currentTimeMillis();
        if (now == lastMillis) {
            sequence++;
            if (sequence >= 1000) {
                // After 1000 IDs in one millisecond, spins until the clock moves on, then restarts
                // the sequence at 0.
                while (now <= lastMillis) {
                    now = System.currentTimeMillis();
                }
                sequence = 0;
            }
        } else if (now > lastMillis) {
            sequence = 0;
        } else {
            // clock moved back: keep counting on the last millisecond
            now = lastMillis;
            sequence++;
        }
        lastMillis = now;
        // For example millisecond T yields T*1000, and a second call within T yields T*1000+1.
        return now * 1000 + sequence;
    }
}
