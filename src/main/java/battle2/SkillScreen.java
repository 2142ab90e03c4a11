/*
 * Skill list screen: the player's learned skills in a scrolling window of rows, with a cursor, a
 * proportional scrollbar and a marquee description of the current skill. loadResources must run
 * before paint: it loads images, builds the panels and filters skillNames by
 * GameState.learnedSkills[0]. Nothing in the foreground is drawn until the ScrollBackground
 * finishes its slide. Input works in layers, skillListOpen, infoOpen and confirmOpen, and back
 * closes the innermost open one before leaving the screen. The current skill is scrollOffset +
 * cursor, returned 1-based by currentIndex and used to index GameState.slotCounts and
 * skillDescriptions.
 */
package battle2;

import ui.BaseScreen;
import ui.Screen;
import app.gfx.DrawUtil;
import main.GameScreen;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 技能界面
 */
public class SkillScreen extends BaseScreen {

    private boolean skillListOpen;//技能选择区展开
    private boolean infoOpen;//技能信息区展开
    private boolean confirmOpen;//确认区展开

    SlotPanel hero;//英雄
    BlackBar infoPanel;//面板
    //控件
    ScrollBackground background;//背景
    NumberWidget popup;
    private byte choiceIndex;//选择
    private int rowHeight = DrawUtil.lineHeight + 2;//列表行间距
    /**
     * The value shown by the popup, kept between 1 and the current skill's count in
     * slotCounts[idx][1].
     */
    private int level;//数量
    private int scrollOffset;//滚动偏移量
    /**
     * Computed once in prepareSkillList and used as the cursor's upper bound before the list
     * scrolls.
     */
    private int visibleRows;//可见选择行数
    private int cursor;//光标位置
    //确认区
    private byte confirmChoice;//确认的选择

    /**
     * Frames waited before the description starts moving; reset whenever the selected skill
     * changes.
     */
    private short textTimer;
    private int textScroll;

    //图片
    Image arrowImage;//箭头
    Image[] progressImages;//进度条
    Image moneyIconImage;//金钱图标
    Image moneyNumberImage;//金钱数字
    Image returnImage;//返回按钮
    Image selectBgImage;//选择背景
    Image frameImage;//框架
    Image wordImage;//文字
    Image[] wordImages;//介绍文字
    Image cursorImage;//光标

    //数据
    ItemData itemData;
    private String[] skillNames = {"突刺", "回复", "风刃", "火球", "暗球"};//技能名字
    private String[] skillDescriptions = {"(消耗7)基础伤害9,多重突击让敌人防不胜防.",
            "(消耗45)基础回复10,用血和灵魂的能量写下的古老而又具有神秘的文字图形,回复生命",
            "(消耗25)基础伤害35,请风之精灵加速空气的运动速度,形成的高速气流刀.",
            "(消耗70)基础伤害55,以血为契与司火之龙借截而成的火之力积聚成的能量球体.",
            "(消耗100)基础伤害100,积聚了无尽的混沌之力的强大能量球."
    };

    public SkillScreen() {
        level = 1;
    }

    public boolean loadResources(){
        itemData = new ItemData();
        //游戏的图
        moneyNumberImage = DrawUtil.loadImage("/res/drawitem/moneynumber.png");//金钱数字
        wordImages = DrawUtil.loadImageSequence(2, 0, "/res/drawitem/word", ".png");
        cursorImage = DrawUtil.loadImage("/res/alluse/yumao.png");//光标
        arrowImage = DrawUtil.loadImage("/res/alluse/arrow.png");//箭头
        progressImages = DrawUtil.loadImageSequence(2, 0, "/res/alluse/jindu", ".png");//进度条
        returnImage = DrawUtil.loadImage("/res/alluse/return.png");//返回按钮
        moneyIconImage = DrawUtil.loadImage("/res/alluse/moneyicon.png");//金钱图标
        wordImage = DrawUtil.loadImage("/res/alluse/word.png");//选择项文字
        frameImage = DrawUtil.loadImage("/res/alluse/smallframe.png");//框
        selectBgImage = DrawUtil.loadImage("/res/alluse/selectbg.png");//选择背景栏
        //新建类
        infoPanel = new BlackBar(Screen.height - 60, 20);
        background = new ScrollBackground(0,Screen.height);//背景
        prepareSkillList();
        return false;
    }

    //剩下的准备工作
    private void prepareSkillList(){
        // For example, flags {1,0,1,0,0} leave {"突刺","风刃"}.
        skillNames=selectNames(skillNames,GameState.learnedSkills[0]);//解锁技能
        // Fits the rows between the header and the bottom panel, less two; for example, height 320
        // with rowHeight 16 gives 225 / 16 - 2 = 12.
        visibleRows=(Screen.height - 60 - 35) / rowHeight - 2;
        hero=new SlotPanel((byte) 1,0,0);
        GameState.sortSlotCounts();//更新
        resetSelection();//重置选择
        refreshDetail();
    }

    /**
     * 减少当前技能的剩余数量，用完时清空该技能
     * @param num 减少的数量
     */
    private void reduceUses(int num){
        // slotCounts[idx][1] holds the remaining count. When subtracting num would leave zero or
        // less, the row is zeroed and re-sorted, the list scrolls up one, and the cursor is
        // clamped into range; for example, a count of 3 with num 5 empties the slot.
        if (GameState.slotCounts[currentIndex() - 1][1] - num <= 0) {
            GameState.slotCounts[currentIndex() - 1][0] = 0;
            GameState.slotCounts[currentIndex() - 1][1] = 0;
            GameState.sortSlotCounts();
            resetSelection();
            refreshDetail();
            scrollOffset--;
            if (scrollOffset < 0) {
                scrollOffset = 0;
            }
            if (cursor > skillNames.length-1) {
                cursor = skillNames.length-1;
            }
            if (cursor < 0) {
                cursor = 0;
            }
        } else {
            GameState.slotCounts[currentIndex() - 1][1] = GameState.slotCounts[currentIndex() - 1][1] - num;
        }
    }

    //绘制选择区域
    private void drawSelectionPanel(Graphics g) {
        //固定参数
        int x=Screen.width / 2 - 30,y=Screen.height / 2 - 30,
                h= wordImage.getHeight() / 2 + 5,padding=8;
        int t = 5;
        g.drawImage(frameImage,x,y,Graphics.TOP | Graphics.LEFT);
        // The highlight bar steps down one label row (h) per choice.
        g.drawImage(selectBgImage,x + 3, y + t + choiceIndex * h, Graphics.TOP | Graphics.LEFT);
        // wordImage stacks two labels. Each clip shows one label row, and the second draw shifts
        // the image up by half so its lower label lands in the second row.
        g.setClip(x + padding, y + t, wordImage.getWidth(), wordImage.getHeight() / 2);
        g.drawImage(wordImage, x + padding, y + t, Graphics.TOP | Graphics.LEFT);
        g.setClip(x + padding, y + t + h, wordImage.getWidth(), wordImage.getHeight() / 2);
        g.drawImage(wordImage, x + padding, y + t + h - wordImage.getHeight() / 2, Graphics.TOP | Graphics.LEFT);
        g.setClip(0,0, Screen.width, Screen.height);
        g.drawImage(cursorImage,x + 35,y - 25 + choiceIndex * h,Graphics.TOP | Graphics.LEFT);
    }

    //绘制确认区
    private void drawPopup(Graphics g) {
        if (this.popup == null) {
            // Created on the first paint with infoOpen and reused afterwards.
            this.popup = new NumberWidget(Screen.width / 2-45, Screen.height / 2, 30, null);
        }
        this.popup.paint(g, level);
    }

    private void drawSkillList(Graphics g){
        int listX = 10;
        int listY = 65;
        for (int j = 0; j < visibleRows; j++) {
            int iList = scrollOffset + j;
            if (skillNames.length==0) break;
            // With more rows than skills, the spare rows are skipped.
            if (iList >= skillNames.length || skillNames[iList] == null) continue;
            int colorList = 0;
            // The selected skill is drawn in colour 9308426 and the others in 0.
            if (iList == (currentIndex() - 1)) {
                colorList = 9308426;
            }
            g.setColor(colorList);
            g.drawString(skillNames[iList], listX + 2, listY + (j % visibleRows) * rowHeight + rowHeight - 5, Graphics.TOP | Graphics.LEFT);
        }
        if (!skillListOpen) {
            // The cursor is drawn only while the list has no sub-panel open.
            g.drawImage(cursorImage, listX + 80, listY - 5 + cursor * rowHeight, Graphics.TOP | Graphics.LEFT);
        }
    }

    //绘制右侧滚动条
    private void drawScrollBar(Graphics g){
        int x=Screen.width - 20,y=40;
        // The arrow image holds both arrows. Anchor 36 is BOTTOM|LEFT, so the image spans y - h/2
        // to y + h/2, and this clip keeps only its upper half above the bar.
        g.setClip(x+1,y-arrowImage.getHeight() / 2,arrowImage.getWidth(),arrowImage.getHeight() / 2);
        g.drawImage(arrowImage, x+1, y + arrowImage.getHeight() / 2, 36);
        // The same image, shifted below the bar, is clipped to show only its lower half.
        g.setClip(x+1,y-arrowImage.getHeight() / 2+progressImages[1].getHeight()+arrowImage.getHeight() / 2+1,arrowImage.getWidth(),arrowImage.getHeight() / 2);
        g.drawImage(arrowImage, x+1, y + progressImages[1].getHeight() + arrowImage.getHeight() / 2 + 1, 36);
        g.setClip(0, 0, Screen.width, Screen.height);
        g.drawImage(progressImages[1], x, y, Graphics.TOP | Graphics.LEFT);
        int scrollPos = 0;
        //只有一项时滑块停在顶部
        if (skillNames.length-1 != 0) {
            // Passes the 0-based index, the last index and the track length (bar minus thumb minus
            // 4) to DrawUtil.scaleProportional.
            scrollPos = DrawUtil.scaleProportional(currentIndex() - 1, skillNames.length-1,
                    progressImages[1].getHeight() - progressImages[0].getHeight() - 4);
        }
        g.drawImage(progressImages[0], x + 2, y + 1 + scrollPos, Graphics.TOP | Graphics.LEFT);
    }

    //绘制下方滚动解释
    private void drawDescription(Graphics g){
        int x=10,y=Screen.height-60;
        g.setColor(16777215);
        if (skillDescriptions!=null) {
            g.setClip(0, y, Screen.width, 20);
            g.drawString(skillDescriptions[currentIndex() - 1], x + textScroll, y, Graphics.TOP | Graphics.LEFT);
        }
        // Text waits 30 frames, then moves 2 px per frame. Its width is estimated as length *
        // wideCharWidth. For example, 30 characters at a wideCharWidth of 12 restart from the right edge
        // once x + textScroll reaches -360.
        if (textTimer > 30) {//滚动
            textScroll -= 2;
            if (x + textScroll <= -skillDescriptions[currentIndex() - 1].length() * DrawUtil.wideCharWidth) {
                // Restarts the text at the right edge of the screen.
                textScroll = Screen.width - x;
            }
        } else textTimer++;
        g.setClip(0, 0, Screen.width, Screen.height);
    }

    //画右下角返回按钮
    private void drawReturnButton(Graphics g){
        g.drawImage(returnImage, Screen.width - 5, Screen.height - 5, Graphics.RIGHT | Graphics.BOTTOM);
    }

    //获取技能下标
    private int currentIndex() {
        // Adds one to scrollOffset + cursor and subtracts the length once if that overshoots: with
        // 5 skills, scrollOffset 3 and cursor 2, the result is 6 - 5 = 1. An empty list yields 1.
        int idx = scrollOffset + cursor + 1;
        if (idx > skillNames.length) {
            idx -= skillNames.length;
        }
        return idx;
    }

    /**
     * 按照判断数组的"1"和"0"(数量和顺序对应展示数组),选择展示的数组
     */
    private String[] selectNames(String[] arr,byte[] condition){
        // Two passes: count the flags first to size the result, then copy in order. arr must have
        // an entry at every position whose flag is 1.
        int num=0;//被选择元素数量
        String[] newArr;
        for (int i = 0; i < condition.length; i++) {
            if (condition[i]==1) num++;
        }
        newArr=new String[num];
        num=0;
        //赋值
        for (int i = 0; i < condition.length; i++) {
            if (condition[i]==1) newArr[num++]=arr[i];
        }
        return newArr;
    }

    private void resetSelection() {
    }

    private void refreshDetail() {
    }

    public void onKey(int keyCode) {
        // In the selection panel, up and down toggle choiceIndex between 0 and 1. With confirmOpen
        // they toggle confirmChoice instead, and with only infoOpen they do nothing.
        switch (keyCode) {
            case 2:
            case 11:
                if (!skillListOpen) {//用户按上方向键时，切换到上一个技能。
                    cursorPrev();
                } else {
                    if (!confirmOpen && !infoOpen) {
                        choiceIndex--;
                        if (choiceIndex < 0) {
                            choiceIndex = 1;
                        }
                    } else if (confirmOpen) {
                        confirmChoice--;
                        if (confirmChoice < 0) {
                            confirmChoice = 1;
                        }
                    }
                }
                break;
            case 8:
            case 12:
                if (!skillListOpen) {//用户按下方向键时，切换到下一个技能
                    cursorNext();
                } else {
                    if (!confirmOpen && !infoOpen) {
                        choiceIndex++;
                        if (choiceIndex > 1) {
                            choiceIndex = 0;
                        }
                    } else if (confirmOpen) {
                        confirmChoice++;
                        if (confirmChoice > 1) {
                            confirmChoice = 0;
                        }
                    }
                }
                break;
            case 4:
            case 13:
                Screen.repeatKey = true;
                if (infoOpen) {
                    level--;
                    if (level < 1) {
                        level = 1;
                    }
                }
                break;
            case 6:
            case 14:
                Screen.repeatKey = true;
                if (infoOpen) {
                    level++;
                    // The upper bound is the current skill's count; if that count is 0, level ends
                    // up at 0.
                    if (level > GameState.slotCounts[currentIndex() - 1][1]) {
                        level = GameState.slotCounts[currentIndex() - 1][1];
                    }
                }
                break;
            case 18:
                // Back closes the innermost open layer first and leaves the screen only when none
                // is open.
                if (confirmOpen) {
                    confirmOpen = false;
                } else if (infoOpen) {
                    infoOpen = false;
                }else if (skillListOpen) {
                    skillListOpen = false;
                }
                else {
                    // Leaving the screen sets menuState to 1 unless defaultFlag is 1.
                    if (GameFlags.defaultFlag != 1) {
                        GameFlags.menuState = GameFlags.MODE_SELECT;
                    }
                    GameScreen.setScreen(null);
                }
                break;
        }
    }

    public void paint(Graphics g) {
        // background stays null until loadResources runs, so earlier paints draw nothing.
        if (background!=null) {
            background.paint(g);
            if (background.finished){
                hero.paint(g);
                infoPanel.paint(g);
                drawScrollBar(g);
                drawReturnButton(g);
                drawSkillList(g);
                drawDescription(g);
                if (skillListOpen&&!confirmOpen&&!infoOpen) drawSelectionPanel(g);
                if (infoOpen) drawPopup(g);
            }
        }
    }

    public void onPointerPressed(int x, int screenY) {
        if (x < (Screen.width >> 1)) {
            onKey(17);
        } else {
            onKey(18);
        }
    }

    private void cursorNext() {
        int prevIndex = currentIndex() - 1;
        // The cursor moves within the visible rows, then the list scrolls. The offset is clamped
        // so the last row shows the last skill: 20 skills with 12 rows stop at cursor 11 and
        // scrollOffset 8.
        cursor++;
        if (cursor > skillNames.length - 1) {
            cursor = skillNames.length - 1;
        }
        if (cursor > visibleRows - 1) {
            cursor = visibleRows - 1;
            scrollOffset++;
            if (scrollOffset > skillNames.length - 1 - cursor) {
                scrollOffset = skillNames.length - 1 - cursor;
                if (skillNames.length==0) scrollOffset=0;
            }
        }
        if (cursor < 0) {
            cursor = 0;
        }
        // The marquee is reset only if the selected skill actually changed, not when down is
        // pressed on the last skill.
        if (prevIndex != (currentIndex() - 1)) {
            textTimer = 0;
            textScroll = 0;
            refreshDetail();
        }
    }


    private void cursorPrev() {//上一个光标
        int prevIndex = currentIndex() - 1;
        cursor--;
        // At the top row the list scrolls up instead, stopping at offset 0.
        if (cursor < 0) {//超出屏幕
            cursor = 0;
            scrollOffset--;
            if (scrollOffset < 0) {//滚动
                scrollOffset = 0;
            }
        }
        if (prevIndex != (currentIndex() - 1)) {//重置文本滚动
            textTimer = 0;
            textScroll = 0;
            refreshDetail();
        }
    }

}
