package com.syrobex.viewer.intelepacs;

import MelvaVo.PacsSeriesLocation;

import com.syrobex.datamodels.DataModel;

public class StudyWithModel extends PacsSeriesLocation
{
   private final DataModel model;
   
   public StudyWithModel(PacsSeriesLocation location, DataModel model)
   {
      // Copies series UID, host, availability, sort order and data source from the given
      // location, then attaches the model.
      super(location.getSeriesInstanceUid(), location.getHost(), location.getAvailability(), location.getSortOrder());
      if (location.getDataSource() != null) {
         setDataSource(location.getDataSource());
      }
      this.model = model;
   }

   public DataModel getModel()
   {
      return model;
   }
}
