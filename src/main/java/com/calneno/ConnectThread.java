/*
 * Runs a TCP listener on port 9999 that hands each accepted connection to its own ServerThread.
 * Each ServerThread reads text lines from its socket and logs them with a timestamp until the peer
 * closes the stream, then closes its reader, writer and socket. The accept loop ends only when an
 * exception is thrown, which includes failing to bind the port.
 */
package com.calneno;

import android.util.Log;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Date;

public class ConnectThread implements Runnable{

    @Override
    public void run() {
            Log.e("pqy", Thread.currentThread().getName()+": Hello");


            try {
                System.out.println("服务器启动...............");

                ServerSocket server = new ServerSocket(9999);

                Socket sk;

                while (true) {

                    // accept() blocks this runnable's thread until a client connects. Each client
                    // then runs on a separate thread, so a slow client does not hold up the next
                    // accept.
                    sk = server.accept();

                    Log.e("pqy","发现一个连接->" + sk.getInetAddress().toString());

                    new ServerThread(sk).start();

                }

            } catch (Exception ex) {

                ex.printStackTrace();

            }
    }

    class ServerThread extends Thread {

        private Socket sk;

        ServerThread(Socket sk) {

            this.sk = sk;

        }

        @Override

        public void run() {

            BufferedReader in = null;

            PrintWriter out = null;

            try {

                in = new BufferedReader(new InputStreamReader(sk

                        .getInputStream()));

                out = new PrintWriter(new BufferedWriter(

                        new OutputStreamWriter(sk.getOutputStream())), true);

                String str;

                while (true) {

                    // readLine returns null once the peer has closed its side, which ends the
                    // loop. A read error instead jumps to the catch, and the finally block still
                    // closes everything.
                    str = in.readLine();

                    Log.e("pqy",String.valueOf(str) );

                    if (str == null) {

                        break;

                    }

                    Log.e("pqy",new Date().toString() + ":" + str);

                }

            } catch (Exception ex) {

                ex.printStackTrace();

            } finally {

                try {

                    if (in != null) {

                        in.close();

                    }

                    if (out != null) {

                        out.close();

                    }

                    if (sk != null) {

                        sk.close();

                    }

                } catch (Exception ex) {

                    ex.printStackTrace();

                }

            }

        }

    }
}
