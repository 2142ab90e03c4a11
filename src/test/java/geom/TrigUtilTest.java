/*
 * Checks TrigUtil's whole-degree angle helpers, with y growing downwards: 0 points right, 90 down,
 * 180 left, 270 up, and -90 equals 270. The result of angleBetween, fed back through the offsets,
 * lands on the target.
 */
package geom;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class TrigUtilTest {

    @Test
    public void offsetsPointRightDownLeftUp() {
        assertEquals(10, TrigUtil.offsetX(0, 10));
        assertEquals(10, TrigUtil.offsetY(90, 10));
        assertEquals(-10, TrigUtil.offsetX(180, 10));
        assertEquals(0, TrigUtil.offsetY(180, 10));
        assertEquals(0, TrigUtil.offsetX(270, 10));
        assertEquals(-10, TrigUtil.offsetY(270, 10));
        assertEquals(-10, TrigUtil.offsetY(-90, 10));
    }

    @Test
    public void angleBetweenLeadsToTheTarget() {
        assertEquals(270, TrigUtil.angleBetween(5, 5, 5, -20));
        assertEquals(180, TrigUtil.angleBetween(5, 5, -20, 5));
        // The step from (10,20) to (40,60) is 30 across and 40 down, a distance of 50, so offsets
        // of length 50 must land exactly on the target.
        int angle = TrigUtil.angleBetween(10, 20, 40, 60);
        assertEquals(40, 10 + TrigUtil.offsetX(angle, 50));
        assertEquals(60, 20 + TrigUtil.offsetY(angle, 50));
    }
}
