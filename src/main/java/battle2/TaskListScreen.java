/*
 * Lists the names of the non-empty quest slots in GameState.slots, lets up and down keys move
 * through them in a five-row window, and shows the selected slot's item, progress and a scrolling
 * description below. The selection is held as firstVisibleIndex plus selectedRow; selectedIndex
 * turns it into a 1-based list position, and selectedSlot maps that position back to a slot index
 * by skipping empty slots. loadResources must run first, because it builds taskNames and the info
 * text that painting and moving rely on. Key 18 sets GameFlags.menuState to MODE_SELECT and clears
 * the screen.
 */
package battle2;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import app.gfx.DrawUtil;
import ui.BaseScreen;
import ui.Screen;
import main.GameScreen;

/**
 * 任务列表屏幕。
 * 显示当前接受的任务列表（最多 5 条可见），
 * 支持滚动条选择任务，滚动查看任务详情。
 *
 * @see BaseScreen
 */
public class TaskListScreen extends BaseScreen {

	/**
	 * Absolute list index of the top visible row. selectedRow is added to it to get the selected
	 * entry.
	 */
	private int firstVisibleIndex;
	/** 最大显示行数 */
	private int visibleRows;
	/** 当前选中行（可见窗口内的相对位置） */
	private byte selectedRow;
	/** 信息面板 */
	BlackBar infoBar;
	/** 背景层 */
	ScrollBackground menuLayer;
	/** 上下箭头图片 */
	Image arrowImage;
	/** 滚动条图片 [0]拇指 [1]槽 */
	Image[] progressImages;
	/** 标题图片 */
	Image missionImage;
	/** 返回按钮图片 */
	Image returnImage;
	/** 光标图片 */
	Image cursorImage;
	/** 数据辅助对象 */
	GameData2 nameHelper;
	/** 底部信息文本（类型/进度 + 任务描述） */
	private String[] infoLines = new String[2];
	/** 任务标题字符串数组 */
	String[] taskNames;
	/** 滚动计时器 */
	private int scrollTimer;
	/** 滚动偏移量 */
	private int scrollOffset;

	/**
	 * 加载资源（图片），构建 UI。
	 *
	 * @return false
	 */
	public boolean loadResources() {
		visibleRows = 5;
		// nameHelper has to exist before buildTaskList and refreshInfo, because both read names
		// and texts through it.
		nameHelper = new GameData2();
		buildTaskList();
		// This runs with the selection at its start, so the info shows the first non-empty slot.
		// With no quests, selectedSlot returns 0, and slot 0 is then empty, so both info lines
		// become a single space.
		refreshInfo();

		arrowImage = DrawUtil.loadImage("/res/alluse/arrow.png");
		progressImages = DrawUtil.loadImageSequence(2, 0, "/res/alluse/jindu", ".png");
		returnImage = DrawUtil.loadImage("/res/alluse/return.png");
		cursorImage = DrawUtil.loadImage("/res/alluse/yumao.png");

		infoBar = new BlackBar(Screen.height - 72, 45);

		menuLayer = new ScrollBackground(0, Screen.height);

		if (missionImage == null)
			missionImage = DrawUtil.loadImage("/res/drawmission/mission.png");

		return false;
	}

	/**
	 * 绘制滚动条。
	 *
	 * @param paramGraphics 绑定的 Graphics 对象
	 */
	private void drawScrollBar(Graphics paramGraphics) {
		// The scroll bar sits 20 pixels in from the right edge, with its track starting at y = 40.
		int i = Screen.width - 20;
		int j = 40;

		// 绘制向上箭头
		// ============================
		paramGraphics.setClip(i + 1, j - arrowImage.getHeight() / 2, arrowImage.getWidth(),
				arrowImage.getHeight() / 2);
		// With anchor 36 (BOTTOM|LEFT), the arrow spans j − h/2 to j + h/2, and the clip keeps
		// only its upper half, which ends at the top of the track.
		paramGraphics.drawImage(arrowImage, i + 1, j + arrowImage.getHeight() / 2, 36);

		// 绘制向下箭头
		// ============================
		paramGraphics.setClip(i + 1, j - arrowImage.getHeight() / 2 + progressImages[1].getHeight()
				+ arrowImage.getHeight() / 2 + 1, arrowImage.getWidth(), arrowImage.getHeight() / 2);
		// This arrow spans from one pixel below the track, minus h/2, to h/2 below that point. The
		// clip keeps only its lower half, just under the track.
		paramGraphics.drawImage(arrowImage, i + 1, j + progressImages[1].getHeight()
				+ arrowImage.getHeight() / 2 + 1, 36);

		// 绘制滚动条
		// ============================
		paramGraphics.setClip(0, 0, Screen.width, Screen.height);
		// The clip is reset first so the full track and thumb are drawn.
		paramGraphics.drawImage(progressImages[1], i, j, 20);

		// 绘制滚动条指位棒
		int k = 0;
		// k is the thumb's offset inside the track. DrawUtil.scaleProportional computes it from
		// the 0-based selected position, the last list index, and the travel left once the thumb
		// height and 4 pixels are taken off. It stays 0 when GameState.slotCounts is empty.
		if (GameState.slotCounts.length != 0)
			k = DrawUtil.scaleProportional(selectedIndex() - 1, taskNames.length - 1,
					progressImages[1].getHeight() - progressImages[0].getHeight() - 4);
		// The thumb is inset 2 pixels from the left of the track and 1 pixel from its top.
		paramGraphics.drawImage(progressImages[0], i + 2, j + 1 + k, 20);
	}

	/**
	 * 绘制任务列表文本和光标。
	 *
	 * @param paramGraphics 绑定的 Graphics 对象
	 */
	private void drawTaskList(Graphics paramGraphics) {
		// 初始坐标
		int offsetX = Screen.width / 2 - 30;
		// Rows start at y = 50 and are spaced 20 pixels apart.
		int offsetY = 50;
		int textHeight = 20;

		// Window rows that run past the end of the list, or hold a null name, are skipped.
		for (int i = 0; i < visibleRows; i++) {
			// 可见范围内的绝对索引
			int j = firstVisibleIndex + i;

			// 绘制文字, 产生阴影效果
			if (j >= taskNames.length || taskNames[j] == null)
				continue;
			int k = 16777215;
			// The entry whose 0-based index matches the selection is drawn in the highlight
			// colour, and every other entry in the default colour.
			if (j == selectedIndex() - 1)
				k = 9308426;
			DrawUtil.drawShadowedString(paramGraphics, taskNames[j], offsetX, offsetY + textHeight
					* i, (byte) 20, k, 0);
		}

		// 绘制选中项光标
		paramGraphics.drawImage(cursorImage, offsetX + 70, offsetY - 20 + selectedRow * textHeight,
				20);
	}

	/**
	 * 绘制底部信息文本（带文字滚动动画）。
	 *
	 * @param paramGraphics 绑定的 Graphics 对象
	 */
	private void drawInfoText(Graphics paramGraphics) {
		// 初始坐标
		int offsetX = 10;
		// The info block starts 60 pixels above the bottom edge, inside the black bar.
		int offsetY = Screen.height - 60;

		// 绘制文字
		paramGraphics.setColor(16777215);

		// The first line, with the item and progress, is drawn unclipped. The description line
		// below is clipped to a 20-pixel band that stops 20 pixels short of the right edge.
		if (infoLines != null) {
			int textHeight = 10;

			DrawUtil.resetClip(paramGraphics);

			// 绘制进度文字
			paramGraphics.drawString(infoLines[0], offsetX, offsetY + textHeight, 20);

			// 绘制信息文字
			paramGraphics.setClip(0, offsetY - 20 + textHeight, Screen.width - 20, 20);
			paramGraphics.drawString(infoLines[1], offsetX + scrollOffset, offsetY - 20
					+ textHeight, 20);
		}

		// Scrolling starts only once scrollTimer exceeds 30. It counts up from 0 once per paint,
		// so after a reset the text first moves on the 32nd paint and then moves 2 pixels left per
		// paint.
		if (scrollTimer > 30) {
			// 向左移动文字
			scrollOffset -= 2;

			// 判断滚动结束
			if (offsetX + scrollOffset <= -infoLines[1].length() * DrawUtil.wideCharWidth) {
				// Once the text has moved left by its estimated width (its length times
				// DrawUtil.wideCharWidth), it restarts at the right edge: with offsetX = 10,
				// scrollOffset becomes width − 10, so the text is drawn at x = width.
				scrollOffset = Screen.width - offsetX;
			}
		} else
			scrollTimer += 1;

		// 重置裁剪区域
		paramGraphics.setClip(0, 0, Screen.width, Screen.height);
	}

	/**
	 * 获取当前选中项在列表中的真实索引（1-based）。
	 *
	 * @return 1-based 索引
	 */
	private int selectedIndex() {
		// The result wraps once it passes the list length. For an empty list, 1 > 0 gives 1 − 0 =
		// 1, which selectedSlot then treats as position 0.
		int index = firstVisibleIndex + selectedRow + 1;
		if (index > taskNames.length)
			index -= taskNames.length;
		return index;
	}

	// The slot of the selected entry: the list skips empty slots.
	private int selectedSlot() {
		int n = selectedIndex() - 1;
		for (int j = 0; j < GameState.slots.length; j++) {
			// Because n-- compares before it decrements, the loop stops at the slot where n
			// reaches 0. Example: slots 1 and 3 are non-empty and position 1 is selected; slot 1
			// fails (n was 1) and slot 3 is returned (n was 0).
			if (GameState.slots[j][0] != 0 && n-- == 0)
				return j;
		}
		// If no slot matches, the result falls back to slot 0.
		return 0;
	}

	/**
	 * 刷新底部信息文本（进度/类型 + 任务描述）。
	 */
	private void refreshInfo() {
		// Columns read from the slot: [0] is the quest id (0 means empty), [2] is the item type
		// named by ItemData, and [3] and [4] are shown as "current/target".
		if (GameState.slots[selectedSlot()][0] != 0) {
			// 类型为 1002 时不显示进度
			if (GameState.slots[selectedSlot()][2] != 1002)
				infoLines[0] = new ItemData().getName(GameState.slots[selectedSlot()][2])
						+ " "
						+ GameState.slots[selectedSlot()][3]
						+ "/"
						+ GameState.slots[selectedSlot()][4];
			else
				infoLines[0] = new ItemData().getName(GameState.slots[selectedSlot()][2]);
			// The description comes from the slot's quest id, not from its item type.
			infoLines[1] = nameHelper.getQuestText(GameState.slots[selectedSlot()][0]);
		} else {
			infoLines[0] = " ";
			infoLines[1] = " ";
		}
	}

	/**
	 * 构建任务列表字符串数组。
	 * 跳过空槽位，仅将已分配的任务类型名称写入。
	 */
	public void buildTaskList() {
		// The slots are counted first, so taskNames is sized exactly; a second pass then fills it
		// in slot order.
		int i = 0;
		for (int j = 0; j < GameState.slots.length; j++) {
			// 计算有效槽位数
			if (GameState.slots[j][0] != 0)
				i++;
		}
		taskNames = new String[i];

		i = 0;
		for (int j = 0; j < GameState.slots.length; j++) {
			// 读取有效任务记录
			if (GameState.slots[j][0] == 0)
				continue;
			taskNames[i] = nameHelper.getMissionTypeName(GameState.slots[j][0]);
			i++;
			// This stops the fill once the array is full, so the second pass never writes past the
			// size the first pass found.
			if (i > taskNames.length - 1)
				break;
		}
	}

	/**
	 * 处理按键事件（上下移动、退出）。
	 *
	 * @param paramInt 按键码
	 */
	public void onKey(int paramInt) {
		switch (paramInt) {
		case 2:
		case 11:
			moveUp();
			break;

		case 8:
		case 12:
			moveDown();
			break;

		case 18:
			// Leaving clears the current screen through GameScreen.setScreen(null) instead of
			// going back.
			GameFlags.menuState = GameFlags.MODE_SELECT;
			GameScreen.setScreen(null);
			break;
		}
	}

	/**
	 * 绘制背景层、信息面板、滚动条、标题、任务列表和底部文本。
	 *
	 * @param paramGraphics 绑定的 Graphics 对象
	 */
	public void paint(Graphics paramGraphics) {
		// The background layer is painted every frame. The rest of the screen waits until its
		// slide-in has finished.
		menuLayer.paint(paramGraphics);

		// 菜单层滚动结束后显示其他内容
		if (menuLayer.finished) {
			infoBar.paint(paramGraphics);

			drawScrollBar(paramGraphics);

			paramGraphics.drawImage(missionImage, 10, 5, 20);
			paramGraphics.drawImage(returnImage, Screen.width - 5, Screen.height - 5, 40);

			drawTaskList(paramGraphics);
			// The info text is drawn last because it changes the clip and then restores it to the
			// full screen.
			drawInfoText(paramGraphics);
		}
	}

	/**
	 * 处理触屏事件。将屏幕分为左半/右半区域，左半触发确认(17)，右半触发退出(18)。
	 *
	 * @param paramInt1 触摸 X 坐标
	 * @param paramInt2 触摸 Y 坐标
	 */
	public void onPointerPressed(int paramInt1, int paramInt2) {
		// onKey has no case for key 17, so a tap on the left half leaves this screen as it is. The
		// right half exits through key 18.
		if (paramInt1 < Screen.width >> 1) {
			onKey(17);
		} else {
			onKey(18);
		}
	}

	/**
	 * 向上移动选中项。到达顶部时滚动列表。
	 */
	private void moveUp() {
		// The 0-based selection is saved before moving, so the info is refreshed only if the move
		// actually changed it.
		int lastIndex = selectedIndex() - 1;

		selectedRow--;

		// 到达顶部, 调整列表
		if (selectedRow < 0) {
			selectedRow = 0;

			// Moving up from the top row scrolls the window up by one entry instead, and stops at
			// index 0.
			firstVisibleIndex--;

			// 已到列表开头
			if (firstVisibleIndex < 0) {
				firstVisibleIndex = 0;
			}
		}

		// 重置相关状态
		if (lastIndex != selectedIndex() - 1) {
			// Pressing up with the first entry already selected changes nothing, so the
			// description scroll keeps running.
			scrollTimer = 0;
			scrollOffset = 0;
			refreshInfo();
		}
	}

	/**
	 * 向下移动选中项。到达底部时滚动列表。
	 */
	private void moveDown() {
		// Example with 7 tasks: selectedRow rises to 4, the next down clamps it back to 4 and sets
		// firstVisibleIndex to 1, and the window stops at 7 − 1 − 4 = 2, showing entries 2–6.
		int lastIndex = selectedIndex() - 1; // 之前的选中索引

		selectedRow += 1;

		// Clamping to the last entry comes before the window check, so a list shorter than five
		// rows never scrolls. An empty list makes selectedRow −1 here.
		if (selectedRow > taskNames.length - 1)
			// 超过列表末尾
			selectedRow = ((byte) (taskNames.length - 1));
		// 到达底部, 调整列表
		if (selectedRow > visibleRows - 1) {
			selectedRow = ((byte) (visibleRows - 1));

			firstVisibleIndex += 1;
			if (firstVisibleIndex > taskNames.length - 1 - selectedRow) {
				firstVisibleIndex = (taskNames.length - 1 - selectedRow);
				// 空列表
				if (taskNames.length == 0)
					firstVisibleIndex = 0;
			}
		}

		// This lifts the −1 left by an empty list back to row 0.
		if (selectedRow < 0)
			selectedRow = 0;

		// 重置相关状态
		if (lastIndex != selectedIndex() - 1) {
			scrollTimer = 0;
			scrollOffset = 0;
			refreshInfo();
		}
	}
}
