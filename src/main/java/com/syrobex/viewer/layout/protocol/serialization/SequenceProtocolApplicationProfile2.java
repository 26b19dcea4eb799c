/*
 * Defines version 2 of the sequence-protocol serialization profile as one shared instance. Its
 * private constructor registers, through the inherited addTransferClass, the transfer object that
 * stands for each domain class: the protocol definition, steps, monitor layouts, view
 * descriptions, study match criteria, search terms, dataset types, grids, orientations, window
 * levels and reformat data. The transfer objects hold fields whose types appear elsewhere in this
 * list, so a protocol definition reaches its steps, layouts and views through these pairs. Two
 * unsupported types are registered with addReadResolveClass instead.
 */
package com.syrobex.viewer.layout.protocol.serialization;

import DataModels.SearchFramework.Clause;
import DataModels.SearchFramework.Match;
import DataModels.SearchFramework.Term;

import Viewer.Layout.Grid;

import com.syrobex.datamodels.dicom.PatientViewOrientation;
import com.syrobex.datamodels.dicom.transferobjects.PatientViewOrientationTransferObject1;
import com.syrobex.datamodels.search.transferobject.ClauseTransferObject1;
import com.syrobex.datamodels.search.transferobject.MatchTransferObject1;
import com.syrobex.datamodels.search.transferobject.TermTransferObject1;
import com.syrobex.lib.serialization.protocol.AbstractApplicationProtocol;
import com.syrobex.viewer.layout.protocol.BasicProtocolStep;
import com.syrobex.viewer.layout.protocol.DefaultMonitorLayout;
import com.syrobex.viewer.layout.protocol.DefaultViewDescription;
import com.syrobex.viewer.layout.protocol.OverrideViewDescription;
import com.syrobex.viewer.layout.protocol.ReformatData;
import com.syrobex.viewer.layout.protocol.SequenceProtocolDefinition;
import com.syrobex.viewer.layout.protocol.StudyMatchCriteria;
import com.syrobex.viewer.layout.protocol.UnsupportedViewDescription;
import com.syrobex.viewer.layout.protocol.ViewWindowLevel;
import com.syrobex.viewer.layout.protocol.datasettype.CTDatasetType;
import com.syrobex.viewer.layout.protocol.datasettype.DatasetTypeSliceThickness;
import com.syrobex.viewer.layout.protocol.datasettype.ESDatasetType;
import com.syrobex.viewer.layout.protocol.datasettype.EmptyDatasetType;
import com.syrobex.viewer.layout.protocol.datasettype.MRDatasetType;
import com.syrobex.viewer.layout.protocol.datasettype.NMDatasetType;
import com.syrobex.viewer.layout.protocol.datasettype.OTDatasetType;
import com.syrobex.viewer.layout.protocol.datasettype.PTDatasetType;
import com.syrobex.viewer.layout.protocol.datasettype.RFDatasetType;
import com.syrobex.viewer.layout.protocol.datasettype.UltraSoundDatasetType;
import com.syrobex.viewer.layout.protocol.datasettype.UnsupportedDatasetType;
import com.syrobex.viewer.layout.protocol.datasettype.XADatasetType;
import com.syrobex.viewer.layout.protocol.datasettype.XRayDatasetType;
import com.syrobex.viewer.layout.protocol.datasettype.serialization.CTDatasetTypeTransferObject1;
import com.syrobex.viewer.layout.protocol.datasettype.serialization.DatasetTypeSliceThicknessTransferObject1;
import com.syrobex.viewer.layout.protocol.datasettype.serialization.ESDatasetTypeTransferObject1;
import com.syrobex.viewer.layout.protocol.datasettype.serialization.EmptyDatasetTypeTransferObject1;
import com.syrobex.viewer.layout.protocol.datasettype.serialization.MRDatasetTypeTransferObject1;
import com.syrobex.viewer.layout.protocol.datasettype.serialization.NMDatasetTypeTransferObject1;
import com.syrobex.viewer.layout.protocol.datasettype.serialization.OTDatasetTypeTransferObject1;
import com.syrobex.viewer.layout.protocol.datasettype.serialization.PTDatasetTypeTransferObject1;
import com.syrobex.viewer.layout.protocol.datasettype.serialization.RFDatasetTypeTransferObject1;
import com.syrobex.viewer.layout.protocol.datasettype.serialization.UltraSoundDatasetTypeTransferObject1;
import com.syrobex.viewer.layout.protocol.datasettype.serialization.XADatasetTypeTransferObject1;
import com.syrobex.viewer.layout.protocol.datasettype.serialization.XRayDatasetTypeTransferObject1;
import com.syrobex.viewer.layout.protocol.definition.BasicStepDefinition;

public class SequenceProtocolApplicationProfile2 extends AbstractApplicationProtocol {
    /**
     * Returned by getMinorVersion to identify this revision of the profile.
     */
    private static final String MINOR_VERSION = "2";
    /**
     * Created eagerly when the class is initialized; because the constructor is private,
     * getInstance is the only way to reach it, and the registrations run once.
     */
    private static final SequenceProtocolApplicationProfile2 mInstance = new SequenceProtocolApplicationProfile2();

    private SequenceProtocolApplicationProfile2() {
        // The definition is paired with the version 2 transfer object while every other pair here
        // uses version 1, so a change to SequenceProtocolDefinition's serialized fields belongs in
        // SequenceProtocolDefinitionTransferObject2.
        addTransferClass(SequenceProtocolDefinition.class, SequenceProtocolDefinitionTransferObject2.class);
        // Steps are registered both as definitions and as protocol steps, because
        // BasicStepDefinitionTransferObject1 stores the step itself and
        // BasicStepProtocolTransferObject1 converts that step.
        addTransferClass(BasicStepDefinition.class, BasicStepDefinitionTransferObject1.class);
        addTransferClass(BasicProtocolStep.class, BasicStepProtocolTransferObject1.class);
        addTransferClass(DefaultMonitorLayout.class, DefaultMonitorLayoutTransferObject1.class);
        addTransferClass(DefaultViewDescription.class, DefaultViewDescriptionTransferObject1.class);
        addTransferClass(OverrideViewDescription.class, OverrideViewDescriptionTransferObject1.class);
        addTransferClass(StudyMatchCriteria.class, StudyMatchCriteriaTransferObject1.class);
        // Match, Clause and Term use transfer objects from the datamodels search package rather
        // than from this one.
        addTransferClass(Match.class, MatchTransferObject1.class);
        addTransferClass(Clause.class, ClauseTransferObject1.class);
        addTransferClass(Term.class, TermTransferObject1.class);
        // Each concrete dataset type is registered separately, eleven in all, while
        // UnsupportedDatasetType is handled below instead.
        addTransferClass(EmptyDatasetType.class, EmptyDatasetTypeTransferObject1.class);
        addTransferClass(UltraSoundDatasetType.class, UltraSoundDatasetTypeTransferObject1.class);
        addTransferClass(XRayDatasetType.class, XRayDatasetTypeTransferObject1.class);
        addTransferClass(MRDatasetType.class, MRDatasetTypeTransferObject1.class);
        addTransferClass(CTDatasetType.class, CTDatasetTypeTransferObject1.class);
        addTransferClass(ESDatasetType.class, ESDatasetTypeTransferObject1.class);
        addTransferClass(NMDatasetType.class, NMDatasetTypeTransferObject1.class);
        addTransferClass(OTDatasetType.class, OTDatasetTypeTransferObject1.class);
        addTransferClass(PTDatasetType.class, PTDatasetTypeTransferObject1.class);
        addTransferClass(RFDatasetType.class, RFDatasetTypeTransferObject1.class);
        addTransferClass(XADatasetType.class, XADatasetTypeTransferObject1.class);
        // Grid, PatientViewOrientation, ViewWindowLevel and ReformatData appear as fields in the
        // layout and view transfer objects above.
        addTransferClass(Grid.class, GridTransferObject1.class);
        addTransferClass(PatientViewOrientation.class, PatientViewOrientationTransferObject1.class);
        addTransferClass(DatasetTypeSliceThickness.class, DatasetTypeSliceThicknessTransferObject1.class);
        addTransferClass(ViewWindowLevel.class, ViewWindowLevelTransferObject1.class);
        addTransferClass(ReformatData.class, ReformatDataTransferObject1.class);

        // These two get no transfer class; DefaultViewDescriptionTransferObject1 compares the
        // dataset type with UnsupportedDatasetType.INSTANCE using ==, and several readResolve
        // methods return UnsupportedViewDescription.INSTANCE.
        addReadResolveClass(UnsupportedViewDescription.class);
        addReadResolveClass(UnsupportedDatasetType.class);
    }

    @Override
    public String getMinorVersion() {
        return MINOR_VERSION;
    }

    @Override
    public Class getServiceApi() {
        // Returns null; this profile reports no service API class.
        return null;
    }

    public static SequenceProtocolApplicationProfile2 getInstance() {
        return mInstance;
    }
}
