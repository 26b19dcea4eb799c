/*
 * Presents a `StudyRecord` as a data model. Standard DICOM properties are mapped to extractor
 * objects keyed by record field names. Two extra properties return the series models and the raw
 * study record. The series list is built once per instance by wrapping each series record in a
 * `CompositeDataModel` linked back to this study. Building it can also remove series from the
 * shared `StudyRecord`.
 */
package com.syrobex.viewer.intelepacs;

import DataStructures.CollectionUtilities;

import MelvaVo.SeriesRecord;
import MelvaVo.StudyRecord;

import com.google.common.collect.ImmutableMap;
import com.syrobex.datamodels.CompositeDataModel;
import com.syrobex.datamodels.DataModel;
import com.syrobex.datamodels.ModelProperty;
import com.syrobex.datamodels.dicom.DicomAttribute;
import com.syrobex.viewer.datasource.DataSource;

import org.apache.commons.collections.Transformer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class PatientStudyDataModel extends PatientDataModelAdapter
{
   /**
    * Holds the study's series models; `IntelePacsSearchService.loadStudies` returns this list as
    * its result.
    */
   public static final ModelProperty HiddenSeriesProperty = new ModelProperty(List.class, "Hidden Series", "Hidden Series");
   public static final ModelProperty AlternatePatientIdsProperty = new ModelProperty(List.class, "AlternatePatientIds");
   /**
    * Each extractor reads the named field of the underlying record. `StudyDate` and `StudyTime`
    * both read "StuDate", through different extractor types.
    */
   private static final ImmutableMap<ModelProperty, ValueExtractor> PROPERTY_MAP = CollectionUtilities.immutableMap(
         DicomAttribute.PatientID, new RawValueExtractor("PatID"),
         DicomAttribute.StudyInstanceUID, new RawValueExtractor("StuInsUID"),
         DicomAttribute.PatientName, new PersonNameExtractor(),
         DicomAttribute.PatientSex, new RawValueExtractor("PatSex"),
         DicomAttribute.PatientBirthDate, new DateValueExtractor("DateOfBirth"),
         DicomAttribute.AccessionNumber, new RawValueExtractor("AccNum"),
         DicomAttribute.ModalitiesInStudy, new TransformedValueExtractor("Mod"),
         DicomAttribute.StudyDescription, new RawValueExtractor("StuDes"),
         DicomAttribute.StudyDate, new DateValueExtractor("StuDate"),
         DicomAttribute.StudyTime, new DicomDateExtractor("StuDate"),
         DicomAttribute.NumberOfStudyRelatedSeries, new IntegerValueExtractor("Ser%"),
         DicomAttribute.RequestedProcedureID, new RawValueExtractor("ReqProcId"),
         AlternatePatientIdsProperty, new RawValueExtractor("AlternatePatIDs")
   );
   private static final IntelePacsUidFilter DUMMY_SERIES_PREDICATE = new IntelePacsUidFilter();

   /**
    * A field initializer runs right after the superclass constructor returns, so it reads
    * `mBasicData` and `mDataSource` as the superclass set them. The list is built once and is
    * unmodifiable.
    */
   private List<DataModel> mSeriesList = extractSeriesList();

   public PatientStudyDataModel(StudyRecord studyRecord, DataSource dataSource)
   {
      super(studyRecord, dataSource);
   }

   /**
    * Each series model is combined with this study model, so properties missing on the series can
    * be answered by the study.
    */
   private List<DataModel> extractSeriesList()
   {
      return Collections.unmodifiableList(CollectionUtilities.collect(getPatientSeries(), new Transformer() {
         @Override
         public Object transform(Object seriesRecordObj)
         {
            SeriesRecord seriesRecord = (SeriesRecord)seriesRecordObj;
            return new CompositeDataModel(new PatientSeriesDataModel(seriesRecord, mDataSource), PatientStudyDataModel.this);
         }
      }));
   }
   
   private List<SeriesRecord> getPatientSeries()
   {
      List<SeriesRecord> series = ((StudyRecord)mBasicData).getSeriesList();
      // Both conditions are required. For three series with one match, the matching series are
      // removed from the record itself, and other holders of the record see the change. A study
      // whose only series matches keeps it.
      if (!CollectionUtilities.filter(series, DUMMY_SERIES_PREDICATE).isEmpty() && series.size() > 1)
      {
         // If we have more than one series and if one of these is a dummy series, we favour the real series
         ((StudyRecord)mBasicData).removeSeries(DUMMY_SERIES_PREDICATE);
         return ((StudyRecord)mBasicData).getSeriesList(); 
      }
      return series;
   }

   public PatientStudyDataModel(StudyRecord studyRecord)
   {
      this(studyRecord, null);
   }

   @Override
   public Collection getProperties()
   {
      // Reports the mapped properties plus the three handled outside the extractor map.
      List list = new ArrayList(PROPERTY_MAP.keySet());
      list.add(DataSource.DATA_SOURCE_PROPERTY);
      list.add(HiddenSeriesProperty);
      list.add(IntelePacsFactory.studyProperty);
      return list;
   }

   @Override
   public Object getProperty(ModelProperty property)
      throws IllegalArgumentException
   {
      // These two properties are answered here, and everything else goes to the extractor-based
      // lookup in the superclass.
      if (property.equals(HiddenSeriesProperty))
      {
         return mSeriesList;
      }
      else if (property.equals(IntelePacsFactory.studyProperty))
      {
         return mBasicData;
      }
      return super.getProperty(property);
   }

   @Override
   public Map getPropertyToExtractorMap()
   {
      return PROPERTY_MAP;
   }
}
