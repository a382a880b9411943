package com.evnotor.ubk.sdk.util;

/**
 * Encodes bytes into their base-64 representation, returned as a char array.
 */
public class Base64Encoder
{
    private static final String LINE_SEPARATOR = System.getProperty("line.separator");

    /**
     * Translates a byte array value into base-64 characters.
     * 
     * @param data
     *            <code>byte[]</code>
     * @return <code>char[]</code>
     */
    public static char[] encode(byte data[])
    {
        // Throws NullPointerException when data is null.
        return encodeRange(data, 0, data.length);
    }

    /**
     * Table containing character encodings.
     */
    private static final char[] ENCODE_TABLE;
    static
    {
        // Index order is A-Z (0-25), a-z (26-51), 0-9 (52-61), then '+' and '/'.
        ENCODE_TABLE = new char[64];
        int   i = 0;
        for (char c = 'A'; c <= 'Z'; c++) ENCODE_TABLE[i++] = c;
        for (char c = 'a'; c <= 'z'; c++) ENCODE_TABLE[i++] = c;
        for (char c = '0'; c <= '9'; c++) ENCODE_TABLE[i++] = c;
        ENCODE_TABLE[i++] = '+';
        ENCODE_TABLE[i++] = '/';
    }

    /**
     * Translates a byte array value into base-64 characters. The input is assumed to start at
     * <code>pos</code> offset with <code>length</code> number of bytes.
     * 
     * @param data
     *            <code>byte[]</code>
     * @param pos
     *            offset
     * @param length
     *            number of bytes
     * @return <code>char[]</code>
     */
    public static char[] encodeRange(byte data[], int pos, int length)
    {
        // number of output characters before padding
        int   encodedLen = (length * 4 + 2) / 3;
        // Output length is padded to a multiple of 4; example: length 5 gives ((5+2)/3)*4 = 8
        // chars.
        char  outBuf[] = new char[((length + 2) / 3) * 4];
        // Each pass consumes up to 3 bytes; bytes past end are read as 0 so the last group still
        // yields 4 chars.
        for (int i = pos, index = 0, end = pos + length; i < end;)
        {
        	int val1 = i < end ? data[i++] & 0xFF : 0;
        	int val2 = i < end ? data[i++] & 0xFF : 0;
        	int val3 = i < end ? data[i++] & 0xFF : 0;	
            // extract 6 bits
            int bits = val1 >>> 2;  // the left-most bits of "val1"
            outBuf[index++] = ENCODE_TABLE[bits];
            // extract 2bits from "val1", 4bits from "val2"
            bits = ((val1 & 0x3) << 4) | (val2 >>> 4);
            outBuf[index++] = ENCODE_TABLE[bits];
            // extract 4bits from "val2", 2bits from "val3"
            bits = ((val2 & 0xF) << 2) | (val3 >>> 6);
            // Positions at or past encodedLen become '='; example: length 5 gives encodedLen 7, so
            // only the 8th char is '='.
            outBuf[index] = (index < encodedLen) ? ENCODE_TABLE[bits] : '=';
            index++;
            // extract 6bits from "val3"
            bits = val3 & 0x3F;
            outBuf[index] = (index < encodedLen) ? ENCODE_TABLE[bits] : '=';
            index++;
        }
        return outBuf;
    }

    /**
     * Table mapping characters back to their 6-bit values.
     */
    private static final byte[] DECODE_TABLE;
    static
    {
        // Covers ASCII only; every char outside the encode table maps to -1.
        DECODE_TABLE = new byte[128];
        for (int i = 0; i < DECODE_TABLE.length; i++)
        {
            DECODE_TABLE[i] = -1;
        }
        for (int i = 0; i < 64; i++)
        {
            // Inverse of ENCODE_TABLE, so DECODE_TABLE['A'] is 0 and DECODE_TABLE['/'] is 63.
            DECODE_TABLE[ENCODE_TABLE[i]] = (byte) i;
        }
    }
}
