/*
 * In-game pause menu that slides open from the screen centre, lets the player cycle through four
 * entries and slides shut on back. drawMenu both draws and animates: each paint grows slideOffset
 * with an accelerating slideSpeed until the panel reaches full height, and only then does onKey
 * respond. Back sets exiting, which runs the slide in reverse and finally clears the screen and
 * GameData.gameMenuOpen. Labels come from two image strips, normal and highlighted, each holding
 * all four labels stacked, and the strip is sliced by selectedItem.
 */
package battle2;

import ui.BaseScreen;
import ui.Screen;
import app.gfx.DrawUtil;
import main.GameScreen;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class MainMenuScreen extends BaseScreen {

	/**
	 * The visible window spans from Screen.height/2 - 10 - slideOffset down to Screen.height/2 +
	 * slideOffset.
	 */
	int slideOffset;//滑动偏移量
	int selectedItem;//选择项
	private boolean menuOpened;//菜单打开
	private int slideSpeed;
	private boolean exiting;//退出中
	private boolean ready;
	/**
	 * Counts paints made at the fully closed position; the menu goes away on the third.
	 */
	private byte exitSteps;

	Image menuBgImage;//菜单背景
	Image[] menuWordImages;//菜单文字
	Image logoImage;

	String[] menuItems = new String[]{"继续游戏", "游戏帮助", "游戏设置", "退出游戏"};

	public MainMenuScreen(Image image) {
		this.selectedItem = 0;
		this.menuOpened = false;
		this.slideSpeed = 2;
		this.exiting = false;
		this.exitSteps = 0;
	}

	public boolean loadResources() {
		// Images load only once, even if loadResources is called again.
		if (this.menuBgImage == null) {
			this.menuBgImage = DrawUtil.loadImage("/res/menu/menu.png");//加载菜单背景
		}

		if (this.menuWordImages == null) {
			this.menuWordImages = DrawUtil.loadImageSequence(2, 0, "/res/menu/menuword", ".png");//加载菜单文字
		}
		return false;
	}

	private void drawMenu(Graphics g) {
		int height = 16;
		// Row pitch is one label's slice of the strip plus 6 px; for example an 80 px strip gives
		// 20 + 6 = 26.
		int wordHeight = this.menuWordImages[0].getHeight() / menuItems.length + 6;//文字间距
		//设置可见区域
		g.setClip(Screen.width / 2 - this.menuBgImage.getWidth() / 2, Screen.height / 2 - 10 - this.slideOffset, this.menuBgImage.getWidth(), 10 + this.slideOffset * 2);
		g.drawImage(this.menuBgImage, Screen.width / 2, Screen.height / 2, Graphics.VCENTER | Graphics.HCENTER);//绘制菜单背景和文本
		for (int i = 0; i < menuItems.length; i++) {
			int wordAddOffsetY = this.menuWordImages[0].getHeight() / menuItems.length;
			if (this.selectedItem == i) {//选择项变大
				wordAddOffsetY = this.menuWordImages[1].getHeight() / menuItems.length;
			}
			// Centres the four rows around mid-screen. For example, with height 320, a slice of 20
			// and a pitch of 26, the rows start at 160 + 10 - 6 - 52 = 112, then 138, 164 and 190.
			int realY = Screen.height / 2 + wordAddOffsetY / 2 - 6 - (this.menuItems.length / 2) * wordHeight + i * wordHeight;
			int curWordHeight = wordAddOffsetY;
			//超出
			if (realY < Screen.height / 2 - 10 - this.slideOffset) {
				realY = Screen.height / 2 - 10 - this.slideOffset;
			}
			//更多超出
			if (curWordHeight + realY > Screen.height / 2 - 10 - this.slideOffset + 10 + this.slideOffset * 2) {
				// The right side reduces to the window bottom, Screen.height/2 + slideOffset. A
				// row past that edge by more than 16 px is drawn with zero height; otherwise its
				// height is set to the amount by which it passes.
				if (curWordHeight + realY - (Screen.height / 2 - 10 - this.slideOffset + 10 + this.slideOffset * 2) > height) {
					curWordHeight = 0;
				} else {
					curWordHeight = curWordHeight + realY - (Screen.height / 2 - 10 - this.slideOffset + 10 + this.slideOffset * 2);
				}
			}
			if (this.selectedItem == i) {//选择的
				// The source y, sliceHeight * i, picks the i-th label out of the stacked strip.
				DrawUtil.drawImageClipped(g, this.menuWordImages[1], Screen.width / 2 - this.menuWordImages[1].getWidth() / 2, realY,
						this.menuWordImages[1].getWidth(), curWordHeight, 0, this.menuWordImages[1].getHeight() / this.menuItems.length * i);
			} else {//没选择
				DrawUtil.drawImageClipped(g, this.menuWordImages[0], Screen.width / 2 - this.menuWordImages[0].getWidth() / 2, realY,
						this.menuWordImages[0].getWidth(), curWordHeight, 0, this.menuWordImages[0].getHeight() / this.menuItems.length * i);
			}
		}
		//绘制背景的上下两端
		g.setClip(Screen.width / 2 - this.menuBgImage.getWidth() / 2, Screen.height / 2 - height - this.slideOffset, this.menuBgImage.getWidth(), height);
		// These two 16 px bands redraw the background's top and bottom edges at the moving window
		// edges, so the panel keeps its border at any slide position.
		g.drawImage(this.menuBgImage, Screen.width / 2 - this.menuBgImage.getWidth() / 2, Screen.height / 2 - height - this.slideOffset,
				Graphics.TOP | Graphics.LEFT);
		g.setClip(Screen.width / 2 - this.menuBgImage.getWidth() / 2, Screen.height / 2 + this.slideOffset, this.menuBgImage.getWidth(), height);
		g.drawImage(this.menuBgImage, Screen.width / 2 - this.menuBgImage.getWidth() / 2, Screen.height / 2 + this.slideOffset - this.menuBgImage.getHeight() + height, Graphics.TOP | Graphics.LEFT);
		//动画
		if (!this.menuOpened) {
			this.slideOffset += this.slideSpeed;//滑动
			this.slideSpeed += 5;//加速
			// Opening ends once slideOffset passes bgHeight/2 - 18. For example, a 120 px
			// background clamps at 42: offsets go 2, 9, 21, 38, 60 and are clamped to 42 on the
			// fifth paint.
			if (Screen.height / 2 - 10 - this.slideOffset - height / 2 < Screen.height / 2 - this.menuBgImage.getHeight() / 2) {//固定位置
				this.slideOffset = Screen.height / 2 - 10 - height / 2 - (Screen.height / 2 - this.menuBgImage.getHeight() / 2);
				this.menuOpened = true;
				this.slideSpeed = 2;
			}
		} else if (this.exiting) {//退出
			this.slideOffset -= this.slideSpeed;//退出动画
			this.slideSpeed += 5;
			// The closed position clamps slideOffset to -8. Every later paint drops it below -8
			// again and re-enters this branch, which is how exitSteps reaches 3.
			if (Screen.height / 2 - 10 - this.slideOffset - height / 2 > Screen.height / 2 - 10) {//消失
				this.slideOffset = Screen.height / 2 - 10 - height / 2 - (Screen.height / 2 - 10);
				this.slideSpeed = 2;
				this.exitSteps++;
				if (this.exitSteps > 2) {
					GameScreen.setScreen(null);
					GameData.gameMenuOpen = false;
				}
			}
		}
	}

	public void onKey(int keyCode) {
		// Keys are ignored while the panel is still opening and while it is closing.
		if (this.menuOpened) {
			if (!this.exiting) {//菜单已打开且未在退出
				switch (keyCode) {
					case 2:
					case 11:
						// Up wraps from the first entry to the last; down below wraps from the
						// last back to the first.
						this.selectedItem--;
						if (this.selectedItem < 0) {
							this.selectedItem = menuItems.length - 1;
						}
						break;
					case 8:
					case 12:
						this.selectedItem++;
						if (this.selectedItem > menuItems.length - 1) {
							this.selectedItem = 0;
						}
						break;
					case 18:
						if (this.menuOpened) {
							// Key 18, which a right-half tap also sends, starts the closing slide
							// instead of closing at once.
							this.exiting = true;
						}
						break;
					case 5:
					case 10:
					case 17:
						// "Continue" closes at once, without the slide. "Exit" replaces the whole
						// screen, whereas help and settings are pushed on top of this menu.
						switch (this.selectedItem) {
							case 0:
								GameScreen.setScreen(null);
								GameData.gameMenuOpen = false;
								break;
							case 1:
								GameScreen.pushScreen(new HelpScreen(true));
								break;
							case 2:
								GameScreen.pushScreen(new OptionScreen());
								break;
							case 3:
								GameScreen.setScreen(new ExitMenu());
								break;
						}
						break;
				}
			}
		}
	}

	public void paint(Graphics g) {
		drawMenu(g);
	}

	public void onPointerPressed(int x, int y) {
		if (x < (Screen.width >> 1)) {
			onKey(17);
		} else {
			onKey(18);
		}
	}
}
