/*
 * Converts protocols in both directions between the viewer's SequenceProtocolDefinitionWrapper and
 * the repository's MelvaVoAlmProtocol. Outbound, the metadata goes onto a
 * MelvaVoAlmProtocolBuilder. The step tree (steps, then monitor layouts, then viewports, then
 * views) becomes an Alm3Protocol, which is serialized to JSON. Inbound, the version is checked
 * before anything else. The JSON is then parsed into Alm3DefaultProtocol, step sequences are split
 * by NO_PRIOR/PRIOR type, and each step and view is rebuilt as a viewer definition. The only
 * shared state is the static version constant and one Jackson reader and writer, all reused across
 * calls. Unknown step types are logged and dropped, and unknown view types are logged and
 * replaced, so neither fails the conversion.
 */
package com.syrobex.viewer.layout.protocol.persistence.converter;

import MelvaVo.ChronologyTag;
import MelvaVo.ChronologyTags;

import Viewer.Layout.Grid;
import Viewer.Layout.alm3.Alm3DatasetType;
import Viewer.Layout.alm3.Alm3Utils;
import Viewer.Util.LogicalModality;
import Viewer.Util.ModalityRegistry;

import com.syrobex.datamodels.dicom.PatientViewOrientation;
import com.syrobex.ivservice.protocol.alm.models.MelvaVoAlmPersistenceInfo;
import com.syrobex.ivservice.protocol.alm.models.MelvaVoAlmProtocol;
import com.syrobex.ivservice.protocol.alm.models.MelvaVoAlmProtocolBuilder;
import com.syrobex.ivservice.protocol.alm.models.MelvaVoAlmVersion;
import com.syrobex.ivservice.protocol.alm.models.MelvaVoJsonContent;
import com.syrobex.ivservice.protocol.alm.models.OwnerInfo;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.viewer.layout.alm3.model.SequenceProtocolDefinitionWrapper;
import com.syrobex.viewer.layout.alm3.model.SequenceProtocolDefinitionWrapperBuilder;
import com.syrobex.viewer.layout.alm3.model.builder.Alm3MonitorLayoutBuilder;
import com.syrobex.viewer.layout.alm3.model.builder.Alm3NormalStepBuilder;
import com.syrobex.viewer.layout.alm3.model.builder.Alm3ProtocolBuilder;
import com.syrobex.viewer.layout.alm3.model.builder.Alm3StepSequenceBuilder;
import com.syrobex.viewer.layout.alm3.model.builder.Alm3UIdBuilder;
import com.syrobex.viewer.layout.alm3.model.enumeration.Alm3ChronologyTag;
import com.syrobex.viewer.layout.alm3.model.enumeration.Alm3StepSequenceType;
import com.syrobex.viewer.layout.alm3.model.enumeration.Alm3StepType;
import com.syrobex.viewer.layout.alm3.model.enumeration.Alm3ViewType;
import com.syrobex.viewer.layout.alm3.model.implementation.Alm3DefaultProtocol;
import com.syrobex.viewer.layout.alm3.model.implementation.Alm3DisplayOptions;
import com.syrobex.viewer.layout.alm3.model.implementation.Alm3EmptyView;
import com.syrobex.viewer.layout.alm3.model.implementation.Alm3Modality;
import com.syrobex.viewer.layout.alm3.model.implementation.Alm3MonitorLayout;
import com.syrobex.viewer.layout.alm3.model.implementation.Alm3NormalStep;
import com.syrobex.viewer.layout.alm3.model.implementation.Alm3SmartStep;
import com.syrobex.viewer.layout.alm3.model.implementation.Alm3StepSequence;
import com.syrobex.viewer.layout.alm3.model.implementation.Alm3StudyMatchCriteria;
import com.syrobex.viewer.layout.alm3.model.implementation.Alm3ViewDescription;
import com.syrobex.viewer.layout.alm3.model.implementation.Alm3Viewport;
import com.syrobex.viewer.layout.alm3.model.stub.Alm3Protocol;
import com.syrobex.viewer.layout.alm3.model.stub.Alm3Step;
import com.syrobex.viewer.layout.alm3.model.stub.Alm3View;
import com.syrobex.viewer.layout.alm3.model.stub.Alm3ViewAttributeMatch;
import com.syrobex.viewer.layout.alm3.model.stub.Alm3ViewAttributeMatchUId;
import com.syrobex.viewer.layout.alm3.model.stub.Alm3ViewAttributeUId;
import com.syrobex.viewer.layout.alm3.model.stub.Alm3ViewMatch;
import com.syrobex.viewer.layout.alm3.model.stub.Alm3ViewUId;
import com.syrobex.viewer.layout.protocol.BasicProtocolStep;
import com.syrobex.viewer.layout.protocol.DefaultMonitorLayout;
import com.syrobex.viewer.layout.protocol.DefaultViewDescription;
import com.syrobex.viewer.layout.protocol.MonitorLayout;
import com.syrobex.viewer.layout.protocol.OverrideViewDescription;
import com.syrobex.viewer.layout.protocol.ReformatData;
import com.syrobex.viewer.layout.protocol.SequenceProtocolDefinition;
import com.syrobex.viewer.layout.protocol.SequenceProtocolDefinitionBuilder;
import com.syrobex.viewer.layout.protocol.UnsupportedViewDescription;
import com.syrobex.viewer.layout.protocol.ViewDescription;
import com.syrobex.viewer.layout.protocol.ViewDisplayOptions;
import com.syrobex.viewer.layout.protocol.ViewWindowLevel;
import com.syrobex.viewer.layout.protocol.datasettype.EmptyDatasetType;
import com.syrobex.viewer.layout.protocol.definition.BasicStepDefinition;
import com.syrobex.viewer.layout.protocol.definition.StepDefinition;
import com.syrobex.viewer.layout.protocol.mammography.SmartMammographyStepDefinition;
import com.syrobex.viewer.layout.protocol.mammography.StepDefinitionConverter.ConversionException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.map.ObjectReader;
import org.codehaus.jackson.map.ObjectWriter;

/**
 * Static-only converter between the viewer's SequenceProtocolDefinition and the repository's
 * MelvaVoAlmProtocol, whose JSON content holds a serialized Alm3Protocol.
 */
public class Alm3ProtocolConverter {
    /**
     * Private so the class cannot be instantiated; every entry point is static.
     */
    private Alm3ProtocolConverter() {
    }

    /**
     * Stamped on every protocol written by convertProtocol and the only version
     * convertProtocol(MelvaVoAlmProtocol, ...) accepts; comparison is by equals.
     */
    private static final MelvaVoAlmVersion SUPPORTED_PROTOCOL_VERSION = new MelvaVoAlmVersion(1);

    /**
     * Created once and reused by serializeProtocolJson for every outbound conversion.
     */
    private static final ObjectWriter PROTOCOL_WRITER = new ObjectMapper().writer();
    /**
     * Bound to Alm3DefaultProtocol, so stored JSON is always read back into that concrete class
     * regardless of what implementation was written.
     */
    private static final ObjectReader PROTOCOL_READER = new ObjectMapper().reader(Alm3DefaultProtocol.class);

    /**
     * Outbound conversion. The JSON content is built inside the builder chain, so a conversion or
     * serialization failure throws before owner or persistence info is touched. The public flag is
     * the inverse of the wrapper's private flag, and the modality is stored as its code string,
     * which the inbound path resolves again through ModalityRegistry.findByName.
     */
    public static MelvaVoAlmProtocol convertProtocol(SequenceProtocolDefinitionWrapper protocol,
            Map<Alm3ViewAttributeMatchUId, Alm3ViewAttributeMatch> viewAttributeMatchesByUId) throws
            Alm3ProtocolRepositoryDataConverterException {
        DebugUtilities.printTrace("Converting protocol " + protocol.getProtocolDefinition().getName()
                + " to MelvaVoAlmProtocol.");
        SequenceProtocolDefinition protocolDefinition = protocol.getProtocolDefinition();

        MelvaVoAlmProtocolBuilder alm3ProtocolMetadataBuilder = MelvaVoAlmProtocolBuilder.builder()
                .setVersion(SUPPORTED_PROTOCOL_VERSION)
                .setName(protocolDefinition.getName())
                .setDescription(protocolDefinition.getDescription())
                .setModality(protocolDefinition.getModality().getModalityCode())
                .setIsPublic(!protocol.isPrivate())
                .setJsonContent(createJsonContent(protocolDefinition, viewAttributeMatchesByUId));

        // Owner and persistence info are converted by Alm3ProtocolMetadataConverter and set after
        // the core fields; inbound they are only restored when present.
        alm3ProtocolMetadataBuilder.setOwnerInfo(
                Alm3ProtocolMetadataConverter.convertOwnerInfo(protocol.getOwnerInfo()));
        alm3ProtocolMetadataBuilder.setPersistenceInfo(
                Alm3ProtocolMetadataConverter.convertPersistenceInfo(protocol.getPersistenceInfo()));

        return alm3ProtocolMetadataBuilder.build();
    }

    /**
     * Builds the serialized body. The definition is first passed through Alm3Utils.reference with
     * the match map, and every later read uses that result. Study match criteria, the NO_PRIOR
     * sequence from getSteps and the PRIOR sequence from getComparisonSteps are then converted.
     * All of them are combined under a protocol UID derived from the unique id and serialized. A
     * ConversionException from any converter is rethrown as the checked repository exception.
     */
    private static MelvaVoJsonContent createJsonContent(SequenceProtocolDefinition protocol,
            Map<Alm3ViewAttributeMatchUId, Alm3ViewAttributeMatch> viewAttributeMatchesByUId) throws
            Alm3ProtocolRepositoryDataConverterException {
        try {
            // From here on only the referenced copy is read; the original argument is used solely
            // in the error message below.
            SequenceProtocolDefinition protocolDefinition = Alm3Utils.reference(protocol, viewAttributeMatchesByUId);

            Alm3StudyMatchCriteria studyMatchCriteria =
                    Alm3StudyMatchCriteriaConverter.convertStudyMatchCriteria(
                            protocolDefinition.getStudyMatchCriteria());
            Alm3StepSequence noPriorSteps = createStepSequence(protocolDefinition.getSteps(),
                    Alm3StepSequenceType.NO_PRIOR);
            Alm3StepSequence priorSteps = createStepSequence(protocolDefinition.getComparisonSteps(),
                    Alm3StepSequenceType.PRIOR);

            // Both sequences are added even when empty, prior first. Order does not matter on
            // read-back, because createStepDefinitions selects sequences by type, not position.
            Alm3Protocol alm3Protocol = Alm3ProtocolBuilder.builder()
                    .setStudyMatchCriteria(studyMatchCriteria)
                    .setUid(Alm3UIdBuilder.createProtocolUId(protocolDefinition.getUniqueId().toString()))
                    .add(priorSteps, noPriorSteps)
                    .build();

            String protocolJson = serializeProtocolJson(protocolDefinition, alm3Protocol);
            return new MelvaVoJsonContent(protocolJson);
        } catch (ConversionException e) {
            // The message embeds the original protocol's toString, not the referenced copy.
            throw new Alm3ProtocolRepositoryDataConverterException(
                    "Failed to convert protocol: " + protocol, e);
        }
    }

    /**
     * Steps keep their list order. Any step createAlm3Step cannot handle is dropped after a
     * warning, so the resulting sequence can be shorter than the input or empty.
     */
    private static Alm3StepSequence createStepSequence(List<StepDefinition> steps, Alm3StepSequenceType sequenceType) {
        List<Alm3Step> alm3Steps = steps.stream()
                .map(Alm3ProtocolConverter::createAlm3Step)
                .filter(Optional::isPresent)
                .map(Optional::get)
                .collect(Collectors.toList());

        return Alm3StepSequenceBuilder.builder()
                .setType(sequenceType)
                .add(alm3Steps)
                .build();
    }

    /**
     * Chooses the converter by runtime class, testing BasicStepDefinition first. Any other
     * StepDefinition subtype yields Optional.empty and a warning rather than an exception.
     */
    private static Optional<Alm3Step> createAlm3Step(StepDefinition step) {
        if (step instanceof BasicStepDefinition) {
            return Optional.of(createNormalStep((BasicStepDefinition) step));
        } else if (step instanceof SmartMammographyStepDefinition) {
            return Optional.of(Alm3SmartStepConverter.convertSmartStep((SmartMammographyStepDefinition) step));
        } else {
            DebugUtilities.printWarning("Cannot convert step definition: " + step.getUniqueId());
            return Optional.empty();
        }
    }

    /**
     * Converts a basic step's monitor layouts in order and its step options one by one. The
     * monitor layout grid is built from the step's monitor count, e.g. 2 monitors gives new
     * Grid(1, 2). Options are collected into a List here, but the inbound path collects them into
     * a Set, so duplicates collapse on read-back.
     */
    private static Alm3Step createNormalStep(BasicStepDefinition basicStepDef) {
        BasicProtocolStep basicStep = basicStepDef.getStep();
        DebugUtilities.printDebug("Converting BasicStepDefinition with " + basicStep.getMonitorLayouts().size()
                + " monitor layouts.");

        List<Alm3MonitorLayout> monitorLayouts = basicStep.getMonitorLayouts().stream()
                .map(Alm3ProtocolConverter::createAlm3MonitorLayout)
                .collect(Collectors.toList());

        List stepOptions = basicStep.getStepOptions().stream()
                .map(Alm3StepOptionsConverter::convertStepOption)
                .collect(Collectors.toList());

        return Alm3NormalStepBuilder.builder()
                .setUId(Alm3UIdBuilder.createStepUId(basicStepDef.getUniqueId().toString()))
                .addMonitorLayouts(monitorLayouts)
                .setMonitorLayoutGrid(new Grid(1, basicStep.getNumberOfMonitors()))
                .addStepOptions(stepOptions)
                .build();
    }

    /**
     * The viewport grid is copied as is. Each view description becomes one viewport in the same
     * order, so viewport index matches view index.
     */
    private static Alm3MonitorLayout createAlm3MonitorLayout(MonitorLayout monitorLayout) {
        List<Alm3Viewport> alm3Viewports = monitorLayout.getViewDescriptions().stream()
                .map(Alm3ProtocolConverter::createAlm3ViewPort)
                .collect(Collectors.toList());

        return Alm3MonitorLayoutBuilder.builder()
                .setViewportLayoutGrid(monitorLayout.getSeriesGrid())
                .addViewports(alm3Viewports)
                .build();
    }

    private static Alm3Viewport createAlm3ViewPort(ViewDescription viewDescription) {
        // Each viewport wraps exactly one view; on read-back only the first view of a viewport is
        // used.
        return new Alm3Viewport(createAlm3View(viewDescription));
    }

    /**
     * The view UID is computed before the empty check, so empty views keep their identity. Views
     * whose dataset type is EmptyDatasetType are stored with only that UID, without chronology,
     * modality or options. Any other dataset type must be an Alm3DatasetType, since it is cast
     * below.
     */
    private static Alm3View createAlm3View(ViewDescription viewDescription) {
        Alm3ViewUId alm3ViewUId = extractViewDescriptionUniqueId(viewDescription);
        DebugUtilities.printDebug("Creating ALM3 View from dataset type: "
                + viewDescription.getDatasetType().getClass().getName() + " with label: "
                + viewDescription.getDatasetType().getLabel());
        if (viewDescription.getDatasetType() instanceof EmptyDatasetType) {
            return new Alm3EmptyView(alm3ViewUId);
        }
        Alm3ChronologyTag alm3ChronologyTag = Alm3ChronologyTagConverter.convertChronologyTag(
                viewDescription.getChronologyTag());
        Alm3Modality alm3Modality = new Alm3Modality(viewDescription.getChronologyModality().getModalityCode());

        Alm3DatasetType datasetType = (Alm3DatasetType) viewDescription.getDatasetType();
        // Copied into a new LinkedHashMap so the stored view keeps the match order without sharing
        // the dataset type's map instance.
        LinkedHashMap<Alm3ViewMatch, Alm3ViewAttributeUId> viewMatches = new LinkedHashMap<>(
                datasetType.getViewMatches());

        // Null display, reformat or window-level settings become Optional.empty instead of null;
        // present ones are converted by their own converters.
        Optional<Alm3DisplayOptions> alm3DisplayOptions = Optional.ofNullable(viewDescription.getViewDisplayOptions())
                .map(Alm3DisplayOptionsConverter::convertDisplayOptions);
        Optional alm3ReformatOptions = Optional.ofNullable(viewDescription.getReformatData())
                .map(Alm3ReformatOptionsConverter::convertReformatOptions);
        Optional alm3WindowLevelOptions = Optional.ofNullable(
                viewDescription.getViewWindowLevel())
                .map(Alm3WindowLevelOptionsConverter::convertWindowLevelOptions);

        return new Alm3ViewDescription(
                alm3ViewUId,
                alm3ChronologyTag,
                alm3Modality,
                datasetType.getViewTypeAttributeUId(),
                viewDescription.isRequired(),
                viewDescription.getImageGrid(),
                viewMatches,
                alm3DisplayOptions,
                alm3ReformatOptions,
                alm3WindowLevelOptions);
    }

    /**
     * An OverrideViewDescription is persisted under the UUID of the view it wraps, so wrapping a
     * view with overrides does not change its stored identity. E.g. an override of view U is
     * stored with view UID U, not the override's own id.
     */
    private static Alm3ViewUId extractViewDescriptionUniqueId(ViewDescription viewDescription) {
        if (viewDescription instanceof OverrideViewDescription) {
            UUID originalViewUniqueId = OverrideViewDescription.extractOriginalView(viewDescription).getUniqueId();
            return Alm3UIdBuilder.createViewUId(originalViewUniqueId.toString());
        } else {
            return Alm3UIdBuilder.createViewUId(viewDescription.getUniqueId().toString());
        }
    }

    /**
     * True only when the stored version equals SUPPORTED_PROTOCOL_VERSION; any other version is
     * treated as unknown.
     */
    public static boolean isKnownProtocolVersion(MelvaVoAlmProtocol protocol) {
        return protocol.getVersion().equals(SUPPORTED_PROTOCOL_VERSION);
    }

    /**
     * Guard called before parsing JSON; throws with both versions in the message when they differ.
     */
    private static void verifyProtocolVersion(MelvaVoAlmProtocol protocol)
            throws Alm3ProtocolRepositoryDataConverterException {
        if (!isKnownProtocolVersion(protocol)) {
            String errorMessage = String.format("Protocol to convert is an invalid version." +
                    "  Protocol version is: '%s'.  Supported porotocol version is '%s'.",
                    protocol.getVersion(), SUPPORTED_PROTOCOL_VERSION);
            throw new Alm3ProtocolRepositoryDataConverterException(errorMessage);
        }
    }

    /**
     * Inbound conversion. The version is verified before the JSON is parsed, so an unsupported
     * version never reaches the reader. NO_PRIOR sequences become the steps and PRIOR sequences
     * the comparison steps. The assembled definition is passed through
     * Alm3Utils.dereferenceAlm3Datasetype with the same match map the outbound path used with
     * Alm3Utils.reference.
     */
    public static SequenceProtocolDefinitionWrapper convertProtocol(MelvaVoAlmProtocol protocol,
            Map<Alm3ViewAttributeMatchUId, Alm3ViewAttributeMatch> viewAttributeMatchesByUId) throws Alm3ProtocolRepositoryDataConverterException {
        DebugUtilities.printTrace("Converting protocol " + protocol.getName() + " to SequenceProtocolDefinition.");
        verifyProtocolVersion(protocol);

        Alm3Protocol alm3Protocol = deserializeProtocolJson(protocol);
        List<StepDefinition> noPriorSteps = createStepDefinitions(alm3Protocol.getStepSequences(),
                Alm3StepSequenceType.NO_PRIOR);
        List<StepDefinition> priorSteps = createStepDefinitions(alm3Protocol.getStepSequences(),
                Alm3StepSequenceType.PRIOR);

        // The stored modality string is resolved by name through the registry.
        LogicalModality logicalModality = ModalityRegistry.getInstance().findByName(protocol.getModality());

        // The protocol's unique id comes from the Alm3Protocol persistence UID; UUID.fromString
        // throws IllegalArgumentException if that string is not a valid UUID. Private is the
        // inverse of the stored public flag.
        SequenceProtocolDefinitionWrapperBuilder protocolDefinitionBuilder = SequenceProtocolDefinitionWrapperBuilder
                .builder(
                Alm3Utils.dereferenceAlm3Datasetype(SequenceProtocolDefinitionBuilder.builder()
                .setUniqueId(UUID.fromString(alm3Protocol.getPersistenceUId()))
                .setModality(logicalModality)
                .setName(protocol.getName())
                .setDescription(protocol.getDescription())
                .setSteps(noPriorSteps)
                .setComparisonSteps(priorSteps)
                .setStudyMatchCriteria(Alm3StudyMatchCriteriaConverter.convertStudyMatchCriteria(alm3Protocol
                        .getStudyMatchCriteria()))
                .build(), viewAttributeMatchesByUId))
                .setIsPrivate(!protocol.isPublic());

        // Owner and persistence info are optional in the repository model and are set on the
        // builder only when present, leaving the builder's defaults otherwise.
        Optional<OwnerInfo> ownerInfo = protocol.getOwnerInfo();
        ownerInfo.ifPresent(owner -> protocolDefinitionBuilder.setOwnerInfo(
                Alm3ProtocolMetadataConverter.convertOwnerInfo(owner)));

        Optional<MelvaVoAlmPersistenceInfo> persistenceInfo = protocol.getPersistenceInfo();
        persistenceInfo.ifPresent(persistence -> protocolDefinitionBuilder.setPersistenceInfo(
                Alm3ProtocolMetadataConverter.convertPersistenceInfo(persistence)));

        return protocolDefinitionBuilder.build();
    }

    /**
     * Parses the stored JSON string; any Jackson IOException, including parse errors, is wrapped
     * in the checked repository exception.
     */
    private static Alm3Protocol deserializeProtocolJson(MelvaVoAlmProtocol protocol)
            throws Alm3ProtocolRepositoryDataConverterException {
        try {
            return PROTOCOL_READER.readValue(protocol.getJsonContent().getJsonContent());
        } catch (IOException e) {
            throw new Alm3ProtocolRepositoryDataConverterException(
                    "Failed to parse Protocol JSON string.", e);
        }
    }

    /**
     * The definition argument is used only to name the protocol in the error message.
     */
    private static String serializeProtocolJson(SequenceProtocolDefinition protocol, Alm3Protocol alm3Protocol) throws
            Alm3ProtocolRepositoryDataConverterException {
        try {
            return PROTOCOL_WRITER.writeValueAsString(alm3Protocol);
        } catch (IOException e) {
            throw new Alm3ProtocolRepositoryDataConverterException(
                    "Failed to generate JSON string for protocol: " + protocol.getName(), e);
        }
    }

    /**
     * Concatenates the steps of every sequence whose type matches, in stored order. Positions
     * restart at 0 for each sequence, e.g. two NO_PRIOR sequences of 2 and 3 steps give positions
     * 0, 1, 0, 1, 2.
     */
    private static List<StepDefinition> createStepDefinitions(List<Alm3StepSequence> alm3StepSequences,
            Alm3StepSequenceType sequenceTypeToApply) {
        return alm3StepSequences.stream()
                .filter(stepSequence -> sequenceTypeToApply.equals(stepSequence.getSequenceType()))
                .flatMap(seq -> createStepDefinitions(seq).stream())
                .collect(Collectors.toList());
    }

    private static List<StepDefinition> createStepDefinitions(Alm3StepSequence alm3StepSequence) {
        List<StepDefinition> stepDefinitions = new ArrayList<>();
        // The counter advances for every step, including ones that cannot be converted, so a
        // dropped step leaves a gap. E.g. an unsupported step followed by a normal one gives the
        // normal step position 1.
        int stepPosition = 0;
        for (Alm3Step alm3Step : alm3StepSequence.getSteps()) {
            createStepDefinition(alm3Step, stepPosition++).ifPresent(stepDefinitions::add);
        }
        return stepDefinitions;
    }

    /**
     * Dispatches on the step's type tag rather than its class, so the casts rely on the tag
     * matching the deserialized class. Only normal steps receive the position; smart steps are
     * converted without it, and unknown types log a warning and yield Optional.empty.
     */
    private static Optional<StepDefinition> createStepDefinition(Alm3Step alm3Step, int stepPosition) {
        Alm3StepType stepType = alm3Step.getType();
        if (Alm3StepType.NORMAL.equals(stepType)) {
            Alm3NormalStep alm3NormalStep = (Alm3NormalStep) alm3Step;
            List<MonitorLayout> monitorLayouts = createAlm2MonitorLayouts(alm3NormalStep.getMonitorLayouts());
            // Collected into a Set, so duplicate options collapse and list order is not kept.
            Set stepOptions = alm3NormalStep.getStepOptions().stream()
                    .map(Alm3StepOptionsConverter::convertStepOption)
                    .collect(Collectors.toSet());
            // The persistence UID becomes the step's UUID; a fixed false flag and an empty map are
            // passed along with the layouts, options and position.
            BasicProtocolStep basicProtocolStep = new BasicProtocolStep(
                    UUID.fromString(alm3NormalStep.getPersistenceUId()),
                    false,
                    monitorLayouts,
                    stepOptions,
                    new HashMap<>(),
                    stepPosition);

            return Optional.of(new BasicStepDefinition(basicProtocolStep));
        } else if (Alm3StepType.SMART.equals(stepType)) {
            Alm3SmartStep alm3SmartStep = (Alm3SmartStep) alm3Step;
            return Optional.of(Alm3SmartStepConverter.convertSmartMammographyStepDefinition(alm3SmartStep));
        } else {
            DebugUtilities.printWarning("Cannot convert ALM3 step with type: " + alm3Step.getType() + " and UID: "
                    + alm3Step.getPersistenceUId());
            return Optional.empty();
        }
    }

    /**
     * Keeps monitor layout order; each layout is converted independently.
     */
    private static List<MonitorLayout> createAlm2MonitorLayouts(List<Alm3MonitorLayout> alm3MonitorLayouts) {
        return alm3MonitorLayouts.stream()
                .map(Alm3ProtocolConverter::createAlm2MonitorLayout)
                .collect(Collectors.toList());
    }

    /**
     * Each viewport contributes one view description in order, and the viewport grid is reused as
     * the layout's grid.
     */
    private static DefaultMonitorLayout createAlm2MonitorLayout(Alm3MonitorLayout layout) {
        List<ViewDescription> viewDescriptions = layout.getViewports().stream()
                .map(Alm3ProtocolConverter::createPrimaryAlm2ViewDescription)
                .collect(Collectors.toList());
        return new DefaultMonitorLayout(layout.getViewportLayoutGrid(), viewDescriptions);
    }

    /**
     * Only the first view of a viewport is restored; any further views are ignored. A viewport
     * with no views becomes an empty description with a random UUID, so its identity changes on
     * every load.
     */
    private static ViewDescription createPrimaryAlm2ViewDescription(Alm3Viewport viewport) {
        Alm3View primaryView = viewport.getViews().stream().findFirst().orElse(null);
        if (primaryView == null) {
            DebugUtilities.printWarning("Could not find primary view for viewport: " + viewport
                    + " will create an empty view description on the fly.");
            return createEmptyAlm2ViewDescription(UUID.randomUUID());
        }

        return createAlm2ViewDescription(primaryView);
    }

    /**
     * Dispatches on the view's type tag. An unsupported type returns the shared
     * UnsupportedViewDescription instance instead of failing the whole protocol.
     */
    private static ViewDescription createAlm2ViewDescription(Alm3View alm3View) {
        Alm3ViewType alm3ViewType = alm3View.getType();
        if (Alm3ViewType.VIEW_DESCRIPTION.equals(alm3ViewType)) {
            return createAlm2DefaultViewDescription((Alm3ViewDescription) alm3View);
        } else if (Alm3ViewType.EMPTY_VIEW.equals(alm3ViewType)) {
            return createEmptyAlm2ViewDescription(UUID.fromString(alm3View.getPersistenceUId()));
        } else {
            DebugUtilities.printWarning(Alm3ProtocolConverter.class.getSimpleName() + ":" + "Found unsupported ALM3 "
                    + "view type[" + alm3ViewType + "] with persistence UID: " + alm3View.getPersistenceUId());
            return UnsupportedViewDescription.INSTANCE;
        }
    }

    /**
     * Placeholder description: empty dataset type, CURRENT chronology, UNKNOWN modality, not
     * required, a 1 by 1 image grid, and no orientation, window level or reformat data.
     */
    private static DefaultViewDescription createEmptyAlm2ViewDescription(UUID uniqueId) {
        return new DefaultViewDescription(
                uniqueId,
                false,
                EmptyDatasetType.INSTANCE,
                ChronologyTags.CURRENT,
                LogicalModality.UNKNOWN,
                false,
                new Grid(1, 1),
                null,
                null,
                null);
    }

    /**
     * Rebuilds a DefaultViewDescription from the stored view. The dataset type is reconstructed
     * from the view matches and view-type attribute UID, mirroring what createAlm3View took from
     * it. Patient view orientation is not part of the stored view, so it is always restored as
     * null. Absent window-level and reformat options become null.
     */
    private static ViewDescription createAlm2DefaultViewDescription(Alm3ViewDescription alm3View) {
        UUID uniqueId = UUID.fromString(alm3View.getPersistenceUId());
        boolean originalView = false;
        // Copied so the rebuilt dataset type does not share the stored view's map while keeping
        // match order.
        LinkedHashMap<Alm3ViewMatch, Alm3ViewAttributeUId> viewMatches = new LinkedHashMap<>(
                alm3View.getViewMatches());
        ChronologyTag chronologyTag = Alm3ChronologyTagConverter.convertChronologyTag(alm3View.getCTag());
        PatientViewOrientation patientViewOrientation = null;
        ViewWindowLevel windowLevel = alm3View.getWindowLevelOptions()
                .map(Alm3WindowLevelOptionsConverter::convertWindowLevelOptions)
                .orElse(null);
        ReformatData reformatData = alm3View.getReformatOptions()
                .map(Alm3ReformatOptionsConverter::convertReformatOptions)
                .orElse(null);
        LogicalModality chronologyModality = getAlm2ChronologyModality(alm3View);

        Alm3DatasetType datasetType = new Alm3DatasetType(
                viewMatches,
                alm3View.getViewTypeAttributeUId());

        // Display options are applied afterwards as an override because the DefaultViewDescription
        // constructor takes none.
        return addAlm2DisplayOptions(alm3View, new DefaultViewDescription(
                uniqueId,
                originalView,
                datasetType,
                chronologyTag,
                chronologyModality,
                alm3View.isRequired(),
                alm3View.getImageLayoutGrid(),
                patientViewOrientation,
                windowLevel,
                reformatData));
    }

    /**
     * Leaves the description unchanged when the stored view has no display options or the
     * converter returns nothing. Otherwise it sets the converted options through
     * OverrideViewDescription and then turns their enable flag on.
     */
    private static ViewDescription addAlm2DisplayOptions(Alm3ViewDescription alm3View,
            ViewDescription alm2ViewDescription) {
        if (!alm3View.getDisplayOptions().isPresent()) {
            return alm2ViewDescription;
        }

        Optional<ViewDisplayOptions> alm2DisplayOptions = Alm3DisplayOptionsConverter.convertDisplayOptions(
                alm3View.getDisplayOptions().get());
        if (!alm2DisplayOptions.isPresent()) {
            return alm2ViewDescription;
        }

        ViewDescription updatedViewDescription = OverrideViewDescription.setDisplayOptions(alm2ViewDescription,
                alm2DisplayOptions.get());
        return OverrideViewDescription.setEnableViewDisplayOptions(updatedViewDescription, true);
    }

    /**
     * Resolves the view's chronology modality by its persistence id through the registry.
     */
    private static LogicalModality getAlm2ChronologyModality(Alm3ViewDescription alm3View) {
        return ModalityRegistry.getInstance().findByName(
                alm3View.getChronologyModality().getModalityPersistenceId());
    }

    /**
     * Checked exception for every failure in this converter: version mismatch, JSON read or write
     * errors, and wrapped step ConversionExceptions.
     */
    public static class Alm3ProtocolRepositoryDataConverterException extends Exception {
    	public Alm3ProtocolRepositoryDataConverterException(String message, Throwable cause) {
    		super(message, cause);
    	}

    	public Alm3ProtocolRepositoryDataConverterException(String message) {
    		super(message);
    	}

    	public Alm3ProtocolRepositoryDataConverterException(Throwable cause) {
    		super(cause);
    	}
    }
}
