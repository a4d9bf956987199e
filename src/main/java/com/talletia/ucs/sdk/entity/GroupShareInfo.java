/*
 * Records that a group was shared, by group id, owner id and share id, and converts that to
 * ContentValues for storage. It compares and hashes on all three fields. hashCode mixes exactly
 * the fields equals checks, so equal objects get equal hashes.
 */
package com.talletia.ucs.sdk.entity;

import android.content.ContentValues;

import org.apache.http.util.LangUtils;

public final class GroupShareInfo {
	private int groupId;
	private String ownerId;
	private String shareId;
	
	public final int getGroupId() {
		return groupId;
	}
	
	public final void setGroupId(int groupId) {
		this.groupId = groupId;
	}
	
	public final void setOwnerId(String ownerId) {
		this.ownerId = ownerId;
	}
	
	public final String getOwnerId() {
		return ownerId;
	}
	
	public final void setShareId(String shareId) {
		this.shareId = shareId;
	}
	
	public final String getShareId() {
		return shareId;
	}
	
	 public final ContentValues toContentValues()
     {
         ContentValues localContentValues = new ContentValues();

         // groupId is stored as an Integer value; the two id strings may be null and are put as
         // given.
         localContentValues.put("groupId", Integer.valueOf(this.groupId));
         localContentValues.put("ownerId", this.ownerId);
         localContentValues.put("shareId", this.shareId);

         return localContentValues;
     }
	 
	 @Override
     public final boolean equals(Object object)
     {
         boolean sameSame = true;
         if (this == object)
         {
             sameSame = true;
         }
         else if (object == null)
         {
             sameSame = false;
         }
         else if (getClass() != object.getClass())
         {
             sameSame = false;
         }
         else
         {
        	 GroupShareInfo another = (GroupShareInfo)object;
             // When this side is null and the other is not, the result is false. When both are
             // null, the chained check below treats the two fields as equal.
             if ((this.ownerId == null) && (another.ownerId != null))
             {
                 sameSame = false;
             }
             else if ((this.shareId == null) && (another.shareId != null))
             {
                 sameSame = false;
             }
             else if ((this.groupId != another.groupId) || (!LangUtils.equals(this.ownerId, another.ownerId)) || (!LangUtils.equals(this.shareId, another.shareId)))
             {
                 sameSame = false;
             }
         }
         return sameSame;
     }


     @Override
     public final int hashCode()
     {
         int seed = 17;
         // Fields are folded in a fixed order starting from 17, so reordering these lines changes
         // every hash value but not equality.
         seed = LangUtils.hashCode(seed, groupId);
         seed = LangUtils.hashCode(seed, ownerId);
         seed = LangUtils.hashCode(seed, shareId);

         return seed;
     }
}
