/*
 * Checks that MobileNetworkBudget keeps consumed bytes in preferences across instances and refuses
 * uploads that would exceed its quota. It also checks that OtherNetworkBudget's counter is left
 * alone and that the budget accepts uploads again after resetBudgets.
 */
package com.htc.lib1.upm.uploader.budget.network;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.htc.lib1.upm.uploader.budget.BudgetContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NetworkBudgetTest {

    @Test
    public void budgetRefusesUploadsPastItsQuotaUntilReset() {
        // consumeBudget(300, 200) runs on a throwaway instance, so the next instance can only know
        // about this usage by reading it back from storage.
        new MobileNetworkBudget(new BudgetContext(RuntimeEnvironment.getApplication())).consumeBudget(300, 200);

        // A new budget reads the consumed bytes back from the preferences.
        NetworkBudget budget = new MobileNetworkBudget(new BudgetContext(RuntimeEnvironment.getApplication()));
        // Only these boundary cases are pinned, and each depends on the 300 and 200 consumed
        // above.
        assertTrue(budget.isAvailableByBytes(1000, 100, 400, 100, 1000));
        assertFalse(budget.isAvailableByBytes(1000, 101, 400, 0, 1000));
        assertFalse(budget.isAvailableByBytes(600, 50, 1000, 51, 1000));
        // The other networks keep their own counters.
        assertTrue(new OtherNetworkBudget(new BudgetContext(RuntimeEnvironment.getApplication())).isAvailableByBytes(1, 1, 1, 0, 0));

        // resetBudgets clears the recorded usage, so this check no longer depends on the bytes
        // consumed above.
        budget.resetBudgets();
        assertTrue(budget.isAvailableByBytes(1000, 400, 400, 600, 600));
    }
}
