/*
 * Builds one modality's preferences page as a tabbed pane and passes the dialog's calls on to
 * every tab. The tabs are gathered once in the constructor: the modality pane first, then each
 * non-null tab a feature extender offers, in extender order, all sharing one PreferenceSettings
 * and the modality's ViewerSettings. initComponents later sets up and places them, and
 * saveSettings, discardChanges and validatePreferences walk the same list in the same order.
 */
package Viewer.Preferences;

import MelvaVo.ModalityLayoutStore;
import MelvaVo.ModalityPaneFactory;
import MelvaVo.ModalityPredicate;
import MelvaVo.ProtocolLayoutStore;
import MelvaVo.ViewerSettings;

import Viewer.Feature.FrameExtender;
import Viewer.Layout.LayoutProtocol;
import Viewer.Util.LogicalModality;

import com.google.common.collect.ImmutableList;
import com.syrobex.lib.preferences.PreferenceNodeInterface;
import com.syrobex.lib.preferences.gui.InvalidPreferencesMetadata;
import com.syrobex.lib.preferences.gui.PreferencePane;
import com.syrobex.viewer.plugins.PluginDataRepository;
import com.syrobex.worklist.integration.feature.UserPreferencePaneProvider.PreferenceSectionPane;

import java.awt.GridBagConstraints;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;

/**
 * The preferences page of one modality, one tab a pane: the modality's own options (with the further
 * section panes given) and the tabs the features add for it (its layout protocols among them). The
 * preferences dialog finds it under the id of PreferencesStore.getModalityNodeId.
 */
public class ProtocolsNode extends AbstractPreferencePane
{
    /**
     * Tabs in display order; filled only by the constructor and only read afterwards.
     */
    private final List<PreferencePane> panes = new ArrayList<PreferencePane>();
    private final PluginDataRepository pluginData;
    /**
     * Set at most once, by the first extender tab that is a PreferencesStore; later such tabs are
     * still added as tabs but are not kept here.
     */
    private PreferencesStore preferencesStore;
    /** The modality's settings and the copy of their default protocol that the modality pane edits. */
    private final ViewerSettings settings;
    /**
     * Captured once from settings.getCurrentLayout() during construction; saveSettings removes
     * this same object.
     */
    private final LayoutProtocol defaultLayout;

    /**
     * The page of the user's own preferences.
     */
    public ProtocolsNode(String id, PreferenceNodeInterface node, ModalityPaneFactory shortcuts,
            LogicalModality modality, List<FrameExtender> extenders, PluginDataRepository pluginData,
            ProtocolLayoutStore layoutStore, ImmutableList<PreferenceSectionPane> extraPanes, ModalityPredicate groupingContext)
    {
        // Always editable, so unlike the template constructor it never calls setEnabled.
        this(id, node, modality, extenders, pluginData, layoutStore, true, extraPanes, groupingContext);
    }

    /**
     * The page of a preferences template; when it is not editable its controls are disabled.
     */
    public ProtocolsNode(String id, PreferenceNodeInterface node, ModalityPaneFactory shortcuts,
            LogicalModality modality, List<FrameExtender> extenders, ModalityLayoutStore layoutStore,
            boolean editable, ImmutableList<PreferenceSectionPane> extraPanes, ModalityPredicate groupingContext)
    {
        this(id, node, modality, extenders, PluginDataRepository.NULL_REPOSITORY, layoutStore, editable, extraPanes,
                groupingContext);
        setEnabled(editable);
    }

    private ProtocolsNode(String id, PreferenceNodeInterface node, LogicalModality modality, List<FrameExtender> extenders,
            PluginDataRepository pluginData, ViewerSettings settings, boolean editable,
            ImmutableList<PreferenceSectionPane> extraPanes, ModalityPredicate groupingContext)
    {
        super(id, node);
        this.pluginData = pluginData;
        // This one PreferenceSettings instance is shared by the modality pane and every extender
        // tab.
        PreferenceSettings preferenceSettings = new PreferenceSettings(true, true, false, true);
        this.settings = settings;
        this.defaultLayout = settings.getCurrentLayout();
        panes.add(new ModalityPreferencePane(PreferencesStore.getModalityName(modality), node,
                defaultLayout, editable, settings, preferenceSettings,
                extraPanes, groupingContext));
        // An extender that offers no tab for this modality returns null and is skipped.
        for (FrameExtender extender : extenders)
        {
            AbstractPreferencePane tab = extender.getModalityPreferenceTab(preferenceSettings, settings);
            if (tab == null)
            {
                continue;
            }
            if (tab instanceof PreferencesStore && preferencesStore == null)
            {
                preferencesStore = (PreferencesStore) tab;
            }
            panes.add(tab);
        }
    }

    /**
     * The layout protocols tab; null when no feature offers one for this modality.
     */
    public PreferencesStore getPreferencesStore()
    {
        return preferencesStore;
    }

    @Override
    public boolean needsScrollPane()
    {
        // Each tab decides for itself in initComponents whether it is wrapped in a JScrollPane, so
        // the page as a whole is not wrapped.
        return false;
    }

    @Override
    protected void initComponents()
    {
        JTabbedPane tabs = new JTabbedPane();
        for (PreferencePane pane : panes)
        {
            // Each pane is set up before its component is fetched, then placed in its own tab
            // titled with the pane's name.
            pane.init();
            tabs.addTab(pane.getName(), pane.needsScrollPane() ? new JScrollPane(pane.getComponent()) : pane.getComponent());
        }
        // Fill BOTH with weights of 1 lets the tabbed pane take all the space the grid bag gives
        // the page.
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.fill = GridBagConstraints.BOTH;
        constraints.weightx = 1.0;
        constraints.weighty = 1.0;
        add(tabs, constraints);
    }

    @Override
    protected void saveSettings()
    {
        // Every tab saves, in tab order, before the default layout copy is removed from settings
        // and the plugin data is flushed.
        for (PreferencePane pane : panes)
        {
            pane.save();
        }
        settings.removeLayout(defaultLayout);
        pluginData.flush();
    }

    @Override
    public void discardChanges()
    {
        // Discards this page's own state first, then that of each tab that is an
        // AbstractPreferencePane; other PreferencePane kinds are left alone.
        super.discardChanges();
        for (PreferencePane pane : panes)
        {
            if (pane instanceof AbstractPreferencePane)
            {
                ((AbstractPreferencePane) pane).discardChanges();
            }
        }
    }

    @Override
    public InvalidPreferencesMetadata validatePreferences()
    {
        // Returns the metadata of the first tab in display order that reports a problem, so later
        // tabs are not checked; null means every tab passed.
        for (PreferencePane pane : panes)
        {
            InvalidPreferencesMetadata metadata = pane.validatePreferences();
            if (metadata != null)
            {
                return metadata;
            }
        }
        return null;
    }
}
