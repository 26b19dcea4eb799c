package MelvaVo;

import com.syrobex.viewer.datasource.DataSourceManager;

import java.util.List;

/**
 * 
 * A DataSourceProvider gives you a list of DataSources. 
 *
 */
public interface DataSourceProvider {

   /**
    * Raw lists whose elements are compared against the table's DataSources.
    */
   public List getDataSources();

   public List getSelectedDataSources();

   public DataSourceManager getFocusedDataSource();
}
