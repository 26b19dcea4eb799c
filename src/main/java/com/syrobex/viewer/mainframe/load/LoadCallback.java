/*
 * Callback that receives located series split into online and nearline lists, and separately any
 * lookup failures.
 */
package com.syrobex.viewer.mainframe.load;

import com.syrobex.viewer.datasource.SeriesSource;

import java.util.List;
import java.util.concurrent.ExecutionException;

public interface LoadCallback {

	void onResults(List<SeriesSource> online, List<SeriesSource> nearline);

	void onFailures(List<ExecutionException> failures);

}
