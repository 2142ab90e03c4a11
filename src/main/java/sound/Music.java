package sound;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

/**
 * One shared MIDI player. Volume 0 keeps the track stopped, since some hosts ignore the volume
 * level.
 */
public class Music {

    private static Player player;

    private static int volume = 60;

    /**
     * Replaces whatever plays with the track at path; loops -1 repeats it for ever. A track that
     * cannot be played leaves the game silent.
     */
    public static void play(String path, int loops) {
        if (player != null) {
            player.close();
            player = null;
        }
        try {
            player = Manager.createPlayer(Music.class.getResourceAsStream(path), "audio/midi");
            player.realize();
            player.setLoopCount(loops);
            applyVolume();
            if (volume > 0) {
                player.start();
            }
        } catch (Exception e) {
            player = null;
        }
    }

    /** Resumes the current track. */
    public static void play() {
        if (player != null && volume > 0) {
            try {
                player.start();
            } catch (Exception e) {
            }
        }
    }

    public static void stop() {
        if (player != null) {
            try {
                player.stop();
            } catch (Exception e) {
            }
        }
    }

    /** 0 is off; applies at once to the current track and to later ones. */
    public static void setVolume(int level) {
        volume = level;
        if (player != null) {
            applyVolume();
            if (volume > 0) {
                play();
            } else {
                stop();
            }
        }
    }

    private static void applyVolume() {
        VolumeControl control = (VolumeControl) player.getControl("VolumeControl");
        if (control != null) {
            control.setLevel(volume);
        }
    }
}
