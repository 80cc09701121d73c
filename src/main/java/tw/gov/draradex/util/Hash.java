package tw.gov.draradex.util;

import java.security.MessageDigest;

/**
 * Hashes a string with a MessageDigest algorithm such as "SHA-1".
 */
public class Hash {

    /**
     * Returns the digest of the text's bytes (platform default charset, as in Encrypt) as
     * lowercase hex.
     */
    public static String Digest(String text, String algorithm) throws Exception {
        // An unknown algorithm makes getInstance throw, and that exception reaches the caller.
        byte[] digest = MessageDigest.getInstance(algorithm).digest(text.getBytes());
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < digest.length; i ++) {
            // OR-ing with 0x100 and then dropping the first digit keeps two digits, e.g. 0x0a
            // becomes "10a" and then "0a".
            sb.append(Integer.toHexString((digest[i] & 0xff) | 0x100).substring(1));
        }
        return sb.toString();
    }
}
