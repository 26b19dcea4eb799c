package MelvaVo;

import java.text.Collator;
import java.util.Comparator;

/**
 * A name and description pair that can be sorted by either value.
 */
class SortableEntry {

    String name;
    String description;

    public SortableEntry(String name, String description) {
        this.name = name;
        this.description = description;
    }

    static final Comparator<SortableEntry> nameComparator = createNameComparator(); 

    private static Comparator<SortableEntry> createNameComparator() {
        // Plain String order by UTF-16 code unit, so uppercase sorts before lowercase. A null name
        // throws.
        return (e1, e2) -> e1.name.compareTo(e2.name);
    }

    // Compares descriptions using the rules of the default locale.
    static final Comparator<SortableEntry> collatorComparator = createCollatorComparator();

    private static Comparator<SortableEntry> createCollatorComparator() {
        // The collator is fetched on each comparison, so a changed default locale applies to the
        // next sort.
        return (e1, e2) -> Collator.getInstance().compare(e1.description, e2.description);
    }
}
