package com.htc.lib1.upm.uploader.budget.counter;

import com.htc.lib1.upm.uploader.budget.BudgetContext;

/** Counts the grow bytes (NetworkBudget's secondary counter) uploaded over other networks. */
public class OtherNetworkGrowCounter extends BudgetCounter {
    public OtherNetworkGrowCounter(BudgetContext budgetContext) {
        super(budgetContext);
    }

    public String getName() {
        return "OtherNetworkGrow";
    }
}
