/*
 * Gives NetworkBudget its three counters for the mobile-network case, all sharing one
 * BudgetContext. The getters read them from a fixed array: slot 0 active as primary, slot 1 grow
 * as secondary, slot 2 total as tertiary.
 */
package com.htc.lib1.upm.uploader.budget.network;

import com.htc.lib1.upm.uploader.budget.BudgetContext;
import com.htc.lib1.upm.uploader.budget.counter.BudgetCounter;
import com.htc.lib1.upm.uploader.budget.counter.MobileNetworkActiveCounter;
import com.htc.lib1.upm.uploader.budget.counter.MobileNetworkGrowCounter;
import com.htc.lib1.upm.uploader.budget.counter.MobileNetworkTotalCounter;

public class MobileNetworkBudget extends NetworkBudget {
    protected BudgetCounter[] strategies;

    public MobileNetworkBudget(BudgetContext eBudget) {
        // Keep this order: slot 2 must be the total counter, because NetworkBudget charges and
        // checks it with active plus grow bytes.
        this.strategies = new BudgetCounter[]{new MobileNetworkActiveCounter(eBudget), new MobileNetworkGrowCounter(eBudget), new MobileNetworkTotalCounter(eBudget)};
    }

    protected BudgetCounter getPrimaryBudget() {
        return this.strategies[0];
    }

    protected BudgetCounter getSecondaryBudget() {
        return this.strategies[1];
    }

    protected BudgetCounter getTertiaryBudget() {
        return this.strategies[2];
    }

    public String getName() {
        return "MobileNetwork";
    }

}
