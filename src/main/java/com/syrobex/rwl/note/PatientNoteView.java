/*
 * Renders two rows, Note and Alert, from a PatientNoteViewModel and forwards user actions to a
 * PatientNotePresenter. Each row shows a loading marker, an error label, a missing-note text, or a
 * button holding the first line of the note. Clicking the button runs a presenter method that sets
 * the item to DETAILS. The view model listener then swaps the button icon and opens a popup with
 * the full text, author and date. Hiding the popup runs the summary action, which sets the item
 * back to SUMMARY and resets the icon. A change of loading state rebuilds the whole panel and its
 * buttons; a format change touches only the button and the popup.
 */
package com.syrobex.rwl.note;

import GuiUtilities.Layouts.GridBagBuilder;
import GuiUtilities.LookAndFeel.Theme.SyrobexTheme;

import com.google.common.base.Optional;
import com.syrobex.datamodels.workflownote.WorkflowPatientNote;
import com.syrobex.lib.guiutilities.KeyValuePanelFactory;
import com.syrobex.rwl.note.PatientNoteViewModel.NoteDisplayFormat;
import com.syrobex.rwl.note.PatientNoteViewModel.NoteLoadingState;
import com.syrobex.rwl.note.PatientNoteViewModel.PatientNoteItem;
import com.syrobex.rwl.note.PatientNoteViewModel.PatientNoteViewModelListener;
import com.syrobex.rwl.util.ui.GuiCache;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.text.DateFormat;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTextArea;
import javax.swing.SwingConstants;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

public class PatientNoteView
{
    /**
     * Shown in both rows while the state is LOADING.
     */
    private static final String LOADING_LABEL = "...";
    private static final String ERROR_LOADING_LABEL = NoteLocalization.getString("PatientNoteView.ErrorLoading.Label");
    private static final String NOTE_LABEL = NoteLocalization.getString("PatientNoteView.Note.Label");
    private static final String ALERT_LABEL = NoteLocalization.getString("PatientNoteView.Alert.Label");
    private static final String ENTERED_BY_LABEL = NoteLocalization.getString("PatientNoteView.EnteredBy.Label");
    private static final String ENTERED_ON_LABEL = NoteLocalization.getString("PatientNoteView.EnteredOn.Label");
    private static final String MISSING_NOTE_TEXT = NoteLocalization.getString("PatientNoteView.MissingNoteText.Label");

    /**
     * Formats only the date part of a note's creation time, in the medium style of the default
     * locale.
     */
    private static final DateFormat DATE_FORMAT = DateFormat.getDateInstance(DateFormat.MEDIUM);

    private static final String SHOW_MORE_ICON_NAME = "showmore.png";
    private static final String SHOW_LESS_ICON_NAME = "showless.png";

    /**
     * The four actions are built once; the details actions go to the buttons and the summary
     * actions to the popups.
     */
    final PatientNoteViewModel mViewModel;
    final PatientNotePresenter mPresenter;
    final Runnable mShowNoteSummaryAction;
    private final Runnable mShowNoteDetailsAction;
    final Runnable mShowAlertSummaryAction;
    private final Runnable mShowAlertDetailsAction;

    private final JComponent mContainer;
    /**
     * Replaced on each rebuildPanel, so the format listener always updates the button currently on
     * screen. It holds the null button when the row has no note.
     */
    NoteButton mNoteButton = NoteButton.NULL_INSTANCE;
    NoteButton mAlertButton = NoteButton.NULL_INSTANCE;

    /**
     * The actions must exist before the listener and before the first build, because both use
     * them. mContainer must be assigned before rebuildPanel fills it.
     */
    public PatientNoteView(final PatientNoteViewModel patientNoteViewModel, final PatientNotePresenter presenter)
    {
        mViewModel = patientNoteViewModel;
        mPresenter = presenter;
        mShowNoteSummaryAction = createShowNoteSummaryAction();
        mShowNoteDetailsAction = createShowNoteDetailAction();
        mShowAlertSummaryAction = createShowAlertSummaryAction();
        mShowAlertDetailsAction = createShowAlertDetailAction();

        mViewModel.setListener(createViewModelListener());

        mContainer = createPanel();
        rebuildPanel();
    }

    private Runnable createShowNoteSummaryAction()
    {
        return new Runnable() {
            @Override
            public void run()
            {
                mPresenter.showNoteSummary();
            }
        };
    }

    private Runnable createShowNoteDetailAction()
    {
        return new Runnable() {
            @Override
            public void run()
            {
                mPresenter.showNoteDetails();
            }
        };
    }

    private Runnable createShowAlertSummaryAction()
    {
        return new Runnable() {
            @Override
            public void run()
            {
                mPresenter.showAlertSummary();
            }
        };
    }

    private Runnable createShowAlertDetailAction()
    {
        return new Runnable() {
            @Override
            public void run()
            {
                mPresenter.showAlertDetails();
            }
        };
    }

    private PatientNoteViewModelListener createViewModelListener()
    {
        return new PatientNoteViewModelListener() {
            @Override
            public void alertDisplayFormatChanged()
            {
                // The alert row uses its own item, button and summary action, so the two rows open
                // and close their popups independently.
                updateNoteDisplayFormat(mViewModel.getPatientAlertItem(), mAlertButton, mShowAlertSummaryAction);
            }

            @Override
            public void noteDisplayFormatChanged()
            {
                updateNoteDisplayFormat(mViewModel.getPatientNoteItem(), mNoteButton, mShowNoteSummaryAction);
            }

            @Override
            public void loadingStateChanged()
            {
                rebuildPanel();
            }
        };
    }

    /**
     * When the format is DETAILS, the item must hold a note, because get is called on it. Only a
     * real button, built for a present note, runs the details action. Example: closing the popup
     * runs noteSummaryAction, the view model sets SUMMARY and calls back here, and the icon turns
     * back to show-more with no popup.
     */
    static void updateNoteDisplayFormat(final PatientNoteItem patientNoteItem, final NoteButton button,
            final Runnable noteSummaryAction)
    {
        NoteDisplayFormat currentDisplayFormat = patientNoteItem.getDisplayFormat();
        button.setDisplayFormat(currentDisplayFormat);

        if (currentDisplayFormat == NoteDisplayFormat.DETAILS) {
            showNoteDetailPopup(patientNoteItem.getPatientNote().get(), button.getComponent(), noteSummaryAction);
        }

    }

    private static JComponent createPanel()
    {
        JPanel panel = new JPanel(new GridBagLayout());
        panel.setOpaque(false);
        return panel;
    }

    /**
     * Clears and refills the container. Labels go in column 0, and values go in column 1 with
     * horizontal weight 1, so the values take the spare width. The buttons are made before the
     * value panels because a loaded row puts the button's component into the panel.
     */
    final void rebuildPanel()
    {
        mContainer.removeAll();
        mContainer.setOpaque(false);

        GridBagBuilder builder = new GridBagBuilder().setAnchor(GridBagConstraints.FIRST_LINE_START);

        mContainer.add(createLabel(NOTE_LABEL), builder.setLocation(0, 0).setInsets(0, 0, 5, 0).getConstraints());
        mContainer.add(createLabel(ALERT_LABEL), builder.setLocation(0, 1).getConstraints());

        final NoteLoadingState loadingState = mViewModel.getLoadingState();

        // Both buttons use the same loading state, so they are real only when the state is LOADED
        // and that row's note is present.
        mNoteButton = createNoteButton(loadingState, mViewModel.getPatientNoteItem().getPatientNote(),
                mShowNoteDetailsAction);
        mAlertButton = createNoteButton(loadingState, mViewModel.getPatientAlertItem().getPatientNote(),
                mShowAlertDetailsAction);

        final JComponent notePanel = createNotePanel(loadingState, mViewModel.getPatientNoteItem().getPatientNote(),
                mNoteButton);
        mContainer.add(notePanel, builder.setLocation(1, 0).setFill(GridBagConstraints.HORIZONTAL, 1, 0)
                .setInsets(0, 0, 5, 0).getConstraints());
        final JComponent alertPanel = createNotePanel(loadingState, mViewModel.getPatientAlertItem()
                .getPatientNote(), mAlertButton);
        mContainer.add(alertPanel, builder.setLocation(1, 1).setFill(GridBagConstraints.HORIZONTAL, 1, 0)
                .getConstraints());

        // Revalidate makes Swing lay out the new children after removeAll and the adds.
        mContainer.repaint();
        mContainer.revalidate();
    }

    /**
     * A key/value panel with an empty value, used here only as a row caption.
     */
    private static JPanel createLabel(final String text)
    {
        return KeyValuePanelFactory.buildKeyValuePanel(text, "", false);
    }

    /**
     * Returns the null button unless the data is loaded and the note is present; the real button
     * shows the note text and runs the details action on click.
     */
    private static NoteButton createNoteButton(final NoteLoadingState loadingState,
            final Optional<WorkflowPatientNote> patientNote, final Runnable showNoteDetailsAction)
    {
        if (loadingState != NoteLoadingState.LOADED) {
            return NoteButton.NULL_INSTANCE;
        }

        if (!patientNote.isPresent()) {
            return NoteButton.NULL_INSTANCE;
        }

        return new NoteButtonImpl(patientNote.get().getNoteText(), showNoteDetailsAction);
    }

    /**
     * Chooses the row content from the loading state. The throw is reached only by a value outside
     * the three states.
     */
    private static JComponent createNotePanel(final NoteLoadingState loadingState,
            final Optional<WorkflowPatientNote> patientNote, final NoteButton noteButton)
    {
        if (loadingState == NoteLoadingState.LOADING) {
            return createLabelValue(LOADING_LABEL);
        }
        else if (loadingState == NoteLoadingState.ERROR) {
            return createLabelErrorValue(ERROR_LOADING_LABEL);
        }
        else if (loadingState == NoteLoadingState.LOADED) {
            return createNoteButtonPanel(patientNote, noteButton);
        }

        throw new IllegalArgumentException();
    }

    /**
     * With no note, the missing-note text is shown and the given button is not used.
     */
    private static JComponent createNoteButtonPanel(final Optional<WorkflowPatientNote> patientNote,
            final NoteButton button)
    {
        if (!patientNote.isPresent()) {
            return createLabelValue(MISSING_NOTE_TEXT);
        }

        return button.getComponent();
    }

    /**
     * Builds a fresh popup each time details are shown. The listener runs the summary action
     * whenever the popup hides, however it was closed, which returns the format to SUMMARY.
     */
    private static void showNoteDetailPopup(final WorkflowPatientNote patientNote, final Component invoker,
            final Runnable noteSummaryAction)
    {
        JPopupMenu detailsMenu = new JPopupMenu();
        detailsMenu.setBorder(BorderFactory.createLineBorder(SyrobexTheme.getPreviewPaneBorderColor()));
        detailsMenu.addPopupMenuListener(new PopupMenuListener() {
            @Override
            public void popupMenuCanceled(final PopupMenuEvent popupMenuEvent)
            {
            }

            @Override
            public void popupMenuWillBecomeInvisible(final PopupMenuEvent popupMenuEvent)
            {
                noteSummaryAction.run();
            }

            @Override
            public void popupMenuWillBecomeVisible(final PopupMenuEvent popupMenuEvent)
            {
            }
        });
        JPanel detailsPanel = new JPanel(new BorderLayout());
        detailsPanel.setBackground(SyrobexTheme.getPreviewPaneBackgroundColor());
        detailsPanel.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
        detailsPanel.add(createNoteDetailPanel(patientNote), BorderLayout.CENTER);
        detailsMenu.insert(detailsPanel, 0);
        // Placed just below the invoker: 3 pixels to its left and 2 pixels under its bottom edge.
        detailsMenu.show(invoker, -3, invoker.getHeight() + 2);
    }

    /**
     * Three rows: the wrapping note text fills the space, then author and entry date, each
     * anchored left with a small top inset.
     */
    private static JComponent createNoteDetailPanel(final WorkflowPatientNote patientNote)
    {
        JPanel notePanel = new JPanel(new GridBagLayout());
        notePanel.setOpaque(false);
        GridBagBuilder builder = new GridBagBuilder();

        notePanel.add(
                createNoteTextArea(patientNote.getNoteText()),
                builder.setLocation(0, 0).setAnchor(GridBagConstraints.CENTER)
                        .setFill(GridBagConstraints.BOTH, 1, 1).getConstraints());
        final String formattedAuthor = NameFormatUtils.formatAuthorName(patientNote.getAuthorName());
        notePanel.add(
                KeyValuePanelFactory.buildKeyValuePanel(ENTERED_BY_LABEL, formattedAuthor, false),
                builder.setLocation(0, 1).setAnchor(GridBagConstraints.WEST).setInsets(5, 0, 0, 0).getConstraints());
        final String date = DATE_FORMAT.format(patientNote.getCreationDate());
        notePanel.add(
                KeyValuePanelFactory.buildKeyValuePanel(ENTERED_ON_LABEL, date, false),
                builder.setLocation(0, 2).setAnchor(GridBagConstraints.WEST).setInsets(2, 0, 0, 0).getConstraints());

        return notePanel;
    }

    private static JTextArea createNoteTextArea(final String noteText)
    {
        JTextArea noteTextArea = new JTextArea();
        noteTextArea.setForeground(SyrobexTheme.getPreviewPaneValueTextColor());
        noteTextArea.setOpaque(false);
        noteTextArea.setEditable(false);
        noteTextArea.setLineWrap(true);
        noteTextArea.setWrapStyleWord(true);
        // Surrounding whitespace is trimmed, and the caret is set to 0 so the text is shown from
        // its start.
        noteTextArea.setText(noteText.trim());
        noteTextArea.setCaretPosition(0);
        // Make sure we have a text area with a width to start with, otherwise it will not word wrap
        noteTextArea.setSize(new Dimension(300, 1));
        return noteTextArea;
    }

    /**
     * Made opaque so the highlight background is painted; the text is centred in the cell.
     */
    private static JComponent createLabelErrorValue(final String text)
    {
        JLabel label = new JLabel(text);
        label.setOpaque(true);
        label.setBackground(SyrobexTheme.getStatCaseHighlightColor());
        label.setHorizontalAlignment(JLabel.CENTER);
        return label;
    }

    private static JLabel createLabelValue(final String text)
    {
        JLabel label = new JLabel(text);
        label.setForeground(SyrobexTheme.getPreviewPaneValueTextColor());
        return label;
    }

    public JComponent getComponent()
    {
        return mContainer;
    }

    /**
     * The button that shows a note in one line and opens it whole when clicked.
     */
    interface NoteButton
    {
        /**
         * Stands in where no note is shown; it ignores format changes.
         */
        NoteButton NULL_INSTANCE = new NoteButton() {
            @Override
            public void setDisplayFormat(final NoteDisplayFormat displayFormat)
            {
            }

            // Returns a new empty label on each call, so a row without a note takes up no visible
            // space.
            @Override
            public JComponent getComponent()
            {
                return new JLabel();
            }
        };

        void setDisplayFormat(NoteDisplayFormat displayFormat);

        JComponent getComponent();
    }

    static class NoteButtonImpl implements NoteButton
    {
        private final JButton mButton;

        NoteButtonImpl(final String noteText, final Runnable showDetailsAction)
        {
            // Only the first line of the note fits in the button; the whole note is in the popup.
            mButton = new JButton(noteText.trim().split("\\R", 2)[0]);
            mButton.setHorizontalAlignment(SwingConstants.LEFT);
            mButton.setHorizontalTextPosition(SwingConstants.LEFT);
            mButton.addActionListener(e -> showDetailsAction.run());
            // Every new button starts with the show-more icon, to match the SUMMARY format of a
            // fresh item.
            setDisplayFormat(NoteDisplayFormat.SUMMARY);
        }

        @Override
        public void setDisplayFormat(final NoteDisplayFormat displayFormat)
        {
            // DETAILS shows the show-less icon; any other format shows show-more.
            mButton.setIcon(GuiCache.loadImage(
                    displayFormat == NoteDisplayFormat.DETAILS ? SHOW_LESS_ICON_NAME : SHOW_MORE_ICON_NAME));
        }

        @Override
        public JComponent getComponent()
        {
            return mButton;
        }
    }
}
