/*
 * Maps rows of the user_info table to UserInfo objects and scopes every lookup, update and delete
 * by the owner id, alone or paired with a user id. Each public method builds a where clause with
 * the inherited buildWhere from column names and pairs it with an argument array in the same
 * order. It then hands both to the inherited query, update or delete. Every query result passes
 * through readUsers, which turns the cursor into a list and closes it. The column-name constants
 * supply the names for both reading and filtering.
 */
package com.talletia.ucs.sdk.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;

import com.talletia.ucs.sdk.entity.UserInfo;

import java.util.LinkedList;
import java.util.List;

/**
 * 用户信息表操作类
 */
public final class UserInfoDao extends BaseDao
{
	// 表名
	public static final String TABLE_NAME = "user_info";

	/**
	 * 用户id
	 */
	private static final String USER_ID = "userId"; 
	
	/**
	 * 所有者id
	 */
	private static final String OWNER_ID = "ownerId"; 
	
	/**
	 * 用户名称
	 */
	private static final String USER_NAME = "userName"; 
	
	/**
	 * 备注名称
	 */
	private static final String NOTE_NAME ="noteName"; 

	/**
	 * 签名
	 */
	private static final String SIGNATURE = "signature"; 

	/**
	 * 性别
	 */
	private static final String GENDER ="gender"; 

	/**
	 * 生日
	 */
	private static final String BIRTHDAY = "birthday"; 

	/**
	 * 所在城市
	 */
	private static final String CITY = "city"; 

	/**
	 * 手机号码
	 */
	private static final String MOBILE = "mobile"; 

	/**
	 * Email地址
	 */
	private static final String EMAIL ="email"; 
	
	/**
	 * photoIndex
	 */
	private static final String PHOTO_INDEX ="photoIndex";
	
	/**
	 * 是否接收消息
	 */
	public static final String IS_NOTIFY ="isNotify"; 

	/**
	 * 用户类型
	 */
	private static final String USER_TYPE ="userType"; 
	
	/**
	 * 最后刷新时间
	 */
	private static final String LAST_REFRESH_TIME = "lastRefreshTime";

	/**
	 * 
	 * @param dbHelper 数据库帮助类
	 */
	public UserInfoDao(SQLiteOpenHelper dbHelper) 
	{
		// Binds the inherited operations to the user_info table, so every query, update and delete
		// in this class targets it.
		super(dbHelper, TABLE_NAME);
	}

	/**
	 * Walks the cursor from its first row to past the last, building one UserInfo per row. A null
	 * cursor yields an empty list, and so does an empty cursor, because isAfterLast is already
	 * true after moveToFirst. The cursor is closed here, so callers must not use it afterwards.
	 */
	private static List<UserInfo> readUsers(Cursor cursor) 
	{
		List<UserInfo> users = new LinkedList<UserInfo>();
		if (cursor != null)
		{
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) 
			{
				UserInfo user = new UserInfo();
				// Each column is looked up by name. getColumnIndex returns -1 when the projection
				// lacks that column, and the field then keeps the value the new UserInfo already
				// holds, so a partial projection still produces objects.
				int columnIndex = -1;
				columnIndex = cursor.getColumnIndex(USER_ID);
				user.setUserId(columnIndex == -1 ? user.getUserId() : cursor.getString(columnIndex));
				
				columnIndex = cursor.getColumnIndex(OWNER_ID);
				user.setOwnerId(columnIndex == -1 ? user.getOwnerId() : cursor.getString(columnIndex));
				
				columnIndex = cursor.getColumnIndex(USER_NAME);
				user.setUserName(columnIndex == -1 ? user.getUserName() : cursor.getString(columnIndex));

				columnIndex = cursor.getColumnIndex(NOTE_NAME);
				user.setNoteName(columnIndex == -1 ? user.getNoteName() : cursor.getString(columnIndex));

				columnIndex = cursor.getColumnIndex(SIGNATURE);
				user.setSignature(columnIndex == -1 ? user.getSignature() : cursor.getString(columnIndex));

				columnIndex = cursor.getColumnIndex(GENDER);
				// gender, isNotify and userType are read as ints and lastRefreshTime as a long;
				// every other column is read as a string.
				user.setGender(columnIndex == -1 ? user.getGender() : cursor.getInt(columnIndex));

				columnIndex = cursor.getColumnIndex(BIRTHDAY);
				user.setBirthday(columnIndex == -1 ? user.getBirthday() : cursor.getString(columnIndex));
				
				columnIndex = cursor.getColumnIndex(CITY);
				user.setCity(columnIndex == -1 ? user.getCity() : cursor.getString(columnIndex));
				
				columnIndex = cursor.getColumnIndex(MOBILE);
				user.setMobile(columnIndex == -1 ? user.getMobile() : cursor.getString(columnIndex));
				
				columnIndex = cursor.getColumnIndex(EMAIL);
				user.setEmail(columnIndex == -1 ? user.getEmail() : cursor.getString(columnIndex));

				columnIndex = cursor.getColumnIndex(PHOTO_INDEX);
				user.setPhotoIndex(columnIndex == -1 ? user.getPhotoIndex() : cursor.getString(columnIndex));
				
				columnIndex = cursor.getColumnIndex(IS_NOTIFY);
				user.setIsNotify(columnIndex == -1 ? user.getIsNotify() : cursor.getInt(columnIndex));
				
				columnIndex = cursor.getColumnIndex(USER_TYPE);
				user.setUserType(columnIndex == -1 ? user.getUserType() : cursor.getInt(columnIndex));				
				
				columnIndex = cursor.getColumnIndex(LAST_REFRESH_TIME);
				user.setLastRefreshTime(columnIndex == -1 ? user.getLastRefreshTime() : cursor.getLong(columnIndex));						
				
				users.add(user);
				cursor.moveToNext();
			}
			cursor.close();
		}
		return users;
	}

	/**
	 * 根据userId和ownerId更新用户信息
	 */
	public final int updateUser(String userId, String ownerId, ContentValues v) 
	{
		// Applies the given column values only to rows matching both ids, and returns update's
		// result. The column array and value array are listed in the same order.
		return update(v,buildWhere(new String[]
		{ USER_ID,OWNER_ID}), new String[]
		{ userId,ownerId});
	}

	/**
	 * Returns the first matching row as a UserInfo, or null when nothing matches. Any further rows
	 * with the same id pair are ignored.
	 */
	public final UserInfo findUser(String userId, String ownerId) 
	{
		List<UserInfo> userInfos = readUsers(query(buildWhere(new String[]
		{ USER_ID,OWNER_ID}), new String[]
		{ userId,ownerId }, null));
		UserInfo info = null;
		if (userInfos != null && userInfos.size() > 0) 
		{
			info = userInfos.get(0);
		}
		return info;
	}

	/**
	 * Unlike findUser, passes USER_NAME as query's third argument instead of null.
	 */
	public final List<UserInfo>findUsersByOwner(String ownerId)
	{
		return readUsers(query(buildWhere(new String[]
		{ OWNER_ID}), new String[]
		{ ownerId }, USER_NAME));
	}

	/**
	 * Removes every row for the owner, whatever its user id, and returns delete's result.
	 */
	public final int deleteByOwner(String ownerId) 
	{
		return delete(buildWhere(new String[]
		{ OWNER_ID}), new String[]
		{ ownerId });
	}
	
	/**
	 * Removes only rows matching both the user id and the owner id.
	 */
	public final int deleteUser(String userId, String ownerId) 
	{
		return delete(buildWhere(new String[]
		{ USER_ID,OWNER_ID}), new String[]
		{ userId,ownerId });
	}
}
