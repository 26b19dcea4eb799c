/*
 * Registry of the measurement markup tools, each stored both as a MarkupTool and as a
 * MeasurementMarkupType action under the same MeasurementToolKey. The static initializer builds
 * the single instance, and registerTools fills both maps in a fixed order. The static queries read
 * the enabled keys from the control file on every call, falling back to the cobb angle, ellipse
 * and simple angle keys when the file or its section is missing. They then return the linear entry
 * first, followed by the entries for the enabled keys. Enum constants register their string keys
 * with EnumInstanceMap, which is how control-file entry names are turned back into keys.
 */
package Viewer.Markup;

import DataStructures.CollectionUtilities;

import MelvaVo.Icons;
import MelvaVo.MarkupType;
import MelvaVo.MeasurementMarkupType;
import MelvaVo.ViewerCursors;

import Viewer.Feature.FrameExtender.FrameType;
import Viewer.Gui.Mainframe.AbstractMainframe;
import Viewer.Imaging.MeasurementTools.CobbAngleMeasurementToolFactory;
import Viewer.Imaging.MeasurementTools.LinearMeasurementToolFactory;
import Viewer.Imaging.MeasurementTools.MeasurementToolFactory;
import Viewer.Imaging.MeasurementTools.MeasurementToolsLocalizer;
import Viewer.Imaging.MeasurementTools.OrthogonalToolFactory;
import Viewer.Imaging.MeasurementTools.PolygonToolFactory;
import Viewer.Imaging.MeasurementTools.PolygonalMeasurementToolFactory;
import Viewer.Imaging.MeasurementTools.PolygonalToolControlPanel;
import Viewer.Imaging.MeasurementTools.SimpleAngleMeasurementToolFactory;
import Viewer.Imaging.MeasurementTools.VolumeRegionMeasurementToolFactory;
import Viewer.Imaging.MeasurementTools.VolumeToolControlPanel;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;
import com.syrobex.lib.controlfile.ControlFile;
import com.syrobex.lib.dicomtools.Modality;
import com.syrobex.lib.guiutilities.actions.ActionDescriptor;
import com.syrobex.lib.guiutilities.actions.ShortcutKeysSequence;
import com.syrobex.lib.logging.Debug;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.tools.lib.EnumInstanceMap;

import java.awt.Cursor;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import javax.swing.ImageIcon;

import org.apache.commons.collections.Transformer;

/**
 * Holds the fixed set of measurement tools, built once when the class loads. The enabled subset is
 * read per control file from the MelvaVoMarkupTools section.
 */
public class MeasurementRegistry
{
    private static final String MARKUP_TOOLS_SECTION = "MelvaVoMarkupTools";
    private static final String FREE_HAND_TOOL_NAME = "Free Hand Region of Interest Tool";
    private static final String VOLUME_TOOL_NAME = "Volume of Interest Tool";
    /**
     * Insertion-ordered maps; putTool writes both, so they always hold the same keys.
     */
    private Map<MeasurementToolKey, MarkupTool> toolsByKey;
    private Map<MeasurementToolKey, MeasurementMarkupType> actionsByKey;
    /**
     * Assigned by the static block below during class initialization, so getInstance is non-null
     * once the class is loaded.
     */
    private static MeasurementRegistry instance;

    private MeasurementRegistry()
    {
        toolsByKey = new LinkedHashMap();
        actionsByKey = new LinkedHashMap();
        registerTools();
    }

    public static MarkupTool getLinearTool()
    {
        // Returned regardless of any control file; the linear tool is never gated by
        // configuration.
        return getInstance().toolsByKey.get(MeasurementToolKey.LINEAR_KEY);
    }

    public static ImmutableList<MarkupTool> getTools(ControlFile controlFile)
    {
        // Not cached; the section is parsed again on every call.
        ImmutableSet<MeasurementToolKey> keys = readEnabledKeys(controlFile);
        return getInstance().getTools(keys);
    }

    public static ImmutableList<MarkupType> getToolActions(ControlFile controlFile)
    {
        ImmutableSet<MeasurementToolKey> keys = readEnabledKeys(controlFile);
        return getInstance().getActions(keys);
    }

    public static Optional<MarkupType> findAction(MeasurementToolKey key)
    {
        // All seven keys are registered by registerTools, so the result is empty only for a null
        // key.
        return Optional.ofNullable(getInstance().actionsByKey.get(key));
    }

    public static void addControlPanels(AbstractMainframe frame)
    {
        // Control-panel factories go under the same string keys that the polygonal and volume
        // tools use as their identifiers.
        frame.getViewerSession().putMarkup(MeasurementToolKey.POLYGONAL_KEY.getStringKey(), PolygonalToolControlPanel.getFactory());
        frame.getViewerSession().putMarkup(MeasurementToolKey.VOLUME_KEY.getStringKey(), VolumeToolControlPanel.getFactory());
    }

    static ImmutableSet<ActionDescriptor> getAllActionDescriptors()
    {
        return getInstance().collectActionDescriptors();
    }

    private ImmutableSet<ActionDescriptor> collectActionDescriptors()
    {
        // Descriptors are collected in registration order, and the set drops any that are equal.
        ImmutableSet.Builder builder = ImmutableSet.builder();
        for(MarkupTool tool : toolsByKey.values()) {
            builder.add(tool.getActionDescriptor());
        }
        return builder.build();
    }

    private static ImmutableSet<MeasurementToolKey> getDefaultToolKeys()
    {
        // Linear is absent because collectFor always prepends it; orthogonal, polygonal and volume
        // stay off unless the control file enables them.
        return ImmutableSet.of(MeasurementToolKey.COBB_ANGLE_KEY, MeasurementToolKey.ELLIPSE_KEY, MeasurementToolKey.SIMPLE_ANGLE_KEY);
    }

    private void registerTool(final String identifier,
                              String toolTip,
                              final String iconName,
                              String resourceBundleKey,
                              int priority,
                              MeasurementToolKey key,
                              String propertyKey,
                              final MeasurementToolFactory factory,
                              final Cursor cursor,
                              boolean enabled,
                              ImmutableList<FrameType> supportedFrames,
                              ImmutableList<Modality> supportedModalities)
    {
        // Each tool gets its own new shortcut sequence, created with no arguments.
        ShortcutKeysSequence shortcut = ShortcutKeysSequence.create();
        MarkupTool tool = new MarkupTool(identifier, toolTip, iconName, resourceBundleKey, priority, shortcut, enabled, propertyKey, supportedFrames, supportedModalities);
        // The action captures the factory and cursor; getIcon loads the icon again at 18 by 18
        // pixels on each call.
        MeasurementMarkupType type = new MeasurementMarkupType(identifier) {

            public MeasurementToolFactory getTool() {
                return factory;
            }

            public Cursor getCursor() {
                return cursor;
            }

            public ImageIcon getIcon() {
                return Icons.loadScaledIcon(iconName, 18, 18);
            }

        };
        putTool(key, tool, type);
    }

    private void registerTools()
    {
        // Order: linear, ellipse, simple angle, cobb angle, orthogonal, polygonal, volume; all
        // have priority 0 and enabled false, and only the first four pass an empty modality list.
        registerTool("Linear Measurement Tool", MeasurementToolsLocalizer.localize("MeasurementRegistry.LinearMeasurement.Label"), "linear-line-tool.png", MeasurementToolsLocalizer.localize("MeasurementRegistry.LinearMeasurement.Description"), 0, MeasurementToolKey.LINEAR_KEY, "Linear Measurement Tool", new LinearMeasurementToolFactory(), ViewerCursors.LINEAR_LINE_CURSOR, false, ImmutableList.copyOf(FrameType.values()), ImmutableList.of());
        registerTool("Ellipse Measurement Tool", MeasurementToolsLocalizer.localize("MeasurementRegistry.EllipticalRoiMeasurement.Label"), "roi-tool.png", MeasurementToolsLocalizer.localize("MeasurementRegistry.EllipticalRoiMeasurement.Description"), 0, MeasurementToolKey.ELLIPSE_KEY, "Ellipse Measurement Tool", new PolygonToolFactory(), ViewerCursors.ELLIPSE_CURSOR, false, ImmutableList.copyOf(FrameType.values()), ImmutableList.of());
        registerTool("Simple Angle Measurement Tool", MeasurementToolsLocalizer.localize("MeasurementRegistry.SimpleAngleMeasurement.Label"), "simple-angle-tool.png", MeasurementToolsLocalizer.localize("MeasurementRegistry.SimpleAngleMeasurement.Description"), 0, MeasurementToolKey.SIMPLE_ANGLE_KEY, "Simple Angle Measurement Tool", new SimpleAngleMeasurementToolFactory(), ViewerCursors.SIMPLE_ANGLE_CURSOR, false, ImmutableList.copyOf(FrameType.values()), ImmutableList.of());
        registerTool("Cobb Angle Measurement Tool", MeasurementToolsLocalizer.localize("MeasurementRegistry.CobbAngleMeasurement.Label"), "cobb-angle-tool.png", MeasurementToolsLocalizer.localize("MeasurementRegistry.CobbAngleMeasurement.Description"), 0, MeasurementToolKey.COBB_ANGLE_KEY, "Cobb Angle Measurement Tool", new CobbAngleMeasurementToolFactory(), ViewerCursors.COBB_ANGLE_CURSOR, false, ImmutableList.copyOf(FrameType.values()), ImmutableList.of());
        registerTool("Orthogonal Measurement Tool", MeasurementToolsLocalizer.localize("MeasurementRegistry.OrthogonalMeasurement.Label"), "orthogonal-lines.png", MeasurementToolsLocalizer.localize("MeasurementRegistry.OrthogonalMeasurement.Description"), 0, MeasurementToolKey.ORTHOGONAL_KEY, "Orthogonal Measurement Tool", new OrthogonalToolFactory(), ViewerCursors.ORTHOGONAL_CURSOR, false, ImmutableList.copyOf(FrameType.values()), ImmutableList.of(Modality.CT, Modality.MR, Modality.PT));
        // Polygonal and volume use their string key as identifier, while their property key is the
        // display name that isToolNameRegistered also accepts.
        registerTool(MeasurementToolKey.POLYGONAL_KEY.getStringKey(), MeasurementToolsLocalizer.localize("MeasurementRegistry.FreehandRoiMeasurement.Label"), "polygonal-tool.png", MeasurementToolsLocalizer.localize("MeasurementRegistry.FreehandRoiMeasurement.Description"), 0, MeasurementToolKey.POLYGONAL_KEY, "Free Hand Region of Interest Tool", new PolygonalMeasurementToolFactory(), ViewerCursors.POLYGONAL_ROI_CURSOR, false, ImmutableList.copyOf(FrameType.values()), ImmutableList.of(Modality.CT, Modality.MR, Modality.PT));
        // The only tool limited to one frame type, VIEWER.
        registerTool(MeasurementToolKey.VOLUME_KEY.getStringKey(), MeasurementToolsLocalizer.localize("MeasurementRegistry.VolumeOfInterestMeasurement.Label"), "volume-of-interest-tool.png", MeasurementToolsLocalizer.localize("MeasurementRegistry.VolumeOfInterestMeasurement.Description"), 0, MeasurementToolKey.VOLUME_KEY, "Volume of Interest Tool", new VolumeRegionMeasurementToolFactory(), ViewerCursors.VOLUME_ROI_CURSOR, false, ImmutableList.of(FrameType.VIEWER), ImmutableList.of(Modality.CT, Modality.MR, Modality.PT));
    }

    private static ImmutableSet<MeasurementToolKey> readEnabledKeys(ControlFile controlFile)
    {
        Debug debug = DebugManager.getDefault();
        if (controlFile == null) {
            debug.printWarning("Null control file, return default measurements");
            return MeasurementRegistry.getDefaultToolKeys();
        }
        // An existing but empty section yields an empty set rather than the defaults, so only the
        // linear entry is returned.
        Hashtable section = controlFile.GetSection("MelvaVoMarkupTools");
        if (section == null) {
            debug.printDebug("Did not find MelvaVoMarkupTools section");
            return MeasurementRegistry.getDefaultToolKeys();
        }
        debug.printDebug("Found section [MelvaVoMarkupTools], getting keys");
        ImmutableSet.Builder<MeasurementToolKey> keySet = ImmutableSet.builder();
        // The section is a Hashtable, whose iteration order is unspecified, so the order of the
        // enabled keys follows no fixed rule.
        for (Object keyObj : section.keySet()) {
            String keyString = (String)keyObj;
            boolean isActive = controlFile.GetBooleanValue("MelvaVoMarkupTools", keyString);
            debug.printDebug("Found markup tool: " + keyString + " enabled: " + isActive);
            if (isActive) {
                // Example: entries "cobbAngle" enabled and "foo" enabled yield only
                // COBB_ANGLE_KEY, because lookup finds no key for "foo" and the null is skipped.
                MeasurementToolKey tool = MeasurementToolKey.lookup(keyString);
                if (tool != null) {
                    keySet.add(tool);
                }
            }
        }
        return keySet.build();
    }

    public static boolean isToolNameRegistered(String name)
    {
        for(MarkupTool tool : getInstance().toolsByKey.values()) {
            // Matches the name against each registered tool's action id.
            if(tool.getActionId().equals(name)) {
                return true;
            }
        }
        // The free-hand and volume tools are chosen under their names, which are not their ids.
        return FREE_HAND_TOOL_NAME.equals(name) || VOLUME_TOOL_NAME.equals(name);
    }

    private static MeasurementRegistry getInstance()
    {
        return instance;
    }

    static 
    {
        // Class initialization builds all tools here, so localization lookups and factory
        // construction happen when the class first loads.
        instance = new MeasurementRegistry();
    }

    private void putTool(MeasurementToolKey key, MarkupTool tool, MeasurementMarkupType action)
    {
        // Writing both maps together keeps toolsByKey and actionsByKey aligned key for key.
        actionsByKey.put(key, action);
        toolsByKey.put(key, tool);
    }

    private ImmutableList<MarkupTool> getTools(ImmutableSet<MeasurementToolKey> keys)
    {
        // ImmutableList.copyOf rejects null elements; the linear entry is always registered and so
        // never null.
        return ImmutableList.copyOf(collectFor(toolsByKey, keys));
    }

    private ImmutableList<MarkupType> getActions(ImmutableSet<MeasurementToolKey> keys)
    {
        return ImmutableList.copyOf(collectFor(actionsByKey, keys));
    }

    private List collectFor(final Map map, ImmutableSet<MeasurementToolKey> keys)
    {
        Transformer transformer = new Transformer() {

            public Object transform(Object input)
            {
                return map.get(input);
            }
        };
        List result = new ArrayList();
        // Linear is prepended whatever the key set holds; for the default set the result is the
        // linear entry followed by the cobb angle, ellipse and simple angle entries.
        result.add(map.get(MeasurementToolKey.LINEAR_KEY));
        result.addAll(CollectionUtilities.collectIgnoreNull(keys, transformer));
        return result;
    }

    public enum MeasurementToolKey
    {
        /**
         * The string keys are the entry names expected in the MelvaVoMarkupTools section.
         */
        LINEAR_KEY("linear"), ELLIPSE_KEY("ellipse"), COBB_ANGLE_KEY("cobbAngle"), SIMPLE_ANGLE_KEY("simpleAngle"), ORTHOGONAL_KEY("orthogonal"),
        POLYGONAL_KEY("polygonal"), VOLUME_KEY("volume");

        private final String stringKey;

        private MeasurementToolKey(String stringKey)
        {
            this.stringKey = stringKey;
            // Registering in the constructor makes every constant findable by lookup as soon as
            // the enum class is initialized.
            EnumInstanceMap.register(this.stringKey, this);
        }

        public String getStringKey()
        {
            return stringKey;
        }

        public static MeasurementToolKey lookup(String stringKey)
        {
            // readEnabledKeys treats a null result as an unknown entry name.
            return EnumInstanceMap.lookup(MeasurementToolKey.class, stringKey);
        }
    }
}
