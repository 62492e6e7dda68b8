/*
 * Stand-in of a Welvavex receiver (see README): a server on this machine that streams to its
 * client the NMEA lines that it is given. Lines given while no client is connected wait for one.
 */
package com.welvavex.mcs.gnssdirect;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ReceiverStandIn {

    private static final Map<String, ReceiverStandIn> receivers = new HashMap<>();

    private final ServerSocket server;
    private final List<String> waiting = new ArrayList<>();
    private OutputStream client;

    private ReceiverStandIn() throws IOException {
        server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
        Thread accept = new Thread(() -> {
            try {
                while (true) {
                    Socket socket = server.accept();
                    synchronized (this) {
                        client = socket.getOutputStream();
                        send(new ArrayList<>());
                    }
                }
            } catch (IOException e) {
                // The server is closed with the process.
            }
        }, "receiver stand-in");
        accept.setDaemon(true);
        accept.start();
    }

    /** The receiver with this serial number, started on first use. */
    public static synchronized ReceiverStandIn forSerialNumber(String serialNumber) {
        ReceiverStandIn receiver = receivers.get(serialNumber);
        if (receiver == null) {
            try {
                receiver = new ReceiverStandIn();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            receivers.put(serialNumber, receiver);
        }
        return receiver;
    }

    public String uri() {
        return "tcp://127.0.0.1:" + server.getLocalPort();
    }

    /** Streams the lines to the client, or keeps them until one connects. */
    public synchronized void send(List<String> lines) {
        waiting.addAll(lines);
        if (client != null) {
            try {
                for (String line : waiting) {
                    client.write((line + "\r\n").getBytes(StandardCharsets.US_ASCII));
                }
                client.flush();
            } catch (IOException e) {
                // The client went away; the next one gets the lines that follow.
                client = null;
            }
            waiting.clear();
        }
    }
}
