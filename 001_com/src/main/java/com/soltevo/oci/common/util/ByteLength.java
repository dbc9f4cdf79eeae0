/*
 * Converts sizes between binary units that are 1024 apart, with each constant implementing all
 * seven conversions. Going to a larger unit divides and truncates toward zero. Going to a smaller
 * unit multiplies through x, which saturates at Long.MAX_VALUE or Long.MIN_VALUE instead of
 * wrapping. shortName gives the unit label.
 */
package com.soltevo.oci.common.util;

public enum ByteLength
{
    /**
     * Divisions truncate toward zero: 1500 bytes is 1 KB and -1500 bytes is -1 KB.
     */
    BYTES("b"){
        public long toBytes(long d)         { return d; }
        public long toKilobytes(long d) { return d/(C1/C0); }
        public long toMegabytes(long d)    { return d/(C2/C0); }
        public long toGigabytes(long d)    { return d/(C3/C0); }
        public long toTerabytes(long d)    { return d/(C4/C0); }
        public long toPetabytes(long d)    { return d/(C5/C0); }
        public long toExabytes(long d)    { return d/(C6/C0); }
    },
    KILOBYTES("KB"){
        // The limit MAX/1024 is 9007199254740991, so any larger KB value saturates to
        // Long.MAX_VALUE.
        public long toBytes(long d)         { return x(d, C1/C0, MAX/(C1/C0)); }
        public long toKilobytes(long d) { return d; }
        // 1536 KB becomes 1 MB; the remaining half is dropped.
        public long toMegabytes(long d)    { return d/(C2/C1); }
        public long toGigabytes(long d)    { return d/(C3/C1); }
        public long toTerabytes(long d)    { return d/(C4/C1); }
        public long toPetabytes(long d)    { return d/(C5/C1); }
        public long toExabytes(long d)    { return d/(C6/C1); }
    },
    MEGABYTES("MB"){
        public long toBytes(long d)    { return x(d, C2/C0, MAX/(C2/C0)); }
        // Every one-unit step down multiplies by 1024, so it shares the 9007199254740991 limit
        // seen in KILOBYTES.toBytes.
        public long toKilobytes(long d)    { return x(d, C2/C1, MAX/(C2/C1)); }
        public long toMegabytes(long d) { return d; }
        public long toGigabytes(long d)    { return d/(C3/C2); }
        public long toTerabytes(long d)    { return d/(C4/C2); }
        public long toPetabytes(long d)    { return d/(C5/C2); }
        public long toExabytes(long d)    { return d/(C6/C2); }
    },
    GIGABYTES("GB"){
        public long toBytes(long d)         { return x(d, C3/C0, MAX/(C3/C0)); }
        public long toKilobytes(long d)    { return x(d, C3/C1, MAX/(C3/C1)); }
        public long toMegabytes(long d)    { return x(d, C3/C2, MAX/(C3/C2)); }
        public long toGigabytes(long d) { return d; }
        public long toTerabytes(long d)    { return d/(C4/C3); }
        public long toPetabytes(long d)    { return d/(C5/C3); }
        public long toExabytes(long d)    { return d/(C6/C3); }
    },
    TERABYTES("TB"){
        public long toBytes(long d)         { return x(d, C4/C0, MAX/(C4/C0)); }
        public long toKilobytes(long d)    { return x(d, C4/C1, MAX/(C4/C1)); }
        public long toMegabytes(long d) { return x(d, C4/C2, MAX/(C4/C2)); }
        public long toGigabytes(long d)    { return x(d, C4/C3, MAX/(C4/C3)); }
        public long toTerabytes(long d) { return d; }
        public long toPetabytes(long d)    { return d/(C5/C4); }
        public long toExabytes(long d)    { return d/(C6/C4); }
    },
    PETABYTES("PB"){
        public long toBytes(long d)         { return x(d, C5/C0, MAX/(C5/C0)); }
        public long toKilobytes(long d)    { return x(d, C5/C1, MAX/(C5/C1)); }
        public long toMegabytes(long d) { return x(d, C5/C2, MAX/(C5/C2)); }
        public long toGigabytes(long d)    { return x(d, C5/C3, MAX/(C5/C3)); }
        public long toTerabytes(long d) { return x(d, C5/C4, MAX/(C5/C4)); }
        public long toPetabytes(long d) { return d; }
        public long toExabytes(long d)    { return d/(C6/C5); }
    },
    EXABYTES("EB"){
        // Here m is 2^60 and the limit is 7: 7 EB gives 8070450532247928832 bytes, while 8 EB
        // gives Long.MAX_VALUE.
        public long toBytes(long d)         { return x(d, C6/C0, MAX/(C6/C0)); }
        public long toKilobytes(long d)    { return x(d, C6/C1, MAX/(C6/C1)); }
        public long toMegabytes(long d) { return x(d, C6/C2, MAX/(C6/C2)); }
        public long toGigabytes(long d)    { return x(d, C6/C3, MAX/(C6/C3)); }
        public long toTerabytes(long d) { return x(d, C6/C4, MAX/(C6/C4)); }
        public long toPetabytes(long d) { return x(d, C6/C5, MAX/(C6/C5)); }
        public long toExabytes(long d) { return d; }
    };

    /**
     * Unit label, e.g. "KB" for KILOBYTES.
     */
    private String shortName;

    ByteLength(String shortName){
        this.shortName = shortName;
    }

    public abstract long toBytes(long d);
    public abstract long toKilobytes(long d);
    public abstract long toMegabytes(long d);
    public abstract long toGigabytes(long d);
    public abstract long toTerabytes(long d);
    public abstract long toPetabytes(long d);
    public abstract long toExabytes(long d);

    // Handy constants for conversion methods
    private static final long C0 = 1L;
    /**
     * Each constant is 1024 times the previous, so Cn is 1024^n; C6 is 2^60, which still fits in a
     * long, while another step would not.
     */
    private static final long C1 = C0 * 1024L;
    private static final long C2 = C1 * 1024L;
    private static final long C3 = C2 * 1024L;
    private static final long C4 = C3 * 1024L;
    private static final long C5 = C4 * 1024L;
    private static final long C6 = C5 * 1024L;

    private static final long MAX = Long.MAX_VALUE;

    /**
     * Scale d by m, checking for overflow.
     * This has a short name to make above code more readable.
     */
    private static long x(long d, long m, long over) {
        // over is MAX/m from the caller, the largest magnitude whose product still fits; the check
        // comes before multiplying because d*m itself would silently wrap. Since MIN is -MAX-1,
        // -over*m always fits on the negative side.
        if (d >  over)
            return Long.MAX_VALUE;
        if (d < -over)
            return Long.MIN_VALUE;
        return d * m;
    }

    public String shortName(){
        return shortName;
    }
}
