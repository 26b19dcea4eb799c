/*
 * Shows a window listing custom voice recognition words from a CustomWordProvider, in a shared or
 * personal variant, with buttons to add, modify, delete and close. Construction must happen on the
 * event dispatch thread; it builds the table, frame, edit dialog manager and actions before laying
 * them out, then registers for provider changes and session lock events. Words load only through
 * refreshWordList, which runs when the window is shown, on each provider change and after an
 * unlock, and does nothing while the window is hidden. SelectionActionEnabler instances tie each
 * action's enabled state to the table selection, and a lock listener hides the window during a
 * locked session.
 */
package com.syrobex.rwl.integration.multimethodreporting.addword.gui;

import static GuiUtilities.Event.EventQueueUtilities.ensureEventDispatcherThread;
import static com.google.common.base.Preconditions.checkNotNull;
import static com.google.common.collect.Lists.newArrayList;
import static com.syrobex.lib.desktoputilities.util.ui.WindowPreferenceUtils.getRootPreferenceNode;
import static com.syrobex.rwl.integration.multimethodreporting.addword.gui.VoiceRecognitionDictionaryDialog.ManageWordType.PERSONAL;
import static com.syrobex.rwl.integration.multimethodreporting.addword.gui.VoiceRecognitionDictionaryDialog.ManageWordType.SHARED;
import static java.util.Objects.requireNonNull;

import GuiUtilities.Dialog.MultiMonitorOptionDialog;

import com.google.common.base.Optional;
import com.syrobex.lib.desktoputilities.table.TableActionsAdapter;
import com.syrobex.lib.desktoputilities.util.ui.DesktopUtilitiesGuiCache;
import com.syrobex.lib.desktoputilities.util.ui.SwingUserPromptInterface;
import com.syrobex.lib.desktoputilities.util.ui.UserPromptInterface;
import com.syrobex.lib.desktoputilities.util.ui.WindowPreferenceUtils;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.rwl.integration.multimethodreporting.SessionLockNotifier;
import com.syrobex.rwl.integration.multimethodreporting.addword.CustomWordChangeListener;
import com.syrobex.rwl.integration.multimethodreporting.addword.CustomWordProvider;
import com.syrobex.rwl.integration.multimethodreporting.addword.CustomWordProviderException;
import com.syrobex.rwl.integration.multimethodreporting.addword.MModalAddWordLocalization;
import com.syrobex.rwl.integration.multimethodreporting.addword.MModalWord;
import com.syrobex.rwl.integration.multimethodreporting.addword.gui.EditWordDialog.EditWordDialogManager;
import com.syrobex.rwl.integration.multimethodreporting.addword.table.MModalWordModel;
import com.syrobex.rwl.integration.multimethodreporting.addword.table.MModalWordTable;
import com.syrobex.rwl.integration.multimethodreporting.addword.table.MModalWordTableModel;
import com.syrobex.rwl.integration.multimethodreporting.external.SessionLockListener;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.util.Collections;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

public class VoiceRecognitionDictionaryDialog {

    private static final String SHARED_WORDS_WARNING =
        "Note: These words are shared by all radiologists who use MMR with M*Modal.";
    private static final String DIALOG_TITLE = "Voice Recognition Dictionary";
    private static final Dimension DIALOG_MINIMUM_SIZE = new Dimension(300, 400);
    private static final String WINDOW_NAME_FOR_PREFERENCES = "VoiceRecognitionDictionaryDialog";
    private static final ImageIcon DIALOG_ICON = DesktopUtilitiesGuiCache.loadImage("logo32.png");

    private static final int SMALL_INSET = 5;
    private static final int LARGE_INSET = 10;

    final JFrame mFrame;

    private final JPanel mToolBarPanel;
    /**
     * Package-private and read by SelectionActionEnabler for the selected row count.
     */
    final MModalWordTable mTable;

    final EditWordDialogManager mEditWordDialogManager;

    /**
     * The four actions are assigned only in initActions, which the constructor calls before
     * initLayout reads mCancelAction.
     */
    private Action mAddAction;
    private Action mEditAction;
    private Action mDeleteAction;
    private Action mCancelAction;
    final CustomWordProvider mWordProvider;
    final UserPromptInterface mUserPromptInterface;
    private final SessionLockNotifier mSessionLockNotifier;

    /**
     * Kept as a field so that one instance is registered with the lock notifier; it hides and
     * restores mFrame across session locks.
     */
    private final SessionLockListener mVisibilityLockListener;

    /**
     * Shared variant: the title starts with Shared, the window and table preference keys are
     * unprefixed, and a warning label sits above the table.
     */
    static VoiceRecognitionDictionaryDialog createSharedManager(
        CustomWordProvider provider, SessionLockNotifier sessionLockNotifier) {
        return new VoiceRecognitionDictionaryDialog(provider, SHARED, sessionLockNotifier);
    }

    /**
     * Personal variant: the title starts with Personal and the preference keys get a Personal
     * prefix, so its window and table settings are stored apart from the shared ones.
     */
    static VoiceRecognitionDictionaryDialog createPersonalManager(
        CustomWordProvider provider, SessionLockNotifier sessionLockNotifier) {
        return new VoiceRecognitionDictionaryDialog(
            provider, PERSONAL, sessionLockNotifier);
    }

    /**
     * Returns a factory that builds a shared dialog only when create is given a provider and lock
     * notifier; create then reaches the constructor, which checks for the event dispatch thread.
     */
    public static VoiceRecognitionDictionaryDialogFactory createSharedManagerFactory() {
        return new VoiceRecognitionDictionaryDialogFactory() {
            @Override
            public VoiceRecognitionDictionaryDialog create(
                    CustomWordProvider provider, SessionLockNotifier sessionLockNotifier) {
                return VoiceRecognitionDictionaryDialog.createSharedManager(provider, sessionLockNotifier);
            }
        };
    }

    /**
     * Same as the shared factory, but it builds the personal variant.
     */
    public static VoiceRecognitionDictionaryDialogFactory createPersonalManagerFactory() {
        return new VoiceRecognitionDictionaryDialogFactory() {
            @Override
            public VoiceRecognitionDictionaryDialog create(
                    CustomWordProvider provider, SessionLockNotifier sessionLockNotifier) {
                return VoiceRecognitionDictionaryDialog.createPersonalManager(provider, sessionLockNotifier);
            }
        };
    }


    private VoiceRecognitionDictionaryDialog(
        CustomWordProvider provider, ManageWordType manageWordType, SessionLockNotifier sessionLockNotifier) {
        // Checks that construction runs on the event dispatch thread, since every Swing component
        // is built here.
        ensureEventDispatcherThread();
        mWordProvider = checkNotNull(provider);
        mSessionLockNotifier = requireNonNull(sessionLockNotifier);
        // The table gets pronunciation support only when the provider offers a pronunciation
        // provider.
        mTable = createAddWordTable(provider.getPronunciationProvider().isPresent(), manageWordType);
        mFrame = createFrame(manageWordType);
        // Needs mFrame, so the frame is created first; prompts from this dialog are parented to
        // it.
        mUserPromptInterface = new SwingUserPromptInterface(mFrame);
        mEditWordDialogManager = new EditWordDialogManager(mWordProvider);

        // The lock listener captures the frame, the edit manager and refreshWordList, so the frame
        // and manager must exist before this line.
        mVisibilityLockListener = createDialogVisibilityLockListener(mFrame, mEditWordDialogManager, this::refreshWordList);

        // Must exist before initActions, which checks it is non-null and adds the toolbar buttons
        // to it; initActions must in turn precede initLayout, which places the Close button built
        // from mCancelAction.
        mToolBarPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        initActions();
        initLayout(manageWordType);
        // Both listeners are registered only after every component and action has been built.
        mWordProvider.addCustomWordChangeListener(createWordChangeListener());
        mSessionLockNotifier.addSessionLockListener(mVisibilityLockListener);
    }

    /**
     * Shows or hides the frame and, when showing, loads the words afresh; a call that matches the
     * current state returns early and reloads nothing.
     */
    public void setVisible(boolean visible) {
        ensureEventDispatcherThread();

        if (this.isVisible() == visible) {
            return;
        }

        mFrame.setVisible(visible);

        // Runs after the frame's visibility changes, so a newly shown frame passes the visibility
        // check in refreshWordList; after hiding, the call returns at once.
        refreshWordList();
    }

    public boolean isVisible() {
        ensureEventDispatcherThread();
        return mFrame.isVisible();
    }

    public EditWordDialogManager getEditWordDialogManager() {
        return mEditWordDialogManager;
    }

    /**
     * Replaces the table model's whole data set with the given words.
     */
    private void setWords(Set<MModalWord> words) {
        ensureEventDispatcherThread();
        mTable.getModel().setData(words);
    }

    private static JFrame createFrame(ManageWordType manageWordType) {
        // For example, the shared variant is titled Shared Voice Recognition Dictionary.
        JFrame frame = new JFrame(manageWordType.getName() + " " + DIALOG_TITLE);
        frame.setIconImage(DIALOG_ICON.getImage());
        frame.setMinimumSize(DIALOG_MINIMUM_SIZE);
        // Closing the frame disposes it, as the Close action does; isVisible then reports false.
        frame.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        WindowPreferenceUtils.initAndRegister(
            computePreferenceKeyForType(WINDOW_NAME_FOR_PREFERENCES, manageWordType),
            frame,
            DIALOG_MINIMUM_SIZE,
            null,
            "Syrobex Medical Systems/Multi-Method Reporting"
        );
        return frame;
    }

    /**
     * Package-visible so that ProviderWordChangeListener's task and the lock listener can call it,
     * and it must run on the event dispatch thread because isVisible checks that. A hidden dialog
     * skips the fetch, and a provider failure is only logged, leaving the previous words in the
     * table.
     */
    final void refreshWordList() {
        if (!isVisible()) {
            return;
        }

        try {
            setWords(mWordProvider.getWords());
        } catch (CustomWordProviderException e) {
            DebugUtilities.printException("Failed to retrieve words from author M*Modal settings", e);
        }
    }

    private void initActions() {
        // These guard the constructor order: the toolbar panel and table must exist before the
        // actions are built.
        checkNotNull(mToolBarPanel);
        checkNotNull(mTable);

        mAddAction = new AbstractAction("Add...") {
            @Override
            public void actionPerformed(ActionEvent actionEvent) {
                // An absent word opens the edit dialog for adding a new word.
                mEditWordDialogManager.showAddOrEditDialog(Optional.<MModalWord>absent(), mFrame, mUserPromptInterface);
            }
        };
        mDeleteAction = new AbstractAction("Delete") {
            @Override
            public void actionPerformed(ActionEvent actionEvent) {
                // The prompt depends on the count: 1 row gives Are you sure you want to delete 1
                // selected word? titled Delete 1 Word?, while 3 rows give Are you sure you want to
                // delete the 3 selected words? titled Delete 3 Words?. The one-word text has no
                // %d, so format ignores the count there.
                int selectionCount = mTable.getSelectedRowCount();

                String textOneItem = "1 selected word?";
                String textMultipleItems = "the %d selected words?";

                String titleIndicator = "Are you sure you want to delete ";
                String paneIndicator = selectionCount == 1 ? "Word?" : "Words?";
                String descriptionText =
                    selectionCount == 1 ? titleIndicator + textOneItem : titleIndicator + textMultipleItems;

                int confirm = MultiMonitorOptionDialog.showConfirmDialog(
                    mFrame,
                    String.format(descriptionText, selectionCount),
                    String.format("Delete %d " + paneIndicator, selectionCount),
                    JOptionPane.YES_NO_OPTION,
                    JOptionPane.QUESTION_MESSAGE);
                // Only a Yes answer deletes. The table is not edited here and changes only when
                // refreshWordList reloads it; on failure the error is logged and a localized error
                // dialog is shown.
                if (confirm == JOptionPane.YES_OPTION) {
                    try {
                        mWordProvider.removeWords(mTable.getSelectedItems());
                    } catch (CustomWordProviderException e) {
                        DebugUtilities.printException("Failed to remove words [" + mTable.getSelectedItems() + "]", e);
                        mUserPromptInterface.showErrorDialog(
                            MModalAddWordLocalization.getString(
                                "VoiceRecognitionDictionaryDialog.DeleteError.Title"),
                            MModalAddWordLocalization.getString(
                                "VoiceRecognitionDictionaryDialog.DeleteError.Message"));
                    }
                }
            }
        };
        mEditAction = new AbstractAction("Modify...") {
            @Override
            public void actionPerformed(ActionEvent actionEvent) {
                int selectionCount = mTable.getSelectedRowCount();
                // The selection enabler keeps this action enabled only when exactly one row is
                // selected; any other count that reaches this point throws.
                if (selectionCount != 1) {
                    throw new IllegalStateException("Can only edit one word at a time, got: " + selectionCount);
                }
                mEditWordDialogManager.showAddOrEditDialog(Optional.of(mTable.getSelectedItem()), mFrame,
                    mUserPromptInterface);
            }
        };

        mCancelAction = new AbstractAction("Close") {
            @Override
            public void actionPerformed(ActionEvent actionEvent) {
                // Disposes the frame, the same result as its own close button.
                mFrame.dispose();
            }
        };

        // Add and Close stay enabled for any selection, Delete needs at least one selected row,
        // and Modify needs exactly one.
        configureActionEnableOnSelection(mAddAction, true, true, true);
        configureActionEnableOnSelection(mDeleteAction, false, true, true);
        configureActionEnableOnSelection(mEditAction, false, true, false);
        configureActionEnableOnSelection(mCancelAction, true, true, true);

        // The table's mouse listener gets Modify as its primary action and Modify and Delete as
        // its action list, whose enabled states still follow the selection.
        mTable.addMouseListener(new TableActionsAdapter(mEditAction, newArrayList(mEditAction, mDeleteAction)));

        // The toolbar order is Add, Modify, Delete, each followed by a fixed gap; Close is placed
        // separately, at the bottom right, by initLayout.
        addButtonToToolBar(mAddAction);
        addButtonToToolBar(mEditAction);
        addButtonToToolBar(mDeleteAction);
    }

    private void addButtonToToolBar(final Action action) {
        ensureEventDispatcherThread();
        mToolBarPanel.add(new JButton(action));
        mToolBarPanel.add(Box.createHorizontalStrut(LARGE_INSET));
    }

    /**
     * Adds one SelectionActionEnabler per action and applies the empty-selection state now,
     * because the table starts with no rows and no listener fires until the selection first
     * changes.
     */
    private void configureActionEnableOnSelection(
        final Action action,
        final boolean resultOnEmptySelection,
        final boolean resultOnOneItemSelection,
        final boolean resultOnMultiItemSelection) {
        mTable.getSelectionModel().addListSelectionListener(
            new SelectionActionEnabler(
                this, resultOnEmptySelection, resultOnOneItemSelection, resultOnMultiItemSelection, action)
        );
        action.setEnabled(resultOnEmptySelection);
    }

    private CustomWordChangeListener createWordChangeListener() {
        return new ProviderWordChangeListener(this);
    }

    /**
     * Toolbar at the top, table in the middle and Close at the bottom right, all inside a 10-pixel
     * margin, with 10-pixel gaps below the toolbar and above Close.
     */
    private void initLayout(ManageWordType manageWordType) {
        JPanel mainPanel = new JPanel(new BorderLayout());
        mainPanel.setBorder(BorderFactory.createEmptyBorder(
            LARGE_INSET, LARGE_INSET, LARGE_INSET, LARGE_INSET));

        JPanel toolBarContainer = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
        toolBarContainer.setBorder(BorderFactory.createEmptyBorder(0, 0, LARGE_INSET, 0));
        toolBarContainer.add(mToolBarPanel);
        mainPanel.add(toolBarContainer, BorderLayout.NORTH);

        mainPanel.add(createTablePanel(manageWordType), BorderLayout.CENTER);

        JPanel buttonContainer = new JPanel(new FlowLayout(FlowLayout.RIGHT, 0, 0));
        buttonContainer.setBorder(BorderFactory.createEmptyBorder(LARGE_INSET, 0, 0, 0));
        buttonContainer.add(new JButton(mCancelAction));

        mainPanel.add(buttonContainer, BorderLayout.SOUTH);

        mFrame.setContentPane(mainPanel);
    }


    private JPanel createTablePanel(ManageWordType manageWordType) {
        JPanel tablePanel = new JPanel(new BorderLayout(SMALL_INSET, SMALL_INSET));

        // Only the shared variant gets the italic warning above the table.
        if (SHARED.equals(manageWordType)) {
            JLabel sharedWordsWarning = new JLabel(SHARED_WORDS_WARNING, JLabel.LEFT);
            sharedWordsWarning.setFont(sharedWordsWarning.getFont().deriveFont(Font.ITALIC));

            tablePanel.add(sharedWordsWarning, BorderLayout.NORTH);
        }
        tablePanel.add(new JScrollPane(mTable), BorderLayout.CENTER);
        return tablePanel;
    }

    /**
     * For example, the window key becomes Personal VoiceRecognitionDictionaryDialog for the
     * personal variant and stays VoiceRecognitionDictionaryDialog for the shared one; the table
     * key is treated the same way.
     */
    private static String computePreferenceKeyForType(String preferenceKey, ManageWordType type) {
        if (PERSONAL.equals(type)) {
            preferenceKey = PERSONAL.getName() + " " + preferenceKey;
        }
        return preferenceKey;
    }

    /**
     * The table starts with an empty word set, and words arrive later through setWords; its stored
     * preferences use the variant-specific table key.
     */
    private static MModalWordTable createAddWordTable(boolean pronunciationsAvailable, ManageWordType manageWordType) {
        MModalWordTableModel dataModel = new MModalWordTableModel(
            new MModalWordModel(Collections.<MModalWord>emptySet(), pronunciationsAvailable));
        return new MModalWordTable(dataModel,
            getRootPreferenceNode("Syrobex Medical Systems/Multi-Method Reporting"),
            computePreferenceKeyForType("Add Word Manager Table", manageWordType)
        );
    }

    /**
     * Hides the window (and any open edit dialog) while the session is locked, and restores its previous
     * visibility once the session is unlocked.
     */
    static SessionLockListener createDialogVisibilityLockListener(
            final Window window, final EditWordDialogManager editWordDialogManager, final Runnable refreshWords) {
        // Both callbacks post their work to the event dispatch thread, so Swing is touched only on
        // that thread, and lock and unlock are handled in the order they were posted.
        return new SessionLockListener() {
            // Visibility captured at the last lock and shared by the two callbacks, which both run
            // on the event dispatch thread.
            boolean mWasVisible = false;

            @Override
            public void sessionUnlocked() {
                SwingUtilities.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        // This goes to the window directly rather than through setVisible of this
                        // class, so the words are reloaded here; the reload does nothing while the
                        // window is hidden. An unlock with no earlier lock hides the window, because
                        // mWasVisible starts false.
                        window.setVisible(mWasVisible);
                        refreshWords.run();
                    }
                });
            }

            @Override
            public void sessionLocked() {
                SwingUtilities.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        // Any open edit dialog closes first, then the current visibility is saved
                        // before hiding; an unlock then re-shows a window that was showing and
                        // keeps a hidden one hidden.
                        editWordDialogManager.closeDialog();
                        mWasVisible = window.isVisible();
                        window.setVisible(false);
                    }
                });
            }
        };
    }

    /**
     * Lets callers build a dialog of a preset variant later from a provider and a lock notifier.
     */
    public interface VoiceRecognitionDictionaryDialogFactory {

        VoiceRecognitionDictionaryDialog create(
            CustomWordProvider provider, SessionLockNotifier sessionLockNotifier);
    }

    /**
     * Selects the shared or personal variant; getName supplies the title prefix and, for PERSONAL,
     * the preference key prefix.
     */
    enum ManageWordType {
        SHARED("Shared"),
        PERSONAL("Personal");

        private final String mName;

        private ManageWordType(String name) {
            mName = name;
        }

        public String getName() {
            return mName;
        }

    }
}
