/*
 * Pairs a value with an integer position so sorted sets order values by position; entries with
 * equal positions compare equal, so a set keeps only the first.
 */
package Viewer.Gui.ViewingArea;

class OrderedEntry<T> implements Comparable
{
    private final T value;
    private final int index;

    public OrderedEntry(T value, int index)
    {
        this.value = value;
        this.index = index;
    }

    public T getValue()
    {
        return value;
    }

    @Override
    @SuppressWarnings("unchecked")
    public int compareTo(Object o)
    {
        return compareIndex((OrderedEntry<T>)o);
    }

    public int compareIndex(OrderedEntry<T> other)
    {
        return index - other.index;
    }
}
