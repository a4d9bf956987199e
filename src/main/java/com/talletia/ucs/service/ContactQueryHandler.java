package com.talletia.ucs.service;

import android.content.AsyncQueryHandler;
import android.content.Context;
import android.database.Cursor;

/**
 * 异步查询处理
 */
final class ContactQueryHandler extends AsyncQueryHandler
{
    /**
     * Owner that receives every query result.
     */
    final ContactService contactService;

    /**
     * 构造函数
     * 
     * @param cs
     * @param context
     */
    public ContactQueryHandler(ContactService cs, Context context)
    {
        // Queries run against the context's content resolver.
        super(context.getContentResolver());
        contactService = cs;
    }

    /**
     * 查询完成回调函数
     * 
     * @param token
     * @param cookie
     * @param cursor
     * @category AsyncQueryHandler
     */
    @Override
    protected final void onQueryComplete(int token, Object cookie, Cursor cursor)
    {
        // The token and cookie are ignored; every completed query goes to the same handler, and
        // the cursor may be null.
        contactService.startContactSync(cursor);
    }
}
