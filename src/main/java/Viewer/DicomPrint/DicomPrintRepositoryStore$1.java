package Viewer.DicomPrint;

/**
 * Declares no fields or methods and has no behaviour of its own.
 */
class DicomPrintRepositoryStore$1 {
}
