// Stand-in for kale's ActivityOptionsICS library (com.kale.activityoptions), which no registry serves:
// starts the activity with the options' values as intent extras.
package com.kale.activityoptions;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class ActivityCompatICS {

    public static void startActivity(Activity activity, Intent intent, Bundle options) {
        if (options != null) {
            intent.putExtras(options);
        }
        activity.startActivity(intent);
    }
}
