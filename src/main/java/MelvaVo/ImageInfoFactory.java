/*
 * Turns an image of type T into SeriesImageInfo; instances are registered per dataset class.
 */
package MelvaVo;

public interface ImageInfoFactory<T> {
    public SeriesImageInfo create(T image);
}
