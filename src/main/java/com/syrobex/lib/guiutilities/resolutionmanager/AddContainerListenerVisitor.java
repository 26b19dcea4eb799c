/*
 * Implements JComponentWalker.Visitor, so a walk gives every component in a hierarchy an
 * UpdatingListener. Each listener hands every JComponent later added to its component to
 * ResolutionManager.update with the updater.
 */
package com.syrobex.lib.guiutilities.resolutionmanager;

import java.awt.event.ContainerAdapter;
import java.awt.event.ContainerEvent;
import java.awt.event.ContainerListener;

import javax.swing.JComponent;

/**
 * Puts on each visited component a container listener that updates the components later added to it, so that
 * they get the scale factor of the managed hierarchy they join.
 */
class AddContainerListenerVisitor implements JComponentWalker.Visitor {

	private final ResolutionManagerComponentUpdater mComponentUpdater;

	/**
	 * The root is the managed component the walk starts from; every visited component gets the same updater.
	 */
	AddContainerListenerVisitor(JComponent root, ResolutionManagerComponentUpdater componentUpdater) {
		mComponentUpdater = componentUpdater;
	}

	@Override
	public void visit(JComponent component) {
		// A component that already has a listener with the same updater id is left alone, so
		// walking a hierarchy again adds no duplicate listeners.
		for (ContainerListener listener : component.getContainerListeners()) {
			if (listener instanceof UpdatingListener && ((UpdatingListener) listener).mUpdater.getUpdaterId().equals(
					mComponentUpdater.getUpdaterId())) {
				return;
			}
		}
		component.addContainerListener(new UpdatingListener(mComponentUpdater));
	}

	private static class UpdatingListener extends ContainerAdapter {
		private final ResolutionManagerComponentUpdater mUpdater;

		UpdatingListener(ResolutionManagerComponentUpdater updater) {
			mUpdater = updater;
		}

		@Override
		public void componentAdded(ContainerEvent e) {
			// Children that are not JComponents are ignored.
			if (e.getChild() instanceof JComponent) {
				ResolutionManager.update((JComponent) e.getChild(), mUpdater);
			}
		}
	}
}
