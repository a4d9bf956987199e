/*
 * Defines and versions the SQLite schema of the SDK's local store in the file ucsclient.db, at
 * schema version 3. A new file runs onCreate, which builds all fourteen tables in their current
 * form. An existing file with a lower version runs onUpgrade instead, which adds the changed
 * tables and columns one version step at a time. Each CREATE statement is assembled piece by piece
 * in a StringBuffer and run with execSQL, so each table's columns and key live in one string.
 */
package com.talletia.ucs.sdk.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.Locale;

public final class UcsDatabaseHelper extends SQLiteOpenHelper {

	private static final String DB_NAME = "ucsclient.db";

	/**
	 * Raising this makes SQLiteOpenHelper call onUpgrade on existing files with their stored
	 * version. A new step belongs there, and onCreate must build the same result, because new
	 * files never pass through onUpgrade.
	 */
	private static final int DB_VERSION = 3;

	public UcsDatabaseHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);

	}

	/**
	 * 当数据库第一次被创建时调用该方法
	 */
	@Override
	public final void onCreate(SQLiteDatabase db) {
		// Sets the locale the database uses for its LOCALIZED collation, before any table exists.
		db.setLocale(Locale.CHINA);

		StringBuffer sql = new StringBuffer();
		sql.append("CREATE TABLE ");
		sql.append("user_account");
		sql.append(" (");

		// account alone is the key, so each account is stored once.
		sql.append("account");
		sql.append(" varchar(32) primary key, ");

		sql.append("password");
		sql.append(" varchar(32),  ");

		sql.append("userName");
		sql.append(" varchar(32), ");

		sql.append("photoIndex");
		sql.append(" varchar(32)");

		sql.append(")");
		db.execSQL(sql.toString());

		sql = new StringBuffer();
		sql.append("CREATE TABLE ");
		sql.append("user_info");
		sql.append(" (");

		sql.append("userId");
		sql.append(" varchar(32), ");

		sql.append("ownerId");
		sql.append(" varchar(32), ");

		sql.append("userName");
		sql.append(" varchar(32), ");

		sql.append("noteName");
		sql.append(" varchar(32), ");

		sql.append("signature");
		sql.append(" varchar(64), ");

		sql.append("gender");
		sql.append(" int, ");

		sql.append("birthday");
		sql.append(" varchar(16), ");

		sql.append("city");
		sql.append(" varchar(32), ");

		sql.append("mobile");
		sql.append(" varchar(16), ");

		sql.append("email");
		sql.append(" varchar(32), ");

		sql.append("photoIndex");
		sql.append(" varchar(32), ");
		
		sql.append("isNotify");
		sql.append(" int, ");
		
		sql.append("userType");
        sql.append(" int, ");
		
		sql.append("lastRefreshTime");
		sql.append(" bigInt, ");

		// userId and ownerId together form the key, so the same user can appear once for each
		// owner.
		sql.append("primary key(").append("userId");
		sql.append(", ").append("ownerId");
		sql.append(")");

		sql.append(")");
		db.execSQL(sql.toString());

		sql = new StringBuffer();
		sql.append("CREATE TABLE ");
		sql.append("group_info");
		sql.append(" (");

		sql.append("groupId");
		sql.append(" varchar(32), ");

		sql.append("ownerId");
		sql.append(" varchar(32), ");

		sql.append("groupName");
		sql.append(" varchar(32), ");

		sql.append("creatorId");
		sql.append(" varchar(32), ");

		sql.append("role");
		sql.append(" int, ");

		sql.append("needVerify");
		sql.append(" int, ");

		sql.append("signature");
		sql.append(" varchar(64), ");

		sql.append("topic");
		sql.append(" varchar(256), ");

		sql.append("identifier");
		sql.append(" varchar(256), ");

		sql.append("isNotify");
		sql.append(" int, ");

		sql.append("lastRefreshTime");
		sql.append(" bigInt, ");
		
		sql.append("eTag");
        sql.append(" varchar(32), ");

		// One row per group for each owner.
		sql.append("primary key(").append("groupId");
		sql.append(", ").append("ownerId");
		sql.append(")");

		sql.append(")");
		db.execSQL(sql.toString());

		sql = new StringBuffer();
		sql.append("CREATE TABLE ");
		sql.append("group_member");
		sql.append(" (");

		sql.append("groupId");
		sql.append(" varchar(32), ");

		sql.append("userId");
		sql.append(" varchar(32), ");

		sql.append("userCard");
		sql.append(" varchar(32), ");

		sql.append("userRole");
		sql.append(" int, ");

		// A user is listed once per group.
		sql.append("primary key(").append("groupId");
		sql.append(", ").append("userId");
		sql.append(")");

		sql.append(")");
		db.execSQL(sql.toString());

		sql = new StringBuffer();
		sql.append("CREATE TABLE ");
		sql.append("msg_record");
		sql.append(" (");

		sql.append("msgId");
		sql.append(" varchar(32) primary key, ");

		sql.append("userId");
		sql.append(" varchar(32), ");

		sql.append("senderId");
		sql.append(" varchar(32), ");

		sql.append("groupId");
		sql.append(" varchar(32), ");

		sql.append("sendTime");
		sql.append(" bigInt, ");

		sql.append("msgType");
		sql.append(" int, ");

		sql.append("fileId");
		sql.append(" varchar(32), ");

		sql.append("content");
		sql.append(" text, ");

		sql.append("sendType");
		sql.append(" int, ");

		sql.append("readStatus");
		sql.append(" int, ");

		// shareId is the column that version 2 added. New files get it here with no default, so it
		// stays NULL until set.
		sql.append("shareId");
		sql.append(" bigInt");
		sql.append(")");
		db.execSQL(sql.toString());

		sql = new StringBuffer();
		sql.append("CREATE TABLE ");
		sql.append("file_info");
		sql.append(" (");

		sql.append("fileId");
		sql.append(" varchar(32) primary key, ");

		sql.append("fileType");
		sql.append(" varchar(16), ");

		sql.append("fileSize");
		sql.append(" int, ");

		sql.append("filePath");
		sql.append(" varchar(256), ");

		sql.append("duration");
		sql.append(" int, ");

		sql.append("thumbnail");
		sql.append(" varchar(256), ");

		sql.append("thumbnailPath");
		sql.append(" varchar(256), ");

		sql.append("playStatus");
		sql.append(" int, ");
		
		// Declared without a default, so a row inserted without a count holds NULL, which the
		// shareCount < 1 checks never match. Files upgraded from version 1 get the column with
		// DEFAULT 1 instead.
		sql.append("shareCount");
		sql.append(" int");

		sql.append(")");
		db.execSQL(sql.toString());

		// 创建新闻表
		sql = new StringBuffer();
		sql.append("CREATE TABLE ");
		sql.append("news_info");
		sql.append(" (");

		sql.append("newsId");
		sql.append(" varchar(32) primary key, ");

		sql.append("title");
		sql.append(" varchar(64), ");

		sql.append("author");
		sql.append(" varchar(64), ");

		sql.append("summary");
		sql.append(" varchar(256), ");

		sql.append("cover");
		sql.append(" varchar(256), ");

		sql.append("coverPath");
		sql.append(" vachar(256), ");

		sql.append("issueTime");
		sql.append(" bigInt, ");

		sql.append("link");
		sql.append(" varchar(256)");

		sql.append(")");
		db.execSQL(sql.toString());

		// 创建快捷回复语表
		sql = new StringBuffer();
		sql.append("CREATE TABLE ");
		sql.append("user_fast_reply");
		sql.append(" (");

		// AUTOINCREMENT makes SQLite hand out ids that are never reused, even after rows are
		// deleted. user_behaviour and new_invite below use the same id scheme.
		sql.append("id");
		sql.append(" integer primary key autoincrement, ");

		sql.append("userId");
		sql.append(" varchar(32), ");

		sql.append("content");
		sql.append(" varchar(256)");

		sql.append(")");
		db.execSQL(sql.toString());

		// 创建用户点击事件的表
		sql = new StringBuffer();
		sql.append("CREATE TABLE ");
		sql.append("user_behaviour");
		sql.append(" (");

		sql.append("id");
		sql.append(" integer primary key autoincrement, ");

		sql.append("userId");
		sql.append(" varchar(32), ");

		sql.append("event");
		sql.append(" varchar(32)");

		sql.append(")");
		db.execSQL(sql.toString());
		
		// 创建本地注册用户信息表
		sql = new StringBuffer();
		sql.append("CREATE TABLE ");
		sql.append("phone_register");
		sql.append(" (");

		sql.append("userPhone");
		sql.append(" varchar(32) primary key, ");

		sql.append("userName");
		sql.append(" varchar(32), ");

		sql.append("registerId");
		sql.append(" varchar(32)");

		sql.append(")");
		db.execSQL(sql.toString());
		
		sql = new StringBuffer();
		sql.append("CREATE TABLE ");
		sql.append("new_invite");
		sql.append(" (");

		sql.append("id");
		sql.append(" integer primary key autoincrement, ");

		sql.append("ownerId");
		sql.append(" varchar(32), ");

		sql.append("userId");
		sql.append(" varchar(32), ");
		
		sql.append("userName");
		sql.append(" varchar(32), ");

		sql.append("groupId");
		sql.append(" varchar(32), ");

		sql.append("groupName");
		sql.append(" varchar(32), ");
		
		sql.append("verifyMsg");
		sql.append(" varchar(256), ");
		
		sql.append("identifier");
		sql.append(" varchar(128), ");

		sql.append("sourceType");
		sql.append(" int, ");
		
		sql.append("status");
		sql.append(" int");

		sql.append(")");
		db.execSQL(sql.toString());
		
		sql = new StringBuffer();
		sql.append("CREATE TABLE ");
		sql.append("share_group");
		sql.append(" (");

		// groupId is an int here while shareId is text. All three columns together form the key,
		// so a share is linked to a given group once per owner.
		sql.append("groupId");
		sql.append(" int, ");

		sql.append("ownerId");
		sql.append(" varchar(32), ");

		sql.append("shareId");
		sql.append(" varchar(32), ");

		sql.append("primary key(").append("groupId");
		sql.append(", ").append("ownerId");
		sql.append(", ").append("shareId");
		sql.append(")");

		sql.append(")");
		db.execSQL(sql.toString());

		sql = new StringBuffer();
		sql.append("CREATE TABLE ");
		sql.append("collection_info");
		sql.append("(");

		// shareId alone is the key, so a shareId can be stored only once across all owners.
		sql.append("shareId");
		sql.append(" bigInt primary key, ");

		sql.append("ownerId");
		sql.append(" varchar(32), ");

		sql.append("fromId");
		sql.append(" varchar(32), ");

		sql.append("fileId");
		sql.append(" varchar(32), ");
		
		sql.append("content");
		sql.append(" text, ");
		
		sql.append("shareType");
		sql.append(" int, ");
		
		sql.append("shareTime");
		sql.append(" bigInt");

		sql.append(")");
		db.execSQL(sql.toString());
		
		sql = new StringBuffer();
        sql.append("CREATE TABLE ");
        sql.append("friend_recommend");
        sql.append("(");

        sql.append("userId");
        sql.append(" varchar(32), ");

        sql.append("ownerId");
        sql.append(" varchar(32), ");

        sql.append("userName");
        sql.append(" varchar(32), ");
        
        sql.append("jointNumber");
        sql.append(" int, ");
        
        // One suggestion per user for each owner.
        sql.append("primary key(").append("userId");
        sql.append(", ").append("ownerId");
        sql.append(")");

        sql.append(")");
        db.execSQL(sql.toString());
	}

	/**
	 * SQLiteOpenHelper runs this inside a transaction and records newVersion only when it returns
	 * normally, so a failing statement leaves the file at its old version.
	 */
	@Override
	public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

		// Version 1 files lack share_group, collection_info and the two share columns. The
		// statements here match the ones onCreate uses for those tables.
		if (oldVersion < 2) {
			StringBuffer sql = new StringBuffer();
			sql.append("CREATE TABLE ");
			sql.append("share_group");
			sql.append(" (");

			sql.append("groupId");
			sql.append(" int, ");

			sql.append("ownerId");
			sql.append(" varchar(32), ");

			sql.append("shareId");
			sql.append(" varchar(32), ");

			sql.append("primary key(").append("groupId");
			sql.append(", ").append("ownerId");
			sql.append(", ").append("shareId");
			sql.append(")");

			sql.append(")");
			db.execSQL(sql.toString());

			sql = new StringBuffer();
			sql.append("CREATE TABLE ");
			sql.append("collection_info");
			sql.append("(");

			sql.append("shareId");
			sql.append(" bigInt primary key, ");

			sql.append("ownerId");
			sql.append(" varchar(32), ");

			sql.append("fromId");
			sql.append(" varchar(32), ");

			sql.append("fileId");
			sql.append(" varchar(32), ");
			
			sql.append("content");
			sql.append(" text, ");
			
			sql.append("shareType");
			sql.append(" int, ");
			
			sql.append("shareTime");
			sql.append(" bigInt");

			sql.append(")");
			db.execSQL(sql.toString());
			
			// Rows already in msg_record get NULL for shareId.
			db.execSQL("alter table msg_record add shareId bigInt");
			
			// Existing files get shareCount 1, so listUnshared does not return them and
			// deleteUnshared does not remove them.
			db.execSQL("alter table file_info add shareCount int DEFAULT 1");

			// The steps run in order, so a version 1 file gets both the version 2 and the version
			// 3 changes in a single call.
			oldVersion ++;
		}

		// Runs for files at version 1 or 2. A version 2 file skips the first block and runs only
		// this one.
		if (oldVersion < 3) {
		    StringBuffer sql = new StringBuffer();
            sql.append("CREATE TABLE ");
            sql.append("friend_recommend");
            sql.append("(");

            sql.append("userId");
            sql.append(" varchar(32), ");

            sql.append("ownerId");
            sql.append(" varchar(32), ");

            sql.append("userName");
            sql.append(" varchar(32), ");
            
            sql.append("jointNumber");
            sql.append(" int, ");
            
            sql.append("primary key(").append("userId");
            sql.append(", ").append("ownerId");
            sql.append(")");

            sql.append(")");
            db.execSQL(sql.toString());
		    
            // Existing users get userType 0, while the eTag column added next starts as NULL for
            // existing groups.
            db.execSQL("alter table user_info add userType int DEFAULT 0");
            
            db.execSQL("alter table group_info add eTag varchar(32)");
            		
		}
	}

}
