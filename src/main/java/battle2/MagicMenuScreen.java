/*
 * Shows the pet's learned skills as a scrollable list with a scrolling description, its five
 * attribute values, its level and gauges. loadResources builds the panels and images and packs
 * skillNames down to the learned skills, so it must run before any key or paint. paint returns
 * until background exists, and draws the rest only after background finishes, each panel's content
 * waiting on that panel's finished flag. topIndex and cursorRow are shared by the move methods,
 * the drawers and getSelectedIndex, and RIGHT sets GameFlags.menuState before popping the screen.
 */
package battle2;

import app.gfx.DrawUtil;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class MagicMenuScreen extends ui.BaseScreen {
    private boolean selecting;
    SlotPanel petGauges;
    BlackBar descBar;
    ScrollBackground background;
    SlidingPanel[] buttons = new SlidingPanel[2];                   // 0=skill list panel, 1=attribute panel
    private int lineHeight;                    // line height for skill list (lineHeight+2)
    private int topIndex;
    private int cursorRow;
    private byte scrollTimer;                 // delay before text scrolling starts
    private int scrollOffset;
    private Image returnImage;
    private Image cursorImage;
    private Image arrowImage;
    Image numberImage;
    Image petImage;
    Image[] progressImages;
    Image[] weaponImages;
    Image infoImage;
    String[] attrNames = new String[]{"力量", "体质", "精神", "耐力", "智力"};
    private String[] skillNames = new String[]{"噬咬", "光球", "闪电", "冰锥"};
    private String[] skillDescs = new String[]{"(消耗9)基础伤害7,龙布鲁特有的技能!用来补充饥饿.", "(消耗10)基础伤害20,以纯净的心灵力量转换而成的强大的光辉.", "(消耗55)基础伤害50,控制空气中的正负离子,并积聚而释放的耀眼能量.", "(消耗30)基础伤害65,利用寒冷的极北之气快速凝结空气中的水分形成的犹如冰霜般的利器."};
    /**
     * Zero until drawSkillList first runs, since it is recomputed there on every draw and not in
     * loadResources.
     */
    private int visibleRows;

    public MagicMenuScreen() {
        // Row spacing is 2 pixels more than the font line, while visibleRows divides by the plain
        // DrawUtil.lineHeight.
        lineHeight = DrawUtil.lineHeight + 2;
    }

    public boolean loadResources() {
        petGauges = new SlotPanel((byte) 2, -ui.Screen.width + 135, 30);
        descBar = new BlackBar(ui.Screen.height - 120, 90);
        background = new ScrollBackground(0, ui.Screen.height);
        buttons[0] = new SlidingPanel(15, 110, 60);
        buttons[1] = new SlidingPanel(ui.Screen.width / 2 + 5, 70, 100);

        petImage = DrawUtil.loadImage("/res/drawpet/pet.png");
        weaponImages = DrawUtil.loadImageSequence(2, 0, "/res/drawweapon/word", ".png");

        numberImage = DrawUtil.loadImage("/res/alluse/number.png");
        returnImage = DrawUtil.loadImage("/res/alluse/return.png");
        cursorImage = DrawUtil.loadImage("/res/alluse/yumao.png");
        arrowImage = DrawUtil.loadImage("/res/alluse/arrow.png");

        // Replaces the four names with only the learned ones, so the list length and
        // getSelectedIndex's wrap depend on the flags. The flags array must not be longer than
        // skillNames.
        skillNames = filterByFlags(skillNames, GameState.learnedSkills[1]);
        return false;
    }

    // Draw vertical progress bar for skill scroll position
    private void drawProgressBar(Graphics g, int barX, int barY, int barHeight) {
        // The offsets line the bar up beside the list panel. paint passes the same origin to
        // both.
        barY += 33;
        barX -= 5;
        // The indicator sequence is loaded on the first draw and only index 0 is used.
        if (progressImages == null) {
            progressImages = DrawUtil.loadImageSequence(1, 0, "/res/alluse/jindu", ".png");
            arrowImage = DrawUtil.loadImage("/res/alluse/arrow.png");
        }
        // Upward arrow (clipped top half)
        g.setClip(barX + 1, barY - arrowImage.getHeight() / 2, arrowImage.getWidth(), arrowImage.getHeight() / 2);
        g.drawImage(arrowImage, barX + 1, barY + arrowImage.getHeight() / 2, 36);
        // Downward arrow (clipped bottom half)
        g.setClip(barX + 1, barY - arrowImage.getHeight() / 2 + barHeight + arrowImage.getHeight() / 2 + 1, arrowImage.getWidth(), arrowImage.getHeight() / 2);
        g.drawImage(arrowImage, barX + 1, barY + barHeight + arrowImage.getHeight() / 2 + 1, 36);
        g.setClip(0, 0, ui.Screen.width, ui.Screen.height);
        int indicatorOffset = 0;
        // The 0-based selection is scaled against the last index, so the indicator moves from the
        // top at the first skill toward barHeight minus its own height at the last.
        indicatorOffset = DrawUtil.scaleProportional(getSelectedIndex() - 1, skillNames.length - 1, barHeight - progressImages[0].getHeight());
        g.drawImage(progressImages[0], barX + 2, barY + 1 + indicatorOffset, 20);
    }

    // Draw skill list with cursor image, highlight color on selected row
    private void drawSkillList(Graphics g, int startX, int startY, int height) {
        startX += 10;
        startY += 15;
        // paint passes a height of 60, so the row count is 60 divided by the font line height.
        visibleRows = height / DrawUtil.lineHeight;
        for (int i = 0; i < visibleRows; i++) {
            int idx = topIndex + i;
            if (skillNames.length != 0 && idx < skillNames.length && skillNames[idx] != null) {
                int color = 0;
                // getSelectedIndex is 1-based, so subtracting 1 matches the 0-based list index.
                if (idx == getSelectedIndex() - 1) {
                    color = 9308426;
                }
                g.setColor(color);
                g.drawString(skillNames[idx], startX + 2, startY + i % visibleRows * lineHeight + lineHeight - 5, 20);
            }
        }
        // The cursor image follows cursorRow, the row on screen, not the skill index, and it is
        // drawn even when the list is empty.
        g.drawImage(cursorImage, startX + 70, startY - 5 + cursorRow * lineHeight, 20);
    }

    // Draw scrolling skill description with horizontal scroll animation
    private void drawDescription(Graphics g, int textX, int textY) {
        g.setColor(16777215);
        if (skillDescs != null) {
            g.setClip(0, textY, ui.Screen.width, 20);
            g.drawString(skillDescs[getSelectedIndex() - 1], textX + scrollOffset, textY, 20);
        }
        // The text stays still for 31 frames, then moves 2 pixels left each frame. scrollTimer
        // stops at 31, so the byte never overflows.
        if (scrollTimer > 30) {
            scrollOffset -= 2;
            // Once the text's right end has passed the left edge, it restarts at the right edge.
            // For example, with textX 10, a 30-character text and wideCharWidth 12, the reset
            // happens when scrollOffset reaches -370.
            if (textX + scrollOffset <= -skillDescs[getSelectedIndex() - 1].length() * DrawUtil.wideCharWidth) {
                scrollOffset = ui.Screen.width - textX;
            }
        } else {
            scrollTimer++;
        }
        g.setClip(0, 0, ui.Screen.width, ui.Screen.height);
    }

    // Draw 5 attribute rows with label image and number
    private void drawAttributes(Graphics g) {
        int offsetX = ui.Screen.width / 2 + 35 - 15;
        int offsetY = 80;
        // weaponImages[1] holds five labels stacked vertically. Each block is one fifth of its
        // height plus an 8-pixel gap.
        int blockH = weaponImages[1].getHeight() / 5 + 8;
        for (int i = 0; i < attrNames.length; i++) {
            g.setClip(offsetX, offsetY + i * blockH, weaponImages[1].getWidth(), weaponImages[1].getHeight() / 5);
            // The image is shifted up by i fifths so that label i shows inside clip slot i. For
            // example, with an image 100 high, blockH is 28, row 2 is clipped at y 136, and the
            // image is drawn at y 96, showing its rows 40 to 59.
            g.drawImage(weaponImages[1], offsetX, offsetY + i * blockH - i * weaponImages[1].getHeight() / 5, 20);
            String numStr = String.valueOf(GameState.getPetStat(i));
            // numberImage is cut into a grid of 10 columns by 3 rows, and GameState.getPetStat(i)
            // supplies row i's value.
            DrawUtil.drawImageString(g, numberImage, offsetX + weaponImages[1].getWidth() + 10, offsetY + i * blockH + 3, numberImage.getWidth() / 10, numberImage.getHeight() / 3, 0, numStr);
        }
    }

    // Translate cursor index to actual skill slot
    private int getSelectedIndex() {
        int sel = topIndex + cursorRow + 1;
        // A value past the end wraps to the start. For example, 4 skills with topIndex 2 and
        // cursorRow 2 give 5, then 1.
        if (sel > skillNames.length) sel -= skillNames.length;
        return sel;
    }

    // Filter skill names array by enabled flags from GameState.learnedSkills[1]
    private String[] filterByFlags(String[] allNames, byte[] flags) {
        // Two passes over the flags: the first sizes the array, the second fills it.
        int count = 0;
        for (int i = 0; i < flags.length; i++) {
            // The result size is the number of flags equal to 1. Names keep their order, packed
            // from index 0.
            if (flags[i] == 1) count++;
        }
        String[] filtered = new String[count];
        count = 0;
        for (int i = 0; i < flags.length; i++) {
            if (flags[i] == 1)
                filtered[count++] = allNames[i];
        }
        return filtered;
    }

    // Key handler: Up/Down scroll skills, Right goes back
    public void onKey(int key) {
        switch (key) {
            case 2: // UP
            case 11: moveUp(); break;
            case 8: // DOWN
            case 12: moveDown(); break;
            case 18: // RIGHT - back
                // The mode is set before popping so that the screen below finds it on return.
                GameFlags.menuState = GameFlags.MODE_SELECT;
                main.GameScreen.popScreen(null);
                break;
            default: break;
        }
    }

    // Main draw: background, pet view, skill panel, attributes, info header, scrolling desc
    public void paint(Graphics g) {
        if (background == null) {
            return;
        }
        background.paint(g);
        // Until the background slide finishes, only the pet image and the return button are drawn.
        if (background.finished) {
            descBar.paint(g);
            buttons[0].paint(g);
            buttons[1].paint(g);
            if (buttons[1].finished) {
                drawAttributes(g);
            }
            if (buttons[0].finished) {
                drawSkillList(g, 10, 85, 60);
                drawProgressBar(g, 10, 85, 60);
            }
            petGauges.paint(g);
            int infoX = 30;
            int infoY = 60;
            g.setColor(6489090);
            g.drawString("龙布鲁", infoX, infoY, 20);
            g.drawString("等级" + GameState.getPetLevel(), infoX, infoY + 20, 20);

            int descX = 10;
            int descY = 200;
            DrawUtil.drawShadowedString(g, "魔法说明:", descX, descY, (byte) 20, 16777215, 10037774);
            drawDescription(g, descX, descY + 40);
        }
        // Drawn every frame, even while the background is still sliding in.
        g.drawImage(petImage, 10, 5, 20);
        g.drawImage(returnImage, ui.Screen.width - 5, ui.Screen.height - 5, 40);
    }

    public void onPointerPressed(int x, int y) {
        // onKey has no case for 17 here, so only a tap on the right half does anything.
        if (x < ui.Screen.width >> 1) {
            onKey(17); // L
        } else {
            onKey(18); // R
        }
    }

    // Move cursor down in skill list, update scroll
    private void moveDown() {
        int oldIdx = getSelectedIndex() - 1;
        cursorRow++;
        // Stops at the last skill. An empty list leaves cursorRow at -1, which is reset to 0
        // below.
        if (cursorRow > skillNames.length - 1) {
            cursorRow = skillNames.length - 1;
        }
        if (cursorRow > visibleRows - 1) {
            cursorRow = visibleRows - 1;
            topIndex++;
            // topIndex is capped so the bottom row holds the last skill. For example, with 4
            // skills and 3 visible rows, going down from row 2 sets topIndex 1, and going down
            // again leaves it at 1.
            if (topIndex > skillNames.length - 1 - cursorRow) {
                topIndex = skillNames.length - 1 - cursorRow;
                if (skillNames.length == 0) topIndex = 0;
            }
        }
        if (cursorRow < 0) {
            cursorRow = 0;
        }
        // Resetting only on a real change restarts the description from the left. drawDescription
        // reads the text by index each frame, so nothing else needs refreshing.
        if (oldIdx != getSelectedIndex() - 1) {
            scrollTimer = 0;
            scrollOffset = 0;
        }
    }

    // Move cursor up in skill list, update scroll
    private void moveUp() {
        int oldIdx = getSelectedIndex() - 1;
        cursorRow--;
        // Moving up from the top row scrolls the list instead, stopping at topIndex 0.
        if (cursorRow < 0) {
            cursorRow = 0;
            topIndex--;
            if (topIndex < 0) {
                topIndex = 0;
            }
        }
        if (oldIdx != getSelectedIndex() - 1) {
            scrollTimer = 0;
            scrollOffset = 0;
        }
    }
}
