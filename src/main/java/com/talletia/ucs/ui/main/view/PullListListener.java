/*
 * Pull-list callbacks; PullRefreshHandler calls onPullFinished and onPullCountChanged.
 */
package com.talletia.ucs.ui.main.view;

public interface PullListListener {
    void onPullFinished();

    void onPullProgress(int progress);

    void onPullCountChanged(int count);
}
