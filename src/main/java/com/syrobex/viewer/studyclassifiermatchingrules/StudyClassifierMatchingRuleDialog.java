/*
 * Shows a dialog for editing a study classifier matching rule as a list of editor rows and returns
 * the edited rule as a Match. The static showDialog entry builds the dialog, which first shows
 * only a status panel and a centered cancel button. For rule types that need server metadata, it
 * polls the data source on a background task and then fills in the grouped lookup data. Once the
 * data is loaded, or at once for study descriptions, it swaps in a grid of editor rows. Every edit
 * revalidates the rows and turns OK on or off, and getResult turns the rows into clauses after the
 * dialog closes.
 */
package com.syrobex.viewer.studyclassifiermatchingrules;

import DataModels.SearchFramework.Clause;
import DataModels.SearchFramework.Match;

import DataStructures.CollectionUtilities;

import GuiUtilities.Dialog.MultiMonitorOptionDialog;
import GuiUtilities.Dialog.ValidatorUtils;
import GuiUtilities.Layouts.GridBagBuilder;
import GuiUtilities.Util.EnhancedDialog;
import GuiUtilities.Util.GuiUtilities;

import MelvaVo.Icons;

import Viewer.Util.LogicalModality;

import com.syrobex.datamodels.studyclassifier.UniformStudyDescriptor;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.tools.lib.concurrent.CallAdapter;
import com.syrobex.tools.lib.concurrent.CallableUtilities;
import com.syrobex.tools.lib.concurrent.Invoker;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.apache.commons.collections.CollectionUtils;

import rx.Observable;

public class StudyClassifierMatchingRuleDialog extends EnhancedDialog {

	private static final int PADDING = 10;
	private static final String DELETE_LABEL = "Delete";
	private static final String CANCEL_LABEL = "Cancel";
	private static final String OK_LABEL = "Ok";
	private static final String ADD_LABEL = "Add";

	/**
	 * Upper bound for the background poll in loadMetadata: 20 * 1000 = 20,000 ms, after which the
	 * failure message is shown.
	 */
	private static final int TIMEOUT_MILLIS = 20 * 1000;

	private static final ImageIcon INFO_ICON = Icons.getIcon("information.png");
	static final ImageIcon ERROR_ICON = Icons.getIcon("error.png");

	/**
	 * Passed to each procedure-code and body-part editor so that any edit reruns updateValidity;
	 * it is created before buildLayout and loadMetadata because the rows built there need it.
	 */
	private final ChangeListener changeListener;

	/**
	 * The rows shown in rowsPanel, in grid order; refreshRows and buildMatch both walk this list,
	 * so it must match what is displayed.
	 */
	private List<MatchingRuleEditor> rows = new ArrayList<>();
	private final MatchingRuleType ruleType;
	private final LogicalModality modality;
	final Match match;

	private JButton okButton;
	JButton cancelButton;
	private JButton addButton;
	private JPanel rowsPanel;

	JProgressBar progressBar;
	JLabel statusLabel;
	private JPanel bottomPanel;

	/**
	 * Set by ok and cancel; getResult returns null only when this is true.
	 */
	private boolean cancelled = false;
	private List<String> bodyParts;
	private List<String> details;
	private Set<LogicalModality> modalities;
	private Map<LogicalModality, List<String>> procedureCodesByModality;
	private Map<LogicalModality, List<String>> descriptionsByModality;
	private Map<LogicalModality, List<String>> uniformCodesByModality;
	/**
	 * Row validity recorded when the rows were first shown; cancel reads it to decide whether to
	 * ask before closing.
	 */
	private boolean valid;
	/**
	 * True only after the background status check succeeds; for study descriptions it stays false,
	 * so cancel never asks for confirmation there.
	 */
	boolean metadataValid = false;	

	public static Match showDialog(Frame parent, String title, boolean modal, StudyDataSource metadata, 
			Match match, MatchingRuleType type) {
		return showDialog(parent, title, modal, metadata, match, type, null);
	}

	/**
	 * With modal true, setVisible blocks until ok or cancel calls dispose, so getResult then reads
	 * the user's final choice.
	 */
	public static Match showDialog(Frame parent, String title, boolean modal, StudyDataSource metadata, 
			Match match, MatchingRuleType type, LogicalModality modality) {
		StudyClassifierMatchingRuleDialog dialog = new StudyClassifierMatchingRuleDialog(
				parent, title, modal, metadata, match, type, modality);
		GuiUtilities.centerWindowOnParent(dialog.getParent(), dialog);
		dialog.setVisible(true);

		return dialog.getResult();
	}

	private StudyClassifierMatchingRuleDialog(Frame parent, String title, boolean modal, 
			StudyDataSource metadata, Match match, MatchingRuleType type, LogicalModality modality) {
		// Layout must come before loadMetadata, which writes to statusLabel and progressBar and
		// may call showMatchRows, which needs bottomPanel and the buttons.
		super(parent, title, modal);
		this.changeListener = createChangeListener();
		this.ruleType = type;
		this.modality = modality;
		this.match = match;

		buildLayout();
		loadMetadata(metadata);
	}

	private ChangeListener createChangeListener() {
		return new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent e) {
				updateValidity();
			}
		};
	}
	
	@SuppressWarnings("javadoc")
	public Match getResult() {
		if (cancelled) {
			return null;
		} else {
			return buildMatch();
		}
	}

	/**
	 * Collects a clause from each row, skipping rows whose buildClause returns null and clauses
	 * whose terms duplicate one already kept; the first of any duplicates wins. If no clause
	 * survives, the Match is returned without a clause list being set.
	 */
	private Match buildMatch() {
		List<Clause> clauses = new ArrayList<>();
		for (MatchingRuleEditor row : rows) {
			Clause clause = row.buildClause();
			if ((clause != null) && (!containsEquivalentClause(clauses, clause))) {
				clauses.add(clause);
			}
		}
		Match rule = new Match();
		if (clauses.size() > 0) {
			// Only USD rules are put into the order given by MatchingRules.clauseComparator; other
			// types keep the row order.
			if (ruleType == MatchingRuleType.USD) {
				clauses = CollectionUtilities.sort(clauses, MatchingRules.clauseComparator());
			}
			rule.setClauseList(clauses);			
		}
		return rule;
	}
	
	/**
	 * Compares term lists as multisets, ignoring order: terms [A, B] and [B, A] count as
	 * equivalent, but [A, A] and [A] do not.
	 */
	private boolean containsEquivalentClause(List<Clause> uniqueClauses, Clause clause) {
		for (Clause unique : uniqueClauses) {
			if (CollectionUtils.isEqualCollection(unique.getTermList(), clause.getTermList())) {
				return true;
			}
		}
		return false;
	}

	@SuppressWarnings("javadoc")
	@Override
	public void ok() {
		cancelled = false;
		dispose();
	}

	@SuppressWarnings("javadoc")
	@Override
	public void cancel() {
		// Closes straight away when metadata never loaded or the rows were valid; otherwise the
		// user must confirm leaving with invalid data.
		if (!metadataValid || valid || confirmCancel()) {
			cancelled = true;
			dispose();
		}
	}

	private boolean confirmCancel() {
		Object[] options = {"Yes", "No"};
		// The second option, "No", is the default, so pressing Enter keeps the dialog open.
		int n = MultiMonitorOptionDialog.showOptionDialog(this,
		    "The matching rule contains invalid data.\n Are you sure you want to cancel?",
		    "Confirm Cancel",
		    JOptionPane.YES_NO_OPTION,
		    JOptionPane.WARNING_MESSAGE,
		    null,
		    options,
		    options[1]);
		return (n == JOptionPane.YES_OPTION);
	}

	private void loadMetadata(final StudyDataSource metadata) {
		// Study description rows need no server lists, so the rows are shown at once and no
		// background task is started.
		if (ruleType == MatchingRuleType.STUDY_DESCRIPTION) {
			showMatchRows(match);
			return;
		} 
		Callable<Object> statusTask = new Callable<Object>() {
			@Override
			public Object call() throws Exception {
				long startTime = System.currentTimeMillis();
				
				// Busy-waits on the background thread, with no sleep, until the source reports it
				// is initialized or the 20,000 ms limit passes.
				while (!metadata.isInitialized() && System.currentTimeMillis() - startTime < TIMEOUT_MILLIS) {
					// snooze
				}
				if (metadata.isInitialized()) {
					return metadata.getStatusMessage();
				}
				DebugUtilities.printWarning("Timeout while attempting to retrieve study classifier meta-data.");				
				return "<html>Failed to connect to server. <br> Please contact your PACS administrator for assistance</html>";
			}
		};
		// Runs on the event thread through EVENT_THREAD_INVOKER, so Swing components can be
		// changed here directly.
		CallAdapter statusHandler = new CallAdapter() {
			@Override
			public void handleSuccess(Object result) {
				// The status string is treated as an error message: if ValidatorUtils rejects it,
				// the text and error icon stay on screen and no rows are built.
				metadataValid = ValidatorUtils.isValid((String) result);
				statusLabel.setText(metadataValid ? "" : (String) result);
				statusLabel.setIcon(metadataValid ? null : ERROR_ICON);
				progressBar.setVisible(false);
				if (metadataValid) {
					applyMetadata(metadata);
					showMatchRows(match);
				} else {
					// On failure the only exit is the cancel button from buildLayout, relabeled so
					// it reads as acknowledging the error; cancel still closes, because
					// metadataValid is false.
					cancelButton.setText(OK_LABEL);
				}
			}
		};
		progressBar.setVisible(true);
		statusLabel.setText("Loading Study Classifier meta-data");
		statusLabel.setIcon(INFO_ICON);
		CallableUtilities.execute(statusTask, statusHandler, Invoker.EVENT_THREAD_INVOKER);
	}


	/**
	 * Fills the lookup lists and per-modality maps that createRow hands to the editors, so it must
	 * run before showMatchRows, or the editors receive null fields.
	 */
	final void applyMetadata(final StudyDataSource metadata) {
		modalities = metadata.getModalities();
		bodyParts = AutoFillSupport.normalizeProcedureCodes(metadata.getNormalizedBodyParts());
		details = AutoFillSupport.toUpperCaseList(metadata.getNormalizedDetails());
		descriptionsByModality = AutoFillSupport.groupByBodyParts(metadata.getUniformStudyDescriptors());
		procedureCodesByModality = AutoFillSupport.groupByProcedure(metadata.getUniformStudyDescriptors());
		uniformCodesByModality = AutoFillSupport.groupByDetails(metadata.getUniformStudyDescriptors());
	}

	/**
	 * Builds the loading view: the status panel plus a centered cancel button, sized 500x150.
	 * showMatchRows later replaces all of it.
	 */
	private void buildLayout() {
		addButton = createAddButton();
		bottomPanel = createStatusPanel();
		createOkCancelButtons();

		JPanel innerContentPanel = new JPanel(new BorderLayout());
		innerContentPanel.setBorder(new EmptyBorder(PADDING, PADDING, PADDING, PADDING));
		innerContentPanel.add(bottomPanel, BorderLayout.SOUTH);
								
		Container contentPane = getContentPane();
		contentPane.setLayout(new BorderLayout());
		contentPane.add(innerContentPanel, BorderLayout.CENTER);
		contentPane.add(createCancelRow(), BorderLayout.SOUTH);

		setSize(500, 150);
	}

	private JPanel createStatusPanel() {
		JPanel panel = new JPanel(new BorderLayout(0, 5));
		statusLabel = new JLabel();
		panel.add(BorderLayout.CENTER, statusLabel);
		panel.add(BorderLayout.SOUTH, createProgressRow());
		return panel;
	}

	private JComponent createProgressRow() {
		Box box = new Box(BoxLayout.X_AXIS);

		progressBar = new JProgressBar();
		progressBar.setIndeterminate(true);
		progressBar.setBorderPainted(true);
		progressBar.setStringPainted(false);
		progressBar.setAlignmentY(0.5f);
		progressBar.setVisible(false);
		box.add(progressBar);

		box.add(Box.createHorizontalGlue());
		return box;
	}
	
	/**
	 * Replaces the loading view with a scrollable row grid above the reused status panel and an
	 * OK/Cancel bar. Adding bottomPanel here moves it out of the old panel, since a Swing
	 * component has only one parent.
	 */
	private void showMatchRows(Match match) {
		rowsPanel = new JPanel(new GridBagLayout());
		rowsPanel.setOpaque(false);
		rowsPanel.setBorder(new EmptyBorder(PADDING, PADDING, PADDING, PADDING));

		JScrollPane rowsScrollPane = new JScrollPane(rowsPanel, 
				JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		
		JPanel innerContentPanel = new JPanel(new BorderLayout());
		innerContentPanel.setBorder(new EmptyBorder(PADDING, PADDING, PADDING, PADDING));
		innerContentPanel.add(rowsScrollPane, BorderLayout.CENTER);
		innerContentPanel.add(bottomPanel, BorderLayout.SOUTH);

		Container contentPane = getContentPane();
		contentPane.removeAll();
		contentPane.setLayout(new BorderLayout());
		contentPane.add(innerContentPanel, BorderLayout.CENTER);
		contentPane.add(createButtonBar(), BorderLayout.SOUTH);

		rows = createRows(match, ruleType);
		refreshRows();
		// Width follows the grid's preferred layout width; height is fixed at 500 and the scroll
		// pane handles overflow.
		setSize(computePreferredWidth(contentPane), 500);
		valid = updateValidity();
	}
	
	private int computePreferredWidth(Container contentPane) {
		Dimension preferredSize = ((GridBagLayout) rowsPanel.getLayout()).preferredLayoutSize(contentPane);
		return (int)preferredSize.getWidth();
	}

	/**
	 * Rebuilds the whole grid from rows, so removals and additions shift later rows and move the
	 * Add button to whatever row is now last.
	 */
	private void refreshRows() {
		rowsPanel.removeAll();

		for (int r = 0; r < rows.size(); ++r) {
			addRow(rows.get(r), r, (r == rows.size() - 1));
		}

		// Glue in the row after the last editor takes all the spare vertical weight and keeps
		// editors at the top; with 3 rows the editors sit in grid rows 0 to 2 and the glue in row
		// 3.
		rowsPanel.add(Box.createVerticalGlue(), new GridBagBuilder()
				.setAnchor(GridBagConstraints.NORTHWEST)
				.setLocation(0, rows.size())
				.setFill(GridBagConstraints.VERTICAL, 0, 1)
				.getConstraints());
		
		rowsPanel.revalidate();
		rowsPanel.repaint();
	}

	/**
	 * Lays out one grid row: the rule type label in column 0, each editor component in the
	 * following columns, then the delete/add controls in the next free column.
	 */
	private void addRow(MatchingRuleEditor row, int r, boolean isLast) {
		GridBagBuilder gb = new GridBagBuilder().setAnchor(GridBagConstraints.WEST);
		int c = 0;
		rowsPanel.add(new JLabel(ruleType.getLabel()), gb.setLocation(c++, r).setInsets(0, 0, 0, 5)
				.setFill(GridBagConstraints.HORIZONTAL, 1, 0).getConstraints());
		
		for (JComponent component : row.getComponents()) {
			rowsPanel.add(component, gb.setLocation(c++, r).setInsets(0, 0, 0, 5)
					.setFill(GridBagConstraints.BOTH, 1, 0).getConstraints());	
		}
		
		rowsPanel.add(createRowControls(row, isLast), gb.setLocation(c++, r).setInsets(0, 15, 0, 0).setFill(
				GridBagConstraints.NONE, 1, 0).getConstraints());
	}

	/**
	 * Every row gets its own Delete button; the single shared addButton is added only to the last
	 * row.
	 */
	private JComponent createRowControls(final MatchingRuleEditor row, boolean isLast) {
		JPanel panel = new JPanel();
		panel.setOpaque(false);
		panel.setLayout(new GridBagLayout());
		GridBagBuilder gb = new GridBagBuilder().setAnchor(GridBagConstraints.WEST);

		int c = 0;
		panel.add(createDeleteButton(row), gb.setLocation(c++, 0).setFill(GridBagConstraints.NONE, 0.1, 0)
				.getConstraints());

		if (isLast) {
			panel.add(addButton, gb.setLocation(c++, 0).setFill(GridBagConstraints.NONE, 0.1, 0).setInsets(0, 5, 0, 0)
					.getConstraints());
		}
		return panel;
	}

	private JButton createDeleteButton(final MatchingRuleEditor row) {
		JButton button = new JButton(DELETE_LABEL);

		button.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				removeRow(row);
			}
		});

		return button;
	}

	/**
	 * The last remaining row is reset instead of removed, so the grid always keeps one row and the
	 * Add button, which lives on the last row, stays reachable.
	 */
	final void removeRow(MatchingRuleEditor row) {
		if (rows.size() == 1) {
			row.reset();
			rowsPanel.revalidate();
			rowsPanel.repaint();
		} else {
			rows.remove(row);
			refreshRows();
		}
		updateValidity();
	}

	/**
	 * A null rule or one with no clauses yields a single empty row; otherwise there is one editor
	 * per clause, in clause order.
	 */
	private List<MatchingRuleEditor> createRows(Match rule, MatchingRuleType type) {
		List<MatchingRuleEditor> editors = new ArrayList<>();
		
		if ((rule == null) || (rule.getClauseList().isEmpty())) { // initialize with an empty row
			editors.add(createRow(type, null));
			return editors;
		}
		
		for (Clause clause :  rule.getClauseList()) {
			editors.add(createRow(type, clause));
		}
		
		return editors;
	}

	/**
	 * Study description editors get neither lookup data nor the change listener; any type not
	 * listed throws IllegalStateException.
	 */
	private MatchingRuleEditor createRow(MatchingRuleType type, Clause clause) {
		switch (type) {
			case PROCEDURE_CODE:
				return new ProcedureCodeEditor(procedureCodesByModality, clause, modality, changeListener);
			case USD:
				return new BodyPartDetailRuleEditor(modalities, descriptionsByModality, bodyParts, 
						uniformCodesByModality, details, clause, modality, changeListener);
			case STUDY_DESCRIPTION:
				return new StudyDescriptionEditor(clause);
			default:
				throw new IllegalStateException();
		}
	}

	final void addEmptyRow() {
		MatchingRuleEditor row = createRow(ruleType, null);
		rows.add(row);
		refreshRows();
	}

	private JButton createAddButton() {
		JButton button = new JButton(ADD_LABEL);

		button.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				addEmptyRow();
			}
		});

		return button;
	}

	/**
	 * The same cancelButton instance sits first in the loading view's cancel row and later in the
	 * button bar that showMatchRows builds.
	 */
	private void createOkCancelButtons() {
		okButton = new JButton(OK_LABEL);

		okButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				ok();
			}
		});

		cancelButton = new JButton(CANCEL_LABEL);

		cancelButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				cancel();
			}
		});
	}

	private JPanel createButtonBar() {
		JPanel buttonsPanel = new JPanel(new GridLayout(1, 2, 5, 0));
		buttonsPanel.add(okButton);
		buttonsPanel.add(cancelButton);

		JPanel buttonBar = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttonBar.setBorder(new EmptyBorder(PADDING, PADDING, PADDING, PADDING));
		buttonBar.add(buttonsPanel);

		return buttonBar;
	}

	private JComponent createCancelRow() {
		Box innerBox = new Box(BoxLayout.X_AXIS);
		innerBox.setBorder(new EmptyBorder(8, 8, 8, 8));
		innerBox.add(Box.createGlue());
		innerBox.add(cancelButton);
		innerBox.add(Box.createGlue());
		return innerBox;
	}

	/**
	 * Appends each failing row's message followed by a line break; for two failing rows with
	 * messages A and B the label shows A<br>B<br> inside html tags. OK is enabled only when no row
	 * reported a failure.
	 */
	final boolean updateValidity() {
		StringBuilder messages = new StringBuilder();
		for (MatchingRuleEditor row : rows) {
			String message = row.getValidationMessage();
			if (!ValidatorUtils.isValid(message)) {
				messages.append(message + "<br>");
			} 
		}
		boolean valid = ValidatorUtils.isValid(messages.toString());
		statusLabel.setText("<html>" + messages.toString() + "</html>");
		statusLabel.setIcon(valid ? null : ERROR_ICON);
		okButton.setEnabled(valid);
		return valid;
	}

	/**
	 * Manual test harness: a stub data source that is always initialized opens a modal study
	 * description dialog with no initial match, so one empty row is shown; when it closes, the
	 * parent is disposed and the JVM exits.
	 */
	public static void main(String[] args) {
		JFrame parentWindow = new JFrame("PARENT!");
		parentWindow.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		parentWindow.setSize(400, 400);
		parentWindow.setVisible(true);

		StudyClassifierMatchingRuleDialog.showDialog(parentWindow, "", true, new StudyDataSource() {
			private Set<LogicalModality> modalities = CollectionUtilities.finalSet(new LogicalModality[] {
					LogicalModality.ULTRASOUND, LogicalModality.XRAY, LogicalModality.COMPUTED_TOMOGRAPHY,
					LogicalModality.MAGNETIC_RESONANCE });
			private final List<String> bodyParts = CollectionUtilities.finalList(new String[] { "CHEST", "LEFT FEMUR",
					"CHEST,ABDOMEN", "ABDOMEN", "HEAD", "Abdomen,chest", "SPINE", "LEG", "HEAD,LEFT  SIDE,RIGHT SIDE" });
			private final List<String> details = CollectionUtilities.finalList(new String[] { "WITH CONTRAST",
					"W/O CONTRAST" });
			private List<UniformStudyDescriptor> descriptors = CollectionUtilities.finalList(new UniformStudyDescriptor[] {
					new UniformStudyDescriptor("CT-code1", "", "CT", Collections.EMPTY_LIST, ""),
					new UniformStudyDescriptor("CT-code2", "", "CT", Collections.EMPTY_LIST, ""),
					new UniformStudyDescriptor("MR-code1", "", "MR", Collections.EMPTY_LIST, ""),
					new UniformStudyDescriptor("MR-code2", "", "MR", Collections.EMPTY_LIST, ""),
					new UniformStudyDescriptor("CT-code3", "", "CT", Collections.EMPTY_LIST, ""),
					new UniformStudyDescriptor("CT-code5", "", "CT", Collections.EMPTY_LIST, ""),
					new UniformStudyDescriptor("CT-code6", "", "CT", CollectionUtilities.finalList(new String[] {
							"body2", "body1" }), ""),
					new UniformStudyDescriptor("CT-code7", "", "CT", CollectionUtilities.finalList(new String[] {
							"body1", "body2" }), "") });

			@Override
			public Set<LogicalModality> getModalities() {
				return modalities;
			}

			@Override
			public List<String> getNormalizedDetails() {
				return details;
			}

			@Override
			public List<String> getNormalizedBodyParts() {
				return bodyParts;
			}

			@Override
			public List<UniformStudyDescriptor> getUniformStudyDescriptors() {
				return descriptors;
			}

			@Override
			public boolean isInitialized() {
				return true;
			}

			@Override
			public String getStatusMessage() {
				return "";
			}

			@Override
			public Observable<Boolean> getInitializationComplete() {
				return Observable.just(isInitialized());
			}

			@Override
			public void destroy() {
			}
		}, null, MatchingRuleType.STUDY_DESCRIPTION, LogicalModality.COMPUTED_TOMOGRAPHY);

		parentWindow.dispose();

		System.exit(0);
	}
}
