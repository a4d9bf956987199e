package com.talletia.ucs.host;

import com.talletia.ucs.UCSApplication;

/**
 * The app as the device runs it under Robolectric: the device gets ready (storage, the servers,
 * the guardian app) before UCSApplication starts.
 */
public class DeviceApplication extends UCSApplication
{
    @Override
    public void onCreate()
    {
        Device.prepare(this);
        super.onCreate();
    }
}
