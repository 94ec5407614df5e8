/*
 * Runs its work on its own thread once start() is called. run sends the probe, gathers replies
 * until the search window closes, and then hands the list to the listener through a Handler bound
 * to the main looper. Because of that Handler, the listener is called on the main thread and never
 * on this one. The seen and devices lists are filled together, so devices keeps the order in which
 * addresses first answered.
 */
package com.valviria;

import android.content.Context;
import android.os.Handler;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketTimeoutException;
import java.util.ArrayList;

/**
 * Finds devices on the LAN: broadcasts one UDP probe, collects the address of every sender that
 * answers within SEARCH_TIME_MS, then reports them on the main thread. Each address is listed once;
 * the list is empty when nothing answers or the socket fails.
 */
public class FindDevicesThread extends Thread {

    /**
     * Probes go to the limited broadcast address on this UDP port, and replies may come from any
     * port.
     */
    private static final int DISCOVERY_PORT = 8089;
    private static final byte[] PROBE = "DISCOVER".getBytes();
    /**
     * This is the total listening time after the probe is sent. It is not a per-reply timeout.
     */
    private static final int SEARCH_TIME_MS = 3000;

    private Handler mainHandler;
    private FindDevicesListener listener;

    public FindDevicesThread(Context context, FindDevicesListener listener) {
        this.mainHandler = new Handler(context.getMainLooper());
        this.listener = listener;
    }

    @Override
    public void run() {
        final ArrayList<Device> devices = new ArrayList<>();
        ArrayList<String> seen = new ArrayList<>();
        DatagramSocket socket = null;
        try {
            socket = new DatagramSocket();
            socket.setBroadcast(true);
            socket.send(new DatagramPacket(PROBE, PROBE.length,
                    InetAddress.getByName("255.255.255.255"), DISCOVERY_PORT));
            // The deadline is fixed once, so a steady stream of replies cannot stretch the search
            // beyond 3000 ms.
            long end = System.currentTimeMillis() + SEARCH_TIME_MS;
            // One buffer is reused for every reply. Its content is never read, because only the
            // sender's address matters.
            byte[] buf = new byte[1024];
            while (true) {
                long left = end - System.currentTimeMillis();
                // This check also keeps setSoTimeout from getting 0, which the socket would treat
                // as waiting forever.
                if (left <= 0) {
                    break;
                }
                // The timeout shrinks to the time left, so a receive that starts with 700 ms
                // remaining waits at most 700 ms.
                socket.setSoTimeout((int) left);
                DatagramPacket reply = new DatagramPacket(buf, buf.length);
                try {
                    socket.receive(reply);
                } catch (SocketTimeoutException e) {
                    // A timeout here means the window has ended. It is not an error.
                    break;
                }
                // The sender's address is the device's identity, so two replies from one unit
                // count once.
                String ip = reply.getAddress().getHostAddress();
                if (!seen.contains(ip)) {
                    seen.add(ip);
                    devices.add(new Device(ip));
                }
            }
        } catch (Exception e) {
            // Any failure ends the search early. Addresses gathered before it are still reported.
            e.printStackTrace();
        } finally {
            // Closing in finally frees the port whether the loop ended normally or by an
            // exception.
            if (socket != null) {
                socket.close();
            }
        }
        // devices is final so the posted Runnable can read it. Its contents are no longer changed
        // once the post is made.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.searchResult(devices);
            }
        });
    }

    public interface FindDevicesListener {
        void searchResult(ArrayList<Device> devices);
    }
}
