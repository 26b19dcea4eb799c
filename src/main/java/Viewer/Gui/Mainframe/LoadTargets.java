/*
 * Maps load request types to session windows and derives a request type from launch parameters.
 */
package Viewer.Gui.Mainframe;

import Viewer.Load.LoadRequestViewFactory;
import Viewer.Session.ViewerSession;
import com.syrobex.viewer.mainframe.load.LoadRequestType;

/**
 * Chooses where load requests are shown.
 */
public class LoadTargets
{
	/**
	 * Creates a loadTarget factory for a session.
	 *
	 * @param session
	 *            the associated session.
	 */
	public static LoadRequestViewFactory createLoadTarget(final ViewerSession session)
	{
		return new LoadRequestViewFactory() {
			@Override
			public ViewingFrame createView(LoadRequestType type) {
				// Each type goes one window along: primary loads into the secondary window,
				// secondary into the tertiary, and every other type into the primary window.
				if (type == LoadRequestType.LOAD_IN_PRIMARY) {
					return session.getMainframeState().getSecondaryWindow();
				}
				if (type == LoadRequestType.LOAD_IN_SECONDARY) {
					return session.getMainframeState().getTertiaryWindow();
				}
				return session.getMainframeState().getPrimaryWindow();
			}
		};
	}

	public static LoadRequestType requestTypeFor(InitialisationParameters params) {
		// Checked in order, so when several flags are set, new wins over primary and primary over
		// secondary; with none set the result is LOAD_IN_CURRENT.
		if (params.isShowSplash()) {
			return LoadRequestType.LOAD_IN_NEW;
		}
		if (params.isOffline()) {
			return LoadRequestType.LOAD_IN_PRIMARY;
		}
		if (params.isMaximized()) {
			return LoadRequestType.LOAD_IN_SECONDARY;
		}
		return LoadRequestType.LOAD_IN_CURRENT;
	}
}
