/*
 * Wraps one JAXB series view description from a layout protocol, reading and writing each display
 * option straight through to the XML object, where enum-like values are stored as their names.
 * Window level is the involved part: the stored value is either a WindowLevelSetting name or a
 * preset name, and presets are resolved case-insensitively against an optional
 * WindowLevelPresetSource; without a source, setting lookups report DICOM and preset lookups fail
 * or return nothing. The anchor point and the kept flag live only on this wrapper, not in the XML.
 * createDisplayParameters turns the stored geometry and colour map mode into rendering parameters.
 */
package Viewer.Layout;

import ViewerLayoutProtocolXml.ObjectFactory;
import ViewerLayoutProtocolXml.XmlGridLayoutType;
import ViewerLayoutProtocolXml.XmlSeriesViewDescriptionType;
import ViewerLayoutProtocolXml.XmlWindowLevelType;

import Viewer.Util.ColourMapApplier;
import Viewer.Util.Log;
import Viewer.Util.ViewerRuntimeException;
import Viewer.Util.WindowLevelPreset;

import XmlSchema.ViewerLayoutProtocol.ColourMapMode;
import XmlSchema.ViewerLayoutProtocol.DragInterpolation;
import XmlSchema.ViewerLayoutProtocol.InitialCursorLocation;
import XmlSchema.ViewerLayoutProtocol.ReferenceLineMode;
import XmlSchema.ViewerLayoutProtocol.WindowLevelSetting;

import com.google.common.collect.Lists;
import com.syrobex.lib.rendering.AnchorPoint;
import com.syrobex.lib.rendering.ColourmapParameters;
import com.syrobex.lib.rendering.DisplayParameters;

import java.util.List;

import javax.xml.bind.JAXBException;

/**
 * A wrapper around an Xml schema object for consistency and convenience.
 */
public class SeriesViewDescription {
    /**
     * The live JAXB object; every setter writes into it, and getDescription hands out this same
     * instance.
     */
    private XmlSeriesViewDescriptionType description;
    /**
     * Optional source of window level presets; null switches the window-level methods to the
     * no-source behaviour noted on each.
     */
    private WindowLevelPresetSource accessor;
    /**
     * Held only on this wrapper; the template constructors do not copy it, so copies start at
     * Center.
     */
    private AnchorPoint anchorPoint = AnchorPoint.Center;
    /**
     * Wrapper-only flag, copied by the template constructors but never written to the XML.
     */
    private boolean kept = false;

    /**
     * Wraps the given object as is; no defaults are applied.
     */
    public SeriesViewDescription(XmlSeriesViewDescriptionType description, WindowLevelPresetSource accessor) {
        this.description = description;
        this.accessor = accessor;
    }

    public SeriesViewDescription(WindowLevelPresetSource accessor) {
        this.accessor = accessor;

        ObjectFactory factory = new ObjectFactory();

        // The image layout and window level children must exist before the setters below run,
        // because those setters write into them rather than creating them.
        try {
            // initialize a bunch of default values:
            this.description = factory.createXmlSeriesViewDescriptionType();
            XmlGridLayoutType imageLayout = factory.createXmlGridLayoutType();
            description.setImageLayout(imageLayout);
            XmlWindowLevelType windowLevel = factory.createXmlWindowLevelType();
            description.setWindowLevel(windowLevel);

            // image layout:
            setGridDimensions(1, 1);
            setCompactLayout(false);

            setShowOverlay(false);
            setShowOrientation(false);
            setShow3DCursor(false);
            // set the value to "current" by default:
            setReferenceLineMode(ReferenceLineMode.CURRENT);
            setColourMapMode(ColourMapMode.DICOM);
            // set the value to "dicom" by default:
            setWindowLevelSetting(WindowLevelSetting.DICOM);
            // Neutral geometry: no rotation, no flip, no pan and a zoom factor of 1.0.
            setRotationAngle(0.0);
            setFlipHorizontal(false);
            setFlipVertical(false);
            setPanX(0.0);
            setPanY(0.0);
            setRelativeZoomFactor(1.0);

            setInitialCursorLocation(InitialCursorLocation.BEGINNING);
            setDragInterpolation(DragInterpolation.FAST);
        } catch (javax.xml.bind.JAXBException e) {
            throw new ViewerRuntimeException(e);
        }
    }

    /**
     * No preset source, so getWindowLevelSetting always reports DICOM and selectWindowLevelPreset
     * returns false.
     */
    public SeriesViewDescription() {
        this((WindowLevelPresetSource) null);
    }

    /**
     * The copy shares the template's preset source.
     */
    public SeriesViewDescription(SeriesViewDescription template) {
        this(template.accessor, template);
    }

    public SeriesViewDescription(WindowLevelPresetSource accessor, SeriesViewDescription template) {
        // Defaults are filled first so the child objects exist; each setter below then overwrites
        // one default with the template's value, including reference-line enablement, which the
        // defaults leave unset.
        this(accessor);

        setGridSize(template.getGridSize());
        setCompactLayout(template.isCompactLayout());

        setShowOverlay(template.isShowOverlay());

        setShowOrientation(template.isShowOrientation());

        setShow3DCursor(template.isShow3DCursor());

        setReferenceLinesEnabled(template.isReferenceLinesEnabled());
        setReferenceLineMode(template.getReferenceLineMode());

        setColourMapMode(template.getColourMapMode());

        copyWindowLevel(template);

        setRotationAngle(template.getRotationAngle());
        setFlipHorizontal(template.isFlipHorizontal());
        setFlipVertical(template.isFlipVertical());

        setPanX(template.getPanX());
        setPanY(template.getPanY());

        setRelativeZoomFactor(template.getRelativeZoomFactor());

        setInitialCursorLocation(template.getInitialCursorLocation());

        setDragInterpolation(template.getDragInterpolation());

        setKept(template.isKept());
    }

    /**
     * template.getWindowLevelSetting() returns null only when the template has a preset source and
     * its stored value names one of its presets, since a template without a source reports DICOM.
     * Such a preset is stored by name if this copy has no source; otherwise it is resolved through
     * the template's source and passed to setWindowLevel, which registers it with this copy's
     * source or throws if that source holds a different preset under the same name.
     */
    private void copyWindowLevel(SeriesViewDescription template) {
        WindowLevelSetting setting = template.getWindowLevelSetting();
        if (setting == null && accessor == null) {
            // named window level preset, kept by name as there is no preset source here
            description.getWindowLevel().setValue(template.getWindowLevel().getName());
        } else if (setting == null) {
            // named window level preset
            setWindowLevel(template.getWindowLevel());            
        } else {
            setWindowLevelSetting(setting);
        }
        // could be null
        setFallbackWindowLevelSetting(template.getFallbackWindowLevelSetting());
    }

    /**
     * Returns the live object, not a copy, so changes made through it show in this wrapper.
     */
    XmlSeriesViewDescriptionType getDescription() {
        return description;
    }

    public DragInterpolation getDragInterpolation() {
        // Stored as the name string; getInstance maps it back to the constant.
        return DragInterpolation.getInstance(description.getDragInterpolation());
    }

    public void setDragInterpolation(DragInterpolation dragInterpolation) {
        description.setDragInterpolation(dragInterpolation.getName());
    }

    public boolean isFastDragInterpolation() {
        return getDragInterpolation() == DragInterpolation.FAST;
    }

    public double getPanX() {
        return description.getPanX();
    }

    public void setPanX(double panX) {
        description.setPanX(panX);
    }

    public double getPanY() {
        return description.getPanY();
    }

    public void setPanY(double panY) {
        description.setPanY(panY);
    }

    public boolean isFlipVertical() {
        return description.isFlipVertical();
    }

    public void setFlipVertical(boolean flipped) {
        description.setFlipVertical(flipped);
    }

    public ColourMapMode getColourMapMode() {
        return ColourMapMode.getInstance(description.getColourmapMode());
    }

    public void setColourMapMode(ColourMapMode colourMapMode) {
        description.setColourmapMode(colourMapMode.getName());
    }

    public int getNumberOfRows() {
        return description.getImageLayout().getNumberOfRows();
    }

    public int getNumberOfColumns() {
        return description.getImageLayout().getNumberOfColumns();
    }

    public boolean isCompactLayout() {
        return description.getImageLayout().isCompactLayout();
    }

    /**
     * Built from the two stored counts on each call, so the result is detached from the XML
     * layout.
     */
    public GridSize getGridSize() {
        return new GridSize(getNumberOfRows(), getNumberOfColumns());
    }

    /**
     * No range check: the counts go into the XML layout as given.
     */
    public void setGridDimensions(int rows, int columns) {
        XmlGridLayoutType gridLayout = description.getImageLayout();
        gridLayout.setNumberOfRows(rows);
        gridLayout.setNumberOfColumns(columns);
    }

    public void setGridSize(GridSize gridSize) {
        setGridDimensions(gridSize.getRows(), gridSize.getColumns());
    }

    public void setCompactLayout(boolean compactLayout) {
        description.getImageLayout().setCompactLayout(compactLayout);
    }

    public double getRotationAngle() {
        return description.getRotationAngle();
    }

    public void setRotationAngle(double angle) {
        description.setRotationAngle(angle);
    }

    public InitialCursorLocation getInitialCursorLocation() {
        return InitialCursorLocation.getInstance(description.getInitialCursorLocation());
    }

    public void setInitialCursorLocation(InitialCursorLocation initialCursorLocation) {
        description.setInitialCursorLocation(initialCursorLocation.getName());
    }

    /**
     * Return the WindowLevelSetting as read from the drawing protocol. Returns null if
     * the stored value names a window level preset.
     */
    public WindowLevelSetting getWindowLevelSetting() {
        // Without a preset source the stored value is not read at all.
        if (accessor == null) {
            return WindowLevelSetting.DICOM;
        } else {
            String value = description.getWindowLevel().getValue();
            WindowLevelSetting setting = WindowLevelSetting.getInstance(value);
            // A value that is no setting name is looked up as a preset ignoring case: a match
            // gives null, anything else is logged and reported as DICOM. Example: stored "Lung"
            // with a source holding "lung" gives null; stored "xyz" matching nothing gives DICOM.
            if (setting == null) {
                List<WindowLevelPreset> presets = accessor.getWindowLevelPresets();
                WindowLevelPreset preset = findWindowLevelPreset(presets, value);
                if (preset == null) {
                    Log.error("got invalid window level setting: " + value);
                    return WindowLevelSetting.DICOM;
                }
            }
            return setting;
        }
    }

    /**
     * Without a preset source the stored fallback is not read and null is returned.
     */
    public WindowLevelSetting getFallbackWindowLevelSetting() {
        if (accessor == null) {
            return null;
        } else {
            return WindowLevelSetting.getInstance(description.getWindowLevel().getFallbackWindowLevel());
        }
    }

    /**
     * Requires a preset source and a stored value naming one of its presets; either missing throws
     * IllegalStateException. The lookup ignores case, so the returned preset's name may differ in
     * case from the stored value.
     */
    public WindowLevelPreset getWindowLevel() {
        if (accessor == null) {
            throw new IllegalStateException("SeriesViewDescription.getWindowLevel() called, but null WindowLevelPresetAccessor");
        }
        String name = description.getWindowLevel().getValue();
        List<WindowLevelPreset> presets = accessor.getWindowLevelPresets();
        WindowLevelPreset preset = findWindowLevelPreset(presets, name);
        if (preset == null) {
            throw new IllegalStateException("SeriesViewDescription.getWindowLevel() called for unknown window level preset " + name);
        }
        return preset;
    }

    /**
     * A fresh empty list when there is no source, otherwise the source's own list.
     */
    public List<WindowLevelPreset> getWindowLevelPresets() {
        if (accessor == null) {
            return Lists.newArrayList();
        }

        return accessor.getWindowLevelPresets();
    }

    /**
     * Overwrites any stored preset name; the fallback is left as it is.
     */
    public void setWindowLevelSetting(WindowLevelSetting setting) {
        description.getWindowLevel().setValue(setting.getName());
    }

    public void setFallbackWindowLevelSetting(WindowLevelSetting setting) {
        if (setting == null) {
            description.getWindowLevel().setFallbackWindowLevel(null);
        } else {
            description.getWindowLevel().setFallbackWindowLevel(setting.getName());
        }
    }

    /**
     * Sets the window level to the given preset, passing it to the preset source first
     * if no preset with that name exists yet.
     * Throws {@link IllegalArgumentException} if there is already a preset available
     * with that name but with different values.
     */
    public void setWindowLevel(WindowLevelPreset windowLevel) {
        // Needs a non-null preset source. The lookup ignores case, so "Lung" finds an existing
        // "lung", and equals then decides whether the two are the same preset; an unknown preset
        // is handed to getPresetName, whose returned name is not used.
        WindowLevelPreset existing = findWindowLevelPreset(accessor.getWindowLevelPresets(), windowLevel.getName());
        if (existing == null) {
            accessor.getPresetName(windowLevel);
        } else if (!existing.equals(windowLevel)) {
            throw new IllegalArgumentException("Cannot set window level to " + windowLevel + ", different window level with same name exists in layout protocol");
        }
        // The argument's own name is stored, keeping its spelling even when it matched a preset
        // spelled differently.
        description.getWindowLevel().setValue(windowLevel.getName());
    }

    /**
     * Returns false without a source or when no preset matches ignoring case; otherwise the
     * matched preset is passed to setWindowLevel, so its own spelling is what gets stored.
     */
    public boolean selectWindowLevelPreset(String name) {
        if (accessor == null) {
            return false;
        }

        WindowLevelPreset wlPreset = findWindowLevelPreset(accessor.getWindowLevelPresets(), name);

        if (wlPreset != null) {
            setWindowLevel(wlPreset);
            return true;
        } else {
            return false;
        }
    }

    public boolean isReferenceLinesEnabled() {
        return description.isReferenceLinesEnabled();
    }

    public void setReferenceLinesEnabled(boolean enabled) {
        description.setReferenceLinesEnabled(enabled);
    }

    public ReferenceLineMode getReferenceLineMode() {
        return ReferenceLineMode.getInstance(description.getReferenceLineMode());
    }

    public void setReferenceLineMode(ReferenceLineMode referenceLineMode) {
        description.setReferenceLineMode(referenceLineMode.getName());
    }

    public boolean isShow3DCursor() {
        return description.isShow3DCursor();
    }

    public void setShow3DCursor(boolean showing) {
        description.setShow3DCursor(showing);
    }

    public boolean isFlipHorizontal() {
        return description.isFlipHorizontal();
    }

    public void setFlipHorizontal(boolean flipHorizontal) {
        description.setFlipHorizontal(flipHorizontal);
    }

    public double getRelativeZoomFactor() {
        return description.getRelativeZoomFactor();
    }

    public void setRelativeZoomFactor(double relativeZoomFactor) {
        description.setRelativeZoomFactor(relativeZoomFactor);
    }

    public boolean isShowOrientation() {
        return description.isShowOrientation();
    }

    public void setShowOrientation(boolean showing) {
        description.setShowOrientation(showing);
    }

    public boolean isShowOverlay() {
        return description.isShowOverlay();
    }

    public void setShowOverlay(boolean showing) {
        description.setShowOverlay(showing);
    }

    public void setAnchorPoint(AnchorPoint anchorPoint) {
        this.anchorPoint = anchorPoint;
    }

    public AnchorPoint getAnchorPoint() {
        return this.anchorPoint;
    }

    /**
     * Copies flips, rotation, zoom, pan and anchor point, then returns ColourMapApplier's result
     * for the stored colour map mode.
     */
    public DisplayParameters createDisplayParameters(final ColourmapParameters colourmapParameters) {
        DisplayParameters displayParameters = new DisplayParameters(colourmapParameters);
        displayParameters.setFlipX(isFlipHorizontal());
        displayParameters.setFlipY(isFlipVertical());
        displayParameters.setRotationAngle(getRotationAngle());
        displayParameters.setRelativeZoomFactor(getRelativeZoomFactor());
        displayParameters.setPan(getPanX(), getPanY());
        displayParameters.setAnchorPoint(getAnchorPoint());

        return ColourMapApplier.applyColourMap(displayParameters, getColourMapMode());
    }

    public boolean isKept() {
        return kept;
    }

    public void setKept(boolean kept) {
        this.kept = kept;
    }

    /** Case-insensitive lookup of window level preset name. */
    public static WindowLevelPreset findWindowLevelPreset(List<WindowLevelPreset> presets, String wlName) {
        // Returns the first match in list order, and null for an empty list or a null name, since
        // equalsIgnoreCase(null) is false. Example: presets "Bone" and "lung" with name "LUNG"
        // give "lung".
        for (WindowLevelPreset preset : presets) {
            if (preset.getName().equalsIgnoreCase(wlName)) {
                return preset;
            }
        }
        return null;
    }
}
