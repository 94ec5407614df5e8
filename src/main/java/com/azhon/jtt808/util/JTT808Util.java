/*
 * Builds two kinds of packets. videoLive cuts an encoded video frame into 950-byte pieces, wraps
 * each piece in a fixed-layout media header and hands it to a LiveClient. generate808 assembles a
 * 0x7E-framed message from an ID, a phone number and a body, then adds a check code and escaping.
 * videoLive reads and updates static counters and timestamps, and it is synchronized on the class
 * so numbering and frame timing stay consistent across threads.
 */
package com.azhon.jtt808.util;

import com.azhon.jtt808.netty.live.LiveClient;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class JTT808Util {
    /**
     * Sequence number for every piece sent, shared by all channels and phones and never reset.
     */
    private static int RTP_VIDEO_COUNT = 0;
    /**
     * Set after all pieces of a frame are written, so each piece reports the gap since the
     * previous frame; it starts at 0, so the first gap is the full epoch millisecond count.
     */
    private static long LAST_FRAME_TIME;
    private static long LAST_I_FRAME_TIME;

    public static synchronized void videoLive(byte[] data, int channel, String phone, LiveClient liveClient) {
        List<byte[]> dataList = new ArrayList<>();
        double everyPkgSize = 950.0;//每个分包的大小
        int length = data.length;
        if (data.length > everyPkgSize) {
            // Example: 2000 bytes gives ceil(2000/950.0) = 3 pieces of 950, 950 and 100 bytes,
            // with the last end clamped to length.
            long totalPkg = Math.round(Math.ceil(length / everyPkgSize));
            for (int i = 1; i <= totalPkg; i++) {
                int end = (int) (i * everyPkgSize);
                if (end >= length) {
                    end = length;
                }
                byte[] bytes = Arrays.copyOfRange(data, (int) ((i - 1) * everyPkgSize), end);
                dataList.add(bytes);
            }
        } else {
            dataList.add(data);
        }

        for (int i = 0; i < dataList.size(); i++) {
            byte[] pkgData = dataList.get(i);
            ByteBuf buffer = Unpooled.buffer();
            buffer.writeBytes(new byte[]{0x30, 0x31, 0x63, 0x64});//默认为 0x30 0x31 0x63 0x64
            byte vpxcc = (byte) Integer.parseInt("10 0 0 0001".replace(" ", ""), 2);
            buffer.writeByte(vpxcc);//V P X CC
            String mpt = "0 1100010";// mpt: [0(M) 1100010(PT)]
            byte mptType = (byte) Integer.parseInt(mpt.replace(" ", ""), 2);
            buffer.writeByte(mptType);//M, PT
            buffer.writeBytes(ByteUtil.int2Word(RTP_VIDEO_COUNT));//包序号
            buffer.writeBytes(ByteUtil.string2Bcd(phone));//sim卡号
            buffer.writeByte(channel);//逻辑通道号
            byte NALU = data[4];
            String dataType;
            if ((NALU & 0x1f) == 5) {
                dataType = "0000";//I帧
                LAST_I_FRAME_TIME = System.currentTimeMillis();
            } else {
                dataType = "0001";
            }
            // The high nibble is the frame type and the low nibble is the split position; for
            // example, the middle piece of a non-I frame split in three is 0001 0011, or 0x13.
            if (dataList.size() == 1) {//单一
                dataType = dataType + "0000";
            } else {//分包
                if (i == 0) {
                    dataType = dataType + "0001";
                } else if (i == dataList.size() - 1) {
                    dataType = dataType + "0010";
                } else {
                    dataType = dataType + "0011";
                }
            }
            buffer.writeByte(Integer.parseInt(dataType, 2));//数据类型
            buffer.writeBytes(ByteUtil.long2Bytes(System.currentTimeMillis()));//当前时间
            long difIFrame = System.currentTimeMillis() - LAST_I_FRAME_TIME;
            buffer.writeBytes(ByteUtil.int2Word(difIFrame));//上一个I帧间隔 单位ms
            //上一帧间隔 单位ms
            long difFrame = System.currentTimeMillis() - LAST_FRAME_TIME;
            buffer.writeBytes(ByteUtil.int2Word(difFrame));
            buffer.writeBytes(ByteUtil.int2Word(pkgData.length));//数据体长度
            buffer.writeBytes(pkgData);
            // With a null client nothing is sent, but the sequence number still advances.
            if (liveClient != null) {
                liveClient.sendData(ByteBufUtil.toArray(buffer));
            }
            RTP_VIDEO_COUNT++;
        }
        LAST_FRAME_TIME = System.currentTimeMillis();
    }

    public static byte[] generate808(int commandID, String phoneNumber, byte[] messageInfo) {
        return generate808(commandID, phoneNumber, messageInfo, 0, 0, 0);
    }

    /**
     * Joins SocketConfig's reserved bits, the isSub digit, the encrypt bits and 10 length bits
     * into one binary string, parses it, and returns it through numToByteArray with length 2.
     */
    private static byte[] msgBodyAttributes(int dataLen, int isSub) {
        // 消息体属性
        byte[] b = BitOperator.numToByteArray(dataLen, 2);
        // Takes bits 1-0 of b[0] and then bits 7-0 of b[1], highest first, so only the low 10 bits
        // of the length survive; if b is {0x00, 0x05} the result is 0000000101.
        String lengthBits = ("" + (byte) (b[0] >> 1 & 1) + (byte) (b[0] >> 0 & 1) + (byte) (b[1] >> 7 & 1) + (byte) (b[1] >> 6 & 1) + (byte) (b[1] >> 5 & 1) + (byte) (b[1] >> 4 & 1) + (byte) (b[1] >> 3 & 1) + (byte) (b[1] >> 2 & 1) + (byte) (b[1] >> 1 & 1) + (byte) (b[1] >> 0 & 1));
        String encrypt = SocketConfig.JT808HEADER_ENCRYPT;
        String isSubPackage = String.valueOf(isSub);
        String reservedBit = SocketConfig.JT808HEADER_RESERVE;
        String msgAttributes = reservedBit + isSubPackage + encrypt + lengthBits;
        int attr = Integer.parseInt(msgAttributes, 2);
        return BitOperator.numToByteArray(attr, 2);
    }

    private static final String FLAG_7D = " 7D";
    private static final String FLAG_7E = " 7E";

    /**
     * Before escaping the layout is ID, attributes, BCD phone and serial number, then total and
     * subIndex only when isSub is 1, then the body and the check code; total and subIndex are
     * ignored otherwise.
     */
    public static byte[] generate808(int commandID, String phoneNumber, byte[] messageInfo, int isSub, long total, long subIndex) {
        // 起始字符
        byte[] flag = new byte[1];
        flag[0] = 0x7E;
        // 消息ID
        byte[] commandIds = BitOperator.numToByteArray(commandID, 2);
        // 消息体属性
        byte[] attribute = msgBodyAttributes(messageInfo.length, isSub);
        // 终端手机号or终端编号
        byte[] phone = BCD8421Operater.string2Bcd(phoneNumber);
        // 消息流水号
        SocketConfig.getSocketMsgCount();
        byte[] count = BitOperator.numToByteArray(SocketConfig.getSocketMsgCount(), 2);
        byte[] header;
        if (isSub == 1) {
            //消息包封装项
            byte[] total808 = BitOperator.numToByteArray(total, 2);
            byte[] count808 = BitOperator.numToByteArray(subIndex, 2);
            header = ByteUtil.byteMergerAll(commandIds, attribute, phone, count, total808, count808);
        } else {
            header = ByteUtil.byteMergerAll(commandIds, attribute, phone, count);
        }
        // 消息头 + 消息体
        byte[] headerAndBody = ByteUtil.byteMergerAll(header, messageInfo);
        String checkCodeHex = HexUtil.getBCCStr(headerAndBody);
        byte[] checkCode = HexUtil.hexStringToByte(checkCodeHex);
        byte[] unescaped = ByteUtil.byteMergerAll(headerAndBody, checkCode);

        // 转义 0x7D -> 0x7D 0x01, 0x7E -> 0x7D 0x02
        String spacedHex = HexUtil.byte2HexStr(unescaped);
        // 7D must be expanded before 7E, or the 7D written for each 7E would gain a stray 01; the
        // patterns only match an uppercase pair preceded by a space.
        String escaped7D = spacedHex.replaceAll(FLAG_7D, FLAG_7D + " 01");
        String escaped = escaped7D.replaceAll(FLAG_7E, FLAG_7D + " 02");
        String escapedHex = escaped.replaceAll(" ", "");
        byte[] escapedBytes = HexUtil.hexStringToByte(escapedHex);
        // The outer 0x7E flags are added after escaping, so they are not escaped themselves.
        return ByteUtil.byteMergerAll(flag, escapedBytes, flag);
    }
}
