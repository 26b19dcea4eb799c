/*
 * Keeps step selection exclusive across the step library browser and the two protocol previews
 * (the no-prior and with-priors tabs) and relays the result to two listener lists. Listeners are
 * attached in the constructor to the library's selection manager, to each preview model and to the
 * tab pane. Selecting in one place clears the other two, and only then are events fired. The three
 * components' current selections are shared state, so "cleared" is announced globally only once
 * all three are empty. Listeners on the manager see preview-level events and library-level events
 * separately.
 */
package com.syrobex.viewer.layout.protocol.manager.protocoleditor;

import com.syrobex.viewer.layout.protocol.definition.StepDefinition;
import com.syrobex.viewer.layout.protocol.manager.LibraryItemModel;
import com.syrobex.viewer.layout.protocol.manager.LibraryItemModel.LibraryItemSelectionListener;
import com.syrobex.viewer.layout.protocol.manager.steplibrary.StepLibraryBrowser;
import com.syrobex.viewer.layout.protocol.ui.StepDefinitionModel;
import com.syrobex.viewer.layout.protocol.ui.preview.InteractiveProtocolDefinitionPreview;
import com.syrobex.viewer.layout.protocol.ui.preview.MutableProtocolDefinitionPreviewModel;
import com.syrobex.viewer.layout.protocol.ui.preview.ProtocolDefinitionPreview;
import com.syrobex.viewer.layout.protocol.ui.preview.ProtocolDefinitionPreviewModel;
import com.syrobex.viewer.layout.protocol.ui.preview.ProtocolDefinitionPreviewModel.ProtocolDefinitionPreviewModelAdapter;
import com.syrobex.viewer.layout.protocol.ui.preview.ProtocolDefinitionPreviewModel.ProtocolDefinitionPreviewModelListener;
import com.syrobex.viewer.layout.protocol.ui.preview.TabbedProtocolDefinitionPreview;

import java.util.ArrayList;
import java.util.List;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class ProtocolEditorSelectionManager {
	/**
	 * Receives preview-level events: a step chosen in a particular preview model, the previews
	 * losing their selection, and a tab switch carrying the newly visible model.
	 */
	public interface ProtocolPreviewSelectionListener {
		void protocolPreviewStepSelected(MutableProtocolDefinitionPreviewModel inPreviewModel,
			StepDefinitionModel inStepDefinitionModel);

		void protocolPreviewSelectionCleared();

		void tabChanged(MutableProtocolDefinitionPreviewModel inPreviewModel);
	}

	public interface GlobalItemSelectionListener {
		void itemSelected(StepDefinition inStepDefinition);

		void selectionCleared();
	}

	final StepLibraryBrowser mStepLibraryBrowser;
	final TabbedProtocolDefinitionPreview mTabbedPreview;

	/**
	 * Both lists notify in registration order. There is no removal, and a listener added twice is
	 * called twice.
	 */
	private final List<ProtocolPreviewSelectionListener> mProtocolPreviewListeners = new ArrayList<>();
	private final List<LibraryItemSelectionListener> mLibraryItemSelectionListeners = new ArrayList<>();

	public ProtocolEditorSelectionManager(
		final StepLibraryBrowser inStepLibraryBrowser, TabbedProtocolDefinitionPreview inTabbedPreview) {
		mStepLibraryBrowser = inStepLibraryBrowser;
		mTabbedPreview = inTabbedPreview;

		// The library listener and both preview listeners call back into this manager, so all
		// three must be registered for the clearing of the other components to happen.
		inStepLibraryBrowser.getSelectionManager().addSelectionListener(createLibraryItemSelectionListener());
		inTabbedPreview.getNoPriorProtocolPreview().getModel().addModelListener(
			createPreviewListener(inTabbedPreview.getNoPriorProtocolPreview()));
		inTabbedPreview.getWithPriorsProtocolPreview().getModel().addModelListener(
			createPreviewListener(inTabbedPreview.getWithPriorsProtocolPreview()));
		inTabbedPreview.addChangeListener(createTabChangeListener());
	}

	public void addProtocolPreviewSelectionListener(ProtocolPreviewSelectionListener inListener) {
		mProtocolPreviewListeners.add(inListener);
	}

	public void addLibraryItemSelectionListener(LibraryItemSelectionListener inListener) {
		mLibraryItemSelectionListeners.add(inListener);
	}

	public MutableProtocolDefinitionPreviewModel getSelectedProtocolDefinitionPreviewModel() {
		// The check compares the selected tab by identity with the no-prior preview's component.
		// Any other result, including no selected tab, yields the with-priors model. Both casts
		// throw ClassCastException unless the previews are InteractiveProtocolDefinitionPreview
		// instances.
		if (mTabbedPreview.getSelectedComponent() == mTabbedPreview.getNoPriorProtocolPreview().getComponent()) {
			return ((InteractiveProtocolDefinitionPreview)mTabbedPreview.getNoPriorProtocolPreview()).getModel();
		} else {
			return ((InteractiveProtocolDefinitionPreview)mTabbedPreview.getWithPriorsProtocolPreview()).getModel();
		}
	}

	private ChangeListener createTabChangeListener() {
		return new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent e) {
				// The model is resolved after the switch, so listeners get the tab that is now
				// visible.
				MutableProtocolDefinitionPreviewModel selected = getSelectedProtocolDefinitionPreviewModel();
				fireTabChanged(selected);
			}
		};
	}

	private ProtocolDefinitionPreviewModelListener createPreviewListener(final ProtocolDefinitionPreview inPreview) {
		return new ProtocolDefinitionPreviewModelAdapter() {
			@Override
			public void modelChanged(ProtocolDefinitionPreviewModel inModel) {
				// A null step means this preview lost its selection. Global listeners hear about
				// it only when the other preview and the library are also empty. The cast assumes
				// the model is mutable.
				StepDefinitionModel selectedStep = inModel.getSelectedStep();
				if (selectedStep == null) {
					fireProtocolPreviewSelectionCleared();
					if (nothingSelected()) {
						fireGlobalSelectionCleared();
					}
				} else {
					fireProtocolPreviewStepSelected((MutableProtocolDefinitionPreviewModel)inModel, selectedStep);
				}
			}

			@Override
			public void stepSelected(StepDefinitionModel inStepDefinitionModel) {
				// The library and the other preview are cleared before anything is fired, so their
				// own cleared callbacks run first and the new selection is announced last. The
				// step is then reported globally by wrapping its definition in a library item
				// model.
				mStepLibraryBrowser.getSelectionManager().clearSelection();
				if (mTabbedPreview.getNoPriorProtocolPreview() == inPreview) {
					mTabbedPreview.getWithPriorsProtocolPreview().getModel().clearSelection();
				} else {
					mTabbedPreview.getNoPriorProtocolPreview().getModel().clearSelection();
				}
				fireProtocolPreviewStepSelected(
					(MutableProtocolDefinitionPreviewModel)inPreview.getModel(), inStepDefinitionModel);
				LibraryItemModel<StepDefinition> stepLibraryItemModel =
					mStepLibraryBrowser.createStepLibraryItemModel(inStepDefinitionModel.getStepDefinition(),
						false, false);
				fireGlobalItemSelected(stepLibraryItemModel);
			}

			@Override
			public void selectionCleared() {
				// The preview-cleared event needs both tabs empty. Clearing one tab while the
				// other still holds a step therefore stays silent.
				if (areBothProtocolPreviewUnselected()) {
					fireProtocolPreviewSelectionCleared();
				}
				if (nothingSelected()) {
					fireGlobalSelectionCleared();
				}
			}
		};
	}

	/**
	 * A true result means neither tab has a selected step, whichever tab is visible.
	 */
	final boolean areBothProtocolPreviewUnselected() {
		StepDefinitionModel noPriorSelected = mTabbedPreview.getNoPriorProtocolPreview().getModel().getSelectedStep();
		StepDefinitionModel withPriorSelected = mTabbedPreview.getWithPriorsProtocolPreview().getModel().getSelectedStep();
		return (noPriorSelected == null && withPriorSelected == null);
	}

	final boolean nothingSelected() {
		// Extends the preview check with the library browser's selected item. This is the single
		// test that gates every global clear.
		return (areBothProtocolPreviewUnselected() && mStepLibraryBrowser.getModel().getSelectedItem() == null);
	}

	private LibraryItemSelectionListener createLibraryItemSelectionListener() {
		return new LibraryItemSelectionListener<StepDefinition>() {
			@Override
			public void libraryItemSelected(LibraryItemModel<StepDefinition> inLibraryItemModel) {
				// Both previews are cleared, and the preview-cleared event is then fired
				// unconditionally. For example, with a step selected in the with-priors tab,
				// picking a library item clears that tab, tells preview listeners, and finally
				// announces the library item globally.
				mTabbedPreview.getNoPriorProtocolPreview().getModel().clearSelection();
				mTabbedPreview.getWithPriorsProtocolPreview().getModel().clearSelection();
				fireProtocolPreviewSelectionCleared();
				fireGlobalItemSelected(inLibraryItemModel);
			}

			@Override
			public void selectionCleared() {
				// A library deselection is ignored globally while either preview still has a step
				// selected.
				if (nothingSelected()) {
					fireGlobalSelectionCleared();
				}
			}
		};
	}

	final void fireProtocolPreviewStepSelected(
		MutableProtocolDefinitionPreviewModel inModel, StepDefinitionModel inStepModel) {
		// These loops use ArrayList iterators, so a listener that registers another listener
		// during a fire would throw ConcurrentModificationException.
		for (ProtocolPreviewSelectionListener listener : mProtocolPreviewListeners) {
			listener.protocolPreviewStepSelected(inModel, inStepModel);
		}
	}

	final void fireProtocolPreviewSelectionCleared() {
		for (ProtocolPreviewSelectionListener listener : mProtocolPreviewListeners) {
			listener.protocolPreviewSelectionCleared();
		}
	}

	final void fireTabChanged(MutableProtocolDefinitionPreviewModel inModel) {
		for (ProtocolPreviewSelectionListener listener : mProtocolPreviewListeners) {
			listener.tabChanged(inModel);
		}
	}

	/**
	 * The item and the listener are raw types here, so any item type is passed through unchecked.
	 */
	final void fireGlobalItemSelected(LibraryItemModel inItem) {
		for (LibraryItemSelectionListener listener: mLibraryItemSelectionListeners) {
			listener.libraryItemSelected(inItem);
		}
	}

	final void fireGlobalSelectionCleared() {
		for (LibraryItemSelectionListener listener: mLibraryItemSelectionListeners) {
			listener.selectionCleared();
		}
	}
}
