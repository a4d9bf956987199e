/*
 * Periodically summarises the current user's stored behaviour events and uploads them as a
 * statistics request. onCreate schedules BehaviourTimerTask, and onDestroy uploads once more
 * before cancelling the timer. uploadBehaviours compresses runs of the same event into
 * "NAME:count" pairs, adds a size total for voice and video shares, and posts the joined text with
 * the user id.
 */
package com.talletia.ucs.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.talletia.ucs.UCSApplication;
import com.talletia.ucs.sdk.entity.BehaviourEvent;
import com.talletia.ucs.sdk.request.api.ActionStatisticRequest;
import com.talletia.ucs.sdk.session.ClientSession;
import com.talletia.ucs.log.FileLogger;

import java.util.List;
import java.util.Timer;

public class UserBehaviourService extends Service {

    static final String TAG = UserBehaviourService.class.getSimpleName();
    private Timer timer;
    List behaviours;
    private String summary;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        timer = new Timer();
        // First run after one minute, then every five minutes.
        timer.schedule(new BehaviourTimerTask(this), 60000, 300000);
    }

    @Override
    public void onDestroy() {
        if (timer != null) {
            uploadBehaviours();
            timer.cancel();
            timer = null;
        }
        super.onDestroy();
    }

    public final void uploadBehaviours() {

        // Does nothing without a logged-in user or when no events are stored.
        if (ClientSession.currentUser != null) {
            behaviours = UCSApplication.getInstance().getSdkHelper().listUserBehaviours(ClientSession.currentUser.getUserId());
            if (behaviours.size() > 0) {
                // the group key drops the ":size" suffix, so the first entry is counted in the loop like the others
                String currentEvent = ((BehaviourEvent) behaviours.get(0)).getEvent().replaceFirst(":.*", "");
                int totalFrame = 0;
                int duration = 0;
                summary = "";
                // consecutive events of the same kind are counted together; "EVENT:size" entries also add up their sizes
                for (int count = 0; count < behaviours.size(); count++) {
                    String event = ((BehaviourEvent) behaviours.get(count)).getEvent();
                    int i = event.indexOf(":");
                    if (i == -1 && event.equals(currentEvent)) {
                        totalFrame += 1;
                    } else if (i != -1 && event.subSequence(0, i).equals(currentEvent)) {
                        totalFrame += 1;
                        // The text after the first ':' must be an integer; anything else makes
                        // parseInt throw NumberFormatException, and no request is sent.
                        duration += Integer.parseInt(event.substring(i + 1));
                    } else {
                        if (currentEvent.equals("SHAREVOICE")) {
                            summary += currentEvent + ":" + totalFrame + ",SHAREVOICESIZE:" + duration + ",";
                        } else if (currentEvent.equals("SHAREVIDEO")) {
                            summary += currentEvent + ":" + totalFrame + ",SHAREVIDEOSIZE:" + duration + ",";
                        } else {
                            summary += currentEvent + ":" + totalFrame + ",";
                        }
                        // The event that ended the run opens the next one, counted as 1 with its
                        // own size if it has one.
                        totalFrame = 1;
                        duration = i == -1 ? 0 : Integer.parseInt(event.substring(i + 1));
                        if (i == -1) {
                            currentEvent = ((BehaviourEvent) behaviours.get(count)).getEvent();
                        } else {
                            currentEvent = ((BehaviourEvent) behaviours.get(count)).getEvent().substring(0, i);
                        }
                    }
                }
                // The last run is appended after the loop, without the trailing comma the loop
                // adds.
                if (currentEvent.equals("SHAREVOICE")) {
                	summary += currentEvent + ":" + totalFrame + ",SHAREVOICESIZE:" + duration;
                } else if (currentEvent.equals("SHAREVIDEO")) {
                	summary += currentEvent + ":" + totalFrame + ",SHAREVIDEOSIZE:" + duration;
                } else {
                	summary += currentEvent + ":" + totalFrame;
                }
                
                FileLogger.debug(TAG, "userbehaviour content="+ summary);
                
                new ActionStatisticRequest(new PhoneValidateResponseHandler(this)).setUserLogin(ClientSession.currentUser.getUserId())
                	.setStaContent(summary).postAnonymous();
            }
        }
    }
}
