/*
 * Static drawing helpers for a MIDP screen: tiled framed panels, shadowed text, clipped image
 * regions, bitmap digit strings, proportional bars, image loading and a paged, typewriter-style
 * text box. The text box keeps its layout in shared static state. The first drawPagedText or
 * preparePagedText call after resetTextState splits the message into pages (pageStarts/pageEnds
 * over textChars), and later calls only draw. Callers pick the page through pageIndex and must
 * call resetTextState before showing a different message, because pagination runs only while
 * pageEnds is null. Several helpers narrow the clip and then restore it to the full Screen size.
 */
package app.gfx;

import java.io.IOException;
import java.util.Random;

import ui.Screen;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class DrawUtil {
    /**
     * Advance used for every character outside digitChars, measured from a CJK glyph in the small
     * system font.
     */
    public static int wideCharWidth;
    /**
     * Advance for characters in digitChars, taken from the width of 'W' in the same font.
     */
    public static int digitWidth;
    /**
     * Vertical step per text line; both '$' and wrapping add it.
     */
    public static int lineHeight;
    /**
     * Index into textChars of the last revealed character; each drawPagedText call adds revealStep
     * and clamps it to the end of the current page.
     */
    public static int charIndex;
    /**
     * Characters revealed per drawPagedText call.
     */
    static int revealStep;
    static int scrollOffset;
    static int scale = 1;

    static byte phase = 0;
    static int[][] colorTable = new int[][]{{198, 233, 249},
            {24, 48, 90},
            {57, 85, 173},
            {24, 48, 90}};
    public static boolean isActive = false;
    public static boolean isVisible = false;
    public static boolean isLocked = false;
    static Image[] images;

    static byte tick = 0;

    static final byte ALIGN_NONE = 0;
    static final byte ALIGN_ONE = 1;
    static final byte ALIGN_TWO = 2;
    static final byte ALIGN_BOTTOM_RIGHT = 3;
    static byte level = 1;
    static byte mode = 1;

    /**
     * Characters measured with digitWidth in text layout. Their order also fixes the glyph column
     * in drawImageString, so '0' is column 9, '/' is 10 and '-' is 11.
     */
    private static char[] digitChars = new char[]{'1', '2', '3', '4', '5', '6', '7', '8', '9', '0', '/', '-'};
    private static Image frameTile;
    /**
     * Border image read as a 3x3 grid of cells; it is kept between drawFrame calls, so a null
     * argument reuses the last one given.
     */
    private static Image frameBorder;
    static Image icon;
    static int counter;
    /**
     * Page drawn by drawPagedText; callers move it and must keep it below pageCount.
     */
    public static int pageIndex = 0;
    public static int pageCount = 0;
    /**
     * Inclusive index of each page's first character in textChars; entry 0 stays 0.
     */
    static int[] pageStarts;
    /**
     * Inclusive index of each page's last character; null means the current message has not been
     * paginated.
     */
    public static int[] pageEnds;
    static Random random;
    private static Random randomSource = new Random();
    /**
     * Characters of the paginated message; they are only replaced during pagination, so a new
     * message argument is ignored until resetTextState runs.
     */
    static char[] textChars;
    static int pageMark;

    static {
        wideCharWidth = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL).charWidth('我');
        digitWidth = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL).charWidth('W');
        charIndex = 0;
        revealStep = 1;
        scrollOffset = 0;
        lineHeight = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL).getHeight();
    }

    /**
     * Fill the frame background by tiling framebg.png.
     */
    private static void fillFrameBackground(Graphics graphics, int x1, int y1, int x2, int y2) {
        if (frameTile == null) {
            frameTile = DrawUtil.loadImage("/other/Frame/framebg.png");
        }
        // Number of tiles beyond the first, rounded up: x1 0, x2 100 and a 32 px tile give 68/32
        // rounded up to 3, so columns 0..3 cover 0..128 and the clip trims the rest.
        int cols = (x2 - frameTile.getWidth() - x1) % frameTile.getWidth() == 0
                ? (x2 - frameTile.getWidth() - x1) / frameTile.getWidth()
                : (x2 - frameTile.getWidth() - x1) / frameTile.getWidth() + 1;
        int rows = (y2 - frameTile.getHeight() - y1) % frameTile.getHeight() == 0
                ? (y2 - frameTile.getHeight() - y1) / frameTile.getHeight()
                : (y2 - frameTile.getHeight() - y1) / frameTile.getHeight() + 1;
        // The clip stays set on return; drawFrame restores it afterwards.
        graphics.setClip(x1, y1, x2 - x1, y2 - y1);
        for (int col = 0; col <= cols; col++) {
            for (int row = 0; row <= rows; row++) {
                graphics.drawImage(frameTile, x1 + frameTile.getWidth() * col, y1 + row * frameTile.getHeight(), 20);
            }
        }
    }

    public final static void drawImageClipped(Graphics g, Image image2draw, int x,
                                              int y, int w, int h, int xOffset, int yOffset) {
        // Clipping to (x, y, w, h) and shifting the image back by the offsets shows only the image
        // area that starts at (xOffset, yOffset).
        g.setClip(x, y, w, h);
        g.drawImage(image2draw, x - xOffset, y - yOffset, 20);
        g.setClip(0, 0, Screen.width, Screen.height);
    }

    public static void drawShadowedString(Graphics g, String s, int x, int y, byte anchor, int textColor, int shadowColor) {
        // The shadow is drawn first, one pixel right and down, so the text colour lands on top.
        g.setColor(shadowColor);
        g.drawString(s, x + 1, y + 1, anchor);
        g.setColor(textColor);
        g.drawString(s, x, y, anchor);
    }

    public final static void fillRectWithBorder(Graphics g, int x, int y, int w, int h, int value, int maxValue, int borderColor, int fillColor) {
        g.setColor(borderColor);
        // The border sits one pixel outside the fill area, so a full bar does not cover it.
        g.drawRect(x - 1, y - 1, w + 1, h + 1);
        g.setColor(fillColor);
        // Fill width scales with value/maxValue: value 30, maxValue 100 and w 50 give 15 px; a
        // maxValue of 0 is treated as 1.
        g.fillRect(x, y, scaleProportional(value, maxValue, w), h);
    }

    public static void drawLeftRightText(Graphics g, int x, int y, int rightMargin, String s1, String s2, int textColor, int shadowColor) {
        drawShadowedString(g, s1, x, y, GameCanvas.ANCHOR_BOTTOM_LEFT, textColor, shadowColor);
        // The right text's anchor point mirrors x from the right screen edge and is pulled in by
        // rightMargin.
        drawShadowedString(g, s2, Screen.width - x - rightMargin, y, GameCanvas.ANCHOR_BOTTOM_RIGHT, textColor, shadowColor);
    }

    public static void drawPagedText(Graphics g, int x, int y, int lineLength, int pageHeight, byte anchor, int textColor, int shadowColor, String message) {
        // The wrap limit is widened by 20 px, matching preparePagedText, so a page table built by
        // either method fits the other.
        lineLength += 20;
        if (message == null || message.length() == 0) {
            return;
        }
        int x2 = x;
        int y2 = y;
        // The clip stays set to the text box on return; later drawing must reset it, for example
        // with resetClip.
        g.setClip(x - 1, y - 1, lineLength, pageHeight);
        int j;
        // Runs only while pageEnds is null. The first pass counts pages, and the second records
        // where each page starts and ends.
        if (pageEnds == null) {
            textChars = message.toCharArray();
            j = 0;
            pageCount = 1;
            for (; j <= textChars.length - 1; j++) {
                // '$' forces a line break; it takes no width and is not drawn.
                if (textChars[j] == '$') {
                    y2 += lineHeight;
                    x2 = x;
                } else if (y2 <= y + pageHeight - lineHeight) {
                    // Characters found in digitChars advance by digitWidth; the last-index check
                    // gives every other character wideCharWidth.
                    for (int k = 0; k < digitChars.length; k++) {
                        if (textChars[j] == digitChars[k]) {
                            x2 += digitWidth;
                            break;
                        }
                        if (k == digitChars.length - 1) {
                            x2 += wideCharWidth;
                            break;
                        }
                    }
                    // Wraps once the pen passes lineLength - x - wideCharWidth, unless the next
                    // character is '$', which breaks anyway. For example, x 10, lineLength 100
                    // (120 after widening) and wideCharWidth 12 wrap past 98.
                    if (x2 > lineLength - x - wideCharWidth
                            && j + 1 <= textChars.length - 1 && textChars[j + 1] != '$') {
                        x2 = x;
                        y2 += lineHeight;
                    }
                }
                // Overflow past the last line slot opens a new page. With y 0, pageHeight 60 and
                // lineHeight 14, lines sit at 0, 14, 28 and 42, and reaching 56 starts a page.
                if (y2 > y + pageHeight - lineHeight) {
                    x2 = x;
                    y2 = y;
                    pageCount++;
                }
            }
            pageStarts = new int[pageCount];
            pageEnds = new int[pageCount];
            int currentX = x;
            int currentY = y;
            int page = 1;
            for (int i = 0; i <= textChars.length - 1; i++) {
                if (textChars[i] == '$') {
                    currentY += lineHeight;
                    currentX = x;
                } else if (currentY <= y + pageHeight - lineHeight) {
                    for (j = 0; j < digitChars.length; j++) {
                        if (textChars[i] == digitChars[j]) {
                            currentX += digitWidth;
                            break;
                        }
                        if (j == digitChars.length - 1) {
                            currentX += wideCharWidth;
                            break;
                        }
                    }
                    if (currentX > lineLength - x - wideCharWidth && i + 1 <= textChars.length - 1
                            && textChars[i + 1] != '$') {
                        currentX = x;
                        currentY += lineHeight;
                    }
                }
                if (currentY > y + pageHeight - lineHeight) {
                    // The character that caused the overflow ends this page, and the next page
                    // starts after it.
                    pageEnds[page - 1] = i;
                    currentX = x;
                    currentY = y;
                    if (page <= pageStarts.length - 1) {
                        pageStarts[page] = i + 1;
                    }
                    page++;
                    // Keeps page no larger than the array length, so pageEnds[page - 1] stays in
                    // bounds.
                    if (page - 1 > pageEnds.length - 1) {
                        page = pageEnds.length;
                    }
                }
                // The final character closes whichever page is open.
                if (i == textChars.length - 1) {
                    pageEnds[page - 1] = i;
                }
            }
            x2 = x;
            y2 = y;
        }
        // The reveal advances revealStep characters per call and stops at the page end, so
        // repeated calls type the page out.
        charIndex += revealStep;
        if (charIndex > pageEnds[pageIndex]) {
            charIndex = pageEnds[pageIndex];
        }
        // Each call redraws the current page from its first character up to charIndex, using the
        // same wrap rules as pagination.
        for (j = pageStarts[pageIndex]; j <= charIndex; j++) {
            if (textChars[j] == '$') {
                y2 += lineHeight;
                x2 = x;
            } else if (y2 <= y + pageHeight - lineHeight) {
                // Anchor 20 is Graphics.TOP | Graphics.LEFT.
                drawShadowedString(g, String.valueOf(textChars[j]), x2, y2, (byte) 20, textColor, shadowColor);
                for (int k = 0; k < digitChars.length; k++) {
                    if (textChars[j] == digitChars[k]) {
                        x2 += digitWidth;
                        break;
                    }
                    if (k == digitChars.length - 1) {
                        x2 += wideCharWidth;
                        break;
                    }
                }
                if (x2 > lineLength - x - wideCharWidth && j + 1 <= textChars.length - 1
                        && textChars[j + 1] != '$') {
                    x2 = x;
                    y2 += lineHeight;
                }
            }
        }
    }

    public static void drawFrame(Graphics graphics, Image frameGraph, int left, int top, int right, int bottom, boolean repeatFrame) {
        // param frameGraph sets the frame's graphic
        if (frameGraph != null) {
            // A non-null frameGraph replaces the stored border for this call and later ones.
            frameBorder = frameGraph;
        } else if (frameBorder == null) {
            frameBorder = DrawUtil.loadImage("/other/Frame/frame1.png");
        }

        // The background is drawn first so the edges and corners paint over it.
        fillFrameBackground(graphics, left, top, right, bottom);

        int m;
        int w;
        if (true) {
            m = 1;
            // The top edge repeats the top-middle cell (column 1, row 0) by drawing the image one
            // cell left of each clip slot. With a 48 px image (16 px cells), left 0 and right 100,
            // the slots sit at 16 through 80.
            while (m <= (right - left) / (frameBorder.getWidth() / 3) - 1) {
                if (left + m * (frameBorder.getWidth() / 3) + (frameBorder.getWidth() / 3) <= right) {
                    w = frameBorder.getWidth() / 3;
                } else {
                    // A slot that would pass right is narrowed to end there.
                    w = right - (left + m * (frameBorder.getWidth() / 3));
                }
                graphics.setClip(left + m * (frameBorder.getWidth() / 3), top, w, frameBorder.getHeight() / 3);
                graphics.drawImage(frameBorder, left + m * (frameBorder.getWidth() / 3) - frameBorder.getWidth() / 3, top, 20);
                m++;
            }
            m = 1;
            // The bottom edge uses row 2 of column 1 and runs one slot further; in the same
            // example the last slot, at 96, is narrowed to 4 px.
            while (m <= (right - left) / (frameBorder.getWidth() / 3)) {
                if (left + m * (frameBorder.getWidth() / 3) + (frameBorder.getWidth() / 3) <= right) {
                    w = frameBorder.getWidth() / 3;
                } else {
                    w = right - (left + m * (frameBorder.getWidth() / 3));
                }
                graphics.setClip(left + m * (frameBorder.getWidth() / 3), bottom - frameBorder.getHeight() / 3, w, frameBorder.getHeight() / 3);
                graphics.drawImage(frameBorder, left + m * (frameBorder.getWidth() / 3) - frameBorder.getWidth() / 3, bottom - frameBorder.getHeight() / 3 - 2 * frameBorder.getHeight() / 3, 20);
                m++;
            }
            m = 1;
            // The left edge repeats the middle-left cell (column 0, row 1), starting one cell
            // below top.
            while (m <= (bottom - top) / (frameBorder.getHeight() / 3)) {
                if (top + m * (frameBorder.getHeight() / 3) + (frameBorder.getHeight() / 3) <= bottom) {
                    w = frameBorder.getHeight() / 3;
                } else {
                    w = bottom - (top + m * (frameBorder.getHeight() / 3));
                }
                graphics.setClip(left, top + m * (frameBorder.getHeight() / 3), frameBorder.getWidth() / 3, w);
                graphics.drawImage(frameBorder, left, top + m * (frameBorder.getHeight() / 3) - frameBorder.getHeight() / 3, 20);
                m++;
            }
            m = 1;
            // The right edge repeats column 2, row 1, aligned against right.
            while (m <= (bottom - top) / (frameBorder.getHeight() / 3)) {
                if (top + m * (frameBorder.getHeight() / 3) + (frameBorder.getHeight() / 3) <= bottom) {
                    w = frameBorder.getHeight() / 3;
                } else {
                    w = bottom - (top + m * (frameBorder.getHeight() / 3));
                }
                graphics.setClip(right - frameBorder.getWidth() / 3, top + m * (frameBorder.getHeight() / 3), frameBorder.getWidth() / 3, w);
                graphics.drawImage(frameBorder, right - frameBorder.getWidth() / 3 - 2 * frameBorder.getWidth() / 3, top + m * (frameBorder.getHeight() / 3) - frameBorder.getHeight() / 3, 20);
                m++;
            }
            // Corners come last, each clipped to a half-width by half-height quadrant of the
            // image, so they cover the ends of the edge runs.
            graphics.setClip(left, top, frameBorder.getWidth() / 2, frameBorder.getHeight() / 2);
            graphics.drawImage(frameBorder, left, top, 20);
            graphics.setClip(right - frameBorder.getWidth() / 2, top, frameBorder.getWidth() / 2, frameBorder.getHeight() / 2);
            graphics.drawImage(frameBorder, right - frameBorder.getWidth(), top, 20);
            graphics.setClip(left, bottom - frameBorder.getHeight() / 2, frameBorder.getWidth() / 2, frameBorder.getHeight() / 2);
            graphics.drawImage(frameBorder, left, bottom - frameBorder.getHeight(), 20);
            graphics.setClip(right - frameBorder.getWidth() / 2, bottom - frameBorder.getHeight() / 2, frameBorder.getWidth() / 2, frameBorder.getHeight() / 2);
            graphics.drawImage(frameBorder, right - frameBorder.getWidth(), bottom - frameBorder.getHeight(), 20);
        }
        // Restoring the clip to the full screen also undoes the clip left by fillFrameBackground.
        graphics.setClip(0, 0, Screen.width, Screen.height);
    }

    /**
     * Draws str from a strip of glyphW-wide cells ordered like digitChars. glyphRow picks the row,
     * so "12/3" uses columns 0, 1, 10, 2.
     */
    public static void drawImageString(Graphics graphics, Image glyphs, int x, int y, int glyphW, int glyphH, int glyphRow, String str) {
        // A character missing from digitChars draws nothing but still takes a slot, leaving a gap
        // glyphW wide.
        for (int i = 0; i < str.length(); i++) {
            for (int j = 0; j < digitChars.length; j++) {
                if (str.charAt(i) == digitChars[j]) {
                    graphics.setClip(x + i * glyphW, y, glyphW, glyphH);
                    // Shifting the strip left by j cells and up by glyphRow rows puts the wanted
                    // glyph under the one-cell clip.
                    graphics.drawImage(glyphs, x + i * glyphW - j * glyphW, y - glyphRow * glyphH, 20);
                    break;
                }
            }
        }
        graphics.setClip(0, 0, Screen.width, Screen.height);
    }

    /**
     * Logs the path and returns null when the resource cannot be read, so callers receive null
     * rather than an exception.
     */
    public static Image loadImage(String imagePath) {
        try {
            return Image.createImage(imagePath);
        } catch (IOException e) {
            System.out.println(imagePath + " is not found");
            return null;
        }
    }

    /**
     * Builds names as prefix + number + suffix: a count of 2, start 3, "/a" and ".png" load
     * "/a3.png" and "/a4.png". Unreadable entries stay null.
     */
    public static Image[] loadImageSequence(int loadingCount, int startDigit, String imagePrefix, String imageSuffix) {
        Image[] images = new Image[loadingCount];
        for (int k = 0; k < images.length; k++) {
            images[k] = DrawUtil.loadImage(imagePrefix + (startDigit + k) + imageSuffix);
        }
        return images;
    }

    /**
     * Multiplies before dividing so small ratios keep precision. The result truncates toward zero,
     * value * scaleValue must fit in an int, and a zero total counts as 1.
     */
    public final static int scaleProportional(int value, int totalValue, int scaleValue) {
        if (totalValue == 0) {
            totalValue = 1;
        }
        return (value * scaleValue / totalValue);
    }

    /**
     * Returns minValue plus a random number in [0, maxValue].
     */
    public final static int randomInRange(int minValue, int maxValue) {
        // nextInt % (maxValue + 1) lies in -maxValue..maxValue, and abs folds it into 0..maxValue,
        // so randomInRange(5, 3) gives 5 to 8. A maxValue of 0 or less yields minValue.
        return (minValue + (maxValue > 0 ? Math.abs(randomSource.nextInt() % (maxValue + 1)) : 0));
    }

    /**
     * Runs the same pagination as drawPagedText without drawing, so pageCount is known before the
     * first draw. Afterwards drawPagedText finds pageEnds set and only draws, so both calls need
     * the same box size and message.
     */
    public static void preparePagedText(int x, int y, int lineLength, int pageHeight, byte anchor, int textColor, int shadowColor, String message) {
        // 代码用于在第一次调用时将文本消息分页，确定每一页的起始和结束位置
        // Widens the wrap limit by 20 px as drawPagedText does, so both break lines alike.
        lineLength += 20;
        if (message == null || message.length() == 0) {
            return;
        }
        int currentX = x;
        int currentY = y;
        if (pageEnds == null) {
            textChars = message.toCharArray();
            pageCount = 1;
            for (int s = 0; s <= textChars.length - 1; s++) {
                if (textChars[s] == '$') {
                    currentY += lineHeight;
                    currentX = x;
                } else if (currentY <= y + pageHeight - lineHeight) {
                    for (int k = 0; k < digitChars.length; k++) {
                        if (textChars[s] == digitChars[k]) {
                            currentX += digitWidth;
                            break;
                        }
                        if (k == digitChars.length - 1) {
                            currentX += wideCharWidth;
                            break;
                        }
                    }
                    if (currentX > lineLength - x - wideCharWidth
                            && s + 1 <= textChars.length - 1 && textChars[s + 1] != '$') {
                        currentX = x;
                        currentY += lineHeight;
                    }
                }
                if (currentY > y + pageHeight - lineHeight) {
                    currentX = x;
                    currentY = y;
                    pageCount++;
                }
            }
            pageStarts = new int[pageCount];
            pageEnds = new int[pageCount];
            int currentX2 = x;
            int currentY2 = y;
            int page = 1;
            for (int i = 0; i <= textChars.length - 1; i++) {
                if (textChars[i] == '$') {
                    currentY2 += lineHeight;
                    currentX2 = x;
                } else if (currentY2 <= y + pageHeight - lineHeight) {
                    for (int j = 0; j < digitChars.length; j++) {
                        if (textChars[i] == digitChars[j]) {
                            currentX2 += digitWidth;
                            break;
                        }
                        if (j == digitChars.length - 1) {
                            currentX2 += wideCharWidth;
                            break;
                        }
                    }
                    if (currentX2 > lineLength - x - wideCharWidth && i + 1 <= textChars.length - 1
                            && textChars[i + 1] != '$') {
                        currentX2 = x;
                        currentY2 += lineHeight;
                    }
                }
                if (currentY2 > y + pageHeight - lineHeight) {
                    pageEnds[page - 1] = i;
                    currentX2 = x;
                    currentY2 = y;
                    if (page <= pageStarts.length - 1) {
                        pageStarts[page] = i + 1;
                    }
                    page++;
                    if (page - 1 > pageEnds.length - 1) {
                        page = pageEnds.length;
                    }
                }
                if (i == textChars.length - 1) {
                    pageEnds[page - 1] = i;
                }
            }
            currentX = x;
            currentY = y;
        }
    }

    public static void resetClip(Graphics g) {
        g.setClip(0, 0, Screen.width, Screen.height);
    }

    public static void resetTextState() {
        // Clearing pageEnds makes the next drawPagedText or preparePagedText call paginate its
        // message again, and that call overwrites pageCount and textChars.
        pageIndex = 0;
        pageStarts = null;
        pageEnds = null;
        charIndex = 0;
    }
}
