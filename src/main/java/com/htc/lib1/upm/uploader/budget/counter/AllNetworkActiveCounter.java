package com.htc.lib1.upm.uploader.budget.counter;

import com.htc.lib1.upm.uploader.budget.BudgetContext;

/** Counts the active bytes (NetworkBudget's primary counter) uploaded over any network. */
public class AllNetworkActiveCounter extends BudgetCounter {
    public AllNetworkActiveCounter(BudgetContext budgetContext) {
        super(budgetContext);
    }

    public String getName() {
        return "AllNetworkActive";
    }
}
