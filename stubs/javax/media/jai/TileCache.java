/*
 * Stand-in for the Java Advanced Imaging API (javax.media.jai): the cache of computed tiles; this
 * stand-in keeps each image's computed tile with the image, and the capacity is only recorded.
 */
package javax.media.jai;

public class TileCache {

    private long mMemoryCapacity = 64L * 1024 * 1024;

    TileCache() {
    }

    public void setMemoryCapacity(long capacity) {
        mMemoryCapacity = capacity;
    }

    public long getMemoryCapacity() {
        return mMemoryCapacity;
    }
}
