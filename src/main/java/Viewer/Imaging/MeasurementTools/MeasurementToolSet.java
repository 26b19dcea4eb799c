/*
 * Keeps the measurement tools for the image a SliceRenderer currently shows, tracks which one is
 * selected, and routes mouse edits, drawing and removal to them. The tool list is fetched from the
 * MeasurementRegistry by image id. syncWithImage reloads it whenever the shown image changes or
 * stops being valid and parallel to the slice, and several entry points call it first. Each reload
 * drops tools that cannot move, renumbers the completed tools that show results in handle-count
 * order, and reselects the last selectable interactive tool. The selected tool changes only
 * through updateSelection, which deselects the others and notifies the optional SelectionListener.
 */
package Viewer.Imaging.MeasurementTools;

import DataStructures.CollectionUtilities;

import StringUtilities.StringPad;

import Viewer.Gui.ViewingArea.ImageView;
import Viewer.Imaging.SliceDisplay.MeasurementOverlayFormatter;
import Viewer.Imaging.SliceDisplay.SliceRenderer;
import Viewer.Imaging.SliceDisplay.SliceViewContext;
import Viewer.Util.Log;

import com.google.common.collect.ImmutableList;
import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.imaging.transform.Coordinate4D;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Point2D;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class MeasurementToolSet
{
    /**
     * Screen distance whose world-space length becomes the hit-test tolerance in findNearestTool.
     */
    public static final double REFERENCE_LENGTH = 10.0;

    /**
     * Replaced as a whole by reloadTools. With no valid parallel image it is a new empty list.
     */
    private List<MeasurementTool> tools = null;
    /**
     * Stores tools per image id plus shared ones; reloadTools reads from it and tool adds and
     * removes write to it.
     */
    private MeasurementRegistry toolStore;
    private SliceRenderer sliceDisplay;
    /**
     * Assigned only in updateSelection; null means nothing is selected.
     */
    private MeasurementTool selectedTool;
    /**
     * Image id recorded by the last syncWithImage, or null when the image was invalid or not
     * parallel; null never equals a real id, so the next sync reloads.
     */
    private ImageId lastImageId = null;
    /**
     * Optional; updateSelection skips notification while it is null.
     */
    private SelectionListener listener = null;

    /**
     * Loads without repainting; lastImageId stays null, so the first syncWithImage reloads once
     * more.
     */
    public MeasurementToolSet(MeasurementRegistry toolStore, SliceRenderer sliceDisplay)
    {
        this.toolStore = toolStore;
        this.sliceDisplay = sliceDisplay;
        reloadTools(false);
    }

    public void setListener(SelectionListener listener)
    {
        this.listener = listener;
    }

    public boolean isCurrentIncomplete()
    {
        MeasurementTool currentTool = getSelected();
        if (currentTool == null)
        {
            return false;
        }
        else
        {
            return !currentTool.isComplete();
        }
    }

    /**
     * Reports the selection's hover state, or false when nothing is selected.
     */
    public boolean isCurrentActive()
    {
        MeasurementTool currentTool = getSelected();
        if (currentTool == null)
        {
            return false;
        }
        else
        {
            return currentTool.isHovered();
        }
    }

    public boolean selectNear(Coordinate4D worldPoint)
    {
        return selectNearTool(worldPoint, false);
    }

    public boolean dragNear(Coordinate4D worldPoint)
    {
        return selectNearTool(worldPoint, true);
    }

    /**
     * While the selected tool is still being drawn, every press is claimed with true so that tool
     * keeps receiving points. A plain select selects the hit tool and activates the hit point. A
     * drag activates the point only if the hit tool is already selected, and returns whether it
     * was; for example, dragging over an unselected tool returns false and changes nothing. A miss
     * returns false in both modes.
     */
    private boolean selectNearTool(Coordinate4D worldPoint, boolean draggingAttempt)
    {
        syncWithImage();
        if (isCurrentIncomplete())
        {
            return true;
        }
        ControlPointBinding cpb = findNearestTool(worldPoint);
        if (cpb == null)
        {
            return false;
        }

        MeasurementTool newTool = cpb.getTool();
        // Captured before updateSelection replaces selectedTool.
        boolean toolIsSelected = (selectedTool == newTool);
        if (!draggingAttempt)
        {
            updateSelection(newTool, false, true, false);
        }
        if (!draggingAttempt || toolIsSelected)
        {
            newTool.setActiveControlPoint(cpb.getControlPointId(), worldPoint);
        }
        if (!draggingAttempt)
        {
            return true;
        }
        else
        {
            return toolIsSelected;
        }
    }

    public void clearSelection()
    {
        selectTool(null);
    }

    /**
     * The tolerance is the world length of REFERENCE_LENGTH screen units, and no distances are
     * compared. The first hit is kept unless a later hit is interactive, so the last interactive
     * hit in list order wins, and a non-interactive hit wins only when no interactive tool was
     * hit. Returns null when nothing is hit.
     */
    public synchronized ControlPointBinding findNearestTool(Coordinate4D point)
    {
        syncWithImage();
        double epsilon = getPixelSpacing();

        MeasurementTool nearestTool = null;
        ControlPointId nearestId = null;

        for (MeasurementTool tool : tools)
        {
            ControlPointId id = tool.findControlPoint(point, epsilon);
            if (id != MeasurementTool.NO_CONTROL_POINT)
            {
                if ((nearestTool == null) || tool.isInteractive())
                {
                    nearestTool = tool;
                    nearestId = id;
                }
            }
        }

        if (nearestTool == null)
        {
            return null;
        }
        else
        {
            return new ControlPointBinding(nearestTool, nearestId);
        }
    }

    /**
     * Feeds the next construction point to the selected tool; does nothing without a selection and
     * throws if the tool is already complete. When this point completes the tool, a movable tool
     * is registered in the store, while an immovable one is removed and the list is reloaded.
     */
    public void addPoint(Coordinate4D point)
    {
        MeasurementTool tool = getSelected();
        if (tool == null)
        {
            return;
        }

        if (tool.isComplete())
        {
            throw new IllegalStateException("Cannot add a new point to a complete object");
        }

        tool.moveControlPoint(point);

        if (tool.isComplete())
        {
            if (tool.canMove())
            {
                addCompletedTool(tool);
            }
            else
            {
                discardTool(tool);
            }
        }
    }

    /**
     * The tool must already be in tools, because computeToolIndex ranks it within getSortedTools;
     * if it were absent, indexOf gives -1 and the index becomes 0. Draggable tools are stored as
     * shared, and all others are stored under the current image id.
     */
    private void addCompletedTool(MeasurementTool tool)
    {
        tool.setResultIndex(computeToolIndex(tool));
        if (tool.isDraggable())
        {
            toolStore.addSharedTool(tool);
        }
        else
        {
            toolStore.addTool(sliceDisplay.getCurrentImageId(), tool);
        }

        if (tool.canMove())
        {
            Log.trace("Tool added: " + sliceDisplay.describeImage() + " " + tool.describe());
        }
    }

    /**
     * Leaves the tool selected but clears its active control point, ending the current drag.
     */
    public void cancelCurrent()
    {
        MeasurementTool tool = getSelected();
        if (tool == null)
        {
            return;
        }
        tool.selectControlPoint(MeasurementTool.NO_CONTROL_POINT);
    }

    public void movePoint(Coordinate4D point)
    {
        MeasurementTool tool = getSelected();
        if (tool == null)
        {
            return;
        }
        tool.updateControlPoint(point);
    }

    public boolean isCurrentMovable()
    {
        MeasurementTool tool = getSelected();
        return (tool != null) && tool.canMove();
    }

    /**
     * Only annotated tools react; any other selection ignores the end of a rotation.
     */
    public void endCurrentRotation()
    {
        MeasurementTool tool = getSelected();
        if (tool != null)
        {
            if (tool instanceof AnnotatedMeasurementTool)
            {
                ((AnnotatedMeasurementTool)tool).requestRefresh();
            }
        }
    }

    /**
     * Returns a new list of every tool, complete or not, in list order.
     */
    public synchronized List<MeasurementTool> getTools()
    {
        return tools == null ? new ArrayList<MeasurementTool>() : new ArrayList<MeasurementTool>(tools);
    }

    /**
     * Returns a fresh list, so callers may discard tools while iterating it even though each
     * discard replaces tools.
     */
    public synchronized List<MeasurementTool> getCompletedTools()
    {
        List<MeasurementTool> complete = new ArrayList<MeasurementTool>();
        for (MeasurementTool tool : tools)
        {
            if (tool.isComplete())
            {
                complete.add(tool);
            }
        }
        return complete;
    }

    /**
     * Iterates the live list without synchronization; a later reload swaps in a new list that this
     * iterator does not see.
     */
    Iterator getToolIterator()
    {
        return tools.iterator();
    }

    /**
     * Sums the per-tool value counts reported by MeasurementOverlayFormatter; unlike the hit-test
     * paths, it does not sync with the image first.
     */
    public synchronized int getTotalPointCount()
    {
        MeasurementOverlayFormatter summary = new MeasurementOverlayFormatter();
        int totalPointCount = 0;
        for (MeasurementTool tool : tools)
        {
            totalPointCount += summary.getValueCount(tool);
        }
        return totalPointCount;
    }

    private double getPixelSpacing()
    {
        return measureWorldDistance(REFERENCE_LENGTH, getTransform());
    }

    /**
     * Maps screen points (0,0) and (d,0) into world space and returns the spatial length of their
     * difference; for example, at 0.5 world units per screen unit, d = 10 gives 5.
     */
    private double measureWorldDistance(double imageDistance, SliceViewContext ctx)
    {
        Point2D.Double origin = new Point2D.Double(0, 0);
        Point2D.Double delta = new Point2D.Double(imageDistance, 0);
        Coordinate4D originPos = ctx.screenToWorld(origin);
        Coordinate4D deltaPos = ctx.screenToWorld(delta);
        deltaPos.minusEquals(originPos);
        double worldDistance = deltaPos.spatialLength();
        return worldDistance;
    }

    /**
     * An empty list yields "Tool list: none" and a newline; otherwise each tool's description
     * follows on its own line.
     */
    public String describeTools()
    {
        StringBuilder text = new StringBuilder();
        text.append("Tool list: ");
        if (tools.isEmpty())
        {
            text.append("none\n");
        }
        for (MeasurementTool tool : tools)
        {
            text.append("\n").append(tool.describe());
        }
        return text.toString();
    }

    /**
     * Immovable tools are refused with false. Otherwise the tool joins the list, is stored at once
     * if it is already complete, and is selected with the listener always notified. An incomplete
     * tool reaches the store only when addPoint completes it.
     */
    public synchronized boolean addTool(MeasurementTool tool)
    {
        if (!tool.canMove())
        {
            return false;
        }
        tools.add(tool);
        tool.setParent(this);
        if (tool.isComplete())
        {
            addCompletedTool(tool);
        }
        updateSelection(tool, false, true, true);
        return true;
    }

    /**
     * Returns 0 for a tool that shows no results, otherwise its 1-based rank by handle count; for
     * example, counts 2, 3 and 5 give the tool with 3 the index 2.
     */
    private int computeToolIndex(MeasurementTool tool)
    {
        if (!tool.isShowingResults())
        {
            return 0;
        }

        List completedTools = getSortedTools();
        assert completedTools.contains(tool);
        return completedTools.indexOf(tool) + 1;
    }

    /**
     * The reload rebuilds the list, the numbering and the selection after the removal.
     */
    private void discardTool(MeasurementTool tool)
    {
        removeTool(tool);
        reload();
    }

    /**
     * Deactivates the tool and removes it from the store under the current image id.
     */
    private synchronized void removeTool(MeasurementTool tool)
    {
        tools.remove(tool);
        tool.onDeactivate();
        toolStore.removeTool(sliceDisplay.getCurrentImageId(), tool);
        if (tool.canMove())
        {
            Log.trace("Tool removed: " + sliceDisplay.describeImage() + " " + tool.describe());
        }
    }

    /**
     * Discards the completed tools whose text is not locked; each discard reloads, and one more
     * reload follows at the end.
     */
    public synchronized void removeIncompleteTools()
    {
        syncWithImage();
        // Loops over a copy, so the list replacement inside discardTool does not disturb the
        // iteration.
        for (MeasurementTool tool : getCompletedTools())
        {
            if (!tool.isTextLocked())
            {
                discardTool(tool);
            }
        }
        reload();
    }

    /**
     * Counterpart of removeIncompleteTools: discards only the completed tools whose text is
     * locked.
     */
    public synchronized void removeCompletedTools()
    {
        syncWithImage();
        for (MeasurementTool tool : getCompletedTools())
        {
            if (tool.isTextLocked())
            {
                discardTool(tool);
            }
        }
        reload();
    }

    public void selectNext()
    {
        reselect(true);
    }

    /**
     * The replacement is the next selectable tool, or else the previous one. It is found before
     * the discard because the reload loses the old tool's position. Implicit calls always discard
     * the old tool; explicit ones discard it only if it is incomplete or cannot move.
     */
    private void reselect(boolean isExplicit)
    {
        MeasurementTool oldSelection = getSelected();
        if (oldSelection == null)
        {
            return;
        }

        MeasurementTool nextTool = findNextTool(oldSelection);
        if (nextTool == null)
        {
            nextTool = findPreviousTool(oldSelection);
        }

        boolean shouldDiscard = true;
        if (isExplicit)
        {
            shouldDiscard = !oldSelection.isComplete() || !oldSelection.canMove();
        }
        if (shouldDiscard)
        {
            discardTool(oldSelection);
        }
        // nextTool may be null when no other tool is selectable, which clears the selection.
        selectTool(nextTool);
    }

    /**
     * When the tool is the current selection, the selection moves to a neighbour and the tool is
     * always discarded; any other tool is simply discarded.
     */
    public void deselectOrRemove(MeasurementTool tool)
    {
        MeasurementTool cur = getSelected();
        if (cur == tool)
        {
            reselect(false);
        }
        else
        {
            discardTool(tool);
        }
    }

    /**
     * A tool that is not in the list gives indexOf -1, so the search then starts at index 0.
     */
    private synchronized MeasurementTool findNextTool(MeasurementTool tool)
    {
        for (int i = 1 + tools.indexOf(tool); i < tools.size(); i++)
        {
            MeasurementTool nextTool = tools.get(i);
            if (nextTool.isSelectable())
            {
                return nextTool;
            }
        }
        return null;
    }

    /**
     * A tool that is not in the list gives a start of -2, so nothing is found.
     */
    private synchronized MeasurementTool findPreviousTool(MeasurementTool tool)
    {
        for (int i = tools.indexOf(tool) - 1; i >= 0; i--)
        {
            MeasurementTool nextTool = tools.get(i);
            if (nextTool.isSelectable())
            {
                return nextTool;
            }
        }
        return null;
    }

    /**
     * Uses the renderer's current screen mapping; drawTools repeats the parallel check and syncs.
     */
    public synchronized void paintTools(Graphics2D g)
    {
        if (!sliceDisplay.isImageParallelToSlice())
        {
            return;
        }
        drawTools(g, getTransform());
    }

    /**
     * Syncs first so a newly shown image draws its own tools; tools draw in list order, so later
     * ones paint on top.
     */
    public synchronized void drawTools(Graphics2D g, SliceViewContext ctx)
    {
        if (!sliceDisplay.isImageParallelToSlice())
        {
            return;
        }
        syncWithImage();
        for (MeasurementTool tool : tools)
        {
            tool.drawMeasurement(g, ctx);
        }
    }

    /**
     * Returns null with no selection, otherwise the selection's bounds under the current screen
     * mapping.
     */
    public Rectangle getBounds(Graphics2D g)
    {
        MeasurementTool tool = getSelected();
        if (tool == null)
        {
            return null;
        }
        return tool.getBounds(g, getTransform());
    }

    /**
     * Skips the reload only when a valid, parallel image has the same id as last time. Every other
     * state reloads: switching from image A to B reloads and records B, and an invalid image
     * reloads and records null.
     */
    private void syncWithImage()
    {
        ImageId imageId = null;
        if (sliceDisplay.hasValidImage() && sliceDisplay.isImageParallelToSlice())
        {
            imageId = sliceDisplay.getCurrentImageId();
            if (imageId.equals(lastImageId))
            {
                return;
            }
        }
        reload();
        lastImageId = imageId;
    }

    public synchronized void reload()
    {
        reloadTools(true);
    }

    /**
     * Iterates a copy because removeTool deletes from tools during the loop. Both repainting and
     * scrolling follow needsRepaint, and the listener is notified without being forced.
     */
    private synchronized void reloadTools(boolean needsRepaint)
    {
        if (!sliceDisplay.isImageParallelToSlice() || !sliceDisplay.hasValidImage())
        {
            tools = new ArrayList<MeasurementTool>();
        }
        else
        {
            tools = toolStore.getTools(sliceDisplay.getCurrentImageId());
        }
        MeasurementTool selected = null;
        for (MeasurementTool tool : new ArrayList<MeasurementTool>(tools))
        {
            tool.setParent(this);
            if (!tool.canMove())
            {
                removeTool(tool);
            }
            else if (tool.isSelectable() && tool.isInteractive())
            {
                // The last selectable interactive tool in list order wins; if there is none, the
                // selection is cleared.
                selected = tool;
            }
        }
        renumberTools();
        updateSelection(selected, needsRepaint, needsRepaint, false);
    }

    private SliceViewContext getTransform()
    {
        return sliceDisplay.getScreenMapper();
    }

    void selectTool(MeasurementTool tool)
    {
        updateSelection(tool, true, true, false);
    }

    /**
     * Every tool other than the new selection is deselected. A hovered tool is reset when it is
     * not the new selection, and also when it is if scrollIntoView is set. The listener receives
     * the new selection, which may be null, together with alwaysNotifyListener.
     */
    private void updateSelection(MeasurementTool newSelection, boolean needsRepaint, boolean scrollIntoView, boolean alwaysNotifyListener)
    {
        for (MeasurementTool tool : tools)
        {
            boolean isSelected = (tool == newSelection);
            if (!isSelected)
            {
                tool.applySelection(false, needsRepaint);
            }
            if (tool.isHovered() && (!isSelected || scrollIntoView))
            {
                tool.onReset();
            }
        }

        if (newSelection != null)
        {
            newSelection.applySelection(true, needsRepaint);
        }
        selectedTool = newSelection;

        if (listener != null)
        {
            listener.onToolSelected(selectedTool, alwaysNotifyListener);
        }
    }

    public MeasurementTool getSelected()
    {
        return selectedTool;
    }

    /**
     * Does nothing without a selection; otherwise passes the view and the reposition flag to the
     * selected tool.
     */
    public void repaintSelected(ImageView relativeTo, boolean reposition)
    {
        MeasurementTool currentTool = getSelected();
        if (currentTool == null)
        {
            return;
        }
        currentTool.onViewSet(relativeTo, reposition);
    }

    /**
     * If the selection cannot move after its reset, selectNext moves the selection on; the old
     * tool is discarded only if it is incomplete or cannot move.
     */
    public void repaintView(ImageView imageView)
    {
        MeasurementTool currentTool = getSelected();
        if (currentTool == null)
        {
            return;
        }
        currentTool.onReset();
        if (!currentTool.canMove())
        {
            selectNext();
        }
        imageView.repaint();
    }

    /**
     * Assigns 1, 2, 3 and so on in handle-count order; incomplete tools keep whatever index they
     * had, since getSortedTools holds only completed tools.
     */
    private void renumberTools()
    {
        int index = 1;
        for (MeasurementTool nextTool : (List<MeasurementTool>) getSortedTools())
        {
            if (nextTool.isShowingResults())
            {
                nextTool.setResultIndex(index++);
            }
        }
    }

    /**
     * Returns a new list of completed tools that show results, ascending by handle count;
     * Collections.sort is stable, so equal counts keep their list order.
     */
    public List getSortedTools()
    {
        ShowingResultsFilter showing = new ShowingResultsFilter(this);
        HandleCountComparator comp = new HandleCountComparator(this);
        List readyTools = CollectionUtilities.filter(getCompletedTools(), showing);
        Collections.sort(readyTools, comp);
        return readyTools;
    }

    public MeasurementRegistry getToolStore()
    {
        return toolStore;
    }

    /**
     * repaintView may already have moved the selection on; the second selectNext acts on whatever
     * is selected at that point, not necessarily oldSelection.
     */
    public void repaintAndReselect(ImageView view)
    {
        MeasurementTool oldSelection = getSelected();
        repaintView(view);
        if (oldSelection != null && !oldSelection.isComplete())
        {
            selectNext();
        }
    }

    /**
     * Prints the set's identity hash and only its completed tools, at the given indent.
     */
    public void dump(PrintStream stream, int indent)
    {
        String indentSpace = StringPad.getIndentSpaces(indent);
        stream.println(indentSpace + " " + this + " identity hash: " + Integer.toHexString(System.identityHashCode(this)));
        stream.println(indentSpace + "    tools: " + getCompletedTools());
    }
}
