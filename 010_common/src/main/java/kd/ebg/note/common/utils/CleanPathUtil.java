package kd.ebg.note.common.utils;

/**
 * Keeps a path to the characters a file path needs: letters (any script), digits, the separators
 * / and \, and . _ - : and space. Everything else is dropped; null gives null.
 */
public class CleanPathUtil {

    private static final String ALLOWED = "/\\._-: ";

    public static String cleanString(String path) {
        if (path == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(path.length());
        for (int i = 0; i < path.length(); i++) {
            char c = path.charAt(i);
            if (Character.isLetterOrDigit(c) || ALLOWED.indexOf(c) >= 0) {
                sb.append(c);
            }
        }
        return sb.toString();
    }
}
