/*
 * Throttles work to at most once per period. Each doOnPeriod call runs its first action only if
 * more than the period has passed since lastActionMs, and otherwise runs the second action.
 * lastActionMs starts at 0, so the first call runs the first action. The overloads differ in which
 * branch returns a value; a branch given as a plain Action yields null.
 */
package com.soltevo.oci.common.util;

import java.io.Serializable;
import java.util.concurrent.TimeUnit;

public class PeriodicAction implements Serializable {
    private static final long serialVersionUID = 1L;

    public PeriodicAction(long period, TimeUnit unit) {
        this.period = period;
        this.unit = unit;
    }

    public void doOnPeriod(Action ifPeriod) {
        doOnPeriod(ifPeriod, () -> {});
    }

    public void doOnPeriod(Action ifPeriod, Action elsePeriod) {
        // The comparison is strict: with period 5 in SECONDS (5000 ms), a call exactly 5000 ms
        // after the last run takes the else branch, and a call at 5001 ms runs ifPeriod.
        if (System.currentTimeMillis() - lastActionMs > unit.toMillis(period)) {
            lastActionMs = System.currentTimeMillis();
            ifPeriod.run();
        } else {
            elsePeriod.run();
        }
    }

    public <T> T doOnPeriod(ActionWithReturn<T> ifPeriod) {
        return doOnPeriod(ifPeriod, () -> {});
    }

    public <T> T doOnPeriod(ActionWithReturn<T> ifPeriod, Action elsePeriod) {
        if (System.currentTimeMillis() - lastActionMs > unit.toMillis(period)) {
            lastActionMs = System.currentTimeMillis();
            return ifPeriod.run();
        } else {
            elsePeriod.run();
            return null;
        }
    }

    public <T> T doOnPeriod(Action ifPeriod, ActionWithReturn<T> elsePeriod) {
        if (System.currentTimeMillis() - lastActionMs > unit.toMillis(period)) {
            lastActionMs = System.currentTimeMillis();
            ifPeriod.run();
            return null;
        } else {
            return elsePeriod.run();
        }
    }

    public <T> T doOnPeriod(ActionWithReturn<T> ifPeriod, ActionWithReturn<T> elsePeriod) {
        if (System.currentTimeMillis() - lastActionMs > unit.toMillis(period)) {
            lastActionMs = System.currentTimeMillis();
            return ifPeriod.run();
        } else {
            return elsePeriod.run();
        }
    }

    private long period;
    private TimeUnit unit;
    private long lastActionMs;

    public interface ActionWithReturn<T> {
        T run();
    }

    public interface Action {
        void run();
    }
}
