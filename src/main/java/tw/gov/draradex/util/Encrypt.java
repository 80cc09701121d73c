/*
 * Obscures a string by Base64-encoding its bytes in the platform default charset, then inserting
 * one random capital letter before each block of up to three Base64 characters. decode reverses
 * this by deleting every fourth character, starting at index 0, and Base64-decoding what remains.
 */
package tw.gov.draradex.util;

import java.util.Random;

import org.apache.axis.encoding.Base64;

public class Encrypt {

    public static String encode(String source) {
        if (source.length() == 0) {
            return "";
        } else {
            // First, use Base64 to encode the source string.
            String s = Base64.encode(source.getBytes());
            // Then, insert a random A-Z letter in front of
            // every 3 characters of the encoded string
            int insertNumber = s.length() / 3;
            // Counts one letter per started block of three. For example, a 4-character Base64
            // string gives 4/3 = 1, plus 1 for the remainder, so 2 letters are added and the
            // result has 6 characters.
            if ((s.length()% 3) != 0) {
                insertNumber ++;
            }

            StringBuffer sb = new StringBuffer(s);
            // The generator is seeded from the clock, so the same input usually encodes
            // differently each time, but every result decodes to the same value.
            Random random = new Random(System.currentTimeMillis());
            for (int i = 0; i < insertNumber; i ++) {
                int Number = random.nextInt(26);
                char c = (char)(Number+65);
                // Index i*4 accounts for the i letters already inserted. With "ABCD", the letters
                // land at 0 and 4, giving "xABCyD".
                sb.insert(i * 4, c);
            }
            return sb.toString();
        }
    }
    public static String decode(String source) {
        if (source.length() == 0) {
            return "";
        } else {
            // Counts one padding letter per started block of four. A 6-character input gives 6/4 =
            // 1, plus 1 for the remainder, so 2 letters are removed.
            int insertNumber = source.length() / 4;
            if ((source.length() % 4) != 0) {
                insertNumber ++;
            }
            StringBuffer sb = new StringBuffer(source);
            // Deletes from the highest index down, so each deletion leaves the positions of the
            // letters still to be removed unchanged.
            for (int i = insertNumber - 1; i >= 0; i --) {
                sb = sb.deleteCharAt(i * 4);
            }
            return new String(Base64.decode(sb.toString()));
        }
    }
}
