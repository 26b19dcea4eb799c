/*
 * Builds DataStore instances for dictation archive metadata, draft metadata and raw archive bytes,
 * each paired with a StoreSerializer that moves values to and from files. Each serializer writes
 * its value to a new temporary file and returns it, and each deserializer rebuilds the value from
 * a file it is given. The two metadata stores always use the "properties" extension and write
 * through MetaDataStoreUtils. The byte store takes its extension from the caller and copies bytes
 * unchanged.
 */
package com.syrobex.rwl.dictation.transfermanager.archivedata;

import com.google.common.io.Files;
import com.syrobex.rwl.dictation.transfermanager.DataStore;
import com.syrobex.rwl.dictation.transfermanager.MetaDataStoreUtils;
import com.syrobex.rwl.dictation.transfermanager.StoreSerializer;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.util.Properties;

/**
 * Dictation Archive store related utilities.
 *
 */

public class DictationArchiveStoreUtils {

	/*
	 * Builds DataStore to hold dictation archive metadata
	 */
	public static DataStore<DictationArchiveMetadata> createDicationArchiveMetadataStore(
		final String	rootFolder,
		final String	extraFolder,
		final String	rootBaseName,
		final String	extraBaseName)
	{
		// DataStore takes the extension before extraBaseName, so the order here differs from this
		// method's parameter order; swapping the two arguments would silently change file names.
		return new DataStore<>(
			createDictationArchiveMetadataSerializer(),
			rootFolder, extraFolder, rootBaseName, "properties", extraBaseName);
	}

	/*
	 * Builds DataStore to hold dictation draft metadata
	 */
	public static DataStore<DraftMetaData> createDraftMetadataStore(
		final String	rootFolder,
		final String	extraFolder,
		final String	rootBaseName,
		final String	extraBaseName)
	{
		return new DataStore<>(
			createDraftMetadataSerializer(),
			rootFolder, extraFolder, rootBaseName, "properties" , extraBaseName);
	}

	/*
	 * Builds DataStore to hold dication archive zip stream
	 */
	public static DataStore<byte[]> createDictationArchiveStore(
		final String	rootFolder,
		final String	extraFolder,
		final String	rootBaseName,
		final String	extraBaseName,
		final String	extension)
	{
		// The caller's extension goes in the slot that the metadata stores fill with "properties".
		return new DataStore<>(
			createByteDataStreamSerializer(),
			rootFolder, extraFolder, rootBaseName, extension, extraBaseName);
	}

	/*
	 * An adapter StoreSerializer to change binary input stream to meta data object
	 */
	private static StoreSerializer<DictationArchiveMetadata> createDictationArchiveMetadataSerializer() {
		return new StoreSerializer<DictationArchiveMetadata>() {

			@Override
			public File serialize(final DictationArchiveMetadata meta) throws IOException {
				// A null suffix makes Java name the file with ".tmp" in the default temporary
				// directory; the DataStore receives the file and decides where it ends up.
				final File tempPropFile = File.createTempFile("IVWL-", null);
				// Unlike the draft serializer, the archive metadata builds its own Properties
				// object here rather than filling one that is passed in.
				Properties props = DictationArchiveMetadata.convertToProperties(meta);
				String comment = MetaDataStoreUtils.buildPropertiesFileComment(DictationArchiveMetadata.class.getClass());
				MetaDataStoreUtils.saveMetaData(props, tempPropFile, comment);

				return tempPropFile;
			}

			@Override
			public DictationArchiveMetadata deserialize(final File archiveMetadata) throws ParseException, IOException {
				// Parse errors in the stored values surface as ParseException to the store caller.
				return DictationArchiveMetadata.convertToMetaData(MetaDataStoreUtils.loadProperties(archiveMetadata));
			}
		};
	}

	/*
	 * An adapter StoreSerializer to change binary input stream to meta data object
	 */
	private static StoreSerializer<DraftMetaData> createDraftMetadataSerializer() {
		return new StoreSerializer<DraftMetaData>() {

			@Override
			public File serialize(final DraftMetaData data) throws IOException {
				final File tempPropFile = File.createTempFile("IVWL-", null);
				final Properties props = new Properties();
				// Fills the empty Properties with the basic metadata fields plus the draft content
				// type.
				DraftMetaData.convertToProperties(props, data);
				String comment = MetaDataStoreUtils.buildPropertiesFileComment(DraftMetaData.class.getClass());
				MetaDataStoreUtils.saveMetaData(props, tempPropFile, comment);

				return tempPropFile;
			}

			@Override
			public DraftMetaData deserialize(final File draftMetadata) throws ParseException, IOException {
				return DraftMetaData.convert(MetaDataStoreUtils.loadProperties(draftMetadata));
			}
		};
	}

	/*
	 * An adapter StoreSerializer between binary input stream and a byte array.
	 */
	public static StoreSerializer<byte[]> createByteDataStreamSerializer() {
		return new StoreSerializer<byte[]>() {

			@Override
			public File serialize(final byte[] contents) throws IOException {
				final File tempFile = File.createTempFile("IVWL-", null);
				// Guava writes the whole array and replaces any content, so the temp file holds
				// exactly these bytes.
				Files.write(contents, tempFile);
				return tempFile;
			}

			@Override
			public byte[] deserialize(final File file) throws IOException {
				// Reads the entire file into memory, so large archives are held whole in a single
				// array.
				return Files.toByteArray(file);
			}
		};
	}

	/**
	 * Only static factories are offered, so instances are blocked.
	 */
	private DictationArchiveStoreUtils() {
	}
}
