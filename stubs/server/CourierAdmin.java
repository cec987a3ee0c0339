/*
 * Stand-in for the warehouse's courier admin, run on this machine with
 * `java stubs/server/CourierAdmin.java HOST PORT ASK`. It sends ASK by UDP to the phone's courier
 * listener, sends it again every 2 s until an answer comes (at most ten tries), and prints the
 * answer.
 */
package server;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;

public final class CourierAdmin {
    public static void main(String[] args) throws Exception {
        InetSocketAddress phone = new InetSocketAddress(args[0], Integer.parseInt(args[1]));
        byte[] ask = args[2].getBytes(StandardCharsets.UTF_8);
        try (DatagramSocket socket = new DatagramSocket()) {
            socket.setSoTimeout(2000);
            byte[] buffer = new byte[2048];
            for (int attempt = 1; attempt <= 10; attempt++) {
                socket.send(new DatagramPacket(ask, ask.length, phone));
                try {
                    DatagramPacket answer = new DatagramPacket(buffer, buffer.length);
                    socket.receive(answer);
                    System.out.println("answer from " + answer.getSocketAddress() + ": "
                            + new String(answer.getData(), 0, answer.getLength(), StandardCharsets.UTF_8));
                    return;
                } catch (SocketTimeoutException e) {
                    System.out.println("no answer yet (try " + attempt + ")");
                }
            }
            System.out.println("no answer");
            System.exit(1);
        }
    }
}
