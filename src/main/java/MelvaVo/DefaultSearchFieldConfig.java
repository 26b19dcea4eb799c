/*
 * Supplies a SearchFieldConfig whose factory methods return a fresh NullSearchClient and
 * NullSearchResultSet on each call, so searches and location lookups made through it do nothing.
 */
package MelvaVo;

import com.syrobex.viewer.patientsearch.client.search.SearchClient;
import com.syrobex.viewer.patientsearch.client.search.SeriesLocationLoader;

public class DefaultSearchFieldConfig extends SearchFieldConfig {
   public DefaultSearchFieldConfig(String name) {
      super(name);
   }

   @Override
   public SearchClient createSearchClient() {
      return new NullSearchClient();
   }

   @Override
   public SeriesLocationLoader createSearchResults() {
      return new NullSearchResultSet();
   }
}
