package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Font;

/**
 * Breaks text into lines that fit a width. Chinese has no spaces, so lines break between any two
 * characters.
 */
public final class TextWrap {
    /**
     * Each line holds as many characters as fit in width, and at least one. Empty text gives one
     * empty line.
     */
    public static String[] wrap(Font font, String text, int width) {
        Vector lines = new Vector();
        int start = 0;
        while (start < text.length()) {
            int end = start + 1;
            while (end < text.length() && font.substringWidth(text, start, end + 1 - start) <= width) {
                ++end;
            }
            lines.addElement(text.substring(start, end));
            start = end;
        }
        if (lines.isEmpty()) {
            lines.addElement("");
        }
        String[] result = new String[lines.size()];
        lines.copyInto(result);
        return result;
    }
}
