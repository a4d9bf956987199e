/*
 * Owns one UDP socket on port 13091 that receives on this thread and sends from callers' threads.
 * The constructor records local IPv4 addresses and binds with address reuse; if binding fails,
 * socket stays null and running stays false, so run ends at once and sends do nothing. run decodes
 * each datagram as GBK, drops those from this device's addresses, parses the rest into a
 * ReceivedPacket and hands it to NeighborManager.sendMessage. shutdown clears running and closes
 * the socket, which wakes the blocked receive.
 */
package com.talletia.ucs.sdk.neighbor;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.util.Log;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.NetworkInterface;
import java.net.SocketAddress;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import org.apache.http.conn.util.InetAddressUtils;

/**
 * 监听线程
 * 
 */
public final class UdpListener extends Thread {

    /**
     * UDP端口号
     */
    private static final int PORT_CONTROL = 13091;

    private NeighborManager listener;
    
    /**
     * Created only on devices whose model string passes the check below; held while the socket is
     * open and released on bind failure or when run ends.
     */
    private WifiManager.MulticastLock multicastLock;

    private Context context;
    /**
     * 接收线程状态
     */
    private int state = 0;
    /**
     * 是否运行中
     */
    private volatile boolean running = false;
    /**
     * Socket
     */
    private DatagramSocket socket = null;
    /**
     * UDP包相关部件
     */
    private DatagramPacket sendPacket = null, receivePacket = null;
    /**
     * Datagrams longer than 1000 bytes are cut to this size by receive.
     */
    private byte[] receiveBuffer = new byte[1000];
    private byte[] sendBuffer = null;
    /**
     * 本机地址
     */
    private String[] localAddresses;

    /**
     * UDP线程
     */
    public UdpListener(Context context, NeighborManager listener) {
        super();
        this.context = context;
        this.listener = listener;
        // 本地IP
        localAddresses = getLocalIpAddresses();
        try {
        	if (Build.MODEL.contains("HTC")) {
        		this.multicastLock = ((WifiManager) this.context.getSystemService(Context.WIFI_SERVICE)).createMulticastLock("test wifi");
        		multicastLock.acquire();
        	}	
            // 创建Socket端口
            socket = new DatagramSocket(null);
            // The socket was created unbound because address reuse must be enabled before bind.
            socket.setReuseAddress(true);
            SocketAddress localAddres = new InetSocketAddress(PORT_CONTROL);
            socket.bind(localAddres);
        } catch (SocketException e) {
            Log.e("SigCommunicator", "Socket binds failed: UDP port 13091");
            e.printStackTrace();
            if (multicastLock != null) multicastLock.release();
            if (socket != null) {
                socket.close();
                socket = null;
            }
            // Returning here leaves running false and receivePacket null, so run skips its loop.
            return;
        }
        receivePacket = new DatagramPacket(receiveBuffer, receiveBuffer.length);
        running = true;
        Log.i("SigCommunicator", "Socket starts listening...");
    }

    /**
     * Synchronized because probe and reply threads call this concurrently and share sendBuffer and
     * sendPacket. The text is GBK-encoded and sent to the control port, and nothing is sent while
     * the socket is null.
     */
    private synchronized void sendRaw(String message, InetAddress host) {
        try {
            sendBuffer = message.getBytes("gbk");
            sendPacket = new DatagramPacket(sendBuffer, sendBuffer.length, host,
                    PORT_CONTROL);
            if (null != socket)
                socket.send(sendPacket);
            sendPacket = null;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            Log.e("SigCommunicator", "System doesn't support GBK.");
        } catch (IOException e) {
            e.printStackTrace();
            sendPacket = null;
            Log.e("SigCommunicator", "Send packet failed.");
        }
    }

    /**
     * 判断IP是否属于本机
     */
    private boolean isLocalAddress(String host) {
        boolean isLocal = false;
        // Compares dotted IPv4 text against the list taken at construction, so addresses gained
        // later are not recognized.
        for (int i = 0; i < localAddresses.length; i++) {
            if (host.equals(localAddresses[i])) {
                isLocal = true;
                break;
            }
        }
        return isLocal;
    }

    /**
     * 获得本机IP
     */
    private static String[] getLocalIpAddresses() {
        List<String> list = new ArrayList<String>();
        Enumeration<NetworkInterface> interfaces;
        try {
            interfaces = NetworkInterface.getNetworkInterfaces();
            while (interfaces.hasMoreElements()) {
                Enumeration<InetAddress> addresses = interfaces.nextElement()
                        .getInetAddresses();
                while (addresses.hasMoreElements()) {
                    InetAddress address = addresses.nextElement();
                    // Keeps non-loopback IPv4 addresses only; on a SocketException the list
                    // gathered so far, possibly empty, is returned.
                    if (!address.isLoopbackAddress()
                            && InetAddressUtils.isIPv4Address(address
                                    .getHostAddress())) {
                        list.add(address.getHostAddress());
                    }
                }
            }
        } catch (SocketException e) {
            Log.e("SigCommunicator", "Failed to get local IP.");
            e.printStackTrace();
        }
        return (String[]) list.toArray(new String[0]);
    }

    /**
     * 终止监听
     */
    public final void shutdown() {
        // Clearing running first stops the loop even if receive returns a packet; closing the
        // socket makes a pending receive throw.
        running = false;
        if (socket != null)
            socket.close();
    }

    /**
     * 发送信令消息
     */
    public final void send(InetAddress host, int command, String content) {
        SigMessage msg = new SigMessage();
        msg.version = 1;
        msg.command = command;
        msg.flags = 1;
        if (content != null) msg.content = content;
        else msg.content = "null";
        // E.g. a probe becomes "1:3:1:null\0". Flags 1 matters because MessageHandler handles only
        // arg2 == 1, and SigMessage's trim removes the NUL.
        String raw = new StringBuffer().append(msg.version).append(":").append(
                msg.command).append(":").append(msg.flags).append(":").append(
                msg.content).append("" + '\0').toString();
        sendRaw(raw, host);
    }

    /**
     * 监听线程
     */
    @Override
	public final void run() {
        String data;
        while (running) {
            try {
                // receive shrinks the packet length to each datagram's size, so the length is
                // reset to the full buffer before every call.
                receivePacket.setLength(receiveBuffer.length);
                socket.receive(receivePacket);
            } catch (IOException e) {
                Log.e("SigCommunicator", "UDP Listening stops.");
                break;
            }
            if (!running)
                break;
            if (receivePacket.getLength() != 0) {
                try {
                    // Decodes only the received length, not stale bytes left by earlier, longer
                    // datagrams.
                    data = new String(receiveBuffer, 0, receivePacket
                            .getLength(), "gbk");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    Log.e("SigCommunicator", "接收数据时，系统不支持GBK编码");
                    continue;
                }
                // Drops packets from this device's own addresses, such as its own broadcast probes
                // coming back.
                if (!isLocalAddress(receivePacket.getAddress().getHostAddress())) {
                    if (!running)
                        break;
                    try {
                        ReceivedPacket pkg = new ReceivedPacket(data,
                                receivePacket.getAddress(), receivePacket
                                        .getPort());
                        // Posting to the manager's handler makes handlePacket run on that thread;
                        // command becomes what, state arg1 and flags arg2.
                        listener.sendMessage(pkg.message.command, state,
                                pkg.message.flags, pkg);
                    } catch (Exception e) {
                        // Malformed text fails in parsing; the packet is logged and dropped, and
                        // the loop goes on.
                        Log.e("SigCommunicator", "received invalid message: "
                                + data);
                        e.printStackTrace();
                    }
                }
                if (receivePacket != null) {
                    receivePacket.setLength(receiveBuffer.length);
                }
            }
        }
        if (receivePacket != null)
            receivePacket = null;
        if (socket != null) {
            socket.close();
            socket = null;
        }
        
        // The lock is released only under the same model check used to acquire it.
        if (Build.MODEL.contains("HTC") && multicastLock != null && multicastLock.isHeld()) {
        	multicastLock.release();
        }
    }
}
