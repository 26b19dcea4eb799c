/*
 * Holds a width and a height that cannot change, created only through inMM, and compares, hashes
 * and prints them.
 */
package DataStructures;

/**
 * A width and a height, in millimetres.
 */
public final class Size {
    private final double mWidth;
    private final double mHeight;

    private Size(double width, double height) {
        mWidth = width;
        mHeight = height;
    }

    public static Size inMM(double width, double height) {
        return new Size(width, height);
    }

    public double getWidth() {
        return mWidth;
    }

    public double getHeight() {
        return mHeight;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Size)) {
            return false;
        }
        Size other = (Size) o;
        // Values compare exactly, so 210.0 and 210.0000001 make different sizes.
        return mWidth == other.mWidth && mHeight == other.mHeight;
    }

    @Override
    public int hashCode() {
        return Double.hashCode(mWidth) * 31 + Double.hashCode(mHeight);
    }

    @Override
    public String toString() {
        // For example, a width of 210 and a height of 297 print as "210.0 x 297.0 mm".
        return mWidth + " x " + mHeight + " mm";
    }
}
