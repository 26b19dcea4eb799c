/*
 * Connects the scanned-document viewer to its models. Downloaded files become pages, each with its
 * own pipeline and thumbnail. Toolbar actions rotate, invert, zoom or reset through the pipeline
 * group and the page viewer model, and the status bar and toolbar models are kept in step. The
 * class keeps two flags. One is the invert state: it starts from the preferences and is applied to
 * each new page. The other records whether a page has been selected; once set, later downloads no
 * longer change the shown page.
 */
package com.syrobex.rwl.workflow.scanneddoc.ui;

import com.syrobex.rwl.workflow.scanneddoc.ScannedDoc;
import com.syrobex.rwl.workflow.scanneddoc.ScannedDoc.FormatCompatibility;
import com.syrobex.rwl.workflow.scanneddoc.ScannedDocViewerPreferences;
import com.syrobex.rwl.workflow.scanneddoc.ZoomMode;
import com.syrobex.rwl.workflow.scanneddoc.model.ScannedDocumentGroupModel;
import com.syrobex.rwl.workflow.scanneddoc.model.ScannedDocumentModel;
import com.syrobex.rwl.workflow.scanneddoc.model.ScannedDocumentPageModel;
import com.syrobex.rwl.workflow.scanneddoc.ui.rendering.ImageOperationPipeline;
import com.syrobex.rwl.workflow.scanneddoc.ui.rendering.ImageOperationUtilities;
import com.syrobex.rwl.workflow.scanneddoc.ui.rendering.ImageOperationUtilities.RotateMode;
import com.syrobex.rwl.workflow.scanneddoc.ui.rendering.InvertImageOperation;
import com.syrobex.rwl.workflow.scanneddoc.util.ImageFile;

import java.util.List;

/**
 * Carries the viewer's user actions and download results to the models of one document group.
 * Runs on the event dispatch thread.
 */
public class ScannedDocController {

    private final ScannedDocumentGroupModel mDocumentGroupModel;
    private final PageViewerModel mPageViewerModel;
    private final ThumbnailGroupModel mThumbnailGroupModel;
    private final PipelineGroup mPipelineGroup;
    private final StatusBarModel mStatusBarModel;
    private final ScannedDocViewerToolbarModel mToolbarModel;
    private final ScannedDocViewerPreferences mPreferences;

    /**
     * The viewer-wide invert state. invert flips it, resetView clears it, and it is read when the
     * pipelines of newly arriving pages are built.
     */
    private boolean mInverted;
    /**
     * Becomes true on the first selectPage call, whether automatic or made by the user, and is
     * never cleared.
     */
    private boolean mPageSelected;

    public ScannedDocController(ScannedDocumentGroupModel documentGroupModel, PageViewerModel pageViewerModel,
            ThumbnailGroupModel thumbnailGroupModel, PipelineGroup pipelineGroup, StatusBarModel statusBarModel,
            ScannedDocViewerToolbarModel toolbarModel, ScannedDocViewerPreferences preferences) {
        mDocumentGroupModel = documentGroupModel;
        mPageViewerModel = pageViewerModel;
        mThumbnailGroupModel = thumbnailGroupModel;
        mPipelineGroup = pipelineGroup;
        mStatusBarModel = statusBarModel;
        mToolbarModel = toolbarModel;
        mPreferences = preferences;
        mInverted = preferences.isScannedDocViewerInverted();
    }

    /**
     * Adds one page per image of the downloaded file to its document, each with its own pipeline
     * and thumbnail. The first page of the first document is shown as soon as it arrives, unless
     * the user has already picked a page.
     */
    public void handleNewScannedDoc(ScannedDoc scannedDoc, ScannedDocumentModel documentModel) {
        List<ImageFile> imageFiles = scannedDoc.getImageFiles();
        for (int i = 0; i < imageFiles.size(); i++) {
            // Page numbers start at 1: the image at index 0 becomes page 1.
            ScannedDocumentPageModel page = documentModel.addPage(scannedDoc.getScannedFileInfo(), i + 1,
                    imageFiles.get(i), scannedDoc.getFormatCompatibility());
            // The pipeline must be created here before the next line can fetch it.
            mPipelineGroup.createPipelineFor(page);
            ImageOperationPipeline pipeline = mPipelineGroup.getPipeline(page);
            // Pages arriving after an invert follow the current state of the viewer.
            if (mInverted) {
                pipeline.addInvert(new InvertImageOperation());
            }
            // Called after any invert has been added, so the pipeline handed to the thumbnail
            // already holds it.
            mThumbnailGroupModel.updateThumbnail(page, documentModel, pipeline);

            // Only the first page of the group's first document is shown automatically. For
            // example, if the second document finishes downloading first, nothing is selected
            // until the first document arrives.
            if (!mPageSelected && documentModel == mDocumentGroupModel.getDocumentModels().get(0)
                    && page.getPageId().isFirst()) {
                selectPage(page);
            }
        }
    }

    public void selectPage(ScannedDocumentPageModel page) {
        // Set before the model changes, so from now on handleNewScannedDoc stops selecting pages
        // by itself.
        mPageSelected = true;
        mDocumentGroupModel.setSelectedPage(page);
    }

    public boolean nextPage() {
        // The returned flag says whether the page changed. The mouse-wheel behaviour uses it to
        // decide whether to scroll the new page to its start or end.
        return mDocumentGroupModel.nextPage();
    }

    public boolean previousPage() {
        return mDocumentGroupModel.previousPage();
    }

    public PageThumbnailModel getThumbnail(ScannedDocumentPageModel page) {
        return mThumbnailGroupModel.getThumbnailModel(mDocumentGroupModel.getDocumentModelFor(page))
                .getPageThumbnailModel(page);
    }

    public void updateLoadingProgress(int progress) {
        mStatusBarModel.setLoadingProgress(progress);
    }

    /**
     * The image tools only apply to pages shown as images.
     */
    public void handleDocumentFormatChanged(FormatCompatibility formatCompatibility) {
        mToolbarModel.setImageOperationEnabled(formatCompatibility == FormatCompatibility.IMAGE);
    }

    public boolean isScannedDocViewerInvertedInPreferences() {
        return mPreferences.isScannedDocViewerInverted();
    }

    /**
     * Rotates the page being shown. Other pages keep their orientation.
     */
    public void rotate(RotateMode rotateMode) {
        // The pipeline is null when no page is shown; in that case the rotation is dropped.
        ImageOperationPipeline pipeline = mPageViewerModel.getPipeline();
        if (pipeline != null) {
            pipeline.addRotation(ImageOperationUtilities.createRotateOperation(rotateMode));
        }
    }

    /**
     * Inverts every page, or takes the inversion off again.
     */
    public void invert() {
        // The flag is flipped first, so the status bar receives the new state.
        mInverted = !mInverted;
        // A fresh invert operation goes to the group on every call, both when inverting and when
        // taking the inversion off. The flag is what records the current state.
        mPipelineGroup.addInvertOperation(new InvertImageOperation());
        mStatusBarModel.setInverted(mInverted);
    }

    /**
     * Takes every rotation off and goes back to the inversion and zoom of the preferences.
     */
    public void resetView() {
        // Pipelines are reset first, then the flag is cleared and invert may run, so the only
        // invert added is the one the preferences ask for. Example: preferences say inverted and
        // the user had toggled it off. The flag goes false, invert makes it true again, and the
        // status bar shows inverted.
        mPipelineGroup.reset();
        mInverted = false;
        if (isScannedDocViewerInvertedInPreferences()) {
            invert();
        } else {
            // Without an invert call the status bar has to be told directly, because it may still
            // show inverted.
            mStatusBarModel.setInverted(false);
        }
        changeZoomMode(mPreferences.getScannedDocViewerZoomMode());
    }

    public void changeZoomMode(ZoomMode zoomMode) {
        // The page viewer and the status bar are updated together, so the status bar shows the
        // last mode chosen through this method.
        mPageViewerModel.changeZoomMode(zoomMode);
        mStatusBarModel.setZoomMode(zoomMode);
    }
}
