/*
 * Holds two public int fields, x and y, which default to -750511 unless given; toString appends
 * each value followed by the same fixed separator.
 */
package core.utility.general;

public class PointUtility {
    public int x = -750511;
    public int y = -750511;

    public PointUtility() {
        this.x = -750511;
        this.y = -750511;
    }

    public PointUtility(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public String toString() {
        String st = "";
        st += String.valueOf(this.x) + "@#lee*";
        st += String.valueOf(this.y) + "@#lee*";
        return st;
    }

}
