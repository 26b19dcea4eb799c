/*
 * Tracks the viewer frames of a ViewerSession and which of them fill three roles. activeFrame is
 * read by getPrimaryWindow and written through setSecondaryWindow; defaultFrame is read by
 * getSecondaryWindow; secondaryFrame is read by getTertiaryWindow. The frame set is derived from
 * the session's main frame windows filtered to FrameType.VIEWER, so the session holds registration
 * and this class holds only role references. Empty roles are filled lazily, and getLastWindow
 * reuses a frame with no valid workflow item or creates one. A replacement frame is kept as
 * pending and is disposed on the next workflow present, close or activate event unless it is
 * brought to front first.
 */
package Viewer.Gui.Mainframe;

import DataStructures.CollectionUtilities;

import Viewer.Feature.FrameExtender.FrameType;
import Viewer.Layout.WorkflowEventListener;
import Viewer.Layout.WorkflowItemEvent;
import Viewer.Session.ViewerSession;
import Viewer.Session.ViewerWindowState;
import Viewer.Session.WindowRegistry;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Preconditions;
import com.google.common.base.Predicate;
import com.google.common.collect.Sets;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.tools.lib.PlatformGuiUtilities;
import com.syrobex.viewer.dicomstorage.WorkstationConfig;

import java.util.Collection;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

public class ViewingFrameManager implements ViewerWindowState
{
    private final ViewerSession session;
    private ViewingFrame activeFrame = null;
    private ViewingFrame defaultFrame = null;
    private ViewingFrame secondaryFrame = null;
    private final WorkflowEventListener layoutListener;
    /**
     * Replacement frame created when no usable viewer frame remained. It is cleared without
     * disposal once it is brought to front.
     */
    private Optional<ViewingFrame> pendingFrame = Optional.empty();

    public ViewingFrameManager(ViewerSession session)
    {
        this.session = session;
        this.layoutListener = createLayoutListener();
        this.session.getLayoutManager().addWorkflowListener(layoutListener);
    }

    private WorkflowEventListener createLayoutListener()
    {
        return new WorkflowEventListener()
        {
            @Override
            public void onPresent(WorkflowItemEvent event)
            {
                disposePendingFrame();
            }

            @Override
            public void onClose(WorkflowItemEvent event)
            {
                disposePendingFrame();
            }

            @Override
            public void onActivate(WorkflowItemEvent event)
            {
                disposePendingFrame();
            }
        };
    }

    /**
     * Disposes and forgets the pending frame; with none pending, nothing happens.
     */
    final void disposePendingFrame()
    {
        pendingFrame.ifPresent(v -> {
            v.dispose();
            pendingFrame = Optional.<ViewingFrame>empty();
        });
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public ViewingFrame getPrimaryWindow()
    {
        return activeFrame;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public ViewingFrame getSecondaryWindow()
    {
        if (defaultFrame == null)
        {
            // Fills the default role from the active frame on first need; this can still leave it
            // null when no frame is active.
            setDefaultFrame(getPrimaryWindow());
        }
        return defaultFrame;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public ViewingFrame getTertiaryWindow()
    {
        // Example with no viewer frames: getLastWindow creates frame A, and addFrame makes A the
        // default because the set was empty. A equals defaultFrame, so a second frame B is created
        // and becomes the tertiary frame.
        if (secondaryFrame == null)
        {
            secondaryFrame = getLastWindow();
            if (secondaryFrame == defaultFrame)
            {
                // The default frame never doubles as the tertiary frame.
                secondaryFrame = createViewerFrame(true);
            }
            DebugManager.getDefault().printTrace("Creating Secondary Window " + secondaryFrame);
        }
        return secondaryFrame;
    }

    /**
     * Indicates if the instance has a tertiary type {@link ViewingFrame}.
     * This method does not create a tertiary type {@link ViewingFrame}.
     *
     * @return <tt>true</tt> if a tertiary type {@link ViewingFrame} can be returned; <tt>false</tt> otherwise
     */
    boolean hasSecondaryFrame()
    {
        return secondaryFrame != null;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setPrimaryWindow(final ViewingFrame viewer)
    {
        // Looks the frame up among the session's non-linked VIEWER frames and hands the lookup
        // result, not viewer itself, to setSecondaryWindow, which sets activeFrame.
        setSecondaryWindow(findFrame(viewer, session.getMainframeWindows()));
    }

    @VisibleForTesting
    static ViewingFrame findFrame(ViewingFrame frame, Set<ViewingFrame> windows)
    {
        return (ViewingFrame) WindowRegistry.findFrameOfType(filterViewerFrames(windows),
                FrameType.VIEWER, frame);
    }

    /**
     * Keeps only VIEWER frames that are not in linked stacking.
     */
    private static Collection<ViewingFrame> filterViewerFrames(Set<ViewingFrame> windows)
    {
        return windows.stream()
                .filter(v -> v.getFrameType() == FrameType.VIEWER)
                .filter(v -> !v.isLinkedStacking())
                .collect(Collectors.toSet());
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setSecondaryWindow(ViewingFrame viewer)
    {
        // Null is accepted and clears the active frame. Any other frame must be a VIEWER, or an
        // IllegalArgumentException is thrown.
        if (viewer != null)
        {
            Preconditions.checkArgument(viewer.getFrameType() == FrameType.VIEWER, "Expected FrameType.VIEWER but was " + viewer.getFrameType());
        }
        this.activeFrame = viewer;
    }

    public void addFrame(ViewingFrame viewer)
    {
        // The emptiness check must come before addManagedWindow; afterwards the set would already
        // contain viewer.
        if (getViewerFrames().isEmpty())
        {
            // first window created becomes default
            setDefaultFrame(viewer);
        }
        session.addManagedWindow(viewer);
        setSecondaryWindow(viewer);
    }

    /**
     * Keeps the default and tertiary roles on different frames by clearing the tertiary role when
     * both would point at the same frame.
     */
    private void setDefaultFrame(ViewingFrame viewer)
    {
        this.defaultFrame = viewer;
        if (this.defaultFrame == secondaryFrame)
        {
            secondaryFrame = null;
        }
    }

    /**
     * Unregisters viewer and resets the active role through setPrimaryWindow. If viewer held the
     * default role, that role moves to the resulting active frame, and the tertiary role is
     * dropped if viewer held it. A replacement is then chosen, with removeLayout passed on as the
     * closing flag, so no new frame is created when it is true.
     */
    @Override
    public void setWindowVisible(ViewingFrame viewer, boolean removeLayout)
    {
        session.removeManagedWindow(viewer);
        setPrimaryWindow((ViewingFrame) null);
        if (viewer == defaultFrame)
        {
            setDefaultFrame(getPrimaryWindow());
        }
        if (viewer == secondaryFrame)
        {
            secondaryFrame = null;
        }
        activateReplacementFrame(removeLayout);
    }

    @Override
    public ViewingFrame getLastWindow()
    {
        // getViewerFrames returns a HashSet, so when several frames qualify, which one is reused
        // is unspecified.
        for (ViewingFrame viewer : getViewerFrames())
        {
            boolean invisible = !ClosingOrderUtilities.isOrderItemValid(viewer.getFrameState().getWorkflowItemId());
            if (invisible)
            {
                return bringToFront(viewer);
            }
        }
        // With no unused frame, a new one is created, registered and brought to front.
        ViewingFrame newFrame = createViewerFrame(true);
        DebugManager.getDefault().printTrace("Creating new Viewing Frame: " + newFrame.buildWindowTitle());
        DebugManager.getDefault().printDebug(newFrame.toString());
        return newFrame;
    }

    /**
     * Factory method for creating viewing frames managed by this instance.
     * The created frame is registered and becomes the primary window.
     *
     * @param initializeImmediately
     *            if <tt>true</tt>, brings the returned frame to the front
     * @return
     *         the newly-created frame
     */
    protected final ViewingFrame createViewerFrame(boolean initializeImmediately)
    {
        ViewingFrame viewingFrame;
        ViewerFrameHost frameHost = new ViewerFrameHost(this,
                session.getRelevantPriorManagerProvider(), session.getImageAvailabilityStatusManagerProvider());
        viewingFrame = new ViewingFrame(session, frameHost, FrameType.VIEWER);
        // Whether the frame maximizes across all monitors on open comes from the workstation
        // configuration.
        boolean maximizeToAllMonitors = WorkstationConfig.getInstance().shouldMaximizeAcrossMonitors();
        DebugManager.getDefault().printTrace("Maximize viewing window to multiple monitors (see BZ43601): " + maximizeToAllMonitors);
        viewingFrame.setMaximizeOnOpen(maximizeToAllMonitors);
        // The host gets its frame before addFrame registers it.
        frameHost.setViewer(viewingFrame);
        addFrame(viewingFrame);

        if (initializeImmediately)
        {
            viewingFrame.bringToFront();
        }
        setSecondaryWindow(viewingFrame);
        return viewingFrame;
    }

    /**
     * Forgets which frames hold the default and tertiary roles, so the next load picks them afresh.
     * The active frame stays.
     */
    public void reset()
    {
        defaultFrame = null;
        secondaryFrame = null;
    }

    /**
     * Shows a viewing frame: an unused one is brought to the front, or else a new one is created.
     */
    public void show()
    {
        getLastWindow();
    }

    public int getFrameCount()
    {
        return getViewerFrames().size();
    }

    public Collection<ViewingFrame> getViewingFrames()
    {
        return getViewerFrames();
    }

    public Collection<ViewingFrame> getViewerFrames()
    {
        return Sets.newHashSet(CollectionUtilities.<ViewingFrame>filter(session.getMainframeWindows(), new FrameTypePredicate(FrameType.VIEWER)));
    }

    private void activateReplacementFrame(boolean viewerClosing)
    {
        // Prefers the current active frame, and otherwise the first non-linked VIEWER frame in set
        // iteration order.
        ViewingFrame newPrime = getPrimaryWindow();
        if (null == newPrime)
        {
            for (ViewingFrame frame : getViewerFrames())
            {
                if (frame.getFrameType() == FrameType.VIEWER && !frame.isLinkedStacking())
                {
                    newPrime = frame;
                    break;
                }
            }
        }
        if (newPrime != null)
        {
            bringToFront(newPrime);
        }
        else if (!viewerClosing)
        {
            pendingFrame = Optional.of(getLastWindow());
            setSecondaryWindow(pendingFrame.get());
        }
    }


    /**
     * Moves the first {@link ViewingFrame frame} matching the given <tt>predicate</tt>
     * to the front. This method <b>does not</b> create a new frame.
     *
     * @param predicate
     *            the predicate for the frame which should be moved to the front
     * @return
     *         <tt>true</tt> if a matching {@link ViewingFrame frame} was found
     */
    public boolean selectFrameMatching(Predicate<ViewingFrame> predicate)
    {
        // When several frames match, the HashSet's iteration order decides which one is chosen.
        ViewingFrame frame = findFirstMatching(getViewerFrames(), predicate);
        if (null == frame)
        {
            return false;
        }
        bringToFront(frame);
        return true;
    }

    private static ViewingFrame findFirstMatching(Collection<ViewingFrame> frames, Predicate<ViewingFrame> condition)
    {
        for (ViewingFrame frame : frames)
        {
            if (condition.apply(frame))
            {
                return frame;
            }
        }
        return null;
    }

    private ViewingFrame bringToFront(ViewingFrame newPrime)
    {
        // A pending frame that is brought to front is now in use, so it leaves pending instead of
        // being disposed.
        if (newPrime == pendingFrame.orElse(null))
        {
            pendingFrame = Optional.empty();
        }
        PlatformGuiUtilities.moveToFront(newPrime);
        setSecondaryWindow(newPrime);
        return newPrime;
    }

}
