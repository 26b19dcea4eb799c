/*
 * Converts study matching criteria between the layout model's Alm3StudyMatchCriteria and the
 * viewer's StudyMatchCriteria, whose three Match objects hold search-framework clauses. Toward the
 * viewer, each model term list becomes one Match whose clauses are built by MatchingRules. Toward
 * the model, each Match's clause list is read back into terms through MatchingRules getters. Study
 * description and procedure code clauses that lack their key value are dropped on the way to the
 * model. Body part clauses are always kept, with blank parts replaced by sentinel keys that the
 * other direction turns back into empty strings.
 */
package com.syrobex.viewer.layout.protocol.persistence.converter;

import DataModels.SearchFramework.Clause;
import DataModels.SearchFramework.Match;
import DataModels.SearchFramework.Operator;

import StringUtilities.StringCheck;

import Viewer.Util.LogicalModality;
import Viewer.Util.ModalityRegistry;

import com.google.common.collect.BiMap;
import com.google.common.collect.ImmutableBiMap;
import com.syrobex.viewer.layout.alm3.model.enumeration.Alm3Operator;
import com.syrobex.viewer.layout.alm3.model.implementation.Alm3BodyPartsMatchTerm;
import com.syrobex.viewer.layout.alm3.model.implementation.Alm3ProcedureCodeMatchTerm;
import com.syrobex.viewer.layout.alm3.model.implementation.Alm3StudyDescriptionMatchTerm;
import com.syrobex.viewer.layout.alm3.model.implementation.Alm3StudyMatchCriteria;
import com.syrobex.viewer.layout.protocol.StudyMatchCriteria;
import com.syrobex.viewer.studyclassifiermatchingrules.MatchingRules;

import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

public class Alm3StudyMatchCriteriaConverter {

    /**
     * Twelve operator pairs; ImmutableBiMap refuses duplicates on either side when built, so each
     * operator has exactly one counterpart in each direction.
     */
    private static final BiMap<Alm3Operator, Operator> OPERATORS_MAP = createOperatorsMap();

    /**
     * The study description, procedure code and body parts term lists each become a separate
     * Match; the body parts one is stored as the uniform study descriptor match.
     */
    public static StudyMatchCriteria convertStudyMatchCriteria(Alm3StudyMatchCriteria criteria) {
        return new StudyMatchCriteria()
            .setStudyDescriptionMatch(createStudyDescriptionMatch(criteria))
            .setProcedureCodeMatch(createProcedureCodeMatch(criteria))
            .setUniformStudyDescriptorMatch(createBodyPartsMatch(criteria));
    }

    /**
     * Each Match getter must return non-null here, because its clause list is streamed directly.
     */
    public static Alm3StudyMatchCriteria convertStudyMatchCriteria(StudyMatchCriteria criteria) {
        List<Alm3StudyDescriptionMatchTerm> studyDescriptions = extractStudyDescriptionsFromCriteria(criteria);
        List<Alm3ProcedureCodeMatchTerm> procedureCodes = extractProcedureCodesFromCriteria(criteria);
        List<Alm3BodyPartsMatchTerm> bodyParts = extractBodyPartsFromCriteria(criteria);
        return new Alm3StudyMatchCriteria(studyDescriptions, procedureCodes, bodyParts);
    }

    /**
     * A clause whose procedure code is blank yields no term, so the result can be shorter than the
     * clause list.
     */
    private static List<Alm3ProcedureCodeMatchTerm> extractProcedureCodesFromCriteria(StudyMatchCriteria criteria) {
        return criteria.getProcedureCodeMatch().getClauseList().stream()
                .map(Alm3StudyMatchCriteriaConverter::createAlm3ProcedureCodeMatchTerm)
                .filter(Optional::isPresent)
                .map(Optional::get)
                .collect(Collectors.toList());
    }

    private static Optional<Alm3ProcedureCodeMatchTerm> createAlm3ProcedureCodeMatchTerm(Clause clause) {
        String procedureCode = MatchingRules.getProcedureCode(clause);
        if (StringCheck.isStringBlank(procedureCode)) {
            return Optional.empty();
        }
        // The modality codes stored here are turned back into a LogicalModality by
        // createProcedureCodeClause through ModalityRegistry.findByCodes.
        Set<String> modalityStrings = MatchingRules.getModality(clause).getModalityStrings();
        return Optional.of(new Alm3ProcedureCodeMatchTerm(modalityStrings, procedureCode));
    }

    private static List<Alm3StudyDescriptionMatchTerm> extractStudyDescriptionsFromCriteria(StudyMatchCriteria criteria) {
        return criteria.getStudyDescriptionMatch().getClauseList().stream()
                .map(Alm3StudyMatchCriteriaConverter::createAlm3StudyDescriptionMatchTerm)
                .filter(Optional::isPresent)
                .map(Optional::get)
                .collect(Collectors.toList());
    }

    /**
     * Two early exits: a null operator or a blank description produces empty before any operator
     * mapping happens.
     */
    private static Optional<Alm3StudyDescriptionMatchTerm> createAlm3StudyDescriptionMatchTerm(Clause clause) {
        Operator studyDescriptionOperator = MatchingRules.getStudyDescriptionOperator(clause);
        if (studyDescriptionOperator == null) {
            return Optional.empty();
        }
        String studyDescription = MatchingRules.getStudyDescription(clause);
        if (StringCheck.isStringBlank(studyDescription)) {
            return Optional.empty();
        }
        // An operator missing from OPERATORS_MAP maps to null here, and that null is stored in the
        // term.
        Alm3Operator operator = createAlm3Operator(studyDescriptionOperator);
        return Optional.of(new Alm3StudyDescriptionMatchTerm(operator, studyDescription));
    }

    /**
     * No filtering here: each uniform descriptor clause yields exactly one body parts term.
     */
    private static List<Alm3BodyPartsMatchTerm> extractBodyPartsFromCriteria(StudyMatchCriteria criteria) {
        return criteria.getUniformStudyDescriptorMatch().getClauseList().stream()
                .map(Alm3StudyMatchCriteriaConverter::createAlm3BodyPartsMatchTerm)
                .collect(Collectors.toList());
    }

    private static Alm3BodyPartsMatchTerm createAlm3BodyPartsMatchTerm(Clause uniformStudyBodyPartClause) {
        Set<String> modalityStrings = MatchingRules.getModality(uniformStudyBodyPartClause).getModalityStrings();
        String rawBodyPart = MatchingRules.getBodyParts(uniformStudyBodyPartClause);
        // Blanks become sentinel keys; for example, a blank body part with detail "X" gives the
        // all-body-parts key plus Optional.of("X").
        String bodyPart = StringCheck.isStringBlank(rawBodyPart) ? "--alm-all-body-parts-key--" : rawBodyPart;
        String rawPartDetails = MatchingRules.getDetails(uniformStudyBodyPartClause);
        String bodyPartDetails = StringCheck.isStringBlank(rawPartDetails) ? "--alm-all-body-part-details-key--" : rawPartDetails;
        Optional<String> bodyPartDetail = StringCheck.isStringBlank(bodyPart) ? Optional.empty() : Optional.of(bodyPartDetails);
        return new Alm3BodyPartsMatchTerm(modalityStrings, bodyPart, bodyPartDetail);
    }

    /**
     * The inverse lookup returns null for an operator not in the map.
     */
    private static Alm3Operator createAlm3Operator(Operator operator) {
        return OPERATORS_MAP.inverse().get(operator);
    }

    private static Operator createOperator(Alm3Operator almOperator) {
        return OPERATORS_MAP.get(almOperator);
    }

    private static BiMap<Alm3Operator, Operator> createOperatorsMap() {
        ImmutableBiMap.Builder<Alm3Operator, Operator> operatorBiMap = ImmutableBiMap.builder();
        operatorBiMap.put(Alm3Operator.BEGINS, Operator.BEGINS);
        operatorBiMap.put(Alm3Operator.CONTAINS_ALL, Operator.CONTAINSALL);
        operatorBiMap.put(Alm3Operator.CONTAINS_ANY, Operator.CONTAINSANY);
        operatorBiMap.put(Alm3Operator.CONTAINS_NONE, Operator.CONTAINSNONE);
        operatorBiMap.put(Alm3Operator.COLLECTION_CONTAINS_EXACTLYIN, Operator.EXACTLY_IN_COLLECTION);
        operatorBiMap.put(Alm3Operator.EQUALS, Operator.EQUALS);
        operatorBiMap.put(Alm3Operator.NOT_EQUALS, Operator.NOT_EQUALS);
        operatorBiMap.put(Alm3Operator.EXACTLY_IN, Operator.EXACTLYIN);
        operatorBiMap.put(Alm3Operator.GREATER, Operator.GREATER);
        operatorBiMap.put(Alm3Operator.GREATER_EQUAL, Operator.GREATEREQUAL);
        operatorBiMap.put(Alm3Operator.LESS, Operator.LESS);
        operatorBiMap.put(Alm3Operator.LESS_EQUAL, Operator.LESSEQUAL);
        return operatorBiMap.build();
    }

    /**
     * One clause per term, in term order; an empty term list yields a Match with no clauses.
     */
    private static Match createProcedureCodeMatch(Alm3StudyMatchCriteria studyMatchCriteria) {
        List<Clause> procedureClauses = studyMatchCriteria.getProcedureCodeMatchTerms().stream()
                .map(Alm3StudyMatchCriteriaConverter::createProcedureCodeClause)
                .collect(Collectors.toList());

        return new Match(procedureClauses);
    }

    private static Clause createProcedureCodeClause(Alm3ProcedureCodeMatchTerm mathTerm) {
        // The term's modality codes are resolved through the ModalityRegistry singleton into a
        // single LogicalModality before the clause is built.
        return MatchingRules.modalityProcedureClause(ModalityRegistry.getInstance().findByCodes(mathTerm.getModalityNames()), mathTerm.getProcedureCode());
    }

    private static Match createBodyPartsMatch(Alm3StudyMatchCriteria studyMatchCriteria) {
        List<Clause> bodyPartClauses = studyMatchCriteria.getBodyPartsDescriptorMatchTerms().stream()
                .map(Alm3StudyMatchCriteriaConverter::createBodyPartsClause)
                .collect(Collectors.toList());

        return new Match(bodyPartClauses);
    }

    /**
     * Undoes createAlm3BodyPartsMatchTerm: sentinel keys become empty strings, so a body part
     * stored as the all-body-parts key reads back as "".
     */
    private static Clause createBodyPartsClause(Alm3BodyPartsMatchTerm bodyPartsMathTerm) {
        LogicalModality modality = ModalityRegistry.getInstance().findByCodes(bodyPartsMathTerm.getModalityNames());
        String rawBodyPart = bodyPartsMathTerm.getBodyPart();
        String bodyPart = "--alm-all-body-parts-key--".equals(rawBodyPart) ? "" : rawBodyPart;
        // An absent detail becomes null and reaches MatchingRules as null, because the sentinel
        // comparison is false for null.
        String rawBodyPartDetail = bodyPartsMathTerm.getBodyPartDetail().orElse(null);
        String bodyPartDetail = "--alm-all-body-part-details-key--".equals(rawBodyPartDetail) ? "" : rawBodyPartDetail;
        return MatchingRules.modalityBodyPartsClause(modality, bodyPart, bodyPartDetail);
    }

    private static Match createStudyDescriptionMatch(Alm3StudyMatchCriteria studyMatchCriteria) {
        List<Clause> studyDescriptionClauses = studyMatchCriteria.getStudyDescriptionMatchTerms().stream()
                .map(Alm3StudyMatchCriteriaConverter::createStudyDescriptionClause)
                .collect(Collectors.toList());

        return new Match(studyDescriptionClauses);
    }

    /**
     * The model operator goes through OPERATORS_MAP; for example, CONTAINS_ALL becomes
     * Operator.CONTAINSALL, and an operator with no pair becomes null.
     */
    private static Clause createStudyDescriptionClause(Alm3StudyDescriptionMatchTerm mathTerm) {
        Operator operator = createOperator(mathTerm.getOperator());
        return MatchingRules.studyDescriptionClause(operator, mathTerm.getStudyDescriptionValue());
    }
}
