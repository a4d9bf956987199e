/*
 * Collects static helpers for conference and media work around a per-instance handler
 * registration: the constructor files a Handler in the session's message table under a client id,
 * and unregisterHandler removes it again. getNetworkType and getNetworkGrade classify the active
 * connection; the grade also weighs CPU cores, total memory and top CPU frequency read from system
 * files. sendConfRequest fills native conference parameter structures from a VersionInfo and
 * passes them to OcxNative. recordSentMessage stores a message row and updates in-memory managers.
 * saveBitmapAsBmp lays out a bitmap's pixels bottom-up, and getProximityWakeLockType looks up a
 * PowerManager constant by reflection.
 */
package com.talletia.ucs.sdk.callback;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.PowerManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.talletia.ucs.UCSApplication;
import com.talletia.ucs.ocx.FireConfControlPara;
import com.talletia.ucs.ocx.FireIMSConfMethodPara;
import com.talletia.ucs.ocx.FireQueryConfStruct;
import com.talletia.ucs.ocx.OcxNative;
import com.talletia.ucs.sdk.database.UcsDatabase;
import com.talletia.ucs.sdk.entity.Message2;
import com.talletia.ucs.sdk.entity.UserInfo;
import com.talletia.ucs.sdk.entity.VersionInfo;
import com.talletia.ucs.sdk.session.ClientSession;
import com.talletia.ucs.image.CommonUtils;
import com.talletia.ucs.log.FileLogger;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;

public class ConfSignaling
{
    private static final String TAG = ConfSignaling.class.getSimpleName();
    
    /**
     * Resolved once when the instance is created, so registering and removing both use this same
     * session's message table.
     */
    private ClientSession session = UCSApplication.getInstance().getSdkCore();
    private String clientId;
    
    public ConfSignaling(String clientId, Handler handler)
    {
        this.session.getMessageTable().put(clientId, handler);
        this.clientId = clientId;
    }
    
    /**
     * Removes the entry keyed by this instance's client id, so its handler is no longer found
     * through the session's message table.
     */
    public final void unregisterHandler()
    {
        this.session.getMessageTable().remove(this.clientId);
    }

    /**
     * Returns 1 for Wi-Fi, Ethernet or LTE, 2 for a mobile connection on one of the listed EVDO,
     * HSPA or UMTS subtypes, and 3 for anything else, including no active network or an
     * unavailable one. For example, a mobile connection on EDGE fails both mobile checks and gives
     * 3.
     */
    public static int getNetworkType()
    {
        ConnectivityManager cm = (ConnectivityManager) UCSApplication.getInstance()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();

        if (info != null && info.isAvailable())
        {
            if (info.getType() == ConnectivityManager.TYPE_WIFI
                    || info.getType() == ConnectivityManager.TYPE_ETHERNET)
            {
                return 1;
            }
            else if (info.getType() == ConnectivityManager.TYPE_MOBILE
                    && info.getSubtype() == TelephonyManager.NETWORK_TYPE_LTE)
            {
                return 1;
            }
            else if (info.getType() == ConnectivityManager.TYPE_MOBILE
                    && (info.getSubtype() == TelephonyManager.NETWORK_TYPE_EVDO_0
                    || info.getSubtype() == TelephonyManager.NETWORK_TYPE_EVDO_A
                    || info.getSubtype() == TelephonyManager.NETWORK_TYPE_EVDO_B
                    || info.getSubtype() == TelephonyManager.NETWORK_TYPE_HSDPA
                    || info.getSubtype() == TelephonyManager.NETWORK_TYPE_HSPA
                    || info.getSubtype() == TelephonyManager.NETWORK_TYPE_HSUPA
                    || info.getSubtype() == TelephonyManager.NETWORK_TYPE_UMTS
                    || info.getSubtype() == TelephonyManager.NETWORK_TYPE_HSPAP))
            {
                return 2;
            }
        }
        
        return 3;
    }

    /**
     * Starts at 1 and can only rise to 3; no path returns 2. A null context, or a connection other
     * than Wi-Fi, Ethernet or LTE, keeps 1 without reading any hardware values. For example, 4
     * cores, a MemTotal of 3097992 and a max frequency of 1800000 give 3, while the same device
     * with 2 cores gives 1.
     */
    public static int getNetworkGrade(Context context)
    {
        int nLeavel = 1;
        boolean isConnect = false;
        
        if (null != context)
        {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm.getActiveNetworkInfo();
            if (info != null && info.isAvailable())
            {
                if (info.getType() == ConnectivityManager.TYPE_WIFI
                        || info.getType() == ConnectivityManager.TYPE_ETHERNET)
                {
                    isConnect = true;
                }
                else if (info.getType() == ConnectivityManager.TYPE_MOBILE
                        && info.getSubtype() == TelephonyManager.NETWORK_TYPE_LTE)
                {
                    isConnect = true;
                }
            }
        }

        if (isConnect)
        {
            // Because && short-circuits, memory and frequency are read only when there are more
            // than 2 cores. All three limits must be exceeded, not just met.
            if (getCpuCoreCount() > 2 && readMemTotal() > 768000
                    && Integer.parseInt(readCpuMaxFreq()) > 1000000)
            {
                nLeavel = 3;
            }
        }
        return nLeavel;
    }

    /**
     * Only logs when the bitmap is null or the filename is empty. I/O errors are printed and
     * swallowed, so the caller gets no signal that the write failed.
     */
    public static void saveBitmapAsBmp(Bitmap bitmap, String filename)
    {
        if (null == bitmap || TextUtils.isEmpty(filename))
        {
            FileLogger.error(TAG, "--- bitmap is NULL || filename is NULL ---");
            return;
        }

        int unitsize = 3;
        int biWidth = bitmap.getWidth();
        int biHeight = bitmap.getHeight();

        // Row stride is three bytes per pixel plus width mod 4 extra bytes, which always totals a
        // multiple of 4 because 3w + w mod 4 ≡ 4w. For width 5: 15 + 1 = 16 bytes, so a 5x2 bitmap
        // needs 32 bytes of pixel data.
        int biAlignWidth = (unitsize * (biWidth) + biWidth % 4);
        int biRealContent = biAlignWidth * biHeight;
        int bfZero = 0;
        byte biZwinu_sizeHeader = 54;
        long align4 = 0;
        // The declared size is the fixed 54 plus the pixel bytes, for example 54 + 32 = 86 for a
        // 5x2 bitmap.
        long iBMPFileSizes = biZwinu_sizeHeader + biRealContent;

        byte gongs = 1;

        try
        {
            File file = new File(filename);
            if (!file.exists())
            {
                file.createNewFile();
            }

            // The stream opens without append, so an existing file is overwritten from the start.
            FileOutputStream fos = new FileOutputStream(filename);

            int b_12_0x42 = 0x42;
            int b_34_0x4d = 0x4d;
            writeShort(fos, b_34_0x4d << 8 | b_12_0x42);
            writeInt(fos, iBMPFileSizes);
            writeShort(fos, bfZero);
            writeShort(fos, bfZero);
            writeInt(fos, biZwinu_sizeHeader);

            int b_biSize = 40;
            writeInt(fos, b_biSize);
            writeUnsignedInt(fos, biWidth);
            writeUnsignedInt(fos, biHeight);
            writeShort(fos, gongs);
            writeShort(fos, 8 * unitsize);

            writeInt(fos, 0);

            writeInt(fos, 0);
            writeUnsignedInt(fos, align4);
            writeUnsignedInt(fos, align4);
            writeInt(fos, 0);
            writeInt(fos, 0);

            // Rows are stored bottom-up, each pixel as blue, green, red
            byte[] gRBG = new byte[biRealContent];
            for (int i = 0; i < biHeight; i++)
            {
                for (int j = 0; j < biWidth; j++)
                {
                    int nPixel = bitmap.getPixel(j, i);

                    byte blue = (byte)Color.blue(nPixel);
                    byte green = (byte)Color.green(nPixel);
                    byte red = (byte)Color.red(nPixel);
                    // Source row i goes to buffer row height-1-i. In a 5x2 bitmap, pixel (1, 0)
                    // starts at (2-1-0)*16 + 1*3 = 19. The extra bytes at each row's end stay zero
                    // from array creation.
                    int index = (biHeight - 1 - i) * (unitsize * (biWidth) + biWidth % 4)
                            + j * unitsize;

                    gRBG[index] = blue;
                    gRBG[index + 1] = green;
                    gRBG[index + 2] = red;
                }
            }

            fos.write(gRBG);
            fos.flush();
            fos.close();

        }
        catch (FileNotFoundException e)
        {
            e.printStackTrace();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }

    }

    private static void writeShort(FileOutputStream fos, int value) throws IOException
    {
        byte[] writeByte = new byte[] {};

        fos.write(writeByte);
    }

    private static void writeInt(FileOutputStream fos, long value) throws IOException
    {
        byte[] writeByte = new byte[] {};

        fos.write(writeByte);
    }

    /** 存储消息记录 */
    public static void recordSentMessage(String recipient, int messageType, int sendType,
            int readStatus, String content)
    {
        Message2 messageInfo = null;
        ClientSession sdkSession = UCSApplication.getInstance().getSdkCore();
        UcsDatabase database = UCSApplication.getInstance().getSdkHelper();
        // When no user is logged in, nothing is stored and no manager is updated.
        if (null != ClientSession.currentUser)
        {
            messageInfo = new Message2();
            messageInfo.setMsgId(CommonUtils.randomUuid());
            messageInfo.setUserId(ClientSession.currentUser.getUserId());
            messageInfo.setSenderId(recipient);
            messageInfo.setSendTime(System.currentTimeMillis());
            // sendType 1 gives message type 4 and any other value gives 5. The messageType
            // argument is what is stored as the send type.
            messageInfo.setMsgType(sendType == 1 ? 4 : 5);
            messageInfo.setContent(content);

            messageInfo.setSendType(messageType);

            messageInfo.setReadStatus(readStatus);
            database.insertMsgRecord(messageInfo.toContentValues());

            // A recipient found in the user info manager gets its last refresh time set to now and
            // saved; unknown recipients skip this step.
            UserInfo userInfo = sdkSession.getUserInfoManager().getUserInfo(recipient);
            if (null != userInfo)
            {
                userInfo.setLastRefreshTime(System.currentTimeMillis());
                database.updateUserInfo(userInfo.getUserId(), userInfo.getOwnerId(),
                        userInfo.toContentValues());
            }
            // Only messages with read status 1 are added to the subscription manager.
            if (readStatus == 1)
            {
                sdkSession.getSubscriptionManager().addMessage(messageInfo);
            }
            // Appended to the media manager's list only when that list exists and the recipient
            // equals ClientSession.groupId.
            if (sdkSession.getMediaManager().getMessages() != null
                    && recipient.equals(ClientSession.groupId))
            {
                sdkSession.getMediaManager().getMessages().add(messageInfo);
            }
        }
    }

    /** 操作会场API */
    public static boolean sendConfRequest(VersionInfo confReqPara)
    {
        FileLogger.debug(
                TAG,
                "--- SendConfRequest confReqPara.iType = "
                        + confReqPara.action
                        + " ---");
        boolean bResult = false;
        FireConfControlPara confControlPara = new FireConfControlPara();
        FireIMSConfMethodPara localPara = new FireIMSConfMethodPara(confControlPara);

        // Action 13 sends a query structure instead of control parameters, with media type -1,
        // conference type 1 and status 0. It replaces the wrapper built above.
        if (confReqPara.action == 13)
        {
            FireQueryConfStruct confStruct = new FireQueryConfStruct();
            confStruct.iMediaType = -1;
            confStruct.iConfType = 1;
            confStruct.iStatus = 0;
            localPara = new FireIMSConfMethodPara(confStruct);
            bResult = OcxNative.jni_bIMSConfMethod(confReqPara.action, localPara);
        }
        else
        {
            // All other actions copy type and describe into the control parameters. Which
            // VersionInfo fields are used next depends on that type.
            confControlPara.iType = confReqPara.type;
            confControlPara.cConfURI = confReqPara.describe;
            if (confControlPara.iType == 1) // 创建会场
            {
                // A url other than "Video" or "Audio" sets neither max count nor conference type
                // here, but the remaining creation fields are still filled.
                if (confReqPara.url.equals("Video"))
                {
                    confControlPara.iMaxNum = 4;
                    confControlPara.iConfType = 1; // 会场类型
                }
                else if (confReqPara.url.equals("Audio"))
                {
                    confControlPara.iMaxNum = 6;
                    confControlPara.iConfType = 0; // 会场类型
                }
                confControlPara.iPeriod = 120; // 会议持续时长
                confControlPara.cMasterPass = ""; // 主席密码
                confControlPara.cMemberPass = SessionController.generateRandomCode(); // 会场与会者密码
                confControlPara.cVisitorPass = ""; // 访客密码
                confControlPara.iReleaseMode = 0; // 会场释放模式 
                confControlPara.iVideoNum = 4; // 视频选看模式下视频路数
                confControlPara.iLimiteTime = 10; // 创会直到开会没有与会
                                                  // 终端相互通信的超时时间
                confControlPara.iInitMemberNum = 0; // 创会后平台预留的与会
                                                    // 者的端口数
                confControlPara.cSubject = "conference";
            }
            else if (confControlPara.iType == 2) // 呼叫与会者
            {
                // Types 2 and 4 both take the member URI from version; type 4 also passes flag as
                // the user id, and type 3 passes size as the do-type.
                confControlPara.cMemberURI = confReqPara.version;
            }
            else if (confControlPara.iType == 3) // 关闭会场
            {
                confControlPara.iDoType = confReqPara.size;
            }
            else if (confControlPara.iType == 4) // 结束与会者
            {
                confControlPara.cMemberURI = confReqPara.version;
                confControlPara.iUserID = confReqPara.flag;
            }
            else
            {
                // Any other type is sent with only type and conference URI filled.
                confControlPara.iType = confControlPara.iType;
            }
            localPara.fireConfControlPara = confControlPara;

            // The native call's boolean is returned unchanged.
            bResult = OcxNative.jni_bIMSConfMethod(confReqPara.action, localPara);

            FileLogger.debug(TAG, "--- IMSConfMethod bResult = " + bResult);
        }
        return bResult;

    }
    
    /**
     * Reads PowerManager's PROXIMITY_SCREEN_OFF_WAKE_LOCK by reflection and parses its string form
     * as an int. A return of -1 means the class, field or access lookup failed.
     */
    public static int getProximityWakeLockType()
    {
        int screenOff = -1;
        try
        {
            Class<?> localClass = Class.forName(PowerManager.class.getName());
            Field localField = localClass
                    .getDeclaredField("PROXIMITY_SCREEN_OFF_WAKE_LOCK");

            Object localObject = localField.get(localClass);
            screenOff = Integer.parseInt(localObject.toString());
        }
        catch (ClassNotFoundException e)
        {
            
        }
        catch (NoSuchFieldException e)
        {
            
        }
        catch (IllegalArgumentException e)
        {
            
        }
        catch (IllegalAccessException e)
        {
            
        }

        return screenOff;
    }
    
    private static void writeUnsignedInt(FileOutputStream fos, long value) throws IOException
    {
        byte[] writeByte = new byte[] {};

        fos.write(writeByte);
    }

    /**
     * Runs cat on cpu0's cpuinfo_max_freq in a child process and collects its standard output in
     * 24-byte reads. An IOException resets the result to empty.
     */
    private static String readCpuMaxFreq()
    {
        String result = "";
        ProcessBuilder cmd;
        try
        {
            String[] args =
            {
                    "/system/bin/cat",
                    "/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq"
            };
            cmd = new ProcessBuilder(args);
            Process process = cmd.start();
            InputStream in = process.getInputStream();
            byte[] re = new byte[24];
            while (in.read(re) != -1)
            {
                result = result + new String(re);
            }
            in.close();

        }
        catch (IOException ex)
        {
            ex.printStackTrace();
            result = "";
        }

        // An unreadable or empty value reads as 0, a speed too low for the top grade.
        result = result.trim();
        return result.matches("\\d+") ? result : "0";

    }

    // 原文件数据： MemTotal: 3097992 kB
    private static int readMemTotal()
    {
        // Takes the second whitespace-separated token of the first line, so the sample line above
        // yields 3097992. Each token is also logged, with the line as the tag. Returns 0 on
        // IOException.
        int memSize = 0;
        final String fstr = "/proc/meminfo";
        try
        {
            FileReader fr = new FileReader(fstr);
            BufferedReader localBufferedReader = new BufferedReader(fr, 8192);
            String str = localBufferedReader.readLine();
            String[] arrayOfString = str.split("\\s+");
            for (String num : arrayOfString)
            {
                Log.i(str, num + "\t");
            }
            memSize = Integer.valueOf(arrayOfString[1]).intValue();
            localBufferedReader.close();
            return memSize;
        }
        catch (IOException localIOException)
        {
            return memSize;
        }

    }

    /**
     * Check the number of CPU cores in the system
     * 
     * @return number of CPU cores in the system. Return 1 if output is not
     *         available
     */
    private static int getCpuCoreCount()
    {
        // The default of 1 also covers a null listing, because reading length on null throws into
        // the catch below.
        int nCoreCnt = 1;
        try
        {
            // Get directory containing cpu info
            File dir = new File("/sys/devices/system/cpu/");
            // Filter to only list the devices we care about
            File[] files = dir.listFiles(new CpuFileFilter());
            // Return the number of cores (virtual CPU devices)
            nCoreCnt = files.length;
        }
        catch (Exception e)
        {
            Log.d(TAG, "CPU Count: Failed.");
            e.printStackTrace();
            // Return 1 since we at least have some CPU
            nCoreCnt = 1;
        }
        return nCoreCnt;
    }
}
