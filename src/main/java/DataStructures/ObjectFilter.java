/*
 * Adapts a single accept test to the commons-collections Predicate interface, whose evaluate
 * forwards to accept.
 */
package DataStructures;

import org.apache.commons.collections.Predicate;

/**
 * Accepts or rejects objects; usable as a collections predicate.
 */
public abstract class ObjectFilter implements Predicate {
    public abstract boolean accept(Object object);

    @Override
    public boolean evaluate(Object object) {
        return accept(object);
    }
}
