/*
 * Static string helpers used when building the session key and the user's display name: an MD5 hex
 * digest, word capitalization, and null-to-empty conversion.
 */
package ba.blicnet.servisnestrane;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Utils {

    /**
     * Hashes the string's bytes in the platform default charset and returns the digest as 32
     * lowercase hex digits, or an empty string when MD5 is unavailable.
     */
    public static final String md5(final String toEncrypt) {
        try {
            final MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(toEncrypt.getBytes());
            final byte[] bytes = digest.digest();
            final StringBuilder sb = new StringBuilder();
            for (int i=0; i < bytes.length; i++) {
                // Masking with 0xFF turns a signed byte into 0 to 255. For example, -1 becomes ff
                // and 10 becomes a, which the loop below pads to 0a, keeping every byte at two
                // digits.
                String s = Integer.toHexString(0xFF & bytes[i]);
                while (s.length() < 2) s = "0" + s;
                sb.append(s);
            }
            return sb.toString();
        } catch(NoSuchAlgorithmException e){
            e.printStackTrace();
        }
        return "";
    }

    public static String capitalize(String str) {
        return capitalize(str, null);
    }

    /**
     * With no delimiter array, any whitespace character counts as a word break.
     */
    private static boolean isDelimiter(char ch, char[] delimiters) {
        if (delimiters == null) {
            return Character.isWhitespace(ch);
        }
        for (char delimiter : delimiters) {
            if (ch == delimiter) {
                return true;
            }
        }
        return false;
    }

    /**
     * Title-cases the first character of the string and each character after a delimiter, leaving
     * all other characters untouched. So ana marija becomes Ana Marija, while PETROVIC stays
     * PETROVIC. Null or empty input, or an empty delimiter array, is returned as it is.
     */
    public static String capitalize(String str, char[] delimiters) {
        int delimLen = (delimiters == null ? -1 : delimiters.length);
        if (str == null || str.length() == 0 || delimLen == 0) {
            return str;
        }
        int strLen = str.length();
        StringBuffer buffer = new StringBuffer(strLen);
        boolean capitalizeNext = true;
        for (int i = 0; i < strLen; i++) {
            char ch = str.charAt(i);

            if (isDelimiter(ch, delimiters)) {
                buffer.append(ch);
                capitalizeNext = true;
            } else if (capitalizeNext) {
                buffer.append(Character.toTitleCase(ch));
                capitalizeNext = false;
            } else {
                buffer.append(ch);
            }
        }
        return buffer.toString();
    }

    public static String replaceNull(String str) {
        return str == null ? "" : str;
    }

}
