package com.syrobex.lib.guiutilities.table.filtering;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Pattern;

import org.jdesktop.swingx.decorator.Filter;

/**
 * Keeps a row when the patterns, combined by AND or OR, find a match in at least one of the chosen
 * model columns.
 */
public class MultiColumnPatternFilter extends Filter {

    /**
     * Assigned only in init(). Position i holds the model row shown as view row i, in ascending
     * model order.
     */
    private ArrayList<Integer> mToPrevious;
    private List<Pattern> mPatterns = new ArrayList<Pattern>();
    private Set<Integer> mColumnsModelIndexToUseForFiltering;

    /**
     * How the patterns combine: a row is kept when all of them (AND) or any of them (OR) match.
     */
    public enum PatternCompounding {
        AND,
        OR
    }

    private final PatternCompounding mCompounding;

    public MultiColumnPatternFilter(Set<Integer> columnIndices) {
        this(columnIndices, PatternCompounding.AND);
    }

    public MultiColumnPatternFilter(Set<Integer> columnIndices, final PatternCompounding compounding) {
        // Column 0 only satisfies the superclass constructor; this filter reads its own column
        // set, and getColumnIndex throws.
        super(0);
        mCompounding = compounding;
        // ".*" finds a match in any string, including the empty string that null cells become, so
        // a new filter keeps every row with a testable column.
        setPatterns(Arrays.asList(Pattern.compile(".*")));
        setColumnIndices(columnIndices);
    }

    public void setColumnIndices(Set<Integer> columnIndices) {
        mColumnsModelIndexToUseForFiltering = new HashSet<>(columnIndices);
        refresh();
    }

    public void setColumnIndex(int modelIndex) {
        Set<Integer> indices = new HashSet<>();
        indices.add(modelIndex);
        setColumnIndices(indices);
    }

    public Set<Integer> getColumnIndices() {
        return Collections.unmodifiableSet(mColumnsModelIndexToUseForFiltering);
    }

    public int getColumnIndex() {
        throw new IllegalAccessError("getColumnIndex should not be used for MultiColumnPatternFilter: use getColumnIndices() instead");
    }

    public boolean hasPatterns() {
        return !mPatterns.isEmpty();
    }

    public void setPatterns(List<Pattern> patterns) {
        mPatterns.clear();
        mPatterns.addAll(patterns);
        refresh();
    }

    public void setPattern(Pattern pattern) {
        setPatterns(Collections.singletonList(pattern));
    }

    public List<Pattern> getPatterns() {
        return Collections.unmodifiableList(mPatterns);
    }

    /**
     * {@inheritDoc}
     */
    protected void reset() {
        // A model row that is filtered out keeps -1; filter() overwrites each kept row with its
        // view position.
        mToPrevious.clear();
        int size = getInputSize();
        fromPrevious = new int[size];
        for (int i = 0; i < size; i++) {
            fromPrevious[i] = -1;
        }
    }

    /**
     * {@inheritDoc}
     */
    protected void filter() {
        // With no patterns nothing is added, so every row is hidden.
        if (hasPatterns()) {
            int count = 0;
            int size = getInputSize();
            for (int i = 0; i < size; i++) {
                if (test(i)) {
                    mToPrevious.add(new Integer(i));
                    // For example, keeping model rows 0 and 2 of 3 gives mToPrevious [0, 2] and
                    // fromPrevious [0, -1, 1].
                    fromPrevious[i] = count++;
                }
            }
        }
    }

    /**
     * Tests the given row against all patterns, combined with AND or OR
     * according to the compounding mode.
     *
     * @param row the row of interest.
     * @return whether the row should be included.
     */
    private boolean test(int row) {
        if (!hasPatterns()) {
            return false;
        }
        final boolean isAnd = PatternCompounding.AND.equals(mCompounding);
        final boolean isOr = PatternCompounding.OR.equals(mCompounding);
        // AND stops at the first miss and OR at the first hit; reaching the end returns the last
        // pattern's result, true for AND and false for OR.
        boolean matched = true;
        for (Pattern pattern : mPatterns) {
            matched = rowMatches(row, pattern);
            if (matched && isOr) {
                return true;
            } else if (!matched && isAnd) {
                return false;
            }
        }
        return matched;
    }

    private boolean rowMatches(int row, Pattern pattern) {
        for (int columnIndex : mColumnsModelIndexToUseForFiltering) {
            // If no chosen column is testable, no pattern matches and the row is dropped.
            if (!adapter.isTestable(columnIndex)) {
                continue;
            }

            Object o = getInputValue(row, columnIndex);
            if (o == null) {
                o = "";
            }
            // find() matches anywhere in the text, not the whole value.
            if (pattern.matcher(o.toString()).find()) {
                return true;
            }
        }

        return false;
    }

    /**
     * Returns the size of the view, which is always the number of
     * elements which were not filtered out.
     *
     * @return the size of the view.
     */
    public int getSize() {
        return mToPrevious.size();
    }

    /**
     * maps from row index in view coordinates to row index in model coordinates.
     * @param row  row index in view coordinates.
     * @return the corresponding row index in model coordinates.
     */
    protected int mapTowardModel(int row) {
        return mToPrevious.get(row).intValue();
    }

    /**
     * init properties to the default.
     */
    protected void init() {
        mToPrevious = new ArrayList<Integer>();
    }

}
