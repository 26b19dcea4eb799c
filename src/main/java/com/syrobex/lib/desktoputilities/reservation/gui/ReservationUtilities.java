package com.syrobex.lib.desktoputilities.reservation.gui;

import StringUtilities.StringCheck;
import StringUtilities.StringJoin;

import GuiUtilities.Dialog.MultiMonitorOptionDialog;

import com.syrobex.lib.desktoputilities.reservation.ReservationManager;
import com.syrobex.lib.desktoputilities.reservation.ReservationUser;
import com.syrobex.lib.desktoputilities.reservation.gui.ReservableCounter.ReservableCount;
import com.syrobex.lib.desktoputilities.table.TableActionContext;
import com.syrobex.lib.desktoputilities.table.TableCallback;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.lib.serialization.exception.ServiceException;
import com.syrobex.tools.lib.concurrent.CallAdapter;
import com.syrobex.tools.lib.concurrent.CallListener;
import com.syrobex.tools.lib.concurrent.CallableUtilities;
import com.syrobex.tools.lib.concurrent.Invoker;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.function.Function;
import java.util.stream.Collectors;

import javax.swing.Action;
import javax.swing.JMenu;
import javax.swing.JOptionPane;

/**
 * Static helpers shared by the reservation actions and menus; the constructor is private so the
 * class is never instantiated.
 */
public final class ReservationUtilities {

	/**
	 * Both conditions must hold: the feature has to be available and the current user must be
	 * allowed to manage the worklist.
	 */
	public static <T,I> boolean canReserveForOther(ReservationManager<T,I> reservationManager) {
		return reservationManager.isReserveForOthersAvailable() && reservationManager.isCurrentUserAllowedToManageWorklist();
	}

	public static <T,I> boolean canReserveItem(ReservationManager<T,I> reservationManager) {
		return reservationManager.isCurrentUserAllowedToReserveItem();
	}

	/**
	 * Stores the target user as the most recent choice before the reservation runs, so the
	 * preference is updated even if every item then fails.
	 */
	static<T,I, W extends TableCallback> void reserveFor(ReservationUser<T> user, ReservationManager<T,I> reservationManager,
			TableActionContext<I, W> actionContext, ReservationCall<I, T> call,
			List<ReservationItem<I>> itemList, String itemTypeName) {
		saveLastSelectedUser(user, reservationManager);

		// The calls run through the event-thread invoker, and the listener then reports all
		// failures together once every item has been tried.
		CallableUtilities.execute(createReservationCallable(call, itemList, user, "Reserve for " + user.getUsername()),
				createReservationCallListener("reserve", "reserved", itemTypeName, actionContext),
				Invoker.EVENT_THREAD_INVOKER);
	}

	/**
	 * Creates the CallListener for the reservation.
	 *
	 * @param actionId The id of the action that will be taken in string.
	 * @param pastActionId The past tense id of the action that will be taken in string.
	 * @param itemTypeName The name associated with the item being reserved.
	 * @param actionContext The TableActionContext for the item being reserved.
	 */
	static <I, W extends TableCallback> CallListener<Void> createReservationCallListener(final String actionId,
			final String pastActionId, final String itemTypeName, final TableActionContext<I, W> actionContext) {
		return new CallAdapter<Void>() {
			@Override
			public void handleException(Exception exception) {
				// The table is refreshed before the dialog is shown, so rows that did succeed show
				// their new state even when others failed.
				actionContext.getTableCallback().refreshResults();
				// Only the accumulated form gets a dialog; any other exception is only logged.
				if(exception instanceof AccumulatedServiceException) {
					handleServiceException(((AccumulatedServiceException)exception).getAccumulatedException());
				} else {
					DebugUtilities.printException(
							"Unexpected exception in createReservationCallListener.handleException(): ", exception);
				}
			}

			@Override
			public void handleSuccess(Void input) {
				actionContext.getTableCallback().refreshResults();
			}

			// The subject and the item noun are made plural independently. With the item type
			// "exam": 1 failure for 1 patient reads "The exam could not be reserved for this
			// patient"; 2 failures for 1 patient read "Exams could not be reserved for this
			// patient"; 3 failures for 2 patients read "Exams could not be reserved for these
			// patients".
			private void handleServiceException(List<ServiceException> accumulatedException) {
				Set<String> patients = findUniquePatients(accumulatedException);
				String patientsMessage = buildMessage(patients);

				String patientsSubject = "this";
				String itemTypeNameSubject = "The " + itemTypeName;
				String patientsText = "";

				if(patients.size() > 1) {
					patientsSubject = "these";
					patientsText = "s";
				}
				if(accumulatedException.size() > 1) {
					itemTypeNameSubject = capitalizeFirstLetter(itemTypeName + "s");
				}

				String error = itemTypeNameSubject + " could not be " + pastActionId + " for "
						+ patientsSubject + " patient" + patientsText + ":\n\n"
						+ patientsMessage + "\n"
						+ "Please try again or contact your PACS administrator for \n"
						+ "assistance if the problem persists";
				MultiMonitorOptionDialog.showMessageDialog(actionContext.getComponentToUseAsDialogParent(),
						error, "Cannot " + actionId, JOptionPane.ERROR_MESSAGE);
			}
		};
	}

	/**
	 * Blank input is returned unchanged. Otherwise only the first character is upper-cased, so
	 * "exams" becomes "Exams".
	 */
	static String capitalizeFirstLetter(String wordToCapitalize) {
		if(StringCheck.isStringBlank(wordToCapitalize)) {
			return wordToCapitalize;
		}
		return wordToCapitalize.substring(0, 1).toUpperCase() + wordToCapitalize.substring(1);
	}

	/**
	 * Creates a callable to be executed when the reserve for action click has been registered.
	 *
	 * @param call the call defined to reserve .
	 * @param itemList The list of item list need to be reserved.
	 * @param user Either the user who made the reservation(s) or the user to reserve(s) for.
	 * @param loggerId The id used for logging error message.
	 *
	 */
	static <T,W> Callable<Void> createReservationCallable(final ReservationCall<T,W> call,
			final List<ReservationItem<T>> itemList, final ReservationUser<W> user, final String loggerId) {
		// Every item is tried even after a failure, so one bad item does not block the rest. The
		// failures are then raised together as a single exception.
		return new Callable<Void>() {
			@Override
			public Void call() throws Exception {
				List<ServiceException> accumulatedException = new ArrayList<ServiceException>();

				for (ReservationItem<T> item : itemList) {
					try {
						call.execute(item, user);
					} catch (ServiceException e) {
						// The wrapper is built with the patient's full name as its message, and
						// findUniquePatients reads that message back for the error dialog.
						ServiceException ex = new ServiceException(item.getPatientFullName(), e);
						accumulatedException.add(ex);
						DebugUtilities.printException(loggerId + " case item ID " + item.getItemIdentifier() + " failed",
								e);
					}
				}

				if(accumulatedException.size() > 0) {
					throw new AccumulatedServiceException(
							accumulatedException.size() + " error(s) occured during " + loggerId + " operation",
							accumulatedException);
				}
				// The result is always null because the callable is typed as Void.
				return null;
			}
		};
	}

	/**
	 * Moves the user to the front of the saved list. For example, [bob, amy, carl] becomes [amy,
	 * bob, carl] when amy is chosen. No upper size limit is applied here.
	 */
	private static <T,I> void saveLastSelectedUser(ReservationUser<T> user, ReservationManager<T,I> reservationManager) {
		// The list is copied first so the list the manager returned is never changed.
		List<String> lastSelectedUsers = new ArrayList<String>(reservationManager.getLastSelectedUsersForReservationPreference());
		if(lastSelectedUsers.contains(user.getUsername())) {
			lastSelectedUsers.remove(user.getUsername());
		}
		lastSelectedUsers.add(0, user.getUsername());
		reservationManager.saveLastSelectedUsersForReservationPreference(lastSelectedUsers);
	}

	/**
	 * Creates a message containing of a set of patientName.
	 *
	 * @param patients The Set of patient names that can't be reserved.
	 *
	 */
	static String buildMessage(Set<String> patients) {
		return StringJoin.collectionJoin(patients, "\n") + "\n";
	}

	/**
	 * Find the unique patient names that can't be reserved.
	 *
	 * @param accumulatedException The exception containing all the details needed to find the unique
	 * patient name that can't be reserved.
	 *
	 */
	static Set<String> findUniquePatients(List<ServiceException> accumulatedException) {
		// A set is used so a patient with several failed items is listed once. The order of the
		// names is not kept.
		Set<String> patients = new HashSet<String>();
		for(ServiceException ex : accumulatedException) {
			patients.add(ex.getMessage());
		}
		return patients;
	}

	public static <T,I> JMenu createReserveForSubMenu(Action reserveForAction, Collection<ReservationUser<T>> users,
			ReservationManager<T,I> reservationManager, ReservableCount reservableCount, ReserveForActionFactory<T> reserveForActionFactory) {
		JMenu reserveForSubMenu = new JMenu("Reserve for");
		reserveForSubMenu.add(reserveForAction);
		addLastSelectedUsers(reserveForSubMenu, users, reservationManager, reserveForActionFactory);
		// The submenu and its recent-user entries are always built, but the submenu is enabled
		// only when at least one item is reservable and reserve-for is both permitted and
		// available.
		boolean hasUsersMatchingOperation = reservableCount.getReservableCount() > 0;
		boolean isUserReserveForManager = reservationManager.isCurrentUserAllowedToManageWorklist();
		reserveForSubMenu.setEnabled(hasUsersMatchingOperation && isUserReserveForManager
				&& reservationManager.isReserveForOthersAvailable());
		return reserveForSubMenu;
	}

	private static <T,I> void addLastSelectedUsers(JMenu submenu, Collection<ReservationUser<T>> users,
			ReservationManager<T,I> reservationManager, ReserveForActionFactory<T> reserveForActionFactory) {
		List<String> lastSelectedUsers = reservationManager.getLastSelectedUsersForReservationPreference();
		// Collectors.toMap throws IllegalStateException if two users share a username.
		Map<String,ReservationUser<T>> transformedUsers = users.stream()
				.collect(Collectors.toMap(ReservationUser::getUsername, Function.identity()));

		// Keeps the saved order and drops any saved names that are no longer among the given
		// users.
		List<String> validLastSelectedUsers = lastSelectedUsers.stream()
				.filter(u -> transformedUsers.get(u) != null)
				.collect(Collectors.toList());

		// The separator is added only when at least one recent user is left to list.
		if(validLastSelectedUsers.isEmpty()) {
			return;
		} else {
			submenu.addSeparator();
			for(String username : validLastSelectedUsers) {
				submenu.add(reserveForActionFactory.build(transformedUsers.get(username)));
			}
		}
	}

	private ReservationUtilities() {
	}

	@SuppressWarnings("serial")
	static class AccumulatedServiceException extends ServiceException {

		private final List<ServiceException> mAccumulatedException;

		/**
		 * Constructs an AccumulatedServiceException with the specified detail message.
		 *
		 * @param message the detail message
		 * @param accumulatedException The list of exceptions occured while running that will be wrapped in
		 * instance of AccumulatedServiceException.
		 */
		public AccumulatedServiceException(String message, List<ServiceException> accumulatedException) {
			super(message);
			// The list is kept without copying. The getter returns a read-only view of it.
			mAccumulatedException = accumulatedException;
		}

		public List<ServiceException> getAccumulatedException() {
			return Collections.unmodifiableList(mAccumulatedException);
		}

	}

	public interface ItemReserver<T,I> {
		void reserveFor(ReservationItem<I> item, ReservationUser<T> user) throws ServiceException;
		void reserve(ReservationItem<I> item) throws ServiceException;
		void unreserve(ReservationItem<I> item) throws ServiceException;
	}

	public interface ReserveForActionFactory<T> {
		Action build(ReservationUser<T> user);
	}

}
