package com.htc.lib1.upm.uploader.budget.counter;

import com.htc.lib1.upm.uploader.budget.BudgetContext;

/** Counts active and grow bytes together (NetworkBudget's tertiary counter) uploaded over mobile data. */
public class MobileNetworkTotalCounter extends BudgetCounter {
    public MobileNetworkTotalCounter(BudgetContext budgetContext) {
        super(budgetContext);
    }

    public String getName() {
        return "MobileNetworkTotal";
    }
}
