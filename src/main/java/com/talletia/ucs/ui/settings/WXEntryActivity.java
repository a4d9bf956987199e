package com.talletia.ucs.ui.settings;

import android.os.Bundle;
import android.widget.Toast;

import com.talletia.ucs.log.FileLogger;
import com.talletia.ucs.ui.common.UcsActivity;

/**
 * 微信回调Activity
 */

public class WXEntryActivity extends UcsActivity implements com.tencent.mm.sdk.a.f
{
    private static final String LOG_TAG = WXEntryActivity.class.getSimpleName();
    private com.tencent.mm.sdk.a.e wxApi;
    
    /**
     * 处理微信返回的响应
     */
    @Override
    public final void a(com.tencent.mm.sdk.a.b resp)
    {
        FileLogger.debug(LOG_TAG, "resp.errCode=" + resp.a);
        switch (resp.a)
        {
        case -4:
            Toast.makeText(this, "", Toast.LENGTH_LONG).show();
            break;
        case -2:
            Toast.makeText(this, "", Toast.LENGTH_LONG).show();
            break;
        case 0:
            Toast.makeText(this, "", Toast.LENGTH_LONG).show();
            break;
        default:
            Toast.makeText(this, "", Toast.LENGTH_LONG).show();
            break;
        }
        
        finish();
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        wxApi = com.tencent.mm.sdk.a.n.a(this, "", false);
        
        // 将该app注册到微信
        wxApi.a("");
        
        // 接收微信的请求
        wxApi.a(getIntent(), this);
        
        super.onCreate(savedInstanceState);
    }
    
}
