/*
 * Handles the server's reply to a contact sync request. When ret is 0, the JSON body is parsed. A
 * "200" code walks the "QueryResult" list of phone:registerId pairs, inside one contact store
 * transaction, and updates both the store and the in-memory ImManager entry wherever the register
 * id changed. A "304" only stores the returned Etag under the phone_regester_etag preference.
 * Every outcome, including a non-zero ret or a parse failure, ends with stopSelf on the
 * ContactService.
 */
package com.talletia.ucs.service;

import android.content.ContentValues;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.talletia.ucs.UCSApplication;
import com.talletia.ucs.log.FileLogger;
import com.talletia.ucs.sdk.request.BaseRequest;
import com.talletia.ucs.sdk.request.ResponseCallback;

import java.io.InputStream;

import org.json.JSONObject;

/**
 * "通讯录同步请求"接口回调函数
 */
final class ContactSyncResponseHandler implements ResponseCallback
{
    /**
     * Owning service: it supplies the contact store, the session whose ImManager is kept in step
     * with the store, and the stopSelf call made after every response.
     */
    final ContactService contactService;
    
    ContactSyncResponseHandler(ContactService cs)
    {
        contactService = cs;
    }
    
    /**
     * ret = 0, 成功
     * 
     * @param response
     * @param ret
     * @category ResponseCallBack
     */
    @Override
    public final void onResponse (InputStream response, int ret)
    {
        // ret is the transport result. Only 0 leads to reading the body; any other value is logged
        // as an error and the service is still stopped.
        if (0 == ret)
        {
            try
            {
                // 把返回的JSON对象转换成JSNObject对象
                JSONObject jsonObject = new JSONObject(BaseRequest.readStream(response));
                // getString throws when the key is absent, so a reply without ReturnCode, Etag or
                // QueryResult ends in the catch below.
                String strValidateCode = jsonObject.getString("ReturnCode");
                FileLogger.debug(ContactService.TAG, "validate code is:" + strValidateCode);
                if ("200".equals(strValidateCode))
                {
                    // 取出Etag
                    String etag = jsonObject.getString("Etag");
                    // 解析请求查询号码
                    String queryResult = jsonObject.getString("QueryResult");
                    // An empty QueryResult skips everything: no transaction is opened and no Etag
                    // is saved.
                    if (!TextUtils.isEmpty(queryResult))
                    {
                        int phoneCount = 0;
                        // 1、解析后更新联系人数据库和ImManager
                        contactService.contactStore.beginTransaction();
                        // Entries are separated by ';' and each entry is phone:registerId; for
                        // example "123:abc;456:def" yields the pairs (123, abc) and (456, def).
                        String[] phoneRegesterList = queryResult.split(";");
                        for (String phoneRegeste : phoneRegesterList)
                        {
                            String[] reg = null;
                            String phone = null;
                            String validStr = null;
                            if (!TextUtils.isEmpty(phoneRegeste))
                            {
                                reg = phoneRegeste.split(":");
                                // Entries without a ':' split into one part and are ignored; any
                                // parts after the second are dropped.
                                if (reg.length >= 2)
                                {
                                    phone = reg[0];
                                    validStr = reg[1];
                                    // Both halves must be non-empty, so ":abc" and "123:" are
                                    // skipped. Only phones already present in the ImManager are
                                    // considered, so numbers the client does not hold are ignored.
                                    if ((!TextUtils.isEmpty(phone)) && (!TextUtils.isEmpty(validStr)))
                                    {
                                        // 内存中的ImManager和数据库同步更新
                                        if (contactService.session.getImManager().containsPhone(phone))
                                        {
                                            String iManValidStr = contactService.session.getImManager().getContact(phone).getRegisterId();
                                            // The store and memory are written only when the
                                            // register id differs, so an unchanged entry causes no
                                            // writes. The memory copy is set after the database
                                            // row, so both end with validStr.
                                            if (!iManValidStr.equals(validStr))
                                            {
                                                ContentValues values = new ContentValues();
                                                values.put("registerId", validStr);
                                                // The row count returned by updatePhoneRegister is
                                                // summed into phoneCount, and phoneCount decides
                                                // below whether the transaction is marked successful
                                                // and the Etag saved.
                                                phoneCount += contactService.contactStore.updatePhoneRegister(
                                                        phone,
                                                        values);
                                                contactService.session.getImManager().getContact(phone).setRegisterId(validStr);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        // 2、更新Etag
                        if (phoneCount == 0)
                        {
                            contactService.contactStore.setTransactionSuccessful();
                            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(UCSApplication.getInstance()).edit();
                            editor.putString("phone_regester_etag", etag);
                            editor.commit();
                        }
                        // Closes the transaction opened before the loop on both outcomes of the
                        // phoneCount check.
                        contactService.contactStore.endTransaction();
                        FileLogger.debug(ContactService.TAG, "connect ret = " + phoneCount);
                    }
                }
                else if ("304".equals(strValidateCode))
                {
                    // 取出Etag，不更新联系人
                    String etag = jsonObject.getString("Etag");
                    if (TextUtils.isEmpty(etag))
                    {
                        // A blank Etag is stored as "0", so the preference holds a non-empty value
                        // after every 304 that gets this far.
                        etag = "0";
                    }
                    SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(UCSApplication.getInstance()).edit();
                    editor.putString("phone_regester_etag", etag);
                    editor.commit();
                    FileLogger.debug(ContactService.TAG, "Server return 304!");
                }
                else
                {
                    FileLogger.debug(ContactService.TAG, "Server return other code!");
                }
            }
            catch (Exception e)
            {
                // Parse errors, missing keys and exceptions from the store or the ImManager are
                // only logged; nothing is retried here.
                FileLogger.debug(ContactService.TAG, "Server return parse to JSON Exception!");
            }
        }
        else
        {
            FileLogger.error(ContactService.TAG, "response content faild");
        }
        // Reached after every branch, so the service stops once the reply has been handled,
        // whatever it contained.
        contactService.stopSelf();
    }
}
