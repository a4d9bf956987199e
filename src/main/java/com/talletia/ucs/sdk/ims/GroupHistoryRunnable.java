/*
 * Runnable that, when run, requests the group history of the stored URI through
 * ImsCommands.getGroupHistory; UserRefreshTask queues one per contact.
 */
package com.talletia.ucs.sdk.ims;

final class GroupHistoryRunnable implements Runnable {
    final UserRefreshTask parent;
    private final String userUri;


    GroupHistoryRunnable(UserRefreshTask task, String uri) {
        parent = task;
        userUri = uri;

    }

    @Override
    public final void run() {
        ImsCommands.getGroupHistory(userUri);
    }
}
