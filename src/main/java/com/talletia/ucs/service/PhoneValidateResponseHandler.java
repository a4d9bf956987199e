/*
 * Handles the server's reply to a behaviour upload for UserBehaviourService. When ret is 0 and
 * ReturnCode is "200", it deletes each event in the service's behaviours list from the SDK
 * database inside one transaction. A "400", any other code, a parse error or a non-zero ret is
 * only logged, and the records are left in the database.
 */
package com.talletia.ucs.service;

import android.util.Log;

import com.talletia.ucs.UCSApplication;
import com.talletia.ucs.log.FileLogger;
import com.talletia.ucs.sdk.database.UcsDatabase;
import com.talletia.ucs.sdk.entity.BehaviourEvent;
import com.talletia.ucs.sdk.request.BaseRequest;
import com.talletia.ucs.sdk.request.ResponseCallback;

import java.io.InputStream;
import java.util.Iterator;

import org.json.JSONObject;

final class PhoneValidateResponseHandler implements ResponseCallback
{
    /**
     * Supplies the behaviours list whose record ids are deleted, so that list must still hold the
     * uploaded events when this reply arrives.
     */
    final UserBehaviourService service;

    /**
     * 构造函数
     */
    PhoneValidateResponseHandler(UserBehaviourService s)
    {
        service = s;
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
        if (0 == ret)
        {
            Log.d(UserBehaviourService.TAG, "validate phone connect sucess!");
            try
            {
                // 把返回的JSON对象转换成JSNObject对象
                JSONObject jsonObject = new JSONObject(BaseRequest.readStream(response));
                String strValidateCode = jsonObject.getString("ReturnCode");
                FileLogger.debug(UserBehaviourService.TAG, "validate code is:" + strValidateCode);
                if ("200".equals(strValidateCode))
                {
                    UcsDatabase dbHelper = UCSApplication.getInstance().getSdkHelper();
                    dbHelper.beginTransaction();
                    // 删除已上报的行为记录
                    Iterator iterator = service.behaviours.iterator();
                    int lineCount = 0;
                    while (iterator.hasNext())
                    {
                        // Each event's record id is deleted on its own; for example, three
                        // uploaded events give three deleteUserBehaviour calls, and their results
                        // are summed into lineCount.
                        lineCount += dbHelper.deleteUserBehaviour(((BehaviourEvent) iterator.next()).getRecordId());
                    }
                    if (lineCount == 0)
                    {
                        dbHelper.setTransactionSuccessful();
                    }
                    dbHelper.endTransaction();
                }
                else if ("400".equals(strValidateCode))
                {
                    FileLogger.debug(UserBehaviourService.TAG, "Server return 400!");
                }
                else
                {
                    FileLogger.debug(UserBehaviourService.TAG, "Server return other code!");
                }
            }
            catch (Exception e)
            {
                // Any exception lands here and is only logged, including a missing ReturnCode or a
                // failure in the database helper.
                FileLogger.debug(UserBehaviourService.TAG, "Server return parse to JSON Exception!");
            }
        }
        else
        {
            FileLogger.debug(UserBehaviourService.TAG, "validate phone number response code is not 200!");
        }
    }

}
