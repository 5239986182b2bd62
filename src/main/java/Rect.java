/**
 * A rectangle.
 */
public final class Rect
{
    /**
     * Public and read directly elsewhere, for example as viewport.width in Slope, so the getters
     * are not the only access.
     */
    public int left;
    public int top;
    public int width;
    public int height;

    public Rect() {
        this(0, 0, 0, 0);
    }

    public Rect(int left, int top, int width, int height) {
        this.left = left;
        this.top = top;
        this.width = width;
        this.height = height;
    }

    public final int getWidth() {
        return width;
    }

    public final int getHeight() {
        return height;
    }

    public final void setBounds(int left, int top, int width, int height) {
        this.left = left;
        this.top = top;
        this.width = width;
        this.height = height;
    }

    public final boolean intersects(Rect other) {
        // Strict comparisons, so rectangles that only share an edge do not intersect: (0,0,10,10)
        // and (10,0,5,5) give false.
        return other.left + other.width > left &&
            other.top + other.height > top &&
            other.left < left + width &&
            other.top < top + height;
    }
}
