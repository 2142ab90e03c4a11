package battle2;

import javax.microedition.lcdui.Graphics;

public class MusicPromptScreen extends ui.BaseScreen {
    // Transition to main menu screen
    private void showGameScreen() {
        main.GameScreen.showScreen(new MainMenuScreen(null));
    }

    // Fire=turn on music and proceed, Right=skip music and proceed
    public void onKey(int key) {
        switch (key) {
            case 5: // FIRE
            case 10:
            case 17: // LEFT pointer
                // Yes sets volume 60, no sets 0, and both go on to the main menu.
                sound.Music.setVolume(60);
                showGameScreen();
                break;
            case 18: // RIGHT pointer
                sound.Music.setVolume(0);
                showGameScreen();
                break;
            default:
                break;
        }
    }

    // Draw centered "是否开启音乐?" with left "是" and right "否" labels
    public void paint(Graphics g) {
        g.setColor(0);
        g.fillRect(0, 0, ui.Screen.width, ui.Screen.height);
        g.setColor(16777215);
        // Prompt top-centred at mid-screen. The two answers are anchored bottom-left and
        // bottom-right.
        g.drawString("\u662f\u5426\u5f00\u542f\u97f3\u4e50?", ui.Screen.width / 2, ui.Screen.height / 2, 17);
        g.drawString("\u662f", 10, ui.Screen.height - 5, 36);
        g.drawString("\u5426", ui.Screen.width - 10, ui.Screen.height - 5, 40);
    }

    public void onPointerPressed(int x, int y) {
        // The left half answers yes and the right half answers no.
        if (x < ui.Screen.width >> 1) {
            onKey(17); // FIRE
        } else {
            onKey(18); // BACK
        }
    }
}
