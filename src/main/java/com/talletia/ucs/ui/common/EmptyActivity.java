/*
 * Closes itself at once. When it is the base activity of the most recent running task, with
 * nothing of the app beneath it, it first starts SplashActivity so the app opens normally.
 */
package com.talletia.ucs.ui.common;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.talletia.ucs.UCSApplication;
import com.talletia.ucs.ui.login.SplashActivity;

import java.util.List;

public class EmptyActivity extends UcsActivity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        ActivityManager activityManager = (ActivityManager) UCSApplication.getInstance()
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> rti = activityManager.getRunningTasks(1);
        if (!rti.isEmpty() && rti.get(0).baseActivity.getClassName().equals(getClass().getName()))
        {
            startActivity(new Intent(this, SplashActivity.class));
        }
        // finish() runs on both paths, so this activity never stays on screen.
        finish();
    }
}
