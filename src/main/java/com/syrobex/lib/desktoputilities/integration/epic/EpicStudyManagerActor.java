/*
 * Runs Epic study tracking on one actor that has its own event executor thread. Watch-path events
 * register and deregister file drop directories on a FileDropWatcher, which the timeout handler
 * polls. Local drop file events and remote study events both go to one shared EpicStudyStates;
 * they differ only in which state factory creates a study's first state. Each handler logs through
 * an EpicLogger with a fixed identifier. A ShutdownEvent stops the actor, releases the watcher and
 * clears the study states, and reports studies that were left open.
 */
package com.syrobex.lib.desktoputilities.integration.epic;

import org.apache.commons.io.IOUtils;

import com.syrobex.common.eventrecording.lib.EventRecorder;
import com.syrobex.lib.desktoputilities.util.FileDropWatcher;
import com.syrobex.lib.logging.DebugEventRecorder;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.tools.lib.concurrent.actor.Actor;
import com.syrobex.tools.lib.concurrent.actor.EventExecutorService;
import com.syrobex.tools.lib.concurrent.actor.EventExecutorServices;
import com.syrobex.tools.lib.concurrent.actor.ThreadEventExecutorService;
import com.syrobex.tools.lib.concurrent.eventbus.EventHandler;
import com.syrobex.tools.lib.concurrent.eventbus.event.ShutdownEvent;

import java.io.IOException;
import java.text.MessageFormat;
import java.util.concurrent.TimeUnit;

public class EpicStudyManagerActor extends Actor<EpicStudyManagerActor, ThreadEventExecutorService<EpicStudyManagerActor>>
{
	/**
	 * Chosen per handler: a study first seen through a local drop file starts in the local state
	 * machine, and one first seen through a remote event starts in the remote machine.
	 */
	private static final EpicStudyStateFactory REMOTE_EPIC_STUDY_STATE_FACTORY = EpicStudyStateFactory::createRemoteManagedStudyState;

	private static final EpicStudyStateFactory LOCAL_EPIC_STUDY_STATE_FACTORY = EpicStudyStateFactory::createLocalManagedStudyState;

	public static final String HANDLE_SHUTDOWN_UUID = "6c1232cd-bed6-44e7-b410-6d2277b68085";

	public static final String REGISTER_WATCHPATH_UUID = "a070b993-c737-48e2-b154-1a3b3cb9b242";
	public static final String DUPLICATE_WATCHPATH_UUID = "e2021a70-a751-43a0-9e32-d87cb978e967";
	public static final String DEREGISTER_WATCHPATH_UUID = "4d061e96-c48f-4523-a6c6-e04df7b08a4d";

	public static final String HANDLE_LOCAL_EPIC_STUDY_STATE_UUID = "ceb4378d-e4b9-4751-b028-5b56f223e8d2";
	public static final String HANDLE_REMOTE_EPIC_STUDY_STATE_UUID = "3c247f4f-4849-486a-963b-b79764e3aea3";

	/**
	 * Used by the executor of every instance and by the singleton's no-argument get.
	 */
	static final EventRecorder DEFAULT_EVENT_RECORDER = DebugEventRecorder.create( DebugManager.getDefault() );

	private static final String EPIC_STUDY_MANAGER = "EpicStudyManager";

	private final FileDropWatcher mFileDropWatcher;

	private final EpicStudyStates mEpicStudyStates;

	private final EpicLogger mLogger;

	EpicStudyManagerActor( final String name, final EventRecorder eventRecorder )
			throws IOException
	{
		// The executor records to DEFAULT_EVENT_RECORDER, while the actor and its logger use the
		// supplied recorder.
		super( name, EventExecutorServices.asActiveMethod( name, DEFAULT_EVENT_RECORDER ), eventRecorder );
		mLogger = new EpicLogger( eventRecorder, getName() );
		mEpicStudyStates = new EpicStudyStates( mLogger );
		mFileDropWatcher = new FileDropWatcher();
	}

	EpicStudyManagerActor( final EventRecorder eventRecorder )
			throws IOException
	{
		this( EPIC_STUDY_MANAGER, eventRecorder );
	}

	@Override
	protected EpicStudyManagerActor getInitialBehavior( final String name )
	{
		// Sets a one-second poll timeout and normal thread priority on the executor.
		getEventExecutorService().setPollTimeOut( 1, TimeUnit.SECONDS ).setPriority( Thread.NORM_PRIORITY );
		return this;
	}

	@EventExecutorService.TimeOutHandler
	public final void processFileDropDirectory( final int timeToWaitInMillis )
	{
		if( mFileDropWatcher != null ) {
			mFileDropWatcher.poll();
		}
	}

	@EventHandler
	public final void handle( final ShutdownEvent shutDownEvent )
	{
		// Stops the actor before the watcher is torn down; closeQuietly ignores an IOException
		// raised while closing.
		super.stop();
		mFileDropWatcher.deregisterAll();
		IOUtils.closeQuietly( mFileDropWatcher );

		// Logs an error for each study not back in READY, then discards all states.
		mEpicStudyStates.clear();

		mLogger.logHandleEvent( HANDLE_SHUTDOWN_UUID, "stopped" );
	}

	@EventHandler
	public final void handle( final RegisterWatchPathEvent registerWatchPathEvent )
	{
		try {
			// A false result is logged as a duplicate directory, and the event has no other
			// effect.
			if( mFileDropWatcher.registerCreate( registerWatchPathEvent.mWatchPath,
												 registerWatchPathEvent.mFileProcessor ) ) {
				mLogger.logHandleEvent( REGISTER_WATCHPATH_UUID,
										"registered file drop directory " + registerWatchPathEvent.mWatchPath );
			}
			else {
				mLogger.logHandleEvent( DUPLICATE_WATCHPATH_UUID,
										" duplicate file drop directory " + registerWatchPathEvent.mWatchPath +
										", registration failed" );
			}
		}
		catch( final IOException e ) {
			// A failure to watch the directory is printed with its absolute path and not rethrown,
			// so the actor keeps running.
			DebugUtilities.printException( MessageFormat.format(
					"EpicStudyManger cannot monitor file drop directory {0}",
					registerWatchPathEvent.mWatchPath.toFile().getAbsolutePath() ), e );
		}
	}

	@EventHandler
	public final void handle( final DeregisterWatchPathEvent deregisterWatchPathEvent )
	{
		mFileDropWatcher.deregister( deregisterWatchPathEvent.mWatchPath );

		mLogger.logHandleEvent( DEREGISTER_WATCHPATH_UUID,
								"deregistered file drop directory " + deregisterWatchPathEvent.mWatchPath );
	}

	@EventHandler
	public final void handleLocalEpicStudyState( final EpicDropFile epicDropFile )
	{
		mEpicStudyStates.handleEpicStudyEvent( epicDropFile, LOCAL_EPIC_STUDY_STATE_FACTORY );

		mLogger.logHandleEvent( HANDLE_LOCAL_EPIC_STUDY_STATE_UUID, "completed handling local EpicStudyState",
								epicDropFile );
	}

	@EventHandler
	public final void handleRemoteEpicStudyState( final EpicStudyEvent remoteStudyEvent )
	{
		// If the study is already tracked, its existing state keeps its owner type, so this
		// factory only matters for a study not yet seen.
		mEpicStudyStates.handleEpicStudyEvent( remoteStudyEvent, REMOTE_EPIC_STUDY_STATE_FACTORY );

		mLogger.logHandleEvent( HANDLE_REMOTE_EPIC_STUDY_STATE_UUID, "completed handling remote EpicStudyState",
								remoteStudyEvent );
	}
}
