package battle2;

import static org.junit.Assert.*;

import java.util.function.Consumer;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Test;

import app.gfx.ScrollMap;
import app.gfx.TileMap;

/**
 * The map buffers of app.gfx, scrolled: each pixel shows the tile that lies there. It needs the
 * emulator's images.
 */
public class MapScrollTest {

    private static final int[] COLORS = {0xff0000, 0x00ff00, 0x0000ff, 0xffff00};

    /** The tile at a map cell: neighbours differ across and down. */
    private static int tile(int row, int col) {
        return (row * 3 + col) % 4;
    }

    /** A one-layer map of 1-based tile ids. */
    private static int[][][] layers(int rows, int cols) {
        int[][][] layers = new int[1][rows][cols];
        for (int r = 0; r < rows; r++) {
            for (int c = 0; c < cols; c++) {
                layers[0][r][c] = tile(r, c) + 1;
            }
        }
        return layers;
    }

    /** The tile sheet: one 16 px column, tile i in colour i. */
    private static Image sheet() {
        int[] rgb = new int[16 * 16 * COLORS.length];
        for (int i = 0; i < rgb.length; i++) {
            rgb[i] = COLORS[i / 256];
        }
        return Image.createRGBImage(rgb, 16, 16 * COLORS.length, false);
    }

    /** The screen that paint leaves shows the map scrolled by x and y, and black past its edges. */
    private static void assertShows(String step, Consumer<Graphics> paint, int rows, int cols, int scrollX, int scrollY) {
        Image screen = Image.createImage(240, 320);
        paint.accept(screen.getGraphics());
        int[] rgb = new int[240 * 320];
        screen.getRGB(rgb, 0, 240, 0, 0, 240, 320);
        for (int y = 0; y < 320; y++) {
            for (int x = 0; x < 240; x++) {
                int row = (y + scrollY) / 16, col = (x + scrollX) / 16;
                int expected = row < rows && col < cols ? COLORS[tile(row, col)] : 0;
                if ((rgb[y * 240 + x] & 0xffffff) != expected) {
                    fail(step + ": pixel " + x + "," + y + " shows " + Integer.toHexString(rgb[y * 240 + x] & 0xffffff)
                            + ", not the tile at row " + row + ", column " + col);
                }
            }
        }
    }

    @Test
    public void tileMapRedrawsTheTilesInViewAndMeasuresItsMap() {
        GameHarness.launch();
        // narrower than the screen and taller than it
        TileMap map = new TileMap(sheet(), layers(30, 10), 0, 0);
        assertEquals(160, map.getPixelWidth());
        assertEquals(480, map.getPixelHeight());
        map.scroll(map.DOWN, 20);
        assertShows("down 20", map::paint, 30, 10, 0, 20);
    }

    @Test
    public void scrollMapShiftsItsFrameByTheScrollItTakesAtTheMapEdges() {
        GameHarness.launch();
        // one tile wider than the screen and one taller: 16 px to scroll each way
        ScrollMap map = new ScrollMap(sheet(), layers(21, 16), 0, 0);
        assertShows("start", map::paint, 21, 16, 0, 0);
        // {direction, step, scroll after}: the cursor at the edge, the map scrolls; the last step
        // each way passes the map's edge and is cut short
        int[][] steps = {{1, 6, 6}, {1, 6, 12}, {1, 6, 16}, {0, 10, 6}, {0, 10, 0},
                {3, 6, 6}, {3, 6, 12}, {3, 6, 16}, {2, 10, 6}, {2, 10, 0}};
        for (int[] step : steps) {
            map.cursorX = step[0] == 3 ? 240 : 0;
            map.cursorY = step[0] == 1 ? 320 : 0;
            map.scroll((byte) step[0], step[1]);
            assertEquals(step[2], step[0] >= 2 ? map.scrollX : map.scrollY);
            assertShows("direction " + step[0] + " to " + step[2], map::paint, 21, 16, map.scrollX, map.scrollY);
        }
    }
}
