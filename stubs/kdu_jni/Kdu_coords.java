/*
 * Stand-in for the Kakadu JPEG 2000 codec's Java binding (kdu_jni, a native codec that is not rebuilt):
 * a point or size (x, y).
 */
package kdu_jni;

public class Kdu_coords {

    private int mX;
    private int mY;

    public Kdu_coords() {
    }

    public int Get_x() {
        return mX;
    }

    public int Get_y() {
        return mY;
    }

    public void Set_x(int x) {
        mX = x;
    }

    public void Set_y(int y) {
        mY = y;
    }
}
