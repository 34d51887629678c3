/*
 * Hashes an installed package's first signing certificate into a text form that can be compared.
 */
package com.telvolio.webapp.utils;

import android.content.pm.PackageInfo;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class ApplicationGenerateUtils {
    /**
     * Hex MD5 of the first signature, empty when the package has none.
     */
    public static String getSignatureDigest(PackageInfo info) {
        if (info.signatures == null || info.signatures.length == 0) {
            return "";
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(info.signatures[0].toByteArray());
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Each byte becomes two uppercase hex digits, so the 16-byte MD5 gives a
                // 32-character string; %02X keeps leading zeros, e.g. byte 0x0A becomes 0A.
                sb.append(String.format("%02X", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            return "";
        }
    }
}
