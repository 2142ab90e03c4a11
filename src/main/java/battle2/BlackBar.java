package battle2;

import ui.Screen;
import app.gfx.DrawUtil;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class BlackBar {
	int y;
	int height;
	Image blackFrame;

	public BlackBar(int y, int height) {
		this.y = y;
		this.height = height;
		this.blackFrame = DrawUtil.loadImage("/res/alluse/blackframe.png");
	}

	public void paint(Graphics g) {
		// Using <= adds one extra column to cover any width left over. Rows use <, so a height of
		// 40 with 16 px tiles draws only 2 rows, or 32 px.
		for(int imgW = 0; imgW <= Screen.width / this.blackFrame.getWidth(); ++imgW) {
			for(int imgH = 0; imgH < this.height / this.blackFrame.getHeight(); ++imgH) {
				g.drawImage(this.blackFrame, imgW * this.blackFrame.getWidth(), this.y + imgH * this.blackFrame.getHeight(), 20);
			}
		}

	}
}
