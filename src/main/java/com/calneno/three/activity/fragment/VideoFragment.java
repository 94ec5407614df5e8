/*
 * Receives video frames over TCP and decodes them as H.264 onto a SurfaceView. Once the surface
 * exists, it sends an "openVideo" intent to LoginService, sets up a MediaCodec decoder that
 * renders to the surface, and starts a thread. That thread listens on port, accepts one client and
 * calls read() in a loop while isRun is true. Each read() builds a 23-byte header plus a body
 * whose length is the big-endian int at header bytes 19–22. Bytes read past a body are kept in
 * mRemainingBuf and used to start the next header. Bodies whose header byte 6 is 0, 1 or 2 go to
 * the decoder. onDestroyView clears isRun, closes the sockets and releases the decoder.
 */
package com.calneno.three.activity.fragment;

import android.content.Intent;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.apkfuns.logutils.LogUtils;
import com.azhon.jtt808.bean.MessageWrap;
import com.calneno.Const;
import com.calneno.R;
import com.calneno.three.Utils;
import com.calneno.three.pojo.OriginalData;
import com.calneno.three.service.LoginService;

import java.io.IOException;
import java.io.InputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import org.greenrobot.eventbus.EventBus;

public class VideoFragment extends BaseFragment {
    /**
     * Step between presentation timestamps passed to the decoder. Frame number 3 is queued at 90.
     */
    private final static int TIME_INTERNAL = 30;


    @BindView(R.id.play_video1)
    SurfaceView mTestSurface1;
    private SurfaceHolder mHolder1;


    int indexNumber = 0;
    private ServerSocket server;
    private Socket client;
    private InputStream mInputStream;
    /**
     * Bytes already read past the current body. Between calls its position sits at the end of its
     * data, which is why read() flips it before copying.
     */
    private ByteBuffer mRemainingBuf;
    /**
     * Cleared when the stream reaches end of file or the view is destroyed. The accept thread
     * checks it before each read().
     */
    boolean isRun = true;
    /**
     * Fixed header size. getBodyLength and the frame-type lookup index into a buffer of this size.
     */
    private int headerLength = 23;
    private int bodyLength = 0;
    /**
     * Ensures the 6001 "show" message is posted only once, after the first frame is handed to the
     * decoder.
     */
    boolean isShow = true;
    String MIME_TYPE = "video/avc"; // H.264 Advanced Video
    /**
     * Decoder dimensions, used for both formats built in initMedcoder.
     */
    int VIDEO_WIDTH = 928;
    int VIDEO_HEIGHT = 576;
    MediaCodec zMediaCodec;
    MediaFormat mediaFormat;
    int mCount = 0;
    int index;
    int port;

    public static VideoFragment newInstance(int channel, int port) {
        VideoFragment fragment = new VideoFragment();
        fragment.index = channel;
        fragment.port = port;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View mView = inflater.inflate(R.layout.fragment_video_camera, container, false);
        ButterKnife.bind(this, mView);

        initVideo();

        return mView;

    }


    public void clickView() {

    }


    /**
     * Runs on the background thread. accept blocks until one client connects, and that same thread
     * then stays in the read loop.
     */
    void getServer() {
        try {
            LogUtils.e("等待设备连接 port=->" + port);
            server = new ServerSocket(port);
            client = server.accept();
            LogUtils.e("客户端连接上来了！ip为：" + client.getInetAddress());
            getClientMessage();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    /**
     * Stops at length or at the end of the array, whichever comes first. For {0x0A, 0xFF} with
     * length 2, it returns "0A FF".
     */
    public String byte2HexStr(byte[] b, int length) {
        StringBuilder stringBuilder = new StringBuilder();

        for (int i = 0; i < b.length; i++) {
            if (i < length) { //byte数组转换为String,首先得把byte转换为int,
                                //第一个&为了防止负数2进制最高位为1的情况,第二清除高位不需要的二进制值

                String hv = Integer.toHexString(b[i] & 0xFF);

                if (hv.length() == 1) {
                    hv = '0' + hv;     //长度是1补0
                }
                stringBuilder.append(hv).append(" ");
            } else {
                break;
            }
        }

        return stringBuilder.toString().toUpperCase().trim();

    }



    /**
     * Reads the first four bytes, so {0, 0, 1, 0} gives 256. Fewer than four bytes throws
     * BufferUnderflowException.
     */
    public static int bigEndian2Int(byte[] bytes) {
        ByteBuffer buffer = ByteBuffer.wrap(bytes);
        return buffer.order(ByteOrder.BIG_ENDIAN).getInt();
    }


    /**
     * The server socket is closed once the loop ends, whether isRun was cleared or an exception
     * was thrown.
     */
    void getClientMessage() {
        try {
            mInputStream = client.getInputStream();
            while (isRun) {
                read();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            if (server != null) {
                server.close();
            }
        } catch (Exception e) {
        }
    }


    /**
     * Reads one framed message per call, using leftover bytes from the previous call before
     * reading the stream.
     */
    public void read() {
        OriginalData originalData = new OriginalData();
        ByteBuffer headBuf = ByteBuffer.allocate(headerLength);
        headBuf.order(ByteOrder.BIG_ENDIAN);
        try {
            if (mRemainingBuf != null) {
                ((Buffer) mRemainingBuf).flip();
                // With 10 leftover bytes, all 10 start the header and 13 more come from the
                // stream. With 40 leftover bytes, the first 23 form the header and the position
                // moves to 23, so the body copy starts after the header.
                int length = Math.min(mRemainingBuf.remaining(), headerLength);
                headBuf.put(mRemainingBuf.array(), 0, length);
                if (length < headerLength) {
                    mRemainingBuf = null;
                    readHeaderFromChannel(headBuf, headerLength - length);
                } else {
                    ((Buffer) mRemainingBuf).position(headerLength);
                }
            } else {
                readHeaderFromChannel(headBuf, headBuf.capacity());
                headerLength=23;
            }
            originalData.setHeadBytes(headBuf.array());
            bodyLength = getBodyLength(originalData.getHeadBytes(), ByteOrder.BIG_ENDIAN);
            if (bodyLength > 0) {
                // Bodies larger than 5 MiB (5,242,880 bytes) abort this call. The exception is
                // caught at the end of read().
                if (bodyLength > 1024 * 1024 * 5) {
                    throw new Exception("Need to follow the transmission protocol.\r\n" +
                            "Please check the client/server code.\r\n" +
                            "According to the packet header data in the transport protocol, the package length is " + bodyLength + " Bytes.\r\n" +
                            "You need check your <ReaderProtocol> definition");
                }
                ByteBuffer byteBuffer = ByteBuffer.allocate(bodyLength);
                byteBuffer.order(ByteOrder.BIG_ENDIAN);
                // Any body prefix is taken from leftover bytes. If the leftovers cover the whole
                // body, the surplus is copied into a fresh buffer left positioned at its end,
                // ready for the next flip.
                if (mRemainingBuf != null) {
                    int startPosition = mRemainingBuf.position();
                    int length = Math.min(mRemainingBuf.remaining(), bodyLength);
                    byteBuffer.put(mRemainingBuf.array(), startPosition, length);
                    ((Buffer) mRemainingBuf).position(startPosition + length);
                    if (length == bodyLength) {
                        if (mRemainingBuf.remaining() > 0) {
                            ByteBuffer temp = ByteBuffer.allocate(mRemainingBuf.remaining());
                            temp.order(ByteOrder.BIG_ENDIAN);
                            temp.put(mRemainingBuf.array(), mRemainingBuf.position(), mRemainingBuf.remaining());
                            mRemainingBuf = temp;
                        } else {
                            mRemainingBuf = null;
                        }
                        originalData.setBodyBytes(byteBuffer.array());
                    } else {
                        mRemainingBuf = null;
                    }
                }
                // If the leftovers already filled the body, this call reads nothing from the
                // stream.
                readBodyFromChannel(byteBuffer);
                originalData.setBodyBytes(byteBuffer.array());
            } else if (bodyLength == 0) {
                // For an empty body, the leftover bytes are compacted the same way so the next
                // header starts at index 0.
                originalData.setBodyBytes(new byte[0]);
                if (mRemainingBuf != null) {
                    if (mRemainingBuf.hasRemaining()) {
                        ByteBuffer temp = ByteBuffer.allocate(mRemainingBuf.remaining());
                        temp.order(ByteOrder.BIG_ENDIAN);
                        temp.put(mRemainingBuf.array(), mRemainingBuf.position(), mRemainingBuf.remaining());
                        mRemainingBuf = temp;
                    } else {
                        mRemainingBuf = null;
                    }
                }
            } else if (bodyLength < 0) {
                // A negative length occurs when the top bit of the length field is set.
                throw new Exception("read body is wrong,this socket input stream is end of file read " + bodyLength + " ,that mean this socket is disconnected by server");
            }
            byte[] bodyByte = originalData.getBodyBytes();
            byte[] head = originalData.getHeadBytes();
            if (bodyByte != null && bodyByte.length > 0) {
                // Header byte 6 selects which bodies go to the decoder. Other values are read and
                // dropped.
                byte frameType = ByteBuffer.wrap(Utils.subBytes(head, 6, 1)).order(ByteOrder.BIG_ENDIAN).get();
                byte[] data = originalData.getBodyBytes();
                if (frameType == 0 || frameType == 1|| frameType == 2) {
                    onFrame(data, 0, data.length);
                    if (isShow) {
                        isShow = false;
                        EventBus.getDefault().post(new MessageWrap(6001, "show"));
                    }
                }
            }
        } catch (Exception Ex) {
            Ex.printStackTrace();
        }
    }


    /**
     * Each byte holds two decimal digits, high nibble first, weighted by powers of 100. {0x12,
     * 0x34} gives 12 × 100 + 34 = 1234.
     */
    public static long bcd2Long(byte[] bytes) {
        long temp;
        long dec = 0;
        for (int i = 0; i < bytes.length; ++i) {
            temp = ((bytes[i] >> 4 & 0x0f) * 10) + (bytes[i] & 0x0f);
            dec += temp * power(100, bytes.length - 1 - i);
        }
        return dec;
    }

    /**
     * Returns 1 when pow is zero or negative. power(100, 2) is 10000. Large results wrap around in
     * a long.
     */
    public static long power(long sou, int pow) {
        long rslt = 1;
        for (int i = 0; i < pow; i++)
            rslt *= sou;
        return rslt;
    }


    private int getBodyLength(byte[] headBytes, ByteOrder byteOrder) {
        byte b = ByteBuffer.wrap(Utils.subBytes(headBytes, 6, 1)).order(ByteOrder.BIG_ENDIAN).get();

        // The body length is the big-endian int in header bytes 19 to 22.
        byte[] bb = Utils.subBytes(headBytes, 19, 4);
        int bodySize = bigEndian2Int(bb);
        return bodySize;
    }

    /**
     * Reads one byte at a time until length bytes are stored. On end of stream it clears isRun and
     * returns with headBuf only partly filled. I/O errors are printed, not rethrown.
     */
    private void readHeaderFromChannel(ByteBuffer headBuf, int length) {
        try {
            if (mInputStream != null) {
                for (int i = 0; i < length; i++) {
                    byte[] bs = new byte[1];
                    int check = mInputStream.read(bs);
                    if (check == -1) {
                        System.out.println("read head is wrong, this socket input stream is end of file read " + check + " ,that mean this socket is disconnected by server");
                        isRun = false;
                        return;
                    }
                    headBuf.put(bs);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Each stream read asks for up to bodyLength bytes. Bytes beyond what the body still needs
     * become mRemainingBuf, positioned at its end. If the stream ends, the loop exits and the body
     * stays short.
     */
    private void readBodyFromChannel(ByteBuffer byteBuffer) throws Exception {
        while (byteBuffer.hasRemaining()) {
            try {
                byte[] bufArray = new byte[bodyLength];
                if (mInputStream != null) {
                    int len = mInputStream.read(bufArray);
                    if (len != -1) {
                        int rem = byteBuffer.remaining();
                        if (len > rem) {
                            byteBuffer.put(bufArray, 0, rem);
                            mRemainingBuf = ByteBuffer.allocate(len - rem);
                            mRemainingBuf.order(ByteOrder.BIG_ENDIAN);
                            mRemainingBuf.put(bufArray, rem, len - rem);
                        } else {
                            byteBuffer.put(bufArray, 0, len);
                        }
                    } else {
                        break;
                    }
                }
            } catch (Exception e) {
                throw e;
            }
        }
    }


    void initVideo() {
        mHolder1 = mTestSurface1.getHolder();
        mHolder1.addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {

                LogUtils.e("csh surfaceCreated1aaa");
                Intent mIntent = new Intent(getActivity(), LoginService.class);
                mIntent.putExtra("action", "openVideo");
                // Sends the listening port, the channel and Const.ipAddress as "port@index@ip".
                mIntent.putExtra("str", port + "@" + index + "@" + Const.ipAddress);
                getActivity().startService(mIntent);

                // The decoder is configured before the socket thread starts, so onFrame always has
                // a started codec.
                initMedcoder();
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        getServer();
                    }

                }).start();

            }


            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                if (mHolder1 != null) {
                    // Detaches this callback from the holder once the surface is destroyed.
                    mHolder1.removeCallback(this);
                }
            }
        });

    }

    void initMedcoder() {
        try {
            zMediaCodec = MediaCodec.createDecoderByType(MIME_TYPE);
        } catch (IOException e) {
            e.printStackTrace();
            Log.e("pqy", "MediaCodec decode IOException");
        }

        mediaFormat = MediaFormat.createVideoFormat(MIME_TYPE, VIDEO_WIDTH, VIDEO_HEIGHT);
        mediaFormat.setInteger(MediaFormat.KEY_FRAME_RATE, 15);

        MediaFormat format;
        format = MediaFormat.createVideoFormat(MIME_TYPE, VIDEO_WIDTH, VIDEO_HEIGHT);
        // Passing the surface makes the decoder render its output straight onto the SurfaceView.
        zMediaCodec.configure(format, mHolder1.getSurface(), null, 0);
        zMediaCodec.start();
    }


    /**
     * Queues the whole frame in one input buffer, waiting up to 100 µs. If no buffer is free, the
     * frame is dropped and false is returned. Decoded output is then drained and rendered.
     */
    @RequiresApi(api = 16)
    public boolean onFrame(byte[] buf, int offset, int length) {
        ByteBuffer[] inputBuffers = zMediaCodec.getInputBuffers();
        int inputBufferIndex = zMediaCodec.dequeueInputBuffer(100);
        if (inputBufferIndex >= 0) {
            ByteBuffer inputBuffer = inputBuffers[inputBufferIndex];
            ((Buffer) inputBuffer).clear();
            inputBuffer.put(buf, offset, length);
            // mCount advances only for queued frames, so timestamps stay evenly spaced at
            // TIME_INTERNAL.
            zMediaCodec.queueInputBuffer(inputBufferIndex, 0, length, mCount * TIME_INTERNAL, 0);
            mCount++;
        } else {
            return false;
        }
        MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
        int outputBufferIndex = zMediaCodec.dequeueOutputBuffer(bufferInfo, 100);
        // Negative return values, such as try-again-later, end the drain. Each buffer released
        // with render set to true is drawn on the surface. After the first wait, later dequeues
        // don't wait.
        do {
            if (outputBufferIndex >= 0) {
                zMediaCodec.releaseOutputBuffer(outputBufferIndex, true);
                outputBufferIndex = zMediaCodec.dequeueOutputBuffer(bufferInfo, 0);
            }
        } while (outputBufferIndex >= 0);
        return true;
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Sends "stopVideo" for channels 1 through 4, each with the string "9090@i".
        for (int i = 1; i < 5; i++) {
            Intent mIntent = new Intent(getActivity(), LoginService.class);
            mIntent.putExtra("action", "stopVideo");
            mIntent.putExtra("str", "9090" + "@" + i);
            getActivity().startService(mIntent);
        }
        // Clearing the flag and closing the sockets unblocks a pending accept or read on the
        // worker thread, which ends its loop.
        isRun = false;
        try {
            if (server != null) {
                server.close();
            }
            if (client != null) {
                client.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        Log.e("onDestroyView", "onDestroyView");
        // The decoder is released last, after the sockets are closed.
        if (zMediaCodec != null) {
            zMediaCodec.release();
        }
    }

}
