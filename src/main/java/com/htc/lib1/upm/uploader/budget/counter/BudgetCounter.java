package com.htc.lib1.upm.uploader.budget.counter;

import android.content.SharedPreferences;

import com.htc.lib1.upm.uploader.budget.BudgetContext;

/** Bytes uploaded against one budget, kept under the counter's name until reset. */
public abstract class BudgetCounter {
    private final SharedPreferences preferences;

    protected BudgetCounter(BudgetContext budgetContext) {
        preferences = budgetContext.getPreferences();
    }

    public abstract String getName();

    public synchronized void consume(long bytes) {
        preferences.edit().putLong(getName(), getConsumed() + bytes).apply();
    }

    public synchronized void reset() {
        preferences.edit().remove(getName()).apply();
    }

    /** True when the bytes asked for still fit into the quota after what was consumed. */
    public boolean isAvailable(long bytes, long quota) {
        return getConsumed() + bytes <= quota;
    }

    private long getConsumed() {
        return preferences.getLong(getName(), 0L);
    }
}
