/*
 * Shows a settings window with a tree of preference groups on the left and the selected pane on
 * the right, under a label that spells out the path to that pane. A PreferencesHost supplies the
 * tree's root and is called back when the window is shown, applied, saved or closed. While the
 * window is built, each pane's component is registered by name. Selecting a pane in the tree looks
 * up that component and swaps it into a single-card panel. Saving first checks the tree for an
 * invalid value, then calls applyAll on the root, then notifies the host.
 */
package MelvaVo;

import GuiUtilities.Dialog.MultiMonitorOptionDialog;
import GuiUtilities.Panel.ScrollablePanel;
import GuiUtilities.Util.EnhancedDialog;
import GuiUtilities.Util.GuiUtilities;

import Viewer.Preferences.PreferenceNode;

import com.google.common.collect.Maps;
import com.syrobex.lib.desktoputilities.util.DialogUtils;
import com.syrobex.lib.desktoputilities.workflow.CloseCommand;
import com.syrobex.lib.desktoputilities.workflow.ClosingMetadata;
import com.syrobex.lib.preferences.gui.InvalidPreferencesMetadata;
import com.syrobex.lib.preferences.gui.PreferencePane;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTree;
import javax.swing.border.BevelBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

import org.apache.commons.collections.Predicate;

public class PreferencesDialog extends EnhancedDialog implements ActionListener, TreeSelectionListener {
    private JTree tree;
    private JPanel cardPanel;
    private JLabel pathLabel;
    private JButton okButton;
    private JButton cancelButton;
    private JButton applyButton;
    private PreferencesHost host;
    /**
     * Set only by onSaveAndClose and read back through isApplyEnabled.
     */
    private boolean saved;
    /**
     * Pane components keyed by pane name and filled by registerPanes; a wrapped pane is stored as
     * its scroll pane. Panes that share a name share one entry, holding the last one registered.
     */
    private final Map<String, Component> panesByName = Maps.newHashMap();

    public PreferencesDialog(final Frame owner, final String title, final PreferencesHost host, final boolean modal) {
        super(owner, title, modal);
        // The host must be stored before initUi runs, because building the tree model there asks
        // it for the root.
        this.host = host;
        this.initUi(owner);
    }

    private void initUi(final Frame owner) {
        final JPanel contentPane = new JPanel(new BorderLayout(12, 12));
        contentPane.setBorder(new EtchedBorder());
        this.setContentPane(contentPane);

        final JPanel treePanel = new JPanel(new BorderLayout(6, 6));
        treePanel.setBorder(new BevelBorder(BevelBorder.RAISED));
        this.pathLabel = new JLabel();
        this.pathLabel.setHorizontalAlignment(JLabel.LEFT);
        treePanel.add(this.pathLabel, "North");

        // One line of the dialog font sizes the card panel's arguments: with a 16-pixel line they
        // are 80 and 16.
        final int standardHeight = this.getFontMetrics(this.getFont()).getHeight();
        this.cardPanel = new ScrollablePanel(standardHeight * 5, standardHeight, false, true);
        // The CardLayout holds at most one card, because valueChanged empties the panel before
        // adding the chosen pane.
        this.cardPanel.setLayout(new CardLayout());
        this.cardPanel.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 5));
        treePanel.add(this.cardPanel, "Center");
        // Overriding updateUI installs a fresh renderer each time the look and feel is applied,
        // including during construction, so the renderer's fonts follow the current Tree.font.
        this.tree = new JTree(this.createTreeModel()) {
            @Override
            public void updateUI() {
                super.updateUI();
                this.setCellRenderer(new PreferenceTreeCellRenderer(PreferencesDialog.this));
            }
        };
        this.tree.setShowsRootHandles(true);
        // The root is hidden, so the host's groups appear as the top level.
        this.tree.setRootVisible(false);
        final JScrollPane treeScroller = new JScrollPane(this.tree);
        final JSplitPane splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, treeScroller, treePanel);
        contentPane.add(splitPane, "Center");
        final Box buttonPanel = new Box(BoxLayout.X_AXIS);
        buttonPanel.setBorder(new EmptyBorder(0, 0, 10, 0));
        buttonPanel.add(Box.createGlue());
        final String okBtnLabel = Messages.getMessage("PreferencesDialog.Ok.Button.Label");
        buttonPanel.add(this.okButton = new JButton(okBtnLabel));
        this.okButton.addActionListener(this);
        buttonPanel.add(Box.createHorizontalStrut(6));
        this.getRootPane().setDefaultButton(this.okButton);
        final String cancelBtnLabel = Messages.getMessage("PreferencesDialog.Cancel.Button.Label");
        buttonPanel.add(this.cancelButton = new JButton(cancelBtnLabel));
        this.cancelButton.addActionListener(this);
        final String applyBtnLabel = Messages.getMessage("PreferencesDialog.Apply.Button.Label");
        this.applyButton = new JButton(applyBtnLabel);
        this.applyButton.addActionListener(this);
        // The Apply button is always created and wired, but it is placed in the panel only when
        // the host allows applying.
        if (host.isApplyEnabled()) {
            buttonPanel.add(Box.createHorizontalStrut(6));
            buttonPanel.add(this.applyButton);
        }
        buttonPanel.add(Box.createGlue());
        contentPane.add(buttonPanel, "South");
        // The listener is attached before the initial selection below, so selecting row 1 already
        // fills the path label and the card panel.
        this.tree.getSelectionModel().addTreeSelectionListener(this);
        expandAll(this.tree);
        // With the root hidden and every row expanded, row 0 is the first group and row 1 is its
        // first child; content appears only if that row is a PreferencePane.
        this.tree.setSelectionRow(1);
        this.setResizable(true);
        this.setSize(dialogSize(owner));
    }

    @Override
    public void show() {
        // For a modal dialog, Dialog.show returns only once the dialog is hidden, so in that case
        // onShow runs after the window has closed.
        super.show();
        this.host.onShow();
    }

    private static void expandAll(final JTree tree) {
        // getRowCount is read again on each pass, and expanding a row adds its children as rows,
        // so nested groups are reached and expanded too.
        for (int i = 0; i < tree.getRowCount(); ++i) {
            tree.expandRow(i);
        }
    }

    @Override
    public void ok() {
        // OK runs the validated save with close set; if validation fails, the dialog stays open.
        this.save(true);
    }

    @Override
    public void cancel() {
        // Cancel goes through the unsaved-changes check instead of closing directly.
        this.confirmClose();
    }

    public List<ClosingMetadata> loadRoot() {
        // When nothing is unsaved, there is nothing to report and an empty list is returned.
        if (!this.onClose()) {
            return Collections.EMPTY_LIST;
        }
        // Only the save command does anything: it runs the same validated save-and-close as OK,
        // while discard and cancel are no-ops.
        final CloseCommand command = new CloseCommand() {
            public void discard() {
            }

            public void save() {
                PreferencesDialog.this.ok();
            }

            public void cancel() {
            }
        };

        final List<ClosingMetadata> closingMetadata = new ArrayList<ClosingMetadata>();
        final String message = Messages.getMessage("PreferencesDialog.UnsavedPreferences.Message.Text");
        // One entry describes the whole dialog, tagged as a user-preference context and carrying a
        // localized message.
        closingMetadata.add(new ClosingMetadata(ClosingMetadata.ClosingContext.USER_PREFERENCE, message, command));
        return closingMetadata;
    }

    private boolean onClose() {
        final PreferenceTreeModel model = (PreferenceTreeModel) this.tree.getModel();
        final PreferenceNode root = (PreferenceNode) model.getRoot();
        // Asks the root whether it has unsaved changes; true means that closing needs
        // confirmation.
        return root.hasUnsavedChanges();
    }

    private void confirmClose() {
        if (this.onClose()) {
            // The confirmation gets a save action and a closing action, with this dialog as
            // parent; when nothing is unsaved, the dialog closes at once.
            DialogUtils.showCloseConfirmation(this.saveAction(), this.onApply(), this);
        } else {
            this.onSaveAndClose();
        }
    }

    final void onSaveAndClose() {
        // Closes without applying anything, marks the dialog as saved and tells the host it
        // closed. The cancel path with no changes and the confirmation's close action both end
        // here.
        this.dispose();
        this.saved = true;
        this.host.onClose();
    }

    private Action onApply() {
        // The action closes through onSaveAndClose, which applies none of the pending changes.
        return new AbstractAction("DiscardAndClose") {
            public void actionPerformed(final ActionEvent e) {
                PreferencesDialog.this.onSaveAndClose();
            }
        };
    }

    private Action saveAction() {
        return new AbstractAction("Save") {
            public void actionPerformed(final ActionEvent e) {
                // Runs the validated save with close set, the same path that OK takes.
                PreferencesDialog.this.save(true);
            }
        };
    }

    public boolean isApplyEnabled() {
        // True only after onSaveAndClose has run on this dialog.
        return this.saved;
    }

    public boolean save(final boolean close) {
        final TreeModel model = this.tree.getModel();
        final PreferenceNode root = (PreferenceNode) model.getRoot();
        // A non-null result names a component with an invalid value, and nothing is applied while
        // one exists.
        final InvalidPreferencesMetadata metadata = root.getInvalidMetadata();
        if (metadata != null) {
            final String messageFormat = Messages.getMessage("PreferencesDialog.InvalidPreferences.DialogTitle");
            // The body reads "component: message", and the title puts the component name into the
            // {0} of the localized title pattern.
            MultiMonitorOptionDialog.showMessageDialog(this, MessageFormat.format("{0}: {1}",
                    metadata.getComponentName(), metadata.getMessage()), MessageFormat.format(messageFormat,
                    metadata.getComponentName()), JOptionPane.WARNING_MESSAGE);
            // Returning false leaves the dialog open and the pending changes unapplied.
            return false;
        }
        if (close) {
            // When closing, the window is disposed before the changes are applied and before the
            // host is notified.
            this.dispose();
        }
        // applyAll is called once on the root, and then the host is told whether this was a close
        // or an apply.
        root.applyAll();
        if (close) {
            this.host.onSaveAndClose();
        } else {
            this.host.onApply();
        }
        return true;
    }

    public void actionPerformed(final ActionEvent ev) {
        final Object source = ev.getSource();
        // Buttons are told apart by identity; Apply saves without closing.
        if (source == this.okButton) {
            this.ok();
        } else if (source == this.cancelButton) {
            this.cancel();
        } else if (source == this.applyButton) {
            this.save(false);
        }
    }

    public void valueChanged(final TreeSelectionEvent ev) {
        final TreePath path = ev.getPath();
        // Selecting a group, or clearing the selection, leaves the label and the card panel
        // unchanged.
        if (path == null || !(path.getLastPathComponent() instanceof PreferencePane)) {
            return;
        }

        final Object[] allNodes = path.getPath();
        final StringBuffer label = new StringBuffer();
        PreferencePane pane = null;
        String selected = null;
        // Starts at index 1 when the root is hidden, so the root's name is left out. For Root >
        // Application > a pane named Printer, the label reads "Application: Printer".
        for (int end = allNodes.length - 1, i = (this.tree.isRootVisible() ? 0 : 1); i <= end; ++i) {
            if (allNodes[i] instanceof PreferencePane) {
                pane = (PreferencePane) allNodes[i];
                selected = pane.getName();
            } else {
                // Path elements of any other type add neither text nor a separator.
                if (!(allNodes[i] instanceof PreferenceNode)) {
                    continue;
                }
                selected = ((PreferenceNode) allNodes[i]).getUiString();
            }
            label.append(selected);
            if (i != end) {
                label.append(": ");
            }
        }
        this.pathLabel.setText(label.toString());
        // The last path element is a pane, so pane is non-null here and selected holds that pane's
        // name, which keys the lookup below; init runs on every selection.
        pane.init();
        this.cardPanel.removeAll();
        // The panel is emptied first, so its single card is the chosen pane's registered
        // component.
        this.cardPanel.add(this.panesByName.get(selected), "preferencePane");
        this.repaint();
    }

    public void revert() {
        final TreeModel model = this.tree.getModel();
        final PreferenceNode root = (PreferenceNode) model.getRoot();
        // Asks the root to discard its pending changes; the dialog stays open and the host is not
        // called.
        root.discardChanges();
    }

    public void selectPath(final TreePath path) {
        // Changing the selection fires valueChanged, which shows the pane if the path ends in one.
        this.tree.getSelectionModel().setSelectionPath(path);
    }

    public TreePath findPath(final String[] nodeIds) {
        // Every id except the last is a node id walked down from the root, and the last is a pane
        // name. For {"A", "B", "P"}, the result is root, node A, node B, pane P.
        final Object[] path = new Object[nodeIds.length + 1];
        final PreferenceNode root = (PreferenceNode) ((PreferenceTreeModel) this.tree.getModel()).getRoot();
        PreferenceNode parent = root;
        int i = 0;
        int j = 0;
        path[i] = root;
        // i indexes nodeIds and j is the path slot last filled, so path[k] holds the node found
        // for nodeIds[k-1].
        while (i < nodeIds.length - 1) {
            final Object child = findChild(parent, nodeNamed(nodeIds[i]));
            // Any step that finds no match makes the whole lookup return null.
            if (child == null) {
                return null;
            }
            parent = (PreferenceNode) child;
            path[++j] = child;
            ++i;
        }
        // The final id must name a pane directly under the last node found, not a group.
        path[path.length - 1] = findChild(parent, paneNamed(nodeIds[nodeIds.length - 1]));
        if (path[path.length - 1] == null) {
            return null;
        }
        return new TreePath(path);
    }

    private static Predicate paneNamed(final String paneName) {
        // Matches only panes, by name; nodes never match.
        return new Predicate() {
            public boolean evaluate(final Object object) {
                if (!(object instanceof PreferencePane)) {
                    return false;
                }
                final PreferencePane pane = (PreferencePane) object;
                return paneName.equals(pane.getName());
            }
        };
    }

    private static Predicate nodeNamed(final String nodeId) {
        // Matches only nodes, by id rather than by UI string.
        return new Predicate() {
            public boolean evaluate(final Object object) {
                if (!(object instanceof PreferenceNode)) {
                    return false;
                }
                final PreferenceNode node = (PreferenceNode) object;
                return nodeId.equals(node.getId());
            }
        };
    }

    private static Object findChild(final PreferenceNode parent, final Predicate predicate) {
        // Returns the first match in the parent's child order, or null if none matches.
        final Enumeration<?> e = parent.children();
        while (e.hasMoreElements()) {
            final Object child = e.nextElement();
            if (predicate.evaluate(child)) {
                return child;
            }
        }
        return null;
    }

    private PreferenceTreeModel createTreeModel() {
        final PreferenceNode root = this.createRootNode();
        final PreferenceTreeModel model = new PreferenceTreeModel(this, root);
        // Registration walks the same root that the model exposes, so each pane in the tree has a
        // component ready before the first selection.
        this.registerPanes(root);
        return model;
    }

    private void registerPanes(final PreferenceNode node) {
        final Enumeration<?> e = node.children();
        while (e.hasMoreElements()) {
            final Object child = e.nextElement();
            if (child instanceof PreferencePane) {
                final PreferencePane pane = (PreferencePane) child;
                // Panes that ask for a scroll pane are stored wrapped, so the map holds exactly
                // what the card panel will show.
                this.panesByName.put(pane.getName(), pane.needsScrollPane() ? wrapInScroll(pane.getComponent()) : pane
                        .getComponent());
            } else {
                // Every child that is not a pane is cast to PreferenceNode and searched
                // recursively.
                this.registerPanes((PreferenceNode) child);
            }
        }
    }

    private static JScrollPane wrapInScroll(final Component comp) {
        return new JScrollPane(comp) {
            {
                // Sets the scroll steps from the font height: one line per unit step and five
                // lines per block, for example 16 and 80 pixels.
                final int unit = this.getFontMetrics(this.getFont()).getHeight();
                final int block = unit * 5;
                final JScrollBar scroll = this.getVerticalScrollBar();
                scroll.setUnitIncrement(unit);
                scroll.setBlockIncrement(block);
            }
        };
    }

    private PreferenceNode createRootNode() {
        // Called once, while initUi builds the tree model.
        return this.host.loadRoot();
    }

    // Sized relative to the owner's screen, clamped between 1024 and 1300 pixels.
    private static Dimension dialogSize(final Frame owner) {
        final Rectangle screenBounds = GuiUtilities.getScreenConfiguration()
                .getScreenBounds(GuiUtilities.getScreenIndex(owner));
        // For a 1920 by 1080 screen, the width is max(1024, 1728) = 1728, capped to 1300, and the
        // height is max(1024, 756) = 1024.
        final double width = Math.max(1024.0, screenBounds.width * 0.9);
        final double height = Math.max(1024.0, screenBounds.height * 0.7);
        return new Dimension((int) Math.min(width, 1300.0), (int) Math.min(height, 1300.0));
    }
}
