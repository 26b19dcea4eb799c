/*
 * Records, for each modality, the first supported date element registered for it. It answers
 * whether a given element is that active one, and which lock icon the element shows.
 * affinityEnabledValue decides whether any element counts as active, and affinityEnabled picks the
 * locked icon over the unlocked one. The static helpers find the instance through the provider
 * that attach stores on an overlay under this class's key. They use the modality of the overlay
 * renderer's dataset.
 */
package Viewer.Imaging.SliceDisplay;

import com.google.common.collect.ImmutableList;
import com.syrobex.lib.dicomtools.Modality;

import java.util.HashMap;
import java.util.Map;

import Viewer.Util.ValueSource;

/**
 * Keeps track, per modality, of which {@link OverlayTextElement} is the active one
 * for viewport affinity, and supplies the lock icon shown on it.
 */
public class ViewportAffinity {

    public static final String LOCKED_ICON = "overlayLocked.png";
    public static final String UNLOCKED_ICON = "overlayUnlocked.png";

    public static final ImmutableList<OverlayAnnotation> SUPPORTED_MODALITY_ELEMENTS =
        ImmutableList.of(
            OverlayElements.studyDateTimeElement,
            OverlayElements.studyDateElement,
            OverlayElements.seriesDateTimeElement,
            OverlayElements.seriesDateElement
        );

    private final ValueSource<Boolean> affinityEnabled;
    private final ValueSource<Boolean> affinityEnabledValue;
    /**
     * Maps each modality to the element registered first for it; clear empties the map.
     */
    private Map<Modality, OverlayAnnotation> viewportsByModality;


    /**
     * Creates a ViewportAffinity instance.
     * @param affinityEnabled Determines whether the viewports are locked.
     * @param affinityEnabledValue Determines whether any element can be reported as active.
     */
    public ViewportAffinity(ValueSource<Boolean> affinityEnabled, ValueSource<Boolean> affinityEnabledValue) {
        this.affinityEnabled = affinityEnabled;
        this.affinityEnabledValue = affinityEnabledValue;
        viewportsByModality = new HashMap<Modality, OverlayAnnotation>();
    }

    public OverlayAnnotation getViewport(Modality modality){
        return viewportsByModality.get(modality);
    }

    public void registerViewport(OverlayAnnotation overlay, Modality modality){
        // Only the four date elements in SUPPORTED_MODALITY_ELEMENTS can be registered; any other
        // element is ignored.
        if (!SUPPORTED_MODALITY_ELEMENTS.contains(overlay)){
            return;
        }
        // The first registration wins: a later element for the same modality does not replace it
        // until clear is called.
        if (!viewportsByModality.containsKey(modality)){
            viewportsByModality.put(modality, overlay);
        }
    }

    public boolean isViewportActive(Modality modality, OverlayAnnotation viewport){
        // When this gate is false, no element is active, so getIcon returns null for every
        // element.
        if (!affinityEnabledValue.getValue()){
            return false;
        }
        // Compares by identity, so only the exact registered instance is active.
        return viewportsByModality.get(modality) == viewport;
    }

    public String getIcon(Modality modality, OverlayAnnotation viewport, boolean canSetAffinity){
        if (!isViewportActive(modality, viewport)){
            return null;
        }

        assert affinityEnabled.isValueAvailable(): "mIsViewportAffinityEnabled is supposed to always have a value";

        // The locked icon shows whenever affinity is on. The unlocked one shows only when the
        // caller may set affinity; otherwise there is no icon.
        if (affinityEnabled.getValue()){
            return LOCKED_ICON;
        } else {
            return canSetAffinity ? UNLOCKED_ICON : null;
        }
    }

    public void clear(){
        viewportsByModality.clear();
    }

    public AffinityValueProvider createProvider() {
        return new AffinityValueProvider(this);
    }

    public static void attach(Overlay overlay, ViewportAffinity viewportAffinity) {
        overlay.putValueSource(ViewportAffinity.class, viewportAffinity.createProvider());
    }

    public static boolean isViewportActive(Overlay overlay, OverlayAnnotation rectangle) {
        ViewportAffinity viewportAffinity = getAffinity(overlay);
        if (viewportAffinity == null) {
            return false;
        }
        return viewportAffinity.isViewportActive(overlay.getRenderer().getImageDataset().getModality(), rectangle);
    }

    public static String getIcon(Overlay overlay, OverlayAnnotation rectangle, boolean canSetAffinity) {
        ViewportAffinity viewportAffinity = getAffinity(overlay);
        if (viewportAffinity == null) {
            return null;
        }
        return viewportAffinity.getIcon(overlay.getRenderer().getImageDataset().getModality(), rectangle, canSetAffinity);
    }

    public static String getToggleLabel(Overlay overlay, OverlayAnnotation rectangle){
        // Passing true means an active element always gets an icon, so null here means no affinity
        // is attached or the element is not active.
        String icon = getIcon(overlay, rectangle, true);
        if (icon == null){
            return null;
        }
        //reverse logic: I have an unlocked icon, therefore
        //the label instructs to lock the viewports
        return (icon.equals(LOCKED_ICON)) ?
               "Unlock viewports" : "Lock viewports";
    }

    public static void register(Overlay overlay, OverlayAnnotation rectangle) {
        ViewportAffinity affinity = getAffinity(overlay);
        if (affinity == null) {
            return;
        }
        affinity.registerViewport(rectangle, overlay.getRenderer().getImageDataset().getModality());
    }

    private static ViewportAffinity getAffinity(Overlay overlay) {
        // The class object is the key that attach uses. A missing provider makes the static
        // helpers return false or null, or do nothing.
        ValueSource provider = overlay.getValueSource(ViewportAffinity.class);
        if (provider == null) {
            return null;
        }
        assert provider.isValueAvailable(): "If there is a value provider, it will always have a value (see below)";
        return (ViewportAffinity) provider.getValue();
    }

    static class AccessConstructorTag {
    }
}
