/*
 * Builds SwingX highlighters that draw a worklist table row in italics with the theme's
 * non-dictatable foreground color when a per-item test passes. The two factories differ only in
 * that test: one marks items that could not be transcribed, the other items that could not be
 * edited, both judged by TranscriptionistWorklistItemUtils for the given user and state tracker.
 * The shared predicate maps the rendered view row to its model row before fetching the item, so
 * sorting does not shift which item is tested.
 */
package com.syrobex.twl.transcriptionlist.table;

import GuiUtilities.LookAndFeel.Theme.SyrobexTheme;

import com.syrobex.datamodels.transcriptionistworklist.TranscriptionistWorklistItem;
import com.syrobex.lib.guiutilities.table.highlighters.DynamicColorHighlighter;
import com.syrobex.twl.localstate.LocalTranscriptionStateTracker;
import com.syrobex.twl.transcriptionlist.TranscriptionListTable;
import com.syrobex.twl.transcriptionlist.TranscriptionListTableModel;
import com.syrobex.twl.util.TranscriptionistWorklistItemUtils;

import java.awt.Component;
import java.awt.Font;

import org.jdesktop.swingx.decorator.ComponentAdapter;
import org.jdesktop.swingx.decorator.HighlightPredicate;

/**
 * Highlights rows of the Transcription Worklist Table whose items cannot be transcribed or edited, using an italic font
 * and the theme's non-dictatable color.
 */
public class TranscriptionHighlighter extends DynamicColorHighlighter {

    /**
     * Per-item test that lets both factories share the one predicate built by
     * createHighLightPredicate.
     */
    interface HighlightItem {
        boolean highlight(TranscriptionistWorklistItem item);
    }

    public static TranscriptionHighlighter createNonTranscribableHighlter(final String user, final LocalTranscriptionStateTracker tracker) {
        final HighlightItem highLightItem = new HighlightItem() {

            @Override
            public boolean highlight(TranscriptionistWorklistItem item) {
                return !TranscriptionistWorklistItemUtils.couldBeTranscribable(item, tracker, user);
            }

        };

        return new TranscriptionHighlighter(createHighLightPredicate(highLightItem));
    }

    public static TranscriptionHighlighter createNonEditableHighlter(final String user, final LocalTranscriptionStateTracker tracker) {
        final HighlightItem highLightItem = new HighlightItem() {

            @Override
            public boolean highlight(TranscriptionistWorklistItem item) {
                return !TranscriptionistWorklistItemUtils.couldBeEditable(item, tracker, user);
            }

        };

        return new TranscriptionHighlighter(createHighLightPredicate(highLightItem));
    }

    /**
     * Private, so instances come only from the two factories. The foreground color is set once
     * here and again on each later updateColors call.
     */
    private TranscriptionHighlighter(HighlightPredicate predicate) {
        super(predicate);
        updateColors();
    }

    @Override
    protected Component doHighlight(Component component, ComponentAdapter adapter) {
        // The font is made italic before delegating, so the superclass adds its color on top.
        // deriveFont keeps the renderer's current family and size.
        component.setFont(component.getFont().deriveFont(Font.ITALIC));
        return super.doHighlight(component, adapter);
    }

    @Override
    public void updateColors() {
        setForeground(SyrobexTheme.getNonDictatableHighlighterColor());
    }

    private static HighlightPredicate createHighLightPredicate(final HighlightItem highLightItem) {
        return new HighlightPredicate() {
            @Override
            public boolean isHighlighted(final Component renderer, final ComponentAdapter adapter) {
                // The cast throws ClassCastException if this highlighter is attached to any
                // component other than a TranscriptionListTable.
                TranscriptionListTable table = (TranscriptionListTable) adapter.getComponent();
                TranscriptionListTableModel model = table.getModel();
                // adapter.row is a view index. For example, with 10 rows sorted in reverse, view
                // row 0 may be model row 9, so using the view index directly would test the wrong
                // item.
                TranscriptionistWorklistItem row = model.getWorklistItem(table.convertRowIndexToModel(adapter.row));
                return highLightItem.highlight(row);
            }
        };
    }
}
