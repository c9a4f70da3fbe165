package com.htc.lib1.upm.uploader.budget.counter;

import com.htc.lib1.upm.uploader.budget.BudgetContext;

/** Counts the grow bytes (NetworkBudget's secondary counter) uploaded over any network. */
public class AllNetworkGrowCounter extends BudgetCounter {
    public AllNetworkGrowCounter(BudgetContext budgetContext) {
        super(budgetContext);
    }

    public String getName() {
        return "AllNetworkGrow";
    }
}
