/*
 * Paints a loading view: a black screen, a frame image, and a bar image clipped to a width
 * proportional to getProgress(). A two-frame pet sprite stands at the edge of the filled part and
 * alternates every paint. Images load on the first paint; release drops them so they reload on the
 * next paint.
 */
package battle2;

import app.gfx.DrawUtil;
import app.gfx.SpriteDraw;
import ui.BaseScreen;
import ui.Screen;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class LoadingScreen extends BaseScreen {
   Image[] loadImgs;
   private byte petFrame;
   Image[] petImgs;

   public void release() {
      this.loadImgs = null;
      this.petImgs = null;
   }

   public void paint(Graphics g) {
      if (this.loadImgs == null) {
         this.loadImgs = DrawUtil.loadImageSequence(2, 0, "/res/alluse/load/", ".png");
      }

      if (this.petImgs == null) {
         this.petImgs = DrawUtil.loadImageSequence(2, 0, "/res/battle/pet/", ".png");
      }

      g.setClip(0, 0, Screen.width, Screen.height);
      g.setColor(0);
      g.fillRect(0, 0, Screen.width, Screen.height);
      g.drawImage(this.loadImgs[0], Screen.width / 2 - this.loadImgs[0].getWidth() / 2, Screen.height - 10, 36);
      byte progress = this.getProgress();
      // A negative progress value is drawn as a full bar.
      if (progress < 0) {
         progress = 100;
      }

      // barWidth doubles as the clip width for the bar and the x position of the pet sprite.
      int barWidth = DrawUtil.scaleProportional(progress, 100, this.loadImgs[1].getWidth());
      g.setClip(Screen.width / 2 - this.loadImgs[1].getWidth() / 2, Screen.height - 10 - 3 - this.loadImgs[1].getHeight(), barWidth, this.loadImgs[1].getHeight());
      g.drawImage(this.loadImgs[1], Screen.width / 2 - this.loadImgs[1].getWidth() / 2, Screen.height - 10 - 3, 36);
      DrawUtil.resetClip(g);
      SpriteDraw.drawSprite(g, this.petImgs[this.petFrame], barWidth, Screen.height - 10 - 6 - this.loadImgs[1].getHeight(), 20, 1);
      ++this.petFrame;
      if (this.petFrame > 1) {
         this.petFrame = 0;
      }

   }
}
