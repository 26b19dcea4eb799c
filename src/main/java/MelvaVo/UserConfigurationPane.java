/*
 * Preference pane with three tabs, for keyboard shortcuts, mouse shortcuts and the radial menu.
 * The editors are built in the constructor but laid out only in initComponents. That method also
 * maps each tab component to its source, so the button row at the bottom shows the actions of the
 * selected tab and is rebuilt on every tab change. The same map drives isLocked, which reports
 * true while any tab is modified, and saveSettings, which calls reset on each tab. The two factory
 * methods differ in whether a search node is given and whether save override is set.
 */
package MelvaVo;

import Viewer.Preferences.AbstractPreferencePane;
import Viewer.Preferences.PreferencesLocalization;
import Viewer.Preferences.UserConfiguration.MouseShortcuts.MouseShortcutConfigurator;
import Viewer.Preferences.UserConfiguration.RadialMenu.PreferenceRadialMenuStore;
import Viewer.Preferences.UserConfiguration.RadialMenu.RadialMenuEditor;

import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.google.common.collect.Maps;
import com.syrobex.lib.guiutilities.RollOverUtilities;
import com.syrobex.lib.guiutilities.actions.ActionRegistry;
import com.syrobex.lib.preferences.PreferenceNodeInterface;
import com.syrobex.tools.lib.concurrent.eventbus.EventBus;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.util.Map;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class UserConfigurationPane extends AbstractPreferencePane
{
    private static final String RADIAL_MENU_TAB_LABEL = PreferencesLocalization
            .getMessage("UserConfigurationDialog.RadialMenu.Tab.Label");
    private static final String KEYBOARD_TAB_LABEL = PreferencesLocalization
            .getMessage("UserConfigurationDialog.KeyboardShortcuts.Tab.Label");
    private static final String MOUSE_TAB_LABEL = PreferencesLocalization
            .getMessage("UserConfigurationPreferencePane.MouseShortcuts.Tab.Label");

    private final JTabbedPane tabbedPane;
    private final RadialMenuEditor radialMenuPane;
    private final ShortcutsView keyboardPane;
    private final MouseShortcutConfigurator mouseShortcutPane;
    private final JPanel buttonPanel;
    /**
     * Filled only in initComponents. Before that, isLocked sees no tabs and returns false, and the
     * lookup in updateButtons would fail its null check.
     */
    private final Map<Component, ShortcutActionSource> paneByComponent = Maps.newHashMap();

    public static UserConfigurationPane create(PreferenceNodeInterface prefNode, PreferenceNodeInterface searchNode,
            ActionRegistry actionRegistry, EventBus eventBus)
    {
        // With a search node, save override is off.
        return new UserConfigurationPane(prefNode, Optional.of(searchNode), actionRegistry, false, eventBus);
    }

    public static UserConfigurationPane create(PreferenceNodeInterface prefNode, ActionRegistry actionRegistry,
            EventBus eventBus)
    {
        // Without a search node, save override is turned on for the keyboard and mouse panes.
        return new UserConfigurationPane(prefNode, Optional.absent(), actionRegistry, true, eventBus);
    }

    private UserConfigurationPane(PreferenceNodeInterface prefNode,
            Optional<PreferenceNodeInterface> searchPrefsNode, ActionRegistry actionRegistry, boolean saveOverride,
            EventBus eventBus)
    {
        super(PreferencesLocalization.getMessage("UserConfigurationPreferencePane.UserConfiguration.PreferencePane.Title"),
                Preconditions.checkNotNull(prefNode));

        this.buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        this.tabbedPane = new JTabbedPane();
        // The radial menu editor stores its data through the same preference node as the pane and
        // receives no save override flag.
        this.radialMenuPane = new RadialMenuEditor(actionRegistry, new PreferenceRadialMenuStore(prefNode));

        // One ModalityPaneFactory object serves as both shortcut arguments of ShortcutsView.
        ModalityPaneFactory shortcutParameters = new ModalityPaneFactory(prefNode, searchPrefsNode);
        this.keyboardPane = new ShortcutsView(actionRegistry, shortcutParameters, shortcutParameters, saveOverride);

        this.mouseShortcutPane = new MouseShortcutConfigurator(actionRegistry, prefNode, searchPrefsNode, saveOverride,
                eventBus);
    }

    @Override
    public void removeNotify()
    {
        super.removeNotify();

        // Only the keyboard pane is disposed when this pane leaves its container, and only after
        // super.removeNotify has run.
        this.keyboardPane.dispose();
    }

    @Override
    public boolean isLocked()
    {
        // Returns as soon as the first modified tab is found.
        for (ShortcutActionSource pane : this.paneByComponent.values())
        {
            if (pane.isModified())
            {
                return true;
            }
        }

        return false;
    }

    @Override
    public boolean needsScrollPane()
    {
        return false;
    }

    @Override
    protected void initComponents()
    {
        this.setLayout(new BorderLayout());

        // Component does not override equals, so the map matches the exact instances that
        // getSelectedComponent later returns.
        Component keyboardComponent = keyboardPane.getComponent();
        Component radialMenuComponent = radialMenuPane.getComponent();
        Component mouseComponent = mouseShortcutPane.getComponent();
        paneByComponent.put(keyboardComponent, keyboardPane);
        paneByComponent.put(radialMenuComponent, radialMenuPane);
        paneByComponent.put(mouseComponent, mouseShortcutPane);

        // The keyboard tab is added first, so JTabbedPane selects it initially and its actions
        // fill the first button row.
        tabbedPane.addTab(KEYBOARD_TAB_LABEL, keyboardComponent);
        tabbedPane.addTab(MOUSE_TAB_LABEL, mouseComponent);
        tabbedPane.addTab(RADIAL_MENU_TAB_LABEL, radialMenuComponent);

        add(tabbedPane, BorderLayout.CENTER);
        add(buttonPanel, BorderLayout.SOUTH);

        // Called after the tabs exist; with no tabs, the selected component would be null and the
        // precondition would throw.
        updateButtons();

        // Added after the initial fill, so every later tab switch rebuilds the buttons for the new
        // tab.
        tabbedPane.addChangeListener(new ChangeListener()
        {
            @Override
            public void stateChanged(ChangeEvent e)
            {
                updateButtons();
            }
        });
    }

    @Override
    protected void saveSettings()
    {
        for (ShortcutActionSource pane : paneByComponent.values())
        {
            // Every tab's reset runs on save, in HashMap iteration order, which is not fixed.
            pane.reset();
        }
    }

    final void updateButtons()
    {
        // Old buttons are removed first, so switching tabs does not accumulate buttons.
        buttonPanel.removeAll();

        Component selectedTab = Preconditions.checkNotNull(tabbedPane.getSelectedComponent());
        // Throws if the selected tab was not registered in initComponents.
        ShortcutActionSource pane = Preconditions.checkNotNull(paneByComponent.get(selectedTab));
        for (Action action : pane.getActions())
        {
            // Each button takes its name, icon and enabled state from its action.
            JButton button = new JButton(action);
            RollOverUtilities.enableRollOverEffect(button);
            buttonPanel.add(button);
        }

        // Marks the layout stale and requests a repaint so the replaced buttons appear.
        invalidate();
        repaint();
    }
}
