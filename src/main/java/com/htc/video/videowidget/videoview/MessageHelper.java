package com.htc.video.videowidget.videoview;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

/**
 * Convenience class that simplifies the action of send message.
 */
public class MessageHelper {
	/**
	 * Send a message with error information in it.
	 *
	 * @param messageWhat the user defined message code so the recipient
	 *                    can identify what this message is about.
	 * @param error_box an error code
	 * @param errorRoot the underlying error that triggered this.
	 * @param errorLeaf the underlying error that caused
	 *                  <code>errorRoot</code> to be thrown.
	 * @param handler a handler when notify to process this message.
	 */
    public static void sendErrorMessage(int messageWhat, int error_box,
            int errorRoot, int errorLeaf, Handler handler) {
        // A new Message is built on every call. When handler is null the message is never sent and
        // is simply dropped, so callers may pass a null handler without checking it first.
        Message msg = new Message();

        msg.what = messageWhat;
        Bundle data = new Bundle();
        // The error code shares the "int" key with the other senders here. The root and leaf codes
        // are read back only under "framework_err" and "impl_err".
        data.putInt("int", error_box);
        data.putInt("framework_err", errorRoot);
        data.putInt("impl_err", errorLeaf);
        msg.setData(data);

        // A null handler makes the whole call a no-op. The same rule holds for every sender in
        // this class.
        if (handler != null)
            handler.sendMessage(msg);
    }

    /**
     * Convenience method for post a message and attach two ints.
     *
     * @param messageWhat user-defined message code so that the recipient can identify what this message is about
     * @param param1 the int attached under the key "int"
     * @param param2 the int attached under the key "int2"
     * @param handler a handler when notify to process this message
     */
    public static void sendTwoIntMessage(int messageWhat, int param1, int param2, Handler handler) {
        Message msg = new Message();
        msg.what = messageWhat;
        Bundle data = new Bundle();
        // Receivers must read these values under "int" and "int2". A missing key reads back as 0
        // from the Bundle.
        data.putInt("int", param1);
        data.putInt("int2", param2);
        msg.setData(data);

        if (handler != null)
            handler.sendMessage(msg);
    }

    /**
     * Convenience method for post message
     *
     * @param messageWhat user-defined message code so that the recipient can identify what this message is about
     * @param param1 the int attached under the key "int"
     * @param handler a handler when notify to process this message
     */
    public static void sendIntMessage(int messageWhat, int param1, Handler handler) {
        Message msg = new Message();
        msg.what = messageWhat;
        Bundle data = new Bundle();
        data.putInt("int", param1);
        msg.setData(data);

        if (handler != null)
            handler.sendMessage(msg);
    }

    /**
     * Convenience method for post a message and attach a boolean.
     * @param messageWhat user-defined message code so that the recipient
     *                    can identify what this message is about
     * @param param1 the int attached under the key "int"
     * @param param2 the boolean attached under the key "boolean"
     * @param handler a handler when notify to process this message
     */
    public static void sendIntBoolMessage(int messageWhat, int param1, boolean param2, Handler handler) {
        Message msg = new Message();
        msg.what = messageWhat;

        Bundle data = new Bundle();
        data.putInt("int", param1);
        data.putBoolean("boolean", param2);
        msg.setData(data);

        if (handler != null)
            handler.sendMessage(msg);
    }

    /**
     * Convenience method for post message
     *
     * @param messageWhat user-defined message code so that the recipient can identify what this message is about
     * @param handler a handler when notify to process this message
     */
    public static void sendEmptyMessage(int messageWhat, Handler handler) {
        // No Bundle is attached, so the receiver's getData() returns an empty Bundle rather than
        // null.
        Message msg = new Message();
        msg.what = messageWhat;
        if (handler != null)
            handler.sendMessage(msg);
    }

    /**
     * Convenience method for post message
     *
     * @param messageWhat user-defined message code so that the recipient can identify what this message is about
     * @param handler a handler when notify to process this message
     * @param time delayed time
     */
    public static void sendDelayedMessage(int messageWhat, Handler handler, long time) {
        // time is a delay in milliseconds counted from now. Handler treats a negative delay as
        // zero.
        Message msg = new Message();
        msg.what = messageWhat;
        if (handler != null)
            handler.sendMessageDelayed(msg, time);
    }

    /**
     * Convenience method for post message
     *
     * @param messageWhat user-defined message code so that the recipient can identify what this message is about
     * @param param1 the string attached under the key "str"
     * @param handler a handler when notify to process this message
     */
    public static void sendStringMessage(int messageWhat, String param1, Handler handler) {
        Message msg = new Message();
        msg.what = messageWhat;
        Bundle data = new Bundle();
        data.putString("str", param1);
        msg.setData(data);

        if (handler != null)
            handler.sendMessage(msg);
    }

    /**
     * Convenience method for post message and attach a specified boolean value
     *
     * @param messageWhat user-defined message code so that the recipient can identify what this message is about
     * @param param the attached boolean associated with the message.
     */
    public static void sendBoolMessage(int messageWhat, boolean param, Handler handler) {
        Message msg = new Message();
        msg.what = messageWhat;
        Bundle data = new Bundle();
        // The value is stored under "boolean", the same key that sendIntBoolMessage and
        // sendDelayedBoolMessage use.
        data.putBoolean("boolean", param);
        msg.setData(data);

        if (handler != null)
            handler.sendMessage(msg);
    }

    /**
     * Convenience method for post message
     *
     * @param messageWhat user-defined message code so that the recipient can identify why what this message is about
     * @param param1 the attached boolean associated with the message.
     * @param handler a handler when notify to process this message
     * @param time delayed time
     */
    public static void sendDelayedBoolMessage(int messageWhat, boolean param1, Handler handler, long time) {
        Message msg = new Message();
        msg.what = messageWhat;
        Bundle data = new Bundle();
        data.putBoolean("boolean", param1);
        msg.setData(data);

        if (handler != null)
            handler.sendMessageDelayed(msg, time);
    }

    /**
     * Convenience method for remove message.
     * @param messageWhat user-defined message code so that the recipient can identify what this message is about
     * @param handler a handler when notify to process this message
     */
    public static void removeMessages(int messageWhat, Handler handler) {
        // This removes every pending message with this what code, including delayed ones, whatever
        // data they carry.
        if (handler != null)
            handler.removeMessages(messageWhat);
    }
}
