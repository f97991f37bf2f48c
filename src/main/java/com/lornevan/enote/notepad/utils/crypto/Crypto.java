package com.lornevan.enote.notepad.utils.crypto;

public class Crypto
{
    private short[] seed = new short[256];
    private short index = 0;
    private short pointer;

    public Crypto(byte[] key, int keyLen)
    {
        // 1.初始化种子集
        for (; index < 256; index++)
        {
            seed[index] = index;
        }
        // 2.初始化 pointer
        pointer = 0;
        // 3.初始化种子集混淆
        for (index = 0; index < 256; index++)
        {
            // A negative (non-ASCII) key byte is wrapped into 0-255 instead of masked, so every key
            // that worked before still gives the same stream and stored files stay readable.
            pointer = (short)(((pointer + seed[index] + key[index % keyLen]) % 256 + 256) % 256);
            swap(seed, index, pointer);
        }
        pointer = 0;
        index = 0;
    }

    public byte nextByte()
    {
        //利用pointer和index作为变量可以多次调用nextByte方法
        index = (short)((index + 1) % 256);
        pointer = (short)((pointer + seed[index]) % 256);
        swap(seed, index, pointer);
        return (byte)seed[(seed[index] + seed[pointer]) % 256];
    }

    private void swap(short[] data, int index1, int index2)
    {
        short temp = data[index1];
        data[index1] = data[index2];
        data[index2] = temp;
    }
}
