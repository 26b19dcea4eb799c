package com.syrobex.viewer.intelepacs;

import MelvaVo.PacsSeriesLocation;

import com.syrobex.datamodels.DataModel;

public class StudyWithModel extends PacsSeriesLocation
{
   private final DataModel model;
   
   public StudyWithModel(PacsSeriesLocation location, DataModel model)
   {
      // Copies scheme, host, port, path and query parameters from the given location, then
      // attaches the model.
      super(location.getScheme(), location.getHost(), location.getPort(), location.getPath());
      setQueryParameters(location.getQueryParameters());
      this.model = model;
   }

   public DataModel getModel()
   {
      return model;
   }
}
