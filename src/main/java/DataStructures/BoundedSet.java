package DataStructures;

import com.google.common.collect.ForwardingSet;

import java.util.Collection;
import java.util.Set;

/**
 * A Set of bounded size. Guava's excellent collection utilities are used to provide trivial implementations of most of
 * the {@link Set} functionality, except for the few methods that violate the bound of the Set.
 *
 * @param <E>
 * The type of elements in this collection
 */
public class BoundedSet<E> extends ForwardingSet<E> implements BoundedCollection<E> {
    private final Set<E> mDelegate;
    private final int mMaxSize;

    /**
     * @param delegate
     * The set to back this {@link BoundedSet}.
     * @param maxSize
     * The maximum size of the {@link BoundedSet}.
     */
    public BoundedSet(final Set<E> delegate, final int maxSize) {
        // A maxSize of 0 gives a set that is full from the start and rejects every add.
        mDelegate = delegate;
        if (maxSize < 0) {
            throw new IllegalArgumentException("Negative bound size not allowed");
        }
        mMaxSize = maxSize;
    }

    @Override
    public boolean isFull() {
        return delegate().size() == mMaxSize;
    }

    @Override
    public int availableCapacity() {
        return mMaxSize - mDelegate.size();
    }

    @Override
    public int getCapacity() {
        return mMaxSize;
    }

    @Override
    public boolean add(final E element) throws IllegalStateException {
        // The check runs before delegating, so adding an element already present to a full set
        // throws instead of returning false.
        if (isFull()) {
            throw new IllegalStateException("Set is full");
        }

        return mDelegate.add(element);
    }

    @Override
    public boolean addAll(final Collection<? extends E> collection) throws IllegalStateException {
        if (isFull()) {
            throw new IllegalStateException("Set is full");
        }

        // The best we can do is check if it will fit
        if (collection.size() + mDelegate.size() > mMaxSize) {
            // Elements already in the set count toward the total. With 3 of 5 slots used, adding
            // three members already present is rejected.
            throw new IllegalStateException("Collection too large");
        }

        return mDelegate.addAll(collection);
    }

    @Override
    protected Set<E> delegate() {
        return mDelegate;
    }
}
