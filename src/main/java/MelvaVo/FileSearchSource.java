/*
 * Search configuration backed by one file: each call creates a new FileSearchClient for searching
 * or a new FileSeriesLocationLoader for locating series, both reading the same file.
 */
package MelvaVo;

import com.syrobex.viewer.patientsearch.client.search.FileSearchClient;
import com.syrobex.viewer.patientsearch.client.search.FileSeriesLocationLoader;
import com.syrobex.viewer.patientsearch.client.search.SearchClient;
import com.syrobex.viewer.patientsearch.client.search.SeriesLocationLoader;

import java.io.File;

public class FileSearchSource extends SearchFieldConfig {

  private File file;

  public FileSearchSource(String name, File file) {
    super(name);
    this.file = file;
  }

  @Override
  public SearchClient createSearchClient() {
    return new FileSearchClient(file);
  }

  @Override
  public SeriesLocationLoader createSearchResults() {
    return new FileSeriesLocationLoader(file);
  }
}
