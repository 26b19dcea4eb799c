/*
 * Converts protocol configuration form data to a StudyMatchCriteria and back.
 * buildStudyMatchCriteria runs three add steps in turn (body parts, procedure codes, study
 * descriptions), and each passes its result to the next. Each step turns one list into clauses of
 * a single Match and sets that Match only when the list gave at least one clause.
 * extractConfigurationData reads the same three matches back into lists and adds the name,
 * description, plugins and editing flag. The "All Body Part(s)" label and an empty body part are
 * swapped in both directions, so that choice survives a round trip.
 */
package com.syrobex.viewer.layout.protocol.configuration;

import DataModels.SearchFramework.Clause;
import DataModels.SearchFramework.Match;
import DataModels.SearchFramework.Operator;

import MelvaVo.MatchOperator;

import StringUtilities.StringCheck;

import Viewer.Layout.ViewingFrameLayoutMatcher;
import Viewer.Layout.StudyLayoutManager;
import Viewer.Util.LogicalModality;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.collect.ImmutableList;
import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.datamodels.worklist.util.WorklistOrderUtils;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.tools.lib.concurrent.rx.RxFunctions;
import com.syrobex.tools.lib.functional.CollectorsUtils;
import com.syrobex.viewer.layout.protocol.SequenceProtocolDefinition;
import com.syrobex.viewer.layout.protocol.StudyMatchCriteria;
import com.syrobex.viewer.studyclassifiermatchingrules.MatchingRules;

import java.util.Collection;
import java.util.List;
import java.util.Optional;
import java.util.function.Consumer;
import java.util.stream.Collectors;

public class ProtocolConfigurationDataUtils {

	/**
	 * Starts from a new, empty criteria. A step whose list is empty returns its input unchanged.
	 * Example: two body parts, no procedure codes and one description give a body-part match and a
	 * description match, and the procedure code setter is never called.
	 */
	public static StudyMatchCriteria buildStudyMatchCriteria(final ProtocolConfigurationData data,
																final LogicalModality modality) {

		DebugUtilities.printTrace("ProtocolConfigurationData - Building study match criteria for modality: " + modality
				+ " with body parts: " + data.getBodyParts() + ", procedure codes: " + data.getProcedureCodes()
				+ ", study descriptions: " + data.getStudyDescriptionsWithOperators());

		final StudyMatchCriteria studyMatchCriteria = new StudyMatchCriteria();
		final StudyMatchCriteria matchCriteriaWithBodyParts =
				addBodyPartsMatch(data.getBodyParts(), modality, studyMatchCriteria);
		final StudyMatchCriteria matchCriteriaWithProcedureCodes =
				addProcedureCodeMatch(data.getProcedureCodes(), modality, matchCriteriaWithBodyParts);
		final StudyMatchCriteria matchCriteriaWithStudyDescriptions =
				addStudyDescriptionMatch(data.getStudyDescriptionsWithOperators(), matchCriteriaWithProcedureCodes);
		return matchCriteriaWithStudyDescriptions;
	}

	/**
	 * Builds one clause per code, each paired with the modality, and puts them all in one Match.
	 * Duplicate codes give duplicate clauses.
	 */
	private static StudyMatchCriteria addProcedureCodeMatch(final List<String> procedureCodes,
															final LogicalModality modality,
															final StudyMatchCriteria studyMatchCriteria) {
		StudyMatchCriteria updatedCriteria = studyMatchCriteria;
		final Match procedureCodeMatch = new Match();
		procedureCodes.stream()
			.map(procedureCode -> MatchingRules.modalityProcedureClause(modality, procedureCode))
			.forEach(procedureCodeMatch::addClause);
		// Skipping an empty Match leaves the criteria's procedure code match as it was, rather
		// than replacing it with one that has no clauses.
		if (!procedureCodeMatch.getClauseList().isEmpty()) {
			updatedCriteria = studyMatchCriteria.setProcedureCodeMatch(procedureCodeMatch);
		}
		return updatedCriteria;
	}

	/**
	 * Body parts are stored as the uniform study descriptor match. The "All Body Part(s)" label is
	 * mapped to an empty body part on the way in.
	 */
	@VisibleForTesting
	static StudyMatchCriteria addBodyPartsMatch(final List<BodyPartWithDetail> bodyParts,
												final LogicalModality modality,
												final StudyMatchCriteria matchCriteria) {
		StudyMatchCriteria updatedCriteria = matchCriteria;
		final Match bodyPartsMatch = new Match();
		bodyParts.stream()
			.map(bodyPart -> createBodyPartClause(modality, bodyPart))
			.forEach(bodyPartsMatch::addClause);
		if (!bodyPartsMatch.getClauseList().isEmpty()) {
			updatedCriteria = matchCriteria.setUniformStudyDescriptorMatch(bodyPartsMatch);
		}
		return updatedCriteria;
	}

	/**
	 * The detail is passed through unchanged. createBodyPartWithDetail performs the reverse label
	 * mapping.
	 */
	private static Clause createBodyPartClause(final LogicalModality modality, final BodyPartWithDetail bodyPart) {
		// The "all body parts" choice is stored as an empty body part
		return MatchingRules.modalityBodyPartsClause(modality,
			"All Body Part(s)".equals(bodyPart.getBodyPart()) ? "" : bodyPart.getBodyPart(),
			bodyPart.getBodyPartDetail());
	}

	private static StudyMatchCriteria addStudyDescriptionMatch(
			final List<StudyDescriptionWithOperator> studyDescriptionsWithOperators,
			final StudyMatchCriteria matchCriteria) {
		StudyMatchCriteria updatedCriteria = matchCriteria;
		final Match studyDescriptionsMatch = new Match();
		studyDescriptionsWithOperators.stream()
			.map(ProtocolConfigurationDataUtils::createStudyDescriptionClause)
			.forEach(studyDescriptionsMatch::addClause);
		if (!studyDescriptionsMatch.getClauseList().isEmpty()) {
			updatedCriteria = matchCriteria.setStudyDescriptionMatch(studyDescriptionsMatch);
		}
		return updatedCriteria;
	}

	/**
	 * The label must be one that MatchOperator.findByLabel knows, such as those the model builder
	 * lists. For any other label the empty Optional's get() throws NoSuchElementException.
	 */
	private static Clause createStudyDescriptionClause(final StudyDescriptionWithOperator studyDescriptionWithOperator) {
		final Operator operator =
				MatchOperator.findByLabel(studyDescriptionWithOperator.getOperatorLabel())
					.get().getOperator();
		return MatchingRules.studyDescriptionClause(operator, studyDescriptionWithOperator.getStudyDescription());
	}
	
	/**
	 * Reverse of buildStudyMatchCriteria. The plugins and editing flag come from the caller, not
	 * from the definition.
	 */
	public static ProtocolConfigurationData extractConfigurationData(final SequenceProtocolDefinition definition, final Collection<String> plugins, final boolean editingProtocol) {
		
		final StudyMatchCriteria matchCriteria = definition.getStudyMatchCriteria();
		
		return ProtocolConfigurationDataBuilder.builder()
					.setProtocolName(definition.getName())
					.setProtocolDescription(definition.getDescription())
					.setEditingProtocol(editingProtocol)
					.setProcedureCodes(extractProcedureCodesFromCriteria(matchCriteria))
					.setBodyPartWithDetails(extractBodyPartsFromCriteria(matchCriteria))
					.setStudyDescriptionsWithOperators(extractStudyDescriptionsFromCriteria(matchCriteria))
					.setSelectedPlugins(plugins)
					.build();
	}
	
	/**
	 * The callback runs later, at most once, after the matcher reports its orders loaded. It never
	 * runs if there is no prior matcher or the current study has no worklist order. The cast
	 * throws ClassCastException if the prior matcher is another type.
	 */
	public static void findInitialBodyPartsForNewProtocol(final StudyLayoutManager layoutManager,
															final Consumer<ImmutableList<BodyPartWithDetail>> 
																	onInitialBodyPartsFound) {
		if (!layoutManager.getPriorMatcher().isPresent()) {
			DebugUtilities.printWarning("No matching body parts will be used for protocol configuration,"
					+ " could not find ViewingFrameLayoutMatcher");
			return;
		}
		final ViewingFrameLayoutMatcher matcher =
											(ViewingFrameLayoutMatcher)layoutManager.getPriorMatcher().get();
		// The filter waits for the first true emission. take(1) then ends the subscription, so
		// later reloads do not call the callback again.
		matcher.observeOrdersLoaded()
		.filter(RxFunctions.IS_TRUE)
		.take(1)
		.subscribe(x -> {
			// The current study is read when the orders finish loading, not when this method was
			// called.
			final Optional<WorklistOrder> worklistOrder = matcher
					.findWorklistOrder(layoutManager.getCurrentStudy());
			if (!worklistOrder.isPresent()) {
				DebugUtilities.printTrace("Could not find layout worklist order for study: "  
					+ layoutManager.getCurrentStudy().getStudyId());
				return;
			}
			
			final Collection<String> bodyParts = WorklistOrderUtils.extractBodyParts(worklistOrder.get());
			
			// Each body part uses the one-argument constructor, so no detail is set here.
			final ImmutableList<BodyPartWithDetail> initialBodyParts = bodyParts.stream()
								.map(BodyPartWithDetail::new)
								.collect(CollectorsUtils.toImmutableList());
			onInitialBodyPartsFound.accept(initialBodyParts);
		});
	}

	/**
	 * Clauses that give a blank procedure code are dropped.
	 */
	private static List<String> extractProcedureCodesFromCriteria(final StudyMatchCriteria matchCriteria) {
		return matchCriteria.getProcedureCodeMatch().getClauseList().stream()
			.map(MatchingRules::getProcedureCode)
			.filter(procedureCodes -> !StringCheck.isStringBlank(procedureCodes))
			.collect(Collectors.toList());
	}
	
	private static List<StudyDescriptionWithOperator> extractStudyDescriptionsFromCriteria(
															final StudyMatchCriteria matchCriteria) {
		// createStudyDescriptionWithOperator returns empty for clauses without an operator or with
		// a blank description, and those are dropped here.
		return matchCriteria.getStudyDescriptionMatch().getClauseList().stream()
			.map(ProtocolConfigurationDataUtils::createStudyDescriptionWithOperator)
			.filter(Optional::isPresent)
			.map(Optional::get)
			.collect(Collectors.toList());
	}
	
	private static Optional<StudyDescriptionWithOperator> createStudyDescriptionWithOperator(final Clause clause) {
		final Operator operator = MatchingRules.getStudyDescriptionOperator(clause);
		if (operator == null) {
			return Optional.empty();
		}
		
		final String description = MatchingRules.getStudyDescription(clause);
		if (StringCheck.isStringBlank(description)) {
			return Optional.empty();
		}
		
		// labelFor turns the operator back into the label that createStudyDescriptionClause looks
		// up with findByLabel.
		return Optional.of(new StudyDescriptionWithOperator(MatchOperator.labelFor(operator), description));
	}
	
	/**
	 * Unlike the other extractors, this one filters nothing: every clause becomes an entry, and a
	 * blank body part becomes the "All Body Part(s)" label.
	 */
	private static List<BodyPartWithDetail> extractBodyPartsFromCriteria(final StudyMatchCriteria matchCriteria) {
		return matchCriteria.getUniformStudyDescriptorMatch().getClauseList().stream()
			.map(ProtocolConfigurationDataUtils::createBodyPartWithDetail)
			.collect(Collectors.toList());
	}
	
	private static BodyPartWithDetail createBodyPartWithDetail(final Clause clause) {
		
		final String bodyPart = MatchingRules.getBodyParts(clause);
		// An empty body part stands for "all body parts"
		final String bodyPartLabel = StringCheck.isStringBlank(bodyPart) ? "All Body Part(s)" : bodyPart;
		final String detail = MatchingRules.getDetails(clause);
		return new BodyPartWithDetail(bodyPartLabel, detail);
	}
	

}
