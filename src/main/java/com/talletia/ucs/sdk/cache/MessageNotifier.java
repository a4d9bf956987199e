package com.talletia.ucs.sdk.cache;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.seeyou.mobile.embed.R;
import com.talletia.ucs.UCSApplication;
import com.talletia.ucs.sdk.entity.ConversationSummary;
import com.talletia.ucs.sdk.session.ClientSession;
import com.talletia.ucs.ui.main.GuideActivity;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The conversations shown in the status-bar notification, keyed by user id, group id or
 * "invite_uesr" / "invite_group", in the order they last changed. The notification is posted with
 * the package name as tag and id 0.
 */
public final class MessageNotifier
{
    private final Map<String, ConversationSummary> unreadMap = new LinkedHashMap<String, ConversationSummary>();

    /**
     * Adds or refreshes the summary of a conversation; it becomes the newest one.
     */
    public final synchronized void addSummary( ConversationSummary summary )
    {
        unreadMap.remove( summary.getSessionId() );
        unreadMap.put( summary.getSessionId(), summary );
    }

    public final synchronized Map<String, ConversationSummary> getUnreadMap()
    {
        return unreadMap;
    }

    public final synchronized void clearNotification( String id )
    {
        unreadMap.remove( id );
    }

    /**
     * Builds the notification for the newest summary, numbered with the count of conversations;
     * tapping it opens the main screen. The caller sets ticker text, flags and defaults.
     */
    public final synchronized Notification buildNotification()
    {
        Context context = UCSApplication.getInstance();
        ConversationSummary newest = null;
        for ( ConversationSummary summary : unreadMap.values() )
        {
            newest = summary;
        }
        Intent intent = new Intent( context, GuideActivity.class );
        intent.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP );
        PendingIntent pendingIntent = PendingIntent.getActivity( context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE );
        Notification.Builder builder = new Notification.Builder( context ).setSmallIcon( R.drawable.icon )
                .setContentTitle( context.getString( R.string.app_name ) ).setContentIntent( pendingIntent )
                .setWhen( System.currentTimeMillis() ).setNumber( unreadMap.size() );
        if ( newest != null )
        {
            builder.setContentText( newest.getDisplayText() );
        }
        return builder.build();
    }

    /**
     * Shows the notification again for what is left, or removes it when nothing is left.
     */
    public final synchronized void notifyUnreadChanged()
    {
        if ( unreadMap.isEmpty() )
        {
            cancelNotifications();
        }
        else
        {
            Notification notification = buildNotification();
            notification.flags = Notification.FLAG_AUTO_CANCEL;
            ClientSession.notificationManager.notify( UCSApplication.getInstance().getPackageName(), 0,
                    notification );
        }
    }

    /**
     * Removes the status-bar notification; the summaries stay.
     */
    public final void cancelNotifications()
    {
        ClientSession.notificationManager.cancel( UCSApplication.getInstance().getPackageName(), 0 );
    }

    public final synchronized void clearAll()
    {
        unreadMap.clear();
        cancelNotifications();
    }
}
