package com.lornevan.enote.notepad.utils.crypto;

import com.lornevan.enote.notepad.utils.StringUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Encrypt and Decrypt for PNG pictures. Only the first 48 bytes of the file are encrypted.
 * The first bytes of a decrypted image are the PNG signature (i.e. {137,80,78,71,13,10,26,10}),
 * this feature can be used to distinguish whether it is an encrypted image.<br/>
 * This class using {@link Crypto} as the underlying implementation of encryption algorithm.
 */
public class CryptoUtils {

    /**
     * Checks whether the file starts with the first four bytes of the PNG signature (137,80,78,71).
     *
     * @param file to be judged.
     * @return true file is normal PNG.
     */
    public static boolean isNormalPng(File file) {
        if (file.length() < 8) {
            return false;
        }
        FileInputStream fileInputStream = null;
        byte[] signature = new byte[4];
        boolean result = false;
        try {
            fileInputStream = new FileInputStream(file);
            int len = fileInputStream.read(signature);
            while (len < 4) {
                if (len == -1) {
                    len = 0;
                }
                int read = fileInputStream.read(signature, len, 4 - len);
                if (read == -1) {
                    return false;
                }
                len += read;
            }
            if (signature[0] == (byte) 137 && signature[1] == (byte) 80 && signature[2] == (byte) 78
                    && signature[3] == (byte) 71) {
                result = true;
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (fileInputStream != null) {
                    fileInputStream.close();
                }
            } catch (IOException ignored) { }
        }
        return result;
    }

    /**
     * Encrypt file, and the first 48 bytes will be encrypted.
     *
     * @param target File to be encrypted.
     * @param key Encryption key.
     * @return true, if encrypted successfully.
     */
    public static boolean encryptPng(File target, String key) {
        return cryptoPng(target, key);
    }

    /**
     * Decrypt file, as the first 48 bytes encryption, it can only be decrypted by the first 48 bytes.
     *
     * @param target File to be decrypted.
     * @param key Encryption key.
     * @return true, if decrypted successfully.
     */
    public static boolean decryptPng(File target, String key) {
        return cryptoPng(target, key);
    }

    /**
     * Encrypts the whole source file and writes the result to the target file.
     *
     * @param source Source file.
     * @param target Target file to store the encrypted message.
     * @param key Encryption key.
     * @return false, if the source can not be read or the target can not be written.
     */
    public static boolean fullEncrypt(File source, File target, String key) {
        byte[] secret = key.getBytes();
        final Crypto crypto = new Crypto(secret, secret.length);
        BufferedInputStream bufferedInputStream = null;
        BufferedOutputStream bufferedOutputStream = null;
        try {
            bufferedInputStream = new BufferedInputStream(new FileInputStream(source));
            // Only need 1 byte buffer actually.
            byte[] oneByteArray = new byte[1];
            bufferedOutputStream = new BufferedOutputStream(new FileOutputStream(target));
            while (bufferedInputStream.read(oneByteArray) > 0) {
                oneByteArray[0] ^= crypto.nextByte();
                bufferedOutputStream.write(oneByteArray);
            }
            bufferedOutputStream.flush();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return false;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            if (bufferedInputStream != null) {
                try {
                    bufferedInputStream.close();
                } catch (IOException ignored) { }
            }
            if (bufferedOutputStream != null) {
                try {
                    bufferedOutputStream.close();
                } catch (IOException ignored) { }
            }
        }
        return true;
    }

    /**
     * Decrypt which encrypted by {@link CryptoUtils#fullEncrypt(File, File, String)}.
     *
     * @param source Source file.
     * @param target Target file to store the result.
     * @param key Decryption key.
     * @return false, if the source can not be read or the target can not be written.
     */
    public static boolean fullDecrypt(File source, File target, String key) {
        return fullEncrypt(source, target, key);
    }

    /**
     * Encrypt and decrypt use the same method cause we using XOR operation as the underlying algorithm.
     *
     * @param target Target file.
     * @param key Cryptography key.
     * @return Crypto has success or not.
     */
    private static boolean cryptoPng(File target, String key) {
        if (StringUtils.isEmpty(key) || target.length() < 48) {
            return false;
        }
        byte[] secret = key.getBytes();
        final Crypto crypto = new Crypto(secret, secret.length);
        byte[] bytes = new byte[48];

        RandomAccessFile targetFile = null;
        try {
            targetFile = new RandomAccessFile(target, "rw");
            int offset = 0;
            while (offset < bytes.length) {
                int len = targetFile.read(bytes, offset, bytes.length - offset);
                if (len == -1) {
                    return false;
                }
                offset += len;
            }
            for (int i = 0; i < 48; i++) {
                bytes[i] = (byte)(bytes[i] ^ crypto.nextByte());
            }
            targetFile.seek(0);
            targetFile.write(bytes);
        } catch (IOException e) {
            return false;
        } finally {
            if (targetFile != null) {
                try {
                    targetFile.close();
                } catch (IOException ignored) { }
            }
        }
        return true;
    }
}
