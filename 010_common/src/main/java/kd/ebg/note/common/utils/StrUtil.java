package kd.ebg.note.common.utils;

public class StrUtil {

    public static StringBuilder builder() {
        return new StringBuilder();
    }

    public static boolean isEmpty(CharSequence str) {
        return str == null || str.length() == 0;
    }

    /**
     * Null, empty or whitespace only.
     */
    public static boolean isBlank(CharSequence str) {
        if (str == null) {
            return true;
        }
        for (int i = 0; i < str.length(); i++) {
            if (!Character.isWhitespace(str.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    public static boolean isNotBlank(CharSequence str) {
        return !isBlank(str);
    }

    /**
     * Replaces each "{}" in the template, in order, with the next argument (null prints "null");
     * surplus placeholders stay as they are, surplus arguments are ignored.
     */
    public static String format(String template, Object... args) {
        if (template == null || args == null || args.length == 0) {
            return template;
        }
        StringBuilder sb = new StringBuilder(template.length() + 16 * args.length);
        int from = 0;
        int argIndex = 0;
        while (argIndex < args.length) {
            int at = template.indexOf("{}", from);
            if (at < 0) {
                break;
            }
            sb.append(template, from, at).append(args[argIndex++]);
            from = at + 2;
        }
        sb.append(template.substring(from));
        return sb.toString();
    }
}
