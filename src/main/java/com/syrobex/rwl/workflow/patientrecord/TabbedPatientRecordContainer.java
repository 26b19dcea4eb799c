/*
 * Places patient record views as tabs in a shared JTabbedPane, after the tabs that are not patient
 * records, and gives each one a PatientRecordTabHeader carrying its own mic and put-aside
 * highlighters. The mDoNotFireEvent flag is set while the pane is changed from code, so selection
 * changes made by removal or by showPatientRecord are not passed to the listener. Because of this,
 * only selection changes made outside these calls reach tabSelected. The highlight methods find a
 * tab's header by its index and cast it, so they rely on each patient record tab having been added
 * by showPatientRecord.
 */
package com.syrobex.rwl.workflow.patientrecord;

import GuiUtilities.Event.EventQueueUtilities;
import GuiUtilities.LookAndFeel.Theme.SyrobexTheme;

import com.google.common.collect.Lists;
import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.lib.guiutilities.tab.CloseableTabHeader.CloseableTabHeaderComponent;
import com.syrobex.lib.guiutilities.tab.CloseableTabHeader.CloseableTabHeaderHighlighter;
import com.syrobex.lib.guiutilities.tab.TabHeaderPopupMenuActionProvider;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.rwl.util.ui.GuiCache;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Window;
import java.util.List;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class TabbedPatientRecordContainer implements PatientRecordContainer {
	final JTabbedPane mTabbedPane;
	private final boolean mBringPatientRecordTabToFront;
	boolean mDoNotFireEvent;
	TabbedPatientRecordContainerListener mRecordContainerListener;
	/**
	 * Loaded once and shared by every mic highlighter this class creates.
	 */
	static final ImageIcon HIGHLIGHTED_TAB_ICON = GuiCache.loadImage("microphone2.png");

	public TabbedPatientRecordContainer(JTabbedPane tabbedPane, boolean bringPatientRecordTabToFront) {
		mTabbedPane = tabbedPane;
		mBringPatientRecordTabToFront = bringPatientRecordTabToFront;
		tabbedPane.addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent event) {
				Component selectedComponent = mTabbedPane.getSelectedComponent();
				// The listener must be set through setTabbedPatientRecordContainerListener before
				// a patient record tab can be selected, because it is called without a null check.
				if (!mDoNotFireEvent && selectedComponent instanceof PatientRecordComponent) {
					PatientRecordComponent patientRecordComponent = (PatientRecordComponent) selectedComponent;
					mRecordContainerListener.tabSelected(patientRecordComponent.getPatientRecord());
				}
			}
		});
	}

	@Override
	public void removePatientRecord(PatientRecord patientRecord) {
		// Removing the selected tab moves the selection, and the flag keeps that move from being
		// reported as a user selection.
		mDoNotFireEvent = true;
		mTabbedPane.remove(patientRecord.getComponent());
		mDoNotFireEvent = false;
		DebugManager.getDefault().printTrace("Patient record tab removed: " + patientRecord.getAssociatedUniversalItemId());
		printOpenedTabs();
	}

	@Override
	public void showPatientRecord(final PatientRecord patientRecord, Supplier<String> tabLabelProvider) {
		// The flag is already set when this is re-entered, for example from
		// patientRecordActivated, or when it is called while a tab is being removed.
		if (mDoNotFireEvent) {
			throw new IllegalStateException("Recursive call to showPanel() detected. " +
					"Are you calling viewOrder from within a viewOrder call?");
		}
		mDoNotFireEvent = true;

		if (mTabbedPane.indexOfComponent(patientRecord.getComponent()) == -1) {
			int insertionIndex = getPatientRecordPanelInsertionIndex();
			// The "temporary" title is never seen, because the custom tab component set next
			// covers the tab's title area.
			mTabbedPane.insertTab("temporary", null, patientRecord.getComponent(), null, insertionIndex);
			// The supplier is read only when the tab is created, so showing an already open record
			// does not refresh its title.
			mTabbedPane.setTabComponentAt(mTabbedPane.indexOfComponent(patientRecord.getComponent()),
							  			  new PatientRecordTabHeader(patientRecord.getComponent(), 
							  					  					 tabLabelProvider.get(),
							  					  					 null,
							  					  		 			 createTabHeaderPopupMenuActionProvider(patientRecord),
							  			   							 createMicTabHeaderHighlighter(),
							  			   							 createPutAsideTabHeaderHighlighter()));
			DebugManager.getDefault()
					.printTrace("Patient record tab created: " + patientRecord.getAssociatedUniversalItemId());
			printOpenedTabs();
			// Only makes a hidden ancestor window visible and does nothing to a window that is
			// already shown.
			if (mBringPatientRecordTabToFront) {
				Window window = SwingUtilities.getWindowAncestor(mTabbedPane);
				if (window != null) {
					if (!window.isVisible()) {
						window.setVisible(true);
					}
				}
			}
		}
		// Runs for new and existing tabs alike, and the selection change event it fires is ignored
		// because the flag is still set.
		mTabbedPane.setSelectedComponent(patientRecord.getComponent());
		patientRecord.patientRecordActivated();
		mDoNotFireEvent = false;
	}
	
	private static TabHeaderPopupMenuActionProvider createTabHeaderPopupMenuActionProvider(PatientRecord patientRecord) {
		return () -> patientRecord.getAsideStateAction();
	}
	
	/**
	 * A new instance is made for each tab, so the highlight state belongs to one header.
	 */
	private static CloseableTabHeaderHighlighter createMicTabHeaderHighlighter() {
		return new CloseableTabHeaderHighlighter() {
			boolean mIsHighlighted = false;
			
			@Override
			public void setIsHighlighted(boolean isHighlighted) {
				mIsHighlighted = isHighlighted;
			}
			
			@Override
			public void applyTabHeaderParameters(CloseableTabHeaderComponent closeableTabHeaderComponent) {
				closeableTabHeaderComponent.setIcon((mIsHighlighted) ? HIGHLIGHTED_TAB_ICON : null);
			}
		};
	}

	private static CloseableTabHeaderHighlighter createPutAsideTabHeaderHighlighter() {
		return new CloseableTabHeaderHighlighter() {
			// Fonts and the normal foreground are taken from a fresh JLabel when the highlighter
			// is created.
			private Font mItalicFont = (new JLabel()).getFont().deriveFont(Font.ITALIC);
			private Font mNormalFont = (new JLabel()).getFont();
			private Color mPutAsideForeground = SyrobexTheme.getNonDictatableHighlighterColor();
			private Color mNormalForeground = (new JLabel()).getForeground();
			boolean mIsPutAside = false;
			
			@Override
			public void setIsHighlighted(boolean isPutAside) {
				mIsPutAside = isPutAside;
			}
			
			@Override
			public void applyTabHeaderParameters(CloseableTabHeaderComponent closeableTabHeaderComponent) {
				if (mIsPutAside) {
					closeableTabHeaderComponent.setForeground(mPutAsideForeground);
					closeableTabHeaderComponent.setFont(mItalicFont);
				} else {
					closeableTabHeaderComponent.setForeground(mNormalForeground);
					closeableTabHeaderComponent.setFont(mNormalFont);
				}
			}
		};
	}
	
	// Patient record tabs are inserted after the last tab that is not a patient record.
	private int getPatientRecordPanelInsertionIndex() {
		// An empty pane gives index 0.
		if (mTabbedPane.getTabCount() == 0) {
			return 0;
		}

		int lastNonPatientRecordPanelIndex = 0;

		for (int i = 0; i < mTabbedPane.getTabCount(); i++) {
			Component panel = mTabbedPane.getComponentAt(i);
			if (!(panel instanceof PatientRecordComponent)) {
				lastNonPatientRecordPanelIndex = i;
			}
		}

		// For tabs [Worklist, Search, Record] the last non-record index is 1, so the new tab goes
		// at 2. If every tab is a patient record the index stays 0 and the result is 1.
		return lastNonPatientRecordPanelIndex + 1;
	}

	@Override
	public void setTabbedPatientRecordContainerListener(TabbedPatientRecordContainerListener listener) {
		mRecordContainerListener = listener;
	}

	@Override
	public void highlightPatientRecord(PatientRecord patientRecord) {
		int indexOfTabToHighlight = mTabbedPane.indexOfComponent(patientRecord.getComponent());
		// A record without a tab leaves every existing mic highlight as it was.
		if (indexOfTabToHighlight == -1) {
			return;
		}
		
		for (int i = 0; i < mTabbedPane.getTabCount(); i++) {
			if (mTabbedPane.getComponentAt(i) instanceof PatientRecordComponent) {
				final PatientRecordTabHeader tabHeader = (PatientRecordTabHeader)mTabbedPane.getTabComponentAt(i);
				// Sets the flag on exactly one tab and clears it on every other patient record
				// tab.
				tabHeader.setMicHighlighted(i == indexOfTabToHighlight);
				tabHeader.revalidate();
			}
		}
	}
	
	@Override
	public void putPatientRecordAside(PatientRecord patientRecord, boolean isAside) {
		// The aside state action is updated even when the record has no tab.
		patientRecord.getAsideStateAction().setAsideState(isAside);
		int indexOfTabToSuspend = mTabbedPane.indexOfComponent(patientRecord.getComponent());
		if (indexOfTabToSuspend == -1) {
			return;
		}
		
		final PatientRecordTabHeader tabHeader = (PatientRecordTabHeader)mTabbedPane.getTabComponentAt(indexOfTabToSuspend);
		tabHeader.putAsideHighlighted(isAside);
		tabHeader.revalidate();
	}
	
	@Override
	public void suspendAll() {
		// Clears only the mic highlight; the put-aside look is left unchanged.
		for (int i = 0; i < mTabbedPane.getTabCount(); i++) {
			if (mTabbedPane.getComponentAt(i) instanceof PatientRecordComponent) {
				final PatientRecordTabHeader tabHeader = (PatientRecordTabHeader)mTabbedPane.getTabComponentAt(i);
				tabHeader.setMicHighlighted(false);
				tabHeader.revalidate();
			}
		}
	}

	private void printOpenedTabs() {
		// Checks that it is running on the event dispatch thread, because it reads the pane's
		// children.
		EventQueueUtilities.ensureEventDispatcherThread();
		List<UniversalWorkflowItemId> allPatientRecordIds = getAllPatientRecordIds();
		DebugManager.getDefault().printTrace("Number of patient record tabs opened: " + allPatientRecordIds.size() 
											 + (allPatientRecordIds.isEmpty() ? "" : " -> " + allPatientRecordIds));
	}

	private List<UniversalWorkflowItemId> getAllPatientRecordIds() {
		return Lists.newArrayList(mTabbedPane.getComponents()).stream()
					.filter(component -> component instanceof PatientRecordComponent)
					.map(component -> ((PatientRecordComponent)component))
					.map(PatientRecordComponent::getPatientRecord)
					.map(PatientRecord::getAssociatedUniversalItemId)
					.collect(Collectors.toList());
	}

	/**
	 * Receives the patient record of a tab that the user selected.
	 */
	@FunctionalInterface
	public interface TabbedPatientRecordContainerListener {
		void tabSelected(PatientRecord record);
	}
}
