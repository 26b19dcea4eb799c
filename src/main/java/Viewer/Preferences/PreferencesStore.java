/*
 * Edits a modality's ordered list of layout protocols in a preferences page and writes the list
 * back to ViewerSettings on save. The list model is built from a copy of the settings' layouts,
 * and the buttons act on the single selected entry. The LayoutProtocolEditor is given this pane,
 * whose public addProtocol and updateProtocol put a protocol into the list. The condition decides
 * once, when the buttons are built, whether they are enabled. Static helpers give the modality's
 * display name and its path in the preferences tree.
 */
package Viewer.Preferences;

import MelvaVo.LayoutProtocolEditor;
import MelvaVo.ViewerSettings;

import Viewer.Layout.LayoutCondition;
import Viewer.Layout.LayoutProtocol;
import Viewer.Layout.ProtocolLayoutBuilder;
import Viewer.Util.Log;
import Viewer.Util.LogicalModality;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;

/**
 * The layout protocols tab of a modality: the modality's protocols in the order they are tried,
 * with buttons to add, edit, remove, reorder, import and export them. The list is stored in the
 * modality's settings when the preferences are saved.
 */
public class PreferencesStore extends AbstractPreferencePane
{
    /**
     * First element of every modality page path; the second is the modality's display name.
     */
    private static final String MODALITY_GROUP_ID = "Modality";

    /**
     * Holds the working list; settings are written only in saveSettings.
     */
    final ComponentListModel listModel;
    private final LayoutCondition condition;
    private final ViewerSettings settings;
    private JList protocolList;

    public PreferencesStore(String title, LayoutCondition condition, ViewerSettings settings)
    {
        // No preference node is passed, because this page stores into ViewerSettings rather than
        // into a node.
        super(title, null);
        this.condition = condition;
        this.settings = settings;
        // The layouts are copied into a new list, so adding, removing or reordering here does not
        // change the list held by settings before saveSettings.
        this.listModel = new ComponentListModel(this, new ArrayList(settings.getLayouts()));
    }

    /**
     * Opens the editor on a new protocol for the local user's stored CT settings, outside a
     * session.
     */
    public static void initialize()
    {
        LogicalModality modality = LogicalModality.COMPUTED_TOMOGRAPHY;
        ViewerSettings settings = SessionPreferences.forUser(System.getProperty("user.name")).getStore(modality);
        // The always-true condition enables the buttons. initComponents never runs for this
        // instance, so protocolList stays null, which select and updateProtocol allow for.
        new PreferencesStore(getModalityName(modality), () -> true, settings).newProtocol();
    }

    /**
     * The tree path of the modality's page in the preferences dialog.
     */
    public static String[] getNodeForModality(LogicalModality modality)
    {
        return new String[] { MODALITY_GROUP_ID, getModalityNodeId(modality) };
    }

    public static String getModalityName(LogicalModality modality)
    {
        return modality.getDisplayName();
    }

    public static String getModalityNodeId(LogicalModality modality)
    {
        // The node id is the display name, so the CT page path is Modality followed by CT's
        // display name.
        return getModalityName(modality);
    }

    @Override
    protected void initComponents()
    {
        protocolList = new JList(listModel);
        // Single selection keeps every button acting on exactly one protocol.
        protocolList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

        // One column with any number of rows and 4-pixel gaps; placing it at the north of another
        // panel keeps the buttons at their natural height.
        JPanel buttons = new JPanel(new GridLayout(0, 1, 4, 4));
        buttons.add(createButton("New", this::newProtocol));
        buttons.add(createButton("Edit", this::editProtocol));
        buttons.add(createButton("Remove", this::removeProtocol));
        buttons.add(createButton("MoveUp", () -> moveProtocol(-1)));
        buttons.add(createButton("MoveDown", () -> moveProtocol(1)));
        buttons.add(createButton("Import", this::importProtocol));
        buttons.add(createButton("Export", this::exportProtocol));

        JPanel panel = new JPanel(new BorderLayout(8, 8));
        panel.add(new JScrollPane(protocolList), BorderLayout.CENTER);
        JPanel east = new JPanel(new BorderLayout());
        east.add(buttons, BorderLayout.NORTH);
        panel.add(east, BorderLayout.EAST);
        addFullWidthRow(panel);
        addVerticalGlue();
    }

    private JButton createButton(String name, Runnable action)
    {
        // The label is looked up as ModalityPreferenceLayoutProtocolsPane.<name>.Button.Label, for
        // example ModalityPreferenceLayoutProtocolsPane.MoveUp.Button.Label.
        JButton button = new JButton(new AbstractAction(
                PreferencesLocalization.getMessage("ModalityPreferenceLayoutProtocolsPane." + name + ".Button.Label"))
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                action.run();
            }
        });
        // The condition is read once here; later changes to it do not enable or disable buttons
        // that already exist.
        button.setEnabled(condition.isEnabled());
        return button;
    }

    @Override
    protected void saveSettings()
    {
        // A new list is handed over, so later edits in this pane do not reach settings until the
        // next save.
        settings.setLayouts(new ArrayList(listModel.getComponents()));
    }

    /**
     * Adds the protocol at the end of the list and selects it.
     */
    public void addProtocol(LayoutProtocol protocol)
    {
        int index = listModel.addComponent(protocol);
        select(index);
    }

    /**
     * Puts the edited protocol in the place of the selected one, or of the one with its name when
     * none is selected.
     */
    public void updateProtocol(LayoutProtocol protocol)
    {
        // Before initComponents there is no list and so no selection.
        int index = protocolList == null ? -1 : protocolList.getSelectedIndex();
        if (index < 0)
        {
            // Without a selection, the protocol with the same name is the one replaced.
            index = listModel.indexOfComponent(listModel.findComponentByName(protocol.getName()));
        }
        if (index < 0)
        {
            // When neither gives an index, the protocol is treated as new and appended.
            addProtocol(protocol);
            return;
        }
        listModel.replaceComponent(listModel.getComponentAt(index), protocol);
        select(index);
    }

    public void selectProtocolByName(String name)
    {
        LayoutProtocol protocol = listModel.findComponentByName(name);
        if (protocol != null)
        {
            select(listModel.indexOfComponent(protocol));
        }
    }

    private void select(int index)
    {
        // Skips the call when the list is not built yet or the index is negative.
        if (protocolList != null && index >= 0)
        {
            protocolList.setSelectedIndex(index);
            protocolList.ensureIndexIsVisible(index);
        }
    }

    private LayoutProtocol getSelectedProtocol()
    {
        int index = protocolList.getSelectedIndex();
        return index < 0 ? null : listModel.getComponentAt(index);
    }

    private Frame getOwnerFrame()
    {
        Window window = SwingUtilities.getWindowAncestor(this);
        return window instanceof Frame ? (Frame) window : null;
    }

    private List getNamesExcept(LayoutProtocol protocol)
    {
        // Works on a copy of the names, so removing the edited protocol's own name leaves the
        // model untouched; for a new protocol nothing is removed.
        List names = new ArrayList(listModel.getComponentNames());
        if (protocol != null)
        {
            names.remove(protocol.getName());
        }
        return names;
    }

    private void newProtocol()
    {
        // Every cell of the new protocol starts with a match-all series match, which the editor
        // shows as a wildcard.
        LayoutProtocol protocol = ProtocolLayoutBuilder.initializeProtocol(new LayoutProtocol(settings.getCurrentLayout(), true));
        // The name is made by LayoutProtocol.uniqueName from the modality's display name and the
        // names already listed.
        protocol.setName(LayoutProtocol.uniqueName(new HashSet(listModel.getComponentNames()),
                getModalityName(settings.getModality())));
        openEditor(protocol, getNamesExcept(null), true);
    }

    private void editProtocol()
    {
        LayoutProtocol selected = getSelectedProtocol();
        if (selected != null)
        {
            // The editor works on a new LayoutProtocol built from the selection, and the
            // selection's own name is left out of the names it is given.
            openEditor(new LayoutProtocol(selected, true), getNamesExcept(selected), false);
        }
    }

    private void openEditor(LayoutProtocol protocol, List existingNames, boolean isNew)
    {
        try
        {
            // The owner frame is null when the pane sits in no Frame, as with initialize; any
            // exception while creating or showing the editor is logged, not rethrown.
            new LayoutProtocolEditor(getOwnerFrame(), protocol, settings, existingNames, this, isNew).setVisible(true);
        }
        catch (Exception e)
        {
            Log.logException("Could not open the layout protocol editor.", e);
        }
    }

    private void removeProtocol()
    {
        LayoutProtocol selected = getSelectedProtocol();
        if (selected != null)
        {
            listModel.removeComponent(selected);
        }
    }

    private void moveProtocol(int step)
    {
        int index = protocolList.getSelectedIndex();
        int other = index + step;
        // Moves stay within bounds: with 3 protocols, moving index 0 up gives other -1 and moving
        // index 2 down gives other 3, and both return without change.
        if (index < 0 || other < 0 || other >= listModel.getSize())
        {
            return;
        }
        // swapComponents gets the lower index first; for example, index 2 with step -1 swaps 1 and
        // 2, and then 1 is selected so the moved protocol stays selected.
        listModel.swapComponents(Math.min(index, other), Math.max(index, other));
        select(other);
    }

    private File chooseFile(boolean save)
    {
        JFileChooser chooser = new JFileChooser();
        chooser.setFileFilter(new XmlFileFilter(this));
        // Cancelling or closing the dialog yields null.
        int result = save ? chooser.showSaveDialog(this) : chooser.showOpenDialog(this);
        return result == JFileChooser.APPROVE_OPTION ? chooser.getSelectedFile() : null;
    }

    private void importProtocol()
    {
        File file = chooseFile(false);
        if (file == null)
        {
            return;
        }
        // try-with-resources closes the input stream whether or not reading succeeds.
        try (InputStream in = new FileInputStream(file))
        {
            LayoutProtocol protocol = new LayoutProtocol(in);
            // The imported protocol's own name is passed to LayoutProtocol.uniqueName together
            // with the names already in the list.
            protocol.setName(LayoutProtocol.uniqueName(new HashSet(listModel.getComponentNames()), protocol.getName()));
            addProtocol(protocol);
        }
        catch (IOException | RuntimeException e)
        {
            // Runtime exceptions are caught too, so a file that fails while the protocol is being
            // built is logged instead of escaping the button action.
            Log.logException("Could not import the layout protocol " + file, e);
        }
    }

    private void exportProtocol()
    {
        LayoutProtocol selected = getSelectedProtocol();
        // The file dialog opens only when a protocol is selected; otherwise file stays null and
        // nothing happens.
        File file = selected == null ? null : chooseFile(true);
        if (file == null)
        {
            return;
        }
        try (OutputStream out = new FileOutputStream(file))
        {
            // try-with-resources closes the file stream whether or not the write succeeds.
            selected.writeToStream(out);
        }
        catch (IOException e)
        {
            Log.logException("Could not export the layout protocol to " + file, e);
        }
    }
}
