package battle2;

import static org.junit.Assert.*;

import org.junit.Test;

import app.gfx.DrawUtil;

/** DrawUtil's paging of long texts; it needs the emulator's fonts. */
public class PagingTest {

    @Test
    public void pagesSplitAtLineBreaksAndPageHeight() {
        GameHarness.launch();
        int line = DrawUtil.lineHeight;
        // "$" breaks the line: three lines on pages two lines high give two pages
        DrawUtil.resetTextState();
        DrawUtil.preparePagedText(0, 0, 200, 2 * line, (byte) 0, 0, 0, "ab$cd$ef");
        assertEquals(2, DrawUtil.pageCount);
        assertArrayEquals(new int[] {5, 7}, DrawUtil.pageEnds);
        // once paged, a text keeps its pages until the state is reset
        DrawUtil.preparePagedText(0, 0, 200, 10 * line, (byte) 0, 0, 0, "other");
        assertArrayEquals(new int[] {5, 7}, DrawUtil.pageEnds);
        // a line longer than the width wraps on to the next line and page
        DrawUtil.resetTextState();
        String wide = "我我我我我我我我我我";
        DrawUtil.preparePagedText(0, 0, 4 * DrawUtil.wideCharWidth, line, (byte) 0, 0, 0, wide);
        assertTrue(DrawUtil.pageCount > 1);
        assertEquals(wide.length() - 1, DrawUtil.pageEnds[DrawUtil.pageCount - 1]);
    }
}
