package com.talletia.ucs.ui.main;

import java.util.Comparator;

/**
 * Sorts newest first by time. Casting the long difference to int can overflow on gaps above about
 * 24.8 days.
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
        return (int) (entry2.time - entry1.time);
    }
}
