/*
 * Bridges file drop writing into Epic study management. createFileDropWriter wraps a real
 * FileDropWriter in an adapter whose writeEvent does not write right away. It converts the string
 * ids into PatientId and AccessionNumber and passes them to handleEpicDropFile, together with a
 * StudyAction that does the real write later. createEpicStudyManagerFileDropWriter builds the same
 * adapter around a DefaultXmlFileDropWriter made from a directory, prefix and suffix.
 */
package com.syrobex.lib.desktoputilities.integration.epic;

import com.syrobex.datamodels.commonidentifiers.AccessionNumber;
import com.syrobex.datamodels.commonidentifiers.PatientId;
import com.syrobex.lib.desktoputilities.util.DefaultXmlFileDropWriter;
import com.syrobex.lib.desktoputilities.util.FileDropWriter;
import com.syrobex.lib.desktoputilities.util.FileDrops.EventType;
import com.syrobex.lib.desktoputilities.util.FileDrops.FileDropWriteException;
import com.syrobex.lib.desktoputilities.util.FileDrops.StudyAction;
import com.syrobex.lib.logging.DebugUtilities;

import java.io.File;

public interface EpicStudyManager
{
	/**
	 * Receives each event given to the adapter's writeEvent; notifyStudyAction is the deferred
	 * write, which the adapter itself never runs.
	 */
	void handleEpicDropFile( final String pacsIdentifier, final File file, final PatientId patientId,
							 final AccessionNumber accessionNumber, final String senderHl7Id,
							 final EventType epicEventType, final StudyAction notifyStudyAction );

	static FileDropWriter createEpicStudyManagerFileDropWriter( final EpicStudyManager epicStudyManager,
																 final String pacsIdentifier,
																 final String directory,
																 final String prefix,
																 final String suffix )
	{
		return createFileDropWriter( pacsIdentifier, epicStudyManager,
									 new DefaultXmlFileDropWriter( directory, prefix, suffix ) );
	}

	static FileDropWriter createFileDropWriter( final String pacsIdentifier,
												 final EpicStudyManager epicStudyManager,
												 final FileDropWriter fileDropWriter )
	{
		return new FileDropWriter() {
			@Override
			public File writeEvent( final String filePath, final String accessionNumber, final String patientId,
									 final String sendingFacility, final EventType eventType )
					throws FileDropWriteException
			{
				epicStudyManager.handleEpicDropFile( pacsIdentifier, new File( filePath ), new PatientId( patientId ),
													 new AccessionNumber( accessionNumber ), sendingFacility, eventType,
													 createWriteFileStudyAction( filePath, sendingFacility, eventType,
																				 fileDropWriter ) );
				// Returns null because nothing has been written yet, so callers of this writer get
				// no File back.
				return null;
			}
		};
	}

	static StudyAction createWriteFileStudyAction( final String filePath, final String sendingFacility,
													final EventType eventType, final FileDropWriter fileDropWriter )
	{
		return ( patientId, accessionNumber ) -> {
			try {
				// Writes with the ids passed to the action when it is applied, not with the
				// strings captured when writeEvent was called.
				fileDropWriter.writeEvent( filePath, accessionNumber.getValue(), patientId.getValue(), sendingFacility,
										   eventType );
			}
			catch( final FileDropWriteException e ) {
				// A failed write is printed and swallowed, so whoever applies the action never
				// sees the exception.
				DebugUtilities.printException( e.getMessage(), e.getCause() );
			}
		};
	}
}
