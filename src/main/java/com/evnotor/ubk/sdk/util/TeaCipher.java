/*
 * Encrypts and decrypts byte arrays with 16-round TEA under a 16-byte key, chaining 8-byte blocks
 * and framing the data so any length fits. encrypt writes a header byte whose low three bits give
 * a count of random filler bytes, then that filler, two more random bytes, the data and seven zero
 * bytes. The result is the input length plus 10 to 17 bytes, always a multiple of 8. decrypt
 * reverses this and returns null when the length, framing or trailing zeros do not check out.
 * Working state lives in fields that each call resets, so calls on one instance must not overlap.
 */
package com.evnotor.ubk.sdk.util;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.security.SecureRandom;
import java.util.Random;

/**
 * Utility class for encrypting and decrypting bytes.
 */
public class TeaCipher {

    private static Random random = new SecureRandom();
    /**
     * Cursor inside the current 8-byte block.
     */
    private int pos;

    private byte[] key;

    private byte[] output;
    private byte[] block;
    /**
     * During encryption, the previous block after chaining and before enciphering; during
     * decryption, the deciphered value of the current block.
     */
    private byte[] prevBlock;

    private int padCount;
    /**
     * Decryption only: how many input bytes have been deciphered so far.
     */
    private int processedLen;
    /**
     * Offset of the next ciphertext block, where it is written during encryption and read during
     * decryption.
     */
    private int outOffset;
    /**
     * Offset of the previous ciphertext block, used for chaining.
     */
    private int lastOffset;
    private boolean firstBlock;

    public TeaCipher(byte[] key) {
        if (key == null || key.length != 16) {
            throw new IllegalArgumentException("Key length must be 16!");
        }

        this.firstBlock = true;
        // Kept by reference, so later changes to the caller's array change the key.
        this.key = key;
    }

    private void processBlock() {
        // Chaining: x = block ^ previous cipher block (zeros for the first block), then cipher =
        // E(x) ^ previous x. decryptNextBlock and decryptRange undo both XORs.
        for (pos = 0; pos < 8; pos++) {
            if (firstBlock) {
                block[pos] ^= prevBlock[pos];
            } else {
                block[pos] ^= output[lastOffset + pos];
            }
        }
        System.arraycopy(encipher(block), 0, output, outOffset, 8);

        for (pos = 0; pos < 8; pos++) {
            output[outOffset + pos] ^= prevBlock[pos];
        }
        // Saves x for the next block's output XOR.
        System.arraycopy(block, 0, prevBlock, 0, 8);
        lastOffset = outOffset;
        outOffset += 8;
        pos = 0;
        firstBlock = false;
    }

    // Decrypts one 8-byte block with 16 TEA-style rounds.
    private byte[] decipher(byte[] in, int srcOffset) {

        try {
            int rounds = 16;
            long v0 = bytesToLong(in, srcOffset, 4);
            long v1 = bytesToLong(in, srcOffset + 4, 4);

            long k0 = bytesToLong(key, 0, 4);
            long k1 = bytesToLong(key, 4, 4);
            long k2 = bytesToLong(key, 8, 4);
            long k3 = bytesToLong(key, 12, 4);

            // 0xe3779b90 is the low 32 bits of 16 × 0x9e3779b9, the sum encipher ends with, so
            // these rounds replay its steps backwards.
            long sum = 0xe3779b90l & 0xffffffffl;
            long delta = 0x9e3779b9l & 0xffffffffl;

            do {
                if (rounds <= 0) {
                    break;
                }

                // v1 is undone before v0, and sum is lowered afterwards, the exact reverse of
                // encipher's order.
                v1 = (v1 - (((v0 << 4) + k2) ^ (v0 + sum) ^ ((v0 >>> 5) + k3))) & 0xffffffffl;
                v0 = (v0 - (((v1 << 4) + k0) ^ (v1 + sum) ^ ((v1 >>> 5) + k1))) & 0xffffffffl;

                sum = (sum - delta) & 0xffffffffl;
                rounds--;
            } while (true);

            ByteArrayOutputStream bout = new ByteArrayOutputStream(8);
            DataOutputStream dataOut = new DataOutputStream(bout);
            // writeInt writes big-endian, matching how bytesToLong read the words.
            dataOut.writeInt((int) v0);
            dataOut.writeInt((int) v1);
            dataOut.close();
            return bout.toByteArray();
        } catch (IOException ex) {
        }

        return null;

    }

    /**
     * Reads bytes big-endian, never more than 8; for example 01 02 03 04 gives 0x01020304. With
     * more than 4 bytes, the last line ORs the high 32 bits into the low 32.
     */
    public static long bytesToLong(byte[] input, int offset, int length) {

        long result = 0;
        if (length > 8) {
            length = offset + 8;
        } else {
            length = offset + length;
        }
        for (int i = offset; i < length; i++) {
            result = result << 8 | (0xff & input[i]);
        }
        return result & 0xffffffffl | (result >>> 32);
    }

    private int nextRandom() {
        return random.nextInt();
    }

    private byte[] encryptRange(byte[] in, int offset, int length) {
        block = new byte[8];
        prevBlock = new byte[8];

        pos = 1;
        padCount = 0;
        lastOffset = 0;
        outOffset = 0;
        firstBlock = true;

        // Filler count chosen so that length + filler + 10 is a multiple of 8. For length 5: 15 %
        // 8 = 7, so pos = 1 and outLen = 16; for length 0: pos = 6 and outLen = 16.
        pos = (length + 10) % 8;
        if (pos != 0) {
            pos = 8 - pos;
        }

        int outLen = length + pos + 10;
        output = new byte[outLen];

        // The low three bits carry the filler count (0 to 7) that decryptRange reads back; the
        // high five bits are random.
        block[0] = (byte) ((nextRandom() & 0x000000F8) | pos);
        for (int i = 1; i <= pos; i++) {
            block[i] = (byte) (nextRandom() & 0x000000FF);
        }
        // pos now points just past the header byte and the filler.
        pos++;

        for (int i = 0; i < 8; i++) {
            prevBlock[i] = 0;
        }

        padCount = 1;
        // Two random bytes follow the filler; processBlock runs whenever the block fills.
        while (padCount <= 2) {
            if (pos < 8) {
                block[pos++] = (byte) (nextRandom() & 0x000000FF);
                padCount++;
            }

            if (pos == 8) {
                processBlock();
            }
        }

        while (length > 0) {
            if (pos < 8) {
                block[pos++] = in[offset++];
                length--;
            }

            if (pos == 8) {
                processBlock();
            }
        }

        padCount = 1;
        // Seven zero bytes close the frame; decryptRange checks them. Because outLen is a multiple
        // of 8, the last of them completes the last block exactly.
        while (padCount <= 7) {
            if (pos < 8) {
                block[pos++] = 0;
                padCount++;
            }

            if (pos == 8) {
                processBlock();
            }
        }

        return output;
    }

    private byte[] decryptRange(byte[] in, int offset, int length) {
        lastOffset = 0;
        outOffset = 0;
        // Starts as zeros so the first block's plaintext comes out as prevBlock itself, mirroring
        // the zero chaining used when encrypting; later it is replaced by the input.
        byte[] m = new byte[offset + 8];

        // Valid ciphertext is a multiple of 8 and at least 16 bytes, the shortest output encrypt
        // produces.
        if ((length % 8 != 0) || (length < 16)) {
            return null;
        }

        prevBlock = decipher(in, offset);

        pos = prevBlock[0] & 0x07;

        // Example: a 16-byte input whose header count is 1 gives 16 - 1 - 10 = 5 data bytes.
        int outLen = length - pos - 10;

        if (outLen < 0) {
            return null;
        }

        for (int i = offset; i < m.length; i++) {
            m[i] = 0;
        }

        output = new byte[outLen];
        lastOffset = 0;
        // The first block has already been deciphered above, so reading resumes at offset 8.
        outOffset = 8;

        processedLen = 8;
        pos++;

        padCount = 1;
        // Skips the two random bytes, moving to the next block if they cross a block boundary.
        while (padCount <= 2) {
            if (pos < 8) {
                pos++;
                padCount++;
            }

            if (pos == 8) {
                m = in;
                if (!decryptNextBlock(in, offset, length)) {
                    return null;
                }
            }
        }

        int i = 0;

        while (outLen != 0) {
            if (pos < 8) {
                // Plaintext = deciphered value ^ previous ciphertext block, undoing the chaining
                // XOR.
                output[i] = (byte) (m[lastOffset + offset + pos] ^ prevBlock[pos]);
                i++;
                outLen--;
                pos++;
            }

            if (pos == 8) {
                m = in;
                // The block just consumed becomes the previous ciphertext for the block about to
                // be deciphered.
                lastOffset = outOffset - 8;
                if (!decryptNextBlock(in, offset, length)) {
                    return null;
                }
            }
        }

        for (padCount = 1; padCount < 8; padCount++) {
            if (pos < 8) {
                // Any nonzero byte where the seven closing zeros should be makes the call return
                // null.
                if ((m[lastOffset + offset + pos] ^ prevBlock[pos]) != 0) {
                    return null;
                }
                pos++;
            }

            if (pos == 8) {
                m = in;
                lastOffset = outOffset;
                if (!decryptNextBlock(in, offset, length)) {
                    return null;
                }
            }
        }

        return output;
    }

    /**
     * XORs the next ciphertext block into prevBlock and deciphers it, giving that block's chained
     * value x. Once processedLen + pos reaches length, it returns true without deciphering, which
     * is how the trailing check stops at the end of the input; it returns false only if decipher
     * returns null.
     */
    private boolean decryptNextBlock(byte[] m, int offset, int length) {
        pos = 0;
        while (pos < 8) {
            if ((processedLen + pos) >= length) {
                return true;
            }

            prevBlock[pos] ^= m[outOffset + offset + pos];
            pos++;
        }

        prevBlock = decipherBytes(prevBlock);

        if (prevBlock == null) {
            return false;
        }

        processedLen += 8;
        outOffset += 8;
        pos = 0;

        return true;
    }

    // Encrypts one 8-byte block with 16 TEA-style rounds.
    private byte[] encipher(byte[] src) {

        try {
            int rounds = 16;
            int srcOffset = 0;
            long v0 = bytesToLong(src, srcOffset, 4);
            long v1 = bytesToLong(src, srcOffset + 4, 4);

            long k0 = bytesToLong(key, 0, 4);
            long k1 = bytesToLong(key, 4, 4);
            long k2 = bytesToLong(key, 8, 4);
            long k3 = bytesToLong(key, 12, 4);
            long sum = 0;
            long delta = 0x9e3779b9l & 0xffffffffl;

            do {
                if (rounds <= 0) {
                    break;
                }
                // sum grows by delta before each round, ending at 16 × delta.
                sum = (sum + delta) & 0xffffffffl;
                // Masking with 0xffffffff keeps every word to 32 unsigned bits, so long arithmetic
                // matches 32-bit wraparound.
                v0 = (v0 + (((v1 << 4) + k0) ^ (v1 + sum) ^ ((v1 >>> 5) + k1))) & 0xffffffffl;
                v1 = (v1 + (((v0 << 4) + k2) ^ (v0 + sum) ^ ((v0 >>> 5) + k3))) & 0xffffffffl;
                rounds--;
            } while (true);

            ByteArrayOutputStream bout = new ByteArrayOutputStream(8);
            DataOutputStream dataOut = new DataOutputStream(bout);
            dataOut.writeInt((int) v0);
            dataOut.writeInt((int) v1);
            dataOut.close();
            return bout.toByteArray();
        } catch (IOException ex) {
        }

        return null;
    }

    private byte[] decipherBytes(byte[] in) {
        return decipher(in, 0);
    }

    public byte[] decryptString(String in) {
        // Decodes the text with Base64Codec, then decrypts; null from decrypt passes through.
        return decrypt(Base64Codec.decode(in));
    }

    public byte[] encrypt(byte[] in) {
        return encryptRange(in, 0, in.length);
    }

    public String encryptToString(byte[] in) {
        // Inverse of decryptString: encrypts, then encodes the bytes as text with Base64Codec.
        return Base64Codec.encode(encrypt(in));
    }

    public byte[] decrypt(byte[] in) {
        return decryptRange(in, 0, in.length);
    }

}
