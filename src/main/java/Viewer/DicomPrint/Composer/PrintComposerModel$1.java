package Viewer.DicomPrint.Composer;

/**
 * Empty package-private class that declares no fields or methods.
 */
class PrintComposerModel$1 {
}
