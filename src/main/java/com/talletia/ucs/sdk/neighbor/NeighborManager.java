/*
 * Drives neighbor discovery over UDP. registerReceiver lets ConnectivityReceiver start the
 * UdpListener and set running once Wi-Fi or Ethernet connects, and startDiscovery does nothing
 * until then. The listener thread posts each packet through sendMessage to the handler.
 * handlePacket answers probes (command 3) with a ResponseSender and turns replies (command 17)
 * into new neighbors reported to the NeighborListener. release unregisters the receiver and stops
 * listening.
 */
package com.talletia.ucs.sdk.neighbor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.talletia.ucs.log.FileLogger;

import java.net.InetAddress;
import java.util.ArrayList;

public class NeighborManager {
	private static final String LOG_TAG = NeighborManager.class.getSimpleName();

	/**
	 * 是否正在运行
	 */
	boolean running;

	private NeighborListener listener;
	private BroadcastReceiver receiver;

	/**
	 * Raw list of the NeighborInfo found since the last startDiscovery; indexOf uses
	 * NeighborInfo.equals, so it matches by key.
	 */
	private ArrayList neighbors;

	UdpListener udpListener;

	private Handler handler;
	Context context;

	/**
	 * 本地昵称
	 */
	String localName;
	/**
	 * 对端昵称
	 */
	String peerName;

	/**
	 * 构造函数
	 * 
	 * @param context
	 *            Context
	 * @param localName
	 *            本地昵称
	 * @param peerName
	 *            对端昵称
	 */
	public NeighborManager(Context context, String localName, String peerName) {
		running = false;
		receiver = new ConnectivityReceiver(this);

		this.context = context;

		setLocalInfo(localName, peerName);

		neighbors = new ArrayList();
		handler = new MessageHandler(this);
	}

	/**
	 * 停止监听
	 */
	final void stopListening() {
		if (running) {
			if (udpListener != null) {
				udpListener.shutdown();
				udpListener = null;
			}
			running = false;
		}
	}

	/**
	 * 注册网络状态变更广播
	 */
	public final void registerReceiver() {
		IntentFilter intent = new IntentFilter();
		intent.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		this.context.registerReceiver(receiver, intent);
	}

	/**
	 * 由监听线程调用，把收到的包转交给Handler处理
	 */
	public final void sendMessage(int command, int state, int type, Object info) {
		Message msg = handler.obtainMessage(command, state, type, info);
		handler.sendMessage(msg);
	}

	/**
	 * 发现邻居
	 * 
	 * @param listener
	 *            用于通知发现的邻居
	 */
	public final void startDiscovery(NeighborListener listener) {
		if (running) {
			this.listener = listener;
			neighbors.clear();
			PeriodicAction sender = new ProbeStarter(this);
			sender.tick();
			// Each PeriodicTask posts itself once, so discovery sends three probes, each from its
			// own ProbeThread: now, after 50 ms and after 100 ms.
			new PeriodicTask(handler, sender, 50);
			new PeriodicTask(handler, sender, 100);
		}
	}

	/**
	 * 收到UDP包的处理
	 * 
	 * @param pkg
	 *            收到的UDP包
	 */
	public final void handlePacket(ReceivedPacket pkg) {
		switch (pkg.message.command) {
		case 3:
			new ResponseSender(this, pkg).start();
			break;
		case 17:
			SigMessage msg = pkg.message;
			InetAddress sender = pkg.sender;
			// 存在异常情况：返回的邻居信息，内容为空

			try {
				// 处理对端应答
				NeighborInfo neighbor = new NeighborInfo(msg.content);
				// Skips replies with an empty key, our own local name, or a key already listed;
				// e.g. content "alice:bob" adds key alice unless alice was seen already.
				boolean shouldAdd = !(TextUtils.isEmpty(neighbor.key)
						|| neighbor.key.equals(localName) || neighbors
						.indexOf(neighbor) != -1);
				if (shouldAdd) {
					neighbors.add(neighbor);
					FileLogger.info(LOG_TAG,
							"Find new neighbor: " + neighbor.toString());
					if (null != listener) {
						listener.onNeighborFound(neighbor);
					}
				}
			} catch (Exception x) {
				// Content without a colon, such as the "null" that SigMessage stores when content
				// is missing, makes NeighborInfo throw and lands here.
				FileLogger.error(LOG_TAG, msg.toString());
				x.printStackTrace();
			}
			break;
		}
	}

	/**
	 * 设置本地昵称和对端昵称
	 */
	public final void setLocalInfo(String localName, String peerName) {
		this.localName = localName;
		if (peerName == null || peerName.trim().equals("")) {
			this.peerName = "对方未设置昵称";
		} else {
			this.peerName = peerName;
		}
	}

	/**
	 * 应用退出时调用
	 */
	public final void release() {
		// Unregistering first keeps a late broadcast from restarting the listener after it is
		// stopped.
		this.context.unregisterReceiver(receiver);
		stopListening();
	}
}
