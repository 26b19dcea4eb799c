/*
 * Extends the four-string event with a list of further strings, copied into an immutable list so
 * later changes to the caller's list do not show.
 */
package Viewer.Event;

import com.google.common.collect.ImmutableList;

import java.util.List;

public class StringListEvent extends MultiStringEvent {

    private final ImmutableList<String> values;

    public StringListEvent(final Object source, final String string1, final String string2, final String string3,
                           final String string4, final List<String> strings) {
        super(source, string1, string2, string3, string4);

        // A null list or a null element throws NullPointerException here.
        this.values = ImmutableList.copyOf(strings);
    }

    public ImmutableList<String> getValues() {
        return values;
    }
}
