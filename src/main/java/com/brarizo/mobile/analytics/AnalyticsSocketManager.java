/*
 * Keeps one long-lived TCP connection to the name:port read from Configuration.getMarsHost.
 * startSocket stores the caller's Handler and connects on a background thread. A ReadThread then
 * reads server messages, and parseJson turns each message's method field into a message on that
 * Handler. Meanwhile heartBeatRunnable sends an urgent byte whenever output has been idle for five
 * seconds. sendMsg writes null-terminated strings on the same socket and updates sendTime, which
 * lets the heartbeat skip beats. stopSocket ends everything and closes the socket, while stop and
 * restart pause and resume the heartbeat and reading on the socket already held.
 */
package com.brarizo.mobile.analytics;

import android.app.Activity;
import android.os.Handler;

import com.brarizo.mobile.config.Configuration;
import com.brarizo.mobile.utils.BFDUtils;
import com.brarizo.mobile.utils.DeviceUtils;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.SoftReference;
import java.net.Socket;

import org.json.JSONException;
import org.json.JSONObject;

@NBSInstrumented
public class AnalyticsSocketManager {

    /**
     * Created lazily by getInstance on first use.
     */
    private static AnalyticsSocketManager socketManager;
    /**
     * The socket is reached only through this reference. Every user checks get() for null and
     * treats a cleared reference the same as having no connection.
     */
    private SoftReference<Socket> mSocket;
    private ReadThread mReadThread;
    private Handler handler;
    /**
     * Time of the last successful write or urgent byte. The heartbeat sends only when at least
     * HEART_BEAT_RATE ms have passed since this time.
     */
    private long sendTime = 0;
    private static final long HEART_BEAT_RATE = 5 * 1000;
    /**
     * Set on connect. The read thread closes the socket after end of stream only if 30000 ms have
     * passed since then without AnalyticsControl.isConnect becoming true.
     */
    private long overdueTime = 0;

    public static AnalyticsSocketManager getInstance() {
        if (socketManager == null) {
            socketManager = new AnalyticsSocketManager();
        }
        return socketManager;

    }

    //发送心跳包
    public boolean sendUrgentData() {
        // Returns false when no socket is held, the socket is closed, its output is shut down, or
        // the send throws. The heartbeat treats false as a dead link.
        if (null != mSocket && null != mSocket.get()) {
            Socket socket = mSocket.get();
            try {
                if (!socket.isClosed() && !socket.isOutputShutdown()) {
                    socket.sendUrgentData(0XFF);
                    sendTime = System.currentTimeMillis();
                    return true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    public boolean sendMsg(String msg, Activity activity) {
        if (!DeviceUtils.isNetworkAvailable(activity)) {
            return false;
        }
        if (null != mSocket && null != mSocket.get()) {
            Socket socket = mSocket.get();
            try {
                if (!socket.isClosed() && !socket.isOutputShutdown()) {
                    OutputStream os = socket.getOutputStream();
                    // A trailing NUL separates messages on the stream. getBytes encodes with the
                    // platform default charset.
                    String message = msg + "\0";
                    os.write(message.getBytes());
                    os.flush();
                    sendTime = System.currentTimeMillis();
                    Configuration.getInstance().getDebugMode();
                    return true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    //启动Socket
    public void startSocket(Handler handler) {
        this.handler = handler;
        new InitSocketThread().start();
    }

    /**
     * The early returns for a malformed host skip scheduling the heartbeat. Any failure that
     * throws is caught and still schedules it, including a null host, a non-numeric port or a
     * refused connect.
     */
    private void initSocket() {
        try {
            String marsHost = Configuration.getInstance().getMarsHost();
            // marsHost must contain a colon. For a value ending in :8090 the port is 8090, and any
            // parts after a second colon are ignored.
            if (!marsHost.contains(":")) {
                return;
            }
            String[] strs = marsHost.split(":");
            if (BFDUtils.isEmpty(strs[0])) {
                return;
            }
            if (BFDUtils.isEmpty(strs[1])) {
                return;
            }
            // The constructor connects synchronously, which is why initSocket runs on
            // InitSocketThread rather than on the caller's thread.
            Socket socket = new Socket(strs[0], Integer.parseInt(strs[1]));
            socket.setKeepAlive(true);
            socket.setTcpNoDelay(true);
            mSocket = new SoftReference<Socket>(socket);
            mReadThread = new ReadThread();
            mReadThread.start();
            overdueTime = System.currentTimeMillis();
        } catch (Exception e) {
            e.printStackTrace();
        }
        //定时发送心跳包保持连接
        mHandler.postDelayed(heartBeatRunnable, HEART_BEAT_RATE);
    }

    /**
     * new Handler() binds to the Looper of the thread that first builds the singleton, so
     * heartbeats run on that thread even though InitSocketThread schedules the first one.
     */
    private Handler mHandler = new Handler();

    //发送心跳包的runnable
    private Runnable heartBeatRunnable = new Runnable() {
        @Override
        public void run() {
            // Example: if sendMsg wrote 2000 ms ago, 2000 < 5000, so no byte is sent and the check
            // is only rescheduled. After a failed send, rescheduling stops and AnalyticsControl
            // closes the socket.
            if (System.currentTimeMillis() - sendTime >= HEART_BEAT_RATE) {
                boolean isSuccess = sendUrgentData();
                if (!isSuccess) {
                    AnalyticsControl.getInstance().closeSocket();
                    return;
                }
            }
            //每隔一定的时间，对长连接进行一次心跳检测
            mHandler.postDelayed(this, HEART_BEAT_RATE);
        }
    };

    /**
     * Only clears the read loop's flag. A read already blocked continues until data arrives or the
     * socket closes, and stopSocket closes the socket right after calling this.
     */
    protected void stop() {
        mHandler.removeCallbacks(heartBeatRunnable);
        if (mReadThread != null) {
            mReadThread.release();
        }
    }

    private void releaseLastSocket(SoftReference<Socket> mSocket) {
        if (null != mSocket) {
            try {
                Socket sk = mSocket.get();
                if (sk != null && !sk.isClosed()) {
                    sk.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Posts a heartbeat check at once. It then starts a new reader if the old one has ended, or
     * re-arms the flag of one still looping. The socket already held is reused, not reconnected.
     */
    public void restart() {
        mHandler.post(heartBeatRunnable);
        if (mReadThread == null || !mReadThread.isAlive()) {
            mReadThread = new ReadThread();
            mReadThread.start();
        } else {
            mReadThread.isStart = true;
        }
    }

    /**
     * handler must already have been set by startSocket. The steps run in order: the
     * AnalyticsControl flags are updated, the heartbeat and reading stop, and the socket closes,
     * which ends a blocked read with an exception. Only then is START_THREAD sent.
     */
    public void stopSocket() {
        AnalyticsControl.getInstance().isCloseSocket = true;
        AnalyticsControl.getInstance().isConnect = false;
        stop();
        releaseLastSocket(mSocket);
        handler.sendEmptyMessage(AnalyticsControl.START_THREAD);
    }

    class InitSocketThread extends Thread {
        @Override
        public void run() {
            initSocket();
        }
    }

    class ReadThread extends Thread {
        /**
         * Checked only between reads, so clearing it does not interrupt a read in progress.
         */
        private boolean isStart = true;

        public void release() {
            isStart = false;
        }

        @Override
        public void run() {
            try {
                // Each read of up to 4096 bytes is decoded with the default charset and parsed as
                // one JSON message. A result of -1 means the peer closed its side, and the loop
                // always ends then. Any exception, including a null socket, ends the thread.
                Socket s = mSocket.get();
                InputStream is = s.getInputStream();
                byte[] bytes = new byte[4096];
                int len;
                while (isStart && !s.isClosed() && !s.isInputShutdown()) {
                    if ((len = is.read(bytes)) != -1) {
                        String message = new String(bytes, 0, len);
                        Configuration.getInstance().getDebugMode();
                        parseJson(message);
                    } else {
                        if (!AnalyticsControl.getInstance().isConnect && System.currentTimeMillis() - overdueTime >= 30000) {
                            AnalyticsControl.getInstance().closeSocket();
                        }
                        break;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * accept_connection, deny_connection, configuration and close each send one empty message to
     * handler. response only reads data.code, and any other method is ignored. Invalid JSON or a
     * missing method or data key is caught as JSONException.
     */
    public void parseJson(String object) {
        try {
            JSONObject jsonObject = NBSJSONObjectInstrumentation.init(object);
            String method = jsonObject.getString("method");
            if (method.equals("response")) {
                JSONObject data = jsonObject.getJSONObject("data");
                data.getInt("code");
            } else if (method.equals("accept_connection")) {
                handler.sendEmptyMessage(AnalyticsControl.ACCEPT_CONNETION);
            } else if (method.equals("deny_connection")) {
                handler.sendEmptyMessage(AnalyticsControl.DENY_CONNETION);
            } else if (method.equals("configuration")) {
                handler.sendEmptyMessage(AnalyticsControl.GET_CONFIGRATION);
            } else if (method.equals("close")) {
                handler.sendEmptyMessage(AnalyticsControl.CLOSE_SOCKET);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
