package com.lanrelor.reunion.bytes;

import java.util.Arrays;

public class ByteUtils {

    /**
     * 将有符号的byte转换为无符号的int
     */
    public static int toUnsignedByte(byte b) {
        return b & 255;
    }

    public static int toUnsignedInt(int value) {
        return value & 255;
    }

    public static String trimNull(String text) {
        //去掉byte转成string后末尾的空字符
        if (text != null && text.length() != 0) {
            char c = text.charAt(text.length() - 1);
            return c == '\u0000' ? text.substring(0, text.indexOf(c)) : text;
        } else {
            return "";
        }
    }

    public static void writeLongLE(byte[] target, long value) {
        target[0] = (byte) (value & 255L);
        target[1] = (byte) (value >>> 8 & 255L);
        target[2] = (byte) (value >>> 16 & 255L);
        target[3] = (byte) (value >>> 24 & 255L);
    }

    public static byte[] longToBytes(long value) {
        byte[] bytes = new byte[4];
        writeLongLE(bytes, value);
        return bytes;
    }

    public static byte[] intsToBytes(int[] data) {
        byte[] bytes = new byte[data.length];

        for(int i = 0; i < data.length; ++i) {
            bytes[i] = (byte)data[i];
        }

        return bytes;
    }

    public static int[] bytesToInts(byte[] data) {
        int[] ints = new int[data.length];

        for(int i = 0; i < data.length; ++i) {
            ints[i] = toUnsignedByte(data[i]);
        }

        return ints;
    }

    public static long unsignedLong(long value) {
        return value & 4294967295L ;
    }

    public static long bytesToUnsignedLong(byte[] data) {
        return unsignedLong(((long)data[0] & 255L) << 0 | ((long)data[1] & 255L) << 8 | ((long)data[2] & 255L) << 16 | ((long)data[3] & 255L) << 24);
    }

    public static long intsToUnsignedLong(int[] data) {
        return bytesToUnsignedLong(intsToBytes(data));
    }

    public static int[] longToInts(long value) {
        byte[] bytes = longToBytes(value);
        int[] ints = new int[4];

        for(int i = 0; i < 4; ++i) {
            ints[i] = toUnsignedByte(bytes[i]);
        }

        return ints;
    }

    public static long[] bytesToLongs(byte[] data) {
        byte[] bk1 = Arrays.copyOfRange(data, 0, 4);
        byte[] bk2 = Arrays.copyOfRange(data, 4, 8);
        byte[] bk3 = Arrays.copyOfRange(data, 8, 12);
        byte[] bk4 = Arrays.copyOfRange(data, 12, 16);
        return new long[]{
                bytesToUnsignedLong(bk1),
                bytesToUnsignedLong(bk2),
                bytesToUnsignedLong(bk3),
                bytesToUnsignedLong(bk4)
        };
    }

    public static long[] intsToLongs(int[] data) {
        return bytesToLongs(intsToBytes(data));
    }
}
