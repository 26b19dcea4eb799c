package DataModels.SearchFramework;

import com.syrobex.datamodels.DataModel;
import com.syrobex.tools.lib.concurrent.CancellableCallable;

import java.util.List;

/**
 * Creates {@link Callable}s to search for {@link DataModel}s which satisfy the 
 * specified search criteria. Each implementation of this interface is expected
 * to perform any further I/O in the call() method of the {@link Callable}.
 * Each instance of this interface is expected to correspond to a specific type of 
 * filter (e.g. type of data source).
 */
public interface SearchFactory
{
  /**
   * Sentinel for maximumResults that asks for every result instead of a cap.
   */
  public final static int UNLIMITED = -1;
  /**
   * Creates a cancellable {@link Callable} for searching.
   * @param maximumResults number of results to return, or {@link #UNLIMITED} 
   *  for all results
   */
  public CancellableCallable<List<DataModel>> create(Match sc, int maximumResults);
}
