/*
 * A placeholder data source of type "Empty". Equality and hash use only the type, so it equals any
 * AbstractDataSource whose type is equal.
 */
package MelvaVo;

import com.syrobex.viewer.datasource.AbstractDataSource;
import com.syrobex.viewer.datasource.DataSourceType;

class EmptyDataSource extends AbstractDataSource {
   EmptyDataSource() {
      super(new DataSourceType("Empty"), "Empty Data Source", "", null);
   }

   @Override
   public boolean equals(Object object) {
      if (!(object instanceof AbstractDataSource)) {
         return false;
      }

      return ((AbstractDataSource) object).getType().equals(getType());
   }

   @Override
   public int hashCode() {
      return getType().hashCode();
   }
}
