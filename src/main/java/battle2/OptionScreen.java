/*
 * Shows a two-row sound switch over a sliding-in background and returns to the previous screen
 * once the player confirms or backs out. loadResources must run before paint or onKey, since both
 * use the images and menuLayer it creates. selection (0 or 1) is moved by onKey, and paint places
 * the cursor beside the matching row. Confirming row 0 sets the music volume to 60 and row 1 sets
 * it to 0. Both confirm and back turn GameFlags.menuState into MODE_SELECT unless it is MODE_NONE,
 * then call GameScreen.goBack.
 */
package battle2;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import app.gfx.DrawUtil;
import sound.Music;
import ui.BaseScreen;
import ui.Screen;
import main.GameScreen;

/**
 * 游戏设置屏幕。
 * 提供音量开/关两个选项，
 * 下方有返回和确认按钮。
 *
 * @see BaseScreen
 */
public class OptionScreen extends BaseScreen {

	/** 背景层 */
	private ScrollBackground menuLayer;

	/** Confirm 图片 */
	Image confirmImage;

	/** 选中项 */
	private int selection;

	/** 标题图片 */
	Image optionImage;

	/** 返回按钮图片 */
	Image returnImage;

	/** 光标图片 */
	Image cursorImage;

	/** 音量图标 */
	Image volumeImage;

	/** 开关图片（2 帧：开/关） */
	Image switchImage;

	/** 加载资源（标题图片、开关图片、光标、按钮图片等）。 */
	public boolean loadResources() {
		// The title, volume and switch images load only while still null, but the cursor, return
		// and confirm images and the background layer are created again on every call.
		if (optionImage == null)
			optionImage = DrawUtil.loadImage("/res/drawoption/option.png");
		if (volumeImage == null)
			volumeImage = DrawUtil.loadImage("/res/drawoption/vol.png");
		if (switchImage == null)
			switchImage = DrawUtil.loadImage("/res/drawoption/kaiguan.png");
		cursorImage = DrawUtil.loadImage("/res/alluse/yumao.png");
		returnImage = DrawUtil.loadImage("/res/alluse/return.png");
		confirmImage = DrawUtil.loadImage("/res/alluse/confirm.png");
		menuLayer = new ScrollBackground(0, Screen.height);

		return false;
	}

	/**
	 * 处理按键事件（上下切换、确认返回、退出返回）。
	 *
	 * @param paramInt 按键码
	 */
	public void onKey(int paramInt) {
		// Up and down keys wrap between the two rows: up from row 0 gives 1, and down from row 1
		// gives 0.
		switch (paramInt) {
		case 2:
		case 11:
			selection -= 1;
			if (selection < 0)
				selection = 1;
			break;
		case 8:
		case 12:
			selection += 1;
			if (selection > 1)
				selection = 0;
			break;
		case 18:
			if (GameFlags.menuState != GameFlags.MODE_NONE)
				GameFlags.menuState = GameFlags.MODE_SELECT;
			GameScreen.goBack(null);
			break;
		case 5:
		case 10:
		case 17:
			switch (selection) {
			case 0:
				Music.setVolume(60);
				break;
			default:
				Music.setVolume(0);
			}
			if (GameFlags.menuState != GameFlags.MODE_NONE)
				GameFlags.menuState = GameFlags.MODE_SELECT;
			GameScreen.goBack(null);
			break;
		}
	}

	/**
	 * 绘制背景层、标题、开关图片和操作提示。
	 *
	 * @param paramGraphics 绑定的 Graphics 对象
	 */
	public void paint(Graphics paramGraphics) {
		DrawUtil.resetClip(paramGraphics);

		menuLayer.paint(paramGraphics);

		if (menuLayer.finished) {

			paramGraphics.drawImage(optionImage, 10, 5, 20);
			paramGraphics.drawImage(volumeImage, Screen.width / 2, Screen.height / 2 - 20, 17);
			int i = 20;
			// switchImage holds two frames stacked vertically, and each row is clipped to half its
			// height; for j = 1 the image is also shifted up by that half so its lower frame
			// shows. With a 40-pixel-high image, row 0 shows pixels 0–19 at height/2+20 and row 1
			// shows pixels 20–39 at height/2+40.
			for (int j = 0; j < 2; j++) {
				paramGraphics.setClip(Screen.width / 2 - switchImage.getWidth() / 2,
						Screen.height / 2 + i + j * i, switchImage.getWidth(),
						switchImage.getHeight() / 2);
				paramGraphics.drawImage(switchImage, Screen.width / 2 - switchImage.getWidth() / 2,
						Screen.height / 2 + i + j * i - j * switchImage.getHeight() / 2, 20);
			}

			DrawUtil.resetClip(paramGraphics);

			// draw cursor
			paramGraphics.drawImage(cursorImage, Screen.width / 2 + switchImage.getWidth() / 2 + 2,
					Screen.height / 2 + i + selection * i + 10, 36);

			// 返回
			paramGraphics.drawImage(returnImage, Screen.width - 5, Screen.height - 5, 40);
			paramGraphics.drawImage(confirmImage, 5, Screen.height - 5, 36);
		}
	}

	public void onPointerPressed(int paramInt1, int paramInt2) {
		// A tap on the left half acts as key 17, a confirm key, and a tap on the right half as key
		// 18, the back key.
		if (paramInt1 < Screen.width >> 1) {
			onKey(17);
		} else {
			onKey(18);
		}
	}

}
