package Viewer.KeyImage;

import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Gui.ViewingArea.ImageView;
import Viewer.Gui.ViewingArea.SeriesView;
import Viewer.Util.Log;

import com.syrobex.lib.desktoputilities.workflow.ClosingMetadata;

import java.util.Collections;
import java.util.List;

/**
 * <p>Implements {@link #refresh} for {@link KeyImageComposerView} implementers.</p>
 */
public  abstract class AbstractKeyImageComposerView implements KeyImageComposerView
{
	
	private final ViewingFrame frame;
	
	public AbstractKeyImageComposerView(ViewingFrame frame) {
		this.frame = frame;
	}
	
	/** @see Viewer.KeyImage.KeyImageComposerView#getFrame() */
	@Override
	public KeyImageComposerFrame getFrame()
	{
		return null;
	}
	
	/** Accessor for the ViewingFrame. */
	protected ViewingFrame getViewingFrame() {
		return frame;
	}
	
	/** Creates a new KeyImageComposerView. */
	protected abstract KeyImageComposerView createComposerView();
	
	/** @see Viewer.KeyImage.KeyImageComposerView#getClosingMetadata() */
	@Override
	public List<ClosingMetadata> getClosingMetadata()
	{
		// This is the shared immutable empty list, so callers must not add to it.
		return Collections.EMPTY_LIST;
	}
	
	/**
	 * @see Viewer.KeyImage.KeyImageComposerView#openKeyImageFrame()
	 * @see KeyImageComposerView#openKeyImageFrame()
	 */
	@Override
	public void openKeyImageFrame()
	{
		// A new view is created on every call, and a null result is only logged, not thrown.
		final KeyImageComposerView view = createComposerView();
		if (null != view) {
			view.openKeyImageFrame();
		} else {
			Log.error("Unable to show Key Image Frame matching " + frame.getFrameState().getWorkflowItemId());
		}
	}

	/**
	 * Adds the current image of the current series view to the key images.
	 */
	@Override
	public void addKeyImage()
	{
		// An empty or animated dataset returns silently, with no highlight and no log entry.
		final SeriesView fromSeriesView = frame.getViewingArea().getSelectedSeriesView();

		// Do nothing if there are no images to add
		if (fromSeriesView.getDataset().isEmpty() || fromSeriesView.getDataset().isAnimated()) {
			return;
		}

		final ImageView clickedImageView = fromSeriesView.getCurrentImageView();

		// flash the image view
		clickedImageView.flashHighlight();

		// make sure that corresponding KeyImageComposerView exists
		final KeyImageComposerView keyImageView = createComposerView();
		// By this point the image has already flashed, even though nothing will be added.
		if (null == keyImageView) {
			Log.error("Unable to add Key Image because the matching KeyImageContoller cannot be found: " + clickedImageView.getSliceDisplay().toString());
			return;
		}

		// add the key image to the composer
		final KeyImageComposerFrame composer = keyImageView.getFrame();
		// Unlike KeyImageController, this marks the image at once on the calling thread and checks
		// neither study nor patient.
		composer.getComposerState().markKeyImage(clickedImageView);
	}
}
