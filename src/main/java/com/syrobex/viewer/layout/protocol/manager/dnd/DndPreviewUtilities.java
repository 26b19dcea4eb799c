package com.syrobex.viewer.layout.protocol.manager.dnd;

import GuiUtilities.Event.EventQueueUtilities;

import com.syrobex.lib.guiutilities.dnd.DropTargetGenericEvent;
import com.syrobex.viewer.layout.protocol.ui.IconStepView;
import com.syrobex.viewer.layout.protocol.ui.StepView;
import com.syrobex.viewer.layout.protocol.ui.preview.InteractiveProtocolDefinitionPreview;
import com.syrobex.viewer.layout.protocol.ui.preview.StepSeparator;

import java.awt.Component;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.dnd.DropTargetContext;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

/**
 * Collection of utility methods which provide core functionality for drag and drop for the InteractiveProtocolDefinitionPreview.
 */
public final class DndPreviewUtilities {
	private DndPreviewUtilities()
	{
		//private constructor, do not use ;)
	}

    /**
     * Computes where a dragged step would land, using the drag direction relative to the dragged
     * component.
     */
    public static DropIndex computeDropIndex(final InteractiveProtocolDefinitionPreview previewPane, JComponent draggingComponent, final DropTargetGenericEvent event)
    {
        return computeDropIndex(previewPane, draggingComponent, event.getDropTargetContext(), event.getLocation());
    }

    /**
     * Variant without a dragged component: the direction is taken as right to left, and the
     * same-component rule never applies. The drop target's component must be a JScrollPane.
     */
    public static DropIndex computeDropIndex(final InteractiveProtocolDefinitionPreview previewPane, final DropTargetGenericEvent event)
    {
        Component previewPaneComp = ((JScrollPane)event.getDropTargetContext().getComponent()).getViewport().getView();
        return computeDropIndex(previewPane, getTranslatedLocation(event.getLocation(), (JComponent)previewPaneComp), true, null);
    }

    /**
     * Return whether or not the drop location is not supported by the InteractiveProtocolDefinitionPreview.
     * The location may not be supported because it is it over a scroll pane or a scroll bar.
     *
     * @return boolean True if an invalid drop location.
     */
    public static boolean isInvalidDropLocation(InteractiveProtocolDefinitionPreview previewPane, final DropTargetGenericEvent event)
    {
        // Pointing at a scroll bar, or at the scroll pane itself, is refused because no step or
        // separator lies under the pointer there.
        Component deepestComp = SwingUtilities.getDeepestComponentAt(previewPane, event.getLocation().x, event.getLocation().y);

        return deepestComp instanceof JScrollBar || deepestComp instanceof JScrollPane;
    }

    /**
     * Shifts a viewport-relative point by the scroll offset into the scrolled view's coordinates.
     * For example, with the view scrolled 300 pixels right, (50, 10) becomes (350, 10).
     */
    public static Point getTranslatedLocation(Point location, JComponent srcComp)
    {
        Point translatedLocation = new Point(location);
        Rectangle visibleRect = srcComp.getVisibleRect();
        translatedLocation.translate(visibleRect.x, visibleRect.y);
        return translatedLocation;
    }

    private static DropIndex computeDropIndex(final InteractiveProtocolDefinitionPreview previewPane, final JComponent draggingComponent, final DropTargetContext context, Point point)
    {
        return computeDropIndex(previewPane, draggingComponent, (JComponent)((JScrollPane)context.getComponent()).getViewport().getView(), point);
    }

    static DropIndex computeDropIndex(final InteractiveProtocolDefinitionPreview previewPane, final JComponent draggingComponent, final JComponent previewPaneComp, Point point)
    {
        Point translatedLocation = getTranslatedLocation(point, previewPaneComp);
        // The direction depends only on x: a location left of the dragged component's origin means
        // right to left.
        boolean rightToLeft = rightToLeft(getTranslatedDragOrigin(draggingComponent), translatedLocation);
        return computeDropIndex(previewPane, translatedLocation, rightToLeft,  draggingComponent);
    }

    static DropIndex computeDropIndex(final InteractiveProtocolDefinitionPreview previewPane, final Point translatedLocation, final boolean rightToLeft, final JComponent draggingComponent)
    {
        // Must run on the event dispatch thread, since it reads the Swing component tree.
        EventQueueUtilities.ensureEventDispatcherThread();

         final JComponent previewPaneComp = (JComponent)previewPane.getComponent().getViewport().getView();
         Component representingComp = previewPaneComp.getComponentAt(translatedLocation);
         int stepIndex = 0;
         int separatorIndex = 0;
         if (representingComp instanceof StepSeparator) {
             //highlight whole separator not just in quarters.
             separatorIndex = getSeparatorIndex(previewPane, (StepSeparator)representingComp);
             // Separator i precedes step i. Moving left, the step takes index i; moving right, it
             // takes i - 1, so separator 3 gives step 2.
             if (rightToLeft) {
                 stepIndex = separatorIndex;
             } else {
                 stepIndex = separatorIndex - 1;
             }
         } else if (representingComp instanceof IconStepView) {
             stepIndex = getStepIndex(previewPane, representingComp);
             if (stepIndex == -1) {
                 throw new IllegalStateException("Cannot find step index for component " + representingComp);
             }
             Point representingCompLocation = javax.swing.SwingUtilities.convertPoint(previewPaneComp, translatedLocation, representingComp);

             // The left half, midpoint included, selects the separator before the step, and the
             // right half the one after. With a width of 80, x = 40 is still on the left.
             separatorIndex = leftSideOfComponent(representingCompLocation, representingComp) ? stepIndex : stepIndex + 1;

             if (withinSameComponent(translatedLocation, draggingComponent)) {
                 //For cases where the drop location is the same as the drag location we treat this as a drop on the same location, rather than using the quadrant rules (see below).
                 stepIndex = getStepIndex(previewPane, representingComp);
             } else {
                 // The left half while moving right puts the step one before the hovered step. The
                 // right half while moving left puts it one after. Otherwise it takes the hovered
                 // step's index.
                 if (leftSideOfComponent(representingCompLocation, representingComp) && !rightToLeft) {
                     stepIndex = stepIndex -1;
                 } else if (rightSideOfComponent(representingCompLocation, representingComp) && rightToLeft) {
                     stepIndex = stepIndex + 1;
                 }
             }

         } else if (representingComp == null || representingComp == previewPaneComp) {
             //case when the drop event is not over a step or a separator, by default it is after the end of the list.
             return new DropIndex(previewPane.getModel().size(), previewPane.getModel().size());
         }

         // Clamping turns -1, from an unknown separator or from the first step, into 0. Any other
         // kind of child component also ends here and yields (0, 0).
         return new DropIndex(Math.max(0, stepIndex), Math.max(0, separatorIndex));
    }

    private static boolean withinSameComponent(Point translatedLocation, Component compToTest)
    {
        // Without a dragged component there is no same-position case.
        if (compToTest == null) {
            return false;
        }
        Point origin = getTranslatedLocation(compToTest.getLocation(), (JComponent)compToTest);
        final Rectangle rect = new Rectangle(origin, compToTest.getSize());
        return rect.contains(translatedLocation);
    }

    private static Point getTranslatedDragOrigin(JComponent draggingComponent)
    {
        return getTranslatedLocation(draggingComponent.getLocation(), draggingComponent);
    }

    /**
     * Identity search over the step views; returns -1 when the component is absent, which the
     * caller treats as an error.
     */
    private static int getStepIndex(InteractiveProtocolDefinitionPreview previewPane, Component component)
    {
        for (int i = 0; i < previewPane.getStepViews().size(); i++) {
            StepView step = previewPane.getStepViews().get(i);
            if (step.getComponent() == component) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Identity search over the separators; returns -1 when absent, which the caller later clamps
     * to 0.
     */
    private static int getSeparatorIndex(InteractiveProtocolDefinitionPreview previewPane, StepSeparator sep)
    {
        List separators = previewPane.getSeparators();
        for (int i = 0; i < separators.size(); i++) {
            StepSeparator curSep = (StepSeparator)separators.get(i);
            if (curSep == sep) {
                return i;
            }
        }
        return -1;
    }

    private static boolean rightToLeft(Point dragOrigin, Point thisLocation)
    {
        // Equal x counts as left to right.
        return dragOrigin.x > thisLocation.x;
    }

    private static boolean leftSideOfComponent(Point point, Component comp)
    {
        return point.x <= comp.getWidth() / 2;
    }

    private static boolean rightSideOfComponent(Point point, Component comp)
    {
        return !leftSideOfComponent(point, comp);
    }

    /**
     * Class representing where a component should be dropped in a list. The class encapsulates information about
     * where an object is placed in the component's model, and where the component is placed visually.
     */
    public static class DropIndex {
        /**
         * Model position. It may equal the model size, which means append.
         */
        private int mStepIndex;

        /**
         * Visual position used for separator highlighting. It can differ from mStepIndex: a drop on
         * separator 3 while moving right gives step index 2 and separator index 3.
         */
        private int mSeparatorStepIndex;

        /**
         * No range checks are made here; the callers clamp negative values to 0.
         */
        public DropIndex(int stepIndex, int separatorStepIndex)
        {
            mStepIndex = stepIndex;
            mSeparatorStepIndex = separatorStepIndex;
        }
        /**
         * The step index in terms of step model ("where the step will be dropped in the model").
         * This ranges from 0 to model size, where model size represents appending to the list.
         *
         * @return int
         */
        public int getStepIndex()
        {
            return mStepIndex;
        }

        /**
         * The step index in terms of the visually separated steps ("where the step was dropped visually").
         *
         * @return int
         */
        public int getSeparatorStepIndex()
        {
            return mSeparatorStepIndex;
        }

        /**
         * Equality and the hash cover both indices, so two results match only when both the model and
         * visual positions agree.
         */
        @Override
        public int hashCode()
        {
            final int prime = 31;
            int result = 1;
            result = prime * result + mSeparatorStepIndex;
            result = prime * result + mStepIndex;
            return result;
        }

        @Override
        public boolean equals(Object obj)
        {
            if (this == obj) {
                return true;
            }
            if (obj == null) {
                return false;
            }
            if (getClass() != obj.getClass()) {
                return false;
            }
            final DropIndex other = (DropIndex)obj;
            if (mSeparatorStepIndex != other.mSeparatorStepIndex) {
                return false;
            }
            if (mStepIndex != other.mStepIndex) {
                return false;
            }
            return true;
        }

        @Override
        public String toString()
        {
            return "StepIndex: " + getStepIndex() + ", SeparatorIndex: " + getSeparatorStepIndex();
        }
    }
}
