package MelvaVo;

import Viewer.Gui.Mainframe.ViewingFrame;

import java.util.Optional;
import java.util.concurrent.Callable;
import java.util.function.Supplier;

/**
 * This runs under the progress dialog and produces the export strategy once every image is loaded.
 */
class Corridor4DmExportCallable implements Callable<Optional<ExportStrategy>> {
    final ViewingFrame owner;
    final DicomObjectCache tracker;
    final Supplier<Boolean> cancelled;
    final Corridor4DmExport exportOwner;

    Corridor4DmExportCallable(Corridor4DmExport exportOwner, ViewingFrame owner, DicomObjectCache tracker,
                              Supplier<Boolean> cancelled) {
        this.exportOwner = exportOwner;
        this.owner = owner;
        this.tracker = tracker;
        this.cancelled = cancelled;
    }

    @Override
    public Optional<ExportStrategy> call() throws Exception {
        // this is an optional since it will simply be empty when the operation is cancelled by the user
        final ExportStrategy exporter = new DicomExporter(exportOwner.findMatchingStudies(owner), tracker);

        Corridor4DmLauncher.logger.printTrace("Checking if all images are at requested quality");

        // This polls readiness until ready or cancelled. isReady is false for an empty series set,
        // so a study without NM series ends only by cancellation.
        while (!cancelled.get()) {
            if (exporter.isReady()) {
                Corridor4DmLauncher.logger.printTrace("All images are now at requested quality");
                return Optional.of(exporter);
            }
        }

        return Optional.empty(); // will happen when user cancels operation in dialog
    }
}
