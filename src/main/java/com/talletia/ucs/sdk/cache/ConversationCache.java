package com.talletia.ucs.sdk.cache;

import android.util.SparseArray;

import com.talletia.ucs.sdk.entity.GroupJoinRequest;

/**
 * The friend requests and group invitations / join requests (new_invite rows) of the current user,
 * keyed by requestId. A request with groupId "-1" is a friend notice, any other a group notice;
 * status 0 means not yet seen.
 */
public final class ConversationCache
{
    private final SparseArray<GroupJoinRequest> notices = new SparseArray<GroupJoinRequest>();

    public final SparseArray<GroupJoinRequest> getNotices()
    {
        return notices;
    }

    /**
     * Returns null when no request has this id.
     */
    public final GroupJoinRequest getNotice( int requestId )
    {
        return notices.get( requestId );
    }

    public final void addRequest( GroupJoinRequest request )
    {
        notices.put( request.getRequestId(), request );
    }

    public final void removeRequest( int requestId )
    {
        notices.remove( requestId );
    }

    public final void clear()
    {
        notices.clear();
    }

    /**
     * The stored request from the same user, for the same group and of the same kind, or null.
     */
    public final GroupJoinRequest findRequest( GroupJoinRequest request )
    {
        for ( int i = 0 ; i < notices.size() ; i++ )
        {
            GroupJoinRequest old = notices.valueAt( i );
            if ( old.getSourceType() == request.getSourceType() && old.getUserId().equals( request.getUserId() )
                    && old.getGroupId().equals( request.getGroupId() ) )
            {
                return old;
            }
        }
        return null;
    }

    /**
     * Unseen friend notices (groupId "-1").
     */
    public final int getFriendNoticeCount()
    {
        int count = 0;
        for ( int i = 0 ; i < notices.size() ; i++ )
        {
            GroupJoinRequest notice = notices.valueAt( i );
            if ( notice.getStatus() == 0 && "-1".equals( notice.getGroupId() ) )
            {
                count++;
            }
        }
        return count;
    }

    /**
     * Unseen group notices (any groupId but "-1").
     */
    public final int getGroupNoticeCount()
    {
        int count = 0;
        for ( int i = 0 ; i < notices.size() ; i++ )
        {
            GroupJoinRequest notice = notices.valueAt( i );
            if ( notice.getStatus() == 0 && !"-1".equals( notice.getGroupId() ) )
            {
                count++;
            }
        }
        return count;
    }

    /**
     * All unseen notices.
     */
    public final int getUnreadNoticeCount()
    {
        return getFriendNoticeCount() + getGroupNoticeCount();
    }
}
