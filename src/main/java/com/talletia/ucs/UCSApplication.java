package com.talletia.ucs;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.seeyou.mobile.embed.R;
import com.talletia.ucs.image.CommonUtils;
import com.talletia.ucs.image.CrashHandler;
import com.talletia.ucs.crypto.CryptoUtil;
import com.talletia.ucs.log.AppInitializer;
import com.talletia.ucs.ocx.OcxEventCallBack;
import com.talletia.ucs.ocx.OcxNative;
import com.talletia.ucs.receiver.PhoneStateReceiver;
import com.talletia.ucs.receiver.ScreenStateReceiver;
import com.talletia.ucs.sdk.database.UcsDatabase;
import com.talletia.ucs.sdk.ims.ConnectionManager;
import com.talletia.ucs.sdk.ims.ImEventHandler;
import com.talletia.ucs.sdk.ims.ImsCommands;
import com.talletia.ucs.sdk.ims.LoginManager;
import com.talletia.ucs.sdk.session.ClientSession;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.apache.http.HttpVersion;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpProtocolParams;

/**
 * Title:			      	UCSApplication</br>
 * Description:  			The application of the project.</br>
 */
public class UCSApplication extends Application {
	public static int screenWidth;
	public static int screenHeight;
	public static int screenDensity;
	private static final String TAG = UCSApplication.class.getSimpleName();
	private static UCSApplication instance;
	private SharedPreferences prefs;
	private ExecutorService threadPool;
	private DefaultHttpClient httpClient;
	private ExecutorService singleThreadPool;
	private UcsDatabase sdkHelper;
	private ClientSession sdkCore;

	public static UCSApplication getInstance() {
		return instance;
	}

	/**
	 * Method used to excute a task in pool.
	 */
	public final void execute(Runnable task) {
		threadPool.execute(task);
	}

	/**
	 * Method used to save a preference in application preferences.
	 */
	public final void savePreference(String name, String value) {
		// commit writes to disk synchronously, so calling this on the UI thread blocks it until
		// the write finishes.
		prefs.edit().putString(name, value).commit();
	}

	/**
	 * Method used to get a preference from application preferences.
	 */
	public final String getPreference(String name, String defValue) {
		return prefs.getString(name, defValue);
	}

	/**
	 * Method used to return the http client object.
	 */
	public final DefaultHttpClient getHttpClient() {
		return httpClient;
	}

	/**
	 * Method used to excute a task in special single thread pool.
	 */
	public final void executeSingle(Runnable task) {
		singleThreadPool.execute(task);
	}

	/**
	 * Method used to return the ClientSession object.
	 */
	public final ClientSession getSdkCore() {
		return sdkCore;
	}

	/**
	 * Method used to return the UcsDatabase object.
	 */
	public final UcsDatabase getSdkHelper() {
		return sdkHelper;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// The static instance is set first so anything created later in onCreate can reach the
		// application through getInstance.
		instance = this;
		prefs = getSharedPreferences("ucsClientConfig", Context.MODE_PRIVATE);
		
		//initial http client
		BasicHttpParams params = new BasicHttpParams();
		HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
		HttpProtocolParams.setContentCharset(params, "ISO-8859-1");
		HttpProtocolParams.setUseExpectContinue(params, true);
		HttpProtocolParams.setUserAgent(params, "Android");
		// One 30-second value covers waiting for a pooled connection, connecting, and reading from
		// the socket.
		ConnManagerParams.setTimeout(params, 30000);
		HttpConnectionParams.setConnectionTimeout(params, 30000);
		HttpConnectionParams.setSoTimeout(params, 30000);
		HttpClientParams.setRedirecting(params, true);
		SchemeRegistry schemeRegistry = new SchemeRegistry();
		schemeRegistry.register(new Scheme("http", 
				PlainSocketFactory.getSocketFactory(), 80));
        schemeRegistry.register(new Scheme("https", 
        	SSLSocketFactory.getSocketFactory(), 443));
        ThreadSafeClientConnManager manager = new ThreadSafeClientConnManager(
        		params, schemeRegistry);
        // The thread-safe connection manager lets the shared client be used from several pool
        // threads at once.
        httpClient = new DefaultHttpClient(manager, params);
		
		//initial thread pool
		NamedThreadFactory threadFactory = new NamedThreadFactory(this);
		// The queue is effectively unbounded, so threads beyond the 5 core threads are never
		// created and the discard policy never triggers.
		threadPool = new ThreadPoolExecutor(5, 10, 30, TimeUnit.SECONDS,
				new LinkedBlockingQueue<Runnable>(Integer.MAX_VALUE),
				threadFactory, new ThreadPoolExecutor.DiscardOldestPolicy());
		// Tasks given to executeSingle run one at a time, in the order they were submitted.
		singleThreadPool = Executors.newSingleThreadExecutor();

		// initial callback
		OcxEventCallBack.mContext = this;

		AppInitializer.init(this);
		
		//initial database
		sdkHelper = new UcsDatabase(this);

		// initial connection
		sdkCore = new ClientSession();
		LoginManager.addLoginCallback(new ConnectionManager());
		ImsCommands.registerCallback(new ImEventHandler());

		// initial uncaught exception handler
		Thread.setDefaultUncaughtExceptionHandler(CrashHandler.getInstance());

		// initial screen size info
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics dm = getResources().getDisplayMetrics();
		Display d = wm.getDefaultDisplay();
		Point p = new Point();
		d.getSize(p);
		screenWidth = p.x;
		screenHeight = p.y;
		screenDensity = dm.densityDpi;
		
		// Devices below API level 15 or narrower than 480 pixels end the process right after a
		// toast is shown.
		if (Build.VERSION.SDK_INT < 15 || screenWidth < 480) {
			CommonUtils.showToast(getString(R.string.machine_configuration_too_low));
			System.exit(0);
		}

		// Both receivers listen only for screen-off broadcasts, although one receiver is named for
		// phone state.
		IntentFilter screenFilter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
		PhoneStateReceiver phoneStateReceiver = new PhoneStateReceiver();
		ScreenStateReceiver receiver = new ScreenStateReceiver();
		registerReceiver(phoneStateReceiver, screenFilter);
		registerReceiver(receiver, screenFilter);
		
		// The hash input is a fixed product name, version string and salt, so it yields the same
		// value on every launch.
		OcxNative.jni_SendAuthInfo(CryptoUtil.md5("seeyou" + "1.0.0.0" + "AUTH_SALT_PLACEHOLDER"));
	}
}
