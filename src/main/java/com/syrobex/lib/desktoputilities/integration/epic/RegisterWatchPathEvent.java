/*
 * Message asking the Epic study manager actor to watch a directory and hand its file drops to the
 * given processor.
 */
package com.syrobex.lib.desktoputilities.integration.epic;

import com.syrobex.lib.desktoputilities.util.FileDropWatcher.FileProcessor;

import java.nio.file.Path;

public class RegisterWatchPathEvent
{
	public final Path mWatchPath;
	public final FileProcessor mFileProcessor;

	public RegisterWatchPathEvent( final Path watchPath, final FileProcessor fileProcessor )
	{
		mWatchPath = watchPath;
		mFileProcessor = fileProcessor;
	}
}
