/*
 * Marker type adding nothing to AbsListView.OnScrollListener; it can stand wherever that listener
 * is expected.
 */
package com.talletia.ucs.ui.main.view;

import android.widget.AbsListView;

public abstract interface OnListScrollListener
  extends AbsListView.OnScrollListener
{}
