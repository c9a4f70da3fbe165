/*
 * Gives NetworkBudget its three counters for the other-network case, each made from the same
 * BudgetContext. The getters read the fixed array by slot: 0 is active (primary), 1 is grow
 * (secondary) and 2 is total (tertiary).
 */
package com.htc.lib1.upm.uploader.budget.network;

import com.htc.lib1.upm.uploader.budget.BudgetContext;
import com.htc.lib1.upm.uploader.budget.counter.BudgetCounter;
import com.htc.lib1.upm.uploader.budget.counter.OtherNetworkActiveCounter;
import com.htc.lib1.upm.uploader.budget.counter.OtherNetworkGrowCounter;
import com.htc.lib1.upm.uploader.budget.counter.OtherNetworkTotalCounter;

public class OtherNetworkBudget extends NetworkBudget {
    protected BudgetCounter[] strategies;

    public OtherNetworkBudget(BudgetContext eBudget) {
        // This order binds roles, since consumeBudget sends the summed bytes to slot 2; putting
        // another counter there would charge it with the total.
        this.strategies = new BudgetCounter[]{new OtherNetworkActiveCounter(eBudget), new OtherNetworkGrowCounter(eBudget), new OtherNetworkTotalCounter(eBudget)};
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
        return "OtherNetwork";
    }

}
