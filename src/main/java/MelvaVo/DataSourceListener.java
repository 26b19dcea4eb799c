package MelvaVo;

import com.syrobex.viewer.datasource.DataSource;

/**
 *
 * A DataSourceListener can be notified about selection/deselection events around data sources.
 * 
 */
public interface DataSourceListener {

   /**
    * Notified when a data source is selected or deselected for searching.
    */
   public void onDataSourceSelected(DataSource dataSource);

   public void onDataSourceDeselected(DataSource dataSource);
}
