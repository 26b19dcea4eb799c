/*
 * Builds and drives a Swing panel for filing a tech review on one worklist order. A status label
 * shows whether a review already exists, and below it a state area changes its contents through
 * updateState. Clicking New loads the issue and action options in the background and then shows a
 * form with those options, a comment box and Send and Cancel buttons. Send submits a review built
 * from the current selections and comments. Every selection or comment edit recomputes whether
 * Send is enabled, and that same dirty check tells a closing workflow whether to offer saving or
 * discarding an unsent review.
 */
package com.syrobex.rwl.workflowquality;

import GuiUtilities.Dialog.MultiMonitorOptionDialog;
import GuiUtilities.Event.EventQueueUtilities;
import GuiUtilities.Layouts.GridBagBuilder;
import GuiUtilities.LookAndFeel.Theme.SyrobexTheme;
import GuiUtilities.Util.GuiUtilities;

import com.syrobex.datamodels.workflowquality.CustomUserField;
import com.syrobex.datamodels.workflowquality.TechReview;
import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.lib.desktoputilities.util.ui.DesktopUtilitiesGuiCache;
import com.syrobex.lib.desktoputilities.workflow.CloseCommand;
import com.syrobex.lib.desktoputilities.workflow.ClosingMetadata;
import com.syrobex.lib.desktoputilities.workflow.ClosingMetadata.ClosingContext;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.rwl.workflow.mediator.actors.WorkflowActorUtils;
import com.syrobex.rwl.workflowquality.OptionModelUtil.OptionActionFactory;
import com.syrobex.tools.lib.concurrent.CallAdapter;
import com.syrobex.tools.lib.concurrent.CallableUtilities;
import com.syrobex.tools.lib.concurrent.Invoker;
import com.syrobex.workflowqualityservice.lib.TechReviewServices2;
import DataStructures.CollectionUtilities;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.Callable;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.Document;
import javax.swing.text.PlainDocument;

public class TechReviewPanel {

	private static final String NEW_BUTTON = TechReviewLocalization.getString("TechReviewPanel.New.Button.Name"); //$NON-NLS-1$
	private static final String CANCEL_BUTTON = TechReviewLocalization.getString("TechReviewPanel.Cancel.Button.Name"); //$NON-NLS-1$
	private static final String SEND_BUTTON = TechReviewLocalization.getString("TechReviewPanel.Send.Button.Name"); //$NON-NLS-1$
	private static final String ACTIONS_TAKEN = TechReviewLocalization.getString("TechReviewPanel.ActionsTaken.Label"); //$NON-NLS-1$
	private static final String COMMENTS = TechReviewLocalization.getString("TechReviewPanel.Comments.Label"); //$NON-NLS-1$
	private static final String LOADING = TechReviewLocalization.getString("TechReviewPanel.Loading.Label"); //$NON-NLS-1$
	private static final String SENDING = TechReviewLocalization.getString("TechReviewPanel.Sending.Label"); //$NON-NLS-1$
	static final String ERROR_SENDING = TechReviewLocalization.getString("TechReviewPanel.ErrorSending.Message"); //$NON-NLS-1$
	private static final String ERROR_LOADING = TechReviewLocalization.getString("TechReviewPanel.ErrorLoading.Message"); //$NON-NLS-1$
	private static final int TEXT_COMPONENT_ROWS = 4;
	private static final int SCROLLPANE_PADDING = 3;

	/**
	 * Used on background calls to load options, check for an existing review and submit.
	 */
	final TechReviewServices2 mTechReviewServices;
	private final JComponent mContainer;
	/**
	 * Holds only the current state's components, which updateState clears and rebuilds on each
	 * transition.
	 */
	final JComponent mStateComponentContainer;
	private final Action mLoadReviewFormAction;
	private final Action mCancelReviewAction;
	private final Action mSendReviewAction;

	final WorklistOrder mReviewedOrder;

	final JLabel mExistenceStatusLabel;

	/**
	 * Both lists start empty and are replaced on each successful load, so earlier selections are
	 * not carried into a newly loaded form.
	 */
	List<OptionModel> mIssueOptions;
	List<OptionModel> mActionOptions;

	/**
	 * One comments document is shared by every form built, so its text outlives form rebuilds and
	 * only resetUI clears it.
	 */
	private final Document mComments;

	/**
	 * Null until the constructor's first updateState, which makes isPanelDirty return false during
	 * the constructor's resetUI.
	 */
	private PanelState mActivePanelState;

	/**
	 * Kept so a failed submission can show the same form again, selections and text intact,
	 * without rebuilding it.
	 */
	private JPanel mTechReviewForm;

	/**
	 * Set by invalidate and read lazily in getContainer, so the existence check runs only when the
	 * container is next asked for.
	 */
	private boolean mInvalidated =  false;

	public TechReviewPanel(TechReviewServices2 techReviewServices, WorklistOrder order) {
		mTechReviewServices = techReviewServices;
		mIssueOptions = Collections.emptyList();
		mActionOptions = Collections.emptyList();
		mComments = new PlainDocument();
		// Installed before any form exists, so every later edit to the comments, from any text
		// area, refreshes the Send button.
		installDocumentHandler(mComments);
		mReviewedOrder = order;

		mExistenceStatusLabel = new JLabel(TechReviewExistenceStatus.VERIFYING_EXISTENCE.getLabel());

		mStateComponentContainer = new JPanel(new GridBagLayout());
		mStateComponentContainer.setOpaque(false);

		mContainer = new JPanel(new GridBagLayout());
		mContainer.add(mExistenceStatusLabel, new GridBagBuilder()
			.setLocation(0, 0)
			.setAnchor(GridBagConstraints.WEST)
			.setFill(GridBagConstraints.HORIZONTAL, 1.0, 0.0)
			.setInsets(0, 0, 10, 0)
			.getConstraints());
		mContainer.add(mStateComponentContainer, new GridBagBuilder()
			.setLocation(0, 1)
			.setFill(GridBagConstraints.HORIZONTAL, 1.0, 0.0)
			.getConstraints());

		mLoadReviewFormAction = createLoadReviewFormAction();
		mCancelReviewAction = createCancelReviewAction();
		mSendReviewAction = createSendReviewAction();

		// With both option lists still empty, this only clears the comments and disables Send.
		resetUI();

		// The existence label keeps its verifying text until checkForExistingReview reports a
		// result.
		updateState(PanelState.SHOW_NEW_REVIEW_BUTTON_STATE);
	}

	public void invalidate() {
		mInvalidated = true;
	}

	public ClosingMetadata getClosingMetadata() {
		// Returning null means nothing unsent needs handling when the workflow closes.
		if (!isPanelDirty()) {
			return null;
		}
		return new ClosingMetadata(ClosingContext.TECH_REVIEW,
				TechReviewLocalization.getString("TechReviewPanel.UnsentReview.Message"), //$NON-NLS-1$
				createCloseCommand());
	}

	public JComponent getContainer() {
		// Clears the flag after starting the check, so repeated calls trigger only one check per
		// invalidation.
		if (mInvalidated) {
			checkForExistingReview();
			mInvalidated = false;
		}

		return mContainer;
	}

	/**
	 * Every option button made from this factory refreshes the Send state when toggled, because a
	 * selection alone makes the panel dirty.
	 */
	final OptionActionFactory createOptionActionFactory() {
		return new OptionActionFactory() {
			@Override
			public Action newOptionAction(CustomUserField customUserField) {
				return new AbstractAction() {

					@Override
					public void actionPerformed(ActionEvent e) {
						updateSendButtonState();
						final Component field = OptionModelUtil.getNoteComponent((AbstractButton) e.getSource());
						// Focus moves only when the button has just become selected and has a note
						// field; it is posted with invokeLater so it runs after the current click
						// has been handled.
						if (((AbstractButton) e.getSource()).isSelected() && (field != null)) {
							SwingUtilities.invokeLater(new Runnable() {
								@Override
								public void run() {
									field.requestFocusInWindow();
								}
							});
						}
					}
				};
			}
		};
	}

	/**
	 * All three callbacks recompute Send enablement, so typing, deleting and attribute changes
	 * keep the button in step with the comment text.
	 */
	private void installDocumentHandler(Document document) {
		document.addDocumentListener(new DocumentListener() {

			@Override
			public void removeUpdate(DocumentEvent event) {
				updateSendButtonState();
			}

			@Override
			public void insertUpdate(DocumentEvent event) {
				updateSendButtonState();
			}

			@Override
			public void changedUpdate(DocumentEvent event) {
				updateSendButtonState();
			}
		});
	}

	//Actions

	private Action createLoadReviewFormAction() {
		return new AbstractAction(NEW_BUTTON) {

			@Override
			public void actionPerformed(ActionEvent e) {
				updateState(PanelState.SHOW_LOADING_TECH_REVIEW_PANEL_STATE);
			}
		};
	}

	private Action createCancelReviewAction() {
		return new AbstractAction(CANCEL_BUTTON) {

			@Override
			public void actionPerformed(ActionEvent e) {
				// Reset and state change touch Swing components, so they must run on the event
				// thread.
				EventQueueUtilities.ensureEventDispatcherThread();
				resetUI();

				updateState(PanelState.SHOW_NEW_REVIEW_BUTTON_STATE);
			}
		};
	}

	private Action createSendReviewAction() {
		return new AbstractAction(SEND_BUTTON) {

			@Override
			public void actionPerformed(ActionEvent e) {
				saveReview();
			}
		};
	}

	// Sets and controls the state, as well as making sure that revalidate is always on the dispatcher thread.
		final void updateState(PanelState newState) {
			// Each case adds its components to the emptied state area; the active state is
			// recorded only after building, so a dirty check made during building still sees the
			// previous state.
			DebugManager.getDefault().printDebug("TechReviewPanel: Updating panel state: " + newState); //$NON-NLS-1$
			EventQueueUtilities.ensureEventDispatcherThread();
			mStateComponentContainer.removeAll();
			switch (newState) {
				case SHOW_NEW_REVIEW_BUTTON_STATE:
					buildNewButton();
					break;
				case SHOW_NEW_REVIEW_FORM_STATE:
					// A fresh form is built from the current option lists and stored for a
					// possible restore after a failed send.
					mTechReviewForm = createNewTechReviewForm();
					buildFormFromPanel(mTechReviewForm);
					break;
				case SHOW_SENDING_REVIEW_STATE:
					buildLabel(SENDING);
					break;
				case SHOW_LOADING_TECH_REVIEW_PANEL_STATE:
					// Starts the background load before the loading label is shown; the load's
					// callback then switches to the form or to the error state.
					loadTechReviewFormElements();
					buildLoadingUi();
					break;
				case SHOW_ERROR_LOADING_TECH_REVIEW_PANEL_STATE:
					buildErrorLoadingUi();
					break;
				case RESTORE_FAILED_TECH_REVIEW_SUBMISSION_STATE:
					// Reuses the stored form rather than building a new one, so what the user
					// entered is still on screen.
					buildFormFromPanel(mTechReviewForm);
					break;
			default:
				throw new IllegalStateException("Unknown panel state: " + newState.toString()); //$NON-NLS-1$
			}

			mActivePanelState = newState;
			// Needed because the child components changed after the container was laid out.
			mStateComponentContainer.revalidate();
		}

		/**
		 * Queries both option sets in the background, sorts each by layout sequence and turns them
		 * into option models, and passes the two lists back to the event thread as a two-element
		 * array.
		 */
		private void loadTechReviewFormElements() {
			CallableUtilities.execute(new Callable<Object[]>() {

				@Override
				public Object[] call() throws Exception {
					Collection<CustomUserField> issueFields = mTechReviewServices.getAllQualityIssues();
					Collection<CustomUserField> actionFields = mTechReviewServices.getAllActions();

					List<OptionModel> issueOptions = Collections.emptyList();
					// An empty collection leaves the empty list in place and skips sorting and
					// model creation, and the form then omits that section.
					if (!issueFields.isEmpty()) {
						issueOptions = OptionModelUtil.createOptionModels(CollectionUtilities.sort(issueFields,
								CUSTOM_USER_FIELD_COMPARATOR), createOptionActionFactory());
					}

					List<OptionModel>actionOptions = Collections.emptyList();
					if (!actionFields.isEmpty()) {
						actionOptions = OptionModelUtil.createOptionModels(CollectionUtilities.sort(actionFields,
								CUSTOM_USER_FIELD_COMPARATOR), createOptionActionFactory());
					}

					return new Object[] {issueOptions, actionOptions};
				}
			}, new CallAdapter<Object[]>() {

				@Override
				@SuppressWarnings("unchecked")
				public void handleSuccess(Object[] result) {
					// Array slot 0 holds the issues and slot 1 the actions, matching the order
					// built in call.
					mIssueOptions = (List<OptionModel>) result[0];
					mActionOptions = (List<OptionModel>) result[1];
					updateState(PanelState.SHOW_NEW_REVIEW_FORM_STATE);
				}

				@Override
				public void handleException(Exception e) {
					DebugManager.getDefault().printException("Error loading image quality review form", e); //$NON-NLS-1$
					updateState(PanelState.SHOW_ERROR_LOADING_TECH_REVIEW_PANEL_STATE);
				}
			}, Invoker.EVENT_THREAD_INVOKER);
		}

		private void buildLoadingUi() {
			mStateComponentContainer.add(new JLabel(LOADING), new GridBagBuilder()
				.setLocation(0, 1)
				.setAnchor(GridBagConstraints.WEST)
				.setFill(GridBagConstraints.NONE, 1.0, 0.0)
				.getConstraints());
		}

		private void buildNewButton() {
			mStateComponentContainer.add(new JButton(mLoadReviewFormAction), new GridBagBuilder()
				.setLocation(0, 1)
				.setAnchor(GridBagConstraints.WEST)
				.setFill(GridBagConstraints.NONE, 1.0, 0.0)
				.getConstraints());
		}

		/**
		 * Shows the New button in row 1 with the warning label in row 2 below it, so the user can
		 * retry the load.
		 */
		private void buildErrorLoadingUi() {
			JLabel errorLabel = new JLabel("<html>" + ERROR_LOADING + "</html>");  //$NON-NLS-1$//$NON-NLS-2$
			errorLabel.setBackground(SyrobexTheme.getStatCaseHighlightColor());
			errorLabel.setOpaque(true);
			errorLabel.setHorizontalAlignment(JLabel.CENTER);
			errorLabel.setIcon(DesktopUtilitiesGuiCache.loadImage("warning.png")); //$NON-NLS-1$

			buildNewButton();

			mStateComponentContainer.add(errorLabel, new GridBagBuilder()
				.setLocation(0, 2)
				.setAnchor(GridBagConstraints.WEST)
				.setFill(GridBagConstraints.HORIZONTAL, 1.0, 0.0)
				.getConstraints());
		}

		private JPanel createNewTechReviewForm() {
			JPanel techReviewForm = new JPanel(new GridBagLayout());
			techReviewForm.setOpaque(false);

			// One builder is reused for every row, so each settings change stays in effect for
			// later rows unless overridden.
			GridBagBuilder gridBagBuilder = new GridBagBuilder().setFill(GridBagConstraints.HORIZONTAL, 1.0, 0.0);

			// Quality Issues section
			if (!mIssueOptions.isEmpty()) {
				techReviewForm.add(OptionModelUtil.buildOptionForm(mIssueOptions, false), gridBagBuilder
					.setLocation(0, 1).setSize(2, 1).setInsets(0, 0, 10, 0).getConstraints());
			}

			// Actions Taken section
			if (!mActionOptions.isEmpty()) {
				techReviewForm.add(new JLabel(ACTIONS_TAKEN), gridBagBuilder
					.setLocation(0, 2).setSize(2, 1).setInsets(0, 0, 5, 0).getConstraints());
				techReviewForm.add(OptionModelUtil.buildOptionForm(mActionOptions, false), gridBagBuilder
					.setLocation(0, 3).setSize(2, 1).setInsets(0, 0, 10, 0).getConstraints());
			}
			// Comments section
			techReviewForm.add(new JLabel(COMMENTS), gridBagBuilder
				.setLocation(0, 4).setSize(2, 1).setInsets(0, 0, 5, 0).getConstraints());

			// Wraps the shared comments document, so text typed before a rebuild reappears in the
			// new area.
			JTextArea commentsTextArea = new JTextArea(mComments);
			commentsTextArea.setLineWrap(false);
			commentsTextArea.setRows(TEXT_COMPONENT_ROWS);
			commentsTextArea.setWrapStyleWord(true);
			commentsTextArea.setLineWrap(true);
			// Fixing the minimum at the preferred size keeps four rows visible when the form is
			// squeezed.
			commentsTextArea.setMinimumSize(commentsTextArea.getPreferredSize());

			final JScrollPane scrollPane = new JScrollPane(commentsTextArea);
			// The scroll pane's minimum is the text area's minimum plus 3 pixels each way, so the
			// area's minimum still fits inside the pane's border.
			scrollPane.setMinimumSize(new Dimension(commentsTextArea.getMinimumSize().width + SCROLLPANE_PADDING,
					commentsTextArea.getMinimumSize().height + SCROLLPANE_PADDING));

			techReviewForm.add(scrollPane, gridBagBuilder
				.setLocation(0, 5).setSize(2, 1).setInsets(0, 0, 10, 0).setFill(GridBagConstraints.BOTH, 1.0, 1.0).getConstraints());

			// Buttons section
			JComponent formButtons = buildFormButtonPanel();

			// Placed in column 1 with no fill and anchored at the line end, so the buttons sit at
			// the trailing edge under the two-column sections.
			techReviewForm.add(formButtons, gridBagBuilder
				.setLocation(1, 6).setFill(GridBagConstraints.NONE, 0.0, 0.0).setAnchor(GridBagConstraints.LINE_END).getConstraints());

			return techReviewForm;
		}

		private void buildFormFromPanel(JPanel techReviewForm) {
			GridBagBuilder gridBagBuilder = new GridBagBuilder().setFill(GridBagConstraints.HORIZONTAL, 1.0, 0.0);

			// Panel setup:
			mStateComponentContainer.add(techReviewForm, gridBagBuilder
					.setLocation(0, 0).setAnchor(GridBagConstraints.NORTHWEST).getConstraints());
		}

		private JComponent buildFormButtonPanel() {
			// One row of two equal cells with a 5-pixel gap keeps Send and Cancel the same width.
			JPanel panel = new JPanel(new GridLayout(1, 2, 5, 0));
			panel.setOpaque(false);

			panel.add(new JButton(mSendReviewAction));
			panel.add(new JButton(mCancelReviewAction));

			return panel;
		}

		private void buildLabel(String labelText) {
			GridBagBuilder builder = new GridBagBuilder()
				.setAnchor(GridBagConstraints.WEST)
				.setFill(GridBagConstraints.NONE, 0.0, 0.0);

			// Spans three columns at row 0 with a 5-pixel top inset and stretches horizontally.
			mStateComponentContainer.add(new JLabel(labelText), builder.setLocation(0, 0).setFill(GridBagConstraints.HORIZONTAL, 1.0, 0.0).setSize(3, 1).setInsets(5, 0, 0, 0).getConstraints());
		}

		/**
		 * Only the form and restored-form states can be dirty; then any selected issue, any
		 * selected action or non-empty comment text counts. For example, a form with nothing
		 * ticked and the comment "x" is dirty, so Send is enabled.
		 */
		private boolean isPanelDirty() {
	        if ((mActivePanelState != PanelState.SHOW_NEW_REVIEW_FORM_STATE)
	                        && (mActivePanelState != PanelState.RESTORE_FAILED_TECH_REVIEW_SUBMISSION_STATE)) {
	            return false;
	        }
	        if (!OptionModelUtil.findSelectedOptions(mIssueOptions).isEmpty()) {
	            return true;
	        }
	        if (!OptionModelUtil.findSelectedOptions(mActionOptions).isEmpty()) {
	            return true;
	        }
	        return !"".equals(DocumentUtil.getDocumentText(mComments)); //$NON-NLS-1$
	    }

		final void updateSendButtonState() {
			mSendReviewAction.setEnabled(isPanelDirty());
		}

		/**
		 * Lets the closing workflow save or discard the unsent review; both choices are moved onto
		 * the event thread before touching the panel, and cancel leaves the panel unchanged.
		 */
		private CloseCommand createCloseCommand() {
			return new CloseCommand() {

				@Override
				public void save() {
					DebugUtilities.printTrace("Saving quality image review through CloseCommand for accession " + mReviewedOrder.getAccessionNumber()); //$NON-NLS-1$
					WorkflowActorUtils.invokeNowOrLaterOnEdt(() -> saveReview());
				}

				@Override
				public void discard() {
					DebugUtilities.printTrace("Discarding quality image review through CloseCommand for accession " + mReviewedOrder.getAccessionNumber()); //$NON-NLS-1$
					WorkflowActorUtils.invokeNowOrLaterOnEdt(() -> {
						resetUI();
						updateState(PanelState.SHOW_NEW_REVIEW_BUTTON_STATE);
					});
				}

				@Override
				public void cancel() {

				}
			};
		}

		/**
		 * Asks the service in the background whether the order's accession number already has a
		 * review, logging how long the call took, then sets the status label to existing, not
		 * existing or error.
		 */
		public void checkForExistingReview() {
			CallableUtilities.execute(new Callable<Boolean>() {

				@Override
				public Boolean call() throws Exception {
					DebugManager.getDefault().printTrace("Verifying image quality review existence for " + mReviewedOrder);  //$NON-NLS-1$
					long startTime = System.currentTimeMillis();
					boolean techReviewExists = mTechReviewServices.hasTechReview(mReviewedOrder.getAccessionNumber());
					DebugManager.getDefault().printTrace(">> Verification took: " + (System.currentTimeMillis() - startTime) + " ms");  //$NON-NLS-1$//$NON-NLS-2$
					return techReviewExists;
				}
			}, new CallAdapter<Boolean>() {

				@Override
				public void handleSuccess(Boolean result) {
					boolean reviewExists = result.booleanValue();

					DebugManager.getDefault().printTrace(String.format("Successfully verified for existing image quality review for acc# %s - image quality review exists=[%s]", mReviewedOrder.getAccessionNumber(), reviewExists ? "true" : "false")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

					TechReviewExistenceStatus existenceStatus = reviewExists ? TechReviewExistenceStatus.EXISTING_REVIEW : TechReviewExistenceStatus.INEXISTING_REVIEW;
					mExistenceStatusLabel.setText(existenceStatus.getLabel());
				}

				@Override
				public void handleException(Exception e) {
					DebugManager.getDefault().printException(String.format("Error verifying for existing image quality review for acc# %s", mReviewedOrder.getAccessionNumber()), e); //$NON-NLS-1$
					mExistenceStatusLabel.setText(TechReviewExistenceStatus.ERROR_VERIFYING_EXISTENCE.getLabel());
				}
			}, Invoker.EVENT_THREAD_INVOKER);
		}

		/**
		 * Submits the review in the background; success clears the form, marks the review as
		 * existing and returns to the New button, while failure shows an error dialog and restores
		 * the form without clearing it.
		 */
		final void saveReview() {
			CallableUtilities.execute(new Callable<TechReview>() {

				@Override
				public TechReview call() throws Exception {
					DebugManager.getDefault().printTrace("Submitting new image quality review for " + mReviewedOrder);  //$NON-NLS-1$
					long startTime = System.currentTimeMillis();
					// The review is built inside the background call from the current selections
					// and comment text.
					TechReview submittedReview = mTechReviewServices.submitTechReview(createReview());
					DebugManager.getDefault().printTrace(">> Sending image quality review took: " + (System.currentTimeMillis() - startTime) + " ms");  //$NON-NLS-1$//$NON-NLS-2$
					return submittedReview;
				}
			}, new CallAdapter<TechReview>() {

				@Override
				public void handleSuccess(TechReview result) {
					DebugManager.getDefault().printTrace(String.format("Successfully submitted image quality review: id = [%s], reviewer = [%s], reviewedOn = [%s]", result.getId(), result.getReviewer(), result.getReviewedOn())); //$NON-NLS-1$

					resetUI();

					mExistenceStatusLabel.setText(TechReviewExistenceStatus.EXISTING_REVIEW.getLabel());
					updateState(PanelState.SHOW_NEW_REVIEW_BUTTON_STATE);
				}

				@Override
				public void handleException(Exception e) {
					// The dialog is parented to the panel's enclosing frame and includes the
					// accession number so the user can tell which order failed.
					MultiMonitorOptionDialog.showMessageDialog(
							GuiUtilities.getAncestorOfClass(mStateComponentContainer, JFrame.class),
							"<html>" +  ERROR_SENDING //$NON-NLS-1$
							+ "<br>" + TechReviewLocalization.getString("TechReviewPanel.AccessionNumber.Message") + " " + mReviewedOrder.getAccessionNumber() + "</br>", //$NON-NLS-1$ //$NON-NLS-2$
							ERROR_SENDING,
							JOptionPane.ERROR_MESSAGE);
					DebugManager.getDefault().printException("Error saving image quality review", e); //$NON-NLS-1$
					updateState(PanelState.RESTORE_FAILED_TECH_REVIEW_SUBMISSION_STATE);
				}
			}, Invoker.EVENT_THREAD_INVOKER);

			// Called after the submission has been started; the success or failure callback later
			// replaces this sending label.
			updateState(PanelState.SHOW_SENDING_REVIEW_STATE);
		}

		/**
		 * Combines the order details, the selected issues and actions with their notes, and the
		 * full comment text into one new review.
		 */
		final TechReview createReview() {
			TechReview techReview = new TechReview();
			techReview.setOrderInfo(OrderInfoExtractor.extractOrderInfo(mReviewedOrder));
			techReview.addAllQualityIssues(TechReviewPanelUtil.extractSelectedIssues(mIssueOptions));
			techReview.addAllActionsTaken(TechReviewPanelUtil.extractSelectedActions(mActionOptions));
			techReview.setComments(DocumentUtil.getDocumentText(mComments));

			return techReview;
		}

		/**
		 * Resetting the document also fires the document listener; the explicit refresh afterwards
		 * covers the option resets, which do not go through it.
		 */
		final void resetUI() {
			OptionModelUtil.resetOptionModels(mIssueOptions);
			OptionModelUtil.resetOptionModels(mActionOptions);
			DocumentUtil.resetDocumentText(mComments);
			updateSendButtonState();
		}

		/**
		 * Sorts fields in ascending layout sequence: for sequences 3 and 1 the result is 2,
		 * positive, so the field with sequence 1 comes first.
		 */
		static final Comparator<CustomUserField> CUSTOM_USER_FIELD_COMPARATOR = new Comparator<CustomUserField>() {

			@Override
			public int compare(CustomUserField left, CustomUserField right) {
				return left.getLayoutSequence() - right.getLayoutSequence();
			}
		};

	/**
	 * Enum to represent the existence status of a tech review.
	 */
	enum TechReviewExistenceStatus {
		/**
		 * Each label is looked up once, when the enum is first loaded.
		 */
		VERIFYING_EXISTENCE(TechReviewLocalization.getString("TechReviewPanel.VerifyingExistence.Message")), //$NON-NLS-1$
		EXISTING_REVIEW(TechReviewLocalization.getString("TechReviewPanel.ExistingReview.Message")), //$NON-NLS-1$
		INEXISTING_REVIEW(TechReviewLocalization.getString("TechReviewPanel.InexistingReview.Message")), //$NON-NLS-1$
		ERROR_VERIFYING_EXISTENCE(TechReviewLocalization.getString("TechReviewPanel.ErrorVerifyingExistence.Message")); //$NON-NLS-1$

		private String mLabel;

		TechReviewExistenceStatus(String label) {
			mLabel = label;
		}

		public String getLabel() {
			return mLabel;
		}
	}

	/**
	 * What the state area of the panel shows.
	 */
	enum PanelState {
		SHOW_NEW_REVIEW_BUTTON_STATE,
		SHOW_LOADING_TECH_REVIEW_PANEL_STATE,
		SHOW_ERROR_LOADING_TECH_REVIEW_PANEL_STATE,
		SHOW_NEW_REVIEW_FORM_STATE,
		SHOW_SENDING_REVIEW_STATE,
		RESTORE_FAILED_TECH_REVIEW_SUBMISSION_STATE
	}
}
