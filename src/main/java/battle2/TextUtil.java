/*
 * Static word-wrap helpers. measureLineBreak adds up Font.charWidth over the characters and
 * reports where the current line must end. The two draw methods loop: draw that line, drop it from
 * the text, move y down by lineSpacing, and stop once the rest fits. They leave lineCount (lines
 * broken off before the final one) in a static field, reset on each call. maxLineY (the largest y
 * reached) is only ever raised, never reset. Callers such as the story crawl read these to size
 * their scrolling.
 */
package battle2;

import ui.Screen;
import app.gfx.DrawUtil;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class TextUtil {
    public static int maxLineY;
    public static int lineCount;

    public static void drawWrappedText(Graphics g, String text, int maxWidth, int x, int y, int lineSpacing, byte anchor) {
        lineCount = 0;

        while(true) {
            int breakIndex;
            // A result of 0 means the rest fits with no newline; it is drawn as the last line and
            // is not counted, so a three-line text leaves lineCount at 2.
            if ((breakIndex = measureLineBreak(text, g.getFont(), maxWidth)) == 0) {
                g.drawString(text, x, y, anchor);
                return;
            }

            String line;
            // At a newline the index points just past '\n', so the line drops it and the remainder
            // starts after it.
            if (text.charAt(breakIndex - 1) == '\n') {
                line = text.substring(0, breakIndex - 1);
            } else {
                line = text.substring(0, breakIndex);
            }

            g.drawString(line, x, y, anchor);
            text = text.substring(breakIndex, text.length());
            y += lineSpacing;
            ++lineCount;
            if (maxLineY < y) {
                maxLineY = y;
            }
        }
    }

    public static void drawWrappedTextColored(Graphics g, String text, int maxWidth, int x, int y, int lineSpacing, byte anchor, int color, int shadowColor) {
        lineCount = 0;

        while(true) {
            int breakIndex;
            if ((breakIndex = measureLineBreak(text, g.getFont(), maxWidth)) == 0) {
                DrawUtil.drawShadowedString(g, text, x, y, anchor, color, shadowColor);
                return;
            }

            String line;
            if (text.charAt(breakIndex - 1) == '\n') {
                line = text.substring(0, breakIndex - 1);
            } else {
                line = text.substring(0, breakIndex);
            }

            // 只绘制屏幕范围内的行
            if (y >= 0 && y <= Screen.height + 20) {
                DrawUtil.drawShadowedString(g, line, x, y, anchor, color, shadowColor);
            }

            text = text.substring(breakIndex, text.length());
            y += lineSpacing;
            ++lineCount;
            if (maxLineY < y) {
                maxLineY = y;
            }
        }
    }

    // 返回第一处换行位置，整段放得下时返回0
    public static int measureLineBreak(String text, Font font, int maxWidth) {
        int width = 0;

        for(int i = 0; i < text.length(); ++i) {
            char ch;
            if ((ch = text.charAt(i)) == '\n') {
                // For example, "ab\ncd" gives 3: the caller draws "ab" and continues with "cd".
                return i + 1;
            }

            if ((width += font.charWidth(ch)) > maxWidth) {
                // Character i is the one that overflows and starts the next line. If even the
                // first character is wider than maxWidth, this returns 0 and the caller draws the
                // whole remainder as one line.
                return i;
            }
        }

        return 0;
    }
}
