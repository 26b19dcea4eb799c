package DataStructures;

import java.util.Collection;
import java.util.Collections;

/**
 * The {@link ItemSelector} interface provides the contract to select an item from a {@link Collection}.
 * This allows specific implementations to define their meaning of what instance should be selected.
 * 
 * @param <T>
 * The {@link Collection}'s item type.
 */
public interface ItemSelector<T> {
    /**
     * Picks one element of the collection according to the implementation's rule.
     */
    T select(final Collection<T> collection);

    /**
     * The {@link MaxItemSelector} selects the maximum item in a {@link Collection}.
     * This is the complementary implementation for {@link Collections#max(Collection)}.
     * 
     * @param <T>
     * The {@link Collection} element type.
     */
    class MaxItemSelector<T extends Comparable<T>> implements ItemSelector<T> {

        @Override
        public T select(final Collection<T> collection) {
            // Collections.max throws NoSuchElementException on an empty collection.
            return Collections.max(collection);
        }
    }

    /**
     * The {@link MinItemSelector} selects the minimum item in a {@link Collection}.
     * This is the complementary implementation for {@link Collections#min(Collection)}.
     * 
     * @param <T>
     * The {@link Collection} element type.
     */
    class MinItemSelector<T extends Comparable<T>> implements ItemSelector<T> {

        @Override
        public T select(final Collection<T> collection) {
            // Collections.min throws NoSuchElementException on an empty collection.
            return Collections.min(collection);
        }
    }
}
