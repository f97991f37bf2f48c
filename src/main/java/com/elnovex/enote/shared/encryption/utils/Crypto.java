/*
 * An RC4 keystream generator. The constructor runs the key-scheduling pass over a 256-entry
 * permutation using key bytes, and each nextByte call advances the two indices and returns one
 * keystream byte.
 */
package com.elnovex.enote.shared.encryption.utils;

public class Crypto {

    private short[] seed = new short[256];
    private short i = 0;
    private short j;
    
    public Crypto(byte[] key, int size) {
        // 使用密码初始化种子，每次调用nextByte都会输出伪随机字节
        while (i < 256) {
            seed[i] = i;
            i++;
        }

        j = 0;
        i = 0;
        while (i < 256) {
            // Key bytes are read modulo size, so size must be at least 1 (0 throws
            // ArithmeticException) and at most key.length.
            j = (short) ((j + seed[i] + (key[i % size] & 0xFF)) % 256);
            swap(seed, i, j);
            i++;
        }

        j = 0;
        i = 0;
    }

    public byte nextByte() {
        i = (short) ((i + 1) % 256);
        j = (short) ((j + seed[i]) % 256);
        swap(seed, i, j);
        return (byte) (seed[(seed[i] + seed[j]) % 256]);
    }
    
    private void swap(short[] a, int p, int q) {
        int temp = a[p];
        a[p] = a[q];
        a[q] = (short) temp;
    }
}
