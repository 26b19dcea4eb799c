/*
 * Holds the localized texts of the DICOMDIR export and disc-burn UI as interface constants, each
 * fetched from ExportMessages by key. Interface fields are implicitly public static final, so
 * every lookup runs once, when the interface is first initialized, and later changes to the
 * message source are not picked up. Some messages are joined from two or three keys, with no
 * separator inserted between the parts.
 */
package com.syrobex.viewer.export.dicomdir;

import MelvaVo.ExportMessages;

public interface DicomDirExportStrings {

   /**
    * Window and dialog titles for burning and exporting.
    */
   String burningTitle =
         ExportMessages.getMessage("DicomDirExportStrings.Burning.Title");

   String exportErrorTitle =
         ExportMessages.getMessage("DicomDirExportStrings.ExportError.Title");

   String exportTitle =
         ExportMessages.getMessage("DicomDirExportStrings.Export.Title");

   /**
    * Names of the global tasks shown while an export or burn moves through its stages: loading
    * series, creating and burning the ISO image, fetching images from PACS, detecting media and
    * creating the executable.
    */
   String loadingSeriesTask =
         ExportMessages.getMessage("DicomDirExportStrings.LoadingSeriesData.GlobalTask.Name");

   String creatingIsoTask =
         ExportMessages.getMessage("DicomDirExportStrings.CreatingIsoImage.GlobalTask.Name");

   String burningIsoTask =
         ExportMessages.getMessage("DicomDirExportStrings.BurningIsoImage.GlobalTask.Name");

   String loadingPacsImagesTask =
         ExportMessages.getMessage("DicomDirExportStrings.LoadingImagesFromPacs.GlobalTask.Name");

   String detectingMediaTask =
         ExportMessages.getMessage("DicomDirExportStrings.DetectingOpticalMedia.GlobalTask.Name");

   String creatingIvExecutableTask =
         ExportMessages.getMessage("DicomDirExportStrings.CreatingIVExecutable.GlobalTask.Name");

   /**
    * Short status texts shown inside a running task, from start through cancelling, ejecting media
    * and the burn result.
    */
   String findingSeriesText =
         ExportMessages.getMessage("DicomDirExportStrings.FindingAllSeries.Task.Text");

   String cancellingText =
         ExportMessages.getMessage("DicomDirExportStrings.Cancelling.Task.Text");

   String startingText =
         ExportMessages.getMessage("DicomDirExportStrings.Starting.Task.Text");

   String ejectingMediaText =
         ExportMessages.getMessage("DicomDirExportStrings.EjectingMedia.Task.Text");

   String burnFailedText =
         ExportMessages.getMessage("DicomDirExportStrings.BurnFailed.Task.Text");

   String burnStartedText =
         ExportMessages.getMessage("DicomDirExportStrings.BurnProcessStarted.Task.Text");

   String burnCompleteText =
         ExportMessages.getMessage("DicomDirExportStrings.BurnComplete.Task.Text");

   String pleaseWaitText =
         ExportMessages.getMessage("DicomDirExportStrings.PleaseWait.Task.Text");

   String cancellingDetectionText =
         ExportMessages.getMessage("DicomDirExportStrings.CancellingDetection.Task.Text");

   String downloadingHeadersText =
         ExportMessages.getMessage("DicomDirExportStrings.DownloadingDicomHeaders.Task.Text");

   String retrieveDicomDataText =
         ExportMessages.getMessage("DicomDirExportStrings.RetrieveDicomData.Task.Text");

   String opticalMediaDetectedText =
         ExportMessages.getMessage("DicomDirExportStrings.OpticalMediaDetected.Task.Text");

   /**
    * Texts for confirmation dialogs about the disc in the drive.
    */
   String problemWithDiscTitle =
         ExportMessages.getMessage("DicomDirExportStrings.ProblemWithDisc..ConfirmationDialog.Title");

   String noDiskDetectedMessage =
         ExportMessages.getMessage("DicomDirExportStrings.NoDiskDetected.ConfirmationDialog.Message");

   String dvdRamNotSupportedMessage =
         ExportMessages.getMessage("DicomDirExportStrings.DvdRamNotSupported.ConfirmationDialog.Message");

   /**
    * Joined from two keys; any spacing between the sentences must come from the message texts
    * themselves.
    */
   String discContainsDataMessage =
         ExportMessages.getMessage("DicomDirExportStrings.DiscContainsData1.ConfirmationDialog.Message")
         + ExportMessages.getMessage("DicomDirExportStrings.DiscContainsData2.ConfirmationDialog.Message");

   String insertBlankDiskMessage =
         ExportMessages.getMessage("DicomDirExportStrings.InsertBlankDisk.ConfirmationDialog.Message");

   /**
    * Three hint keys concatenated directly into one error text.
    */
   String hintErrorMessage =
         ExportMessages.getMessage("DicomDirExportStrings.Hint1.Error.Message")
         + ExportMessages.getMessage("DicomDirExportStrings.Hint2.Error.Message")
         + ExportMessages.getMessage("DicomDirExportStrings.Hint3.Error.Message");

   /**
    * Error messages for failures while preparing the export folder, checking disk space and
    * writing DICOM data.
    */
   String unexpectedExportingMessage =
         ExportMessages.getMessage("DicomDirExportStrings.UnexpectedExporting.Error.Message");

   String creatingExportFolderMessage =
         ExportMessages.getMessage("DicomDirExportStrings.CreatingExportFolder.Error.Message");

   String exportFolderNotWritableMessage =
         ExportMessages.getMessage("DicomDirExportStrings.ExportFolderIsNotReadableAndWritable.Error.Message");

   /**
    * Two keys joined with nothing added between them.
    */
   String notEnoughDiskSpaceMessage =
         ExportMessages.getMessage("DicomDirExportStrings.NotEnoughDiskSpace1.Error.Message")
         + ExportMessages.getMessage("DicomDirExportStrings.NotEnoughDiskSpace2.Error.Message");

   String unknownIvInstallDirMessage =
         ExportMessages.getMessage("DicomDirExportStrings.UnknownIVInstallDir.Error.Message");

   String dicomdirReadMessage =
         ExportMessages.getMessage("DicomDirExportStrings.DicomdirRead.Error.Message");

   String exportDicomImageMessage =
         ExportMessages.getMessage("DicomDirExportStrings.ExportDicomImageData.Error.Message");

   String writingDicomImageMessage =
         ExportMessages.getMessage("DicomDirExportStrings.WritingDicomImageData.Error.Message");

   /**
    * Three keys concatenated into one disk-space limit message.
    */
   String hdDiskSpaceLimitMessage =
         ExportMessages.getMessage("DicomDirExportStrings.HdDiskSpaceLimit1.Error.Message")
         + ExportMessages.getMessage("DicomDirExportStrings.HdDiskSpaceLimit2.Error.Message")
         + ExportMessages.getMessage("DicomDirExportStrings.HdDiskSpaceLimit3.Error.Message");

   /**
    * Error text for a failure while writing the DICOMDIR file.
    */
   String writingDicomdirMessage =
         ExportMessages.getMessage("DicomDirExportStrings.WritingDicomdir.Error.Message");
}
