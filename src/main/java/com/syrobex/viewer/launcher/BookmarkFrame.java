/*
 * Shows one shared window for listing, adding, editing, deleting and reordering server bookmarks,
 * which are held in a BookmarkTableModel loaded from the launcher preferences store. Toolbar
 * buttons, double clicks and row selection all act on that one table model. Any event from the
 * model triggers a save with checkRemote false, while closing the window saves with checkRemote
 * true and then publishes the selected row as a ServerEntryEvent. Editing an entry whose
 * isSelected() is true, or deleting such an entry on its own, first requires credentials. Button
 * enablement is recomputed every time the selection changes.
 */
package com.syrobex.viewer.launcher;

import GuiUtilities.Dialog.UserCredentialsDialog.UserCredentials;
import GuiUtilities.Dialog.UserCredentialsDialogUtilities;

import MelvaVo.DefaultUserCredentialValidator;
import MelvaVo.Icons;
import MelvaVo.ViewerPreferencesStore;

import Viewer.Gui.Mainframe.LdapBookmarkUpdater;
import Viewer.Preferences.PreferencesManager;
import Viewer.Util.ExceptionDispatcher;
import Viewer.Util.Log;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.text.MessageFormat;
import java.util.List;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

public class BookmarkFrame extends JFrame {
    /**
     * One validator instance is handed to both the add and the edit dialog, so both apply the same
     * URL rule.
     */
    public static final BookmarkDialog.BookmarkUrlValidator urlValidator = new HttpBookmarkUrlValidator();
    /**
     * Used both as the "exactly one row selected" count and as the grid height passed to
     * addToGrid.
     */
    private static final int singleRow = 1;
    /**
     * Created eagerly when the class is initialized, so the preferences store is read and the
     * table loaded at that moment rather than on first display.
     */
    private static final BookmarkFrame instance = new BookmarkFrame();
    /**
     * Shared by every addToGrid call. GridBagLayout copies the constraints when a component is
     * added, so changing this object afterwards does not move components already placed. The
     * insets set once in buildLayout apply to every later add.
     */
    private GridBagConstraints layoutConstraints;
    private JTable bookmarkTable;
    private JScrollPane tableScrollPane;
    private JButton addButton;
    private JButton editButton;
    private JButton deleteButton;
    private JButton upButton;
    private JButton downButton;
    private JButton closeButton;
    private ViewerPreferencesStore store;
    private boolean showPending = true;

    public static BookmarkFrame getInstance() {
        return instance;
    }

    private BookmarkFrame() {
        // Must be assigned before buildLayout, because loadTable reads the bookmarks from this
        // store.
        store = PreferencesManager.getInstance().getLauncher();

        buildLayout();
    }

    private void buildLayout() {
        final ActionListener deleteListener = event -> deleteSelected();
        final ActionListener upListener = event -> moveSelectedRow(-1);
        final ActionListener downListener = event -> moveSelectedRow(1);
        final ActionListener addListener = event -> {
            // A null result means the dialog produced no bookmark, so nothing is added and the
            // table stays unchanged.
            ServerEntry bookmark = BookmarkDialog.createBookmark(this, urlValidator);
            if (bookmark == null) {
                return;
            }
            addBookmark(bookmark);
        };
        final ActionListener editListener = event -> editBookmark();
        final ActionListener closeListener = event -> dispose();
        final ListSelectionListener selectionListener = event -> updateButtonStates();

        // work area
        GridBagLayout gridBag = new GridBagLayout();

        layoutConstraints = new GridBagConstraints();

        // container window
        JPanel contentPane = new JPanel();
        contentPane.setPreferredSize(new Dimension(550, 300));
        setContentPane(contentPane);
        getContentPane().setLayout(gridBag);
        layoutConstraints.insets = new Insets(1, 1, 1, 1);

        // save the table on any window close; the title-bar close disposes too, so windowClosed fires
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosed(WindowEvent e) {
                // Saving happens before the event fires, so a listener reacting to the selected
                // bookmark sees the list already written with checkRemote true.
                saveBookmarks(true);
                fireBookmarkSelected();
            }
        });

        bookmarkTable = new JTable();
        tableScrollPane = new JScrollPane(bookmarkTable);
        // The model must be installed here before the column tweaks below, since columns 0 to 2
        // come from it. The code assumes the model exposes at least three columns.
        loadTable();

        // set the column width
        bookmarkTable.setDefaultRenderer(Object.class, new LockCellRenderer());
        bookmarkTable.getColumnModel().getColumn(1).setHeaderValue(
            LauncherMessages.getMessage("ServerBookmarkFrame.Name.Column.Title"));
        bookmarkTable.getColumnModel().getColumn(2).setHeaderValue(
            LauncherMessages.getMessage("ServerBookmarkFrame.ServerAddress.Column.Title"));
        // Column 0 is kept narrow and unlabeled, unlike the name and address columns.
        bookmarkTable.getColumnModel().getColumn(0).setMaxWidth(30);
        bookmarkTable.getColumnModel().getColumn(0).setHeaderValue("");

        // do not allow users to change column order
        bookmarkTable.getTableHeader().setReorderingAllowed(false);

        // double clicks on row enables editing
        bookmarkTable.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                if (e.getClickCount() == 2) {
                    editBookmark();
                }
            }
        });

        // Keeps the edit, delete, up and down buttons in step with every selection change.
        bookmarkTable.getSelectionModel().addListSelectionListener(selectionListener);
        // The table sits in row 1 under the toolbar, spans two columns and is the only component
        // with weight, so it takes up all the extra space when the frame is resized.
        addToGrid(tableScrollPane, 0, 1, 2, singleRow, 100, 100, GridBagConstraints.BOTH);

        JToolBar toolBar = new JToolBar();
        toolBar.setRollover(true);
        toolBar.setFloatable(false);

        addAt(toolBar, 0, 0);
        // The 1x8 grid gives every toolbar item an equal cell; the five buttons and the glue fill
        // six of them.
        toolBar.setLayout(new GridLayout(1, 8));

        addButton = new JButton(LauncherMessages.getMessage("ServerBookmarkFrame.Add.Button.Label"),
            Icons.getScaledIcon("add.png", 16, 16));
        addButton.addActionListener(addListener);
        addButton.setVerticalTextPosition(SwingConstants.BOTTOM);
        addButton.setHorizontalTextPosition(SwingConstants.CENTER);

        toolBar.add(addButton);

        editButton = new JButton(LauncherMessages.getMessage("ServerBookmarkFrame.Edit.Button.Label"),
            Icons.getScaledIcon("edit.png", 16, 16));
        editButton.addActionListener(editListener);
        editButton.setVerticalTextPosition(SwingConstants.BOTTOM);
        editButton.setHorizontalTextPosition(SwingConstants.CENTER);
        toolBar.add(editButton);

        deleteButton = new JButton(LauncherMessages.getMessage("ServerBookmarkFrame.Delete.Button.Label"),
            Icons.getScaledIcon("remove.png", 16, 16));
        deleteButton.addActionListener(deleteListener);
        deleteButton.setVerticalTextPosition(SwingConstants.BOTTOM);
        deleteButton.setHorizontalTextPosition(SwingConstants.CENTER);
        toolBar.add(deleteButton);

        upButton = new JButton(LauncherMessages.getMessage("ServerBookmarkFrame.Up.Button.Label"),
            Icons.getIcon("up-16.png"));
        upButton.addActionListener(upListener);
        upButton.setVerticalTextPosition(SwingConstants.BOTTOM);
        upButton.setHorizontalTextPosition(SwingConstants.CENTER);
        toolBar.add(upButton);

        downButton = new JButton(LauncherMessages.getMessage("ServerBookmarkFrame.Down.Button.Label"),
            Icons.getIcon("down-16.png"));
        downButton.addActionListener(downListener);
        downButton.setVerticalTextPosition(SwingConstants.BOTTOM);
        downButton.setHorizontalTextPosition(SwingConstants.CENTER);
        toolBar.add(downButton);

        toolBar.add(Box.createHorizontalGlue());

        closeButton = new JButton(LauncherMessages.getMessage("ServerBookmarkFrame.Close.Button.Label"));
        closeButton.addActionListener(closeListener);

        // NONE keeps the close button at its natural size in row 2 instead of stretching it across
        // both columns.
        addToGrid(closeButton, 0, 2, 2, singleRow, 0, 0, GridBagConstraints.NONE);

        // Nothing is selected yet, so this leaves edit, delete, up and down disabled.
        updateButtonStates();

        pack();
    }

    private void refreshTexts() {
        // The title is set only here, so the frame has no title until the first call to show().
        // Rereading every label on each show lets the texts follow the current messages.
        setTitle(LauncherMessages.getMessage("ServerBookmarkFrame.Table.Title"));
        addButton.setText(LauncherMessages.getMessage("ServerBookmarkFrame.Add.Button.Label"));
        editButton.setText(LauncherMessages.getMessage("ServerBookmarkFrame.Edit.Button.Label"));
        deleteButton.setText(LauncherMessages.getMessage("ServerBookmarkFrame.Delete.Button.Label"));
        downButton.setText(LauncherMessages.getMessage("ServerBookmarkFrame.Down.Button.Label"));
        upButton.setText(LauncherMessages.getMessage("ServerBookmarkFrame.Up.Button.Label"));
        closeButton.setText(LauncherMessages.getMessage("ServerBookmarkFrame.Close.Button.Label"));
        bookmarkTable.getColumnModel().getColumn(1).setHeaderValue(
            LauncherMessages.getMessage("ServerBookmarkFrame.Name.Column.Title"));
        bookmarkTable.getColumnModel().getColumn(2).setHeaderValue(
            LauncherMessages.getMessage("ServerBookmarkFrame.ServerAddress.Column.Title"));
    }

    @Override
    public void show() {
        // Overriding show() also covers setVisible(true), since Component.setVisible delegates to
        // show(). Clearing the selection means that closing the frame without picking a row fires
        // no ServerEntryEvent.
        refreshTexts();
        showPending = false;
        bookmarkTable.clearSelection();
        super.show();
    }

    /**
     * Fires an event carrying the selected bookmark, if a row is selected.
     */
    final void fireBookmarkSelected() {
        BookmarkTableModel model = (BookmarkTableModel) bookmarkTable.getModel();
        int row = bookmarkTable.getSelectedRow();
        // The range check covers an empty selection (-1) and an index left over after rows were
        // removed.
        if (row < 0 || row >= model.getRowCount()) {
            return;
        }

        ServerEntry bookmark = model.getBookmark(row);
        ExceptionDispatcher.getInstance().fireEvent(new ServerEntryEvent(this, bookmark));
    }

    private void updateButtonStates() {
        boolean selectedOne = bookmarkTable.getSelectedRow() != -1;
        // True only when exactly one row is selected. Example: two unflagged rows selected gives
        // delete enabled but edit, up and down disabled. Two rows with one flagged disables all
        // four. One flagged row still enables delete, and deleteSelected then asks for
        // credentials.
        boolean selectedMultiple = bookmarkTable.getSelectedRows().length == singleRow;

        editButton.setEnabled(selectedOne && selectedMultiple);
        deleteButton.setEnabled((selectedOne && noneProtected()) || (selectedOne && selectedMultiple));
        downButton.setEnabled(selectedOne && selectedMultiple);
        upButton.setEnabled(selectedOne && selectedMultiple);
    }

    /**
     * Reports whether no selected row has isSelected() set; it returns true when nothing is
     * selected.
     */
    private boolean noneProtected() {
        int[] selectedRows = bookmarkTable.getSelectedRows();
        BookmarkTableModel model = (BookmarkTableModel) bookmarkTable.getModel();
        for (int i = 0; i < selectedRows.length; i++) {
            if (model.getBookmarkAt(selectedRows[i]).isSelected()) {
                return false;
            }
        }
        return true;
    }

    /**
     * The LDAP updater sees the list before the store writes it. checkRemote is true only from the
     * window close and false from the model listener.
     */
    void saveBookmarks(boolean checkRemote) {
        Log.trace("Saving changes to bookmarks:");
        List<ServerEntry> bookmarks = ((BookmarkTableModel)bookmarkTable.getModel()).getBookmarks();
        bookmarks.forEach(bookmark -> Log.trace("    " + bookmark.getFullDescription()));
        LdapBookmarkUpdater.updateLdapBookmarks(store, bookmarks);
        store.saveBookmarks(bookmarks, checkRemote);

    }

    protected void addBookmark(ServerEntry newBookmark) {
        BookmarkTableModel model = (BookmarkTableModel) bookmarkTable.getModel();
        model.addBookmark(newBookmark);
        // After the add, the last row is selected; this moves selection and so refreshes the
        // buttons through the selection listener.
        bookmarkTable.setRowSelectionInterval(model.getRowCount() - 1, model.getRowCount() - 1);
    }

    /**
     * Returns true only when the credentials dialog returns a non-null result. The message fills
     * {0} with the entry's display name, and the validator is built for this entry, so a cancelled
     * dialog blocks the caller's action.
     */
    private boolean promptCredentials(ServerEntry se, String title) {
        Log.trace("Bookmark: Prompt the user for a username and password ");
        UserCredentials credentials =
            UserCredentialsDialogUtilities.showUserCredentialDialog(
                this, MessageFormat.format(
                    LauncherMessages.getMessage("ServerBookmarkFrame.Authenticate.Dialog.Message"),
                    se.getDisplayName()),
                title,
                new DefaultUserCredentialValidator(se));
        if (credentials == null) {
            return false;
        }
        Log.trace("Bookmark: User credentials are valid: " + credentials.getUsername());
        return true;
    }

    protected void editBookmark() {
        int selectedRow = bookmarkTable.getSelectedRow();
        if (selectedRow == -1) {
            return;
        }
        BookmarkTableModel model = (BookmarkTableModel) bookmarkTable.getModel();
        ServerEntry se = model.getBookmarkAt(selectedRow);

        Log.trace("Edit Bookmark URL: " + se.getUrl() + " Protected: " + se.isSelected());
        // Entries with isSelected() set can only be edited after promptCredentials succeeds; title
        // key 1 is used here and key 2 for deletion.
        if (se.isSelected()) {
            if (!promptCredentials(se,
                         LauncherMessages.getMessage("ServerBookmarkFrame.Authenticate.Dialog.Title1"))) {
                return;
            }
        }

        ServerEntry bookmark = BookmarkDialog.editBookmark(this, se, urlValidator);
        // The returned entry is only checked for null; a null result means the edit was abandoned,
        // and no refresh is requested.
        if (bookmark == null) {
            return;
        }
        model.rowUpdated(selectedRow);
    }

    protected void moveSelectedRow(int direction) {
        int selectedRow = bookmarkTable.getSelectedRow();
        if (selectedRow == -1) {
            return;
        }

        // Example: with row 0 selected and direction -1, newRow is -1 and the method returns. With
        // the last row selected and direction 1, newRow equals the row count and it also returns.
        int newRow = selectedRow + direction;
        if (newRow >= bookmarkTable.getRowCount() || newRow < 0) {
            return;
        }

        BookmarkTableModel model = (BookmarkTableModel) bookmarkTable.getModel();
        model.swapRows(selectedRow, newRow);
        // Selection follows the moved row, so pressing up or down repeatedly keeps moving the same
        // bookmark.
        bookmarkTable.setRowSelectionInterval(newRow, newRow);
    }

    void deleteSelected() {
        if (bookmarkTable.getSelectedRow() == -1) {
            return;
        }

        BookmarkTableModel model = (BookmarkTableModel) bookmarkTable.getModel();
        // A single row is checked by its own flag and may go ahead after a credentials prompt. A
        // multi-row selection is abandoned outright if any row carries the flag, without any
        // prompt.
        if (bookmarkTable.getSelectedRowCount() == singleRow) {
            ServerEntry se = model.getBookmarkAt(bookmarkTable.getSelectedRow());
            Log.trace("Delete Bookmark URL: " + se.getUrl() + " Protected: " + se.isSelected());
            if (se.isSelected()) {
                if (!promptCredentials(se,
                            LauncherMessages.getMessage("ServerBookmarkFrame.Authenticate.Dialog.Title2"))) {
                    return;
                }
            }
        } else {
            if (!noneProtected()) {
                    return;
            }
        }
        // All selected indices are passed in one call, so the model removes the whole selection at
        // once.
        model.removeRows(bookmarkTable.getSelectedRows());
    }

    private void addAt(JComponent component, int x, int y) {
        addToGrid(component, x, y, 1, 1, 0, 0, GridBagConstraints.HORIZONTAL);
    }

    /**
     * Overwrites every grid field of the shared constraints before each add, so no value from the
     * previous component carries over except the insets.
     */
    private void addToGrid(
                           JComponent component,
                           int x, int y, int width, int height,
                           int weightx, int weighty, int fill) {
        layoutConstraints.gridx = x;
        layoutConstraints.gridy = y;
        layoutConstraints.gridwidth = width;
        layoutConstraints.gridheight = height;
        layoutConstraints.weightx = weightx;
        layoutConstraints.weighty = weighty;
        layoutConstraints.fill = fill;
        getContentPane().add(component, layoutConstraints);
    }

    private void loadTable() {
        List<ServerEntry> bookmarks = store.loadBookmarks();

        BookmarkTableModel model = new BookmarkTableModel(bookmarks);
        // Installed before setModel, so every later model change, including add, swap, update and
        // remove, is saved at once with checkRemote false.
        model.addTableModelListener(new TableModelListener() {
            @Override
            public void tableChanged(TableModelEvent event) {
                saveBookmarks(false);
            }
        });
        bookmarkTable.setModel(model);
    }
}
