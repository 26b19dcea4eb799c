/*
 * Reads and updates the study, series and image tables of the local database through one
 * SqlMapClient. Most calls first lock the three tables, in share mode for reads and exclusive mode
 * for writes, which also starts a transaction. A finally block ends that transaction, so writes
 * are kept only when commitTransaction ran before it. The public finders retry once after a
 * DatabaseException. Saving an instance replaces its image row and then rewrites the series row
 * unless its identifying keys are unchanged. When the series row is rewritten, the study is also
 * upserted and rows left empty by an instance that moved are removed.
 */
package com.syrobex.viewer.dicomstorage.database;

import DataModels.SearchFramework.Match;
import DataModels.SearchFramework.SearchFactory;

import StringUtilities.StringCheck;

import com.google.common.base.Function;
import com.google.common.base.Functions;
import com.google.common.base.Predicate;
import com.google.common.base.Predicates;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Maps;
import com.ibatis.sqlmap.client.SqlMapClient;
import com.ibatis.sqlmap.engine.execution.SqlExecutor;
import com.syrobex.datamodels.DataModel;
import com.syrobex.datamodels.dicom.DicomAttribute;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.viewer.dicomstorage.event.DicomStorageEvent;
import com.syrobex.viewer.dicomstorage.event.SeriesDeletedEvent;

import java.io.File;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CancellationException;

import org.apache.commons.lang.StringUtils;

/**
 * The local study database: the studies, series and instances that the local storage holds.
 */
public class StudyDatabase
{
	/**
	 * Every method runs its statements on this client; the constructors differ only in where the
	 * client comes from.
	 */
	private final SqlMapClient	sqlMapClient;

	/**
	 * Volatile, so a cancel from another thread is seen by the thread running search. It is never
	 * reset, so this instance stays cancelled.
	 */
	private volatile boolean	cancelled;

	public StudyDatabase()
	{
		sqlMapClient = DatabaseManager.getInstance().getSqlMapClient();
	}

	StudyDatabase(SqlMapClient sqlMapClient)
	{
		this.sqlMapClient = sqlMapClient;
	}

	/**
	 * The series and study of a stored series, or null when the series is not stored.
	 */
	public static DataModel loadDataModel(String seriesUid) throws DatabaseException
	{
		DataModel model = new StudyDatabase().findSeriesAndStudy(seriesUid);
		// findSeriesAndStudy returns an empty model rather than null for a missing row, so the
		// series UID property is what tells found from not found.
		return model.getProperty(DicomAttribute.SeriesInstanceUID) == null ? null : model;
	}

	public static DataModel findSeriesModel(String seriesUid) throws DatabaseException
	{
		return loadDataModel(seriesUid);
	}

	public static DataModel getSeriesDataModel(String seriesUid) throws DatabaseException
	{
		return loadDataModel(seriesUid);
	}

	public static DataModel loadStudyModel(String seriesUid) throws DatabaseException
	{
		return loadDataModel(seriesUid);
	}

	/**
	 * The studies that match, at most maxResults of them, or all of them for SearchFactory.UNLIMITED.
	 */
	public List search(Match match, int maxResults) throws DatabaseException
	{
		// The flag is read only after the query has finished, so a cancel discards the results but
		// does not stop the database work.
		return checkCancelled(findStudies(match, maxResults));
	}

	/**
	 * The series, with their study, that match.
	 */
	public List search(Match match) throws DatabaseException
	{
		// Same cancellation check as the study search, applied after the series query returns.
		return checkCancelled(findSeries(match));
	}

	public List find(Match match, int maxResults) throws DatabaseException
	{
		return search(match, maxResults);
	}

	public List find(Match match) throws DatabaseException
	{
		return search(match);
	}

	/**
	 * Makes a search of this instance that is running, or that starts later, end with a
	 * CancellationException instead of its results.
	 */
	public void cancel()
	{
		cancelled = true;
	}

	private List checkCancelled(List results)
	{
		if (cancelled)
		{
			throw new CancellationException("Local database search cancelled");
		}
		return results;
	}

	/**
	 * The rows of the instances received since the date, each with its SOP instance, series and
	 * study UID.
	 */
	public List findSince(Date date, int maxResults) throws DatabaseException
	{
		return findNewSopInstanceUids(date, maxResults);
	}

	public List getInstanceModels(String seriesUid) throws DatabaseException
	{
		return findInstances(seriesUid);
	}

	/**
	 * The directory of a stored series, or null when the database does not know it or cannot be
	 * read.
	 */
	public File getSeriesDirectory(String seriesUid)
	{
		try
		{
			// getSeriesPath already retries once; only a second failure is logged here and turned
			// into null.
			return getSeriesPath(seriesUid);
		}
		catch (DatabaseException e)
		{
			DebugManager.getDefault().printException("Cannot find the directory of series " + seriesUid, e);
			return null;
		}
	}

	public List findStudies(Match match, int maxResults) throws DatabaseException
	{
		try
		{
			// One retry after any DatabaseException; a second failure reaches the caller.
			return findStudiesOnce(match, maxResults);
		}
		catch (DatabaseException e)
		{
			DebugManager.getDefault().printTrace("Retrying findStudies(), cause: " + e.getMessage());
			return findStudiesOnce(match, maxResults);
		}
	}
	
	private List findStudiesOnce(Match match, int maxResults) throws DatabaseException
	{
		VolumeSource source = new VolumeSource();
		// VolumeSource turns the search into a condition fragment, which toDynamicSqlParams then
		// tidies and prefixes with AND.
		String sql = source.toSql(match);

		try
		{
			// Starts the transaction that the finally block ends. If locking itself throws,
			// endTransaction still runs.
			lockTablesShared();
			List studies = toDataModels(sqlMapClient.queryForList(QueryName.FIND_STUDIES.getStatement(),
							toDynamicSqlParams(sql), 0,
							maxResults == SearchFactory.UNLIMITED ? SqlExecutor.NO_MAXIMUM_RESULTS : maxResults));
			for (Object study : studies)
			{
				DataModel model = (DataModel)study;
				// One extra query per study fills ModalitiesInStudy, all under the same shared
				// lock.
				model.setProperty(DicomAttribute.ModalitiesInStudy, sqlMapClient.queryForList(
						QueryName.STUDY_MODALITIES.getStatement(), model.getProperty(DicomAttribute.StudyInstanceUID)));
			}
			return studies;
		}
		catch (SQLException e)
		{
			throw new DatabaseException("Cannot findStudies, SQLState: " + e.getSQLState(), e);
		}
		finally
		{
			endTransaction(sqlMapClient);
		}

	}

	public DataModel findSeriesAndStudy(String seriesUid) throws DatabaseException
	{
		try
		{
			return findSeriesAndStudyOnce(seriesUid);
		}
		catch (DatabaseException e)
		{
			DebugManager.getDefault().printTrace("Retrying findSeriesAndStudy(), cause: " + e.getMessage());
			return findSeriesAndStudyOnce(seriesUid);
		}
	}
	
	private DataModel findSeriesAndStudyOnce(String seriesUid) throws DatabaseException
	{
		Map results = null;
		try
		{
			lockTablesShared();
			results = (Map)sqlMapClient.queryForObject(QueryName.FIND_SERIES_AND_STUDY.getStatement(),
							seriesUid);
			// A null row gives an empty model, which loadDataModel relies on to report a missing
			// series.
			return new DicomStorageDataModel(results);
		}
		catch (SQLException e)
		{
			throw new DatabaseException("Cannot findSeriesAndStudy, SQLState: " + e.getSQLState(), e);
		}
		finally
		{
			endTransaction(sqlMapClient);
		}
	}

	public List findNewSeries(Date date) throws DatabaseException
	{
		try
		{
			lockTablesShared();
			// No retry here, unlike findStudies and findSeries; a failure goes straight to the
			// caller.
			return toDataModels(sqlMapClient.queryForList(QueryName.FIND_NEW_SERIES.getStatement(), date));
		}
		catch (SQLException e)
		{
			throw new DatabaseException("Cannot findNewSeries, SQLState: " + e.getSQLState(), e);
		}
		finally
		{
			endTransaction(sqlMapClient);
		}

	}

	public List findNewSopInstanceUids(Date date, int maxResults) throws DatabaseException
	{
		try
		{
			lockTablesShared();
			// maxResults is passed through as is, without the UNLIMITED translation that
			// findStudiesOnce makes.
			return sqlMapClient.queryForList(QueryName.FIND_NEW_SOP_INSTANCE_UIDS.getStatement(), date, 0, maxResults);
		}
		catch (SQLException e)
		{
			throw new DatabaseException("Cannot findNewSopInstanceUids, SQLState: " + e.getSQLState(), e);
		}
		finally
		{
			endTransaction(sqlMapClient);
		}
	}

	public List findSeries(Match match) throws DatabaseException
	{
		try
		{
			return findSeriesOnce(match);
		}
		catch (DatabaseException e)
		{
			DebugManager.getDefault().printTrace("Retrying findSeries(), cause: " + e.getMessage());
			return findSeriesOnce(match);
		}
	}
	
	private List findSeriesOnce(Match match) throws DatabaseException
	{
		// ProgressLogScope already produces a complete condition that is true for an empty search,
		// so it is passed as is rather than through toDynamicSqlParams.
		String sql = new ProgressLogScope().toSql(match);
		Map params = new HashMap();
		params.put("dynamicSql", sql);

		try
		{
			lockTablesShared();
			return toDataModels(sqlMapClient.queryForList(QueryName.FIND_SERIES.getStatement(), params));
		}
		catch (SQLException e)
		{
			throw new DatabaseException("Cannot find series, SQLState: " + e.getSQLState(), e);
		}
		finally
		{
			endTransaction(sqlMapClient);
		}
	}

	public File getSeriesPath(String seriesUid) throws DatabaseException
	{

		try
		{
			return getSeriesPathOnce(seriesUid);
		}
		catch (DatabaseException e)
		{
			DebugManager.getDefault().printTrace("Retrying getSeriesPath(), cause: " + e.getMessage());
			return getSeriesPathOnce(seriesUid);
		}
	}

	private File getSeriesPathOnce(String seriesUid) throws DatabaseException
	{
		Map results = null;
		try
		{
			lockTablesShared();
			results = (Map)sqlMapClient.queryForObject(QueryName.SERIES_PATH.getStatement(), seriesUid);
		}
		catch (SQLException e)
		{
			throw new DatabaseException("Cannot get the path for series " + seriesUid, e);
		}
		finally
		{
			endTransaction(sqlMapClient);
		}

		// An unknown series gives null, with no path guessed.
		if (results == null)
		{
			return null;
		}

		String parent = (String)results.get("ParentDirectory");
		String io = (String)results.get("SeriesPath");
		// The stored path is normally relative to the images-directory row. If the joined path
		// exists, it is used. If not, a stored path that is absolute (ObjectSourceFactory keeps it
		// absolute when the series lay outside the images directory) is used. When neither
		// applies, the joined path is returned even though it does not exist.
		File merge = new File(parent, io);
		if (merge.exists())
		{
			return merge;
		}
		File cached = new File(io);
		if (cached.isAbsolute())
		{
			return cached;
		}
		return merge;
	}

	Map getSeries(String seriesUid) throws DatabaseException
	{
		try
		{
			// Unlike the finders, this runs without table locks, an explicit transaction or a
			// retry.
			return (Map)sqlMapClient.queryForObject(QueryName.SERIES.getStatement(), seriesUid);
		}
		catch (SQLException e)
		{
			throw new DatabaseException("Cannot get series " + seriesUid, e);
		}
	}

	Map getSeriesMetadata(String seriesUid) throws DatabaseException
	{
		try
		{
			// Called by isSeriesUnchanged inside saveInstance's exclusive transaction, so it runs
			// under that lock without taking one itself.
			return (Map)sqlMapClient.queryForObject(QueryName.SERIES_METADATA.getStatement(), seriesUid);
		}
		catch (SQLException e)
		{
			throw new DatabaseException("Cannot get series " + seriesUid, e);
		}
	}

	public List findInstances(String seriesUID) throws DatabaseException
	{
		try
		{
			return findInstancesOnce(seriesUID);
		}
		catch (DatabaseException e)
		{
			DebugManager.getDefault().printTrace("Retrying findInstances(), cause: " + e.getMessage());
			return findInstancesOnce(seriesUID);
		}
	}

	private List findInstancesOnce(String seriesUID) throws DatabaseException
	{
		try
		{
			// Takes no table lock, unlike most other finders.
			return toDataModels(sqlMapClient.queryForList(QueryName.INSTANCES_FOR_SERIES.getStatement(), seriesUID));
		}
		catch (SQLException e)
		{
			throw new DatabaseException("Cannot find instances for series " + seriesUID, e);
		}
	}

	public List getSopInstanceUids(String seriesUid) throws DatabaseException
	{
		try
		{
			return getSopInstanceUidsOnce(seriesUid);
		}
		catch (DatabaseException e)
		{
			// Logged as an exception even though a retry follows; a second failure propagates.
			DebugManager.getDefault().printException("Cannot get SOP instances UIDs for series " + seriesUid, e);
			return getSopInstanceUidsOnce(seriesUid);
		}
	}

	private List getSopInstanceUidsOnce(String seriesUid) throws DatabaseException
	{
		try
		{
			return sqlMapClient.queryForList(QueryName.SOP_INSTANCE_UIDS_FOR_SERIES.getStatement(), seriesUid);
		}
		catch (SQLException e)
		{
			throw new DatabaseException("Cannot get SOP instance UIDs for series " + seriesUid, e);
		}
	}

	public LinkedHashMap<String, Integer> countInstancesByPacsKey(List<String> accessionNumbers)
			throws DatabaseException
	{
		// The query uses the keys mapped by pacsKeyFunction, but the result map keys on the
		// caller's original numbers. Only rows whose PacsKey column equals one of those originals
		// are counted.
		return countInstances(QueryName.INSTANCE_COUNT_BY_PACS_KEY, accessionNumbers, pacsKeyFunction(), "PacsKey",
				Predicates.in(ImmutableSet.copyOf(accessionNumbers)));
	}

	private static Function<String, String> pacsKeyFunction()
	{
		return new PacsKeyFunction();
	}

	public LinkedHashMap countInstancesByStudyUid(List studyUids) throws DatabaseException
	{
		// No mapping and no filter: the study UIDs go to the query unchanged, and every returned
		// row is kept.
		return countInstances(QueryName.INSTANCE_COUNT_BY_STUDY, studyUids, Functions.<String> identity(),
				"StudyInstanceUid", Predicates.<String> alwaysTrue());
	}

	public LinkedHashMap<String, Integer> countInstancesByAccessionNumber(List<String> accessionNumbers)
			throws DatabaseException
	{
		return countInstances(QueryName.INSTANCE_COUNT_BY_ACCESSION, accessionNumbers, Functions
				.<String> identity(), "AccessionNumber", Predicates.<String> alwaysTrue());
	}

	private LinkedHashMap<String, Integer> countInstances(QueryName queryName, List<String> originalKeys,
			Function<String, String> keyMapper, String resultKeyColumn, Predicate<String> resultKeyFilter)
			throws DatabaseException
	{
		if (originalKeys.isEmpty())
		{
			// An empty list is rejected before any SQL runs, so callers must check for it first.
			throw new IllegalArgumentException("The list of keys is empty. Not executing SQL query");
		}

		// transform keys for query
		List mappedKeys = new ArrayList();
		for (String key : originalKeys)
		{
			mappedKeys.add(keyMapper.apply(key));
		}

		try
		{
			lockTablesShared();

			List<Map> queryResults = sqlMapClient.queryForList(queryName.getStatement(), mappedKeys);

			// Every requested key starts at 0 in request order, so keys without rows still appear.
			// For keys [A, B] and one row A=5 the result is {A=5, B=0}. An accepted key that was
			// not requested is appended at the end.
			LinkedHashMap<String, Integer> countMap = Maps.newLinkedHashMap();
			// initialize with 0 values
			for (String key : originalKeys)
			{
				countMap.put(key, new Integer(0));
			}

			// examine query results
			for (Map<String, Object> row : queryResults)
			{
				String uid = (String)row.get(resultKeyColumn);
				// only keep the rows whose key is accepted by the filter
				if (resultKeyFilter.apply(uid))
				{
					// A key returned twice keeps the count of its last row.
					Integer count = (Integer)row.get("InstanceCount");
					countMap.put(uid, count);
				}
			}

			return countMap;
		}
		catch (SQLException e)
		{
			throw new DatabaseException("Cannot get instance count", e);
		}
		finally
		{
			endTransaction(sqlMapClient);
		}
	}

	public void saveInstance(ObjectSourceFactory item) throws DatabaseException
	{
		try
		{
			// The exclusive lock and transaction come first, so the lookup, the replacement and
			// the series checks all see one state.
			lockTablesExclusive();

			// Finds the images-directory row, inserting it when missing, before any instance row
			// is touched.
			Integer imagesDirectoryTotalSizeId = getImagesDirectoryId(item.getImagesDirectory());
			Map toInsert = item.getFields();

			// The stored row of this SOP instance is read before replaceImage deletes it, because
			// removeEmptyParents needs its old series and study.
			Map existing = findStoredInstance(toInsert);
			// Delete then insert, so a re-received instance replaces its old row instead of adding
			// a second one.
			replaceImage(toInsert);

			// True when the series row was inserted or rewritten; only then is the study upserted
			// and the old parents checked.
			boolean isNewStudy = updateSeriesRecord(toInsert, imagesDirectoryTotalSizeId, item.getSeriesPath());
			if (isNewStudy)
			{
				logNewStudy(toInsert);
				removeEmptyParents(existing, toInsert);
			}

			// Without this commit, the endTransaction in the finally block discards every change
			// above.
			sqlMapClient.commitTransaction();

		}
		catch (SQLException ex)
		{
			throw new DatabaseException("Error on start save transaction " + ex.getSQLState(), ex);
		}
		finally
		{
			endTransaction(sqlMapClient);
		}
	}

	private Map findStoredInstance(Map toInsert) throws SQLException
	{
		Object obj = toInsert.get(DicomAttribute.SOPInstanceUID.getName());
		Map allValues = (Map)sqlMapClient.queryForObject(QueryName.SOP_INSTANCE_RECORD.getStatement(), obj);
		return allValues;
	}

	private void removeEmptyParents(Map existing, Map toInsert) throws SQLException
	{
		// Runs only when a stored row was found and it has exactly two columns; otherwise nothing
		// is removed.
		if (existing != null && existing.size() == 2)
		{
			removeEmptySeriesAndStudy((String)existing.get(DicomAttribute.SeriesInstanceUID.getName()), (String)existing
					.get(DicomAttribute.StudyInstanceUID.getName()), (String)toInsert
					.get(DicomAttribute.SeriesInstanceUID.getName()), (String)toInsert
					.get(DicomAttribute.StudyInstanceUID.getName()));
		}
	}

	public void saveInstances(List items) throws DatabaseException
	{

		// A null or empty list locks and writes nothing.
		if (items == null || items.size() < 1)
		{
			return;
		}

		// Checked before locking, because only the first item's series data is written to the
		// series row.
		checkSameSeries(items);

		try
		{
			lockTablesExclusive();

			ObjectSourceFactory factory = (ObjectSourceFactory)items.get(0);
			// Only the first item's old row is read, so the cleanup covers only the series and
			// study that instance came from.
			Map allValues = findStoredInstance(factory.getFields());

			// Deletes and inserts run as two separate batches, so every old row is gone before any
			// new row is added.
			sqlMapClient.startBatch();
			for (ObjectSourceFactory item : (List<ObjectSourceFactory>)items)
			{
				String sopInstanceUid = (String)item.getFields().get(DicomAttribute.SOPInstanceUID.getName());
				sqlMapClient.update("deleteImage", sopInstanceUid);
			}
			sqlMapClient.executeBatch();

			sqlMapClient.startBatch();
			for (ObjectSourceFactory item : (List<ObjectSourceFactory>)items)
			{
				sqlMapClient.insert("insertImage", item.getFields());
			}
			sqlMapClient.executeBatch();

			// The first item's images directory and series path stand for the whole list.
			Integer imagesDirectoryTotalSizeId = getImagesDirectoryId(factory.getImagesDirectory());
			boolean isNewStudy = updateSeriesRecord(factory.getFields(), imagesDirectoryTotalSizeId, factory
					.getSeriesPath());
			if (isNewStudy)
			{
				logNewStudy(factory.getFields());
				try
				{
					removeEmptyParents(allValues, factory.getFields());
				}
				catch (SQLException ex)
				{
					// A cleanup failure gets its own message. The transaction then ends without a
					// commit, so the inserts above are undone too.
					throw new DatabaseException("Unable to resolve orfan series/studies" + ex.getSQLState(), ex);
				}
			}

			sqlMapClient.commitTransaction();
		}
		catch (SQLException ex)
		{
			throw new DatabaseException("Error on start save transaction " + ex.getSQLState(), ex);
		}
		finally
		{
			endTransaction(sqlMapClient);
		}
	}

	private void checkSameSeries(List items)
	{
		// Items before the first one with a series UID are not compared. A missing UID on a later
		// item throws, just as a different UID does.
		String previousUid = null;
		for (ObjectSourceFactory item : (List<ObjectSourceFactory>)items)
		{
			String seriesUid = (String)item.getFields().get(DicomAttribute.SeriesInstanceUID.getName());
			if (previousUid == null)
			{
				previousUid = seriesUid;
			}
			else if (!previousUid.equals(seriesUid))
			{
				throw new IllegalArgumentException(
						"The list of save items should contain instances from the same series. " + " Found series UID: "
								+ previousUid + " and series UID: " + seriesUid);
			}
		}
	}

	public DicomStorageEvent removeSeries(String seriesUid) throws DatabaseException
	{
		try
		{
			lockTablesExclusive();
			// The study is looked up first, so the event can name it and the empty-study check
			// knows which study to try.
			String studyUid = (String)sqlMapClient.queryForObject(QueryName.SERIES_STUDY_UID.getStatement(), seriesUid);

			if (studyUid == null)
			{
				DebugManager.getDefault().printTrace("No study found in DB for series " + seriesUid);
				// Returns before any change and without a commit, so DatabaseManager fires no
				// event.
				return null;
			}
			Map studyKeys = (Map)sqlMapClient.queryForObject(QueryName.STUDY_BY_UID.getStatement(), studyUid);
			if (studyKeys == null)
			{
				DebugManager.getDefault().printWarning("No study found for series" + seriesUid);
				return null;
			}

			DebugManager.getDefault().printTrace("About to remove series " + seriesUid + " from study " + studyUid);
			// The study row is wrapped as a model so that its patient ID and accession number can
			// be copied to the event.
			DataModel parameters = new DicomStorageDataModel(studyKeys);

			removeSeriesOrStudy(studyUid, seriesUid);
			SeriesDeletedEvent delEvent = new SeriesDeletedEvent("unknown");
			delEvent.setSeriesUid(seriesUid);
			delEvent.setStudyUid(studyUid);
			if (parameters != null)
			{
				delEvent.setPatientId((String)parameters.getProperty(DicomAttribute.PatientID));
				delEvent.setAccessionNumber((String)parameters.getProperty(DicomAttribute.AccessionNumber));
			}

			// The event is built before the commit. A failure before this point rolls the deletion
			// back, and no event is returned.
			sqlMapClient.commitTransaction();

			return delEvent;
		}
		catch (SQLException e)
		{
			throw new DatabaseException("Cannot read remove series informations", e);
		}
		finally
		{
			endTransaction(sqlMapClient);
		}
	}

	public String getSchemaVersion() throws DatabaseException
	{
		try
		{
			// Runs without a lock or transaction. DatabaseManager.isCleanupAllowed uses it to test
			// whether the database answers.
			return (String)sqlMapClient.queryForObject(QueryName.SCHEMA_VERSION.getStatement(), null);
		}
		catch (SQLException e)
		{
			throw new DatabaseException("Cannot read schema version", e);
		}
	}

	public int updateSeries(Map params) throws DatabaseException
	{
		try
		{
			// Returns the number of series rows changed. It runs outside any lock unless the
			// caller already holds one.
			return sqlMapClient.update(QueryName.UPDATE_SERIES.getStatement(), params);
		}
		catch (SQLException e)
		{
			throw new DatabaseException("Cannot update series", e);
		}
	}

	private void deleteSeriesRows(String seriesUid) throws DatabaseException
	{
		try
		{
			// Image rows are deleted first, then the series row.
			sqlMapClient.update(QueryName.DELETE_SERIES_IMAGES.getStatement(), seriesUid);
			sqlMapClient.update(QueryName.DELETE_SERIES.getStatement(), seriesUid);
		}
		catch (SQLException ex)
		{
			throw new DatabaseException("Error on remove series" + seriesUid, ex);
		}
	}

	private void removeSeriesOrStudy(String studyUid, String seriesUid) throws DatabaseException
	{
		try
		{
			deleteSeriesRows(seriesUid);
			// A count of 1 is logged as an empty study having been removed; any other count is not
			// reported.
			int removed = sqlMapClient.update(QueryName.DELETE_EMPTY_STUDY.getStatement(), studyUid);
			if (removed == 1)
			{
				DebugManager.getDefault().printTrace("Found empty study, remove study from database: " + studyUid);
			}
		}
		catch (SQLException e)
		{
			throw new DatabaseException("Unable to remove series or empty study", e);
		}
	}

	private void replaceImage(Map toInsert) throws DatabaseException
	{
		// Runs deleteImage, then insertImage, keyed by the SOP instance UID.
		deleteAndInsert(toInsert, "Image", DicomAttribute.SOPInstanceUID.getName());
	}

	public Map findInstance(String sopInstanceUid) throws DatabaseException
	{
		try
		{
			lockTablesShared();
			// Null when no instance with that UID is stored.
			return (Map)sqlMapClient.queryForObject("getInstance", sopInstanceUid);

		}
		catch (SQLException ex)
		{
			throw new DatabaseException("Cannot find instance " + sopInstanceUid, ex);
		}
		finally
		{
			endTransaction(sqlMapClient);
		}
	}

	static void lockTables(SqlMapClient sqlClient, String[] tables, boolean isExclusive) throws SQLException
	{
		// Chooses between two SQL map statements by id; each receives the table name as its
		// "tableName" parameter.
		String query = isExclusive ? "lockTableInExclusiveMode" : "lockTableInShareMode";
		// Starts the transaction the locks belong to, and the locks last until it ends. Every
		// caller must call endTransaction in a finally block, or the tables stay locked.
		sqlClient.startTransaction();
		// The lock statements go out as one batch, always for the same tables in the same order,
		// before any query runs.
		sqlClient.startBatch();
		for (int i = 0; i < tables.length; i++)
		{
			sqlClient.update(query, Collections.singletonMap("tableName", tables[i]));
		}
		sqlClient.executeBatch();
	}

	static void endTransaction(SqlMapClient sqlClient) throws DatabaseException
	{
		try
		{
			// Undoes anything not committed and releases the table locks.
			sqlClient.endTransaction();
		}
		catch (SQLException e)
		{
			throw new DatabaseException("Error ending transaction", e);
		}
	}

	private void lockTablesExclusive() throws SQLException
	{
		// The same three tables, in the same order as lockTablesShared.
		lockTables(sqlMapClient, new String[]
		{ "study_table", "series_table", "image_table" }, true);
	}

	private void lockTablesShared() throws SQLException
	{
		lockTables(sqlMapClient, new String[]{ "study_table", "series_table",
				"image_table" }, false);
	}

	private Map toDynamicSqlParams(String sql)
	{
		if (!StringUtils.isEmpty(sql))
		{
			// Removes the first "and (  )" left by an empty clause, then the first bare "(  )";
			// only one of each is removed. Whatever remains is wrapped as "AND (...)" unless it is
			// blank or already starts with " and". For example, "x = 1 and (  )" becomes "AND (x =
			// 1 )".
			int andIndex = sql.indexOf("and (  )");
			if (andIndex != -1)
			{
				sql = sql.substring(0, andIndex) + sql.substring(andIndex + "and (  )".length());
			}
			int emptyConditionIndex = sql.indexOf("(  )");
			if (emptyConditionIndex != -1)
			{
				sql = sql.substring(0, emptyConditionIndex) + sql.substring(emptyConditionIndex + "(  )".length());
			}
			if (!StringCheck.isStringBlank(sql) && !sql.startsWith(" and"))
			{
				sql = "AND (" + sql + ")";
			}
		}

		// A null or empty condition is passed on unchanged as the dynamicSql parameter.
		Map params = new HashMap();
		params.put("dynamicSql", sql);
		return params;
	}

	private void logNewStudy(Map toInsert) throws DatabaseException
	{
		// Updates the study first and inserts it only when no row matched, so true means the study
		// is new; only a new study is logged.
		boolean isNewStudy = updateOrInsert(toInsert, "Study");
		if (isNewStudy)
		{
			DebugManager.getDefault().printTrace(
					"Add New Study to the Local Database: "
							+ toInsert.get(DicomAttribute.StudyInstanceUID.getName()));
		}
	}

	private boolean updateSeriesRecord(Map toInsert, Integer imagesDirectoryId, String seriesPath)
			throws DatabaseException
	{
		String seriesUid = (String)toInsert.get(DicomAttribute.SeriesInstanceUID.getName());

		// When the identifying keys match the stored series and the receive-date update touched a
		// row, only that date changes. The series row and, through the caller, the study row are
		// left alone.
		if (isSeriesUnchanged(toInsert) && updateLastInstanceReceiveDate(seriesUid))
		{
			return false;
		}

		// These columns are added to the caller's map, so they also reach the study upsert that
		// saveInstance runs next.
		toInsert.put("SeriesPath", seriesPath);
		toInsert.put("ImagesDirectory", imagesDirectoryId);
		toInsert.put("LastInstanceReceiveDate", new java.util.Date());

		String sourceAeTitle = (String)toInsert.get(DicomStorageDataModel.SOURCE_AE_TITLE.getName());

		// Update first, then insert when nothing matched; the result only chooses which trace
		// message is written.
		boolean isNewSeries = updateOrInsert(toInsert, "Series");
		if (isNewSeries)
		{
			DebugManager.getDefault().printTrace(
					"Add New Series from source " + sourceAeTitle + " to the Local Database, \n"
							+ "\tPatientId         :"
							+ toInsert.get(DicomAttribute.PatientID.getName())
							+ "\n"
							+ "\tAccessionNumber   :"
							+ toInsert.get(DicomAttribute.AccessionNumber.getName())
							+ "\n"
							+ "\tStudyInstanceUid  :"
							+ toInsert.get(DicomAttribute.StudyInstanceUID.getName())
							+ "\n"
							+ "\tSeriesInstanceUid :"
							+ toInsert.get(DicomAttribute.SeriesInstanceUID.getName()));
		}
		else
		{
			DebugManager.getDefault().printTrace(
					"Update Series from source " + sourceAeTitle + " to the Local Database, \n"
							+ "\tPatientId         :"
							+ toInsert.get(DicomAttribute.PatientID.getName())
							+ "\n"
							+ "\tAccessionNumber   :"
							+ toInsert.get(DicomAttribute.AccessionNumber.getName())
							+ "\n"
							+ "\tStudyInstanceUid  :"
							+ toInsert.get(DicomAttribute.StudyInstanceUID.getName())
							+ "\n"
							+ "\tSeriesInstanceUid :"
							+ toInsert.get(DicomAttribute.SeriesInstanceUID.getName()));
		}
		// True for both insert and update, because the caller treats any rewrite of the series row
		// as a reason to upsert the study.
		return true;
	}

	private boolean updateLastInstanceReceiveDate(String seriesUid) throws DatabaseException
	{
		Map params = new HashMap();
		params.put(DicomAttribute.SeriesInstanceUID.getName(), seriesUid);
		params.put("LastInstanceReceiveDate", new java.util.Date());
		try
		{
			// False when no series row has that UID, which sends updateSeriesRecord on to the full
			// upsert.
			return sqlMapClient.update(QueryName.UPDATE_LAST_RECEIVE_DATE.getStatement(), params) > 0;
		}
		catch (SQLException ex)
		{
			throw new DatabaseException("Unable to update the last instance receive date", ex);
		}
	}

	private void removeEmptySeriesAndStudy(String existingSeriesUid, String existingStudyUid, String toInsertSeriesUid,
			String toInsertStudyUid) throws SQLException
	{
		// Only an old series or study that differs from the new one is checked. Each delete count
		// is used only for the trace.
		if (!existingSeriesUid.equals(toInsertSeriesUid))
		{
			int removed = sqlMapClient.update(QueryName.DELETE_EMPTY_SERIES.getStatement(), existingSeriesUid);
			if (removed > 0)
			{
				DebugManager.getDefault().printTrace("Removed empty series: " + existingSeriesUid);
			}
		}
		if (!existingStudyUid.equals(toInsertStudyUid))
		{
			int removed = sqlMapClient.update(QueryName.DELETE_EMPTY_STUDY.getStatement(), existingStudyUid);
			if (removed > 0)
			{
				DebugManager.getDefault().printTrace("Removed empty study: " + existingStudyUid);
			}
		}
	}

	private Integer getImagesDirectoryId(String imagesDirectory) throws DatabaseException
	{
		Integer result = null;
		try
		{
			result = getOrInsertImagesDirectoryId(imagesDirectory);
		}
		catch (SQLException ex)
		{
			throw new DatabaseException("Unable to handle images directory " + imagesDirectory, ex);
		}
		if (result == null)
		{
			// A null id after both lookup and insert is reported as an error rather than stored.
			throw new DatabaseException("Unable to resolve images directory " + imagesDirectory, null);
		}
		return result;
	}

	private Integer getOrInsertImagesDirectoryId(String imagesDirectory) throws SQLException
	{
		// The lookup is by the path string, so the same directory written another way gets its own
		// row.
		Integer id = queryImagesDirectoryId(imagesDirectory);
		if (id == null)
		{
			// insert the directory, then look its id up again
			sqlMapClient.insert(QueryName.INSERT_IMAGES_DIRECTORY.getStatement(), imagesDirectory);
			return getOrInsertImagesDirectoryId(imagesDirectory);
		}
		else
		{
			return id;
		}
	}

	private Integer queryImagesDirectoryId(String imagesDirectory) throws SQLException
	{
		return (Integer)sqlMapClient.queryForObject(QueryName.IMAGES_DIRECTORY.getStatement(), imagesDirectory);
	}

	private List toDataModels(List rows)
	{
		List result = new ArrayList();
		if (rows != null)
		{
			for (Object aRow : rows)
			{
				// Every row becomes a DicomStorageDataModel; a null list gives an empty list.
				Map oneRowResult = (Map)aRow;
				result.add(new DicomStorageDataModel(oneRowResult));
			}
		}
		return result;
	}

	private void deleteAndInsert(Map toInsert, String level, Object keyAttr) throws DatabaseException
	{
		Object keyValue = toInsert.get(keyAttr);

		try
		{
			// Statement ids are built from the level, such as "deleteImage" and "insertImage". The
			// delete count is ignored, so an instance not yet stored is inserted as well.
			sqlMapClient.update("delete" + level, keyValue);
			sqlMapClient.insert("insert" + level, toInsert);
		}
		catch (SQLException ex)
		{
			throw new DatabaseException("Cannot delete and insert on level" + level + " for id " + keyAttr, ex);
		}
	}

	private boolean updateOrInsert(Map toInsert, String level) throws DatabaseException
	{
		int updateCount;
		try
		{
			// Updates first and inserts only when no row matched, so the method returns true
			// exactly when a row was inserted.
			updateCount = sqlMapClient.update("update" + level, toInsert);
			if (updateCount == 0)
			{
				sqlMapClient.insert("insert" + level, toInsert);
			}
		}
		catch (SQLException ex)
		{
			throw new DatabaseException("Cannot update or insert on level" + level, ex);
		}

		boolean justInserted = updateCount == 0;
		return justInserted;
	}

	private boolean isSeriesUnchanged(Map newValues) throws DatabaseException
	{
		// Compares only the series-key columns that the new instance carries.
		Map<String, Object> newKeys = ObjectSourceFactory.extractKeys(newValues);
		Object seriesUid = newKeys.get(DicomAttribute.SeriesInstanceUID.getName());
		Map oldValues = getSeriesMetadata((String)seriesUid);

		// The stored row must have more columns than the new keys. Otherwise, or when the series
		// is absent, the series counts as changed.
		if (oldValues == null || oldValues.size() <= newKeys.size())
		{
			return false;
		}

		// Check that every key in newKeys has the same value in oldValues
		for (String k : newKeys.keySet())
		{
			Object newValue = newKeys.get(k);
			Object oldValue = oldValues.get(k);
			// A stored value is compared as text when the new value is text, so a stored number 5
			// matches the new value "5".
			if (newValue instanceof String && oldValue != null)
			{
				oldValue = oldValue.toString();
			}
			// Any single mismatch, including a missing stored value, counts as a change.
			if (!newValue.equals(oldValue))
			{
				DebugManager.getDefault().printTrace(
						"Mismatch detected for key: " + k + ", oldValue = " + oldValue + ", newValue = " + newValue);
				return false;
			}
		}
		return true;
	}
}
