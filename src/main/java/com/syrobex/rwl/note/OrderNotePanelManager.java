/*
 * Builds the note area for one order: an optional panel for writing a new note, placed above the
 * order's list of notes. New-note panels are cached in a map keyed by accession number, and list
 * panels come from a separate list cache. When a new note is saved, the presenter listener makes
 * that order's list panel query its notes again, so the list shows it. reset clears only the list
 * cache. confirmClosing gathers closing metadata from every cached new-note panel.
 */
package com.syrobex.rwl.note;

import GuiUtilities.Layouts.GridBagBuilder;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Maps;
import com.syrobex.lib.desktoputilities.preferences.DateTimePreferences.DateTimeFormatter;
import com.syrobex.lib.desktoputilities.workflow.ClosingMetadata;
import com.syrobex.rwl.dataservice.NoteService;
import com.syrobex.rwl.note.NewOrderNotePresenter.NewOrderNotePresenterListener;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JPanel;

public class OrderNotePanelManager
{
    private final NoteService mNoteService;

    /**
     * Set once in the constructor; decides whether getNotePanel adds the new-note panel above the
     * list.
     */
    private boolean mAllowNoteCreation;

    /**
     * Shared with the listener made in createNewOrderNotePresenterListener, which refreshes list
     * panels taken from this cache.
     */
    final OrderNoteListPanelCache mNoteListPanelCache;
    /**
     * Keyed by accession number alone, so a later call with the same accession but another MRN
     * gets the panel built with the first MRN. No shown code removes entries, and reset leaves
     * this map as it is.
     */
    private final Map<String, NewOrderNotePanel> mNewNotePanelCache = Maps.newHashMap();

    public OrderNotePanelManager(final NoteService noteService, final boolean allowNoteCreation,
            final DateTimeFormatter dateTimeFormatter)
    {
        mNoteService = noteService;
        mNoteListPanelCache = new OrderNoteListPanelCache(mNoteService, dateTimeFormatter);
        mAllowNoteCreation = allowNoteCreation;
    }

    /**
     * A new outer panel is built on each call, but the child panels come from the caches. In
     * Swing, adding a component to this panel takes it out of any earlier parent.
     */
    public JComponent getNotePanel(final String orderAccession, final String orderMrn)
    {
        JPanel notePanel = new JPanel(new GridBagLayout());
        notePanel.setOpaque(false);

        // The base fill is horizontal with weights 1 and 0; each add below overrides it to BOTH
        // with weights 1 and 1.
        GridBagBuilder builder = new GridBagBuilder().setFill(GridBagConstraints.HORIZONTAL, 1, 0);
        if (mAllowNoteCreation) {
            notePanel.add(getNewNotePanel(orderAccession, orderMrn).getComponent(), builder.setLocation(0, 0).setFill(
                    GridBagConstraints.BOTH, 1, 1).setInsets(0, 0, 10, 0).getConstraints());
        }
        // The list sits in row 2 and row 1 stays empty; an empty GridBagLayout row has no height,
        // so the only gap is the 10 pixel inset below the new-note panel.
        notePanel.add(mNoteListPanelCache.getNotePanel(orderAccession).getComponent(), builder.setLocation(0, 2)
                .setFill(GridBagConstraints.BOTH, 1, 1).getConstraints());

        return notePanel;
    }

    /**
     * Returns the cached panel for the accession or builds one and stores it, so a half-written
     * note survives rebuilding the outer panel.
     */
    private NewOrderNotePanel getNewNotePanel(final String orderAccession, final String orderMRN)
    {
        NewOrderNotePanel newOrderNotePanel = mNewNotePanelCache.get(orderAccession);
        if (newOrderNotePanel != null) {
            return newOrderNotePanel;
        }

        NewOrderNotePanel notePanel = createNewNotePanel(orderAccession, orderMRN);
        mNewNotePanelCache.put(orderAccession, notePanel);

        return notePanel;
    }

    /**
     * The view model is shared: the presenter writes to it and the view reads it. The panel keeps
     * the presenter so confirmClosing can ask it for metadata.
     */
    private NewOrderNotePanel createNewNotePanel(final String orderAccession, final String orderMRN)
    {
        final NewOrderNoteViewModel viewModel = new NewOrderNoteViewModel();
        final NewOrderNotePresenter presenter = new NewOrderNotePresenter(mNoteService, viewModel, orderAccession,
                orderMRN, createNewOrderNotePresenterListener());

        NewOrderNoteView view = new NewOrderNoteView(viewModel, presenter);

        return new NewOrderNotePanel(presenter, view.getComponent());
    }

    private NewOrderNotePresenterListener createNewOrderNotePresenterListener()
    {
        return new NewOrderNotePresenterListener() {

            @Override
            public void orderNoteAdded(final String accessionNumber)
            {
                // The order's note list is queried again, so the shown list holds the new note.
                mNoteListPanelCache.getNotePanel(accessionNumber).getPresenter().queryOrderNotes();
            }
        };
    }

    private static class NewOrderNotePanel
    {
        private final NewOrderNotePresenter mPresenter;
        private final JComponent mComponent;

        public NewOrderNotePanel(final NewOrderNotePresenter presenter, final JComponent component)
        {
            mPresenter = presenter;
            mComponent = component;
        }

        public NewOrderNotePresenter getPresenter()
        {
            return mPresenter;
        }

        public JComponent getComponent()
        {
            return mComponent;
        }
    }

    public void reset()
    {
        mNoteListPanelCache.clear();
    }

    /**
     * Example: with three cached panels of which two return present metadata, the list holds those
     * two. The order follows the HashMap's iteration order, not the order the panels were created
     * in.
     */
    public ImmutableList<ClosingMetadata> confirmClosing()
    {
        ImmutableList.Builder<ClosingMetadata> metadataList = ImmutableList.builder();
        for (NewOrderNotePanel newOrderNotePanel : mNewNotePanelCache.values()) {
            Optional<ClosingMetadata> closingMetadata = newOrderNotePanel.getPresenter().getClosingMetadata();
            if (closingMetadata.isPresent()) {
                metadataList.add(closingMetadata.get());
            }
        }
        return metadataList.build();
    }
}
