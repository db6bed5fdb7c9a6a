package com.telrenex.common.utils.message;

/**
 * Message templates for checks. {0}, {1}, ... are replaced by the parameters given with the
 * template (see {@link #format(String, Object...)}), e.g. HTAssert.notNull(file, NOT_EXISTS, "文件")
 * gives "文件不存在".
 */
public class MessageUtil {

    /** {0}不存在 */
    public static final String NOT_EXISTS = "{0}不存在";

    /** {0}错误 */
    public static final String WRONG = "{0}错误";

    /** {0}不能为空 */
    public static final String REQUEIRED = "{0}不能为空";

    /** 没有找到{0} */
    public static final String NOT_FOUND = "没有找到{0}";

    /** {0}已存在 */
    public static final String EXISTS = "{0}已存在";

    private MessageUtil() {
    }

    /**
     * "field不能为空".
     */
    public static String createRequired(String field) {
        return format(REQUEIRED, field);
    }

    /**
     * Replaces each {n} in the template with String.valueOf(params[n]). Placeholders without a
     * parameter are kept as they are; other text (quotes and braces included) is left untouched.
     */
    public static String format(String template, Object... params) {
        if (template == null || params == null || params.length == 0 || template.indexOf('{') < 0) {
            return template;
        }
        StringBuilder sb = new StringBuilder(template.length() + 16);
        int i = 0;
        while (i < template.length()) {
            char ch = template.charAt(i);
            if (ch == '{') {
                int close = template.indexOf('}', i + 1);
                if (close > i + 1) {
                    String index = template.substring(i + 1, close);
                    if (index.chars().allMatch(Character::isDigit) && index.length() < 4) {
                        int n = Integer.parseInt(index);
                        if (n < params.length) {
                            sb.append(params[n]);
                            i = close + 1;
                            continue;
                        }
                    }
                }
            }
            sb.append(ch);
            i++;
        }
        return sb.toString();
    }
}
