package battle2;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import app.gfx.DrawUtil;
import app.gfx.SpriteDraw;
import ui.BaseScreen;
import ui.Screen;

/**
 * 滑动信息板类。
 * 实现面板从上到下逐步展开的效果。
 * 展开完成后高度不超出屏幕底部。
 *
 * @see BaseScreen
 */
public class SlidingPanel extends BaseScreen {

	// ==================== 成员变量 ====================

	/** 框架图片数组 [0]边框 [1]背景图 */
	Image[] frames;

	/** 是否展开完毕 */
	boolean finished;

	/** 面板最大高度 */
	int maxHeight;

	/** 当前显示高度（逐步增长的动画值） */
	private int currentHeight;

	/** 动画速度（渐次增长） */
	private int speed;

	/** X 坐标 */
	int x;

	/** Y 坐标 */
	int y;

	// ==================== 构造器 ====================

	/**
	 * 构造方法（指定图片数组）。
	 *
	 * @param paramArrayOfImage 框架图片数组 [边框, 背景]
	 * @param paramInt1         X 坐标
	 * @param paramInt2         Y 坐标
	 * @param paramInt3         最大高度
	 */
	public SlidingPanel(Image[] paramArrayOfImage, int paramInt1, int paramInt2, int paramInt3) {
		currentHeight = 0;
		finished = false;
		speed = 0;
		frames = paramArrayOfImage;

		setBounds(paramInt1, paramInt2, paramInt3);
	}

	/**
	 * 构造方法（从资源目录加载图片）。
	 *
	 * @param paramInt1 X 坐标
	 * @param paramInt2 Y 坐标
	 * @param paramInt3 最大高度
	 */
	public SlidingPanel(int paramInt1, int paramInt2, int paramInt3) {
		currentHeight = 0;
		finished = false;
		speed = 0;
		if (frames == null) {

			frames = DrawUtil.loadImageSequence(2, 0, "/res/alluse/frame/", ".png");
		}
		setBounds(paramInt1, paramInt2, paramInt3);
	}

	// ==================== 加载 ====================

	/**
	 * 加载资源（无操作）。
	 *
	 * @return 始终返回 false
	 */
	public boolean loadResources() {
		return false;
	}

	private void setBounds(int paramInt1, int paramInt2, int paramInt3) {
		x = paramInt1;
		y = paramInt2;
		maxHeight = paramInt3;
		// The height is at least two edge heights plus 1, so the top and bottom edges never
		// overlap.
		if (maxHeight < 2 * frames[0].getHeight() + 1) {
			maxHeight = (2 * frames[0].getHeight() + 1);
		}
	}

	// ==================== 绘图 ====================

	/**
	 * 绘制滑动面板（逐步展开效果）。
	 * 动画逐步增加 currentHeight 直到 maxHeight，完成后面板大小固定。
	 *
	 * @param paramGraphics 绑定的 Graphics 对象
	 */
	public void paint(Graphics paramGraphics) {
		paramGraphics.drawImage(frames[0], x, y, 20);

		// The same edge image is drawn at y+currentHeight as the bottom edge.
		SpriteDraw.drawSprite(paramGraphics, frames[0], x, y + currentHeight, 20, 6);

		paramGraphics.setColor(5046786);

		paramGraphics.fillRect(x + 1, y + currentHeight + frames[0].getHeight(),
				frames[0].getWidth() - 1, 2);

		// The background is clipped to the current height. The tiles cover maxHeight with one
		// spare.
		paramGraphics.setClip(x, y, Screen.width, currentHeight);
		for (int i = 0; i <= maxHeight / frames[1].getHeight(); i++) {
			paramGraphics.drawImage(frames[1], x, y + frames[0].getHeight() + i
					* frames[1].getHeight(), 20);
		}
		paramGraphics.setClip(0, 0, Screen.width, Screen.height);

		if (!finished) {
			// Speed grows by 2 each paint, so heights run 0, 2, 6, 12, 20 and so on until
			// maxHeight is reached.
			currentHeight += speed;

			speed += 2;

			if (currentHeight >= maxHeight) {
				speed = 0;

				currentHeight = maxHeight;

				// The final height is clamped so the bottom edge and the 1px line stay on screen.
				if (y + currentHeight > Screen.height - (frames[0].getHeight() + 1))
					currentHeight = (Screen.height - (frames[0].getHeight() + 1) - y);
				finished = true;
			}
		}
	}

}
