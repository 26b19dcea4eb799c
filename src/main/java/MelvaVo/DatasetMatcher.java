package MelvaVo;

import Viewer.Imaging.Dataset.ImageDataset;

/**
 * This interface and its implementations is used to perform a search for a single instance of an
 * {@link ImageDataset} of a certain implementation in the open Series. The search is restricted only by the
 * implementation of the {@link #matches(ImageDataset)} method.
 *
 * @param <T> the implementation type of dataset to search for.
 */
public interface DatasetMatcher<T> {
    /**
     * Tests whether the given {@code dataset} matches the dataset sought after. If the {@code dataset} is
     * not of the proper implementation type then this method should return {@code false}.
     *
     * @param dataset the dataset to check whether it matches the sought datasets or not.
     * @return {@code true} if the object matches the type of {@link ImageDataset} sought after, or
     *         {@code false} if the object is of another implementation type.
     */
    boolean matches(ImageDataset dataset);

    /**
     * Extracts the specialized object from the given {@link ImageDataset} yielded by the implementing
     * instance.
     *
     * @param dataset the dataset to cast to the specialized implementation type.
     * @return the specialized version of the given {@code dataset}.
     */
    T extract(ImageDataset dataset);
}
