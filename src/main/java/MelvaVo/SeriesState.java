/*
 * Value object that SeriesStateManager compares to detect changes. Every collection is copied into
 * an immutable Guava collection, so later changes to the caller's collections do not reach the
 * snapshot. equals and hashCode cover all five fields. The view layout is stored as given.
 */
package MelvaVo;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;

import java.util.Collection;
import java.util.List;
import java.util.Set;

/**
 * Immutable snapshot of which series are shown, which belong to the open sessions (associated),
 * which belong to the most recently focused session, and which are being exported.
 */
public final class SeriesState {
    private final VisibleViewState viewLayout;
    private final ImmutableSet<String> focusedAssociated;
    private final ImmutableSet<String> allAssociated;
    private final ImmutableList<String> priorityOrder;
    private final ImmutableSet<String> exporting;

    /**
     * The priority order holds each series once; its position is the series weight.
     */
    public SeriesState(final VisibleViewState viewLayout, final Collection<String> focusedAssociated,
            final Collection<String> allAssociated, final Collection<String> priorityOrder,
            final Collection<String> exporting) {
        this.viewLayout = viewLayout;
        // Guava's copyOf rejects a null collection or a null element with a NullPointerException,
        // so callers pass empty collections instead.
        this.focusedAssociated = ImmutableSet.copyOf(focusedAssociated);
        this.allAssociated = ImmutableSet.copyOf(allAssociated);
        // Passing through a set drops repeated uids and keeps each first occurrence: [a, b, a, c]
        // becomes [a, b, c], which gives c the weight 2.
        this.priorityOrder = ImmutableSet.copyOf(priorityOrder).asList();
        this.exporting = ImmutableSet.copyOf(exporting);
    }

    public VisibleViewState getViewLayout() {
        return viewLayout;
    }

    public boolean isFocusedAssociated(final String seriesUid) {
        return focusedAssociated.contains(seriesUid);
    }

    public Set<String> getAllAssociated() {
        return allAssociated;
    }

    public List<String> getPriorityOrder() {
        return priorityOrder;
    }

    public Set<String> getExporting() {
        return exporting;
    }

    @Override
    public boolean equals(final Object obj) {
        // A null argument fails the instanceof test and gives false, so the first comparison
        // against a missing previous state reports a change.
        if (!(obj instanceof SeriesState)) {
            return false;
        }
        final SeriesState other = (SeriesState) obj;
        return viewLayout.equals(other.viewLayout) && focusedAssociated.equals(other.focusedAssociated)
                && allAssociated.equals(other.allAssociated) && priorityOrder.equals(other.priorityOrder)
                && exporting.equals(other.exporting);
    }

    @Override
    public int hashCode() {
        // Combines the same fields as equals, multiplying by 31 at each step, so equal states hash
        // alike.
        int result = viewLayout.hashCode();
        result = 31 * result + focusedAssociated.hashCode();
        result = 31 * result + allAssociated.hashCode();
        result = 31 * result + priorityOrder.hashCode();
        return 31 * result + exporting.hashCode();
    }

    @Override
    public String toString() {
        return "views=" + viewLayout + " focused=" + focusedAssociated + " associated=" + allAssociated
                + " exporting=" + exporting;
    }
}
