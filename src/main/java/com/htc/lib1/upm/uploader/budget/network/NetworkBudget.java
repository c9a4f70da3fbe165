/*
 * Splits every budget charge and check across three counters that a subclass supplies: the primary
 * takes active bytes, the secondary grow bytes, and the tertiary their sum. Callers record usage
 * with consumeBudget, test a pending transfer with isAvailableByBytes, and clear all three with
 * resetBudgets.
 */
package com.htc.lib1.upm.uploader.budget.network;

import com.htc.lib1.upm.UpmConfig;
import com.htc.lib1.upm.UpmLog;
import com.htc.lib1.upm.uploader.budget.counter.BudgetCounter;

public abstract class NetworkBudget {
    private static final boolean DEBUG = UpmConfig.DEBUG;

    protected abstract BudgetCounter getPrimaryBudget();

    protected abstract BudgetCounter getSecondaryBudget();

    // Tracks the combined bytes of the primary and secondary budgets.
    protected abstract BudgetCounter getTertiaryBudget();

    public abstract String getName();

    public void resetBudgets() {
        getTertiaryBudget().reset();
        getPrimaryBudget().reset();
        getSecondaryBudget().reset();
    }

    public void consumeBudget(long activeBytes, long growBytes) {
        // The tertiary counter is charged the sum, so 100 active and 50 grow bytes add 150 to it.
        getTertiaryBudget().consume(activeBytes + growBytes);
        getPrimaryBudget().consume(activeBytes);
        getSecondaryBudget().consume(growBytes);
    }

    public boolean isAvailableByBytes(long total_max, long activeLenBytes, long activeQuota, long growLenBytes, long growQuota) {
        // All three checks run before being combined, so the debug line can report each one; the
        // transfer passes only if every counter allows it.
        boolean totalBytes = getTertiaryBudget().isAvailable(activeLenBytes + growLenBytes, total_max);
        boolean activeBytes = getPrimaryBudget().isAvailable(activeLenBytes, activeQuota);
        boolean growBytes = getSecondaryBudget().isAvailable(growLenBytes, growQuota);
        if (DEBUG) {
            UpmLog.debug(getName(), "isAvailableByBytes()", getTertiaryBudget().getName() + ":" + totalBytes + " " + getPrimaryBudget().getName() + ":" + activeBytes + " " + getSecondaryBudget().getName() + ":" + growBytes);
        }
        return totalBytes && activeBytes && growBytes;
    }
}
