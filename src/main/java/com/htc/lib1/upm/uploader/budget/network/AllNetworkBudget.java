/*
 * Gives NetworkBudget its three counters for the all-network case, each built on the same
 * BudgetContext. They are held in a fixed-order array, and the getters map the slots to roles: 0
 * active (primary), 1 grow (secondary), 2 total (tertiary).
 */
package com.htc.lib1.upm.uploader.budget.network;

import com.htc.lib1.upm.uploader.budget.BudgetContext;
import com.htc.lib1.upm.uploader.budget.counter.AllNetworkActiveCounter;
import com.htc.lib1.upm.uploader.budget.counter.AllNetworkGrowCounter;
import com.htc.lib1.upm.uploader.budget.counter.AllNetworkTotalCounter;
import com.htc.lib1.upm.uploader.budget.counter.BudgetCounter;

public class AllNetworkBudget extends NetworkBudget {
    protected BudgetCounter[] strategies;

    public AllNetworkBudget(BudgetContext eBudget) {
        // The slot order decides which counter consumeBudget charges with active, grow or summed
        // bytes, so reordering would swap them.
        this.strategies = new BudgetCounter[]{new AllNetworkActiveCounter(eBudget), new AllNetworkGrowCounter(eBudget), new AllNetworkTotalCounter(eBudget)};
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
        return "AllNetwork";
    }

}
