/*
 * Owns the process-wide iBATIS client for the local Derby database and the listeners that are told
 * about series deletions. getSqlMapClient opens the database on its first call. It tries the
 * embedded URL first and, when no connection can be made, switches to the network-client URL for
 * the same directory. createSqlMapClient then builds the client and creates the tables when the
 * SCHEMA_VERSION table is absent. add, recordSeriesDeleted and isCleanupAllowed each build a
 * StudyDatabase on the shared client per call, so the manager keeps no other state than the client
 * and the listeners.
 */
package com.syrobex.viewer.dicomstorage.database;

import com.archimed.dicom.DicomObject;
import com.ibatis.common.resources.Resources;
import com.ibatis.sqlmap.client.SqlMapClient;
import com.ibatis.sqlmap.client.SqlMapClientBuilder;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.viewer.dicomstorage.DicomStorageUtilities;
import com.syrobex.viewer.dicomstorage.TempDirManager;
import com.syrobex.viewer.dicomstorage.event.DicomStorageEvent;
import com.syrobex.viewer.dicomstorage.event.DicomStorageEventListener;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Opens the local database, an embedded Derby database in the DicomScp directory, creates its
 * tables on first use, and tells its listeners of the changes that the viewer makes to it.
 */
public class DatabaseManager
{
	private static final String CONFIG_RESOURCE = "com/syrobex/viewer/dicomstorage/database/DicomStorage-sqlmapconfig.xml";
	private static final String SCHEMA_RESOURCE = "com/syrobex/viewer/dicomstorage/database/DicomStorage-schema.sql";
	private static final String DATABASE_DIR_NAME = "database";

	/**
	 * Set lazily by getInstance under the class lock and never reset.
	 */
	private static DatabaseManager instance;

	/**
	 * Copy-on-write, so a listener can be added while fireEvent iterates without a
	 * ConcurrentModificationException.
	 */
	private final List<DicomStorageEventListener> listeners = new CopyOnWriteArrayList<DicomStorageEventListener>();
	/**
	 * Null until the first getSqlMapClient call. From then on the same client is returned, even
	 * when creating the schema failed.
	 */
	private SqlMapClient sqlMapClient;

	public static synchronized DatabaseManager getInstance()
	{
		if (instance == null)
		{
			instance = new DatabaseManager();
		}
		return instance;
	}

	/**
	 * Opened on first use; a database that cannot be opened makes every later query fail with a
	 * DatabaseException. Its text compares without regard to case, as the search operators do.
	 */
	public synchronized SqlMapClient getSqlMapClient()
	{
		if (sqlMapClient == null)
		{
			File directory = new File(DicomStorageUtilities.getDicomScpDirectory(), DATABASE_DIR_NAME);
			String url = "jdbc:derby:" + directory.getAbsolutePath() + ";create=true;collation=TERRITORY_BASED:PRIMARY";
			// answers opens a probe connection and closes it. With create=true, the embedded URL
			// also creates the database when it does not exist yet.
			if (!answers(url))
			{
				// the local DICOM service has the database open, and serves it on Derby's network port
				url = "jdbc:derby://localhost:1527/" + directory.getAbsolutePath();
			}
			sqlMapClient = createSqlMapClient(url);
		}
		return sqlMapClient;
	}

	/**
	 * A client for the database at the URL, whose tables are created when they are missing.
	 */
	static SqlMapClient createSqlMapClient(String jdbcUrl)
	{
		Properties properties = new Properties();
		properties.setProperty("driver", jdbcUrl.startsWith("jdbc:derby://") ? "org.apache.derby.jdbc.ClientDriver"
				: "org.apache.derby.jdbc.EmbeddedDriver");
		properties.setProperty("url", jdbcUrl);
		SqlMapClient client;
		try (Reader config = Resources.getResourceAsReader(CONFIG_RESOURCE))
		{
			client = SqlMapClientBuilder.buildSqlMapClient(config, properties);
		}
		catch (IOException e)
		{
			// A config resource that cannot be read creates no client and is raised unchecked to
			// the first caller of getSqlMapClient.
			throw new IllegalStateException("Cannot read " + CONFIG_RESOURCE, e);
		}
		try
		{
			// Schema errors are only logged and the client is still returned, so the failure shows
			// up later as errors from the queries.
			createSchemaIfMissing(client);
		}
		catch (SQLException | IOException e)
		{
			DebugManager.getDefault().printException("Cannot create the local database at " + jdbcUrl, e);
		}
		return client;
	}

	private static boolean answers(String jdbcUrl)
	{
		// The connection is opened only to test whether the URL can be reached; try-with-resources
		// closes it at once.
		try (Connection connection = DriverManager.getConnection(jdbcUrl))
		{
			return true;
		}
		catch (SQLException e)
		{
			return false;
		}
	}

	private static void createSchemaIfMissing(SqlMapClient client) throws SQLException, IOException
	{
		try (Connection connection = client.getDataSource().getConnection())
		{
			// Looks the table up by its upper-case name, the form in which Derby stores unquoted
			// identifiers. If the table is present, no schema statement runs.
			try (ResultSet tables = connection.getMetaData().getTables(null, null, "SCHEMA_VERSION", null))
			{
				if (tables.next())
				{
					return;
				}
			}
			// Auto-commit is off, so the statements are committed together only after all of them
			// have run.
			connection.setAutoCommit(false);
			try (Statement statement = connection.createStatement())
			{
				// The schema text is cut at every ';', so no statement in it may hold a semicolon
				// inside a literal. Pieces that are only whitespace are skipped.
				for (String sql : readSchema().split(";"))
				{
					if (!sql.trim().isEmpty())
					{
						statement.execute(sql);
					}
				}
			}
			connection.commit();
		}
	}

	private static String readSchema() throws IOException
	{
		StringBuilder schema = new StringBuilder();
		try (Reader reader = Resources.getResourceAsReader(SCHEMA_RESOURCE))
		{
			char[] buffer = new char[4096];
			for (int read; (read = reader.read(buffer)) != -1;)
			{
				schema.append(buffer, 0, read);
			}
		}
		// Drops whole lines that start with "--" before the split, so a comment containing ';'
		// cannot cut a statement. A comment after code on the same line is kept.
		return schema.toString().replaceAll("(?m)^--.*$", "");
	}

	public void addListener(DicomStorageEventListener listener)
	{
		listeners.add(listener);
	}

	/**
	 * Listeners run on the caller's thread, one after another, in the order they were added.
	 */
	private void fireEvent(DicomStorageEvent event)
	{
		for (DicomStorageEventListener listener : listeners)
		{
			listener.dispatchEvent(event);
		}
	}

	/**
	 * Records an instance that was stored in the series directory. A failure is only logged; the
	 * file stays and is found again when the database is rebuilt.
	 */
	public void add(DicomObject object, File seriesDirectory)
	{
		try
		{
			// The images directory is passed so that ObjectSourceFactory can store the series path
			// relative to it.
			File imagesDirectory = TempDirManager.getInstance().getDicomDir();
			new StudyDatabase(getSqlMapClient()).saveInstance(ObjectSourceFactory.create(object, seriesDirectory,
					imagesDirectory));
		}
		catch (Exception e)
		{
			DebugManager.getDefault().printException("Cannot add the instance in " + seriesDirectory + " to the local database", e);
		}
	}

	/**
	 * Removes a deleted series from the database and tells the listeners.
	 */
	public void recordSeriesDeleted(String seriesUid) throws DatabaseException
	{
		// removeSeries returns null when the series or its study is not in the database; no
		// listener is told in that case.
		DicomStorageEvent event = new StudyDatabase(getSqlMapClient()).removeSeries(seriesUid);
		if (event != null)
		{
			fireEvent(event);
		}
	}

	/**
	 * Stored series may be cleaned up only while their deletion can be recorded, that is while the
	 * database answers.
	 */
	public boolean isCleanupAllowed()
	{
		try
		{
			// Any answered query counts as reachable. A null version means the schema is missing,
			// and that also forbids cleanup.
			return new StudyDatabase(getSqlMapClient()).getSchemaVersion() != null;
		}
		catch (DatabaseException e)
		{
			DebugManager.getDefault().printException("The local database does not answer", e);
			return false;
		}
	}

	public OutgoingSeriesDatabase getOutgoingSeriesDatabase()
	{
		return new OutgoingSeriesDatabase(getSqlMapClient());
	}
}
