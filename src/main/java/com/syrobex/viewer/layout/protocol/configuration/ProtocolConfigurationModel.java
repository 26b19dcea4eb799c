/*
 * Immutable, JSON-serialized model for the protocol configuration screen. It holds the initial
 * form data, the lists of choices (body parts, details, procedure codes, study description
 * operators, plugins), the current modality's display name, the initial operator label and the
 * protocol names already taken. The constructor rejects nulls and copies each list, and the list
 * getters return fresh copies, so the stored lists cannot be changed from outside. The nested
 * builder fills these values. setStudyClassifierData must run before setCurrentModality, because
 * procedure codes are filtered from the descriptors it stores. build needs both the modality and
 * the initial configuration data.
 */
package com.syrobex.viewer.layout.protocol.configuration;

import MelvaVo.MatchOperator;

import Viewer.Util.LogicalModality;

import com.google.common.base.Preconditions;
import com.syrobex.datamodels.studyclassifier.UniformStudyDescriptor;
import com.syrobex.jxbrowser.EventBusDataModel;
import com.syrobex.viewer.studyclassifiermatchingrules.StudyDataSource;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;

import org.codehaus.jackson.annotate.JsonCreator;
import org.codehaus.jackson.annotate.JsonProperty;

public final class ProtocolConfigurationModel implements EventBusDataModel {

	/**
	 * Each key names both a constructor parameter and a getter, so renaming one changes the JSON
	 * on both the read side and the write side.
	 */
	private static final String INITIAL_CONFIGURATION_DATA = "initialConfigurationData";
	private static final String AVAILABLE_BODY_PARTS = "availableBodyParts";
	private static final String AVAILABLE_BODY_PART_DETAILS = "availableBodyPartDetails";
	private static final String AVAILABLE_PROCEDURE_CODES = "availableProcedureCodes";
	private static final String AVAILABLE_STUDY_DESCRIPTION_OPERATORS = "availableStudyDescriptionOperators";
	private static final String AVAILABLE_PLUGINS = "availablePlugins";
	private static final String INITIAL_STUDY_DESCRIPTION_OPERATOR = "initialStudyDescriptionOperator";
	private static final String CURRENT_MODALITY = "currentModality";
	private static final String EXISTING_PROTOCOL_NAMES = "existingProtocolNames";
	
	private final ProtocolConfigurationData mInitialConfigurationData;
	private final List<String> mAvailableBodyParts;
	private final List<String> mAvailableBodyPartDetails;
	private final List<ProcedureCodeWithDescription> mAvailableProcedureCodes;
	private final List<String> mAvailablePlugins;
	private final List<String> mAvailableStudyDescriptionOperators;
	private final String mInitialStudyDescriptionOperator;
	private final String mCurrentModality;
	private final List<String> mExistingProtocolNames;
	
	@JsonCreator
	public ProtocolConfigurationModel(@JsonProperty(INITIAL_CONFIGURATION_DATA)
										final ProtocolConfigurationData initialConfigurationData,
										@JsonProperty(AVAILABLE_BODY_PARTS)
										final List<String> bodyParts,
										@JsonProperty(AVAILABLE_BODY_PART_DETAILS)
										final List<String> bodyPartDetails,
										@JsonProperty(AVAILABLE_PROCEDURE_CODES)
										final List<ProcedureCodeWithDescription> procedureCodes,
										@JsonProperty(AVAILABLE_STUDY_DESCRIPTION_OPERATORS)
										final List<String> studyDescriptionOperators,
										@JsonProperty(AVAILABLE_PLUGINS)
										final List<String> availablePlugins,
										@JsonProperty(INITIAL_STUDY_DESCRIPTION_OPERATOR)
										final String initialStudyDescriptionOperator,
										@JsonProperty(CURRENT_MODALITY)
										final String currentModality,
										@JsonProperty(EXISTING_PROTOCOL_NAMES)
										final List<String> takenProtocolNames) {
		// All nine arguments must be non-null. A value that reaches here as null fails
		// construction with a NullPointerException.
		mInitialConfigurationData = Objects.requireNonNull(initialConfigurationData);
		mInitialStudyDescriptionOperator = Objects.requireNonNull(initialStudyDescriptionOperator);
		mCurrentModality = Objects.requireNonNull(currentModality);
		// The copies keep later changes to the caller's lists out of the model. This matters
		// because build passes the builder's own mutable lists.
		mAvailableBodyParts = new ArrayList<>(Objects.requireNonNull(bodyParts));
		mAvailableBodyPartDetails = new ArrayList<>(Objects.requireNonNull(bodyPartDetails));
		mAvailableProcedureCodes = new ArrayList<>(Objects.requireNonNull(procedureCodes));
		mAvailableStudyDescriptionOperators = new ArrayList<>(Objects.requireNonNull(studyDescriptionOperators));
		mAvailablePlugins = new ArrayList<>(Objects.requireNonNull(availablePlugins));
		mExistingProtocolNames = new ArrayList<>(Objects.requireNonNull(takenProtocolNames));
		
	}

	@JsonProperty(INITIAL_CONFIGURATION_DATA)
	public ProtocolConfigurationData getInitialConfigurationData() {
		return mInitialConfigurationData;
	}

	@JsonProperty(AVAILABLE_BODY_PARTS)
	public List<String> getAvailableBodyParts() {
		// A new list on each call, so callers may change the result without affecting the model.
		return new ArrayList<>(mAvailableBodyParts);
	}
	
	@JsonProperty(AVAILABLE_BODY_PART_DETAILS)
	public List<String> getAvailableBodyPartDetails() {
		return new ArrayList<>(mAvailableBodyPartDetails);
	}

	@JsonProperty(AVAILABLE_PROCEDURE_CODES)
	public List<ProcedureCodeWithDescription> getAvailableProcedureCodes() {
		return new ArrayList<>(mAvailableProcedureCodes);
	}

	@JsonProperty(AVAILABLE_STUDY_DESCRIPTION_OPERATORS)
	public List<String> getAvailableStudyDescriptionOperators() {
		return new ArrayList<>(mAvailableStudyDescriptionOperators);
	}

	@JsonProperty(AVAILABLE_PLUGINS)
	public List<String> getAvailablePlugins() {
		return new ArrayList<>(mAvailablePlugins);
	}

	@JsonProperty(CURRENT_MODALITY)
	public String getCurrentModality() {
		return mCurrentModality;
	}
	
	@JsonProperty(EXISTING_PROTOCOL_NAMES)
	public List<String> getExistingProtocolNames() {
		return new ArrayList<>(mExistingProtocolNames);
	}
	
	@JsonProperty(INITIAL_STUDY_DESCRIPTION_OPERATOR)
	public String getInitialStudyDescriptionOperator() {
		return mInitialStudyDescriptionOperator;
	}

	/**
	 * Setters replace rather than append, and each returns the builder for chaining.
	 */
	public static class ProtocolConfigurationModelBuilder {

		/**
		 * These three stay as Optionals until build unwraps them. The operator is already filled
		 * by the builder's constructor.
		 */
		private Optional<ProtocolConfigurationData> mInitialConfigurationData = Optional.empty();
		private Optional<String> mInitialStudyDescriptionOperator = Optional.empty();
		private Optional<String> mCurrentModality = Optional.empty();
		private final List<String> mAvailableBodyParts = new ArrayList<>();
		private final List<String> mAvailableBodyPartDetails = new ArrayList<>();
		private final List<ProcedureCodeWithDescription> mAvailableProcedureCodes = new ArrayList<>();
		private final List<String> mAvailableStudyDescriptionOperators = new ArrayList<>();
		private final List<String> mExistingProtocolNames = new ArrayList<>();
		private final List<String> mAvailablePlugins = new ArrayList<>();
		/**
		 * Only used to derive procedure codes in setCurrentModality. The descriptors are not
		 * passed to the model.
		 */
		private final List<UniformStudyDescriptor> mUniformStudyDescriptors = new ArrayList<>();
		
		public static ProtocolConfigurationModelBuilder builder() {
			return new ProtocolConfigurationModelBuilder();
		}
		
		/**
		 * Preloads every MatchOperator label in ALL's order and defaults the initial operator to
		 * CONTAINS_ANY_OF's label, so no setter is needed for either.
		 */
		private ProtocolConfigurationModelBuilder() {
			mAvailableStudyDescriptionOperators.addAll(Arrays.asList(MatchOperator.ALL).stream()
															.map(MatchOperator::getLabel)
															.collect(Collectors.toList()));
			
			mInitialStudyDescriptionOperator = Optional.of(MatchOperator.CONTAINS_ANY_OF.getLabel());
		}
		
		/**
		 * Optional.of throws NullPointerException on a null argument.
		 */
		public ProtocolConfigurationModelBuilder setInitialConfigurationData(final ProtocolConfigurationData configuration) {
			mInitialConfigurationData = Optional.of(configuration);
			return this;
		}
		
		/**
		 * Clears first, so calling this twice keeps only the second collection.
		 */
		public ProtocolConfigurationModelBuilder setExistingProtocolNames(final Collection<String> existingProtocolNames) {
			mExistingProtocolNames.clear();
			mExistingProtocolNames.addAll(existingProtocolNames);
			return this;
		}
		
		public ProtocolConfigurationModelBuilder setAvailablePlugins(final Collection<String> availablePlugins) {
			mAvailablePlugins.clear();
			mAvailablePlugins.addAll(availablePlugins);
			return this;
		}

		/**
		 * Replaces all three lists. "All Body Part(s)" always comes first and is the same label
		 * that ProtocolConfigurationDataUtils maps to an empty body part.
		 */
		public ProtocolConfigurationModelBuilder setStudyClassifierData(final StudyDataSource studyDataSource) {
			mAvailableBodyParts.clear();
			mAvailableBodyParts.add("All Body Part(s)");
			mAvailableBodyParts.addAll(studyDataSource.getNormalizedBodyParts());
			
			mAvailableBodyPartDetails.clear();
			mAvailableBodyPartDetails.addAll(studyDataSource.getNormalizedDetails());
			
			mUniformStudyDescriptors.clear();
			mUniformStudyDescriptors.addAll(studyDataSource.getUniformStudyDescriptors());
			return this;
		}

		/**
		 * Makes one entry per stored descriptor whose normalized modality is among the modality's
		 * strings, with duplicates kept. Example: descriptors with modalities X, Y, X and strings
		 * containing X give two entries. Descriptors set after this call are not used, because
		 * nothing recomputes these codes.
		 */
		public ProtocolConfigurationModelBuilder setCurrentModality(final LogicalModality modality) {
			final List<ProcedureCodeWithDescription> modalityProcedureCodes = mUniformStudyDescriptors.stream()
					.filter(uniformStudyDescriptor -> modality.getModalityStrings().contains(uniformStudyDescriptor.getNormalizedModality()))
					.map(uniformStudyDescriptor -> new ProcedureCodeWithDescription(
							uniformStudyDescriptor.getNormalizedProcedureCode(),
							uniformStudyDescriptor.getNormalizedProcedureDescription()))
					.collect(Collectors.toList());
			
			mAvailableProcedureCodes.clear();
			mAvailableProcedureCodes.addAll(modalityProcedureCodes);
			
			// Only the display name is kept, not the LogicalModality itself.
			mCurrentModality = Optional.of(modality.getDisplayName());
			
			return this;
		}
		
		/**
		 * Throws IllegalArgumentException if setCurrentModality was never called, and
		 * NoSuchElementException if no initial configuration data was set. The constructor copies
		 * the lists, so changing the builder afterwards does not change a built model.
		 */
		public ProtocolConfigurationModel build() {
			Preconditions.checkArgument(mCurrentModality.isPresent());
			return new ProtocolConfigurationModel(mInitialConfigurationData.get(), 
												mAvailableBodyParts, mAvailableBodyPartDetails, mAvailableProcedureCodes, mAvailableStudyDescriptionOperators,
												mAvailablePlugins, mInitialStudyDescriptionOperator.get(), mCurrentModality.get(), mExistingProtocolNames);
		}

	}
	
}
