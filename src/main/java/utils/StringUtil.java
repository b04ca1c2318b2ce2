package utils;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The string helper that util().str() and its other names hand out.
 */
public class StringUtil {

    static final StringUtil instance = new StringUtil();
    static final Pattern INDEX = Pattern.compile("\\{(\\d+)\\}");

    public static StringUtil instance() {
        return instance;
    }

    public boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    public boolean isNotEmpty(String str) {
        return !isEmpty(str);
    }

    public String join(List<String> list, String separator) {
        return String.join(separator, list);
    }

    /**
     * Fills {0}..{n} with String.valueOf of the arguments. Other braces, such as {TOKEN}, and
     * indexes without an argument stay as they are.
     */
    public String format(String pattern, Object... args) {
        Matcher m = INDEX.matcher(pattern);
        StringBuffer sb = new StringBuffer();
        while (m.find()) {
            int i = Integer.parseInt(m.group(1));
            String value = args != null && i < args.length ? String.valueOf(args[i]) : m.group();
            m.appendReplacement(sb, Matcher.quoteReplacement(value));
        }
        m.appendTail(sb);
        return sb.toString();
    }
}
