/*
 * On a long press, stores the pressed collection item's share id in the share button's tag and
 * shows the popup dialog. Returning true consumes the press, so no normal click follows.
 */
package com.talletia.ucs.ui.chat;

import android.view.View;
import android.widget.AdapterView;

import com.talletia.ucs.sdk.entity.ShareInfo;

final class CollectionItemLongClickListener implements AdapterView.OnItemLongClickListener {
	final CollectionActivity activity;

	CollectionItemLongClickListener(CollectionActivity collectionActivity) {
		activity = collectionActivity;
	}

	public final boolean onItemLongClick(AdapterView arg0, View arg1, int arg2,
			long arg3) {
		ShareInfo shareTmp = (ShareInfo) activity.collections.get(arg2);
		
		activity.shareButton.setTag(shareTmp.getShareId());
		
		activity.popupDialog.show();
			
		return true;
	}
}
