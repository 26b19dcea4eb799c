/*
 * Drives a volume rendering pipeline with a hierarchical state machine. The machine tracks whether
 * a usable volume data context exists, whether the volume is loading, whether rendering runs
 * synchronously or asynchronously, and whether rendering has failed. Events and signals reach
 * RenderControllerSM through dispatch and signal, each on a thread of its own. State handlers do
 * not install or close renderers in place. They add Runnables to mRunnableQueue, and each
 * installed renderer is handed to the Listener, which is then asked for a render pass. The
 * PipelineRenderer classes wrap Fovia renderers for the render states and take the machine's valid
 * context when they are built.
 */
package Viewer.View3D.Fovia.rendering;

import com.syrobex.common.eventrecording.lib.EventRecorder;
import com.syrobex.lib.imaging.transform.Coordinate4D;
import com.syrobex.lib.logging.DebugEventRecorder;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.lib.rendering.ImageParameters;
import com.syrobex.lib.rendering.ImageRenderParameters;
import com.syrobex.lib.rendering.Interpolation;
import com.syrobex.tools.lib.statemachine.AbstractStateMachine;
import com.syrobex.tools.lib.statemachine.Event;
import com.syrobex.tools.lib.statemachine.EventStatus;
import com.syrobex.tools.lib.statemachine.FinalState;
import com.syrobex.tools.lib.statemachine.InitialState;
import com.syrobex.tools.lib.statemachine.ReturnStatus;
import com.syrobex.tools.lib.statemachine.State;
import com.syrobex.tools.lib.statemachine.StateEntryHandler;
import com.syrobex.tools.lib.statemachine.StateEventHandler;
import com.syrobex.tools.lib.statemachine.StateExitHandler;
import com.syrobex.tools.lib.statemachine.StateSignalHandler;
import com.syrobex.tools.lib.statemachine.States;
import com.syrobex.volumerendering.lib.client.ConnectionParameters;
import com.syrobex.volumerendering.lib.client.ImageAsyncRenderListener;
import com.syrobex.volumerendering.lib.client.VolumeDataContext;
import com.syrobex.volumerendering.lib.client.VolumeLoaderManager;
import com.syrobex.volumerendering.lib.client.VolumeRenderParameters;
import com.syrobex.volumerendering.lib.client.VolumeRenderingException;
import com.syrobex.volumerendering.lib.client.VolumeSourceDataset;
import com.syrobex.volumerendering.lib.client.fovia.FoviaAsyncVolumeRenderer;
import com.syrobex.volumerendering.lib.client.fovia.FoviaSyncVolumeRenderer;
import com.syrobex.volumerendering.lib.client.fovia.FoviaUtils;
import com.syrobex.volumerendering.lib.client.fovia.FoviaVolumeDataContext;
import com.syrobex.volumerendering.lib.client.fovia.FoviaVolumeRenderer;
import com.syrobex.volumerendering.lib.logging.Logger;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.geom.Point2D;
import java.io.IOException;
import java.util.concurrent.LinkedBlockingQueue;

public class RenderController {
  final VolumeLoaderManager.SourceDatasetInfo mSourceDatasetInfo;
  /**
   * Renderer installs and closes queued by the state handlers instead of being run inside them.
   * The queue keeps insertion order, which renderExit relies on when it queues work behind a
   * pending install.
   */
  final LinkedBlockingQueue<Runnable> mRunnableQueue = new LinkedBlockingQueue<Runnable>();
  final PipelineVolumeRendererProvider mProvider;
  final VolumeSourceDataset mSourceDataset;
  final Listener mListener;

  RenderControllerSM mControllerSM;

  /**
   * The pipeline that the controller drives: it loads the volume, holds the renderer it is given
   * (null for none) and repaints.
   */
  public interface Listener {
    void loadVolume(RenderMediator mediator);

    void setPipelineRenderer(Renderer renderer);

    void needRenderPass();
  }

  /**
   * Draws the pipeline's image in one state of the controller.
   */
  public interface Renderer {
    /**
     * @return the parameters of the image drawn, or null when no image was drawn
     */
    ImageRenderParameters render(RenderEvent event) throws VolumeRenderingException;

    Coordinate4D getWorldCoordinate(Point2D point);

    /**
     * Whether a render with the given volume would draw another image than the last one.
     */
    boolean isModified(VolumeDataContext context);

    void changeVolumeDataContext(VolumeDataContext context);

    void close();
  }

  /**
   * The state machine is created and initialised last, after every field its handlers read has
   * been assigned.
   */
  RenderController(boolean synchronousRendering, VolumeSourceDataset sourceDataset,
      Listener listener, VolumeLoaderManager.SourceDatasetInfo sourceDatasetInfo,
      PipelineVolumeRendererProvider rendererProvider) {
    mProvider = rendererProvider;
    mSourceDataset = sourceDataset;
    mListener = listener;
    mSourceDatasetInfo = sourceDatasetInfo;
    mControllerSM = new RenderControllerSM(synchronousRendering);
    mControllerSM.init();
  }

  /**
   * Each call starts a new thread that hands the object to the machine, so the caller never
   * blocks. Two calls made one after the other are not guaranteed to reach the machine in that
   * order.
   */
  void dispatch(final Object po) {
    // the event is handed to the state machine on its own thread
    new Thread() {
      {
        // Starting from the instance initializer launches the thread as the anonymous subclass is
        // built, and no reference to the thread is kept.
        start();
      }

      @Override
      public void run() {
        mControllerSM.dispatch(po);
      }
    };
  }

  /**
   * Same threading as dispatch, for a named signal instead of an event object.
   */
  void signal(final String sig) {
    // the signal is handed to the state machine on its own thread
    new Thread() {
      {
        start();
      }

      @Override
      public void run() {
        mControllerSM.signal(sig);
      }
    };
  }

  /**
   * Reports true whenever a repaint could differ: the dataset has no context, the machine is in
   * noContextAvailable, or no renderer is held. Only otherwise is the held renderer asked about
   * the dataset's current context.
   */
  boolean isModified() {
    VolumeDataContext vdc = mControllerSM.getVolumeDataContext();
    if (vdc == null) {
      return true;
    }
    if (mControllerSM.getStateName().equals(NO_CONTEXT_AVAILABLE)) {
      return true;
    }
    return (mControllerSM.mPipelineRenderer != null ? mControllerSM.mPipelineRenderer
        .isModified(vdc) : true);
  }

  public void needRenderPass() {
    mListener.needRenderPass();
  }

  /**
   * Names of the states declared on RenderControllerSM, all below top. noContextAvailable holds
   * volumeLoading, contextIsAvailable holds render with syncRender and asyncRender, and
   * cannotRender holds cannotRecover.
   */
  private static final String TOP = "top";
  private static final String RELEASED = "released";
  private static final String NO_CONTEXT_AVAILABLE = "noContextAvailable";
  private static final String VOLUME_LOADING = "volumeLoading";
  private static final String CONTEXT_IS_AVAILABLE = "contextIsAvailable";
  private static final String RENDER = "render";
  private static final String ASYNC_RENDER = "asyncRender";
  private static final String SYNC_RENDER = "syncRender";
  private static final String CANNOT_RENDER = "cannotRender";
  private static final String CANNOT_RECOVER = "cannotRecover";
  private static final String CLOSED = "closed";

  /***************** Signals *****************/

  private static final String SOURCE_NOT_USABLE_SIG = "SOURCE_NOT_USABLE_SIG";
  static final String RELOAD_VOLUME_SIG = "RELOADE_VOLUME_SIG";
  static final String CLOSE_SIG = "CLOSE_SIG";
  static final String RELEASE_SIG = "RELEASE_SIG";
  static final String RENDERER_IS_STALE_SIG = "RENDERER_IS_STALE_SIG";
  /**
   * One event recorder serves every controller, and mInstance numbers the machines so each gets a
   * name of its own.
   */
  static final EventRecorder mEventRecorder = DebugEventRecorder.create(DebugManager.getDefault());
  static int mInstance = 0;

  /**
   * Entering contextIsAvailable continues into render, whose entry then picks syncRender or
   * asyncRender.
   */
  @States(
      states = {
          @State(name = RELEASED,
              parent = TOP),
          @State(name = NO_CONTEXT_AVAILABLE,
              parent = TOP),
          @State(name = VOLUME_LOADING,
              parent = NO_CONTEXT_AVAILABLE),
          @State(name = CONTEXT_IS_AVAILABLE,
              parent = TOP,
              init = RENDER),
          @State(name = RENDER,
              parent = CONTEXT_IS_AVAILABLE),
          @State(name = ASYNC_RENDER,
              parent = RENDER),
          @State(name = SYNC_RENDER,
              parent = RENDER),
          @State(name = CANNOT_RENDER,
              parent = TOP),
          @State(name = CANNOT_RECOVER,
              parent = CANNOT_RENDER),})
  public class RenderControllerSM extends AbstractStateMachine {
    /***************** variables *****************/

    final RenderMediator mRenderMediator;
    private final boolean mIsSynchronousRendering;
    // The context rendering uses, and the last one dropped on entering noContextAvailable. A later
    // VolumeDataContextSet for the dropped context is refused by setValidContext and
    // isContextAvailable.
    private VolumeDataContext mInvalidContext = null;
    private VolumeDataContext mValidContext = null;
    // Messages shown by CannotRenderRenderer. They are set before each transition into
    // cannotRender or cannotRecover, and the queued install reads them when it runs, not when the
    // state is entered.
    String mLongRenderMsg = null;
    String mShortRenderMsg = null;

    RenderControllerSM(boolean synchronousRendering) {
      super("RenderControllerSM_" + Integer.toString(mInstance++), mEventRecorder);
      mIsSynchronousRendering = synchronousRendering;
      mRenderMediator = new RenderMediator(RenderController.this);
    }

    // Logs the dataset's identifiers and registers the mediator on the source dataset; the
    // annotation makes noContextAvailable the first state.
    @InitialState(
        init = NO_CONTEXT_AVAILABLE)
    public final void initial() {
      Logger.getGlobalLogger().log("eb08c88a-6ef6-489d-8120-4db23ad8dcae", RenderMessage.SERIES_INSTANCE_UID,
          getName(), mSourceDatasetInfo.getResliceUid(),
          mSourceDatasetInfo.getInstanceUid(), mSourceDatasetInfo.getOriginalDatasetSeriesUid(), mSourceDatasetInfo.getAccessionNumber());
      mRenderMediator.addVolumeSourceDataListener(mSourceDataset);
    }

    // Reached through CLOSE_SIG, and undoes the registration made in initial.
    @FinalState
    public final void closed() {
      Logger.getGlobalLogger().log("99a44d03-65ac-484f-8731-cd0eeded71ae", RenderMessage.CLOSED, getName(),
          mSourceDatasetInfo.getResliceUid());
      mRenderMediator.removeVolumeSourceDataListener(mSourceDataset);
    }

    /***************** States: top *****************/

    @StateEventHandler(
        state = TOP)
    public final EventStatus top(RenderMediator.VolumeDataContextReleased e) {
      return (e.mVolumeDataContext == mValidContext ? transitionTo(NO_CONTEXT_AVAILABLE)
          : ReturnStatus.HANDLED);
    }

    @StateEventHandler(
        state = TOP)
    public final EventStatus top(RenderMediator.VolumeDataContextSet e) {
      return (setValidContext("822a2c4d-7b59-4f50-a2ca-cbdaacf8ab7c", e) ? transitionTo(CONTEXT_IS_AVAILABLE) : ReturnStatus.HANDLED);
    }

    @StateSignalHandler(
        state = TOP,
        signal = RELOAD_VOLUME_SIG)
    public final EventStatus topReloadVolume(Event e) {
      return transitionTo(VOLUME_LOADING);
    }

    @StateSignalHandler(
        state = TOP,
        signal = CLOSE_SIG)
    public final EventStatus topClose(Event e) {
      return transitionTo(CLOSED);
    }

    @StateSignalHandler(
        state = TOP,
        signal = RELEASE_SIG)
    public final EventStatus topReleaseSig(Event e) {
      return transitionTo(RELEASED);
    }

    @StateSignalHandler(
        state = TOP,
        signal = SOURCE_NOT_USABLE_SIG)
    public EventStatus topSourcNotUsableSig(Event e) {
      mLongRenderMsg = "Cannot Reformat! Too many failed attempts.";
      mShortRenderMsg = "Cannot Reformat!";
      return transitionTo(CANNOT_RECOVER);
    }

    /***************** States: released *****************/

    @StateEntryHandler(
        state = RELEASED)
    public final void releasedEntry() {
      Logger.getGlobalLogger().log("abfee7c0-526f-4497-9bb4-7489614118=CONTEXT_IS_AVAILABLEde", RenderMessage.RELEASED, getName(),
          mSourceDatasetInfo.getResliceUid());
    }

    @StateEventHandler(
        state = RELEASED)
    public final EventStatus released(RenderEvent e) {
      Logger.getGlobalLogger().log("2b93cf47-89ab-43cd-adfa-1235b2a50067", RenderMessage.UNRELEASED, getName(),
          mSourceDatasetInfo.getResliceUid());
      return ((mValidContext == null || mValidContext.isReleased()) ? transitionTo(NO_CONTEXT_AVAILABLE)
          : transitionTo(CONTEXT_IS_AVAILABLE));
    }

    // Context changes and reload requests that arrive while released are swallowed. The next
    // RenderEvent decides the state from mValidContext as it then stands.
    @StateEventHandler(
        state = RELEASED)
    public final EventStatus released(RenderMediator.VolumeDataContextSet e) {
      return ReturnStatus.HANDLED;
    }

    @StateEventHandler(
        state = RELEASED)
    public final EventStatus released(RenderMediator.VolumeDataContextReleased e) {
      return ReturnStatus.HANDLED;
    }

    @StateSignalHandler(
        state = RELEASED,
        signal = RELOAD_VOLUME_SIG)
    public final EventStatus released(Event e) {
      return ReturnStatus.HANDLED;
    }

    /***************** States: cannotRender *****************/

    @StateEntryHandler(
        state = CANNOT_RENDER)
    public final void cannotRenderEntry() {
      Logger.getGlobalLogger().log("f892e963-94f0-418f-98d4-06f5e94888b2", RenderMessage.CANNOT_RENDER, getName(),
          mSourceDatasetInfo.getResliceUid(), mLongRenderMsg);
      mRunnableQueue.add(new Runnable() {
        @Override
        public void run() {
          setPipelineRenderer("7578ee20-ae42-45ff-a2d7-48bda8a03a95",
              new CannotRenderRenderer(mListener, mShortRenderMsg, mLongRenderMsg));
        }
      });
    }

    @StateExitHandler(
        state = CANNOT_RENDER)
    public final void cannotRenderExit() {
      closePipelineRenderer("9e78d07b-754c-4889-8808-9d4369632d66", mPipelineRenderer);
      mPipelineRenderer = null;
    }

    @StateEntryHandler(
        state = CANNOT_RECOVER)
    public final void cannotRecoverEntry() {
      Logger.getGlobalLogger().log("75377377-6ea5-4a8f-a3cc-b5ad7a2637a0", RenderMessage.DISABLE_RENDERING, getName(),
          mSourceDatasetInfo.getResliceUid());
    }

    // cannotRecover ignores new or released contexts and release requests, so none of these can
    // restart rendering from here.
    @StateEventHandler(
        state = CANNOT_RECOVER)
    public final EventStatus cannotRecover(RenderMediator.VolumeDataContextSet e) {
      return ReturnStatus.HANDLED;
    }

    @StateEventHandler(
        state = CANNOT_RECOVER)
    public final EventStatus cannotRecover(RenderMediator.VolumeDataContextReleased e) {
      return ReturnStatus.HANDLED;
    }

    @StateSignalHandler(
        state = CANNOT_RECOVER,
        signal = RELEASE_SIG)
    public final EventStatus cannotRecoverReleaseSig(Event e) {
      return ReturnStatus.HANDLED;
    }

    /***************** States: /top/contextIsAvailable *****************/

    @StateEntryHandler(
        state = CONTEXT_IS_AVAILABLE)
    public final void contextIsAvailableEntry() {
      assert mValidContext != null && mValidContext != mInvalidContext;
      mInvalidContext = null;
      mProvider.setHasOctree(mValidContext, mSourceDataset.isVolumeRenderingCapable());
      mListener.needRenderPass();  // we will render again once we create a new renderer
      ConnectionParameters cp = mValidContext.getLocation();
      Logger.getGlobalLogger().log("d9335487-1f19-4578-8cc9-d8de64a3d7ab", RenderMessage.DATA_CONTEXT_AVAILABLE, getName(), getStateName(),
          cp.getSessionId(), cp.getHost(), mSourceDatasetInfo.getResliceUid());
    }

    /***************** States: /top/noContextAvailable *****************/

    @StateEntryHandler(
        state = NO_CONTEXT_AVAILABLE)
    public final void noContextAvailableEntry() {
      mInvalidContext = mValidContext;
      mValidContext = null;
      Logger.getGlobalLogger().log("b35565b7-6d75-45bb-96fb-c09fd4c6fe21", RenderMessage.NO_CONTEXT_AVAILABLE, getName(), mSourceDatasetInfo.getResliceUid());
      if (checkSourceUsable()) {
        initToState(VOLUME_LOADING);
      }
    }

    @StateExitHandler(
        state = NO_CONTEXT_AVAILABLE)
    public void noContextAvailableExit() {
      closePipelineRenderer("8fb2a42a-eb18-4df2-a7de-835b49230285", mPipelineRenderer);
      mPipelineRenderer = null;
    }

    /***************** States: /top/noContextAvailable/volumeLoading *****************/

    @StateEntryHandler(
        state = VOLUME_LOADING)
    public void volumeLoadingEntry() {
      VolumeDataContext vdc = isContextAvailable();
      if (vdc == null) {
        Logger.getGlobalLogger().log("876b368b-92f5-4329-a446-fd0e15e65043", RenderMessage.VOLUME_LOAD_REQUEST, getName(),
            mSourceDatasetInfo.getResliceUid());
        mRunnableQueue.add(new Runnable() {
          @Override
          public void run() {
            setPipelineRenderer("41518c85-f9f6-40b6-afe9-99eb6887e844",
                new VolumeLoadRenderer(mSourceDataset, mListener));
            // Requested once the renderer that shows its progress is held.
            mListener.loadVolume(mRenderMediator);
          }
        });
      } else {
        // Handled by the top handler, which moves the machine to contextIsAvailable.
        dispatch(new RenderMediator.VolumeDataContextSet(vdc));
      }
    }

    @StateEventHandler(
        state = VOLUME_LOADING)
    public EventStatus volumeLoading(VolumeLoadRenderer.ProgressEvent pe) {
      assert mPipelineRenderer instanceof VolumeLoadRenderer;
      ((VolumeLoadRenderer) mPipelineRenderer).setProgress(pe);
      mListener.needRenderPass();
      return ReturnStatus.HANDLED;
    }

    @StateEventHandler(
        state = VOLUME_LOADING)
    public final EventStatus volumeLoading(VolumeRenderingException vre) {
      Throwable cause = vre.getCause();
      mShortRenderMsg = null;
      if (cause != null) {
        mShortRenderMsg = cause.getMessage();
      }
      if (mShortRenderMsg == null) {
        mShortRenderMsg = vre.getMessage();
      }
      mLongRenderMsg = mShortRenderMsg;
      return mSourceDataset.isSourceUsable() ? transitionTo(CANNOT_RENDER) : transitionTo(CANNOT_RECOVER);
    }

    @StateSignalHandler(
        state = VOLUME_LOADING,
        signal = RELOAD_VOLUME_SIG)
    public final EventStatus volumeLoadingReloadVolume(Event e) {
      // the current state is volumeLoading here, so ignore volumeLoading request
      return ReturnStatus.HANDLED;
    }

    /******************************** States: render ********************************/

    @StateEntryHandler(
        state = RENDER)
    public void renderEntry() {
      if (mIsSynchronousRendering) {
        initToState(SYNC_RENDER);
      } else {
        initToState(ASYNC_RENDER);
      }
    }

    @StateExitHandler(
        state = RENDER)
    public final void renderExit() {
      // Render holds a renderer here unless the runnable that installs it is still queued. The
      // field is cleared before the close is queued so nothing later reaches a renderer that is
      // being closed.
      final Renderer rc = mPipelineRenderer;
      mPipelineRenderer = null;
      if (rc != null) {
        closePipelineRenderer("ffa63c7a-9b1c-46ef-9b7f-35e86d13cd1c", rc);
      } else {
        // No held renderer means its install is still queued. This runnable, added behind that
        // install, finds the new renderer in the field when the queue reaches it and queues its
        // close.
        mRunnableQueue.add(new Runnable() {
          @Override
          public void run() {
            final Renderer queued = mPipelineRenderer;
            mPipelineRenderer = null;
            closePipelineRenderer("ffa63c7a-9b1c-46ef-9b7f-35e86d13cd1c", queued);
          }
        });
      }
    }

    @StateEventHandler(
        state = RENDER)
    public final EventStatus render(VolumeRenderingException vre) {
      Logger.getGlobalLogger().log("f85d0b34-dfda-4ba4-8427-64d8f591bce7",
          RenderMessage.UNABLE_TO_RENDER_IMAGE, vre, getName(), getStateName(),
          mSourceDatasetInfo.getResliceUid(), vre.getMessage());
      if (vre.hasValidRenderer()) {
        return ReturnStatus.HANDLED;
      }
      // here we have an invalid rendering exception

      // each time renderer has an exception, the volumeDataContext is released and invalid
      // so, let release this invalid context here
      mSourceDataset.releaseVolumeDataContext();

      if (mSourceDataset.isSourceUsable()) {
        DebugManager.getDefault().printTrace(
            this.getName() + '.' + getStateName() + "] Invalid volume rendering engine");
        Logger.getGlobalLogger().log("2da5ed92-79b0-454e-8db1-14978b4e6a96", RenderMessage.INVALID_RENDERING_ENGINE, getName(), getStateName(), mSourceDatasetInfo.getResliceUid());
        return transitionTo(NO_CONTEXT_AVAILABLE);
      }
      Logger.getGlobalLogger().log("d55a8cd8-8c88-4419-8211-96e85c75d16d", RenderMessage.SOURCE_IS_NOT_USABLE, getName(), getStateName(), mSourceDatasetInfo.getOriginalDatasetSeriesUid(), mSourceDatasetInfo.getResliceUid());
      mLongRenderMsg = "This dataset cannot be reformatted. Please contact your PACS Administrator.";
      mShortRenderMsg = "This dataset cannot be reformatted.";
      return transitionTo(CANNOT_RECOVER);
    }

    @StateEventHandler(
        state = RENDER)
    public final EventStatus render(RenderMediator.VolumeDataContextReleased e) {
      return ReturnStatus.HANDLED;
    }

    @StateEventHandler(
        state = RENDER)
    public final EventStatus render(RenderMediator.VolumeDataContextSet vdcSet) {
      if (!setValidContext("f18d5586-8877-4373-97c3-5895b7a21576", vdcSet)) {
        // this context was already invalidated
        return transitionTo(NO_CONTEXT_AVAILABLE);
      }
      mPipelineRenderer.changeVolumeDataContext(vdcSet.mVolumeDataContext);
      return ReturnStatus.HANDLED;
    }

    /***************** States: syncRender *****************/

    @StateEntryHandler(
        state = SYNC_RENDER)
    public final void syncRenderEntry() {
      mRunnableQueue.add(new Runnable() {
        @Override
        public void run() {
          setPipelineRenderer("9211e7b8-9ce3-4e4d-95b1-64d0e6ff650e", new PipelineRendererSync(mListener));
        }
      });
    }

    @StateEntryHandler(
        state = ASYNC_RENDER)
    public final void asyncRenderEntry() {
      mRunnableQueue.add(new Runnable() {
        @Override
        public void run() {
          setPipelineRenderer("5c9a07ee-fdce-4883-be51-e6e7c81b3215", new PipelineRendererAsync(mListener));
        }
      });
    }

    /***************** States: asyncRender *****************/

    @StateSignalHandler(
        state = ASYNC_RENDER,
        signal = RENDERER_IS_STALE_SIG)
    public final EventStatus asyncRenderRendererIsStaleSig(Event e) {
      mLongRenderMsg = mShortRenderMsg = "Unable to render.";
      Logger.getGlobalLogger().log("4f348b7e-46d7-4f98-8140-8db52871a53f", RenderMessage.RENDERER_IS_STALE, getName(), getStateName(), mSourceDatasetInfo.getResliceUid());
      return transitionTo(CANNOT_RENDER);
    }

    /***************** Helper methods *****************/

    private volatile Renderer renderer;
    Renderer mPipelineRenderer;  // variable to make lifeeasier: must be set with setPipelineRenderer and asserted null here

    // The dataset's current context, which may differ from mValidContext.
    final VolumeDataContext getVolumeDataContext() {
      return mSourceDataset.getVolumeDataContext();
    }

    // Callers must leave mPipelineRenderer null first. The new renderer is handed to the listener
    // and a pass is requested so it draws at once. This method is called only from queued
    // runnables.
    final void setPipelineRenderer(final String guid, final Renderer pipelineRenderer) {
      assert mPipelineRenderer == null;
      mPipelineRenderer = pipelineRenderer;
      Logger.getGlobalLogger().log(guid, RenderMessage.SETTING_PIPELINE_RENDERER, getName(),
          getStateName(), mPipelineRenderer.getClass().getSimpleName(),
          mSourceDatasetInfo.getResliceUid());
      mListener.setPipelineRenderer(mPipelineRenderer);
      mListener.needRenderPass();
    }

    // A null renderer is skipped. Otherwise the close is queued, so it happens after any work
    // already in the queue. PipelineRenderer.close also hands the listener a null renderer.
    private void closePipelineRenderer(final String guid, final Renderer pipelineRenderer) {
      if (pipelineRenderer != null) {
        mRunnableQueue.add(new Runnable() {
          @Override
          public void run() {
            Logger.getGlobalLogger().log(guid, RenderMessage.CLOSING_PIPELINE_RENDERER, RenderControllerSM.this.getName(), getStateName(),
                pipelineRenderer.getClass().getSimpleName(), mSourceDatasetInfo.getResliceUid());
            pipelineRenderer.close();
          }
        });
      }
    }

    // Returns false and raises SOURCE_NOT_USABLE_SIG when the source cannot be used. The signal is
    // handled as a separate event, outside the handler that called this method.
    private boolean checkSourceUsable() {
      if (!mSourceDataset.isSourceUsable()) {
        signal(RenderController.SOURCE_NOT_USABLE_SIG);
        return false;
      }
      return true;
    }

    // Returns the dataset's context only when it exists, is not the dropped one and is not
    // released; otherwise returns null.
    private VolumeDataContext isContextAvailable() {
      VolumeDataContext vdc = getVolumeDataContext();
      if (vdc != null && vdc != mInvalidContext && !vdc.isReleased()) {
        return vdc;
      }
      return null;
    }

    // Compares with equals, so a context equal to the dropped one is refused too. When no context
    // has been dropped, any context is accepted.
    private boolean setValidContext(String guid, RenderMediator.VolumeDataContextSet vcs) {
      if (vcs.mVolumeDataContext.equals(mInvalidContext)) {
        return false;
      }
      mValidContext = vcs.mVolumeDataContext;
      Logger.getGlobalLogger().log(guid, RenderMessage.CONTEXT_SET, getName(), getStateName(),
          mValidContext.getLocation().getHost(),
          mSourceDatasetInfo.getResliceUid());
      return true;
    }
  }

  /**
   * Renders the held volume through a Fovia renderer. The volume is rendered over the pixel grid
   * of the panel's image and drawn through the image's slice-to-screen transform. Closing it
   * hands the pipeline back its null renderer.
   */
  abstract class PipelineRenderer extends AbstractRenderer {
    final Listener mRendererListener;
    final FoviaVolumeRenderer mRenderer;
    /**
     * The context this renderer was built for, taken from the machine's valid context and replaced
     * by changeVolumeDataContext. isModified compares it by identity.
     */
    private VolumeDataContext mContext;

    PipelineRenderer(Listener listener, FoviaVolumeRenderer renderer) {
      mRendererListener = listener;
      mRenderer = renderer;
      mContext = mControllerSM.mValidContext;
    }

    /**
     * Renders at the given size into graphics in the image's pixel coordinates.
     */
    abstract ImageRenderParameters render(Graphics2D g, VolumeRenderParameters parameters, Dimension size,
        boolean finalRender) throws VolumeRenderingException;

    @Override
    public final ImageRenderParameters render(RenderEvent event) throws VolumeRenderingException {
      ImageRenderParameters parameters = AbstractRenderer.createRenderParameters(mProvider,
          !mRenderer.isSynchronousRenderer());
      ImageParameters image = parameters.getImageParameters();
      VolumeRenderParameters volumeParameters = FoviaUtils.getVolumeRenderParameters(
          mProvider.getVolumeRenderDataProvider(), image, image.getImageGrid(),
          parameters.getDisplayParameters().getWindowLevel(), parameters);
      Graphics2D g = (Graphics2D) event.getGraphics2d().create();
      try {
        g.transform(parameters.getSliceToScreenConverter().getSliceToScreenTransform());
        // Interaction renders fast; every other pass is of final quality.
        return render(g, volumeParameters, new Dimension(image.getWidth(), image.getHeight()),
            mProvider.getInterpolation() != Interpolation.FAST);
      } finally {
        g.dispose();
      }
    }

    @Override
    public Coordinate4D getWorldCoordinate(Point2D point) {
      return mProvider.getImageRendererDataProvider().getImageParameters().getImageGrid()
          .transformPointToWorld(point);
    }

    @Override
    public boolean isModified(VolumeDataContext context) {
      return context != mContext || mRenderer.isModified();
    }

    @Override
    public void changeVolumeDataContext(VolumeDataContext context) {
      mContext = context;
      mRenderer.changeVolumeDataContext(context);
    }

    @Override
    public void close() {
      try {
        mRenderer.close();
      } catch (IOException e) {
        DebugManager.getDefault().printException("Cannot close the volume renderer.", e);
      }
      mRendererListener.setPipelineRenderer(null);
    }
  }

  /**
   * Renders on the painting thread.
   */
  class PipelineRendererSync extends PipelineRenderer {
    PipelineRendererSync(Listener listener) {
      super(listener, new FoviaSyncVolumeRenderer((FoviaVolumeDataContext) mControllerSM.mValidContext,
          mProvider.getNormalizedPixelValueTransform()));
    }

    @Override
    ImageRenderParameters render(Graphics2D g, VolumeRenderParameters parameters, Dimension size,
        boolean finalRender) throws VolumeRenderingException {
      if (finalRender) {
        mRenderer.renderNowFinal(g, parameters, size);
      } else {
        mRenderer.renderNowInteractive(g, parameters, size);
      }
      return parameters.getHandbackObject();
    }
  }

  /**
   * Requests images from a render thread and draws the newest one; a new image asks for a pass.
   */
  class PipelineRendererAsync extends PipelineRenderer implements ImageAsyncRenderListener {
    PipelineRendererAsync(Listener listener) {
      super(listener, new FoviaAsyncVolumeRenderer((FoviaVolumeDataContext) mControllerSM.mValidContext,
          mProvider.getNormalizedPixelValueTransform()));
      mRenderer.setImageRenderListener(this);
    }

    @Override
    ImageRenderParameters render(Graphics2D g, VolumeRenderParameters parameters, Dimension size,
        boolean finalRender) throws VolumeRenderingException {
      // The pass that a new image asked for only draws it, so that it asks for no other image.
      if (!mRenderer.isModified()) {
        if (finalRender) {
          mRenderer.renderRequestFinal(parameters, size);
        } else {
          mRenderer.renderRequestInteractive(parameters, size);
        }
      }
      // Draws the newest finished image. Its handback can belong to an earlier request than this
      // pass's, and null is returned when no image exists yet.
      VolumeRenderParameters drawn = mRenderer.renderLast(g, size, parameters.isInverted());
      return drawn == null ? null : drawn.<ImageRenderParameters>getHandbackObject();
    }

    @Override
    public void newImageAvailable() {
      mRendererListener.needRenderPass();
    }

    @Override
    public void parametersUpdated() {
      mRendererListener.needRenderPass();
    }
  }
}
