package com.syrobex.viewer.layout.protocol.manager.dnd;

import Viewer.Util.Log;

import com.syrobex.lib.guiutilities.dnd.DragEnabler;
import com.syrobex.lib.guiutilities.dnd.DraggableComponent;
import com.syrobex.lib.guiutilities.dnd.DropEnabler;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.viewer.layout.protocol.ui.StepView;
import com.syrobex.viewer.layout.protocol.ui.preview.InteractiveProtocolDefinitionPreview;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;

/**
 * Drag and drop of step views inside an InteractiveProtocolDefinitionPreview. Both sides exchange
 * data only through STEP_PREVIEW_FLAVOR.
 */
public class DnDStepPreview {

    static {
        try {
            // The JVM-local object reference type passes the DraggableComponent by reference
            // within this JVM, without serialization. If the class cannot be found, the flavor
            // stays null.
            STEP_PREVIEW_FLAVOR = new DataFlavor("application/x-java-jvm-local-objectref;class="
                + DraggableComponent.class.getCanonicalName());
        } catch (ClassNotFoundException ex) {
            DebugManager.getDefault().printException("Cannot instantiate StepPreview drag and drop flavor.", ex);
        }
    }

    static DataFlavor STEP_PREVIEW_FLAVOR;

    public static DragEnabler<StepView> createDragMoveEnabler() {
        return new DnDStepPreview$1();
    }

    public static DropEnabler<InteractiveProtocolDefinitionPreview> createDropEnabler() {
        return new DnDStepPreview$2();
    }

    static DraggableComponent draggableStepView(final StepView view) {
        return new DnDStepPreview$3(view);
    }

    /**
     * Returns null when reading the data fails with an IOException. An unsupported flavor becomes
     * an IllegalStateException, so callers should check the flavor first.
     */
    static DraggableComponent getDraggableComponent(Transferable transferable) {
        DraggableComponent draggableComponent = null;
        try {
            draggableComponent = (DraggableComponent)transferable.getTransferData(STEP_PREVIEW_FLAVOR);
        } catch (UnsupportedFlavorException ufe) {
            throw new IllegalStateException("Unexpected UnsupportedFlavorException.");
        } catch (IOException ioe) {
            Log.warning("Unepected IO exception while trying to get drag and drop transfer data:"
                + STEP_PREVIEW_FLAVOR);
        }
        return draggableComponent;
    }
}
