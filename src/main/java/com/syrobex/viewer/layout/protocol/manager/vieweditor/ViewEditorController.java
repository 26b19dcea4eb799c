/*
 * Assembles a modality-specific view editor with editor action controls and keeps the save buttons
 * in step with input validity. The constructor first creates the actions controller, whose
 * edited-item provider reads the builder only when asked. It then picks a builder by modality and
 * builds the panel with the actions at the bottom. Each builder receives a ViewChangeListener that
 * rechecks isDataValid and toggles the save buttons whenever a wired input changes.
 */
package com.syrobex.viewer.layout.protocol.manager.vieweditor;

import Viewer.Util.LogicalModality;

import com.syrobex.tools.lib.concurrent.easyasync.AsyncReturn;
import com.syrobex.viewer.layout.protocol.DefaultViewDescription;
import com.syrobex.viewer.layout.protocol.ViewDescription;
import com.syrobex.viewer.layout.protocol.manager.EditedItemProvider;
import com.syrobex.viewer.layout.protocol.manager.EditorActionsController;
import com.syrobex.viewer.layout.protocol.manager.ProtocolManagerUtils;
import com.syrobex.viewer.layout.protocol.manager.vieweditor.ct.CTViewEditorBuilder;
import com.syrobex.viewer.layout.protocol.manager.vieweditor.mr.MRViewEditorBuilder;
import com.syrobex.viewer.layout.protocol.manager.vieweditor.us.USViewEditorBuilder;
import com.syrobex.viewer.layout.protocol.manager.vieweditor.xray.XRayViewEditorBuilder;

import java.awt.BorderLayout;

import javax.swing.JComponent;
import javax.swing.JPanel;

public class ViewEditorController {
    private static final String TOP_LABEL = "View Editor";

    private final JComponent mViewEditorPanel;

    final ViewEditorBuilder mViewEditorBuilder;

    final EditorActionsController<ViewDescription> mEditorActionsController;

    public ViewEditorController(LogicalModality modality, AsyncReturn<ViewDescription> onFinished, ViewDescription originalView) {
        // Created before the builder because createViewEditorPanel places this controller's
        // component and the change listener calls it.
        mEditorActionsController = EditorActionsController.create(onFinished, createEditedItemProvider());
        mViewEditorBuilder = createViewEditorBuilder(modality, originalView);
        // The heading is the modality's display name followed by " View Editor", e.g. a name "CT"
        // gives "CT View Editor".
        mViewEditorPanel = createViewEditorPanel(modality.getDisplayName() + " " + TOP_LABEL, mViewEditorBuilder);
        // Save starts enabled only if the loaded data is valid. It is rechecked on each view
        // change.
        mEditorActionsController.enableSaveButtons(mViewEditorBuilder.isDataValid());
    }

    public JComponent getComponent() {
        return mViewEditorPanel;
    }

    private EditedItemProvider<ViewDescription> createEditedItemProvider() {
        return new EditedItemProvider<ViewDescription>() {

            @Override
            public ViewDescription getEditedItem() {
                return mViewEditorBuilder.getEditedViewDescription();
            }

            @Override
            public ViewDescription getCopyOfItem() {
                // Builds a new description from a fresh extraction, so every call reruns the
                // builder's getEditedViewDescription.
                return DefaultViewDescription.create(getEditedItem());
            }

            @Override
            public boolean wasItemEdited() {
                return mViewEditorBuilder.wasViewEdited();
            }
        };
    }

    private JComponent createViewEditorPanel(String topText, ViewEditorBuilder viewEditorComponent) {
        JPanel topPanel = ProtocolManagerUtils.createTopPanel(topText);

        JPanel panel = new JPanel(new BorderLayout(0, 20));

        // buildPanel here also runs the builder's setViewEditorData, loading the original view
        // into the panes.
        panel.add(viewEditorComponent.buildPanel(), BorderLayout.CENTER);
        panel.add(mEditorActionsController.getComponent(), BorderLayout.SOUTH);

        topPanel.add(panel, BorderLayout.CENTER);
        topPanel.validate();
        return topPanel;
    }

    private ViewEditorBuilder createViewEditorBuilder(LogicalModality modality, ViewDescription originalView) {
        if (LogicalModality.XRAY == modality) {
            // Each branch gets its own listener; any modality without a dedicated builder falls
            // back to AnyViewEditorBuilder, which also receives the modality.
            return new XRayViewEditorBuilder(originalView, createViewChangeListener());
        } else if (LogicalModality.COMPUTED_TOMOGRAPHY == modality) {
            return new CTViewEditorBuilder(originalView, createViewChangeListener());
        } else if (LogicalModality.MAGNETIC_RESONANCE == modality) {
            return new MRViewEditorBuilder(originalView, createViewChangeListener());
        } else if (LogicalModality.ULTRASOUND == modality) {
            return new USViewEditorBuilder(originalView, createViewChangeListener());
        } else {
            return new AnyViewEditorBuilder(modality, originalView, createViewChangeListener());
        }
    }

    private ViewChangeListener createViewChangeListener() {
        return new ViewChangeListener() {

            @Override
            public void viewChanged() {
                // Reads both fields at call time, so it works only once the constructor has
                // assigned mViewEditorBuilder.
                mEditorActionsController.enableSaveButtons(mViewEditorBuilder.isDataValid());
            }
        };
    }

    public static interface ViewChangeListener {
        public void viewChanged();
    }
}
