/*
 * TimerTask that, on each run, queues one GroupHistoryRunnable per contact ID through
 * UCSApplication.execute, so a group history request goes out for every contact.
 */
package com.talletia.ucs.sdk.ims;

import com.talletia.ucs.UCSApplication;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TimerTask;

/**
 * 各个联系人刷新事物定时器
 */
final class UserRefreshTask extends TimerTask {
    final ImEventHandler manager;

    UserRefreshTask(ImEventHandler handler) {
        this.manager = handler;
    }

    @Override
    public final void run() {
        Set<String> userIds = manager.session.getContactManager().getAll().keySet();
        // Copying the keys into a list lets the loop walk a fixed snapshot rather than the live
        // key set.
        List<String> idList = new ArrayList<String>(userIds);

        for (String userId : idList) {
            UCSApplication.getInstance().execute(new GroupHistoryRunnable(this, userId));
        }

    }
}
