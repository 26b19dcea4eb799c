/*
 * Supplies a modality's default layout protocol and its list of saved layouts, both kept in
 * preferences under a per-modality node. The default is cached and rebuilt lazily: preference
 * listeners and sync() only set a reload flag, and getCurrentLayout rebuilds the default when that
 * flag is set. If the stored version key is older than the current format, sync() converts the
 * settings at once: it reads any stored default protocol, or builds one from legacy keys through
 * OverlayPreferencesReader and ProtocolSettingsReader, and stores the result. All list operations
 * are passed on to a LayoutRegistry.
 */
package MelvaVo;

import Viewer.Layout.GridSize;
import Viewer.Layout.LayoutProtocol;
import Viewer.Layout.SeriesViewDescription;
import Viewer.Preferences.PreferenceSyncable;
import Viewer.Util.LogicalModality;
import Viewer.Util.WindowLevelPreset;

import XmlSchema.MatchExpression.NamedMatch;
import XmlSchema.ViewerLayoutProtocol.DragInterpolation;
import XmlSchema.ViewerLayoutProtocol.WindowLevelSetting;

import com.syrobex.lib.imaging.WindowLevel;
import com.syrobex.lib.preferences.PreferenceNodeInterface;
import com.syrobex.lib.preferences.PreferenceNodeManager;
import com.syrobex.lib.preferences.PreferenceUtilities;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.prefs.BackingStoreException;
import java.util.prefs.PreferenceChangeEvent;
import java.util.prefs.PreferenceChangeListener;

public class ProtocolLayoutStore extends AbstractViewerSettings implements PreferenceSyncable
{

    ModalityProtocolStore protocolStore;
    LayoutRegistry layoutList;
    /**
     * Volatile so that a flag set by the preference listener is seen by the thread that calls
     * getCurrentLayout.
     */
    volatile boolean needsReload = false;
    /**
     * Cached default, replaced by refreshIfStale, removeLayout and conversion in sync, and handed
     * out only through new LayoutProtocol instances built from it.
     */
    private LayoutProtocol defaultLayout;
    /**
     * Maps stored "Window Level Source" strings to settings; ProtocolSettingsReader checks this
     * map before WindowLevelSetting.getInstance, so "DATA_2" yields AUTO_HIGH.
     */
    static Map windowLevelSettings = new HashMap();

    static
    {
        windowLevelSettings.put("DICOM", WindowLevelSetting.DICOM);
        windowLevelSettings.put("DATA_0", WindowLevelSetting.AUTO_LOW);
        windowLevelSettings.put("DATA_1", WindowLevelSetting.AUTO_MEDIUM);
        windowLevelSettings.put("DATA_2", WindowLevelSetting.AUTO_HIGH);
    }

    public ProtocolLayoutStore(PreferenceNodeManager preferences, String studyModality, LogicalModality modality)
    {
        super(createModalityNode(preferences, modality), modality);
        PreferenceNodeManager windowLevelNode = (PreferenceNodeManager) WindowLevelPresetNodes.getWindowLevelPresetsNode(getModalityNode());
        String modalityKey = WindowLevelPresetNodes.getModalityKey(modality);

        // The protocol store must exist before the default layout is built on the last line, since
        // that build reads its presets.
        this.protocolStore = new ModalityProtocolStore(windowLevelNode, modalityKey);
        PreferenceNodeInterface layoutNode = WindowLevelPresetNodes.getLayoutProtocolsNode(getModalityNode());
        this.layoutList = new LayoutRegistry((PreferenceNodeManager) layoutNode);
        // Listeners are registered before the first build, so a change made after this point sets
        // the reload flag.
        registerPreferenceListeners();
        this.defaultLayout = WindowLevelPresetNodes.createDefaultLayoutProtocol(getModalityNode(), this.modality, this.protocolStore.getPresets());
    }

    private static PreferenceNodeManager createModalityNode(PreferenceNodeManager preferences, LogicalModality modality)
    {
        return (PreferenceNodeManager) preferences.preferenceNodeInterface(PreferenceNodeManager.createNodePath("Modality",
            WindowLevelPresetNodes.getModalityKey(modality),
            null,
            null));
    }

    public PreferenceNodeManager getModalityNode()
    {
        return (PreferenceNodeManager) getPreferences();
    }

    @Override
    public void invalidateLayouts()
    {
        WindowLevelPresetNodes.removeDefaultLayoutProtocol(getPreferences());
    }

    @Override
    public void removeLayout(LayoutProtocol layout)
    {
        // The given layout is copied before it is renamed and stored, so the caller's object is
        // not changed.
        this.defaultLayout = new LayoutProtocol(layout, false);
        this.defaultLayout.setName("Default Protocol");

        WindowLevelPresetNodes.storeDefaultLayoutProtocol(getModalityNode(),
            this.defaultLayout,
            this.protocolStore);
    }

    @Override
    public LayoutProtocol getCurrentLayout()
    {
        refreshIfStale();
        // A new instance is returned each time, so callers do not hold the cached default.
        return new LayoutProtocol(this.defaultLayout, false);
    }

    private void refreshIfStale()
    {
        if (this.needsReload)
        {
            // The flag is cleared before the rebuild, so a change that arrives during the rebuild
            // sets it again and causes another rebuild on the next call.
            this.needsReload = false;
            this.defaultLayout = WindowLevelPresetNodes.createDefaultLayoutProtocol(getModalityNode(), this.modality, this.protocolStore.getPresets());
        }
    }

    @Override
    public void sync() throws BackingStoreException
    {
        // Presets are synced first, so a later rebuild or conversion sees the current presets.
        this.protocolStore.sync();
        int currentVersionKey = 3;
        // Preferences already in the current format are reloaded lazily; older ones are converted now.
        if (PreferenceUtilities.isVersionKeyCompatible(getModalityNode().getUserNode(), currentVersionKey, "Version"))
        {
            // The rebuild is only flagged here and happens on the next getCurrentLayout call; the
            // registry is also marked stale.
            this.needsReload = true;
            this.layoutList.markStale();
        }
        else
        {
            long now = System.currentTimeMillis();
            // Conversion runs now and replaces the cached default directly, and its elapsed time
            // is logged.
            this.defaultLayout = getUnshownOverlays();
            Viewer.Util.Log.trace("Default Layout Protocol preferences converted in " + (System.currentTimeMillis() - now) + "ms for [" + this.modality.getModalityCode() + "].");
        }
    }

    private LayoutProtocol getUnshownOverlays()
    {
        LayoutProtocol protocol = findDefaultLayout();

        if (protocol == null)
        {
            protocol = createDefaultLayout();
        }

        // Storing the protocol here writes the default back in the current format, whether it was
        // read or newly built.
        WindowLevelPresetNodes.storeDefaultLayoutProtocol(getModalityNode(), protocol, this.protocolStore);
        return protocol;
    }

    private LayoutProtocol findDefaultLayout()
    {
        return WindowLevelPresetNodes.readLayoutProtocol(getModalityNode(), "Default Protocol");
    }

    /**
     * Builds a one-view default layout from legacy per-modality keys. Window level is resolved in
     * order: "Window Level Source" (or DICOM when "Use DICOM Window Level" is set), then the
     * "Window Level" key, which defaults to DEFAULT_WINDOW_LEVEL's name, and only if both give
     * null a "Custom" preset from the stored width and centre, 0 and 100 when absent. The fallback
     * comes from "Window Level Source Fallback", then "Fallback Window Level", then
     * DEFAULT_FALLBACK_WINDOW_LEVEL.
     */
    private LayoutProtocol createDefaultLayout()
    {
        OverlayPreferencesReader overlays = new OverlayPreferencesReader(this);
        ProtocolSettingsReader settings = new ProtocolSettingsReader(this);
        LayoutProtocol newLayout = new LayoutProtocol("Default Protocol");

        newLayout.setStudyMatch(WindowLevelPresetNodes.createStudyModalityMatch(this.modality));

        NamedMatch match = WindowLevelPresetNodes.createSeriesModalityMatch(this.modality);

        newLayout.addSeriesMatch(match);
        newLayout.resizeGrid(new GridSize(settings.getSeriesViewRows(), settings.getSeriesViewColumns()));
        newLayout.setShowReport(false);

        SeriesViewDescription newViewer = new SeriesViewDescription(newLayout);
        newViewer.setGridDimensions(settings.getImageViewRows(), settings.getImageViewColumns());
        newViewer.setShowOverlay(overlays.isImageTextOverlay());
        newViewer.setShowOrientation(overlays.isImageOrientationsIndicator());
        newViewer.setShow3DCursor(false);
        // Reference lines start disabled, but a mode is still chosen from the legacy bounds flag.
        newViewer.setReferenceLinesEnabled(false);

        if (overlays.isReferenceLineWithBounds())
        {
            newViewer.setReferenceLineMode(XmlSchema.ViewerLayoutProtocol.ReferenceLineMode.BOUNDS);
        }
        else
        {
            newViewer.setReferenceLineMode(XmlSchema.ViewerLayoutProtocol.ReferenceLineMode.CURRENT);
        }

        newViewer.setColourMapMode(WindowLevelPresetNodes.DEFAULT_COLOUR_MAP_MODE);

        XmlSchema.ViewerLayoutProtocol.WindowLevelSetting wlSetting = settings.getWindowLevelSource();

        if (wlSetting == null)
        {
            wlSetting = XmlSchema.ViewerLayoutProtocol.WindowLevelSetting.getInstance(getModalityNode().get("Window Level", WindowLevelPresetNodes.DEFAULT_WINDOW_LEVEL.getName()));
        }

        if (wlSetting == null)
        {
            WindowLevel userWl = WindowLevel.createWindowLevelFromWidthCentre(settings.getWindowLevelWidth(),
                settings.getWindowLevelCentre());
            newViewer.setWindowLevel(new WindowLevelPreset("Custom", userWl));
        }
        else
        {
            newViewer.setWindowLevelSetting(wlSetting);
        }

        XmlSchema.ViewerLayoutProtocol.WindowLevelSetting fallback = settings.getWindowLevelFallback();

        if (fallback == null)
        {
            fallback = XmlSchema.ViewerLayoutProtocol.WindowLevelSetting.getInstance(getModalityNode().get("Fallback Window Level", null));
        }

        newViewer.setFallbackWindowLevelSetting(fallback == null ? WindowLevelPresetNodes.DEFAULT_FALLBACK_WINDOW_LEVEL : fallback);

        newViewer.setInitialCursorLocation(settings.getInitialImageLocation());

        if (settings.isFastInterpolation())
        {
            newViewer.setDragInterpolation(DragInterpolation.FAST);
        }
        else
        {
            newViewer.setDragInterpolation(DragInterpolation.SLOW);
        }

        newLayout.addSeriesView(newViewer);

        // Runs after the view is added, so it sees the filled grid cells and ties them to the
        // series match by name.
        WindowLevelPresetNodes.configureLayoutViews(newLayout.getGridCells(), match.getName());
        newLayout.addWindowLevelPresets(settings.getProtocolList());
        return newLayout;
    }

    private void registerPreferenceListeners()
    {
        PreferenceChangeListener resetListener = new PreferenceChangeListener()
        {

            @Override
            public void preferenceChange(PreferenceChangeEvent evt)
            {
                needsReload = true;
            }
        };
        // A preference change listener hears only changes to keys on its own node, so the same
        // listener is also added to the "Window Level Presets" child.
        getModalityNode().getUserNode().addPreferenceChangeListener(resetListener);
        getModalityNode().getUserNode().node("Window Level Presets").addPreferenceChangeListener(resetListener);
    }

    @Override
    public void addLayout(LayoutProtocol layout)
    {
        this.layoutList.addLayout(layout);
    }

    @Override
    public void removeLayoutNamed(String name)
    {
        this.layoutList.removeLayoutNamed(name);
    }

    @Override
    public List getLayouts()
    {
        return this.layoutList.getLayouts();
    }

    @Override
    public void setLayouts(final List list)
    {
        // The registry's replacement runs inside one atomic commit on the modality node.
        getPreferences().runAtomicCommit(new Runnable()
        {

            @Override
            public void run()
            {
                layoutList.replaceLayouts(list);
            }
        });
    }

    @Override
    public void clearLayouts()
    {
        this.layoutList.clearLayouts();
    }
}
