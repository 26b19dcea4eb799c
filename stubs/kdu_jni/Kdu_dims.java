/*
 * Stand-in for the Kakadu JPEG 2000 codec's Java binding (kdu_jni, a native codec that is not rebuilt):
 * a rectangle: its position and size.
 */
package kdu_jni;

public class Kdu_dims {

    private final Kdu_coords mPos = new Kdu_coords();
    private final Kdu_coords mSize = new Kdu_coords();

    public Kdu_dims() {
    }

    public Kdu_coords Access_pos() {
        return mPos;
    }

    public Kdu_coords Access_size() {
        return mSize;
    }

    public boolean Equals(Kdu_dims other) {
        return other != null && mPos.Get_x() == other.mPos.Get_x() && mPos.Get_y() == other.mPos.Get_y()
            && mSize.Get_x() == other.mSize.Get_x() && mSize.Get_y() == other.mSize.Get_y();
    }
}
