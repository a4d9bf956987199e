/*
 * Static helpers shared across the app, grouped as bitmap reshaping and saving, file copy and HTTP
 * download, toasts and dialogs, SIP address handling, call eligibility checks, and queries about
 * the process, screen and storage. Most helpers reach global state through the UCSApplication
 * singleton and the static fields of ClientSession rather than taking it as parameters. That
 * includes the current user, the session state, the domains and the SDK core with its handler
 * table and managers. One private static Toast is shared, so each message shown through showToast
 * replaces the one before it. Several checks report failure both as a false return and as a toast,
 * so callers usually only branch on the result.
 */
package com.talletia.ucs.image;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.text.InputFilter;
import android.text.TextUtils;
import android.widget.Toast;

import com.seeyou.mobile.embed.R;
import com.talletia.ucs.UCSApplication;
import com.talletia.ucs.log.FileLogger;
import com.talletia.ucs.receiver.NetWorkReceiver;
import com.talletia.ucs.sdk.entity.BehaviourEvent;
import com.talletia.ucs.sdk.entity.LoginInfo;
import com.talletia.ucs.sdk.entity.UserInfo;
import com.talletia.ucs.sdk.session.ClientSession;
import com.talletia.ucs.ui.common.view.LoadingDialog;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Properties;
import java.util.Random;
import java.util.UUID;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * A collection of some common used functions
 */
public class CommonUtils {
    /**
     * Tag passed to FileLogger by every helper here that logs.
     */
    private static final String logTag = CommonUtils.class.getSimpleName();
    /**
     * Single generator shared by all generateUniqueId calls.
     */
    private static Random random = new Random();

    /**
     * Spec for px and dp
     * 
     * @param context
     * @param dpValue
     * @return
     */
    public static int dpToPx(Context context, float dpValue)
    {
        // density is the pixels-per-dp factor; adding 0.5 before the int cast rounds to the
        // nearest pixel for positive values, e.g. 10dp at density 1.5 gives 15.5 then 15, and 3dp
        // gives 5.0 then 5.
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int)(dpValue * scale + 0.5f);
    }

    /**
     * 将图片裁成圆形
     * 
     * @param bitmap
     * @return
     */
    public static Bitmap toCircleBitmap(Bitmap bitmap)
    {
        // The result is a square whose side is the shorter edge, cut from the centre horizontally
        // for wide images and from the top for tall ones.
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        int edge = 0;
        float left = 0;
        float top = 0;
        float right = 0;
        float bottom = 0;
        float radius = 0;
        if (width <= height)
        {
            // Tall or square case: the square is the top width-by-width region. width / 2 is
            // integer division, so a 101-pixel width gives radius 50.
            radius = width / 2;
            left = 0;
            top = 0;
            right = width;
            bottom = width;
            height = width;
            edge = width;
        }
        else
        {

            // Wide case, e.g. 100x60: radius 30, left 20, right 80, so src is (20,0,80,60) and the
            // output is 60x60.
            radius = height / 2;
            left = (width - height) / 2;
            top = 0;
            right = width - left;
            bottom = height;
            width = height;
            edge = height;
        }

        Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        final Paint paint = new Paint();
        final Rect src = new Rect((int)left, (int)top, (int)right, (int)bottom);
        final Rect dst = new Rect(0, 0, edge, edge);
        final RectF rectF = new RectF(dst);
        paint.setAntiAlias(true);
        // Clear to fully transparent first so that pixels outside the circle stay transparent
        // after the SRC_IN draw.
        canvas.drawARGB(0, 0, 0, 0);
        // Only the mask's alpha matters to SRC_IN, so this colour never shows in the output.
        paint.setColor(0xff424242);
        // With equal width and height and the radius at half the edge, the rounded rectangle is a
        // full circle that acts as the mask.
        canvas.drawRoundRect(rectF, radius, radius, paint);
        // SRC_IN keeps bitmap pixels only where the mask was drawn, which clips the image to the
        // circle.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, src, dst, paint);
        return output;
    }

    /**
     * 圆角显示图片
     * 
     * @param bitmap
     * @return rounded bitmap
     */
    public static Bitmap toRoundedBitmap(Bitmap bitmap, float radius)
    {

        // Same mask-then-SRC_IN method as toCircleBitmap, but it keeps the full size and uses the
        // caller's corner radius instead of cropping.
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();

        Bitmap output = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        final Paint paint = new Paint();
        final Rect src = new Rect(0, 0, w, h);
        final Rect dst = new Rect(0, 0, w, h);
        final RectF rectF = new RectF(dst);
        paint.setAntiAlias(true);

        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(0xff424242);
        canvas.drawRoundRect(rectF, radius, radius, paint);

        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, src, dst, paint);

        return output;
    }

    /**
     * Create loading dialog for common usage purpose
     * 
     * @param context
     * @param msg
     * @return loading dialog
     */
    public static LoadingDialog createLoadingDialog(Context context, String msg) {
        // The dialog cannot be dismissed by the back key or by touching outside, so the caller
        // must dismiss it itself.
        LoadingDialog loadingDialog = new LoadingDialog(context);
        loadingDialog.setMessage(msg);
        loadingDialog.setCancelable(false);
        loadingDialog.setCanceledOnTouchOutside(false);
        return loadingDialog;
    }

    /**
     * Get error message
     * 
     * @param code Error code defined in the SDK
     * @return error message
     */
    public static String getErrorMessage(int code) {
        Context context = UCSApplication.getInstance();
        // Default for any code the switch below does not list: the generic network error text,
        // then the code in parentheses, then the retry hint. For code 500 that is the
        // network_error string followed by "(500), " and the try_later string.
        String result = context.getString(R.string.network_error) + "(" + code + "), "
                        + context.getString(R.string.try_later);

        // Only 1002, 1003 and 1004 get their own messages and drop the numeric code.
        switch (code) {
        case 1002:
            result = context.getString(R.string.network_unavailable);
            break;
        case 1003:
            result = context.getString(R.string.connect_timeout);
            break;
        case 1004:
            result = context.getString(R.string.data_parse_error);
            break;
        }
        return result;
    }

    /**
     * format a value in bytes as a human readable string such as "3.2M"
     * 
     * @param l the value in bytes
     * 
     * @return a string in the format "X.YUNIT" where UNIT is one of "B", "K", "M" or "G" according to the value of bytes
     */
    public static String formatFileSize(long l, DecimalFormat decimalformat)
    {
        String st = null;
        // Thresholds are 1024, 1048576 (0x100000) and 1073741824 (0x40000000), each unit being
        // 1024 of the one before. For 1536 bytes the K branch divides to 1.5, so with a "0.0"
        // format the result is "1.5K". Negative input falls in the B branch.
        if(l < 1024L)
            st = (new StringBuilder()).append(decimalformat.format((double)l)).append("B").toString();
        else if(l < 0x100000L)
        {
            double d = (double)l / 1024D;
            st = (new StringBuilder()).append(decimalformat.format(d)).append("K").toString();
        } else
        if(l < 0x40000000L)
        {
            double d1 = (double)l / 1048576D;
            st = (new StringBuilder()).append(decimalformat.format(d1)).append("M").toString();
        } else
        {
            double d2 = (double)l / 1073741824D;
            st = (new StringBuilder()).append(decimalformat.format(d2)).append("G").toString();
        }
        return st;
    }

    /**
     * load properties
     * 
     * @param inputStream
     * @return properties, or null if loading failed
     */
    public static Properties loadProperties(InputStream inputStream) {
        Properties p = new Properties();
        try {
            p.load(new BufferedInputStream(inputStream));
        }
        catch (Exception e) {
            e.printStackTrace();
            p = null;
        }
        return p;
    }

    /**
     * save a bitmap to disk as JPEG
     * 
     * @param bitmap
     */
    public static void saveBitmap(Bitmap bitmap, String currentTime, String filePath) {
        if (bitmap != null) {
            // currentTime is used as the target directory and is created along with any missing
            // parents.
            File file = new File(currentTime);
            if (!file.exists()) {
                file.mkdirs();
            }
            FileOutputStream outputStream = null;
            try {
                // Directory and name are joined by plain concatenation with no separator added, so
                // the directory string needs its trailing separator for the file to land inside
                // it.
                filePath = currentTime + filePath;
                outputStream = new FileOutputStream(filePath);
            }
            catch (FileNotFoundException e) {
                FileLogger.error(logTag, "file not found: " + filePath);
                return;
            }
            // JPEG at quality 90. Failures while flushing or closing are swallowed, so the caller
            // gets no failure signal.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, outputStream);
            try {
                outputStream.flush();
            }
            catch (IOException e) {

            }
            finally {
                try {
                    outputStream.close();
                }
                catch (IOException e) {

                }
            }
        }
    }

    /**
     * Broadcast message to all handlers which have been registered with the SDK
     * 
     * @param message
     */
    public static synchronized void broadcastMessage(Message message) {
        // SDK callback to application layer
        List<Handler> handlers = new ArrayList<Handler>();
        // The handler table is copied into a local list before sending, so the loop walks a
        // snapshot rather than the live table.
        handlers.addAll(UCSApplication.getInstance().getSdkCore().getMessageTable().values());
        for (Handler handler : handlers) {
            // Each handler gets its own copy from Message.obtain, because one Message instance
            // cannot be queued more than once.
            handler.sendMessage(Message.obtain(message));
        }
    }

    /**
     * copy file from one to another
     * 
     * @param is
     * @param destFilePath
     */
    public static void copyFile(InputStream is, String destFilePath)
    {
        BufferedInputStream in = null;
        BufferedOutputStream out = null;
        File destFile = new File(destFilePath);
        try
        {
            in = new BufferedInputStream(is);
            // An existing destination file is overwritten.
            out = new BufferedOutputStream(new FileOutputStream(destFile));
            int c = 0;
            byte buffer[] = new byte[1024];
            // Copies in 1 KB chunks until read returns -1 at end of stream.
            while((c = in.read(buffer)) != -1)
                out.write(buffer, 0, c);

        }
        catch(Exception e)
        {
            // Errors are only logged at debug level, so a failed copy can leave a partial or empty
            // file with no signal to the caller.
            FileLogger.debug(logTag, "copyfile error = " + e.getMessage());
        }
        finally
        {
            try
            {
                // The output is closed first so its buffer is flushed. Closing the wrapper and
                // then the caller's stream is harmless, since the caller's stream is closed either
                // way.
                if(out != null)
                    out.close();
                if(in != null)
                    in.close();
                if(is != null)
                	is.close();
            } 
            catch(Exception e)
            {
            	
            }
        }
    }

    /**
     * Records a behaviour event for the current user through the SDK helper's insertUserBehaviour.
     * Nothing is recorded when no user is set.
     */
    public static void sendTextMessage(String event) {
        if (null != ClientSession.currentUser) {
            BehaviourEvent behaviourEvent = new BehaviourEvent();
            behaviourEvent.setEvent(event);
            behaviourEvent.setUserId(ClientSession.currentUser.getUserId());
            UCSApplication.getInstance().getSdkHelper().insertUserBehaviour(behaviourEvent.toContentValues());
        }
    }

    // shared toast for common usage
    private static Toast toast;

    /**
     * Check network available
     * 
     * @return true if network available, false otherwise
     */
    public static boolean checkNetworkAvailable() {
        // Two checks are made in order: device connectivity, then session state. Each failure
        // shows its own toast and returns false.
        Context context = UCSApplication.getInstance();
        if (!NetWorkReceiver.isOnline()) {
            CommonUtils.showToast(context.getString(R.string.network_error));
            return false;
        }
        // 1 is the online state
        else if (ClientSession.userState != 1) {
            CommonUtils.showToast(context.getString(R.string.connect_error));
            return false;
        }
        return true;
    }

    /**
     * Download file from server
     * 
     * @param urlString
     * @param destPathString
     * @return true if the file was downloaded
     */
    public static boolean downloadFile(String urlString, String destPathString) {
        boolean result = false;
        // Uses the application's shared HTTP client rather than a new one.
        DefaultHttpClient client = UCSApplication.getInstance().getHttpClient();
        try {
            HttpGet get = new HttpGet(urlString);
            // When pendingUser is set, it is sent as the JSESSIONID cookie.
            if (null != ClientSession.pendingUser)
            {
                StringBuilder builder = new StringBuilder();
                builder.append("JSESSIONID=").append(ClientSession.pendingUser);
                get.setHeader("Cookie", builder.toString());
            }
            HttpResponse response = client.execute(get);
            if (response != null) {
                // The body is written only on status 200. Any other status, or an IOException,
                // leaves result false.
                if (response.getStatusLine().getStatusCode() == 200) {
                    InputStream is = response.getEntity().getContent();
                    File destFile = new File(destPathString);
                    // Missing parent directories of the destination are created before the file is
                    // opened.
                    if (!destFile.getParentFile().exists()) {
                        destFile.getParentFile().mkdirs();
                    }
                    FileOutputStream fos = new FileOutputStream(destFile);
                    byte[] buffer = new byte[1024];
                    int len;
                    // Copies in 1 KB chunks. The result turns true only after the whole body has
                    // been written, flushed and closed.
                    while ((len = is.read(buffer)) > 0) {
                        fos.write(buffer, 0, len);
                    }
                    fos.flush();
                    fos.close();
                    result = true;
                }
            }
        }
        catch (IOException e) {
        }
        return result;
    }

    /**
     * Get last login user
     * 
     * @return login info, or null if none was saved
     */
    public static LoginInfo getLastLoginUser() {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(UCSApplication.getInstance());
        // The "last_login" key holds the account name, and the empty default means no saved login
        // gives a null result.
        String userAccount = sharedPreferences.getString("last_login", "");
        LoginInfo loginInfo = null;
        if (!TextUtils.isEmpty(userAccount)) {
            loginInfo = UCSApplication.getInstance().getSdkCore().getConnectionManager().getLoginInfo(userAccount);
        }
        return loginInfo;
    }

    /**
     * Show toast message, cancelling the previous one
     * 
     * @param message
     */
    public static void showToast(String message) {
        // Cancelling the previous toast stops repeated messages from queueing up one after
        // another.
        if (toast != null) {
            toast.cancel();
        }
        toast = Toast.makeText(UCSApplication.getInstance(), message, Toast.LENGTH_SHORT);
        toast.show();
    }

    /**
     * Random UUID without dashes
     * 
     * @return
     */
    public static String randomUuid() {
        String uuid = UUID.randomUUID().toString();
        // A 36-character UUID string loses its 4 dashes, leaving 32 hex characters.
        String result = uuid.replaceAll("-", "");
        return result;
    }

    /**
     * check the user status can be called or not.
     * 
     * @param userId user id name of target user
     * @return true if user status is cool , otherwise false
     */
    public static boolean canDial(String userId) {
        // Checks run in a fixed order and the first match wins. Each blocking case except
        // isSyncing shows a toast.
        boolean result = false;
        Context context = UCSApplication.getInstance();
        UserInfo userInfo = UCSApplication.getInstance().getSdkCore().getUserInfoManager().getUserInfo(userId);
        if (userInfo == null) {
            CommonUtils.showToast(context.getString(R.string.no_friend_cannot_dial));
            return result;
        }

        // Offline blocks unless the status text contains "iPhone". Hide always blocks.
        if ((userInfo.getOnlineStatus().equals("Offline") && !userInfo.getStatusText().contains("iPhone"))
            || userInfo.getOnlineStatus().equals("Hide")) {
            CommonUtils.showToast(context.getString(R.string.toast_offline_hint));
        }
        else if (userInfo.getOnlineStatus().equals("Don't hinder")) {
            CommonUtils.showToast(context.getString(R.string.toast_nohinder_hint));
        }
        else if (userInfo.getOnlineStatus().equals("Talking")) {
            CommonUtils.showToast(context.getString(R.string.toast_busy_hint));
        }
        else if (userInfo.getStatusText().equals("iPhone4")) {
            CommonUtils.showToast(context.getString(R.string.toast_no_support_video));
        }
        else if (ClientSession.isSyncing) {
            FileLogger.debug(logTag, "--- SystemUtil.isCalling ---");
        }
        else {
            result = true;
        }
        return result;
    }

    /**
     * generate unique id using time millis
     * 
     * @return time + random number
     */
    public static String generateUniqueId() {
        String timestamp = String.valueOf(System.currentTimeMillis());
        // The random part runs from 0 to 999 and is not zero-padded, so the length varies. For
        // example, timestamp 1234 with draw 7 gives "12347".
        return timestamp + random.nextInt(1000);
    }

    /**
     * Strip sip prefix including sip: and @imsDomain or groupDomain
     * 
     * @return
     */
    public static String stripSipPrefix(String destAddress) {
        // String.replace removes every occurrence, not only a leading one. "sip:alice" followed by
        // imsDomain becomes "alice".
        destAddress = destAddress.replace("sip:", "");
        destAddress = destAddress.replace(ClientSession.imsDomain, "");
        destAddress = destAddress.replace(ClientSession.groupDomain, "");

        return destAddress;
    }

    /**
     * Build sip address using group domain or ims domain according to peers type
     * 
     * @param peerName
     * @return sip address
     */
    public static String buildSipAddress(String peerName) {
        ClientSession sessionManager = UCSApplication.getInstance().getSdkCore();
        // Peers in the contact manager get groupDomain, and all others get imsDomain. The domain
        // is appended as is, with no separator added here.
        String sipAddress = "sip:" + peerName;
        if (sessionManager.getContactManager().contains(peerName)) {
            sipAddress += ClientSession.groupDomain;
        }
        else {
            sipAddress += ClientSession.imsDomain;
        }
        return sipAddress;
    }

    /**
     * Check app in foreground
     * 
     * @return
     */
    public static boolean isAppInForeground() {
        ActivityManager activityManager = (ActivityManager)UCSApplication.getInstance().getSystemService(Context.ACTIVITY_SERVICE);
        // Only the topmost task is fetched. The app counts as foreground when that task's top
        // activity belongs to this package.
        List<ActivityManager.RunningTaskInfo> runningTasks = activityManager.getRunningTasks(1);
        if (!runningTasks.isEmpty()) {
            ComponentName top = runningTasks.get(0).topActivity;
            if (top.getPackageName().equals(UCSApplication.getInstance().getPackageName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Get top activity
     * 
     * @return
     */
    public static ComponentName getTopActivity() {
        ActivityManager activityManager = (ActivityManager)UCSApplication.getInstance().getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> runningTasks = activityManager.getRunningTasks(1);
        if (!runningTasks.isEmpty()) {
            // Returns null when the system reports no running task.
            return runningTasks.get(0).topActivity;
        }
        return null;
    }

    /**
     * Check service isRunning or not by comparing package names of running services
     * 
     * @param className
     * @return
     */
    public static boolean isServiceRunning(String className) {
        try {
            ActivityManager activityManager = (ActivityManager)UCSApplication.getInstance().getSystemService(Context.ACTIVITY_SERVICE);
            // Looks at up to 1000 running services and returns true on the first whose package
            // name equals the argument.
            List<ActivityManager.RunningServiceInfo> serviceList = activityManager.getRunningServices(1000);
            Iterator<ActivityManager.RunningServiceInfo> l = serviceList.iterator();
            while (l.hasNext()) {
                ActivityManager.RunningServiceInfo runningServiceInfo = l.next();
                String serviceName = runningServiceInfo.service.getPackageName();

                if (serviceName.equals(className)) {
                    return true;
                }
            }
        }
        catch (SecurityException e) {
            // A SecurityException is logged and treated as not running.
            FileLogger.error(logTag, e.toString());
        }

        return false;
    }

    /**
     * get file size
     * 
     * @param filePath
     * @return
     */
    public static long getFileSize(String filePath) {
        long fileSize = 0;
        File file = new File(filePath);
        if (file.exists()) {
            try {
                InputStream inputStream = new FileInputStream(file);
                try {
                    // The size is the stream's available() count. The result is 0 when the file
                    // does not exist or opening or reading fails.
                    fileSize = inputStream.available();
                }
                finally {
                    inputStream.close();
                }
            }
            catch (Exception e) {
                FileLogger.error(logTag, e.getMessage());
            }
        }
        return fileSize;
    }

    /**
     * Check sd card mounted or not
     * 
     * @return true if mounted, false otherwise
     */
    public static boolean isSdCardMounted() {
        String state = Environment.getExternalStorageState();
        // Only MEDIA_MOUNTED counts. Other states, such as read-only, return false.
        return state.equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * Check screen off or not
     * 
     * @return true if screen off, false otherwise
     */
    public static boolean isScreenOff() {
        PowerManager pm = (PowerManager)UCSApplication.getInstance().getSystemService(Context.POWER_SERVICE);
        boolean isScreenOn = pm.isScreenOn();
        return !isScreenOn;
    }

    /**
     * Get current time by specified format
     * 
     * @return current time
     */
    public static String getCurrentTimeString() {
        String timeFormat = "yyyyMMddHHmmss";
        // Gives a 14-digit timestamp from year down to seconds, in local time.
        SimpleDateFormat format = new SimpleDateFormat(timeFormat, Locale.getDefault());
        Date time = new Date();
        return format.format(time);
    }

    /**
     * Get user preferences
     * 
     * @return preferences of the current user, or null if no user is set
     */
    public static SharedPreferences getUserPreferences() {
        SharedPreferences preferences = null;
        // Returns null when no user is signed in, so callers must null-check.
        if (ClientSession.currentUser == null) {
            return preferences;
        }

        // Each user gets a separate private preferences file named by user id plus "_pref".
        String prefsName = ClientSession.currentUser.getUserId() + "_pref";
        preferences = UCSApplication.getInstance().getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        return preferences;
    }

    /**
     * Create valid char filter to filter out invalid characters
     * 
     * @return InputFilter
     */
    public static InputFilter createInputFilter() {
        // Each call returns a new filter instance.
        return new ValidCharFilter();
    }

}
