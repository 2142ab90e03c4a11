package geom;

/**
 * Whole-degree angles in screen coordinates (y grows downwards): 0 points right, 90 down, 180
 * left and 270 up. Any int angle is accepted, negative ones included.
 */
public class TrigUtil {

    /** Direction from (x1, y1) to (x2, y2), 0 to 359. */
    public static int angleBetween(int x1, int y1, int x2, int y2) {
        int angle = (int) Math.round(Math.toDegrees(Math.atan2(y2 - y1, x2 - x1)));
        return (angle + 360) % 360;
    }

    /** x distance covered by moving dist along angle. */
    public static int offsetX(int angle, int dist) {
        return (int) Math.round(dist * Math.cos(Math.toRadians(angle)));
    }

    /** y distance covered by moving dist along angle. */
    public static int offsetY(int angle, int dist) {
        return (int) Math.round(dist * Math.sin(Math.toRadians(angle)));
    }
}
