/*
 * Wraps another LauncherView and forwards each of its calls to that view. setSelectedRow,
 * setTitle, dispose and refresh hand their work to EventQueueUtilities.invokeNowOrLater.
 * setCredentials and editPassword go through waiting helpers, and only editPassword returns the
 * view's result. getComponent calls the wrapped view directly on the calling thread.
 */
package Viewer.Gui.Mainframe;

import GuiUtilities.Event.EventQueueUtilities;

import Viewer.Util.Log;

import com.syrobex.viewer.launcher.ConnectionInfo;
import com.syrobex.viewer.launcher.LauncherView;

import java.awt.Component;
import java.lang.reflect.InvocationTargetException;

public class ThreadSafeLauncher implements LauncherView {

	/**
	 * The wrapped view that receives every forwarded call; it is set once in the constructor.
	 */
	LauncherView delegate;
	
	public ThreadSafeLauncher(LauncherView launcherView) {
		this.delegate = launcherView;
	}

	@Override
	public void setSelectedRow(final int selectedRow) {
		// The parameters are final so the anonymous Runnable can capture them; this and the next
		// three methods report nothing back to the caller.
		EventQueueUtilities.invokeNowOrLater( new Runnable()  {
			@Override
			public void run() {
				delegate.setSelectedRow(selectedRow);
			}
		});
	}

	@Override
	public void setTitle(final String title){
		EventQueueUtilities.invokeNowOrLater( new Runnable()  {
			@Override
			public void run() {
				delegate.setTitle(title);
			}
		});
	}

	@Override
	public void dispose() {
		EventQueueUtilities.invokeNowOrLater( new Runnable()  {
			@Override
			public void run() {
				delegate.dispose();
			}
		});
	}

	@Override
	public void refresh() {
		EventQueueUtilities.invokeNowOrLater( new Runnable()  {
			@Override
			public void run() {
				delegate.refresh();
			}
		});
	}

	@Override
	public void setCredentials(final String user, final String password) {
		// Uses the waiting helper; any Exception from it is logged and swallowed, so the caller is
		// not told whether the credentials reached the view.
		try {
			EventQueueUtilities.invokeAndWaitFromAnyThread(new Runnable() {
				@Override
				public void run() {
					delegate.setCredentials(user, password);
				}
			});
		} catch (Exception e) {
			Log.logException("Error while showing error.", e);
		}
	}

	@Override
	public Component getComponent() {
		// Not routed through the event queue: the wrapped view is called on the caller's thread.
		return delegate.getComponent();
	}

	@Override
	public boolean editPassword(final ConnectionInfo connectionInfo) {
		try {
			// The lambda's boolean comes back through invokeAndWait; an InvocationTargetException
			// is rethrown wrapped in an unchecked RuntimeException.
			return EventQueueUtilities.invokeAndWait(()-> delegate.editPassword(connectionInfo));
		} catch (InvocationTargetException e) {
			throw new RuntimeException(e);
		}
	}

}
