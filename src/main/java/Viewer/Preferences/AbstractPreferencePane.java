/*
 * Base for preference pages built on a GridBagLayout, where a running row counter gives each added
 * label, control or full-width block its grid row. init builds the rows once through the
 * subclass's initComponents, and save calls saveSettings only after that. discardChanges clears
 * the rows and the built flag, so the next init rebuilds from the stored values. The locked flag
 * reports unsaved work to the preferences tree, and enabling the page enables or disables every
 * component inside it, nested ones included.
 */
package Viewer.Preferences;

import com.syrobex.lib.preferences.PreferenceNodeInterface;
import com.syrobex.lib.preferences.gui.InvalidPreferencesMetadata;
import com.syrobex.lib.preferences.gui.PreferencePane;

import java.awt.Component;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.List;

import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.border.EmptyBorder;

/**
 * A preferences page laid out in rows of a label and a control. Subclasses add their rows in
 * initComponents, which runs when the page is first shown, and store the values in saveSettings.
 */
public abstract class AbstractPreferencePane extends JPanel implements PreferencePane
{
    /**
     * Base spacing in pixels; rows use half of it above and below, and headers use three times it
     * above.
     */
    private static final int GAP = 4;

    private final PreferenceNodeInterface preferenceNode;
    /**
     * Grid row the next add call fills; every add method puts its content at this row and then
     * advances it by one.
     */
    private int row;
    /**
     * Set once initComponents has run, and cleared only by discardChanges.
     */
    private boolean initialized;
    private boolean locked;

    protected AbstractPreferencePane(String title, PreferenceNodeInterface preferenceNode)
    {
        super(new GridBagLayout());
        this.preferenceNode = preferenceNode;
        setName(title);
        setBorder(new EmptyBorder(8, 8, 8, 8));
    }

    /**
     * Adds the page's rows, showing the stored values.
     */
    protected abstract void initComponents();

    /**
     * Stores the values shown.
     */
    protected abstract void saveSettings();

    public PreferenceNodeInterface getPreferenceNode()
    {
        return preferenceNode;
    }

    public Component getComponent()
    {
        return this;
    }

    public boolean needsScrollPane()
    {
        return true;
    }

    /**
     * True while the page holds changes that must be saved or dropped before it is left.
     */
    public boolean isLocked()
    {
        return locked;
    }

    protected void setLocked(boolean locked)
    {
        this.locked = locked;
    }

    /**
     * Builds the rows the first time the page is shown; later calls keep what is being edited.
     */
    public void init()
    {
        if (!initialized)
        {
            // Clearing the components and resetting row to 0 lets a rebuilt page start at the top
            // instead of below the rows of an earlier build.
            removeAll();
            row = 0;
            initComponents();
            initialized = true;
            // Controls created by initComponents are enabled by default, so they are brought into
            // line with the page's current enabled state.
            setPanelEnabled(isEnabled());
            // Revalidating and repainting makes the new rows appear when the page is already on
            // screen.
            revalidate();
            repaint();
        }
    }

    /**
     * A page that was never shown has nothing to store.
     */
    public void save()
    {
        if (initialized)
        {
            saveSettings();
        }
    }

    /**
     * Drops the rows, and with them what was edited; the next init shows the stored values again.
     */
    public void discardChanges()
    {
        // Clearing initialized also makes save skip this page until init runs again.
        initialized = false;
        locked = false;
        removeAll();
    }

    /**
     * Enabling or disabling the page does the same to every control on it.
     */
    @Override
    public void setEnabled(boolean enabled)
    {
        super.setEnabled(enabled);
        setPanelEnabled(enabled);
    }

    protected void setPanelEnabled(boolean enabled)
    {
        setTreeEnabled(this, enabled);
    }

    /**
     * Walks the whole component tree depth first, so controls inside nested panels, such as those
     * made by addComponentRow, follow the page's state too.
     */
    private static void setTreeEnabled(Container container, boolean enabled)
    {
        for (Component component : container.getComponents())
        {
            component.setEnabled(enabled);
            if (component instanceof Container)
            {
                setTreeEnabled((Container) component, enabled);
            }
        }
    }

    /**
     * Null means the page has nothing invalid; PreferenceNode.getInvalidMetadata treats null as
     * valid and moves on to the next pane.
     */
    public InvalidPreferencesMetadata validatePreferences()
    {
        return null;
    }

    protected void addSectionHeader(String title)
    {
        // The header is a small panel of its own: a bold label at its natural width, with a
        // separator filling the rest of the line.
        JPanel header = new JPanel(new GridBagLayout());
        JLabel label = new JLabel(title);
        label.setFont(label.getFont().deriveFont(Font.BOLD));
        GridBagConstraints c = new GridBagConstraints();
        c.anchor = GridBagConstraints.WEST;
        header.add(label, c);
        c.gridx = 1;
        c.weightx = 1.0;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.insets = new Insets(0, GAP, 0, 0);
        header.add(new JSeparator(), c);
        GridBagConstraints rowConstraints = fullWidth();
        // Twelve pixels above and four below set the section apart from the rows before it.
        rowConstraints.insets = new Insets(3 * GAP, 0, GAP, 0);
        add(header, rowConstraints);
        row++;
    }

    /**
     * Like addSectionHeader, but with only the bold label and no separator line.
     */
    protected void addHeader(String title)
    {
        JLabel label = new JLabel(title);
        label.setFont(label.getFont().deriveFont(Font.BOLD));
        GridBagConstraints c = fullWidth();
        c.insets = new Insets(3 * GAP, 0, GAP, 0);
        add(label, c);
        row++;
    }

    protected void addLabeledRow(String label, Component component)
    {
        addRow(new JLabel(label), component);
    }

    protected void addLabeledRow(Component label, Component component)
    {
        addRow(label, component);
    }

    /**
     * The control spans the given number of columns.
     */
    protected void addLabeledRow(String label, Component component, int columns)
    {
        // Same layout as addRow except for the control's gridwidth; for example, columns 2 lets it
        // cover grid columns 1 and 2.
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = row;
        c.anchor = GridBagConstraints.WEST;
        c.insets = new Insets(GAP / 2, GAP, GAP / 2, 2 * GAP);
        add(new JLabel(label), c);
        c.gridx = 1;
        c.gridwidth = columns;
        c.weightx = 1.0;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.insets = new Insets(GAP / 2, 0, GAP / 2, GAP);
        add(component, c);
        row++;
    }

    /**
     * The label sits in column 0 at its natural width, anchored left; the control in column 1
     * takes all spare horizontal width through weightx 1 and horizontal fill. The label's insets
     * are 2, 4, 2, 8 pixels and the control's are 2, 0, 2, 4.
     */
    protected void addRow(Component label, Component component)
    {
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = row;
        c.anchor = GridBagConstraints.WEST;
        c.insets = new Insets(GAP / 2, GAP, GAP / 2, 2 * GAP);
        add(label, c);
        c.gridx = 1;
        c.weightx = 1.0;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.insets = new Insets(GAP / 2, 0, GAP / 2, GAP);
        add(component, c);
        row++;
    }

    protected void addFullWidthRow(Component component)
    {
        add(component, fullWidth());
        row++;
    }

    protected void addFullWidthRow(JComponent component, String toolTip)
    {
        component.setToolTipText(toolTip);
        addFullWidthRow(component);
    }

    protected void addComponentRow(Component... components)
    {
        // The components share one left-aligned flow panel with 4-pixel horizontal gaps, which
        // takes a single full-width row.
        JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT, GAP, 0));
        for (Component component : components)
        {
            panel.add(component);
        }
        addFullWidthRow(panel);
    }

    protected void addComponentRow(List<? extends Component> components)
    {
        // Converts the list to an array for the varargs overload; an empty list gives an empty row
        // panel.
        addComponentRow(components.toArray(new Component[components.size()]));
    }

    protected void addVerticalGlue()
    {
        GridBagConstraints c = fullWidth();
        // The glue takes all spare vertical space, which keeps the rows above packed at the top of
        // a tall page.
        c.weighty = 1.0;
        c.fill = GridBagConstraints.BOTH;
        add(Box.createVerticalGlue(), c);
        row++;
    }

    /**
     * Constraints for a block spanning every column at the current row, stretched horizontally and
     * anchored left, with 2-pixel vertical and 4-pixel horizontal insets.
     */
    private GridBagConstraints fullWidth()
    {
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = row;
        c.gridwidth = GridBagConstraints.REMAINDER;
        c.weightx = 1.0;
        c.anchor = GridBagConstraints.WEST;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.insets = new Insets(GAP / 2, GAP, GAP / 2, GAP);
        return c;
    }
}
