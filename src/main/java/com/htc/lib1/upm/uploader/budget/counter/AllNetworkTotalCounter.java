package com.htc.lib1.upm.uploader.budget.counter;

import com.htc.lib1.upm.uploader.budget.BudgetContext;

/** Counts active and grow bytes together (NetworkBudget's tertiary counter) uploaded over any network. */
public class AllNetworkTotalCounter extends BudgetCounter {
    public AllNetworkTotalCounter(BudgetContext budgetContext) {
        super(budgetContext);
    }

    public String getName() {
        return "AllNetworkTotal";
    }
}
