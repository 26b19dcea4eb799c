/*
 * Builds the worker runnables for a dictation transfer pipeline. Recorded wav audio is converted
 * to tagged mp3, stored, and uploaded through the workflow services. Dictation archives follow a
 * parallel path: conversion, then packing into a zip with their mp3, then upload. Every factory
 * method pulls the user name, notifier and service versions from the WorklistDataService, and the
 * stores from the shared store manager. The stores link the stages, because a conversion finalizer
 * writes the mp3 that the later upload or archive-creation runnable loads by the same uniqueId.
 */
package com.syrobex.rwl.dictation.transfermanager;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableMap;
import com.syrobex.audio.mp3.DefaultMp3TagWriter;
import com.syrobex.audio.mp3.LameMp3Converter;
import com.syrobex.audio.mp3.Mp3Converter;
import com.syrobex.audio.mp3.Mp3TagWriter;
import com.syrobex.datamodels.worklist.DictationParametersBuilder;
import com.syrobex.datamodels.worklist.WorkflowItemId;
import com.syrobex.datamodels.worklist.WorklistAudioData;
import com.syrobex.datamodels.worklistcommon.dictationdata.DictationDataException;
import com.syrobex.datamodels.worklistcommon.dictationdata.DictationSystemEnum;
import com.syrobex.datamodels.worklistcommon.residentworkflow.SigningLevel;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.lib.serialization.exception.ServiceException;
import com.syrobex.rwl.dataservice.WorklistDataService;
import com.syrobex.rwl.dictation.transfermanager.archivedata.DataTransformException;
import com.syrobex.rwl.dictation.transfermanager.archivedata.DataTransformRunnable;
import com.syrobex.rwl.dictation.transfermanager.archivedata.DataUploadException;
import com.syrobex.rwl.dictation.transfermanager.archivedata.DataUploadRunnable;
import com.syrobex.rwl.dictation.transfermanager.archivedata.DataUploadStrategy;
import com.syrobex.rwl.dictation.transfermanager.archivedata.DictationArchiveMetadata;
import com.syrobex.rwl.dictation.transfermanager.archivedata.DraftMetaData;
import com.syrobex.rwl.dictation.transfermanager.archivedata.TransformRunnable;
import com.syrobex.worklistservice.lib.WorkflowServices6;
import com.syrobex.worklistservice.lib.WorkflowServices8;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.ParseException;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class InteleDictationTransferManager extends AbstractTransferManager {

	private final Mp3Converter mMp3Converter;
	private final Mp3TagWriter mMp3TagWriter;
	/**
	 * Used for ordinary audio directly and, through wrap, for archive conversion. Unlike the
	 * converter and the tag writer, it is not null-checked.
	 */
	private final AudioTagsSupplier<TransferMetaData> mAudioTagsSupplier;

	/**
	 * Builds the default sound store manager from the service's notifier, PACS identifier and user
	 * name, plus the given factory URL, then delegates to the store-manager constructor.
	 */
	@VisibleForTesting
	InteleDictationTransferManager(final WorklistDataService worklistDataService, Mp3Converter mp3Converter,
			Mp3TagWriter mp3TagWriter, String soundStoreFactoryUrl,
			AudioTagsSupplier<TransferMetaData> audioTagsSupplier) {
		this(worklistDataService, mp3Converter, mp3TagWriter,
				new InteleDictationSoundStoreManager(worklistDataService.getNotifier(),
						worklistDataService.getPacsIdentifier(), worklistDataService.getUser().getUsername(),
						soundStoreFactoryUrl),
				audioTagsSupplier);
	}

	@VisibleForTesting
	InteleDictationTransferManager(final WorklistDataService worklistDataService, Mp3Converter mp3Converter,
			Mp3TagWriter mp3TagWriter, AbstractSoundStoreManager storeManager,
			AudioTagsSupplier<TransferMetaData> audioTagsSupplier) {
		super(worklistDataService, storeManager);
		// Failing here makes a missing converter or tag writer surface at construction rather than
		// later inside a worker thread.
		mMp3Converter = Preconditions.checkNotNull(mp3Converter);
		mMp3TagWriter = Preconditions.checkNotNull(mp3TagWriter);
		mAudioTagsSupplier = audioTagsSupplier;
	}

	/**
	 * The (String) cast is required because a bare null matches both package-private overloads,
	 * String and AbstractSoundStoreManager, and would not compile.
	 */
	public InteleDictationTransferManager(final WorklistDataService worklistDataService) {
		this(worklistDataService, new LameMp3Converter(), new DefaultMp3TagWriter(), (String) null,
				createDefaultAudioTagsSupplier(worklistDataService));
	}

	@Override
	Runnable createDraftUploadRunnable(String uniqueId, DraftMetaData draftData) {
		// Draft uploads share the common helper and pass this manager so the runnable can reach
		// its stores and services.
		return AbstractTransferManager.TransferManagerUtils.createDraftUploadRunnable(uniqueId, draftData, this);
	}

	@Override
	Runnable createAudioConversionRunnable(final String uniqueId, TransferMetaData transferData) {
		// Runs after conversion to move the tagged mp3 into the mp3 store, from which it is
		// uploaded. The source wav is dropped by the conversion runnable afterwards.
		ConversionFinalizer audioConversionCallback = new ConversionFinalizer() {
			public void finalize(File mp3File) throws IOException {
				getStoreManager().getMp3SoundStore().store(uniqueId, mp3File);
			}
		};
		// The wav store and transfer metadata store are where the runnable reads from. The
		// finalizer above decides that the result lands in the plain mp3 store rather than the
		// archive one.
		return new Mp3ConversionRunnable<>(uniqueId, getWorklistDataService().getUser().getUsername(),
				getWorklistDataService().getNotifier(), transferData, createAudioConversionListener(),
				mAudioTagsSupplier, new Converter(mMp3Converter),
				mMp3TagWriter, getStoreManager().getWavSoundStore(), getStoreManager().getTransferMetadataStore(),
				audioConversionCallback);
	}

	@Override
	Runnable createAudioUploadRunnable(String uniqueId, TransferMetaData uploadData) {
		// orNull turns each absent service version into null, so the upload runnable receives
		// whichever versions the server supports.
		return new Mp3UploadRunnable(uniqueId, getWorklistDataService().getUser().getUsername(),
				getWorklistDataService().getNotifier(), uploadData, createAudioUploadListener(),
				getStoreManager().getTransferMetadataStore(), getStoreManager().getMp3SoundStore(),
				getWorkflowServices1().orNull(), getWorkflowServices5().orNull(),
				getWorkflowServices8().orNull());
	}

	@Override
	Runnable createDictationArchiveCreationRunnable(final String uniqueId,
			final DictationArchiveMetadata dictationArchiveMetadata) {
		// Kept in a local so the transform below can report completion itself through
		// taskCompleted.
		final TransferProcessListener<DictationArchiveMetadata> listener = createDictationArchiveCreationListener();
		return new DataTransformRunnable<DictationArchiveMetadata>(uniqueId, getWorklistDataService().getUser().getUsername(),
				getWorklistDataService().getNotifier(), dictationArchiveMetadata, listener, 
				getStoreManager().getDictationArchiveMetaStore(), getStoreManager().getMp3DictationArchiveStore(),
				new TransformRunnable() {
					@Override
					public void run() throws DataTransformException {
						try {
							// The order matters: the mp3 is removed only after the zip is stored.
							// If zipping or storing throws, control skips cleanup, so the mp3
							// stays and taskCompleted is not called from here.
							byte[] mp3Bytes = loadMp3(uniqueId);
							createAndStoreZip(uniqueId, dictationArchiveMetadata, mp3Bytes);
							cleanMp3AndNotify(uniqueId, dictationArchiveMetadata, listener, mp3Bytes);
							
						} catch (IOException e) {
							// Each checked failure is rewrapped so the transform exposes a single
							// exception type.
							throw new DataTransformException(e);
						} catch (DictationDataException e) {
							throw new DataTransformException(e);
						} catch (ParseException e) {
							throw new DataTransformException(e);
						}
					}

					private void cleanMp3AndNotify(String uniqueId, DictationArchiveMetadata dictationArchiveMetadata,
							TransferProcessListener<DictationArchiveMetadata> listener, byte[] mp3Bytes) {
						try {
							// A null array means loadMp3 found no file, so there is nothing to
							// delete.
							if (mp3Bytes != null) {
								getStoreManager().getMp3DictationArchiveStore().remove(uniqueId);
							}
						} catch (IOException e) {
							// A failed delete is only logged. The finally block still reports the
							// task as completed, because the zip already exists.
							DebugUtilities.printWarning("Failed to delete mp3 file[" + uniqueId + "]. Cause: " + e.getMessage());
						} finally {
							listener.taskCompleted(uniqueId, dictationArchiveMetadata);
						}
					}

					private void createAndStoreZip(String uniqueId, DictationArchiveMetadata dictationArchiveMetadata, byte[] mp3Bytes)
							throws DictationDataException, IOException {
						// fromNullable yields an absent Optional when no mp3 was found, so the
						// archive is still built, just without audio.
						byte[] zipBytes = InteleDictationTransferManager.this.createDictationArchiveZipBytes(dictationArchiveMetadata, 
										Optional.fromNullable(mp3Bytes), getWorklistDataService());
						getStoreManager().getDictationArchiveStore().store(uniqueId, zipBytes);
					}

					private byte[] loadMp3(String uniqueId) throws IOException, ParseException {
						// Only a missing file is treated as "no audio" and returns null. Any other
						// IOException or ParseException propagates and fails the transform.
						try {
							return getStoreManager().getMp3DictationArchiveStore().load(uniqueId);
						} catch (FileNotFoundException e) {
							DebugUtilities.printTrace("Mp3 not available for dictation archive[" + uniqueId + "]");
						}
						return null;
					}
				});
	}

	@Override
	Runnable createDictationArchiveConversionRunnable(final String uniqueId, DictationArchiveMetadata dictationArchiveMetadata) {
		// Same as the audio conversion, but into the dictation archive's mp3 store.
		ConversionFinalizer cleanupCallback = new ConversionFinalizer() {
			public void finalize(File mp3File) throws IOException {
				getStoreManager().getMp3DictationArchiveStore().store(uniqueId, mp3File);
			}
		};
		return new Mp3ConversionRunnable<>(uniqueId, getWorklistDataService().getUser().getUsername(),
				getWorklistDataService().getNotifier(), dictationArchiveMetadata, createDictationArchiveConversionListener(),
				wrap(mAudioTagsSupplier), new Converter(mMp3Converter),
				mMp3TagWriter, getStoreManager().getWavDictationArchiveStore(), getStoreManager().getDictationArchiveMetaStore(),
				cleanupCallback);
	}

	@Override
	Runnable createDictationArchiveUploadRunnable(String uniqueId, DictationArchiveMetadata dictationArchiveMetadata) {
		// The strategy is created by a static method so it can be built and tested with explicit
		// stores and optional services.
		DataUploadStrategy uploadStrategy = createDictationArchiveDataUploadStrategy(uniqueId, dictationArchiveMetadata, 
				getStoreManager(), getWorkflowServices6(), getWorkflowServices8());
		return new DataUploadRunnable<DictationArchiveMetadata>(uniqueId, getWorklistDataService().getUser().getUsername(),
				getWorklistDataService().getNotifier(), dictationArchiveMetadata, createDictationArchiveDataUploadListener(),
				getStoreManager().getDictationArchiveMetaStore(), getStoreManager().getDictationArchiveStore(),
				uploadStrategy, false);
	}

	@VisibleForTesting
	static DataUploadStrategy createDictationArchiveDataUploadStrategy(final String uniqueId,
			final DictationArchiveMetadata dictationArchiveMetadata, final AbstractSoundStoreManager soundStoreManager, 
			final Optional<WorkflowServices6> workflowServices6, final Optional<WorkflowServices8> workflowServices8) {
		return new DataUploadStrategy() {
			@Override
			public void send() throws DataUploadException {
				try {
					List<WorkflowItemId> workflowItemIds = dictationArchiveMetadata.getBasicMetaData().getAllWorkflowItemIds();
					Optional<DictationSystemEnum> dictationSystemType = dictationArchiveMetadata.getBasicMetaData().getDictationSystemType();
					// This reads the zip that createAndStoreZip wrote under the same uniqueId. If
					// it was never stored, the FileNotFoundException becomes a
					// DataUploadException.
					byte[] zipBytes = soundStoreManager.getDictationArchiveStore().load(uniqueId);
					WorklistAudioData archiveAudioData = new WorklistAudioData("archive/zip", zipBytes);
					// The creation date is a long passed to Date(long), so it is taken as
					// milliseconds since the epoch.
					doSend(workflowItemIds,	dictationSystemType, archiveAudioData,new Date(dictationArchiveMetadata.getBasicMetaData().getCreationDate()), 
							dictationArchiveMetadata.getBasicMetaData().isLinked(), dictationArchiveMetadata.getBasicMetaData().isAddendum(), 
							dictationArchiveMetadata.getBasicMetaData().getOverreadReviewers());
				} catch (FileNotFoundException e) {
					throw new DataUploadException(e);
				} catch (IOException e) {
					throw new DataUploadException(e);
				} catch (ParseException e) {
					throw new DataUploadException(e);
				} catch (ServiceException e) {
					throw new DataUploadException(e);
				}
			}

			private void doSend(List<WorkflowItemId> workflowItemIds, Optional<DictationSystemEnum> dictationSystemType,
					WorklistAudioData archiveAudioData, Date creationDate,boolean isLinked, boolean isAddendum, 
					Optional<ImmutableMap<SigningLevel, Optional<String>>> overreadReviewers) 
					throws ServiceException, DataUploadException {
				// The newest service wins. With both versions present, version 8 is used and the
				// addendum and linked flags travel in the parameters object. Version 6 is
				// consulted only when 8 is absent.
				if (workflowServices8.isPresent()) {
					DictationParametersBuilder builder = DictationParametersBuilder.builder().isAddendum(isAddendum).isLinked(isLinked);
					// The dictation system type and the overread reviewers are optional. Each is
					// set only when present, so the builder's defaults apply otherwise.
					if (dictationSystemType.isPresent())
						builder.withDictationSystemType(dictationSystemType.get());
					if (overreadReviewers.isPresent())
						builder.withOverreadReviewers(overreadReviewers.get());
					workflowServices8.get().finishDictationsWithParameters(workflowItemIds, creationDate, archiveAudioData, builder.build());
				} else if (workflowServices6.isPresent()) {
					// Version 6 has separate calls for the two cases. For example, isAddendum true
					// with isLinked false calls addAddendaWithReport(ids, date, zip, false).
					if (isAddendum) {
						workflowServices6.get()
								.addAddendaWithReport(workflowItemIds, creationDate, archiveAudioData, isLinked);
					} else {
						workflowServices6.get()
								.finishDictationsWithReport(workflowItemIds, creationDate, archiveAudioData, isLinked);
					}
				} else {
					// With neither version available the upload cannot proceed. This exception
					// leaves send without passing through its catch blocks.
					throw new DataUploadException(
							"You need at least WorkflowServices6 to finish dictation with report " + uniqueId + " for: " + workflowItemIds);
				}
			}
		};
	}

	@Override
	List<DiskStoreItem> getAudioConversionItems() throws IOException {
		// Pending conversions are exactly the items still present in the wav store.
		return getStoreManager().getWavSoundStore().getItems();
	}

	private static AudioTagsSupplier<DictationArchiveMetadata> wrap(
			final AudioTagsSupplier<TransferMetaData> audioTagsSupplier) {
		return new AudioTagsSupplier<DictationArchiveMetadata>() {
			// Wrapping keeps one tag source for both pipelines, and an archive gets the same tags
			// as its transfer metadata would.
			public Map<String, String> get(DictationArchiveMetadata metaData) throws TransferException {
				return audioTagsSupplier.get(metaData.getTransferMetadata());
			}
		};
	}
	
	@VisibleForTesting
	static AudioTagsSupplier<TransferMetaData> createDefaultAudioTagsSupplier(
			final WorklistDataService worklistDataService) {
		return new AudioTagsSupplier<TransferMetaData>() {
			public Map<String, String> get(TransferMetaData audioData) throws TransferException {
				// A fresh metadata object is derived from the incoming one using the data service.
				// Only its audio tags are returned, and the derived object is otherwise discarded.
				TransferMetaData transferMetadata = new MetaDataCreator(worklistDataService).createAudioMetaData(audioData);
				return transferMetadata.getAudioTags();
			}
		};
	}

}
