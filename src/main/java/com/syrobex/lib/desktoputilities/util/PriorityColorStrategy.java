/*
 * Builds table highlighters for worklist priorities, taking colors from a supplied provider and
 * filling any null color from theme defaults. The constructor copies the priorities, sorts them
 * high-first and keeps that list. createHighlighters makes one PriorityHighlighter per priority,
 * in that order. Each highlighter gets color providers that call getPriorityColor on every
 * getColor, so colors are looked up each time they are asked for rather than fixed when the
 * highlighter is built.
 */
package com.syrobex.lib.desktoputilities.util;

import DataStructures.CollectionUtilities;

import GuiUtilities.LookAndFeel.Theme.SyrobexTheme;

import com.syrobex.datamodels.worklistcommon.util.WorklistPropertyKey;
import com.syrobex.lib.desktoputilities.table.PriorityHighlighter;
import com.syrobex.lib.guiutilities.color.ColorProvider;
import com.syrobex.lib.guiutilities.color.HighlightColor;
import com.syrobex.lib.guiutilities.table.highlighters.DynamicColorHighlighter;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * The PriorityColorStrategy provides priority highlighters.
 * <p/>
 * With 1 priority level, the Routine color is always used. With more levels, ordering 1 uses the stat color and, when there are more than 2
 * levels, ordering 2 uses the priority 2 color. All other priorities use the routine color.
 */
public class PriorityColorStrategy {
    /**
     * Sorted with SORT_HIGH_FIRST. Its size also decides which default colors apply.
     */
    private final List<WorklistPropertyKey> mListOfPriorities;
    private final PriorityHighlightColorProvider mPriorityHighlightColorProvider;

    public PriorityColorStrategy(final Collection<WorklistPropertyKey> listOfPriorities,
            final PriorityHighlightColorProvider priorityHighlightColorProvider) {
        // The collection is copied before sorting, so the caller's collection is not reordered.
        final List<WorklistPropertyKey> list = new ArrayList<WorklistPropertyKey>(listOfPriorities);
        Collections.sort(list, WorklistPropertyKey.SORT_HIGH_FIRST);
        mPriorityHighlightColorProvider = priorityHighlightColorProvider;
        mListOfPriorities = CollectionUtilities.finalList(list);
    }

    /**
     * columnToParse is passed unchanged to every highlighter. The returned list follows the sorted
     * priority order.
     */
    public List<DynamicColorHighlighter> createHighlighters(final int columnToParse) {
        final List<DynamicColorHighlighter> listOfHighlighters = new ArrayList<DynamicColorHighlighter>();

        for (final WorklistPropertyKey priority : mListOfPriorities) {
            listOfHighlighters.add(new PriorityHighlighter(columnToParse,
                    priority,
                    createForegroundPriorityColorProvider(priority),
                    createBackgroundPriorityColorProvider(priority)));
        }
        return listOfHighlighters;
    }

    /**
     * The returned provider resolves the background again on each call, so provider or theme
     * changes show up the next time it is asked.
     */
    ColorProvider createBackgroundPriorityColorProvider(final WorklistPropertyKey priority) {
        return new ColorProvider() {
            @Override
            public Color getColor() {
                return getPriorityColor(priority).getBackgroundColor();
            }
        };
    }

    ColorProvider createForegroundPriorityColorProvider(final WorklistPropertyKey priority) {
        return new ColorProvider() {
            @Override
            public Color getColor() {
                return getPriorityColor(priority).getForegroundColor();
            }

            ;
        };
    }

    /**
     * Looks up the configured colors by priority code, then fills background and foreground from
     * the theme independently. A configured background can therefore pair with a default text
     * color. The provider's result is dereferenced, so it must not be null.
     */
    public HighlightColor getPriorityColor(final WorklistPropertyKey listPriority) {
        final HighlightColor priorityColor =
                mPriorityHighlightColorProvider.getPriorityHighlightColor(listPriority.getCode());

        Color background = priorityColor.getBackgroundColor();

        if (background == null) {
            background = getDefaultBackgroundPriorityColor(listPriority);
        }

        Color foreground = priorityColor.getForegroundColor();

        if (foreground == null) {
            foreground = getDefaultTextPriorityColor(listPriority);
        }

        final HighlightColor highlightColor = new HighlightColor(foreground, background);
        return highlightColor;
    }

    public List<WorklistPropertyKey> getListOfPriorities() {
        return mListOfPriorities;
    }

    /**
     * With three priorities, ordering 1 gets the stat color, 2 gets the priority 2 color and 3
     * gets routine. With two priorities, ordering 2 falls to routine.
     */
    Color getDefaultBackgroundPriorityColor(final WorklistPropertyKey priority) {
        if (mListOfPriorities.size() > 1 && priority.getOrdering() == 1) {
            return SyrobexTheme.getStatCaseHighlightColor();
        } else if (mListOfPriorities.size() > 2 && priority.getOrdering() == 2) {
            return SyrobexTheme.getPriority2HighlightColor();
        } else {
            return SyrobexTheme.getRoutineCaseHighlightColor();
        }
    }

    /**
     * Uses the same tiers as the background choice, so text and background always come from one
     * tier.
     */
    Color getDefaultTextPriorityColor(final WorklistPropertyKey priority) {
        if (mListOfPriorities.size() > 1 && priority.getOrdering() == 1) {
            return SyrobexTheme.getStatCaseTextColor();
        } else if (mListOfPriorities.size() > 2 && priority.getOrdering() == 2) {
            return SyrobexTheme.getPriority2TextColor();
        } else {
            return SyrobexTheme.getRoutineCaseTextColor();
        }
    }
}
