package com.htc.lib1.upm.uploader.budget.counter;

import com.htc.lib1.upm.uploader.budget.BudgetContext;

/** Counts the grow bytes (NetworkBudget's secondary counter) uploaded over mobile data. */
public class MobileNetworkGrowCounter extends BudgetCounter {
    public MobileNetworkGrowCounter(BudgetContext budgetContext) {
        super(budgetContext);
    }

    public String getName() {
        return "MobileNetworkGrow";
    }
}
