/*
 * Builds a Swing panel of radio buttons for choosing which study in a chronology a view shows: the
 * current one, the most recent or oldest prior, a prior chosen by number, or a prior about a given
 * number of months old. Each radio button and each of the two spinners sends its choice straight
 * to the ChronologyTagUpdater given to the constructor, so the owner hears of every change as it
 * happens. The constructor creates the spinners and buttons first, then lays them out, then
 * selects the button that matches the starting tag. Only after that does it attach the spinner
 * listeners.
 */
package com.syrobex.viewer.layout.protocol.manager.viewlibrary;

import GuiUtilities.Layouts.GridBagBuilder;

import MelvaVo.ChronologyTag;
import MelvaVo.ChronologyTags;

import com.syrobex.lib.logging.DebugManager;
import com.syrobex.viewer.layout.protocol.manager.ProtocolManagerUtils;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class ViewChronologySelector {

	/**
	 * Starting value of the month-old spinner, whose range is set to 1 to 60 in the constructor.
	 */
	private static final int DEFAULT_MONTH_OLD_PRIOR = 24;
	private static final int DEFAULT_MOST_RECENT_PRIOR = 1;
	/**
	 * Upper bound of the prior-number spinner. It is also the number of tag indexes, 0 to 49, that
	 * setChronologyTag tries when matching a prior by number.
	 */
	private static final int MAX_NUMBER_OF_PRIORS = 50;

	private static final String TITLE = "Current/Prior";
	private static final String CURRENT_LABEL = "Current";
	private static final String PRIOR_BY_NUMBER_LABEL = "Prior number";
	private static final String MONTH_OLD_LABEL = "month old (+/- 30 days)";
	private static final String MOST_RECENT_LABEL = "Most recent";
	private static final String OLDEST_PRIOR_LABEL = "Oldest prior";

	private final JPanel mMainPanel;
	/**
	 * Each spinner is enabled only while its own radio button is the chosen option. The prior
	 * spinner holds a 1-based prior number.
	 */
	final JSpinner mPriorNumberSpinner;
	final JSpinner mMonthNumberSpinner;

	private final JRadioButton mCurrent;
	private final JRadioButton mMostRecent;
	private final JRadioButton mOldestPrior;
	private final JRadioButton mPriorByNumber;
	private final JRadioButton mMonthOldPrior;

	final ChronologyTagUpdater mChronologyTagUpdater;

	public ViewChronologySelector(final ChronologyTag tag, ChronologyTagUpdater tagUpdater) {
		mChronologyTagUpdater = tagUpdater;

		// Both spinners start disabled inside createSpinner; setChronologyTag or a click on their
		// radio button enables them.
		mPriorNumberSpinner = createSpinner(DEFAULT_MOST_RECENT_PRIOR, MAX_NUMBER_OF_PRIORS);
		mMonthNumberSpinner = createSpinner(DEFAULT_MONTH_OLD_PRIOR, 60);

		mCurrent = createButton(CURRENT_LABEL, ChronologyTags.CURRENT);
		mMostRecent = createButton(MOST_RECENT_LABEL, ChronologyTags.MOST_RECENT);
		mOldestPrior = createButton(OLDEST_PRIOR_LABEL, ChronologyTags.OLDEST_PRIOR);
		mMonthOldPrior = createMonthOldButton();
		mPriorByNumber = createPriorByNumberButton();

		mMainPanel = buildPanel(TITLE);
		// This runs before the spinner listeners exist, so the setValue calls made while restoring
		// the starting tag do not echo back to the updater.
		setChronologyTag(tag);

		setSpinnerChangeListener();
	}

	public JComponent getComponent() {
		return mMainPanel;
	}

	/**
	 * The prior spinner is 1-based while the tag index is 0-based, so a spinner value of 3 sends
	 * getMostRecentTag(2). The month spinner's value is passed unchanged.
	 */
	private void setSpinnerChangeListener() {
		mPriorNumberSpinner.addChangeListener(new ChangeListener() {

			@Override
			public void stateChanged(ChangeEvent arg0) {
				mChronologyTagUpdater.updateChronologyTag(
				    ChronologyTags.getMostRecentTag(((Number) mPriorNumberSpinner.getValue()).intValue() - 1));
			}
		});

		mMonthNumberSpinner.addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent arg0) {
				mChronologyTagUpdater.updateChronologyTag(
				    ChronologyTags.getMonthOldTag(((Number) mMonthNumberSpinner.getValue()).intValue()));
			}
		});
	}

	/**
	 * The header goes in row 0, then one option per row: Current, prior by number with its
	 * spinner, month-old with its spinner and label, Most recent, Oldest prior. All five radio
	 * buttons share one ButtonGroup, so only one can be selected at a time. The two composite rows
	 * add their own buttons to that group.
	 */
	private JPanel buildPanel(String title) {
		JPanel mainPanel = new JPanel(new BorderLayout());
		JPanel optionsPanel = new JPanel(new GridBagLayout());
		optionsPanel.setOpaque(false);

		GridBagBuilder bbuilder = new GridBagBuilder().setAnchor(GridBagConstraints.NORTHWEST);

		JLabel header = new JLabel(title);
		header.setFont(header.getFont().deriveFont(Font.BOLD));
		optionsPanel.add(header,
		                 bbuilder.setLocation(0, 0).setFill(GridBagConstraints.HORIZONTAL,
		                                                    1.0, 0.0).setInsets(0, 0, 10, 0).getConstraints());

		int rowIdx = 1;

		ButtonGroup priorsRadioSet = new ButtonGroup();

		priorsRadioSet.add(mCurrent);
		optionsPanel.add(mCurrent, bbuilder.setLocation(0, rowIdx++).setFill(GridBagConstraints.HORIZONTAL,
		                                                                     1.0, 0.0).setInsets(0, 2, 0, 0).getConstraints());

		optionsPanel
		.add(createPriorByNumberComponent(priorsRadioSet),
		     bbuilder.setLocation(0, rowIdx++).setFill(GridBagConstraints.HORIZONTAL,
		                                               1.0, 0.0).setInsets(0, 2, 0, 0).getConstraints());

		optionsPanel
		.add(createMonthOldPriorComponent(priorsRadioSet),
		     bbuilder.setLocation(0, rowIdx++).setFill(GridBagConstraints.HORIZONTAL,
		                                               1.0, 0.0).setInsets(0, 2, 0, 0).getConstraints());

		priorsRadioSet.add(mMostRecent);
		optionsPanel.add(mMostRecent, bbuilder.setLocation(0, rowIdx++).setFill(GridBagConstraints.HORIZONTAL,
		                                                                        1.0, 0.0).setInsets(0, 2, 0, 0).getConstraints());

		priorsRadioSet.add(mOldestPrior);
		optionsPanel.add(mOldestPrior, bbuilder.setLocation(0, rowIdx++).setFill(GridBagConstraints.HORIZONTAL,
		                                                                         1.0, 0.0).setInsets(0, 2, 0, 0).getConstraints());

		mainPanel.add(optionsPanel, BorderLayout.NORTH);

		return mainPanel;
	}

	/**
	 * Shared handler for a radio choice. It enables only the spinner that belongs to the chosen
	 * option, disables the other, then reports the tag. The fixed options pass false twice, so
	 * neither spinner can be edited.
	 */
	final void updateChronologyTag(ChronologyTag tag, boolean enablePricrNumber, boolean enableMonthOld) {
		mPriorNumberSpinner.setEnabled(enablePricrNumber);
		mMonthNumberSpinner.setEnabled(enableMonthOld);
		mChronologyTagUpdater.updateChronologyTag(tag);
	}

	/**
	 * Used for the three options whose tag never changes, so the tag is captured once, when the
	 * button is made.
	 */
	private JRadioButton createButton(final String label, final ChronologyTag tag) {
		JRadioButton button = ProtocolManagerUtils.createRadioButton(label);
		button.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent event) {
				updateChronologyTag(tag, false, false);
			}
		});

		return button;
	}

	/**
	 * Reads the month spinner at click time, so choosing this option sends whatever month count
	 * the spinner shows at that moment.
	 */
	private JRadioButton createMonthOldButton() {
		JRadioButton button = ProtocolManagerUtils.createRadioButton(""); // NOTE: text is in borderless label
		button.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent event) {
				int duration = ((Number) mMonthNumberSpinner.getValue()).intValue();
				updateChronologyTag(ChronologyTags.getMonthOldTag(duration), false, true);
			}
		});

		return button;
	}

	/**
	 * Turns the 1-based spinner value into a 0-based index, e.g. a spinner value of 1 sends
	 * getMostRecentTag(0).
	 */
	private JRadioButton createPriorByNumberButton() {
		JRadioButton button = ProtocolManagerUtils.createRadioButton(PRIOR_BY_NUMBER_LABEL);
		button.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent event) {
				int priorNumber = ((Number) mPriorNumberSpinner.getValue()).intValue();
				updateChronologyTag(ChronologyTags.getMostRecentTag(priorNumber - 1), true, false);
			}
		});

		return button;
	}

	private JComponent createPriorByNumberComponent(ButtonGroup priorsRadioSet) {
		JPanel comp = new JPanel();
		comp.setOpaque(false);
		comp.setLayout(new GridBagLayout());
		GridBagBuilder gbb = new GridBagBuilder().setAnchor(GridBagConstraints.NORTHWEST);

		int idx = 0;
		priorsRadioSet.add(mPriorByNumber);
		comp.add(mPriorByNumber,
		         gbb.setLocation(idx++, 0).setFill(GridBagConstraints.NONE, 0.1, 0.0).setInsets(0, 0, 0, 0).getConstraints());

		comp.add(mPriorNumberSpinner,
		         gbb.setLocation(idx++, 0).setFill(GridBagConstraints.NONE, 1.0, 0.0).setInsets(0, 0, 0, 0).getConstraints());

		return comp;
	}

	private JComponent createMonthOldPriorComponent(ButtonGroup priorsRadioSet) {
		JPanel comp = new JPanel();
		comp.setOpaque(false);
		comp.setLayout(new GridBagLayout());
		GridBagBuilder gbb = new GridBagBuilder().setAnchor(GridBagConstraints.NORTHWEST);

		int idx = 0;
		priorsRadioSet.add(mMonthOldPrior);
		comp.add(mMonthOldPrior,
		         gbb.setLocation(idx++, 0).setFill(GridBagConstraints.NONE, 0.1, 0.0).setInsets(0, 0, 0, 0).getConstraints());

		comp.add(mMonthNumberSpinner,
		         gbb.setLocation(idx++, 0).setFill(GridBagConstraints.NONE, 0.1, 0.0).setInsets(0, 2, 0, 0).getConstraints());

		comp.add(new JLabel(MONTH_OLD_LABEL),
		         gbb.setLocation(idx++, 0).setFill(GridBagConstraints.NONE, 1.0, 0.0).setInsets(0, 0, 0, 0).getConstraints());

		return comp;
	}

	/**
	 * The range runs from 1 to maxNumber in steps of 1, so neither a prior number nor a month
	 * count can be zero. The three-column text field keeps the spinner narrow.
	 */
	private static JSpinner createSpinner(int defaultNumber, int maxNumber) {
		SpinnerNumberModel model = new SpinnerNumberModel(defaultNumber, 1, maxNumber, 1);
		JSpinner spinner = new JSpinner(model);
		spinner.setEnabled(false);
		JTextField text = ((JSpinner.DefaultEditor) spinner.getEditor()).getTextField();
		text.setColumns(3);
		return spinner;
	}

	/**
	 * Checks the three fixed tags first, then prior indexes 0 to 49, then month-old tags. A match
	 * on index i selects the prior button and shows i + 1. A month-old tag shows the month count
	 * taken from the tag. A tag that matches none of these is only logged: no button is selected
	 * and both spinners stay disabled.
	 */
	private void setChronologyTag(final ChronologyTag tag) {
		if (ChronologyTags.CURRENT.equals(tag)) {
			mCurrent.setSelected(true);
		}
		else if (ChronologyTags.MOST_RECENT.equals(tag)) {
			mMostRecent.setSelected(true);
		}
		else if (ChronologyTags.OLDEST_PRIOR.equals(tag)) {
			mOldestPrior.setSelected(true);
		}
		else {
			boolean isPrior = false;
			for (int i = 0; i < MAX_NUMBER_OF_PRIORS; ++i) {
				if (ChronologyTags.getMostRecentTag(i).equals(tag)) {
					mPriorByNumber.setSelected(true);
					mPriorNumberSpinner.setEnabled(true);
					mPriorNumberSpinner.setValue(i + 1);
					isPrior = true;
					break;
				}
			}

			if (!isPrior) {
				if (ChronologyTags.isMonthOld(tag)) {
					mMonthOldPrior.setSelected(true);
					mMonthNumberSpinner.setEnabled(true);
					mMonthNumberSpinner.setValue(ChronologyTags.monthOf(tag));
				}
				else {
					DebugManager.getDefault().printError("Unknown view ChronologyTag " + tag);
				}
			}
		}
	}

	/**
	 * Callback through which the selector hands each chosen tag to its owner.
	 */
	public interface ChronologyTagUpdater {
		void updateChronologyTag(ChronologyTag tag);
	}
}
