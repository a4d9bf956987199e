package com.talletia.ucs.host;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.nio.charset.Charset;

/**
 * Stand-in for another phone on the same LAN that runs the app: a UDP peer on 127.0.0.2, port
 * 13091, that answers the app's neighbour probe (command 3) with its own user id and nickname
 * (command 17), in the app's GBK datagram format "version:command:flags:content\0", sent to the
 * prober's address on port 13091. It binds 127.0.0.2 only, never the wildcard the app binds.
 */
public final class NeighborPeer
{
    public static final String ADDRESS = "127.0.0.2";
    private static final int PORT = 13091;
    private static final Charset GBK = Charset.forName("GBK");
    private static volatile String userId = "20000001", nickname = "邻居";
    private static DatagramSocket socket;

    private NeighborPeer()
    {
    }

    /** Starts the one peer of this JVM (idempotent). */
    public static synchronized void start()
    {
        if (socket == null)
        {
            try
            {
                socket = new DatagramSocket(null);
                socket.setReuseAddress(true); // the app's socket on *:13091 sets it too
                socket.bind(new InetSocketAddress(ADDRESS, PORT));
            }
            catch (IOException e)
            {
                socket = null;
                throw new UncheckedIOException(e);
            }
            Thread t = new Thread(() -> serve(socket), "neighbor-peer");
            t.setDaemon(true);
            t.start();
        }
    }

    /** The user id and nickname the peer answers with. */
    public static void setUser(String id, String name)
    {
        userId = id;
        nickname = name;
    }

    private static void serve(DatagramSocket s)
    {
        byte[] buffer = new byte[1000];
        while (true)
        {
            DatagramPacket in = new DatagramPacket(buffer, buffer.length);
            try
            {
                s.receive(in);
                String[] f = new String(buffer, 0, in.getLength(), GBK).replace("\0", "").trim().split(":", 4);
                if (f.length >= 3 && "3".equals(f[1]) && "1".equals(f[2]))
                {
                    byte[] out = ("1:17:1:" + userId + ":" + nickname + "\0").getBytes(GBK);
                    s.send(new DatagramPacket(out, out.length, in.getAddress(), PORT));
                }
            }
            catch (IOException e)
            {
                return;
            }
        }
    }
}
