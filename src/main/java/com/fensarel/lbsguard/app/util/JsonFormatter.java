/*
 * Pretty-prints a JSON string by walking it one character at a time. Each opening bracket, closing
 * bracket and unescaped comma gets a line break, and lines are indented with one tab per nesting
 * level.
 */
package com.fensarel.lbsguard.app.util;

public class JsonFormatter {

    public static String formatJson(String json) {
        // Null and empty input both give an empty string rather than an error.
        if (json == null || "".equals(json)) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        char last = '\0';
        char current = '\0';
        int indent = 0;
        for (int i = 0; i < json.length(); i++) {
            // Only the previous character is kept, which is all the escaped-comma check needs.
            last = current;
            current = json.charAt(i);
            switch (current) {
                case '{':
                case '[':
                    sb.append(current);
                    sb.append('\n');
                    indent++;
                    appendIndent(sb, indent);
                    break;
                // For example, {"a":1} becomes "{", newline, one tab, "a":1, newline, "}", because
                // the indent drops back to zero before the closer is written.
                case '}':
                case ']':
                    sb.append('\n');
                    indent--;
                    appendIndent(sb, indent);
                    sb.append(current);
                    break;
                case ',':
                    sb.append(current);
                    // an escaped comma does not start a new line
                    if (last != '\\') {
                        sb.append('\n');
                        appendIndent(sb, indent);
                    }
                    break;
                default:
                    sb.append(current);
                    break;
            }
        }
        return sb.toString();
    }

    /**
     * A negative indent, which comes from more closers than openers, appends nothing.
     */
    private static void appendIndent(StringBuilder sb, int indent) {
        for (int i = 0; i < indent; i++) {
            sb.append('\t');
        }
    }

}
