/*
 * Answers relevant-prior queries with fixed values whatever the order: every order exists on PACS
 * and is relevant, none exists on RIS, and hasRelevantOrder is false for any patient. The
 * listener, setter, logging and relevancy-wait calls return without effect. The only state is the
 * candidate patient id manager, built once from the patient id given to the constructor.
 */
package Viewer.Gui.Mainframe;

import com.syrobex.worklist.integration.CandidatePatientIdManager;
import com.syrobex.worklist.integration.OrderId;
import com.syrobex.worklist.integration.RelevantPriorManager;
import com.syrobex.worklist.integration.RelevantPriorManagerListener;

import java.util.Map;
import java.util.Set;

public class PatientRelevantPriorManager implements RelevantPriorManager
{
	private final CandidatePatientIdManager candidateIdManager;
	final RelevantPriorProvider provider;

	public PatientRelevantPriorManager(RelevantPriorProvider provider, String patientId)
	{
		this.provider = provider;
		// Created once per instance, so each call to getCandidatePatientIdManager returns this
		// same object.
		candidateIdManager = new CandidatePatientIdManager(patientId);
	}

	@Override
	public void addListener(RelevantPriorManagerListener listener)
	{
	}

	@Override
	public boolean existsOnPacs(OrderId orderId)
	{
		return true;
	}

	@Override
	public boolean existsOnRis(OrderId orderId)
	{
		return false;
	}

	@Override
	public CandidatePatientIdManager getCandidatePatientIdManager()
	{
		return this.candidateIdManager;
	}

	@Override
	public boolean isRelevant(OrderId orderId)
	{
		return true;
	}

	@Override
	public void removeListener(RelevantPriorManagerListener listener)
	{
	}

	@Override
	public void setExistsOnPacs(Set<OrderId> orderIds)
	{
	}

	@Override
	public void setExistsOnRis(Set<OrderId> orderIds)
	{
	}

	@Override
	public void setRelevant(Map<OrderId, Boolean> relevance)
	{
	}

	@Override
	public boolean hasRelevantOrder(String patientId)
	{
		return false;
	}

	@Override
	public void enableLog(boolean enabled)
	{
	}

	@Override
	public void setCandidatePatientRelevancyDetermined()
	{
	}

	/**
	 * Returns at once, so a caller waiting on relevancy is never blocked.
	 */
	@Override
	public void waitForCandidatePatientRelevancyDetermined()
	{
	}

}
