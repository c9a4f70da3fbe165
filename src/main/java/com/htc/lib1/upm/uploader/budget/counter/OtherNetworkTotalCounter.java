package com.htc.lib1.upm.uploader.budget.counter;

import com.htc.lib1.upm.uploader.budget.BudgetContext;

/** Counts active and grow bytes together (NetworkBudget's tertiary counter) uploaded over other networks. */
public class OtherNetworkTotalCounter extends BudgetCounter {
    public OtherNetworkTotalCounter(BudgetContext budgetContext) {
        super(budgetContext);
    }

    public String getName() {
        return "OtherNetworkTotal";
    }
}
