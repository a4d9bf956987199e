/*
 * Reconciles the device's phone contacts with the stored and in-memory list of known numbers, then
 * tells the server. It walks the cursor once, inserting unseen mobile numbers and renaming entries
 * whose contact name changed. Afterwards it deletes known numbers no longer present, all inside
 * one database transaction. New numbers are then uploaded as a semicolon-separated list; when
 * there are none it requests the registered-user list with the saved etag. Both requests report to
 * ContactSyncResponseHandler, and the cursor is closed at the end.
 */
package com.talletia.ucs.service;

import android.content.Context;
import android.database.Cursor;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.talletia.ucs.sdk.entity.ContactInfo;
import com.talletia.ucs.sdk.request.api.SearchRegUsersRequest;
import com.talletia.ucs.sdk.request.api.UploadRegUsersRequest;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

final class ContactSyncTask
implements Runnable
{
	private final Cursor cursor;
	final ContactService service;

	ContactSyncTask(ContactService service, Cursor cursor) {
		this.service = service;
		this.cursor = cursor;
	}

	@Override
    public final void run()
    {
        // Collects each newly added number followed by ";", e.g. "111;222;", which becomes the
        // upload's mobile list.
        String publicPhone = "";
        if (this.cursor != null) {
        	// Holds every distinct mobile number seen in this pass; it skips repeats within the
        	// cursor and later decides which known numbers to delete.
        	List<String> phoneList = new ArrayList<String>();
            int updateCount = 0;
            int deleteCount = 0;

            service.contactStore.beginTransaction();
            cursor.moveToFirst();
            while (!cursor.isAfterLast())
            {
                String srcPhone = cursor.getString(0);
				if (!TextUtils.isEmpty(srcPhone))
				{
					// Normalises before comparing, so the same number written with spaces or the
					// prefix maps to one key.
					srcPhone = srcPhone.replaceAll(" ", "");
					srcPhone = srcPhone.replaceAll("\\+86", "");
				}
                String contact = cursor.getString(2);
                String type = cursor.getString(1);

                // only mobile numbers are synchronised
                if ("2".equals(type))
                {
                    if ((!TextUtils.isEmpty(contact)) && (!TextUtils.isEmpty(srcPhone)) && (!phoneList.contains(srcPhone)))
                    {
                    	phoneList.add(srcPhone);
                        // Known numbers are only renamed, never re-uploaded; a changed name is set
                        // on the object getContact returns and written to the stored row.
                        if (!service.session.getImManager().containsPhone(srcPhone))
                        {
                            publicPhone = publicPhone + srcPhone + ";";

                            ContactInfo localContactInfo = new ContactInfo();
                            localContactInfo.setUserName(contact);
                            localContactInfo.setUserPhone(srcPhone);

                            updateCount = updateCount + service.contactStore.insertPhoneRegister(localContactInfo.toContentValues());
                            service.session.getImManager().getContacts().put(srcPhone, localContactInfo);
                        }
                        else
                        {
                        	String name = service.session.getImManager().getContact(srcPhone).getUserName();
                            if (!contact.equals(name))
                            {
                            	ContactInfo localObject = service.session.getImManager().getContact(srcPhone);
                                localObject.setUserName(contact);

                                updateCount = updateCount + service.contactStore.updatePhoneRegister(srcPhone, localObject.toContentValues());
                            }
                        }
                    }
                }
                cursor.moveToNext();
            }

            // remove the numbers that are no longer in the phone book
            List<String> deleteList = new ArrayList<String>();
            for (String phone : (Set<String>) service.session.getImManager().getContacts().keySet()) {
                if (!phoneList.contains(phone)) {
                	deleteList.add(phone);
                }
            }

            Iterator<String> it = deleteList.iterator();
            while (it.hasNext()) {
            	String str = (String)it.next();
            	service.session.getImManager().removeContact(str);
            	deleteCount += service.contactStore.deletePhoneRegister(str);
            }
            // Each write returns 0 on success and -1 on failure, so a sum of 0 commits them all;
            // after any failure endTransaction rolls them back, while the in-memory map keeps them.
            if (updateCount + deleteCount == 0) {
                service.contactStore.setTransactionSuccessful();
            }
            service.contactStore.endTransaction();
        }
        TelephonyManager tm = (TelephonyManager)service.getSystemService(Context.TELEPHONY_SERVICE);
        // The device id serves as the login for both anonymous requests.
        String deviceId = tm.getDeviceId();
        // With a null cursor publicPhone stays empty, so only the etag search is sent.
        if (!TextUtils.isEmpty(publicPhone) && publicPhone.endsWith(";")) {
            // Drops the trailing separator: "111;222;" becomes "111;222".
            publicPhone = publicPhone.substring(0, publicPhone.length() - 1);
            
            new UploadRegUsersRequest(new ContactSyncResponseHandler(this.service)).setUserLogin(deviceId)
            	.setMobiles(publicPhone).postAnonymous();
        } else {
            // No new numbers: asks with the saved etag, so the server answers 304 while nothing changed
            new SearchRegUsersRequest(new ContactSyncResponseHandler(this.service)).setUserLogin(deviceId)
            	.setEtag(PreferenceManager.getDefaultSharedPreferences(service).getString("phone_regester_etag", ""))
            	.postAnonymous();
        }
        // Closed only after every row has been read and the request has been issued.
        if (cursor != null)
        {
            cursor.close();
        }
    }
}
