/*
 * Receives the WeChat SDK's callback. onCreate creates and registers an API object, then passes
 * the launching intent to handleIntent with this activity as the event handler. onResp logs the
 * error code, shows a toast and closes the screen. Requests sent to this app arrive at onReq and
 * are ignored.
 */
package com.talletia.ucs.ui.settings;

import android.os.Bundle;
import android.widget.Toast;

import com.talletia.ucs.log.FileLogger;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.talletia.ucs.ui.common.UcsActivity;

/**
 * 微信回调Activity
 */

public class WXEntryActivity extends UcsActivity implements IWXAPIEventHandler
{
    private static final String LOG_TAG = WXEntryActivity.class.getSimpleName();
    private IWXAPI wxApi;
    
    /**
     * 处理微信返回的响应
     */
    @Override
    public final void onResp(BaseResp resp)
    {
        // The code is logged before the switch, so every response, including codes no case names,
        // leaves a trace.
        FileLogger.debug(LOG_TAG, "resp.errCode=" + resp.errCode);
        // In the SDK, 0 is success, -2 is user cancel and -4 is authorization denied; the default
        // branch covers every other code.
        switch (resp.errCode)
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
        
        // finish() runs after every code, so this activity never stays open after a response.
        finish();
    }
    
    /**
     * 微信发来的请求，无需处理
     */
    @Override
    public final void onReq(BaseReq req)
    {
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // The last argument is the SDK's signature-check flag; here it is false, while
        // ShareActivity passes true.
        wxApi = WXAPIFactory.createWXAPI(this, "", false);
        
        // 将该app注册到微信
        wxApi.registerApp("");
        
        // 接收微信的请求
        wxApi.handleIntent(getIntent(), this);
        
        super.onCreate(savedInstanceState);
    }
    
}
