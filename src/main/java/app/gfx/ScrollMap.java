/*
 * Draws a layered tile map into an off-screen buffer one tile wider and taller than the screen,
 * and scrolls it pixel by pixel behind a cursor. The four-argument constructor turns cells into
 * zero-based tile indices, works out where each tile sits in the tileset image, creates a front
 * and a back buffer, and calls centerOn to paint the starting view. scroll either moves the cursor
 * or, once the cursor is pinned at its limit, moves scrollX or scrollY and records that move in
 * shiftX or shiftY. composeFrame then shifts the old frame by that amount and paints only the
 * strip that came into view.
 */
package app.gfx;

import battle2.GameState;
import ui.Screen;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class ScrollMap {
    private boolean scrolling;
    private Image   buffer;
    private Image   backBuffer;

    private Graphics    bufferGraphics;
    private Graphics    backGraphics;

    private TileOffset[] offsets = null;
    /**
     * Indexed [layer][row][col]. After construction each cell holds a tile index, or -1 for an
     * empty cell, and later layers are drawn over earlier ones.
     */
    private int[][][] layers;
    private short mapCols;
    private short mapRows;
    private int         startCol;
    private int         startRow;
    Image               tiles;
    private int         drawColStart;
    private int         drawColEnd;
    private int         drawRowStart;
    private int         drawRowEnd;
    public byte tileWidth = 16;
    public byte tileHeight;

    private short baseX;
    private short baseY;

    /**
     * Pixel position of the view's top-left corner within the map. scroll keeps it between 0 and
     * the map size minus the screen size.
     */
    public  int       scrollX;
    public  int       scrollY;
    /**
     * Vertical correction set when centerOn clamps the view to the map bottom, so that the last
     * map row ends at the screen bottom. For a 200-pixel screen, viewRows is 13, giving 13*16 -
     * 200 = 8.
     */
    public short  offsetY;

    /**
     * Number of tiles needed to cover the screen, rounded up. A 180-pixel-wide screen gives 180/16
     * = 11, plus 1 for the remainder, so 12.
     */
    private short viewCols;
    private short viewRows;
    /**
     * Pixel move of the view during the current scroll call, with the sign of the direction the
     * old image must move. composeFrame uses it and scroll then clears it.
     */
    private short shiftX;
    private short shiftY;


    public final byte UP    = 0;
    public final byte DOWN  = 1;
    public final byte LEFT  = 2;
    public final byte RIGHT = 3;
    /**
     * Cursor bands one tile either side of the screen centre. With viewCols 11, viewCols/2 is 5,
     * so leftEdge is 64 and rightEdge is 96.
     */
    int               leftEdge;
    int               rightEdge;
    int               topEdge;
    int               bottomEdge;
    /**
     * Current cursor bounds in screen pixels. While the map sits at an edge, scroll opens the
     * matching bound to 0 or to the screen size so the cursor can travel the rest of the way;
     * pinning against one bound restores the opposite one from its edge.
     */
    int               leftLimit;
    int               rightLimit;
    int               topLimit;
    int               bottomLimit;

    public int        cursorX;
    public int        cursorY;
    public short      tag;

    /**
     * Places the view so the given tile is centred where the map allows, sets the cursor and
     * scroll values to match, then paints every layer of the visible tiles into the front buffer.
     * bufferGraphics must already exist.
     */
    private void centerOn(int posX, int posY) {

        // Example: with mapCols 40, viewCols 11 and posX 38, this gives 33. Since 33 + 11 exceeds
        // 40, it is pulled back to 29. The following clamp handles maps narrower than the view.
        startCol = posX - viewCols / 2;
        if (startCol + viewCols > mapCols)
            startCol = mapCols - viewCols;
        if (startCol < 0)
            startCol = 0;

        startRow = posY - viewRows / 2;
        if (startRow > mapRows - viewRows)
            startRow = mapRows - viewRows;
        if (startRow < 0)
            startRow = 0;

        // Near the right end the cursor sits right of centre; in the middle it sits at the centre
        // column, 5*16 = 80; near the left end scrollX is left as it is and the cursor sits at the
        // tile's own column. With the numbers above, 38 > 34, so cursorX = (11 - 2)*16 = 144 and
        // scrollX = 32*16 = 512.
        if (posX > (mapCols - 1 - viewCols / 2)) {
            cursorX = (viewCols - (mapCols - posX)) * tileWidth;
            scrollX = (posX - 1 - viewCols / 2) * tileWidth;
        } else if (posX > viewCols / 2) {
            cursorX = viewCols / 2 * tileWidth;
            scrollX = (posX - viewCols / 2) * tileWidth;
        } else {
            cursorX = posX * tileWidth;
        }

        // Caps scrollX at the last full screen. A 40-column map on a 176-pixel screen gives 640 -
        // 176 = 464, so the 512 from the example becomes 464.
        if (scrollX > (mapCols * tileWidth) - Screen.width) {
            scrollX = (mapCols * tileWidth) - Screen.width;
        }


        if (posY > (mapRows - 1 - viewRows / 2)) {
            cursorY = (viewRows - (mapRows - posY)) * tileHeight;
            scrollY = (posY - viewRows / 2) * tileHeight;
        } else if (posY > viewRows / 2) {
            cursorY = viewRows / 2 * tileHeight;
            scrollY = (posY - viewRows / 2) * tileHeight;

        } else {
            cursorY = posY * tileHeight;
        }

        // At or past the bottom limit, offsetY records how far the rounded-up view rows overhang
        // the screen. The tile loop below lifts every row by that amount.
        if (scrollY >= (mapRows * tileHeight) - Screen.height) {
            offsetY = (short) (viewRows * tileHeight - Screen.height);

            scrollY = (mapRows * tileHeight) - Screen.height;
        }



        bufferGraphics.setColor(0);
        bufferGraphics.setClip(0, 0, Screen.width + tileWidth, Screen.height + tileHeight);
        bufferGraphics.fillRect(0, 0, Screen.width + tileWidth, Screen.height);

        // The loops below run from 0 to rows and 0 to cols inclusive, so one extra row and column
        // are drawn for partial tiles. The minimum against the remaining map keeps indexes in
        // range, and the check inside the loop guards the rest.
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
                            short srcX = offsets[tile].srcX;
                            short srcY = offsets[tile].srcY;
                            // Only this tile's cell is clipped open, and the whole tileset is
                            // drawn shifted by the tile's source offset, so only that tile shows.
                            // Anchor 20 is Graphics.TOP | Graphics.LEFT.
                            bufferGraphics.setClip((col * tileWidth), ((row * tileHeight) - offsetY), tileWidth, tileHeight);
                            bufferGraphics.drawImage(tiles, (col * tileWidth) - srcX, (row * tileHeight) - offsetY - srcY, 20);
                        }
                    }
                }
            }
        }
    }

    /**
     * ei is indexed [layer][row][col] and is decremented in place. posX and posY are the
     * tile column and row passed to centerOn.
     */
    public ScrollMap(Image image, int[][][] ei, int posX, int posY) {
        tileHeight = 16;
        viewCols = (short) (Screen.width / tileWidth + ((Screen.width % tileWidth == 0) ? 0 : 1));
        viewRows = (short) (Screen.height / tileHeight + ((Screen.height % tileHeight == 0) ? 0 : 1));
        buffer = null;
        backBuffer = null;
        startCol = 0;
        startRow = 0;
        bufferGraphics = null;
        backGraphics = null;
        baseX = 0;
        baseY = 0;
        scrollX = 0;
        scrollY = 0;
        leftEdge = (viewCols / 2 - 1) * 16;
        rightEdge = (viewCols / 2 + 1) * 16;
        topEdge = (viewRows / 2 - 1) * 16;
        bottomEdge = (viewRows / 2 + 1) * 16;
        leftLimit = leftEdge;
        rightLimit = rightEdge;
        topLimit = topEdge;
        bottomLimit = bottomEdge;
        cursorX = GameState.cursorX;
        cursorY = GameState.cursorY;
        scrolling = false;
        if (image == null)
             {
            tiles = DrawUtil.loadImage("/map0.png");
        } else {
            tiles = image;
        }

        // The map size is read from layer 0, so every layer must share its row and column counts,
        // and the map needs at least one row.
        mapCols = (short) ei[0][0].length;
        mapRows = (short) ei[0].length;

        layers = ei;
        // map data is 1-based; afterwards -1 marks an empty cell
        for (int layer = 0; layer < layers.length; layer++) {
            for (int row = 0; row < mapRows; row++) {
                for (int col = 0; col < mapCols; col++) {
                    layers[layer][row][col] = layers[layer][row][col] - 1;
                }
            }
        }

        // Size of the tileset grid in tiles. Integer division drops any partial tile at the right
        // or bottom edge.
        int flag = tiles.getWidth() / tileWidth;
        int letter = tiles.getHeight() / tileHeight;

        offsets = new TileOffset[letter * flag];

        // Tiles are numbered left to right, then top to bottom. With 8 per row, index 10 gets srcX
        // 2*16 = 32 and srcY 1*16 = 16.
        for (int index = 0; index < offsets.length; index++) {
            offsets[index] = new TileOffset();
            offsets[index].srcX = (short) ((index % flag) * tileWidth);
            offsets[index].srcY = (short) ((index / flag) * tileHeight);
        }

        // buffer was set to null above, so this block always runs. Both buffers are one tile wider
        // and taller than the screen.
        if (buffer == null) {
            buffer = Image.createImage((Screen.width + tileWidth),
                    (Screen.height + tileHeight));
            bufferGraphics = buffer.getGraphics();

            backBuffer = Image.createImage((Screen.width + tileWidth),
                    (Screen.height + tileHeight));
            backGraphics = backBuffer.getGraphics();

            centerOn(posX, posY);
        }

    }

    public ScrollMap() {
        tileHeight = 16;
        viewCols = (short) (Screen.width / tileWidth + ((Screen.width % tileWidth == 0) ? 0 : 1));
        viewRows = (short) (Screen.height / tileHeight + ((Screen.height % tileHeight == 0) ? 0 : 1));
        buffer = null;
        backBuffer = null;
        startCol = 0;
        startRow = 0;
        bufferGraphics = null;
        backGraphics = null;
        baseX = 0;
        baseY = 0;
        scrollX = 0;
        scrollY = 0;
        leftEdge = (viewCols / 2 - 1) * 16;
        rightEdge = (viewCols / 2 + 1) * 16;
        topEdge = (viewRows / 2 - 1) * 16;
        bottomEdge = (viewRows / 2 + 1) * 16;
        leftLimit = leftEdge;
        rightLimit = rightEdge;
        topLimit = topEdge;
        bottomLimit = bottomEdge;
        cursorX = GameState.cursorX;
        cursorY = GameState.cursorY;
        scrolling = false;
    }

    // shifts the previous frame and fills in the newly exposed column or row
    private void composeFrame() {
        // Clears the back buffer, then pastes the previous frame moved by the pending shift.
        // Scrolling right gives a negative shiftX, so the old image moves left and leaves a gap on
        // the right.
        backGraphics.setColor(0);
        backGraphics.fillRect(0, 0, Screen.width, Screen.height);
        backGraphics.drawImage(buffer, shiftX, shiftY, 20);

        int nb = 0;
        if (scrollY >= mapRows * tileHeight - Screen.height) {
            nb = 0;
        }

        // At most one strip is painted per call, checked in the order right, left, bottom, top.
        // When both shifts are zero, the frame is only copied.
        if (shiftX < 0) {
            short firstRow = (short) Math.max(0, scrollY / tileHeight);
            // This is the column just past the view. Example: scrollX 40 is tile column 2 with 8
            // pixels of phase, so with viewCols 11, column 13 is drawn at x = 176 - 8 = 168.
            short edgeCol = (short) Math.min(mapCols - 1, scrollX / tileWidth + viewCols);
            short rowCount = (short) Math.min(mapRows, viewRows);

            for (int layer = 0; layer < layers.length; layer++) {
                for (int row = 0; row <= rowCount; row++) {
                    if (row + firstRow < mapRows) {
                        int tile = layers[layer][row + firstRow][edgeCol];
                        if (tile != -1) {
                            short srcX = offsets[tile].srcX;
                            short srcY = offsets[tile].srcY;
                            backGraphics.setClip(tileWidth * viewCols - scrollX % tileWidth,
                                    row * tileHeight - scrollY % tileHeight + nb, tileWidth, tileHeight);
                            backGraphics.drawImage(tiles, tileWidth * viewCols - scrollX % tileWidth - srcX,
                                    row * tileHeight - scrollY % tileHeight + nb - srcY,
                                    20);
                        }
                    }
                }
            }
        } else if (shiftX > 0) {
            short firstRow = (short) Math.max(0, scrollY / tileHeight);
            short edgeCol = (short) Math.max(0, scrollX / tileWidth);
            short rowCount = (short) Math.min(mapRows, viewRows);

            for (int layer = 0; layer < layers.length; layer++) {
                for (int row = 0; row <= rowCount; row++) {
                    if (row + firstRow < mapRows) {
                        int tile = layers[layer][row + firstRow][edgeCol];
                        if (tile != -1) {
                            short srcX = offsets[tile].srcX;
                            short srcY = offsets[tile].srcY;
                            backGraphics.setClip(-scrollX % tileWidth,
                                    row * tileHeight - scrollY % tileHeight + nb, tileWidth, tileHeight);
                            backGraphics.drawImage(tiles, -scrollX % tileWidth - srcX,
                                    row * tileHeight - scrollY % tileHeight + nb - srcY, 20);

                        }
                    }
                }
            }
        } else if (shiftY < 0) {
            // Scrolling down exposes the row viewRows tiles below the first visible row, capped at
            // the last map row. It is drawn at viewRows*tileHeight minus the vertical phase.
            short edgeRow = (short) Math.min(mapRows - 1, scrollY / tileHeight + viewRows);
            short colCount = (short) Math.min(mapCols - 1, viewCols);
            short firstCol = (short) Math.max(0, scrollX / tileWidth);

            for (int layer = 0; layer < layers.length; layer++) {
                for (int col = 0; col <= colCount; col++) {
                    if (col + firstCol < mapCols) {
                        int tile = layers[layer][edgeRow][col + firstCol];
                        if (tile != -1) {
                            short srcX = offsets[tile].srcX;
                            short srcY = offsets[tile].srcY;
                            backGraphics.setClip(col * tileWidth - scrollX % tileWidth,
                                    viewRows * tileHeight - scrollY % tileHeight, tileWidth, tileHeight);
                            backGraphics.drawImage(tiles, col * tileWidth - scrollX % tileWidth - srcX,
                                    viewRows * tileHeight - scrollY % tileHeight - srcY, 20);

                        }
                    }
                }
            }
        } else if (shiftY > 0) {

            short edgeRow = (short) Math.max(0, scrollY / tileHeight);
            short colCount = (short) Math.min(mapCols - 1, viewCols);
            short firstCol = (short) Math.max(0, scrollX / tileWidth);

            for (int layer = 0; layer < layers.length; layer++) {
                for (int col = 0; col <= colCount; col++) {
                    if (col + firstCol < mapCols) {
                        int tile = layers[layer][edgeRow][col + firstCol];
                        if (tile != -1) {
                            short srcX = offsets[tile].srcX;
                            short srcY = offsets[tile].srcY;
                            backGraphics.setClip(col * tileWidth - scrollX % tileWidth,
                                    -scrollY % tileHeight, tileWidth, tileHeight);
                            backGraphics.drawImage(tiles, col * tileWidth - scrollX % tileWidth - srcX,
                                    -scrollY % tileHeight - srcY, 20);
                        }
                    }
                }
            }
        }

        backGraphics.setClip(0, 0, Screen.width + tileWidth, Screen.height + tileHeight);

        bufferGraphics.setColor(0x00FFFFFF);
        bufferGraphics.setClip(0, 0, (Screen.width + tileWidth),
                (Screen.height + tileHeight));
        bufferGraphics.drawImage(backBuffer, 0, 0, 20);
    }

    // redraws the top layer in a 4x4 block of cells around the given tile
    public void drawAround(Graphics fb, int posX, int posY) {
        // Repaints only the last layer, over columns posX-2 to posX+1 and rows posY-2 to posY+1,
        // and skips cells off the map or empty.
        for (int row = 0; row < 4; row++) {
            for (int col = 0; col < 4; col++) {
                if (posX - 2 + col >= 0 && posY - 2 + row >= 0) {
                    if (posY - 2 + row <= mapRows - 1
                            && posX - 2 + col <= mapCols - 1) {
                        if (layers[layers.length - 1][posY
                                - 2 + row][posX - 2 + col] != -1) {
                            int tile = layers[layers.length - 1][posY
                                    - 2 + row][posX - 2 + col];
                            short srcX = offsets[tile].srcX;
                            short srcY = offsets[tile].srcY;
                            short offsetY = this.offsetY;
                            if (scrollY == mapRows * tileHeight - Screen.height) {
                                offsetY = 0;
                            }

                            // Each cell's screen position is its map pixel position minus the
                            // scroll offset. The clip limits the tileset draw to that one cell.
                            fb.setClip(
                                    ((posX - 2 + col) * tileWidth) - scrollX,
                                    ((posY - 2 + row) * tileHeight) - scrollY
                                            - offsetY, tileWidth, tileHeight);
                            fb.drawImage(tiles,
                                    ((posX - 2 + col) * tileWidth) - scrollX
                                            - srcX, ((posY - 2 + row) * tileHeight)
                                            - scrollY - offsetY - srcY, 20);
                        }
                    }
                }
            }
        }
        DrawUtil.resetClip(fb);

    }

    // moves the cursor, scrolling the map once the cursor reaches the edge zone
    public void scroll(byte direction, int step) {
        // Each case either moves the cursor by step within its limits or, when the cursor is
        // pinned, moves the view by step. A view move is recorded in shiftX or shiftY for
        // composeFrame.
        switch (direction) {
        case 0:
            if (scrollY <= 0) {
                topLimit = 0;
            }
            if (cursorY <= topLimit + tileHeight / 2) {
                cursorY = topLimit + tileHeight / 2;
                bottomLimit = bottomEdge;
                // Any offsetY left over from a bottom-clamped view is used up first: the view
                // moves up by offsetY, and shiftY gets step - offsetY.
                if (scrollY - offsetY > 0) {
                    if (offsetY != 0) {
                        shiftY += step - offsetY;
                        scrollY -= offsetY;
                        offsetY = 0;
                    } else {
                        shiftY += step;
                        scrollY -= step;
                    }
                    // Overshoot past the top is taken back out of shiftY before scrollY is zeroed.
                    // Example: scrollY 4 with step 8 gives -4, so shiftY ends at 8 - 4 = 4.
                    if (scrollY - offsetY <= 0) {
                        if (scrollY - offsetY < 0) {
                            shiftY += scrollY - offsetY;
                        }
                        offsetY = 0;
                        scrollY = 0;
                        scrolling = false;
                    }
                }
                break;
            }
            cursorY -= step;
            break;
        case 1:
            if (scrollY == mapRows * tileHeight - Screen.height) {
                bottomLimit = Screen.height;
            }
            if (cursorY >= bottomLimit - tileHeight / 2) {
                cursorY = bottomLimit - tileHeight / 2;
                topLimit = topEdge;
                if (scrollY < mapRows * tileHeight - Screen.height) {
                    shiftY -= step;
                    scrollY += step;
                    // Clamps at the bottom limit and removes the overshoot from the shift.
                    // Example: limit 440, scrollY 436, step 8 gives 444, so shiftY becomes -8 + 4
                    // = -4.
                    if (scrollY > mapRows * tileHeight - Screen.height) {
                        shiftY += scrollY - (mapRows * tileHeight - Screen.height);
                        scrollY = mapRows * tileHeight - Screen.height;
                    }
                }
                break;
            }
            cursorY += step;
            break;
        case 2:
            if (scrollX <= 0) {
                leftLimit = 0;
            }
            if (cursorX <= leftLimit + tileWidth / 2) {
                cursorX = leftLimit + tileWidth / 2;
                rightLimit = rightEdge;
                if (scrollX > 0) {
                    shiftX += step;
                    scrollX -= step;
                }
            } else {
                cursorX -= step;
            }
            if (scrollX <= 0) {
                shiftX += scrollX;
                scrollX = 0;
            }
            break;
        case 3:
            if (scrollX >= mapCols * tileWidth - Screen.width) {
                rightLimit = Screen.width;
            }
            if (cursorX >= rightLimit - tileWidth / 2) {
                cursorX = rightLimit - tileWidth / 2;
                leftLimit = leftEdge;
                if (scrollX < mapCols * tileWidth - Screen.width) {
                    shiftX -= step;
                    scrollX += step;
                }
            } else {
                cursorX += step;
            }
            if (scrollX >= mapCols * tileWidth - Screen.width) {
                shiftX += scrollX - (mapCols * tileWidth - Screen.width);
                scrollX = mapCols * tileWidth - Screen.width;
            }
            break;
        default:
            break;
        }
        // composeFrame needs the shift, so the shift for the axis just used is cleared only after
        // it runs. Any code other than 0 or 1 clears shiftX.
        composeFrame();
        if (direction != 0 && direction != 1) {
            shiftX = 0;
        } else {
            shiftY = 0;
        }
    }

    /**
     * The buffer's extra tile of width and height falls outside the screen clip, so only the
     * screen-sized part is shown.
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
}
