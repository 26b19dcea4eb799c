/*
 * Adds capacity queries to Collection for containers with a fixed maximum size.
 */
package DataStructures;

import java.util.Collection;

public interface BoundedCollection<E> extends Collection<E> {
    boolean isFull();

    int availableCapacity();

    int getCapacity();
}
