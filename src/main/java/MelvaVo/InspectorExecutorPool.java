package MelvaVo;

import Viewer.StudyInfo.Series;

import com.syrobex.tools.lib.concurrent.BoundedExecutor;
import com.syrobex.viewer.datasource.SeriesSource;

import java.util.HashMap;
import java.util.Map;

/**
 * Abstracts the pool of executors used to (concurrently) load series images for inspection.
 * By utilizing this abstraction, series can be loaded using different resources 
 * depending on the series context (e.g. PACS, local, etc...)
 */
class InspectorExecutorPool {

	private static final Object LOCAL_KEY = new Object();

	private final Map<Object, BoundedExecutor> executorsByKey = new HashMap<>();

	/**
	 * Creates one executor per key on first use, passing a bound of 8. The map is unsynchronized
	 * and is filled from the loop in updateSeries.
	 */
	final BoundedExecutor getExecutor(Series series, SeriesSource source) {
		Object key = executorKey(series, source);
		if (!executorsByKey.containsKey(key)) {
			executorsByKey.put(key, new BoundedExecutor(8));
		}
		return executorsByKey.get(key);
	}

	/**
	 * Local series share one key, PACS series are split by host, and other sources by their class.
	 */
	private Object executorKey(Series series, SeriesSource source) {
		if (DatasetInspectors.isLocalSeries(series)) {
			return LOCAL_KEY;
		}
		if (source instanceof PacsSeriesLocation) {
			return ((PacsSeriesLocation) source).getHost();
		}
		return source.getClass();
	}

}
