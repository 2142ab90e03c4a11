/*
 * Plain data holder for a height, width, spacing, vertical offset and active flag.
 */
package battle2;

class Bounds {

    int height;
    int width;
    int spacing;
    int offsetY;
    boolean active;

}
