/*
 * Holds image instance numbers in first-insertion order with no duplicates. Builder collects
 * numbers into a list, and build passes them to the collection constructor, which drops repeats
 * and wraps the result as unmodifiable. Callers read the set through iteration, size, contains and
 * imagesMatch. The constructor that takes another instance shares that instance's backing set
 * instead of building a new one.
 */
package com.syrobex.lib.j2cprotocol;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 *
 * An unmodifiable set of integers that is created using a builder
 *
 */
public class ActiveImageSet implements Iterable<Integer>
{

    private final Set<Integer> mActiveImages;

    /**
     * Creates a new ActiveImageSet with no elements
     */
    public ActiveImageSet()
    {
        this.mActiveImages = new LinkedHashSet<>();
    }

    /**
     * Creates a new ActiveImageSet containing all of the elements in the collection
     */
    public ActiveImageSet(Collection<Integer> imageInstanceIds)
    {
        // LinkedHashSet keeps each value at its first position, so the input 5, 3, 5 becomes 5, 3;
        // the unmodifiable wrapper makes iteration the only way to read the elements.
        this.mActiveImages = Collections.unmodifiableSet(new LinkedHashSet<>(imageInstanceIds));
    }


    /**
     * Creates a copy of the passed in set
     */
    public ActiveImageSet(ActiveImageSet activeImages)
    {
        // Reuses the other instance's backing set, so both objects see exactly the same elements.
        // A null argument throws NullPointerException when its field is read.
        this.mActiveImages = activeImages.mActiveImages;
    }

    public int size()
    {
        return mActiveImages.size();
    }

    @Override
    public Iterator<Integer> iterator()
    {
        return mActiveImages.iterator();
    }

    /** @see Set#contains(Object) */
    public boolean contains(Object o)
    {
        return mActiveImages.contains(o);
    }

    /**
     * Checks if this set contains the same elements as the other set, in the same order
     *
     */
    public boolean imagesMatch(ActiveImageSet anotherSet)
    {
        // Comparing sizes first guarantees that both iterators run out together, so the loop can
        // call next on this set's iterator without checking hasNext. Order counts here: 1, 2
        // compared with 2, 1 returns false.
        if (anotherSet == null || anotherSet.size() != size())
        {
            return false;
        }
        else
        {
            Iterator<Integer> otherSetIterator = anotherSet.iterator();
            Iterator<Integer> mActiveImagesIterator = iterator();

            while (otherSetIterator.hasNext())
            {
                Integer otherSetImageId = otherSetIterator.next();
                Integer mActiveImageSetImageId = mActiveImagesIterator.next();
                if (!otherSetImageId.equals(mActiveImageSetImageId))
                {
                    return false;
                }
            }
            return true;
        }
    }

    @Override
    public String toString()
    {
        StringBuffer sb = new StringBuffer();
        // Produces "Active images: 4 9" for the set 4, 9, and just "Active images:" for an empty
        // set.
        sb.append("Active images:");
        for (int imageNumbers : mActiveImages)
        {
            sb.append(" ");
            sb.append(imageNumbers);
        }
        return sb.toString();
    }

    /**
     * Fills the ActiveImageSet builder with images
     */
    public static class Builder
    {

        /**
         * A list, so repeated numbers are kept here and are removed only when build turns the list
         * into a set.
         */
        private final List<Integer> mActiveImages;

        public Builder()
        {
            this.mActiveImages = new ArrayList<>();
        }

        /**
         * Add an image number to the ActiveImageSet builder
         * @param imageID
         */
        public void add(int imageID)
        {
            mActiveImages.add(Integer.valueOf(imageID));
        }

        /**
         * Returns the built ActiveImageSet containing only the unique values passed in
         */
        public ActiveImageSet build()
        {
            return new ActiveImageSet(mActiveImages);
        }

    }
}
