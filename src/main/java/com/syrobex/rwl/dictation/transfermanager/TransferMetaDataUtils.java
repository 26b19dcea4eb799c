/*
 * Converts TransferMetaData to and from Java Properties, and builds the properties-backed
 * DataStore that persists it. Reading through createTransferData checks the required keys first
 * and then assembles the object from the basic metadata, user fields, PACS identifier and audio
 * tags. The store's serializer reads through createMetaDataFromProperties directly, so it skips
 * that key check. Writing goes through createProperties, whose result the serializer saves to a
 * temporary file. Audio tags are flattened into keys of the form AudioTag.<name> and recovered by
 * stripping that prefix.
 */
package com.syrobex.rwl.dictation.transfermanager;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Strings;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Maps;
import com.syrobex.datamodels.worklist.WorkflowItemId;
import com.syrobex.datamodels.worklistcommon.WorklistPersonName;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.ParseException;
import java.util.Map;
import java.util.Properties;

/** This class offers utility methods for dictation transfer metadata manipulation. */
public class TransferMetaDataUtils {

	/**
	 * Loads a TransferMetaData instance from a properties file.
	 *
	 * @param dataFile containing the properties used to build the TransferMetaData
	 * @return the TransferMetaData instance for the specified properties file
	 */
	static TransferMetaData loadTransferMetaData(File dataFile) throws FileNotFoundException, IOException, ParseException {
		// Loading from a file takes the validating path, so the keys are checked by validateKeys
		// before any object is built.
		return createTransferData(MetaDataStoreUtils.loadProperties(dataFile));
	}

	/**
	 * Creates a {@link TransferMetaData} instance from the provided properties.
	 */
	public static TransferMetaData createTransferData(Properties properties) throws ParseException {
		// The check must run first because createMetaDataFromProperties does not check keys
		// itself, and a missing UserName or PacsIdentifier would otherwise be stored as null.
		validateKeys(properties);
		return createMetaDataFromProperties(properties);
	}

	static DataStore<TransferMetaData> createMetaDataStore(String baseStorePath, String name, String userStoreName, String storeSubDirectory) {
		// Items in this store use the "properties" extension and are written and read by the
		// serializer declared below.
		return new DataStore<>(TRANSFER_DATA_PROPERTIES_SERIALIZER, baseStorePath, name, userStoreName, "properties", storeSubDirectory);
	}

	/**
	 * Extracts a list of all workflow item ids attached to the metadata.
	 */
	static ImmutableList<WorkflowItemId> extractAllWorkflowItemIds(TransferMetaData metaData) {
		return metaData.getBasicMetaData().getAllWorkflowItemIds();
	}

	/** A serializer which serializes TransferMetaData to Java Properties format. Keeps a static immutable instance.*/
	private static final StoreSerializer<TransferMetaData> TRANSFER_DATA_PROPERTIES_SERIALIZER = new StoreSerializer<TransferMetaData>() {

		// Writes to a fresh temporary file with the prefix IVWL- and the default suffix, and
		// returns that file to the caller.
		@Override
		public File serialize(TransferMetaData toSerialize) throws IOException {
			Properties props = createProperties(toSerialize);
			File result = File.createTempFile("IVWL-", null);
			MetaDataStoreUtils.saveMetaData(props, result, MetaDataStoreUtils.buildPropertiesFileComment(TransferMetaData.class.getClass()));

			return result;
		}

		@Override
		public TransferMetaData deserialize(File toDeserialize) throws ParseException, IOException {
			// Unlike createTransferData, no key check happens here, so a stored file missing a
			// required key is still read.
			TransferMetaData transferData = TransferMetaDataUtils.createMetaDataFromProperties(MetaDataStoreUtils.loadProperties(toDeserialize));

			return transferData;
		}
	};

	static TransferMetaData createMetaDataFromProperties(Properties properties) throws ParseException {
		// Basic metadata is built first, so a ParseException from it stops construction before any
		// user field is read.
		BasicMetaData basicMetaData = MetaDataStoreUtils.createBasicMetaData(properties);
		return new TransferMetaData(
				parseAudioTags(properties),
				basicMetaData,
				properties.getProperty(USER_NAME),
				getUserPersonName(properties),
				getUserRisId(properties),
				properties.getProperty(PACS_IDENTIFIER));
	}

	@VisibleForTesting
	static WorklistPersonName getUserPersonName(Properties properties) {
		// A missing full name becomes an empty string, so createPersonName never receives null.
		return WorklistPersonName.createPersonName(Strings.nullToEmpty(properties.getProperty(TransferMetaDataUtils.USER_FULL_NAME)));
	}

	@VisibleForTesting
	static String getUserRisId(Properties properties) {
		// Returns an empty string, not null, when the key is absent.
		return Strings.nullToEmpty(properties.getProperty(TransferMetaDataUtils.USER_RIS_ID));
	}

	@VisibleForTesting
	static Map<String, String> parseAudioTags(Properties properties) {
		// For example, AudioTag.Speed=1.5 yields the map entry Speed -> 1.5. A key such as
		// AudioTagX does not match, because the dot is part of the prefix.
		String prefix = AUDIO_TAGS_SECTION + ".";
		Map<String, String> result = Maps.newHashMap();
		// stringPropertyNames only covers keys whose key and value are both strings.
		for (String audioTagKey : properties.stringPropertyNames()) {
			if (audioTagKey.startsWith(prefix)) {
				result.put(audioTagKey.substring(prefix.length()), properties.getProperty(audioTagKey));
			}
		}
		return result;
	}

	public static Properties createProperties(TransferMetaData metaData) {
		Properties props = new Properties();
		MetaDataStoreUtils.insertBasicMetaData(props, metaData.getBasicMetaData());

		// Properties rejects null values with NullPointerException, so the PACS identifier and
		// PACS user name must be non-null here. The RIS id is guarded with nullToEmpty.
		props.setProperty(PACS_IDENTIFIER, metaData.getPacsIdentifier());
		props.setProperty(USER_NAME, metaData.getPacsUserName());
		props.setProperty(USER_FULL_NAME, metaData.getUserPersonName().getFullName());
		props.setProperty(USER_RIS_ID, Strings.nullToEmpty(metaData.getUserRisId()));
		addAudioTags(props, metaData.getAudioTags());
		return props;
	}

	private static void validateKeys(Properties properties) throws ParseException {
		// Only these six keys are required. UserFullName, UserRisId and audio tags are optional
		// and read back as empty when absent.
		MetaDataStoreUtils.validateExpectedKeys(properties,
				"AccessionNumber",
				"PatientId",
				PACS_IDENTIFIER,
				"RecordedDate",
				"IsAddendum",
				USER_NAME);
	}

	private static void addAudioTags(Properties properties, Map<String, String> audioTags) {
		for (Map.Entry<String, String> entry : audioTags.entrySet()) {
			// This is the inverse of parseAudioTags, so a tag named Speed is stored under
			// AudioTag.Speed. A null tag value would throw NullPointerException.
			properties.setProperty(AUDIO_TAGS_SECTION + "." + entry.getKey(), entry.getValue());
		}
	}

	/**
	 * These keys are shared by the read and write paths, so renaming one stops files already in a
	 * store from being read back.
	 */
	private final static String AUDIO_TAGS_SECTION = "AudioTag";
	private final static String PACS_IDENTIFIER = "PacsIdentifier";
	private static final String USER_NAME = "UserName";
	private static final String USER_FULL_NAME = "UserFullName";
	private static final String USER_RIS_ID = "UserRisId";
}
