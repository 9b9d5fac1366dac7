/*
 * Computes MD5 digests as lowercase hex strings, either of a whole file read in 8 KB chunks or of
 * a string's bytes, and checks a file against an expected digest. Every path ends in
 * md5SumToString, so all outputs share one format and can be compared directly.
 */
package com.velravik.video.sdk.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Util {

    public static boolean checkMD5(String md5, File updateFile) throws IOException {
        if (null == md5 || "" == md5 || null == updateFile) {
            return false;
        }

        String calculatedDigest = calculateMD5(updateFile);
        if (calculatedDigest == null) {
            return false;
        }
        // The comparison ignores case, so an expected digest written in uppercase hex still
        // matches the lowercase output.
        return calculatedDigest.equalsIgnoreCase(md5);
    }

    public static String calculateMD5(File updateFile) {
        MessageDigest digest;
        try {
            digest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            // If MD5 is unavailable or the file is missing, the method returns null, which
            // checkMD5 treats as a mismatch. Read and close failures instead surface as
            // RuntimeException.
            return null;
        }
        InputStream is;
        try {
            is = new FileInputStream(updateFile);
        } catch (FileNotFoundException e) {
            return null;
        }
        byte[] buffer = new byte[8192];
        int read;
        try {
            while ((read = is.read(buffer)) > 0) {
                digest.update(buffer, 0, read);
            }
            byte[] md5sum = digest.digest();
            String output = md5SumToString(md5sum);
            return output;
        } catch (IOException e) {
            throw new RuntimeException("Unable to process file for MD5", e);
        } finally {
            try {
                is.close();
            } catch (IOException e) {
                throw new RuntimeException("Unable to close input stream for MD5 calculation", e);
            }
        }
    }

    public static String MD5Hash(String input) {
        MessageDigest msgDigest = null;
        try {
            msgDigest = MessageDigest.getInstance("MD5");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // getBytes uses the platform default charset, so a non-ASCII input hashes alike only where
        // that charset matches.
        byte[] elementBytes = input.getBytes();
        byte[] md5sum = msgDigest.digest(elementBytes);
        return md5SumToString(md5sum);
    }

    private static String md5SumToString(byte[] md5sum) {
        StringBuilder sb = new StringBuilder();
        for (byte b : md5sum) {
            int unsigned = 0;
            // Masking maps the signed byte to 0..255, and the zero pad keeps two digits per byte.
            // Byte -1 becomes 255, "ff", and byte 10 becomes "0a", so a 16-byte digest always
            // gives 32 characters.
            unsigned += b & 0xff;
            if (unsigned < 16) {
                sb.append("0");
            }
            sb.append(Integer.toHexString(unsigned));
        }
        return sb.toString();
    }
}
