/*
 * Timer task that GuideHandler schedules one second after a logout; it calls exitApp on the
 * Timer's background thread, not the main thread.
 */
package com.talletia.ucs.ui.main;

import java.util.TimerTask;

final class LogoutTimerTask extends TimerTask {

    final GuideHandler handler;

    private final GuideActivity activity;

    LogoutTimerTask(GuideHandler a, GuideActivity b) {
        super();
        handler = a;
        activity = b;
    }

    @Override
    public final void run() {
        activity.exitApp();
    }
}
