package com.tencent.cloud.qcloudasrsdk.filerecognize.request;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Asks the service for its current time (Unix seconds, GET server_time) on a worker thread.
 * start() starts the request, setListener() sets who hears the result; a failed request reports 0.
 */
public class ServerTimeRequest {
    private ServerTimeListener listener;
    private boolean received;
    private long serviceTime;

    public void start() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                long serviceTime = 0L;
                HttpURLConnection conn = null;
                try {
                    conn = (HttpURLConnection) new URL(FlashRecognizeTask.FLASH_URL + "/server_time").openConnection();
                    conn.setRequestMethod("GET");
                    conn.setConnectTimeout(10 * 1000);
                    conn.setReadTimeout(10 * 1000);
                    BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                    StringBuilder builder = new StringBuilder();
                    String line;
                    while ((line = reader.readLine()) != null) {
                        builder.append(line);
                    }
                    reader.close();
                    serviceTime = Long.parseLong(builder.toString().trim());
                } catch (Exception ex) {
                    ex.printStackTrace();
                } finally {
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
                deliver(serviceTime);
            }
        }).start();
    }

    public synchronized void setListener(ServerTimeListener listener) {
        this.listener = listener;
        // The time may have arrived before the listener was set.
        if (received && listener != null) {
            listener.onServerTime(serviceTime);
        }
    }

    private synchronized void deliver(long serviceTime) {
        this.serviceTime = serviceTime;
        this.received = true;
        if (this.listener != null) {
            this.listener.onServerTime(serviceTime);
        }
    }
}
