/*
 * Holds one recorded user action (a user id and an event string) plus a numeric record id, and
 * converts it to ContentValues for a database row. Identity rests on the record id alone: equals
 * and hashCode both read only that field, so the two stay consistent.
 */
package com.talletia.ucs.sdk.entity;

import android.content.ContentValues;

import org.apache.http.util.LangUtils;

public final class BehaviourEvent {
    private int recordId;
    private String event;
    private String userId;

    public final int getRecordId() {
        return recordId;
    }

    public final void setRecordId(int recordId) {
        this.recordId = recordId;
    }

    public final void setUserId(String userId) {
        this.userId = userId;
    }

    public final String getUserId() {
        return userId;
    }

    public final void setEvent(String event) {
        this.event = event;
    }

    public final String getEvent() {
        return event;
    }

    /**
     * Only userId and event are written; recordId is left out of the values.
     */
    public final ContentValues toContentValues() {
        ContentValues localContentValues = new ContentValues();

        localContentValues.put("userId", this.userId);
        localContentValues.put("event", this.event);

        return localContentValues;
    }

    @Override
    public final boolean equals(Object object) {
        boolean sameSame = true;
        if (this == object) {
            sameSame = true;
        } else if (object == null) {
            sameSame = false;
        } else if (getClass() != object.getClass()) {
            sameSame = false;
        } else {
            BehaviourEvent another = (BehaviourEvent) object;
            // Event text and user id are ignored here, so two events that both still hold the
            // default recordId 0 compare equal.
            if (this.recordId != another.recordId) {
                sameSame = false;
            }
        }
        return sameSame;
    }


    @Override
    public final int hashCode() {
        int seed = 17;
        seed = LangUtils.hashCode(seed, recordId);

        return seed;
    }
}
