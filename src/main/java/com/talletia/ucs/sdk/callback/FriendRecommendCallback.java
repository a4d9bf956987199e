/*
 * Handles the friend-recommendation response. With status 0 it parses the JSON and, when
 * ReturnCode is "200", inserts or updates each QueryResult entry as a recommendation owned by the
 * current user, all in one database transaction. Afterwards it stores the response's Etag in the
 * user preferences. Any exception is logged at debug level, and the method then returns.
 */
package com.talletia.ucs.sdk.callback;

import android.content.SharedPreferences;

import com.talletia.ucs.image.CommonUtils;
import com.talletia.ucs.log.FileLogger;
import com.talletia.ucs.sdk.entity.UserInfo;
import com.talletia.ucs.sdk.request.BaseRequest;
import com.talletia.ucs.sdk.request.ResponseCallback;
import com.talletia.ucs.sdk.session.ClientSession;

import java.io.InputStream;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

final class FriendRecommendCallback implements ResponseCallback
{
	FriendRecommendCallback(LoginManager manager)
	{
		this.manager = manager;
	}
	final LoginManager manager;
	@Override
	public final void onResponse(InputStream stream, int status)
	{
		try
		{
			int insert = 0;
			if (status == 0)
			{
				String jsonStr = BaseRequest.readStream(stream);
				JSONObject joResult = new JSONObject(jsonStr);
				String etag = null;
				String returnCode = joResult.getString("ReturnCode");
				// getString throws when "Etag" is missing, which abandons the whole response. Once
				// it is read, the Etag is saved whatever the return code.
				etag = joResult.getString("Etag");
				if ("200".equals(returnCode))
				{
					String queryResult = joResult.getString("QueryResult");
					JSONArray jsonArray = new JSONArray(queryResult);
					// Existing rows are loaded once before the loop; contains decides update or
					// insert, using UserInfo's equality.
					List<UserInfo> dbList = this.manager.database.listFriendRecommends(ClientSession.currentUser.getUserId());
					this.manager.database.beginTransaction();
					try
					{
					for (int i = 0; i < jsonArray.length(); i++)
					{
						JSONObject personJB = jsonArray.getJSONObject(i);
						UserInfo contact = new UserInfo();
						// The id is the "login" value with its SIP prefix stripped, and the owner
						// is the current user.
						contact.setUserId(CommonUtils.stripSipPrefix(personJB.getString("login")));
						contact.setOwnerId(ClientSession.currentUser.getUserId());
						contact.setUserName(personJB.getString("name"));
						contact.setJointNumber(personJB.getInt("count"));
						if (dbList.contains(contact))
						{
							insert += this.manager.database.updateFriendRecommend(contact.getUserId(), contact.getOwnerId(), contact.toBriefContentValues());
						} else
						{
							insert += this.manager.database.insertFriendRecommend(contact.toBriefContentValues());
						}
					}
					// The transaction is marked successful only when the update and insert results
					// add up to 0; any other total ends it without that mark.
					if (insert == 0)
					{
						this.manager.database.setTransactionSuccessful();
					}
					} finally
					{
						// In finally, so the transaction ends even when reading an entry throws
						// part way through.
						this.manager.database.endTransaction();
					}
				}
				SharedPreferences preferences = CommonUtils.getUserPreferences();
				SharedPreferences.Editor editor = preferences.edit();
				editor.putString("friend_recommend_etag", etag);
				editor.commit();
			}
		} catch (Exception e)
		{
			FileLogger.debug(LoginManager.TAG, e.getMessage(), e);
		}
	}
}
