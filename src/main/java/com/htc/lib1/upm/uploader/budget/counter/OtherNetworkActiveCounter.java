package com.htc.lib1.upm.uploader.budget.counter;

import com.htc.lib1.upm.uploader.budget.BudgetContext;

/** Counts the active bytes (NetworkBudget's primary counter) uploaded over other networks. */
public class OtherNetworkActiveCounter extends BudgetCounter {
    public OtherNetworkActiveCounter(BudgetContext budgetContext) {
        super(budgetContext);
    }

    public String getName() {
        return "OtherNetworkActive";
    }
}
