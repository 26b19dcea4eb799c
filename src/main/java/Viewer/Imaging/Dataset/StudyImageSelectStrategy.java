/*
 * Chooses which queued image read task runs next. A task ranks preferred when it has relevant
 * images, neutral when its study matches the owner's, and excluded otherwise; the first task of
 * the highest rank wins. The last neutral task seen is remembered weakly and is picked when every
 * queued task is excluded.
 */
package Viewer.Imaging.Dataset;

import DataStructures.WorkQueueSelectStrategy;
import Viewer.StudyInfo.SeriesKey;

import java.lang.ref.WeakReference;
import java.util.List;

class StudyImageSelectStrategy implements WorkQueueSelectStrategy {
	private static final int RANK_PREFERRED = 1;
	private static final int RANK_NEUTRAL = 0;
	private static final int RANK_EXCLUDED = -1;

	private WeakReference lastPreferred;
	final ImageReaderSerializer owner;

	StudyImageSelectStrategy(ImageReaderSerializer owner) {
		this.owner = owner;
		lastPreferred = new WeakReference(null);
	}

	private int rankImage(ImageReadTask image) {
		if (image.hasRelevantImages()) {
			return RANK_PREFERRED;
		} else {
			SeriesKey key = image.getStudyInfo();
			if (key != null && key.equals(owner.getStudyInfo())) {
				// Set while ranking, so it keeps the last neutral task from any call; the weak
				// reference lets a finished task be collected.
				lastPreferred = new WeakReference(image);
				return RANK_NEUTRAL;
			} else {
				return RANK_EXCLUDED;
			}
		}
	}

	@Override
	public int getWorkIndex(List tasks) {
		int index = 0;
		// The list must not be empty, since get(0) throws otherwise.
		int rank = rankImage((ImageReadTask) tasks.get(index));

		for (int i = 1; i < tasks.size(); i++) {
			int newRank = rankImage((ImageReadTask) tasks.get(i));
			// Strict less-than keeps the earliest task on ties: ranks 0, 1, 1 give index 1.
			if (rank < newRank) {
				index = i;
				rank = newRank;
			}
		}

		// when every task is excluded, fall back to the last preferred one if it is still queued.
		if (rank < RANK_NEUTRAL) {
			Object image = lastPreferred.get();
			// A collected task yields null, and indexOf then finds nothing, so index stays at the
			// excluded pick.
			int matchingImage = tasks.indexOf(image);
			if (matchingImage != -1) {
				index = matchingImage;
			}
		}

		return index;
	}
}
