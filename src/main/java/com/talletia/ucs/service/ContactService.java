/*
 * On creation it loads the stored registered phone numbers into the IM manager. It then asks the
 * system contacts provider asynchronously for every phone data row, sorted by display name. The
 * query runs through ContactQueryHandler, and startContactSync hands a cursor to ContactSyncTask
 * on a new thread.
 */
package com.talletia.ucs.service;

import android.app.Service;
import android.content.Intent;
import android.database.Cursor;
import android.os.IBinder;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import com.talletia.ucs.UCSApplication;
import com.talletia.ucs.sdk.database.UcsDatabase;
import com.talletia.ucs.sdk.session.ClientSession;

public class ContactService extends Service {

	static final String TAG = ContactService.class.getSimpleName();
	
	ClientSession session;
	UcsDatabase contactStore;
	
	private ContactQueryHandler queryHandler;
	
	// Synchronises the queried phone contacts on a background thread
	void startContactSync(Cursor cursor) {
		new Thread(new ContactSyncTask(this, cursor)).start();
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		
		contactStore = UCSApplication.getInstance().getSdkHelper();
		session = UCSApplication.getInstance().getSdkCore();
		
		// Seeding happens before the query starts, so the sync task compares the phone book
		// against what was stored.
		session.getImManager().setContacts(contactStore.listPhoneRegistersAll());
		
        queryHandler = new ContactQueryHandler(this, this);  
        // The projection order matters: ContactSyncTask reads column 0 as the number, 1 as the
        // type and 2 as the name.
        queryHandler.startQuery(1, null, ContactsContract.Data.CONTENT_URI,  
                new String[] { Phone.NUMBER, Phone.TYPE, Phone.DISPLAY_NAME },
                ContactsContract.Data.MIMETYPE + " = ?",  
                new String[] { Phone.CONTENT_ITEM_TYPE },
                "display_name COLLATE LOCALIZED ASC");
	}

}
