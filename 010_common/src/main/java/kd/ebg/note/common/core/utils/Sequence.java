package kd.ebg.note.common.core.utils;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Time-based serial numbers: a timestamp followed by a counter. Each kind of number only grows
 * within a JVM, so two calls never give the same value even within one timestamp.
 */
public class Sequence {

    /** 19 digits: yyMMddHHmmssSSS + 4. */
    private static final Counter SEQ = new Counter("yyMMddHHmmssSSS", 10_000L);
    /** 18 digits: yyMMddHHmmssSSS + 3. */
    private static final Counter SEQ18 = new Counter("yyMMddHHmmssSSS", 1_000L);
    /** 16 digits: yyMMddHHmmss + 4. */
    private static final Counter SEQ16 = new Counter("yyMMddHHmmss", 10_000L);
    /** 16 digits: yyMMddHHmmss + 4, for numeric ids. */
    private static final Counter NUM16 = new Counter("yyMMddHHmmss", 10_000L);

    public static String genSequence() {
        return String.valueOf(SEQ.next());
    }

    public static String gen18Sequence() {
        return String.valueOf(SEQ18.next());
    }

    public static String gen16Sequence() {
        return String.valueOf(SEQ16.next());
    }

    public static Long gen16NumSequence() {
        return NUM16.next();
    }

    private static final class Counter {
        private final DateTimeFormatter formatter;
        private final long span;
        private final AtomicLong last = new AtomicLong();

        Counter(String pattern, long span) {
            this.formatter = DateTimeFormatter.ofPattern(pattern);
            this.span = span;
        }

        long next() {
            long base = Long.parseLong(LocalDateTime.now().format(formatter)) * span;
            while (true) {
                long prev = last.get();
                long value = Math.max(prev + 1, base);
                if (last.compareAndSet(prev, value)) {
                    return value;
                }
            }
        }
    }
}
