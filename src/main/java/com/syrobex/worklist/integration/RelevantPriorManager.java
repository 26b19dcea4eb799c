package com.syrobex.worklist.integration;

import java.util.Map;
import java.util.Set;

public interface RelevantPriorManager
{
	/**
	 * Null object that reports every order as irrelevant and absent from both RIS and PACS. It
	 * ignores setters and listeners, and waitForCandidatePatientRelevancyDetermined returns at
	 * once instead of blocking.
	 */
	public static final RelevantPriorManager NULL_RELEVANT_PRIOR_MANAGER = new RelevantPriorManager()
	{
		@Override
		public void addListener(RelevantPriorManagerListener listener)
		{
		}

		@Override
		public void removeListener(RelevantPriorManagerListener listener)
		{
		}

		@Override
		public void setExistsOnRis(Set<OrderId> existsOnRis)
		{
		}

		@Override
		public boolean existsOnRis(OrderId orderId)
		{
			return false;
		}

		@Override
		public void setRelevant(Map<OrderId, Boolean> orderRelevanceMap)
		{
		}

		@Override
		public boolean isRelevant(OrderId orderId)
		{
			return false;
		}

		@Override
		public boolean existsOnPacs(OrderId orderId)
		{
			return false;
		}

		@Override
		public void setExistsOnPacs(Set<OrderId> existsOnPacs)
		{
		}

		@Override
		public boolean hasRelevantOrder(String uniqueKey)
		{
			return false;
		}

		@Override
		public CandidatePatientIdManager getCandidatePatientIdManager()
		{
			// Returns a new CandidatePatientIdManager on every call rather than a shared one.
			return new CandidatePatientIdManager(""); //$NON-NLS-1$
		}

		@Override
		public void enableLog(boolean status)
		{
		}

		@Override
		public void setCandidatePatientRelevancyDetermined()
		{
		}

		@Override
		public void waitForCandidatePatientRelevancyDetermined()
		{
		}
	};

	CandidatePatientIdManager getCandidatePatientIdManager();

	void setRelevant(Map<OrderId, Boolean> orderRelevanceMap);

	boolean isRelevant(OrderId orderId);

	boolean existsOnRis(OrderId orderId);

	void setExistsOnRis(Set<OrderId> existsOnRis);

	boolean existsOnPacs(OrderId orderId);

	void setExistsOnPacs(Set<OrderId> existsOnPacs);

	void addListener(RelevantPriorManagerListener listener);

	void removeListener(RelevantPriorManagerListener listener);

	/**
	 * @param containingPatient
	 *            - The patient Id of the patient which might contain a relevant order. The patient Id should be in the
	 *            format that corresponds to the patient demographic for containingPatient.
	 * @return True if there definitely exists an order that satisfies the criteria for being relevant; otherwise false.
	 */
	boolean hasRelevantOrder(String containingPatient);

	/**
	 * Turns on/off logging.
	 *
	 * @param enabled
	 *            True if logging should be enabled, otherwise logging is disabled.
	 */
	void enableLog(boolean enabled);

	/**
	 * Marks the relevancy of the current candidate patient as determined.
	 */
	void setCandidatePatientRelevancyDetermined();

	/**
	 * Blocks the current thread until the relevancy for the current candidate patient has been determined.
	 */
	void waitForCandidatePatientRelevancyDetermined();

}
