package com.valretix.adutil.binary;

/**
 * Standard Base64 without line breaks, over the JDK's codec.
 */
public class Base64 {
    public byte[] decode(byte[] source) {
        return java.util.Base64.getDecoder().decode(source);
    }

    public String encodeToString(byte[] source) {
        return java.util.Base64.getEncoder().encodeToString(source);
    }
}
