/*
 * Lazily creates one process-wide actor reference for Epic study management, caches it, and builds
 * the study manager facades on top of it. If building the actor throws IOException, a
 * non-functional reference is cached instead. That reference prints a warning for each event and
 * reports that it is not running. Because it stays cached, later calls never retry creation.
 */
package com.syrobex.lib.desktoputilities.integration.epic;

import com.google.common.annotations.VisibleForTesting;
import com.syrobex.common.eventrecording.lib.EventRecorder;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.tools.lib.concurrent.actor.ActorRef;

import java.io.IOException;
import java.text.MessageFormat;

public final class EpicStudyManagerActorSingleton
{
	private static final String NON_FUNCTIONAL_EPIC_STUDY_MANAGER = "NonFunctionalEpicStudyManager";

	private static ActorRef mEpicStudyManager = null;

	@VisibleForTesting
	static synchronized ActorRef get( EventRecorder eventRecorder )
	{
		try {
			if( mEpicStudyManager == null ) {
				mEpicStudyManager = new EpicStudyManagerActor( eventRecorder );
			}
		}
		catch( IOException e ) {
			DebugUtilities.printException( e, MessageFormat.format(
					"Cannot create a usable EpicStudyManager because of {0}", e.getMessage() ) );
			mEpicStudyManager = createNonFunctionalEpicStudyManager();
		}

		return mEpicStudyManager;
	}

	public static ActorRef get()
	{
		return get( EpicStudyManagerActor.DEFAULT_EVENT_RECORDER );
	}

	public static EpicStudyManager createDefaultEpicStudyManager()
	{
		return new DefaultEpicStudyManager( get() );
	}

	public static EpicPeerReviewStudyManager createDefaultEpicPeerReviewStudyManager()
	{
		return new DefaultEpicPeerReviewStudyManager( get() );
	}

	private static ActorRef createNonFunctionalEpicStudyManager()
	{
		return new ActorRef() {
			@Override
			public void tell( final Object event )
			{
				// The event is dropped after this warning.
				DebugUtilities.printWarning( MessageFormat.format( "{0} cannot handle event: {1}",
																   NON_FUNCTIONAL_EPIC_STUDY_MANAGER,
																   event.getClass().getSimpleName() ) );
			}

			@Override
			public boolean isRunning()
			{
				return false;
			}

			@Override
			public String getName()
			{
				return NON_FUNCTIONAL_EPIC_STUDY_MANAGER;
			}
		};
	}
}
