package com.syrobex.viewer.layout.protocol.ui.preview;

import com.syrobex.lib.guiutilities.dnd.DragEnabler;
import com.syrobex.lib.guiutilities.dnd.DropEnabler;
import com.syrobex.viewer.layout.protocol.ui.StepModel;
import com.syrobex.viewer.layout.protocol.ui.StepView;
import com.syrobex.viewer.layout.protocol.ui.StepViewFactory;
import com.syrobex.viewer.layout.protocol.ui.util.MessageScrollPane;

import java.util.List;
import java.util.Optional;

import javax.swing.JScrollPane;

/**
 * A basic implementation for creating a ProtocolDefinitionPreview. This class supports the adding and removing UI
 * elements that represent steps in the protocol.
 * <p>
 * This class is built with the intent of letting the user drag-drop components into the preview pane. To facilitate
 * this, it makes sense to also support the ability to click and drag components to re-order their position.
 * <p>
 *
 * It listens to changes in its model in order to update the UI. For adding and removing steps, see the appropriate
 * methods the model.
 */
public class InteractiveProtocolDefinitionPreview
        extends MessageScrollPane
        implements ProtocolDefinitionPreview {

    private final MutableProtocolDefinitionPreviewModel mModel;
    private final BasicProtocolDefinitionPreview mProtocolPreview;

    /**
     * Constructor
     *
     * @param model model defining how the protocol preview should behave - cannot be null
     * @param stepViewFactory factory used to create the appropriate views for step models - cannot be null
     * @param dropEnabler	drop enabler that should be enabled on the preview - can be null. If null, dropping will
     * 						not be enabled.
     * @param dragEnabler drag enabler that should be enabled on the step views that are created - can be null. If null,
     * 			          then dragging will not be enabled.
     * @param noStepsMessage message that will be displayed when there are no steps in the preview - can be null. If
     * 						null or missing, no message will be displayed.
     */
    public InteractiveProtocolDefinitionPreview(
            MutableProtocolDefinitionPreviewModel model,
            StepViewFactory stepViewFactory,
            List<DropEnabler<InteractiveProtocolDefinitionPreview>> dropEnabler,
            DragEnabler<StepView> dragEnabler,
            Optional<String> noStepsMessage) {
        mModel = model;
        // The wrapped factory is what the basic preview keeps using, so views get drag support on
        // every later rebuild too.
        StepViewFactory actualFactory = createDraggableStepViewFactory(stepViewFactory, dragEnabler);
        mProtocolPreview = new BasicProtocolDefinitionPreview(model, actualFactory);

        // Moves the basic preview's panel into this pane's viewport, leaving the inner JScrollPane
        // empty and unshown. Scrolling still works because the panel's scrollRectToVisible finds
        // whichever viewport now holds it.
        setViewportView(mProtocolPreview.getComponent().getViewport().getView());
        setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_NEVER);
        setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);

        // A null list means no drop support. Each enabler gets this pane, not the inner preview.
        if (dropEnabler != null) {
            for (DropEnabler<InteractiveProtocolDefinitionPreview> currentEnabler : dropEnabler) {
                currentEnabler.enableDropSupport(this);
            }
        }

        // If we have no steps, display the "no steps" message:
        if (model.size() == 0) {
            // An empty or null Optional sets a null message.
            setMessage(noStepsMessage == null ? null : noStepsMessage.orElse(null));
        }
        // This listener is added after the basic preview's own. Since the mutable model fires in
        // add order, the views are rebuilt before the message is updated.
        mProtocolPreview.getModel().addModelListener(
                new ProtocolDefinitionPreviewModel.ProtocolDefinitionPreviewModelAdapter() {
            @Override
            public void modelChanged(ProtocolDefinitionPreviewModel m) {
                if (m.size() != 0) {
                    setMessage(null);
                } else {
                    setMessage(noStepsMessage == null ? null : noStepsMessage.orElse(null));
                }
            }
        });
    }

    private static StepViewFactory createDraggableStepViewFactory(
            final StepViewFactory factory,
            final DragEnabler<StepView> dragEnabler) {
        // If drag and drop is enabled, we want to enable the drag on all the step views.
        // Basic Protocol Preview creates all the step views, which would normally not support drag enabling.
        // But, here we are creating the step views it will use, which we can enable drag on.
        return new StepViewFactory() {

            @Override
            public StepView createStepView(StepModel stepModel) {
                StepView view = factory.createStepView(stepModel);
                if (dragEnabler != null) {
                    dragEnabler.enableDragSupport(view);
                }
                return view;
            }
        };
    }

    /** {@inheritDoc} */
    @Override
    public List<StepView> getStepViews() {
        return mProtocolPreview.getStepViews();
    }

    @Override
    public JScrollPane getComponent() {
        return this;
    }

    @Override
    public MutableProtocolDefinitionPreviewModel getModel() {
        return mModel;
    }

    /** {@inheritDoc} */
    @Override
    public void setUserSelectionEnabled(boolean userSelectionEnabled) {
        mProtocolPreview.setUserSelectionEnabled(userSelectionEnabled);
    }

    /**
     * See {@link BasicProtocolDefinitionPreview#getSeparators()}.
     */
    public List<StepSeparator> getSeparators() {
        return mProtocolPreview.getSeparators();
    }

    /**
     * Ensures that the step view is visible, scrolling to it if necessary.
     *
     * @param model the step model this preview should scroll to making visible.
     */
    public void ensureStepVisible(final StepModel model) {
        mProtocolPreview.ensureStepVisible(model);
    }

    /**
     * Highlights the separator associated with the given index. The reason why you would highlight a separator is that
     * it is a suggested place where the user can drop a protocol.
     *
     * @param index index in the separator list to be highlighted. If out of range (e.g. -1), then no separator is
     * 				highlighted (this is the same as calling clearSeparatorHighlighting()).
     */
    public void highlightSeparator(int index) {
        // Clearing first keeps at most one separator highlighted.
        clearSeparatorHighlighting();
        List<StepSeparator> separators = getSeparators();
        // Index k is the separator before step k, and index size() is the one after the last step.
        // Any other index only clears.
        if (index >= 0 && index < separators.size()) {
            StepSeparator separator = separators.get(index);
            separator.getModel().setHighlighted(true);
        }
    }

    /**
     * Sets all separators to not be highlighted
     */
    public void clearSeparatorHighlighting() {
        List<StepSeparator> separators = getSeparators();
        for (StepSeparator separator : separators) {
            separator.getModel().setHighlighted(false);
        }
    }
}
