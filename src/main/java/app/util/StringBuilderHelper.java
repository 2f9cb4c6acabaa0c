/*
 * Static shortcuts for StringBuilder: start one from one or two strings, or append several parts
 * to the caller's builder, which keeps the appended text, and return its whole content.
 */
package app.util;

public class StringBuilderHelper {

    public static StringBuilder newBuilder(String text) {
        return new StringBuilder(text);
    }

    public static StringBuilder newBuilderWith(String first, String second) {
        return new StringBuilder(first).append(second);
    }

    /** Appends each part to the builder and returns the whole text. */
    public static String appendAll(StringBuilder builder, String... parts) {
        for (String part : parts) {
            builder.append(part);
        }
        return builder.toString();
    }
}
