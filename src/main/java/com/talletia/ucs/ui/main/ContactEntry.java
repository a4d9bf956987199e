/*
 * Row model for the guide screen's contact list: user or group id, name and sort time.
 */
package com.talletia.ucs.ui.main;

public final class ContactEntry {

    public String id;

    public String name;

    public boolean isUser;

    public long time;

    public ContactEntry() {
        super();
        // A time that is never set stays 0, so under GuideContactComparator such entries sort
        // after any entry with a positive time.
        time = 0L;
    }
}
