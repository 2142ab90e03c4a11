/*
 * Renders a layered tile map that scrolls by pixels, repainting every visible tile on each scroll
 * call instead of reusing the previous frame. The constructor centres the start on a given tile,
 * turns cells into zero-based tile indices, builds tables of tile positions in the tileset, and
 * paints the first view into the front buffer with renderBuffer. scroll clamps scrollX or scrollY
 * to the map, splits it into a tile index and a pixel remainder, and calls redraw. redraw rebuilds
 * the back buffer and copies it into the front buffer that paint shows.
 */
package app.gfx;

import ui.Screen;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class TileMap {
    public boolean         atTop;
    private Image          buffer         = null;
    private Image          backBuffer     = null;
    private Graphics       bufferGraphics = null;
    private Graphics       backGraphics   = null;
    private int            drawRowStart;
    private int            drawRowEnd;
    /**
     * One table of tileset source positions per layer; every layer's table holds the same values.
     */
    private TileOffset[][] offsets;
    private int[][][]      layers         = null;
    /**
     * These are static, so constructing a TileMap sets the size seen by every instance, including
     * through getPixelWidth and getPixelHeight.
     */
    public static short    mapCols        = 0;
    public static short    mapRows        = 0;
    private int            lastTileCol;
    private int            lastTileRow;
    private int            drawColStart;
    private int            drawColEnd;
    Image                  tiles;
    /**
     * Pixel remainders of scrollX and scrollY within a tile; tileCol and tileRow hold the matching
     * tile indexes.
     */
    private int            offsetX;
    private int            offsetY;
    private int            tileCol;
    public int             scrollX;
    private int            tileRow;
    public int             scrollY;
    private int            lastOffsetX;
    private int            lastOffsetY;

    private int       tileWidth   = 16;
    private int       tileHeight  = 16;
    private short     viewCols    = 0;
    private short     viewRows    = 0;
    private int       startCol    = 0;
    private int       startRow    = 0;
    private int       clipOffsetX;
    private int       clipOffsetY;

    public final byte UP    = 0;
    public final byte DOWN  = 1;
    public final byte LEFT  = 2;
    public final byte RIGHT = 3;

    /**
     * Moves the view by amount pixels and clamps it between 0 and the map size minus the screen
     * size. The result is split into a tile index and a remainder before redrawing. Example:
     * scrollY 20 moved up by 8 gives 12, so tileRow is 0 and offsetY is 12.
     */
    public void scroll(int direction, int amount) {
        switch (direction) {
        case 0:
            if (scrollY > 0) {
                scrollY -= amount;
                if (scrollY < 0)
                    scrollY = 0;
                tileRow = scrollY / tileHeight;
                offsetY = scrollY % tileHeight;
                clipOffsetY = offsetY;
            }
            break;
        case 1:
            // A map no taller than the screen gives a limit of 0 or less, so moving down never
            // happens.
            if (scrollY < mapRows * tileHeight - Screen.height) {
                scrollY += amount;
                if (scrollY > mapRows * tileHeight - Screen.height)
                    scrollY = mapRows * tileHeight - Screen.height;
                tileRow = scrollY / tileHeight;
                offsetY = scrollY % tileHeight;
                clipOffsetY = offsetY;

                atTop = false;
            }
            break;
        case 2:
            if (scrollX > 0) {
                scrollX -= amount;
                if (scrollX < 0)
                    scrollX = 0;
                tileCol = scrollX / tileWidth;
                offsetX = scrollX % tileWidth;
                clipOffsetX = offsetX;
            }
            break;
        case 3:
            if (scrollX < mapCols * tileWidth - Screen.width) {
                scrollX += amount;
                if (scrollX > mapCols * tileWidth - Screen.width)
                    scrollX = mapCols * tileWidth - Screen.width;
                tileCol = scrollX / tileWidth;
                offsetX = scrollX % tileWidth;
                clipOffsetX = offsetX;
            }
            break;
        }
        redraw();
    }

    public TileMap(Image image, int[][][] li, int posX, int posY) {

        if (image == null) {
            tiles = DrawUtil.loadImage("/map0.png");

        } else {
            tiles = image;
        }

        mapCols = (short) li[0][0].length;
        mapRows = (short) li[0].length;
        // Counts only whole tiles that fit on screen; redraw walks one extra row and column to
        // cover a partial tile.
        viewCols = (short) (Screen.width / tileWidth);
        viewRows = (short) (Screen.height / tileHeight);

        // centre the view on the given tile, kept inside the map
        startCol = posX - viewCols / 2;
        if (startCol + viewCols > mapCols)
            startCol = mapCols - viewCols;
        if (startCol < 0)
            startCol = 0;

        startRow = posY - viewRows / 2;
        // The bottom clamp keeps one spare row. With mapRows 30 and viewRows 12, startRow can go
        // up to 17.
        if (startRow > mapRows - viewRows - 1)
            startRow = mapRows - viewRows - 1;
        if (startRow < 0)
            startRow = 0;

        layers = li;

        // map data is 1-based; afterwards -1 marks an empty cell
        for (int layer = 0; layer < layers.length; layer++) {
            for (int row = 0; row < mapRows; row++) {
                for (int col = 0; col < mapCols; col++) {
                    layers[layer][row][col] = layers[layer][row][col] - 1;
                }
            }
        }

        int tilesPerRow = tiles.getWidth() / tileWidth;
        int tilesPerCol = tiles.getHeight() / tileHeight;
        offsets = new TileOffset[layers.length][tilesPerCol * tilesPerRow];

        for (int layer = 0; layer < offsets.length; layer++) {
            for (int index = 0; index < offsets[layer].length; index++) {
                offsets[layer][index] = new TileOffset();
            }
        }

        // Tiles are numbered left to right, then top to bottom. With 8 per row, index 10 sits at
        // srcX 32, srcY 16.
        for (int layer = 0; layer < offsets.length; layer++) {
            int index = 0;
            for (int row = 0; row < tilesPerCol; row++) {
                for (int col = 0; col < tilesPerRow; col++) {
                    offsets[layer][index].srcX = (short) (col * tileWidth);
                    offsets[layer][index].srcY = (short) (row * tileHeight);
                    index++;
                }
            }
        }

        // The starting scroll is tile-aligned, so both pixel remainders start at 0.
        scrollX = startCol * tileWidth;
        tileCol = scrollX / tileWidth;

        lastTileCol = tileCol;
        scrollY = startRow * tileHeight;
        tileRow = startRow;

        lastTileRow = startRow;

        // buffer is null from its initializer, so this block always runs. renderBuffer needs
        // bufferGraphics to exist.
        if (buffer == null) {
            buffer = Image.createImage(Screen.width, Screen.height);
            bufferGraphics = buffer.getGraphics();
            backBuffer = Image.createImage(Screen.width, Screen.height);
            backGraphics = backBuffer.getGraphics();
            renderBuffer();
        }

    }

    /**
     * Paints the starting view into the front buffer, aligned to startCol and startRow with no
     * pixel remainder. It records the drawn range that drawCellAt later uses as its origin.
     */
    private void renderBuffer() {

        bufferGraphics.setColor(0);
        bufferGraphics.setClip(0, 0, Screen.width + tileWidth, Screen.height + tileHeight);
        bufferGraphics.fillRect(0, 0, Screen.width + tileWidth, Screen.height + tileHeight);

        // The loops run inclusive, so one extra row and column are drawn. The minimum against the
        // remaining map keeps indexes inside it.
        int rows = Math.min(mapRows - startRow - 1, viewRows + (Screen.height % tileHeight == 0 ? 0 : 1));
        int cols = Math.min(mapCols - startCol - 1, viewCols);

        drawColStart = startCol;
        drawColEnd = startCol + cols;

        drawRowStart = startRow;
        drawRowEnd = startRow + rows;

        for (int layer = 0; layer < layers.length; layer++) {
            for (int row = 0; row <= rows; row++) {
                for (int col = 0; col <= cols; col++) {
                    if ((row + startRow) <= mapRows - 1 && (col + startCol) <= mapCols - 1) {
                        if (layers[layer][row + startRow][col + startCol] != -1) {
                            int tile = layers[layer][row + startRow][col + startCol];
                            short srcX = offsets[layer][tile].srcX;
                            short srcY = offsets[layer][tile].srcY;
                            // Only this tile's cell is clipped open, so the whole tileset, shifted
                            // by the tile's source offset, shows just that tile.
                            bufferGraphics.setClip(col * tileWidth, row * tileHeight, tileWidth, tileHeight);
                            bufferGraphics.drawImage(tiles, col * tileWidth - srcX, row * tileHeight - srcY, 20);
                        }
                    }
                }
            }
        }
    }

    /**
     * Example: 40 columns of 16 pixels make 640.
     */
    public int getPixelWidth() {
        return mapCols * tileWidth;
    }

    public int getPixelHeight() {
        return mapRows * tileHeight;
    }

    /**
     * Builds the back buffer over black from the tiles in view, one more row and column covering
     * the offset, then copies it into the front buffer over black. The copy repeats, and the row
     * state is recorded, only when the row or vertical offset changed.
     */
    public void redraw() {

        backGraphics.setColor(0);
        backGraphics.setClip(0, 0, Screen.width, Screen.height);
        backGraphics.fillRect(0, 0, Screen.width, Screen.height);
        for (int layer = 0; layer < layers.length; layer++) {
            // Walks viewRows + 1 rows and viewCols + 1 columns, stopping earlier at the map's last
            // row or column.
            for (int row = 0; row <= viewRows && row + tileRow < mapRows; row++) {
                for (int col = 0; col <= viewCols && col + tileCol < mapCols; col++) {
                    int tile = layers[layer][row + tileRow][col + tileCol];

                    if (tile != -1) {
                        short srcX = offsets[layer][tile].srcX;
                        short srcY = offsets[layer][tile].srcY;
                        // Each tile is pulled left and up by the pixel remainders. A scrollX of 20
                        // gives offsetX 4, which puts the first column at x = -4.
                        backGraphics.setClip(col * tileWidth - offsetX, row * tileHeight - clipOffsetY, tileWidth, tileHeight);
                        backGraphics.drawImage(tiles, col * tileWidth - offsetX - srcX, row * tileHeight - clipOffsetY - srcY, 20);
                    }
                }
            }
        }

        lastTileCol = tileCol;
        lastOffsetX = offsetX;

        bufferGraphics.setColor(0);
        bufferGraphics.setClip(0, 0, Screen.width + tileWidth, Screen.height + tileHeight);
        bufferGraphics.fillRect(0, 0, Screen.width + tileWidth, Screen.height + tileHeight);

        bufferGraphics.drawImage(backBuffer, 0, 0, 20);

        if (lastTileRow != tileRow || offsetY != lastOffsetY) {
            lastTileRow = tileRow;
            lastOffsetY = offsetY;
            bufferGraphics.setColor(0);
            bufferGraphics.fillRect(0, 0, Screen.width + tileWidth, Screen.height + tileHeight);
            bufferGraphics.setClip(0, 0, Screen.width + tileWidth, Screen.height + tileHeight);
            bufferGraphics.drawImage(backBuffer, 0, 0, 20);
        }
    }

    // draws the cell of the top layer at the given tile position
    public void drawCellAt(Graphics fb, int col, int row) {
        // Skips cells that are off the map or empty. The cell is placed relative to drawColStart
        // and drawRowStart, as set by renderBuffer, and shifted by the current clip offsets. fb's
        // clip is left on that cell.
        if (col >= 0 && row >= 0) {

            if (row <= mapRows - 1 && col <= mapCols - 1) {
                if (layers[layers.length - 1][row][col] != -1) {
                    int tile = layers[layers.length - 1][row][col];

                    short srcX = offsets[layers.length - 1][tile].srcX;
                    short srcY = offsets[layers.length - 1][tile].srcY;

                    fb.setClip((col - drawColStart) * tileWidth - clipOffsetX, (row - drawRowStart) * tileHeight - clipOffsetY, tileWidth,
                            tileHeight);
                    fb.drawImage(tiles, (col - drawColStart) * tileWidth - srcX - clipOffsetX, (row - drawRowStart) * tileHeight
                            - srcY - clipOffsetY, 20);
                }
            }
        }
    }

    /**
     * Clears the screen to black and draws the front buffer at the origin, clipped to the screen.
     */
    public void paint(Graphics gc) {
        gc.setColor(0);
        gc.fillRect(0, 0, Screen.width, Screen.height);

        gc.setClip(0, 0, Screen.width, Screen.height);
        gc.drawImage(buffer, 0, 0, 20);
    }

    /**
     * Pixel position of one tile within the tileset image.
     */
    private class TileOffset {
        public short srcX = 0;
        public short srcY = 0;

    }

    /**
     * Drops the tileset, both buffers and their Graphics; no method of this class creates them
     * again.
     */
    public void release() {
        backGraphics = null;
        bufferGraphics = null;
        backBuffer = null;
        buffer = null;
        tiles = null;
    }
}
