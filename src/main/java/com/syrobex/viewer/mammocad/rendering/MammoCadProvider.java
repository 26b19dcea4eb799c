/*
 * Base for overlay providers that share one CadDrawContext per overlay state map. The overlay
 * framework hands a state map to addToState. getDrawContext then builds the context on the first
 * request and stores it in that map under a static key, so later requests against the same map
 * reuse it. The static SOP class filter and toImageIdentifier are the helpers CadDrawContext uses
 * to choose the source image whose CAD entry is looked up.
 */
package com.syrobex.viewer.mammocad.rendering;

import Viewer.Imaging.SliceDisplay.OverlayStateContributor;
import Viewer.Imaging.SliceDisplay.SliceRenderer;

import com.google.common.base.Predicate;
import com.google.common.base.Predicates;
import com.google.common.collect.ImmutableList;
import com.syrobex.datamodels.dicom.ReferencedImageIdentifier;
import com.syrobex.lib.imaging.SopPair;
import com.syrobex.lib.imaging.SourceImageDescriptor;
import com.syrobex.viewer.mammocad.MammoCadViewingFrameController;
import com.syrobex.viewer.mammocad.processor.CadReportProvider;

import java.util.Map;

import javax.swing.Action;

public abstract class MammoCadProvider implements OverlayStateContributor {
    /**
     * Static, so every provider subclass reads and writes the same map entry, and a context built
     * by one provider is returned to another provider that shares the state map.
     */
    private final static Object contextKey = new Object();

    final MammoCadViewingFrameController viewingFrameController;
    final CadReportProvider processor;
    final Action action;
    /**
     * Null until addToState runs, and getDrawContext dereferences it, so addToState must be called
     * first.
     */
    private Map<Object, Object> properties;

    /**
     * A descriptor passes when its referenced SOP class UID exactly equals any one of the three
     * listed UIDs.
     */
    @SuppressWarnings("MagicNumber")
    static final Predicate<SourceImageDescriptor> sopClassFilter = Predicates.or(ImmutableList.of(
            sopClassPredicate("1.2.840.10008.5.1.4.1.1.1.2.1"),
            sopClassPredicate("1.2.840.10008.5.1.4.1.1.1.2"),
            sopClassPredicate("1.2.840.10008.5.1.4.1.1.7")));


    public MammoCadProvider(MammoCadViewingFrameController viewingFrameController,
            CadReportProvider processor, Action action) {
        this.viewingFrameController = viewingFrameController;
        this.processor = processor;
        this.action = action;
    }

    @Override public final void addToState(Map<Object, Object> state) {
        this.properties = state;
    }

    protected CadReportProvider getProcessor() {
        return processor;
    }

    protected CadDrawContext getDrawContext(SliceRenderer renderer) {
        // The renderer matters only on the first call for a given map; later calls return the
        // cached context even if the renderer now shows another image.
        CadDrawContext context = (CadDrawContext)properties.get(contextKey);
        if (context == null) {
            context = new CadDrawContext(this, renderer);
            properties.put(contextKey, context);
        }
        return context;
    }

    private static Predicate<SourceImageDescriptor> sopClassPredicate(final String sopClassUid) {
        return new Predicate<SourceImageDescriptor>() {
            @Override public boolean apply(SourceImageDescriptor descriptor) {
                // Exact, case-sensitive string comparison.
                return descriptor.getReferencedSop().getSopClassUid().equals(sopClassUid);
            }
        };
    }

    static ReferencedImageIdentifier toImageIdentifier(SourceImageDescriptor descriptor) {
        SopPair sop = descriptor.getReferencedSop();
        return new ReferencedImageIdentifier(sop.getSopInstanceUid(), sop.getSopClassUid());
    }

    /** Why the CAD marks of an image can or cannot be drawn. */
    public enum MammoCadDrawContextStatus {
        VALID, CAD_DISABLED, CAD_LOADING, NO_CAD_PROCESSING, MANUFACTURER_UNSUPPORTED, PATIENT_ORIENTATION_ERROR
    }
}
