/*
 * Turns a Base64 string and a key of up to 16 bytes into text. decrypt expands the key into the
 * static roundKeys array, decodes and zero-pads the input to whole 16-byte blocks, passes each
 * block through AesCore.decryptBlock, and returns the trimmed result.
 */
package com.valmefen.mcbt.util;

import android.util.Base64;

/**
 * Decrypts Base64-encoded AES blocks.
 */
public final class AesDecryptor
{
    private static int blockSize = 16;
    /**
     * Static and rewritten by every decrypt call, so all calls share this one buffer.
     */
    private static int[] roundKeys = new int[32];

    public static String decrypt(String aesStr, String key) {
        byte[] keys = new byte[blockSize];

        // The key must encode to at most 16 bytes or arraycopy throws; shorter keys are
        // zero-padded to 16.
        System.arraycopy(key.getBytes(), 0, keys, 0, key.getBytes().length);

        AesCore.expandKey(roundKeys, keys);

        byte[] aesByte = Base64.decode(aesStr, Base64.NO_PADDING);

        int byteSize = aesByte.length;
        int blockSet = byteSize / blockSize * blockSize;
        // Rounds the length up to whole blocks: 20 bytes gives 16 from the division, then 32 after
        // the remainder check.
        blockSet = ((byteSize % blockSize > 0) ? blockSet + blockSize : blockSet);

        byte[] aesTemp = new byte[blockSet];

        System.arraycopy(aesByte, 0, aesTemp, 0, byteSize);

        // Each block is copied out, decrypted into a fresh array and written back at the same
        // offset.
        for (int index = 0; index < blockSet; index += blockSize)
        {
            byte[] signedBlock = new byte[blockSize];
            byte[] block = new byte[blockSize];
            System.arraycopy(aesTemp, index, signedBlock, 0, blockSize);
            AesCore.decryptBlock(signedBlock, roundKeys, block);
            System.arraycopy(block, 0, aesTemp, index, blockSize);
        }

        // trim removes the zero padding at the end, because NUL is below the space character,
        // along with any whitespace at either end.
        return new String(aesTemp).trim();
    }
}
