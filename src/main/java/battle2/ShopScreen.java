/*
 * Runs a shop with a buy tab and a sell tab. The buy tab lists a fixed array of item ids, and the
 * sell tab lists the player's bag array taken from GameState; the coin-shop variant uses another
 * id list and another bag. loadResources sorts the bag and builds the parallel itemNames and
 * prices arrays. paint and onKey index those arrays through currentIndex(), which combines
 * scrollTop and cursorPos. Keys are ignored until the scrolling background reports finished, and
 * while a result message is up they only turn its pages. In the normal shop a trade needs two
 * confirms, with a quantity step in between.
 */
package battle2;

import app.gfx.DrawUtil;
import app.gfx.SpriteDraw;
import ui.BaseScreen;
import ui.Screen;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import main.GameScreen;

public class ShopScreen extends BaseScreen {

    /**
     * Picks the message drawn by drawResultMessage: 0 is a purchase, 1 is too little money, 2 is a
     * full bag and 3 is a sale. onKey sets it just before turning resultShowing on.
     */
    private byte resultType;
    private final byte modeSell;
    private final byte modeBuy;
    private final byte modeCraft;
    private final byte modeNone;
    // 背景：滚动背景
    ScrollBackground background;
    // 装饰层：滚动条图片数组
    Image[] progressImages;
    // 装饰层：黑框面板
    BlackBar infoPanel;
    // 装饰层：返回图标
    Image returnIcon;
    // 数量选择面板
    NumberWidget tipPanel;
    Image wordImage;
    Image wordImages[];
    // 金钱图标
    Image coinIcon;
    // 商店标题图片
    Image shopBanner;
    // 提示Hint
    private String scrollText;
    // 提示Hint滚动int参数
    private int textOffset;
    // 提示Hint滚动参数
    private short scrollDelay;
    // 确定图标
    Image confirmImage;
    // 空白选择框图标
    Image smallFrame;
    // 选择栏图标
    Image selectBg;
    // 标签图片
    Image tabImages[];
    // 标签两侧的三角形箭头
    Image selectArrow;
    private byte spare;
    /**
     * True while the buy tab is shown. It decides whether rebuildList and refreshHint read itemIds
     * or the bag in stock.
     */
    private boolean buyTab;
    // 数量模式
    private boolean quantityMode;
    // 是否显示结果信息
    private boolean resultShowing;
    /**
     * Set by the first confirm on the sell tab of the normal shop. While it is set, the side keys
     * change quantity within the owned count and the next confirm completes the sale.
     */
    private boolean sellConfirm;
    // 获得物品数量
    private int quantity;
    // 每一栏的高度
    private int rowHeight;
    // 金钱数字图片
    Image digitImages;
    // 滚动条箭头
    Image arrowImage;
    // 底部对话框图片
    Image talkFrame;
    Image cursorImage;
    // 道具数据
    ItemData itemCatalog;
    // 道具名称列表
    private String[] itemNames;
    // 背包物品，二维数组。存储物品ID和数量
    int[][] stock = null;
    // 是否为Coin商店
    private boolean coinShop;
    // 当前选择
    private int cursorPos;
    // 所有道具列表
    int[] itemIds;
    // 列表顶端的行索引
    private int scrollTop;
    /**
     * Number of list rows on one page, computed in loadResources. moveDown keeps cursorPos below
     * it.
     */
    private int visibleRows;
    /**
     * Item name, with a count or money amount for some results, appended to the fixed message text
     * in drawResultMessage.
     */
    private String resultText;
    private byte spare2;
    // 箭头动画偏移，0-2循环
    private byte animFrame;
    // 箭头动画帧计数器
    private byte animTick;
    //道具价格列表
    int[] prices;

    public ShopScreen(boolean coinShop) {
        modeNone = 0;
        modeBuy = 1;
        modeSell = 2;
        modeCraft = 3;
        // Each row is the font line height plus 2 pixels of spacing. visibleRows and every row's y
        // position derive from it.
        rowHeight = DrawUtil.lineHeight + 2;
        quantity = 1;
        buyTab = true;
        this.coinShop = coinShop;
        if (this.coinShop) {
            //积分商店
            itemIds = new int[]{100, 101, 200, 201, 300, 301, 400, 401};
        } else {
            //普通商店
            itemIds = new int[]{1, 2, 3, 4, 5, 6, 7, 8, 9};
        }
        // stock holds the same array object as the GameState bag, so writes made by reduceStock
        // change the player's bag directly.
        if (this.coinShop) {
            stock = GameState.upgradeSlots;
        } else {
            stock = GameState.slotCounts;
        }
    }

    /**
     * Loads all images and computes the page size, then sorts the bag before building the lists.
     * rebuildList has to run before refreshHint, because refreshHint goes through currentIndex(),
     * which reads itemNames.length.
     */
    public boolean loadResources() {
        //新建道具数据
        itemCatalog = new ItemData();
        //加载显示金钱数量的数字图片
        digitImages = DrawUtil.loadImage("/res/drawitem/moneynumber.png");
        //加载文字图片
        wordImages = DrawUtil.loadImageSequence(2, 0, "/res/drawitem/word", ".png");
        //加载显示商店的图片
        shopBanner = DrawUtil.loadImage("/res/drawshop/shop.png");
        //加载用来反白显示选中道具的图片
        cursorImage = DrawUtil.loadImage("/res/alluse/yumao.png");
        //加载三角形箭头图片
        arrowImage = DrawUtil.loadImage("/res/alluse/arrow.png");
        //加载滚动条的图片
        progressImages = DrawUtil.loadImageSequence(2, 0, "/res/alluse/jindu", ".png");
        //底部的对话框图片
        talkFrame = DrawUtil.loadImage("/res/talkmap/talkframe.png");
        //加载返回图片
        returnIcon = DrawUtil.loadImage("/res/alluse/return.png");
        //确定图标
        confirmImage = DrawUtil.loadImage("/res/alluse/confirm.png");
        //金钱图标
        coinIcon = DrawUtil.loadImage("/res/alluse/moneyicon.png");
        wordImage = DrawUtil.loadImage("/res/alluse/word.png");
        smallFrame = DrawUtil.loadImage("/res/alluse/smallframe.png");
        selectBg = DrawUtil.loadImage("/res/alluse/selectbg.png");
        // Loads two tab images: index 0 is drawn on the buy tab and index 1 on the sell tab, as
        // chosen in drawHeader.
        tabImages = DrawUtil.loadImageSequence(2, 0, "/res/drawshop/", ".png");
        selectArrow = DrawUtil.loadImage("/res/battle/arrow.png");
        //一个黑框的图片
        infoPanel = new BlackBar(Screen.height - 60, 20);
        //滚动背景
        background = new ScrollBackground(0, Screen.height);
        //更新一页中总共有多少行
        visibleRows = (Screen.height - 60 - 35) / rowHeight - 2;
        //刷新背包物品
        if (!coinShop) {
            GameState.sortSlotCounts();
        } else {
            GameState.sortUpgradeSlots();
        }
        rebuildList();
        //刷新显示Hint内容
        refreshHint();
        return false;
    }

    /**
     * Removes num units from the bag entry under the cursor. If that leaves zero or fewer, the
     * slot's id and count are both set to 0 and the bag is re-sorted. The lists are then rebuilt
     * and scrollTop and cursorPos are pulled back into range, so the cursor never points past the
     * shorter list. Example: selling 3 from a stack of 5 leaves 2, while selling 5 clears the
     * slot.
     */
    private void reduceStock(int num) {
        if (stock[currentIndex() - 1][1] - num <= 0) {
            stock[currentIndex() - 1][0] = 0;
            stock[currentIndex() - 1][1] = 0;
            if (coinShop) {
                GameState.sortUpgradeSlots();
            } else {
                GameState.sortSlotCounts();
            }
            rebuildList();
            // The list is now one row shorter, so the view moves up a row; the next check keeps it
            // from going below 0.
            scrollTop--;
            if (scrollTop < 0) {
                scrollTop = 0;
            }
            if (cursorPos > itemNames.length - 1) {
                cursorPos = itemNames.length - 1;
            }
            if (cursorPos < 0) {
                cursorPos = 0;
            }
            refreshHint();
        } else {
            stock[currentIndex() - 1][1] = stock[currentIndex() - 1][1] - num;
        }
    }

    /**
     * The panel is created on first use. paint drops it once neither quantity step is active, so
     * each quantity step starts with a new panel.
     */
    private void drawTip(Graphics g) {
        if (tipPanel == null) {
            tipPanel = new NumberWidget(Screen.width / 2 - 45, Screen.height / 2, 30, null);
        }
        tipPanel.paint(g, quantity);
    }

    /**
     * Draws up to visibleRows rows, starting at scrollTop. The selected row's name is drawn in the
     * highlight colour. Anchor 20 is TOP|LEFT and anchor 24 is TOP|RIGHT, so prices line up along
     * a right edge.
     */
    private void drawItemList(Graphics g) {
        int x = 10;
        int y = 35;
        for (int i = 0; i < visibleRows; ++i) {
            int index = scrollTop + i;
            if (itemNames.length != 0) {
                if (index < itemNames.length) {
                    if (itemNames[index] != null) {
                        int color = 0xffffff;
                        if (index == currentIndex() - 1) {
                            color = 0x8e090a;
                        }
                        DrawUtil.drawShadowedString(g, itemNames[index], x + 2, y + i % visibleRows * rowHeight + rowHeight - 5, (byte) (20), color, 0x000000);
                        // Only the normal shop's sell tab shows the owned count. It is placed
                        // after the name at name length times wideCharWidth.
                        if (!buyTab && !coinShop) {
                            DrawUtil.drawShadowedString(g, "x" + stock[index][1], x + 4 + itemNames[index].length() * DrawUtil.wideCharWidth, y + i % visibleRows * rowHeight + rowHeight - 5, (byte) (20), color, 0x000000);
                        }
                        DrawUtil.drawShadowedString(g, String.valueOf(prices[index]), Screen.width - 30, y + i % visibleRows * rowHeight + rowHeight - 5, (byte) (24), 0xffffff, 0x000000);
                    }
                }
            }
        }
        // The cursor image is hidden while a result message or the buy quantity step is on screen.
        if (!resultShowing && !quantityMode) {
            g.drawImage(cursorImage, x + 40 + 10, y - 5 + cursorPos * rowHeight, Graphics.TOP | Graphics.LEFT);
        }
    }

    /**
     * The arrow image is drawn twice through clips: its top half sits above the track and its
     * bottom half sits below it. The thumb offset scales the selected index against the last index
     * over the track's free height.
     */
    private void drawScrollBar(Graphics g) {
        int x = Screen.width - 20;
        int y = 40;

        g.setClip(x + 1, y - arrowImage.getHeight() / 2, arrowImage.getWidth(), arrowImage.getHeight() / 2);
        g.drawImage(arrowImage, x + 1, y + arrowImage.getHeight() / 2, Graphics.BOTTOM | Graphics.LEFT);
        g.setClip(x + 1, y - arrowImage.getHeight() / 2 + progressImages[1].getHeight() + arrowImage.getHeight() / 2 + 1, arrowImage.getWidth(), arrowImage.getHeight() / 2);
        g.drawImage(arrowImage, x + 1, y + progressImages[1].getHeight() + arrowImage.getHeight() / 2 + 1, Graphics.BOTTOM | Graphics.LEFT);
        g.setClip(0, 0, Screen.width, Screen.height);

        g.drawImage(progressImages[1], x, y, Graphics.TOP | Graphics.LEFT);
        int offset = 0;
        if (GameState.upgradeSlots.length != 0) {
            offset = DrawUtil.scaleProportional(currentIndex() - 1, itemNames.length - 1, progressImages[1].getHeight() - progressImages[0].getHeight() - 4);
        }
        g.drawImage(progressImages[0], x + 2, y + 1 + offset, Graphics.TOP | Graphics.LEFT);
    }

    private void drawHeader(Graphics g) {
        if (buyTab) {
            g.drawImage(tabImages[0], Screen.width / 2, 8, Graphics.TOP | Graphics.HCENTER);
        } else {
            g.drawImage(tabImages[1], Screen.width / 2, 8, Graphics.TOP | Graphics.HCENTER);
        }
        // The two side arrows move by animFrame (0 to 2 pixels) in opposite directions, which
        // makes them pulse around the tab image.
        SpriteDraw.drawSprite(g, selectArrow, Screen.width / 2 + animFrame - tabImages[1].getWidth() / 2 - selectArrow.getWidth() - 15, 12, Graphics.TOP | Graphics.LEFT, 2);
        SpriteDraw.drawSprite(g, selectArrow, Screen.width / 2 - animFrame + tabImages[1].getWidth() / 2 - 2 * selectArrow.getWidth() + 15 + selectArrow.getWidth(), 12, Graphics.TOP | Graphics.LEFT, 4);

        // animTick counts 0, 1, 2, 3, so animFrame advances once every fourth paint.
        if (animTick > 2) {
            animFrame++;
            if (animFrame > 2) {
                animFrame = 0;
            }
            animTick = 0;
        } else {
            animTick++;
        }

        g.drawImage(shopBanner, 10, 5, Graphics.TOP | Graphics.LEFT);
        g.drawImage(returnIcon, Screen.width - 5, Screen.height - 5, Graphics.BOTTOM | Graphics.RIGHT);
        g.drawImage(confirmImage, 5, Screen.height - 5, Graphics.BOTTOM | Graphics.LEFT);
        // digitImages is a strip of 10 equal glyphs, so one glyph is width/10 wide. The coin
        // amount is right-aligned by subtracting digit count times glyph width. Example: 250 coins
        // on a 100-pixel strip starts 30 pixels left of width-5.
        g.drawImage(coinIcon, Screen.width - coinIcon.getHeight() - 5 - String.valueOf(GameState.getCoins()).length() * digitImages.getWidth() / 10, 5, Graphics.TOP | Graphics.LEFT);
        DrawUtil.drawImageString(g, digitImages, Screen.width - 5 - String.valueOf(GameState.getCoins()).length() * digitImages.getWidth() / 10, 6, digitImages.getWidth() / 10, digitImages.getHeight(), 0, String.valueOf(GameState.getCoins()));
    }

    /**
     * Draws the text for resultType inside the bottom frame. Page state is shared with onKey
     * through DrawUtil's static fields, and onKey resets it with resetTextState before each new
     * message.
     */
    private void drawResultMessage(Graphics g) {
        g.drawImage(talkFrame, 0, Screen.height, Graphics.BOTTOM | Graphics.LEFT);
        if (DrawUtil.pageEnds != null) {
            DrawUtil.charIndex = DrawUtil.pageEnds[DrawUtil.pageIndex];
        }
        switch (resultType) {
            case 0:
                DrawUtil.drawPagedText(g, 10, Screen.height - talkFrame.getHeight() + 15, Screen.width - 10, 40, (byte) (Graphics.TOP | Graphics.LEFT), 0x972c10, 0xffffff, "成功购买了" + resultText);
                break;
            case 1:
                DrawUtil.drawPagedText(g, 10, Screen.height - talkFrame.getHeight() + 15, Screen.width - 10, 40, (byte) (Graphics.TOP | Graphics.LEFT), 0x972c10, 0xffffff, "金额不足");
                break;
            case 2:
                DrawUtil.drawPagedText(g, 10, Screen.height - talkFrame.getHeight() + 15, Screen.width - 10, 40, (byte) (Graphics.TOP | Graphics.LEFT), 0x972c10, 0xffffff, "物品已满");
                break;
            case 3:
                DrawUtil.drawPagedText(g, 10, Screen.height - talkFrame.getHeight() + 15, Screen.width - 10, 40, (byte) (Graphics.TOP | Graphics.LEFT), 0x972c10, 0xffffff, "卖出物品" + resultText);
                break;
            default:
                break;
        }
    }

    /**
     * Scrolls the item description as a marquee. It waits until scrollDelay passes 30 paints, then
     * moves 2 pixels left per paint. When the whole text has passed the left edge it restarts from
     * the right edge. moveUp and moveDown reset both counters when the selection changes.
     */
    private void drawHintText(Graphics g) {
        int x = 10;
        int y = Screen.height - 60;
        g.setColor(0xffffff);
        if (scrollText != null) {
            g.setClip(0, y, Screen.width, 20);
            g.drawString(scrollText, x + textOffset, y, Graphics.TOP | Graphics.LEFT);

        }
        if (scrollDelay > 30) {
            textOffset -= 2;
            if (x + textOffset <= -scrollText.length() * DrawUtil.wideCharWidth) {
                textOffset = Screen.width - x;
            }
        } else {
            scrollDelay++;
        }
        g.setClip(0, 0, Screen.width, Screen.height);
    }

    /**
     * Returns a 1-based list index, so every caller subtracts 1. Example: scrollTop 3 and
     * cursorPos 2 give 6, meaning itemNames[5]. A result past the list end is wrapped back once by
     * the list length.
     */
    private int currentIndex() {
        int i = scrollTop + cursorPos + 1;
        if (i > itemNames.length) {
            i -= itemNames.length;
        }
        return i;
    }

    //重建名称和价格列表
    private void rebuildList() {
        int count = 0;
        itemNames = null;
        if (!buyTab) {
            // Counts the non-empty slots, then reads the first count entries of stock. The sell
            // list therefore assumes the non-empty entries sit at the front of the bag, which is
            // why each rebuild follows a sort.
            for (int i = 0; i < stock.length; ++i) {
                if (stock[i][0] != 0) {
                    count++;
                }
            }
            itemNames = new String[count];
            //用于存储所有物品的价格
            prices = new int[count];
            for (int i = 0; i < itemNames.length; ++i) {
                itemNames[i] = itemCatalog.getName(stock[i][0]);
                prices[i] = itemCatalog.getColumn(stock[i][0], itemCatalog.sellPriceColumn);
            }
        } else {
            itemNames = new String[itemIds.length];
            prices = new int[itemIds.length];
            for (int i = 0; i < itemNames.length; ++i) {
                itemNames[i] = itemCatalog.getName(itemIds[i]);
                prices[i] = itemCatalog.getColumn(itemIds[i], itemCatalog.buyPriceColumn);
            }
        }
    }

    //刷新Hint显示内容
    private void refreshHint() {
        if (!buyTab) {
            // On the sell tab the description is keyed by the bag slot's item id; on the buy tab
            // it is keyed by the catalog id.
            scrollText = itemCatalog.getDescription(stock[currentIndex() - 1][0]);
        } else {
            scrollText = itemCatalog.getDescription(itemIds[currentIndex() - 1]);
        }
    }

    /**
     * Handles key input for browsing, switching tabs and trading.
     */
    public void onKey(int key) {
        if (resultShowing) {
            //这里是按某个键退出提示信息
            if (DrawUtil.pageEnds != null) {
                DrawUtil.pageIndex++;
                if (DrawUtil.pageIndex > DrawUtil.pageCount - 1) {
                    DrawUtil.pageIndex = DrawUtil.pageCount - 1;
                    DrawUtil.charIndex = DrawUtil.pageEnds[DrawUtil.pageIndex];
                    resultShowing = false;
                }
            }
        } else if (background != null && background.finished) {
            switch (key) {
                case 2:
                case 11:
                    // The selection cannot move while a quantity is being chosen.
                    if (!quantityMode && !sellConfirm) {
                        moveUp();
                    }
                    break;
                case 8:
                case 12:
                    if (!quantityMode && !sellConfirm) {
                        moveDown();
                    }
                    break;
                case 5:
                case 10:
                case 17: {
                    //成功购买提示
                    if (buyTab) {
                        if (itemNames.length != 0) {
                            // The coin shop buys one item per confirm, with no quantity step.
                            // addUpgradeSlot returning false means the bag is full, which gives
                            // result 2.
                            if (coinShop) {
                                if (GameState.getCoins() >= prices[currentIndex() - 1]) {
                                    if (GameState.addUpgradeSlot(itemIds[currentIndex() - 1])) {
                                        resultType = 0;
                                        resultText = itemNames[currentIndex() - 1];
                                        GameState.addCoinsCapped(-prices[currentIndex() - 1]);
                                    } else {
                                        resultType = 2;
                                    }
                                } else {
                                    resultType = 1;
                                }
                                DrawUtil.resetTextState();
                                resultShowing = true;
                            } else {
                                // In the normal shop the first confirm opens the quantity panel at
                                // 1, and the second confirm makes the purchase.
                                if (!quantityMode) {
                                    quantity = 1;
                                    quantityMode = true;
                                } else {
                                    quantityMode = false;
                                    // Total cost is price times quantity; for example, price 30
                                    // and quantity 4 need 120 coins. Coins are deducted only if
                                    // addSlotCount accepts the items.
                                    if (GameState.getCoins() >= prices[currentIndex() - 1] * quantity) {
                                        if (GameState.addSlotCount(itemIds[currentIndex() - 1], quantity)) {
                                            resultType = 0;
                                            resultText = itemNames[currentIndex() - 1] + quantity + "个";
                                            GameState.addCoinsCapped(-prices[currentIndex() - 1] * quantity);
                                        } else {
                                            resultType = 2;
                                        }
                                        quantity = 0;
                                    } else {
                                        resultType = 1;
                                    }
                                    DrawUtil.resetTextState();
                                    resultShowing = true;
                                }
                            }
                        }
                    } else {
                        if (!buyTab && itemNames != null) {
                            if (itemNames.length != 0) {
                                // The coin shop sells one unit at once and returns, which skips
                                // the quantity step below. The text and money are worked out
                                // before reduceStock because it can rebuild the list and move the
                                // cursor.
                                if (coinShop) {
                                    DrawUtil.resetTextState();
                                    resultType = 3;
                                    resultText = itemNames[currentIndex() - 1] + "获得金钱" + prices[currentIndex() - 1];
                                    GameState.addCoinsCapped(prices[currentIndex() - 1]);
                                    reduceStock(1);
                                    resultShowing = true;
                                    return;
                                }
                                // The first confirm only opens the sell quantity panel at 1.
                                if (!sellConfirm) {
                                    quantity = 1;
                                    sellConfirm = true;
                                    return;
                                }
                                sellConfirm = false;
                                resultType = 3;
                                DrawUtil.resetTextState();
                                // Built before reduceStock for the same reason as above: once a
                                // slot empties, currentIndex() may point at a different item.
                                resultText = itemNames[currentIndex() - 1] + quantity + "个" + "获得金钱" + prices[currentIndex() - 1] * quantity;
                                GameState.addCoinsCapped(prices[currentIndex() - 1] * quantity);
                                reduceStock(quantity);
                                quantity = 0;
                                resultShowing = true;
                            }
                        }

                    }
                    break;
                }
                case 6:
                case 14:
                    if (!quantityMode && !sellConfirm) {
                        // With no quantity step active, the side keys switch tabs. The tabs' lists
                        // differ in length, so scroll and cursor go back to the top before the
                        // rebuild.
                        if (buyTab) {
                            buyTab = false;
                        } else {
                            buyTab = true;
                        }
                        scrollTop = 0;
                        cursorPos = 0;
                        //重建商品信息列表
                        rebuildList();
                        //重新刷新hint
                        refreshHint();
                    } else {
                        // Buying: quantity goes up and wraps to 1 past the most the player can
                        // afford, capped at 99. Example: 250 coins at price 30 allows 8, so going
                        // from 8 to 9 gives 1. The local variable stock shadows the field, which
                        // is why the sell branch uses this.stock.
                        if (quantityMode) {
                            quantity++;
                            int stock = GameState.getCoins() / prices[currentIndex() - 1];
                            if (stock > 99) {
                                stock = 99;
                            }
                            if (quantity > stock) {
                                quantity = 1;
                            }
                        } else {
                            if (sellConfirm) {
                                quantity++;
                                int stock = this.stock[currentIndex() - 1][1];
                                if (quantity > stock) {
                                    quantity = 1;
                                }
                            }
                        }
                    }
                    break;
                case 4:
                case 13:
                    if (!quantityMode && !sellConfirm) {
                        if (buyTab) {
                            buyTab = false;
                        } else {
                            buyTab = true;
                        }
                        scrollTop = 0;
                        cursorPos = 0;

                        //重建商品信息列表
                        rebuildList();
                        //重新刷新hint
                        refreshHint();
                    } else {
                        // Quantity goes down and wraps below 1 to the maximum. If the maximum is
                        // 0, for example 15 coins at price 30, the check that follows sets it to
                        // 1.
                        quantity--;
                        if (quantityMode) {
                            int stock = GameState.getCoins() / prices[currentIndex() - 1];
                            if (stock > 99) {
                                stock = 99;
                            }
                            if (quantity < 1) {
                                quantity = stock;
                            }
                            if (quantity == 0) {
                                quantity = 1;
                            }
                        } else {
                            int stock = this.stock[currentIndex() - 1][1];
                            if (quantity < 1) {
                                quantity = stock;
                            }
                            if (quantity == 0) {
                                quantity = 1;
                            }
                        }
                    }
                    break;

                // The back key first leaves the buy quantity step; pressed again, it closes the
                // shop.
                case 18:
                    if (quantityMode) {
                        quantityMode = false;
                    } else {
                        GameScreen.setSubScreen(null);//返回上个界面
                    }
                    break;
            }
        }
    }

    /**
     * The background is painted every frame. Everything else waits until its finished flag is set,
     * which is the same flag onKey checks.
     */
    public void paint(Graphics g) {
        if (background != null) {
            background.paint(g);
            if (background.finished) {
                infoPanel.paint(g);
                drawScrollBar(g);
                drawHeader(g);
                drawItemList(g);
                drawHintText(g);
                if (quantityMode || sellConfirm) {
                    drawTip(g);
                } else if (tipPanel != null) {
                    tipPanel = null;
                }
                if (resultShowing) {
                    drawResultMessage(g);
                }
            }
        }
    }

    /**
     * A left-half tap acts as confirm key 17 and a right-half tap as back key 18; movement and tab
     * changes have no pointer path.
     */
    public void onPointerPressed(int x, int y) {
        if (x < Screen.width >> 1) {
            onKey(17);
        } else {
            onKey(18);
        }
    }

    /**
     * Moves the cursor down within the page. On the last visible row the list scrolls instead,
     * with scrollTop capped so the last item stays on the bottom row. Example: with 12 items and
     * 10 rows, cursorPos stays 9 and scrollTop stops at 2. The hint restarts only if the selected
     * item actually changed.
     */
    private void moveDown() {
        int lastIndex = currentIndex() - 1;
        cursorPos++;
        if (cursorPos > itemNames.length - 1) {
            cursorPos = itemNames.length - 1;
        }
        if (cursorPos > visibleRows - 1) {
            cursorPos = visibleRows - 1;
            scrollTop++;
            if (scrollTop > itemNames.length - 1 - cursorPos) {
                scrollTop = itemNames.length - 1 - cursorPos;
                if (itemNames.length == 0) {
                    scrollTop = 0;
                }
            }
        }
        if (cursorPos < 0) {
            cursorPos = 0;
        }
        if (lastIndex != currentIndex() - 1) {
            scrollDelay = 0;
            textOffset = 0;
            //刷Hint
            refreshHint();
        }
    }

    /**
     * Moves the cursor up. On the top row it scrolls the list back instead, and at scrollTop 0
     * nothing changes, so the hint is left as it was.
     */
    private void moveUp() {
        int lastIndex = currentIndex() - 1;
        cursorPos--;
        if (cursorPos < 0) {
            cursorPos = 0;
            scrollTop--;
            if (scrollTop < 0) {
                scrollTop = 0;
            }
        }
        if (lastIndex != currentIndex() - 1) {
            scrollDelay = 0;
            textOffset = 0;
            //刷Hint
            refreshHint();
        }
    }
}
