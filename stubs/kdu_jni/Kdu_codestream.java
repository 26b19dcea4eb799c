/*
 * Stand-in for the Kakadu JPEG 2000 codec's Java binding (kdu_jni, a native codec that is not rebuilt):
 * a JPEG 2000 codestream. Its main header (the SIZ marker segment: image size, components,
 * bit depths, ITU-T T.800 A.5.1) is read here; the native Kakadu library is not installed here, so decoding (tiles, JPIP cache streaming) throws
 * KduException.
 */
package kdu_jni;

public class Kdu_codestream {

    private int mXsiz;
    private int mYsiz;
    private int mXOsiz;
    private int mYOsiz;
    private int[] mBitDepth;
    private int[] mXRsiz;
    private int[] mYRsiz;

    public Kdu_codestream() {
    }

    /** Reads the codestream's main header from the source. */
    public void Create(Kdu_compressed_source source) throws KduException {
        byte[] b = source.codestream();
        if (b.length < 4 || (b[0] & 0xff) != 0xff || (b[1] & 0xff) != 0x4f || (b[2] & 0xff) != 0xff || (b[3] & 0xff) != 0x51) {
            throw new KduException("Not a JPEG 2000 codestream (no SOC and SIZ markers)");
        }
        int p = 6; // after SOC, SIZ marker and Lsiz
        if (b.length < p + 38) {
            throw new KduException("Truncated SIZ marker segment");
        }
        mXsiz = int32(b, p + 2);
        mYsiz = int32(b, p + 6);
        mXOsiz = int32(b, p + 10);
        mYOsiz = int32(b, p + 14);
        int components = ((b[p + 34] & 0xff) << 8) | (b[p + 35] & 0xff);
        if (b.length < p + 36 + 3 * components) {
            throw new KduException("Truncated SIZ marker segment");
        }
        mBitDepth = new int[components];
        mXRsiz = new int[components];
        mYRsiz = new int[components];
        for (int c = 0; c < components; c++) {
            int q = p + 36 + 3 * c;
            mBitDepth[c] = (b[q] & 0x7f) + 1;
            mXRsiz[c] = Math.max(1, b[q + 1] & 0xff);
            mYRsiz[c] = Math.max(1, b[q + 2] & 0xff);
        }
    }

    private static int int32(byte[] b, int p) {
        return ((b[p] & 0xff) << 24) | ((b[p + 1] & 0xff) << 16) | ((b[p + 2] & 0xff) << 8) | (b[p + 3] & 0xff);
    }

    public boolean Exists() throws KduException {
        return mBitDepth != null;
    }

    public void Destroy() throws KduException {
        mBitDepth = null;
    }

    public void Set_persistent() throws KduException {
        check();
    }

    /** Restricts what is decoded (components, resolution levels, region); the header values are not changed. */
    public void Apply_input_restrictions(int firstComponent, int maxComponents, int discardLevels, int maxLayers,
        Kdu_dims region) throws KduException {
        // Every argument is ignored in this stub. In Kakadu, discarding resolution levels or
        // restricting the region changes the dimensions that Get_dims reports afterwards.
        check();
    }

    public int Get_num_components() throws KduException {
        check();
        return mBitDepth.length;
    }

    public int Get_bit_depth(int component) throws KduException {
        check();
        return mBitDepth[component];
    }

    /** The region of the component on the reference grid, divided by its subsampling. */
    public void Get_dims(int component, Kdu_dims dims) throws KduException {
        check();
        // This stub treats a negative component as component 0. Kakadu instead gives the image
        // region on the reference grid, without any component subsampling.
        int c = Math.max(component, 0);
        int x0 = ceilDiv(mXOsiz, mXRsiz[c]);
        int y0 = ceilDiv(mYOsiz, mYRsiz[c]);
        dims.Access_pos().Set_x(x0);
        dims.Access_pos().Set_y(y0);
        dims.Access_size().Set_x(ceilDiv(mXsiz, mXRsiz[c]) - x0);
        dims.Access_size().Set_y(ceilDiv(mYsiz, mYRsiz[c]) - y0);
    }

    public Kdu_tile Open_tile(Kdu_coords tile) throws KduException {
        // This stub always throws, because the native library is not installed. Kakadu opens the
        // tile at these coordinates for decoding.
        throw Kdu_native.unavailable("Decoding a tile");
    }

    private void check() throws KduException {
        if (mBitDepth == null) {
            throw new KduException("The codestream has not been created");
        }
    }

    private static int ceilDiv(long a, long b) {
        return (int) ((a + b - 1) / b);
    }
}
