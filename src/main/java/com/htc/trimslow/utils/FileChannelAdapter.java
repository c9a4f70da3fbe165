/*
 * Wraps a writable channel and forwards every call to it. It also counts the bytes written and
 * reports the running total to an optional listener about every 2 MB.
 */
package com.htc.trimslow.utils;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.WritableByteChannel;

public class FileChannelAdapter implements WritableByteChannel{
    private WritableByteChannel channel = null;
    private FcListener mListener = null;
    private long bytes = 0;
    private long prevCallbackByte = 0;
    private final long CALLBACK_THRESHOULD = 2 * 1024 * 1024; //2MB

    public interface FcListener {
        public void onWrite(long byteWritten);
    }

    public FileChannelAdapter(WritableByteChannel channel,FcListener listener){
        this.channel = channel;
        this.mListener = listener;
    }

    @Override
    public void close() throws IOException {
        channel.close();
    }

    @Override
    public boolean isOpen() {
        return channel.isOpen();
    }

    @Override
    public int write(ByteBuffer src) throws IOException {
        int n = channel.write(src);
        bytes = bytes + n;
        // A callback fires only once more than 2 MB has built up since the last one. With 1 MB
        // writes, the third write brings the total to 3 MB, so onWrite(3 MB) runs, and the next
        // callback waits until the total passes 5 MB.
        if(bytes - prevCallbackByte > CALLBACK_THRESHOULD){
            prevCallbackByte = bytes;
            if(mListener != null)
                mListener.onWrite(bytes);
        }
        return n;
    }

}
