/*
 * Holds process-wide session data: static settings read from bundled asset files, network and user
 * state shared with the receivers, and per-instance caches created on first access. The
 * constructor runs startup in a fixed order: storage directories, image and log files, the package
 * version, copying assets, parsing two config files into static fields, then native library
 * loading before the native environment and worker threads start. It then resets userState, seeds
 * the network state and registers stored accounts. The network, phone and screen receivers read
 * and write the static state fields directly.
 */
package com.talletia.ucs.sdk.session;

import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.seeyou.mobile.embed.R;
import com.talletia.ucs.ExternalStorage;
import com.talletia.ucs.UCSApplication;
import com.talletia.ucs.assist.AgentController;
import com.talletia.ucs.crypto.AesCipher;
import com.talletia.ucs.image.CommonUtils;
import com.talletia.ucs.log.FileLogger;
import com.talletia.ucs.media.AudioMsg;
import com.talletia.ucs.media.ProxyLayer;
import com.talletia.ucs.ocx.FireIMSGotUserInfoPara;
import com.talletia.ucs.ocx.OcxNative;
import com.talletia.ucs.receiver.NetWorkReceiver;
import com.talletia.ucs.sdk.cache.ChatMessageList;
import com.talletia.ucs.sdk.cache.ContactMap;
import com.talletia.ucs.sdk.cache.ConversationCache;
import com.talletia.ucs.sdk.cache.GroupCache;
import com.talletia.ucs.sdk.cache.MemberMap;
import com.talletia.ucs.sdk.cache.MessageNotifier;
import com.talletia.ucs.sdk.cache.UnreadCounter;
import com.talletia.ucs.sdk.cache.UserCache;
import com.talletia.ucs.sdk.callback.ConfSignaling;
import com.talletia.ucs.sdk.ims.LoginManager;
import com.talletia.ucs.sdk.entity.UserInfo;
import com.talletia.ucs.sdk.update.UpdateManager;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Properties;

public class ClientSession
{

    private static final String TAG = ClientSession.class.getSimpleName();
    /**
     * Raw Hashtables made in the constructor and returned as-is by their getters; callers decide
     * the key and value types.
     */
    private Hashtable sessionTable; // session list
    private Hashtable messageTable; // message list

    /**
     * This and the other cache fields start null and are created by their getters on first call,
     * so code should use the getter rather than the field.
     */
    private UserCache userInfoManager;

    private GroupCache contactManager;

    private ChatMessageList mediaManager;
    private MemberMap imManager;
    /** The presence manager */
    private ConversationCache presenceManager;
    /** The subscription manager */
    private UnreadCounter subscriptionManager;
    private MessageNotifier registrationManager;

    private ContactMap connectionManager;

    public static FireIMSGotUserInfoPara userInfoPara;

    /**
     * Used until the constructor replaces it from the IMSDomain key in softda.ini. The other
     * settings start empty, and the ports start at 0 until parsed.
     */
    public static String imsDomain = "@ims.example";
    public static String groupDomain = "";
    public static String accountWebUrl = "";
    public static String netSpaceUrl = "";
    public static String terminalType = "";
    /**
     * Seconds ScreenStateReceiver waits after screen-off before unsubscribing, read from
     * NeedUnSubPeriod. An empty or non-numeric value means 300 seconds there.
     */
    public static String unsubPeriod = "";

    public static String xcapDomain = "";
    public static String xcapAddr = "";

    public static String pCscfNsbcAddr = "";
    /**
     * Ports are parsed with Long.valueOf. A 0 means parsing stopped before reaching this key.
     */
    public static long imsSsPortNsbc = 0;

    public static String pCscfAddr = "";
    public static long imsSsPort = 0;

    public static long httpPort = 0;

    public static long sipServerPort = 0;

    public static String sipServerIp = "";

    public static long ssPort = 0;

    public static NotificationManager notificationManager;

    // FilePath
    public static String baseDir = ExternalStorage.externalStoragePath;

    /**
     * baseDir starts as the external storage path, and the constructor switches it to internal
     * files storage when no SD card is mounted. imageDir is then baseDir plus /UCS/image/.
     */
    public static String imageDir = "";
    // get version
    public static String versionName = "";
    public static String versionCode = "";

    // 用户状态
    public static int userState = -1;

    // 用于判断当前网络状态，1 表示可用，2 表示不可用
    public static int prevNetworkState;
    /**
     * Current state from the latest connectivity broadcast. NetWorkReceiver copies it into
     * prevNetworkState once a change is handled.
     */
    public static int netState;
    /**
     * prevLocalIp and localIp do the same for the local address, and equal values count as no
     * change.
     */
    public static String prevLocalIp = "";
    public static String localIp = "";
    /**
     * NetWorkReceiver never changes this; ScreenStateReceiver subscribes it again when the screen
     * is unlocked.
     */
    public static String userId;
    public static String lastUser;

    public static String pendingUser = null;

    public static boolean isSyncing = false;

    public static boolean isEnabled = true;
    /**
     * Read when the relogin alarm fires: true runs a relogin, and false cancels it.
     */
    public static boolean isAlarmActive = false;
    public static AesCipher callListener;
    public static boolean isRunning = false;

    public static UserInfo currentUser;
    
    /**
     * ScreenStateReceiver subscribes or unsubscribes this group only when the value is non-null
     * and present in the contact cache.
     */
    public static String groupId;

    public ClientSession()
    {

        sessionTable = new Hashtable();
        messageTable = new Hashtable();
        // The field is static but set on every construction, so the last constructed session's
        // value is kept.
        notificationManager = (NotificationManager)UCSApplication.getInstance().getSystemService(
                Context.NOTIFICATION_SERVICE);
        Context ucsApplication = UCSApplication.getInstance();
        // Without a mounted SD card the base is internal files storage, so imageDir and the bitmap
        // below go there instead.
        if (CommonUtils.isSdCardMounted())
        {
            baseDir = ExternalStorage.externalStoragePath;
        }
        else
        {
            baseDir = ucsApplication.getFilesDir().getAbsolutePath();
        }
        // Ends with a slash so file names can be appended directly, as with closecamera_bg.bmp
        // below.
        imageDir = baseDir + "/UCS/image/";

        File ImageDirFile = new File(imageDir);
        if (!ImageDirFile.exists())
        {
            ImageDirFile.mkdirs();
        }

        // 把closecamera_bg图片保存至图片路径
        Bitmap pictureClosecomera_bg = BitmapFactory.decodeResource(ucsApplication.getResources(),
                R.drawable.closecamera_bg);
        // Decodes the drawable resource and writes it as a .bmp file into imageDir.
        ConfSignaling.saveBitmapAsBmp(pictureClosecomera_bg, imageDir + "closecamera_bg.bmp");

        // get version
        PackageManager pm = UCSApplication.getInstance().getPackageManager();
        PackageInfo pi = null;
        try
        {
            // Reads the app's own package info; versionCode is then stored as a string.
            pi = pm.getPackageInfo(ucsApplication.getPackageName(), 0);
        }
        catch (Exception e2)
        {
            FileLogger.error(TAG, e2.toString());
        }
        ClientSession.versionName = pi.versionName;
        versionCode = String.valueOf(pi.versionCode);
        FileLogger.debug("VersionInfo", "versionName = " + ClientSession.versionName + ", versionCode = "
                + versionCode);

        // Log files are created only on external storage. createNewFile leaves an existing file
        // untouched, so earlier logs are kept. Because the four calls share one try, an
        // IOException skips the files after it.
        if (CommonUtils.isSdCardMounted())
        {
            // FilePath
            String baseDirLog = ExternalStorage.externalStoragePath + "/UCS/";
            File baseDirFile = new File(baseDirLog);
            if (!baseDirFile.exists())
            {
                baseDirFile.mkdirs();
            }
            File filIMS = new File(baseDirLog + "IMSClientLog.txt");
            File filMsrp = new File(baseDirLog + "MsrpLog.txt");
            File filHttp = new File(baseDirLog + "HttpLog.txt");
            File filSip = new File(baseDirLog + "SipLog.txt");
            try
            {
                filIMS.createNewFile();
                filMsrp.createNewFile();
                filHttp.createNewFile();
                filSip.createNewFile();
            }
            catch (IOException e)
            {
                FileLogger.error(TAG, e.getMessage());
            }
        }

        Context context = UCSApplication.getInstance();
        try
        {
            // Copies four bundled assets into the files directory. An IOException from any asset
            // open or copy jumps to the outer catch, skipping library loading and thread launch,
            // and is only logged.
            CommonUtils.copyFile(context.getAssets().open("softda.ini"),
                    context.getFilesDir().getAbsolutePath() + File.separator + "softda.ini");
            CommonUtils.copyFile(context.getAssets().open("ringin.wav"),
                    context.getFilesDir().getAbsolutePath() + File.separator + "ringin.wav");
            CommonUtils.copyFile(context.getAssets().open("serverip.txt"),
                    context.getFilesDir().getAbsolutePath() + File.separator + "serverip.txt");

            CommonUtils.copyFile(context.getAssets().open("ringback.wav"),
                    context.getFilesDir().getAbsolutePath() + File.separator + "ringback.wav");

            InputStream Inputstream = null;
            InputStream serverIpStream = null;
            try
            {
                Inputstream = UCSApplication.getInstance().getAssets().open("softda.ini");
                // Parsed from the asset itself, not the copy. Keys are read in order, and a
                // missing numeric key makes Long.valueOf throw, leaving every later field at its
                // default: a missing IMSSSPort-nsbc leaves pCscfAddr empty and both later ports at
                // 0. A missing string key is concatenated as "null".
                Properties properties = CommonUtils.loadProperties(Inputstream);

                imsDomain = "@" + properties.getProperty("IMSDomain");

                // Built from scheme, the AccountWebIP host, a colon, AccountWebPort and the
                // /SmartTV/ path; netSpaceUrl below follows the same form with /ispace/.
                accountWebUrl = "http://" + properties.getProperty("AccountWebIP") + ":"
                        + properties.getProperty("AccountWebPort") + "/SmartTV/";

                groupDomain = "@" + properties.getProperty("GroupDomain");

                terminalType = properties.getProperty("TerminalType");
                unsubPeriod = properties.getProperty("NeedUnSubPeriod");
                xcapDomain = properties.getProperty("XCAPDomain");
                xcapAddr = properties.getProperty("XCAPAddr");
                pCscfNsbcAddr = properties.getProperty("p-cscf-nsbc");
                imsSsPortNsbc = Long.valueOf(properties.getProperty("IMSSSPort-nsbc"));

                pCscfAddr = properties.getProperty("p-cscf");
                imsSsPort = Long.valueOf(properties.getProperty("IMSSSPort"));

                httpPort = Long.valueOf(properties.getProperty("HttpPort"));

                netSpaceUrl = "http://" + properties.getProperty("p-netspace") + ":"
                        + properties.getProperty("NetSpacePort") + "/ispace/";

            }
            catch (Exception e1)
            {

                e1.printStackTrace();

            }
            try
            {
                // serverip.txt has its own try, so a failure in softda.ini does not stop these
                // three fields. The finally here closes both streams.
                serverIpStream = UCSApplication.getInstance().getAssets().open("serverip.txt");
                Properties properties = CommonUtils.loadProperties(serverIpStream);
                sipServerPort = Long.valueOf(properties.getProperty("sip_server_port"));
                sipServerIp = properties.getProperty("sip_server_ip");
                ssPort = Long.valueOf(properties.getProperty("ss_port"));
            }
            catch (Exception e1)
            {

                e1.printStackTrace();

            }
            finally
            {
                if (Inputstream != null)
                {
                    try
                    {
                        Inputstream.close();
                    }
                    catch (IOException e1)
                    {
                    }
                }
                if (serverIpStream != null)
                {
                    try
                    {
                        serverIpStream.close();
                    }
                    catch (IOException e1)
                    {
                    }
                }
            }

            // Libraries are loaded one after another in this order. The native environment setup,
            // thread launch and codec setting come only after all loads succeed.
            AgentController.loadZxinOSLibrary();
            System.loadLibrary("BasicFunc");
            System.loadLibrary("zteexpat");
            System.loadLibrary("http");
            System.loadLibrary("msrp");
            System.loadLibrary("xcap");
            System.loadLibrary("sip");
            AudioMsg.loadMediaModuleLibrary();
            System.loadLibrary("zip");
            System.loadLibrary("ice");
            System.loadLibrary("rcscontroller");
            OcxNative.setRcsOCXEnv(1);
            LoginManager.launchThreads(UCSApplication.getInstance().getFilesDir().getAbsolutePath());

            // 读取编码设置信息
            int i = ConfSignaling.getNetworkGrade(UCSApplication.getInstance());
            FileLogger.debug(TAG, "--- codecSize = " + i);
            OcxNative.jni_SetZIMECodecSet(i);
        }
        catch (IOException e)
        {
            FileLogger.error(TAG, e.toString());
        }

        // Reset after startup, whether or not the try block above finished, so receivers see state
        // -1 until login.
        userState = -1;

        // Seeds prevNetworkState from the current connection so the first connectivity broadcast
        // compares against the real state.
        NetWorkReceiver.refreshNetworkState();

        UpdateManager.instance = new UpdateManager();

        // The lazy getter creates the connection cache here, and it is filled with the accounts
        // the SDK helper lists.
        getConnectionManager().add(UCSApplication.getInstance().getSdkHelper().listUserAccounts());
    }

    /**
     * Returns the table itself, so changes by callers are shared with everyone holding this
     * session.
     */
    public final Hashtable getSessionTable()
    {
        return sessionTable;
    }

    public final Hashtable getMessageTable()
    {
        return messageTable;
    }

    /**
     * @return the connectionManager
     */
    public final ContactMap getConnectionManager()
    {
        // Created on first call and reused afterwards; each cache getter below follows the same
        // pattern.
        if (connectionManager == null)
        {
            connectionManager = new ContactMap();
        }
        return connectionManager;
    }

    /**
     * Gets the user info manager
     * 
     * @return UserCache
     */
    public final UserCache getUserInfoManager()
    {
        if (userInfoManager == null)
        {
            userInfoManager = new UserCache();
        }
        return userInfoManager;
    }

    /**
     * Gets the contact manager
     * 
     * @return GroupCache
     */
    public final GroupCache getContactManager()
    {
        if (contactManager == null)
        {
            contactManager = new GroupCache();
        }
        return contactManager;
    }

    /**
     * Static, so it acts on the session held by the application rather than on one instance. It
     * hangs up through the media engine first, then clears the registration and subscription
     * caches.
     */
    public static void hangUpAll()
    {
        ProxyLayer.engine().hangup();

        UCSApplication.getInstance().getSdkCore().getRegistrationManager().clearAll();
        UCSApplication.getInstance().getSdkCore().getSubscriptionManager().clear();
    }

    public final ChatMessageList getMediaManager()
    {
        if (mediaManager == null)
        {
            mediaManager = new ChatMessageList();
        }
        return mediaManager;
    }

    public final MemberMap getImManager()
    {
        if (imManager == null)
        {
            imManager = new MemberMap();
        }
        return imManager;
    }

    public final ConversationCache getPresenceManager()
    {

        if (presenceManager == null)
        {
            presenceManager = new ConversationCache();
        }
        return presenceManager;
    }

    /**
     * Gets the subscription manager
     * 
     * @return the subscription manager
     */
    public final UnreadCounter getSubscriptionManager()
    {
        if (subscriptionManager == null)
        {
            subscriptionManager = new UnreadCounter();
        }
        return subscriptionManager;
    }

    /**
     * Gets the registration manager
     * 
     * @return MessageNotifier
     */
    public final MessageNotifier getRegistrationManager()
    {
        if (registrationManager == null)
        {
            registrationManager = new MessageNotifier();
        }
        return registrationManager;
    }
}
