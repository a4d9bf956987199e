/*
 * Orders ContactEntry rows for the guide screen; the activity is stored, but compare reads only
 * the entries' time fields.
 */
package com.talletia.ucs.ui.main;

import java.util.Comparator;

/**
 * Sorts newest first by time.
 */
final class GuideContactComparator implements Comparator {

    final GuideActivity activity;

    GuideContactComparator(GuideActivity activi) {
        super();
        activity = activi;
    }

    @Override
    public final int compare(Object o1, Object o2) {
        ContactEntry entry1 = (ContactEntry) o1;
        ContactEntry entry2 = (ContactEntry) o2;
        // For example, entry1.time 5 and entry2.time 9 return 1, so entry2 comes first; equal
        // times return 0.
        return entry2.time > entry1.time ? 1 : (entry2.time < entry1.time ? -1 : 0);
    }
}
