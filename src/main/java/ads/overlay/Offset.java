/*
 * Mutable pair of integer X and Y offsets, both starting at zero.
 */
package ads.overlay;

public class Offset {
    public int offsetX;
    public int offsetY;

    public Offset() {
        offsetX = 0;
        offsetY = 0;
    }
}
