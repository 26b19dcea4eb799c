/*
 * Builds a labelled combo box for choosing whose reports to view, and builds it only when the
 * proxy signing policy allows proxy signing. create fills the model with the default user's own
 * entry, an all-users entry, and then the other workflow users sorted by label, and selects the
 * default user's entry. Model items and the model selection flow one way into the view. A pick in
 * the view reaches the model only through setupViewListener, which asks existingItemsFunction
 * whether the change may go ahead and otherwise puts the previous selection back into the combo
 * box. Callers watch the model selection through getSelectedUser and end the bindings with
 * destroy.
 */
package com.syrobex.rwl.tosign;

import static com.syrobex.lib.desktoputilities.util.ui.AutoCompleteComboBox.createNullTolerantConverter;
import static com.syrobex.lib.guiutilities.rx.component.selector.ComboBoxView.createComboBoxView;

import GuiUtilities.Event.EventQueueUtilities;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableList.Builder;
import com.syrobex.datamodels.worklistcommon.residentworkflow.SigningUser;
import com.syrobex.lib.desktoputilities.util.ui.AutoCompleteComboBox;
import com.syrobex.lib.guiutilities.View.JComponentView;
import com.syrobex.lib.guiutilities.rx.component.RxComponent;
import com.syrobex.lib.guiutilities.rx.component.selector.ComboBoxView;
import com.syrobex.lib.guiutilities.rx.component.selector.ComboBoxViewModel;
import com.syrobex.worklist.integration.WorklistDataServiceUser;

import java.awt.BorderLayout;
import java.util.Comparator;
import java.util.Objects;
import java.util.Optional;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import rx.Observable;
import rx.Subscription;
import rx.functions.Action1;
import rx.functions.Func0;
import rx.subscriptions.CompositeSubscription;

public class ToSignUserSelectorComponent implements JComponentView {
	/**
	 * Passed to setMaximumRowCount, so a longer list scrolls after this many rows.
	 */
	private static final int VISIBLE_ROWS_BEFORE_SCROLLING = 15;
	private static final String LABEL = "View report for: ";
	/**
	 * Handed to createComboBoxView as its delay argument; its unit and use are decided there.
	 */
	private static final int USER_SELECTION_QUERY_DELAY = 500;

	/**
	 * Holds the model, the combo view and the lifetime of the bindings made in
	 * setupViewModelBinding; destroy ends them through this field.
	 */
	private final RxComponent<ComboBoxViewModel<WorklistUserSelection>> mUserSelectorComponent;
	private final JComponent mPanel;

	/**
	 * Returns empty, and builds nothing, when the policy reports proxy signing unavailable. The
	 * bindings exist before the items and the selection are set, so those values reach the view
	 * through them. The selection is a fresh instance equal to the first list entry, not that
	 * entry itself. For example, with two other signing users the list holds four entries and the
	 * Me entry is selected.
	 */
	public static Optional<ToSignUserSelectorComponent> create(WorklistDataServiceUser defaultUser, ImmutableList<SigningUser> workflowUserList, Func0<Boolean> existingItemsFunction, ProxySigningPolicy proxySigningPolicy) {
		if (!proxySigningPolicy.isProxySigningAvailable()) {
			return Optional.empty();
		}
		RxComponent<ComboBoxViewModel<WorklistUserSelection>> userSelectorComponent = createUserSelectorComponent(existingItemsFunction);
		userSelectorComponent.getModel().getItems().setValue(createWorklistSelectionList(workflowUserList, defaultUser));
		userSelectorComponent.getModel().getSelectedItem().setValue(WorklistUserSelection.createMyReportsSelection(defaultUser));

		// Keeps the tooltip equal to the label of the latest non-null selection; a null selection
		// leaves the previous tooltip in place.
		userSelectorComponent.getModel().getSelectedItem().getObservable()
				.filter(Objects::nonNull)
				.map(WorklistUserSelection::toString)
				.subscribe(userSelectorComponent.getView()::setToolTipText);

		return Optional.of(new ToSignUserSelectorComponent(userSelectorComponent));
	}

	private ToSignUserSelectorComponent(RxComponent<ComboBoxViewModel<WorklistUserSelection>> userSelectorComponent) {
		mUserSelectorComponent = userSelectorComponent;
		mPanel = createPanel(userSelectorComponent);
	}

	@Override
	public void destroy() {
		mUserSelectorComponent.destroy();
	}

	@Override
	public JComponent getComponent() {
		return mPanel;
	}

	/**
	 * Emits model selections only, so a pick in the combo box appears here only after
	 * existingItemsFunction has allowed it.
	 */
	public Observable<WorklistUserSelection> getSelectedUser() {
		return mUserSelectorComponent.getModel().getSelectedItem().getObservable();
	}

	private static RxComponent<ComboBoxViewModel<WorklistUserSelection>> createUserSelectorComponent(Func0<Boolean> existingItemsFunction) {
		// Swing components are built below, and Swing requires that to happen on the event
		// dispatch thread.
		EventQueueUtilities.ensureEventDispatcherThread();

		// The converter turns each entry into text through toString and tolerates null entries.
		AutoCompleteComboBox<WorklistUserSelection> autoComboBox = new AutoCompleteComboBox<>(createNullTolerantConverter(Object::toString));
		autoComboBox.setMaximumRowCount(VISIBLE_ROWS_BEFORE_SCROLLING);

		final ComboBoxView<WorklistUserSelection> view = createComboBoxView(autoComboBox, Object::toString, USER_SELECTION_QUERY_DELAY);
		final ComboBoxViewModel<WorklistUserSelection> model = new ComboBoxViewModel<>();
		final RxComponent<ComboBoxViewModel<WorklistUserSelection>> component = RxComponent.createFor(model, view);

		CompositeSubscription subscriptions = setupViewModelBinding(existingItemsFunction, autoComboBox, view, model);
		// Registers the unsubscribing of every binding with the component's lifetime, so
		// destroying the component stops the model and the view from updating each other.
		component.bindLifetime(subscriptions::unsubscribe);

		return component;
	}

	private static CompositeSubscription setupViewModelBinding(Func0<Boolean> existingItemsFunction, JComboBox<WorklistUserSelection> autoComboBox,
			ComboBoxView<WorklistUserSelection> view, ComboBoxViewModel<WorklistUserSelection> model) {
		CompositeSubscription subscriptions = new CompositeSubscription();

		// Model-to-view direction: each new item list and each model selection is pushed into the
		// view.
		subscriptions.add(model.getItems().getObservable().subscribe(view::setItems));
		subscriptions.add(model.getSelectedItem().getObservable().subscribe(view.getSelectedItem()::setValue));

		// The view-to-model direction goes through a gate instead of a plain subscription, so a
		// user's pick can be refused.
		subscriptions.add(setupViewListener(existingItemsFunction, autoComboBox, model, view.getSelectedItem().getObservable()));

		return subscriptions;
	}

	private static Subscription setupViewListener(Func0<Boolean> existingItemsFunction, JComboBox<WorklistUserSelection> autoComboBox,
			ComboBoxViewModel<WorklistUserSelection> model, Observable<WorklistUserSelection> viewObservable) {
		// withLatestFrom pairs each view selection with the model's current selection and emits
		// nothing until the model has emitted at least once. In each pair the view value becomes
		// the new selection and the model value the existing one.
		return viewObservable
				.withLatestFrom(
						model.getSelectedItem().getObservable(),
						(viewSelection, modelSelection) -> new UserSelectionUpdate(viewSelection, modelSelection))
				/*
				 * A user selection is only new when it is different from the existing selection.
				 */
				.filter(userSelection -> userSelection.isSame())
				.subscribe(changeSelectedUserOrRevert(existingItemsFunction, autoComboBox, model));
	}

	private static Action1<? super UserSelectionUpdate> changeSelectedUserOrRevert(Func0<Boolean> existingItemsFunction, JComboBox<WorklistUserSelection> autoComboBox,
			ComboBoxViewModel<WorklistUserSelection> model) {
		// existingItemsFunction is called on every pick. True commits the pick to the model, which
		// feeds it back to the view and to getSelectedUser. False sets the combo box back to the
		// model's selection and leaves the model unchanged.
		return userSelectionUpdate -> {
			if (existingItemsFunction.call()) {
				model.getSelectedItem().setValue(userSelectionUpdate.mNewSelection);
			}
			else {
				autoComboBox.setSelectedItem(userSelectionUpdate.mExistingSelection);
			}
		};
	}

	private static JComponent createPanel(RxComponent<ComboBoxViewModel<WorklistUserSelection>> userSelectorComponent) {
		// BorderLayout gives the WEST label its preferred width and gives the CENTER combo box the
		// remaining space.
		final JPanel panel = new JPanel(new BorderLayout());
		panel.add(new JLabel(LABEL, SwingConstants.LEFT), BorderLayout.WEST);
		panel.add(userSelectorComponent.getView(), BorderLayout.CENTER);
		return panel;
	}

	/**
	 * The two fixed entries always come first, in this order, and only the remaining entries are
	 * sorted. A workflow user whose PACS username equals the default user's username is dropped,
	 * so that user is listed only once, as Me. For example, PACS usernames a, b and the default
	 * user's own give Me, All Radiologists, then a and b ordered by label. A null default username
	 * throws.
	 */
	private static ImmutableList<WorklistUserSelection> createWorklistSelectionList(ImmutableList<SigningUser> workflowUserList, WorklistDataServiceUser defaultUser) {
		final Builder<WorklistUserSelection> listBuilder = ImmutableList.builder();
		listBuilder.add(WorklistUserSelection.createMyReportsSelection(defaultUser));
		listBuilder.add(WorklistUserSelection.createAllUsersSelection());

		workflowUserList.stream()
				.filter(user -> !defaultUser.getUsername().equals(user.getPacsUsername()))
				.map(WorklistUserSelection::createForWorklistUser)
				.sorted(createWorklistUserSelectionComparator())
				.forEach(listBuilder::add);

		return listBuilder.build();
	}

	private static Comparator<? super WorklistUserSelection> createWorklistUserSelectionComparator() {
		// Orders entries by label with String.compareTo, which is case-sensitive: a label starting
		// with B sorts before one starting with a, because B (66) is below a (97).
		return (user1, user2) -> user1.toString().compareTo(user2.toString());
	}

	/**
	 * Pairs a pick from the view with the model selection it would replace; note that the
	 * constructor takes the view value first.
	 */
	static class UserSelectionUpdate {
		final WorklistUserSelection mExistingSelection;
		final WorklistUserSelection mNewSelection;

		public UserSelectionUpdate(WorklistUserSelection viewSelection, WorklistUserSelection modelSelection) {
			mExistingSelection = modelSelection;
			mNewSelection = viewSelection;
		}

		/**
		 * Returns true when the two references differ and compares identity, not equals.
		 */
		final boolean isSame() {
			return mExistingSelection != mNewSelection;
		}
	}
}
