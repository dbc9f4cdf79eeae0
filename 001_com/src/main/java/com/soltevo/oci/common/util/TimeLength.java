/*
 * Holds a duration as a TimeUnit plus a count, and converts between that and short text such as
 * "1w 2d 3h". parse folds every number-and-unit token it finds into one running total, kept in the
 * finest unit seen. The instance toString prints that total with a single suffix. The static
 * toString splits any duration into day, hour, minute, second and millisecond parts.
 */
package com.soltevo.oci.common.util;

import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TimeLength {

    private final TimeUnit unit;

    private final long length;

    public TimeLength(TimeUnit unit, long length) {
        this.unit = unit;
        this.length = length;
    }

    public TimeUnit getUnit() {
        return unit;
    }

    public long getLength() {
        return length;
    }

    @Override
    public String toString() {
        if (unit == TimeUnit.DAYS) {
            return length + "d";
        } else if (unit == TimeUnit.HOURS) {
            return length + "h";
        } else if (unit == TimeUnit.MINUTES) {
            return length + "m";
        } else if (unit == TimeUnit.SECONDS) {
            return length + "s";
        } else if (unit == TimeUnit.MILLISECONDS) {
            return length + "ms";
        }

        // Units without their own suffix are printed in milliseconds, truncated by
        // TimeUnit.toMillis: 1500 MICROSECONDS gives "1ms".
        return unit.toMillis(length) + "ms";
    }

    private final static Pattern pattern;

    private static final String week = "w";

    private static final String day = "d";

    private static final String hour = "h";

    private static final String minute = "m";

    private static final String second = "s";

    private static final String millisecond = "ms";

    static {
        // The "ms" alternative comes first, so "5ms" is read as milliseconds rather than stopping
        // at "m". Spaces or tabs may sit between number and unit, and case is ignored. A bare
        // number such as "1" has no unit and matches nothing.
        pattern = Pattern.compile("(\\d+)[ \\t]*(ms{1}|[wdhms]{1})", Pattern.CASE_INSENSITIVE);
    }

    /**
     * Returns null for null input or when no token matches. Text around or between tokens is
     * skipped, so "run 2h now" gives "2h".
     */
    public static TimeLength parse(String s) {
        TimeLength span = null;
        if (s != null) {
            Matcher m = pattern.matcher(s);
            while (m.find()) {
                String length = m.group(1);
                String unit = m.group(2).toLowerCase();

                long _length = Long.parseLong(length);
                TimeUnit _unit = null;
                if (TimeLength.week.equals(unit)) {
                    _unit = TimeUnit.DAYS;
                    // Weeks have no TimeUnit and are stored as days: "2w" becomes 14 DAYS and
                    // prints as "14d".
                    _length = 7 * _length;
                } else if (TimeLength.day.equals(unit)) {
                    _unit = TimeUnit.DAYS;
                } else if (TimeLength.hour.equals(unit)) {
                    _unit = TimeUnit.HOURS;
                } else if (TimeLength.minute.equals(unit)) {
                    _unit = TimeUnit.MINUTES;
                } else if (TimeLength.second.equals(unit)) {
                    _unit = TimeUnit.SECONDS;
                } else if (TimeLength.millisecond.equals(unit)) {
                    _unit = TimeUnit.MILLISECONDS;
                }

                // Each later token is added to the running total, kept in the finer of the two
                // units, so nothing is truncated. For example, "1m1s" and "1s1m" both give "61s",
                // "1m 60s" gives "120s" and "90s 1m" gives "150s".
                if (span != null) {
                    // TimeUnit constants run from NANOSECONDS up to DAYS, so zero or more means
                    // the new token's unit is as fine or finer, and the earlier total is converted
                    // into it.
                    if (span.getUnit().compareTo(_unit) >= 0) {
                        _length = _length + _unit.convert(span.getLength(), span.getUnit());
                    } else if (span.getUnit().compareTo(_unit) < 0) {
                        _length = span.getLength() + span.getUnit().convert(_length, _unit);
                        _unit = span.getUnit();
                    }
                }
                span = new TimeLength(_unit, _length);
            }
        }
        return span;
    }

    /**
     * Converts to milliseconds first, dropping any sub-millisecond part, then peels off whole
     * days, hours, minutes and seconds in turn. A part that comes to zero is left out, so 1d plus
     * 5ms gives "1d5ms".
     */
    public static String toString(TimeUnit timeUnit, long length) {

        long ms = timeUnit.toMillis(length);

        StringBuilder s = new StringBuilder();

        long days = TimeUnit.MILLISECONDS.toDays(ms);
        if (days > 0) {
            s.append(days).append("d");
            ms = ms - TimeUnit.DAYS.toMillis(days);
        }

        if (ms > 0) {
            long hours = TimeUnit.MILLISECONDS.toHours(ms);
            if (hours > 0) {
                s.append(hours).append("h");
                ms = ms - TimeUnit.HOURS.toMillis(hours);
            }
        }

        if (ms > 0) {
            long minutes = TimeUnit.MILLISECONDS.toMinutes(ms);
            if (minutes > 0) {
                s.append(minutes).append("m");
                ms = ms - TimeUnit.MINUTES.toMillis(minutes);
            }
        }

        if (ms > 0) {
            long seconds = TimeUnit.MILLISECONDS.toSeconds(ms);
            if (seconds > 0) {
                s.append(seconds).append("s");
                ms = ms - TimeUnit.SECONDS.toMillis(seconds);
            }
        }

        // The millisecond part is always appended for a non-negative total, so 90 seconds gives
        // "1m30s0ms" and zero gives "0ms". A negative length skips every branch and yields an
        // empty string.
        if (ms >= 0) {
            s.append(ms).append("ms");
        }

        return s.toString();
    }

    @Deprecated
    public long toSeconds() {
        // Truncates toward zero: 1500 MILLISECONDS gives 1.
        return getUnit().toSeconds(getLength());
    }

    public long toMilliseconds() {
        return getUnit().toMillis(getLength());
    }

    public static void main(String[] args) {
        System.out.println(TimeLength.parse("1"));
        System.out.println(TimeLength.parse("1w"));
        System.out.println(TimeLength.parse("2 d"));
        System.out.println(TimeLength.parse("23  h"));
        System.out.println(TimeLength.parse("59\tm"));
        System.out.println(TimeLength.parse("59s"));
        System.out.println(TimeLength.parse("999ms"));


        System.out.println(TimeLength.toString(TimeUnit.MILLISECONDS, TimeUnit.DAYS.toMillis(1) + TimeUnit.HOURS.toMillis(2) + TimeUnit.MINUTES.toMillis(3) + TimeUnit.SECONDS.toMillis(4) + 5));
        System.out.println(TimeLength.parse("1m1s"));
        System.out.println(TimeLength.parse("1m 60s"));
    }

}
