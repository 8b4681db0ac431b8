package com.valmefen.mcbt.util;

/**
 * The block cipher that AesDecryptor runs over the site's cookies: the 128-bit SEED cipher
 * (RFC 4269), the cookie cipher of the shop's server. A 16-byte key expands into 32 round-key words
 * (two for each of the 16 rounds), and each call turns one 16-byte block.
 */
public final class AesCore {
    private static final int[][] SS = new int[4][256];

    static {
        // The two S-boxes are S(x) = A * x^e + c over GF(2^8) mod x^8+x^6+x^5+x+1; the columns of
        // the matrices A are listed per bit. Each SS table holds one masked byte lane of G.
        int[][] columns = {
                {0x2c, 0xd0, 0x69, 0xc2, 0x41, 0x44, 0x58, 0xe2},
                {0xd0, 0x2a, 0xe1, 0x2c, 0x21, 0x30, 0xa2, 0x6c}};
        int[] exponents = {247, 251};
        int[] constants = {0xa9, 0x38};
        int[] masks = {0xfc, 0xf3, 0xcf, 0x3f};
        for (int x = 0; x < 256; x++) {
            for (int box = 0; box < 2; box++) {
                int power = 1;
                for (int i = 0; i < exponents[box]; i++) {
                    power = multiply(power, x);
                }
                int z = constants[box];
                for (int bit = 0; bit < 8; bit++) {
                    if ((power >> bit & 1) != 0) {
                        z ^= columns[box][bit];
                    }
                }
                for (int lane = box; lane < 4; lane += 2) {
                    int value = 0;
                    for (int j = 0; j < 4; j++) {
                        value |= (z & masks[(lane + j) % 4]) << (8 * j);
                    }
                    SS[lane][x] = value;
                }
            }
        }
    }

    private AesCore() {
    }

    private static int multiply(int a, int b) {
        int product = 0;
        for (; b != 0; b >>= 1) {
            if ((b & 1) != 0) {
                product ^= a;
            }
            a <<= 1;
            if ((a & 0x100) != 0) {
                a ^= 0x163;
            }
        }
        return product;
    }

    private static int g(int x) {
        return SS[0][x & 0xff] ^ SS[1][x >>> 8 & 0xff] ^ SS[2][x >>> 16 & 0xff] ^ SS[3][x >>> 24];
    }

    private static int word(byte[] bytes, int offset) {
        return (bytes[offset] & 0xff) << 24 | (bytes[offset + 1] & 0xff) << 16
                | (bytes[offset + 2] & 0xff) << 8 | (bytes[offset + 3] & 0xff);
    }

    private static void putWord(int value, byte[] bytes, int offset) {
        bytes[offset] = (byte) (value >>> 24);
        bytes[offset + 1] = (byte) (value >>> 16);
        bytes[offset + 2] = (byte) (value >>> 8);
        bytes[offset + 3] = (byte) value;
    }

    /**
     * Fills roundKeys (32 words) from the first 16 bytes of key.
     */
    public static void expandKey(int[] roundKeys, byte[] key) {
        int a = word(key, 0), b = word(key, 4), c = word(key, 8), d = word(key, 12);
        int constant = 0x9e3779b9;
        for (int round = 0; round < 16; round++) {
            roundKeys[2 * round] = g(a + c - constant);
            roundKeys[2 * round + 1] = g(b - d + constant);
            if (round % 2 == 0) {
                int t = a;
                a = a >>> 8 | b << 24;
                b = b >>> 8 | t << 24;
            } else {
                int t = c;
                c = c << 8 | d >>> 24;
                d = d << 8 | t >>> 24;
            }
            constant = Integer.rotateLeft(constant, 1);
        }
    }

    /**
     * Decrypts the 16-byte block in with the expanded key into out: the rounds run with the
     * round keys in reverse order.
     */
    public static void decryptBlock(byte[] in, int[] roundKeys, byte[] out) {
        int l0 = word(in, 0), l1 = word(in, 4), r0 = word(in, 8), r1 = word(in, 12);
        for (int round = 15; round >= 0; round--) {
            int c = r0 ^ roundKeys[2 * round];
            int d = r1 ^ roundKeys[2 * round + 1];
            int t1 = g(c ^ d);
            int t2 = g(t1 + c);
            int t3 = g(t2 + t1);
            int n0 = l0 ^ (t3 + t2);
            int n1 = l1 ^ t3;
            l0 = r0;
            l1 = r1;
            r0 = n0;
            r1 = n1;
        }
        putWord(r0, out, 0);
        putWord(r1, out, 4);
        putWord(l0, out, 8);
        putWord(l1, out, 12);
    }
}
