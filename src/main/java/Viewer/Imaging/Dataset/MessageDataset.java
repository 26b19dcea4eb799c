package Viewer.Imaging.Dataset;

import java.text.MessageFormat;

/**
 * An image dataset that is being used to display a simple message.  Although it is an image dataset
 * the dataset itself contains no images.
 */
public class MessageDataset extends ImageDatasetBase {
	private final String messageName;
	private final String instigatorStudy;

	public MessageDataset(String theMessageName, String theInstigatorStudy) {
		// The empty dataset is named from both arguments. For example, ("NoImages", "S1") gives
		// "MessageDataset: NoImages instigatorStudy: S1". A null argument prints as "null".
		this(new EmptyDataset(MessageFormat.format("MessageDataset: {0} instigatorStudy: {1}", theMessageName, theInstigatorStudy)),
				theMessageName,
				theInstigatorStudy);
	}

	public MessageDataset(AbstractSeriesDataset seriesDataset, String theMessageName, String theInstigatorStudy) {
		super(seriesDataset);
		messageName = theMessageName;
		instigatorStudy = theInstigatorStudy;
	}

	public String getMessageName() {
		return messageName;
	}

	public String getInstigatorStudy() {
		return instigatorStudy;
	}
}
