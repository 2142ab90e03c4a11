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
		// Using <= adds one extra column and row to cover any width or height left over; the clip
		// keeps that row inside the bar, so a height of 40 with 16 px tiles draws 40 px.
		g.setClip(0, this.y, Screen.width, this.height);
		for(int col = 0; col <= Screen.width / this.blackFrame.getWidth(); ++col) {
			for(int row = 0; row <= this.height / this.blackFrame.getHeight(); ++row) {
				g.drawImage(this.blackFrame, col * this.blackFrame.getWidth(), this.y + row * this.blackFrame.getHeight(), 20);
			}
		}
		g.setClip(0, 0, Screen.width, Screen.height);

	}
}
