package com.syrobex.viewer.layout.protocol.ui.preview;

import GuiUtilities.Event.EventQueueUtilities;
import GuiUtilities.Panel.ScrollablePanel;
import GuiUtilities.Util.GuiUtilities;

import com.syrobex.viewer.layout.protocol.ui.ProtocolPreviewPanelLayout;
import com.syrobex.viewer.layout.protocol.ui.StepDefinitionModel;
import com.syrobex.viewer.layout.protocol.ui.StepModel;
import com.syrobex.viewer.layout.protocol.ui.StepView;
import com.syrobex.viewer.layout.protocol.ui.StepViewFactory;

import java.awt.Component;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.SwingUtilities;

/**
 * A basic implementation for creating a ProtocolDefinitionPreview. This class supports the adding and removing UI
 * elements that represent steps in the protocol.
 * <p>
 *
 * It listens to changes in its model in order to update the UI. For adding and removing steps, see the appropriate
 * methods the model.
 */
public class BasicProtocolDefinitionPreview extends JScrollPane implements ProtocolDefinitionPreview {

    /**
     * Gap widths passed to StepSeparator. The narrower one is used only for the leading separator
     * before the first step.
     */
    public static final int SEPARATOR_WIDTH = 12;
    public static final int FIRST_SEPARATOR_WIDTH = 6;

    private final JPanel mProtocolPanel;

    private final ProtocolDefinitionPreviewModel mModel;

    private List<StepView> mStepViews;
    private final StepViewFactory mStepViewFactory;

    private boolean mUserSelectionEnabled = true;

    /**
     * Constructor
     *
     * @param model model that defines this protocol preview, cannot be null
     * @param stepViewFactory factory used to create the appropriate StepView for a given step model, cannot be null
     */
    public BasicProtocolDefinitionPreview(
            ProtocolDefinitionPreviewModel model, StepViewFactory stepViewFactory) {
        mModel = model;
        mStepViewFactory = stepViewFactory;

        mProtocolPanel = new ScrollablePanel(20, 5, true, false);

        setViewportView(mProtocolPanel);
        setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_NEVER);
        setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);

        // Builds the initial views before the listener is attached. After that, every model change
        // rebuilds everything through the listener.
        rebuild();

        model.addModelListener(new ProtocolDefinitionPreviewModel.ProtocolDefinitionPreviewModelAdapter() {
            @Override
            public void modelChanged(ProtocolDefinitionPreviewModel model) {
                rebuild();
            }

            @Override
            public void stepSelected(StepDefinitionModel step) {
                ensureStepVisible(step);
            }
        });
    }

    @Override
    public JScrollPane getComponent() {
        return this;
    }

    @Override
    public ProtocolDefinitionPreviewModel getModel() {
        return mModel;
    }

    /** {@inheritDoc} */
    @Override
    public List<StepView> getStepViews() {
        // A snapshot: callers can't alter it, and a later rebuild does not change a list that was
        // already returned.
        return Collections.unmodifiableList(new ArrayList<>(mStepViews));
    }

    /** Gets a list of the StepSeparators that this preview has */
    public List<StepSeparator> getSeparators() {
        List<StepSeparator> separatorList = new ArrayList<>();
        // Children are read in panel order, left to right. Index 0 is the leading separator and
        // index n is the one after the last of n steps.
        for (int i = 0; i < mProtocolPanel.getComponentCount(); i++) {
            Component component = mProtocolPanel.getComponent(i);
            if (component instanceof StepSeparator) {
                separatorList.add((StepSeparator) component);
            }
        }
        return separatorList;
    }

    /**
     * Ensures that the step view is visible, scrolling to it if necessary.
     *
     * @param model the step model this preview should scroll to making visible.
     */
    public void ensureStepVisible(final StepModel model) {
        // Returns quietly when no view holds this exact model instance.
        StepView stepView = getStepView(model);
        if (stepView == null) {
            return;
        }
        Rectangle selformBounds = stepView.getComponent().getBounds();
        Rectangle thisBounds = SwingUtilities.convertRectangle(mProtocolPanel, selformBounds, mProtocolPanel);
        mProtocolPanel.scrollRectToVisible(thisBounds);
    }

    /**
     * Retrieved the step view that was built for the given step model
     *
     * @param stepModel model for which to retrieve the step view, cannot be null
     * @return step view - will simply be null if there isn't a view specifically for the given step model
     */
    private StepView getStepView(StepModel stepModel) {
        // Identity, not equals: two equal step models still map to their own views.
        for (StepView stepView : getStepViews()) {
            StepModel model = stepView.getModel();
            if (model == stepModel) {
                return stepView;
            }
        }
        return null;
    }

    /** {@inheritDoc} */
    @Override
    public void setUserSelectionEnabled(boolean userSelectionEnabled) {
        mUserSelectionEnabled  = userSelectionEnabled;
    }

    //----------------------
    // Package methods
    //----------------------

    /**
     * Action that should be taken when a step view is selected by the user.
     *
     * @param view step view that was selected
     */
    final void handleUserStepSelection(StepView view) {
        // When disabled, clicks are ignored and the selection changes only through the model.
        if (mUserSelectionEnabled) {
            // The cast holds for views built here, since every view comes from a step of
            // mModel.getSteps().
            mModel.setSelectedStep((StepDefinitionModel)view.getModel());
        }
    }

    //-----------------------------
    // Convenience methods
    //-----------------------------

    /** Rebuilds the component */
    final void rebuild() {
        // Every rebuild discards all views and creates new ones, so view references taken before a
        // model change no longer appear in the panel.
        mStepViews = createStepViews();
        addStepViewsAndSeparators(mStepViews);
        ensureStepVisible(mModel.getSelectedStep());
    }

    /**
     * Constructs step view fields for all of the steps within the model
     *
     * @return list of step view fields - will never be null
     */
    private List<StepView> createStepViews() {
        List<StepView> stepViews = new ArrayList<>();
        for (StepModel step : mModel.getSteps()) {
            StepView stepView = createStepView(step);
            stepViews.add(stepView);
        }
        return stepViews;
    }

    /**
     * Creates a step view for the given model
     *
     * @param stepModel step model for which a step view is to be created
     * @return step field - will never be null
     */
    private StepView createStepView(StepModel stepModel) {
        StepView stepView = mStepViewFactory.createStepView(stepModel);
        if (stepView == null) {
            // A factory returning null makes the whole rebuild fail, including the one in the
            // constructor and those run from model events.
            throw new IllegalArgumentException("Unable to create basic step view for step model: " + stepModel);
        }
        // Each view gets its own listener, so a click reports that view to
        // handleUserStepSelection.
        stepView.setSelectionListener(createMouseSelectionListener(stepView));
        return stepView;
    }

    private ActionListener createMouseSelectionListener(final StepView view) {
        return new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                handleUserStepSelection(view);
            }
        };
    }

    /**
     * Adds all the step views and separators to the preview panel. If there are any step views that are needing to be
     * added then this method will additionally create and add appropriate separators to those step views.
     *
     * @param stepViews step views to be added to protocol preview panel - (may be empty)
     */
    private void addStepViewsAndSeparators(List<StepView> stepViews) {
        // Rebuilds touch Swing components, so this is checked for the event dispatch thread. Model
        // changes that trigger a rebuild therefore come from it too.
        EventQueueUtilities.ensureEventDispatcherThread();

        // Drops the old views and separators. Without it, each rebuild would append to the
        // previous set.
        mProtocolPanel.removeAll();

        int numMonitors = getNumberOfMonitors(stepViews);
        // The layout gets the largest monitor count times 0.75, e.g. 2 monitors give 1.5F and an
        // empty protocol gives 0.75F.
        mProtocolPanel.setLayout(
                new ProtocolPreviewPanelLayout(numMonitors * 0.75F));

        List<JComponent> components = buildComponentList(stepViews);
        for (JComponent component : components) {
            mProtocolPanel.add(component);
        }
        // Lays out the new children right away, so their bounds are set before rebuild calls
        // ensureStepVisible.
        mProtocolPanel.validate();

        Component ancestorOfClass = GuiUtilities.getAncestorOfClass(mProtocolPanel, JSplitPane.class);
        if (ancestorOfClass != null) {
            // Repaints from the enclosing split pane, if there is one, so areas outside this panel
            // are redrawn as well.
            ancestorOfClass.repaint();
        }
    }

    /**
     * Gets the number of monitors required in order to display this set of step views.
     *
     * @param views step views of a protocol whose descendends need to fit within the monitor count
     * @return the largest monitor count among the views' step definitions, at least 1
     */
    private int getNumberOfMonitors(List<StepView> views) {
        // Starts at 1, so an empty list still yields one monitor.
        int numMonitors = 1;
        for (StepView view : views) {
            numMonitors = Math.max(numMonitors,
                    ((StepDefinitionModel) view.getModel()).getStepDefinition().getNumberOfMonitors());
        }
        return numMonitors;
    }

    /**
     * Builds the list of components that will make up this preview UI including step views and step separators.
     *
     * @param stepViews step views of a protocol that will make up the UI
     * @return components in order from left to right that make up the UI of this protocol preview - will never be null
     */
    private List<JComponent> buildComponentList(List<StepView> stepViews) {
        List<JComponent> components = new ArrayList<>();
        for (StepView stepView : stepViews) {
            JComponent component = stepView.getComponent();
            components.add(component);
        }
        // Interleaves separators by inserting into the list it walks. Views [A,B,C] become
        // [F,A,S,B,S,C], where F is the first separator. Each insert at an even index shifts the
        // next view to an odd one.
        for (int i = 0; i < components.size(); i++) {
            if (i == 0) {
                components.add(i, createFirstSeparator());
            } else if (i % 2 == 0) {
                components.add(i, createSeparator());
            }
        }
        // Ends with a trailing separator, giving [F,A,S,B,S,C,S]. So n views get n+1 separators,
        // with a slot before, between and after the steps. With no views, only the first separator
        // remains.
        if (components.isEmpty()) {
            components.add(createFirstSeparator());
        } else {
            components.add(createSeparator());
        }
        return components;
    }

    private static StepSeparator createFirstSeparator() {
        StepSeparatorModel separatorModel = new StepSeparatorModel(false);
        return new StepSeparator(FIRST_SEPARATOR_WIDTH, separatorModel);
    }

    private static StepSeparator createSeparator() {
        StepSeparatorModel separatorModel = new StepSeparatorModel(false);
        return new StepSeparator(SEPARATOR_WIDTH, separatorModel);
    }
}
