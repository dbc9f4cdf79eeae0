/*
 * Holds summary statistics for a series of values: min, max, average, sum, count and standard
 * deviation, plus the last value and the first and last times. The constructors set only the six
 * aggregate fields. The last value and the two times start at zero and change only through their
 * setters. equals and hashCode both cover all nine fields and compare doubles by their bit
 * patterns, so equal objects hash alike.
 */
package com.soltevo.oci.common.data;

import java.io.Serializable;

public class Stats implements Serializable {
    private static final long serialVersionUID = -1l;
    private double min;
    private double max;
    private double average;
    private double sum;
    private long count;
    private double standardDeviation;
    private double lastValue;
    private long lastTime;
    private long firstTime;

    /**
     * Leaves every field at zero, standard deviation included, unlike the five-argument
     * constructor.
     */
    public Stats() { }

    /**
     * Fills standardDeviation with -1.0, so an object built this way reports -1.0 rather than 0
     * for the deviation.
     */
    public Stats(double min, double max, double average, double sum, long count) {
        this(min, max, average, sum, count, -1.0d);
    }

    public Stats(double min, double max, double average, double sum, long count, double standardDeviation) {
        this.min = min;
        this.max = max;
        this.average = average;
        this.sum = sum;
        this.count = count;
        this.standardDeviation = standardDeviation;
    }

    public double getMin() {
        return min;
    }

    public double getMax() {
        return max;
    }

    public double getAverage() {
        return average;
    }

    public double getSum() {
        return sum;
    }

    public long getCount() {
        return count;
    }

    public double getStandardDeviation() {
        return standardDeviation;
    }

    public double getLastValue() {
        return lastValue;
    }

    public long getLastTime() {
        return lastTime;
    }

    public long getFirstTime() {
        return firstTime;
    }

    public void setMin(double min) {
        this.min = min;
    }

    public void setMax(double max) {
        this.max = max;
    }

    public void setAverage(double average) {
        this.average = average;
    }

    public void setSum(double sum) {
        this.sum = sum;
    }

    public void setCount(long count) {
        this.count = count;
    }

    public void setStandardDeviation(double standardDeviation) {
        this.standardDeviation = standardDeviation;
    }

    public void setLastValue(double lastValue) {
        this.lastValue = lastValue;
    }

    public void setLastTime(long lastTime) {
        this.lastTime = lastTime;
    }

    public void setFirstTime(long firstTime) {
        this.firstTime = firstTime;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Stats stats = (Stats) o;

        // Double.compare treats NaN as equal to NaN and 0.0 as different from -0.0, which matches
        // the doubleToLongBits values used in hashCode.
        if (Double.compare(stats.average, average) != 0) return false;
        if (count != stats.count) return false;
        if (Double.compare(stats.max, max) != 0) return false;
        if (Double.compare(stats.min, min) != 0) return false;
        if (Double.compare(stats.standardDeviation, standardDeviation) != 0) return false;
        if (Double.compare(stats.sum, sum) != 0) return false;
        if (Double.compare(stats.lastValue, lastValue) != 0) return false;
        if (Long.compare(stats.lastTime, lastTime) != 0) return false;
        if (Long.compare(stats.firstTime, firstTime) != 0) return false;
        return true;
    }

    @Override
    public int hashCode() {
        // Each 64-bit field is folded to 32 bits by XOR of its high and low halves, then mixed in
        // with the multiplier 31 in a fixed field order. Changing that order changes every hash
        // but not equality.
        int result;
        long temp;
        temp = Double.doubleToLongBits(min);
        result = (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(max);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(average);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(sum);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        result = 31 * result + (int) (count ^ (count >>> 32));
        temp = Double.doubleToLongBits(standardDeviation);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(lastValue);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        result = 31 * result + (int) (lastTime ^ (lastTime >>> 32));
        result = 31 * result + (int) (firstTime ^ (firstTime >>> 32));
        return result;
    }

    @Override
    public String toString() {
        // Prints every field that equals compares, in declaration order.
        return "Stats{" +
                "min=" + min +
                ", max=" + max +
                ", average=" + average +
                ", sum=" + sum +
                ", count=" + count +
                ", standardDeviation=" + standardDeviation +
                ", lastValue=" + lastValue +
                ", lastTime=" + lastTime +
                ", firstTime=" + firstTime +
                '}';
    }
}
