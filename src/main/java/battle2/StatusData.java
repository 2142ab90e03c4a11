/*
 * Public-field holder for a visibility flag, box edges and size, grid cell, and depth, cost and
 * level.
 */
package battle2;

class StatusData {
	public boolean visible;
	public int left;
	public int top;
	public int right;
	public int bottom;
	public int width;
	public int height;

	public int rowIndex;
	public int colIndex;
	public int depth;
	public int cost;
	public int level;
}
