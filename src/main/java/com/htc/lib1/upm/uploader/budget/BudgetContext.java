package com.htc.lib1.upm.uploader.budget;

import android.content.Context;
import android.content.SharedPreferences;

/** Where the upload budgets keep their counters: the app's "upm_budget" preferences, so they outlive the process. */
public class BudgetContext {
    private final SharedPreferences preferences;

    public BudgetContext(Context context) {
        preferences = context.getSharedPreferences("upm_budget", Context.MODE_PRIVATE);
    }

    public SharedPreferences getPreferences() {
        return preferences;
    }
}
