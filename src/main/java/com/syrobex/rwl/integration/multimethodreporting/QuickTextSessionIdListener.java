package com.syrobex.rwl.integration.multimethodreporting;

import com.syrobex.lib.desktoputilities.persistence.RepositoryRefresher;
import com.syrobex.lib.desktoputilities.quicktext.gui.QuickTextComponentsFactory;
import com.syrobex.lib.desktoputilities.session.SessionIdListener;

/**
 * Class listening to session ID changes to close the quick text dialogs and pause/resume the quick text refresh.
 */
class QuickTextSessionIdListener implements SessionIdListener {

	/**
	 * Factory of the quick text dialogs.
	 */
	private final QuickTextComponentsFactory quickTextComponentsFactory;

	/**
	 * Object allowing to pause and resume the refresh of the quick texts.
	 */
	private final RepositoryRefresher quickTextsRefresher;

	/**
	 * Parent containing the necessary methods/fields.
	 */
	private final MultiMethodInitializationListener parent;

	/**
	 * Constructor.
	 *
	 * @param parent the parent containing necessary variable.
	 * @param quickTextComponentsFactory Used to close the quick texts dialogs on session id lost.
	 * @param quickTextsRefresher Used to pause/resume the quicktexts refresh depending on session loss.
	 */
	QuickTextSessionIdListener(MultiMethodInitializationListener parent,
		QuickTextComponentsFactory quickTextComponentsFactory, RepositoryRefresher quickTextsRefresher) {
		this.parent = parent;
		this.quickTextComponentsFactory = quickTextComponentsFactory;
		this.quickTextsRefresher = quickTextsRefresher;
	}

	@Override
	public void sessionIdWillInvalidate() {
		// Dialogs are closed and refreshing paused before the session id becomes invalid, so
		// neither keeps working with a session that is about to end.
		quickTextComponentsFactory.closeAllDialogs();
		quickTextsRefresher.pause();
	}

	@Override
	public void sessionIdRenewed() {
		// Only the refresh is resumed on renewal; dialogs closed earlier are not reopened here.
		quickTextsRefresher.resume();
	}

}
