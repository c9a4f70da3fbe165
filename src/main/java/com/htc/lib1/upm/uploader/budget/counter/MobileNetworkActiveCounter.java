package com.htc.lib1.upm.uploader.budget.counter;

import com.htc.lib1.upm.uploader.budget.BudgetContext;

/** Counts the active bytes (NetworkBudget's primary counter) uploaded over mobile data. */
public class MobileNetworkActiveCounter extends BudgetCounter {
    public MobileNetworkActiveCounter(BudgetContext budgetContext) {
        super(budgetContext);
    }

    public String getName() {
        return "MobileNetworkActive";
    }
}
