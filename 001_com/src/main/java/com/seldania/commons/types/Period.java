package com.seldania.commons.types;

/**
 * Enumeration class to indicate the period.
 */
public enum Period {
    /**
     * Each length is built from constants declared above it, so a constant may only refer to
     * earlier ones. The lengths are: MINUTE 60,000 ms, HOUR 3,600,000, DAY 86,400,000, WEEK
     * 604,800,000, MONTH 31 days = 2,678,400,000, and YEAR 12 such months = 32,140,800,000.
     */
    SECOND(0, 1000, null),
    MINUTE(1, SECOND.milliseconds * 60, null),
    HOUR  (2, MINUTE.milliseconds * 60, MINUTE),
    DAY   (3, HOUR  .milliseconds * 24, HOUR),
    WEEK  (4, DAY   .milliseconds *  7, DAY),
    MONTH (5, DAY   .milliseconds * 31, DAY),
    YEAR  (6, MONTH   .milliseconds * 12, MONTH);
    
    /**
     * The ids run 0 to 6 in declaration order.
     */
    private int    typeId;
    private long   milliseconds;
    /**
     * This is null for SECOND and MINUTE.
     */
    private Period resolutionPeriod;

    /**
     * Private constructor. 
     * Initializes the period with the given type id, length in milliseconds and resolution period.
     */
    private Period(final int typeId, final long inMilliSeconds, final Period resolutionPeriod) {
        this.typeId     = typeId;
        this.milliseconds = inMilliSeconds;
        this.resolutionPeriod = resolutionPeriod;
    }
      
    /**
     * Return the unique identifier for this type instance.
     * @return the unique identifier.
     */
    public int getTypeId() {
        return this.typeId;
    }
    
    /**
     * Return the number of milliseconds represented by this type instance.
     * @return the number of milliseconds.
     */
    public long milliseconds() {
        return this.milliseconds;
    }
    
    /**
     * Return the time or date resulting from subtracting this type instance's period from the given 
     * time or date. The time or date to subtract from is considered to be in milliseconds.
     * 
     * @param timeOrDate the time or date to subtract from in milliseconds
     * @return the time or date resulting from subtracting this type instance's period from timeOrDate
     */
    public long subtract(final long timeOrDate) {
        // These are fixed-length steps with no calendar arithmetic. For example, MONTH always
        // moves 31 days.
        return timeOrDate - milliseconds();
    }

    /**
     * Return the time or date resulting from adding this type instance's period to the given 
     * time or date. The time or date to which to add the given period is considered to be in milliseconds.
     * 
     * @param timeOrDate the time or date to which to add the given period in milliseconds
     * @return the time or date resulting from adding this type instance's period to timeOrDate
     */
    public long add(final long timeOrDate) {
        return timeOrDate + milliseconds();
    }

    /**
     * Return the time or date resulting from subtracting n times this type instance's period from the given 
     * time or date. The time or date to subtract from is considered to be in milliseconds.
     * 
     * @param timeOrDate the time or date to subtract from in milliseconds
     * @param n the number of times that this type instance's period should be subtracted from timeOrDate
     * @return the time or date resulting from subtracting n times this type instance's period from timeOrDate
     */
    public long subtract(final long timeOrDate, final int n) {
        // The int n is promoted to long before the multiplication. For example, n = 3 with DAY
        // subtracts 259,200,000.
        return timeOrDate - n*milliseconds();
    }

    /**
     * Return the time or date resulting from adding n times this type instance's period to the given 
     * time or date. The time or date to which to add the given periods is considered to be in milliseconds.
     * 
     * @param timeOrDate the time or date to which to add the given periods in milliseconds
     * @param n the number of times that this type instance's period should be added to timeOrDate
     * @return the time or date resulting from adding n times this type instance's period to timeOrDate
     */
    public long add(final long timeOrDate, final int n) {
        return timeOrDate + n*milliseconds();
    }  

	public Period getResolutionPeriod() {
		return resolutionPeriod;
	}

	public static Period valueOfString(String string) {
		if(string == null) {
			return null;
		}
		
		// The name must match a constant exactly, including case, or IllegalArgumentException is
		// thrown. Only null input returns null.
		return Period.valueOf(string);
	}
	
	
}
