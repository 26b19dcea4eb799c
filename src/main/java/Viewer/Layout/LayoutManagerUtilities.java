/*
 * Helpers for choosing which study and series a viewer layout shows, and for placing a series into
 * a viewing area slot. Study selection always follows the same path: reduce the series to their
 * distinct studies, keep those matching the order, sort them, and take the first; if no study
 * matches the order, all studies are used instead. The ordering either uses Study's natural order
 * or a comparator that compares requested procedure IDs first. That ID comes from a series header,
 * so this file can read it right away or poll for up to five seconds until a series reader exists.
 */
package Viewer.Layout;

import DataStructures.CollectionUtilities;

import StringUtilities.StringCheck;

import TimeUtilities.StopWatch;

import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Gui.ViewingArea.SeriesView;
import Viewer.Gui.ViewingArea.ViewingArea;
import Viewer.Gui.ViewingArea.ViewingGridElementContext;
import Viewer.Imaging.Dataset.ImageDatasets;
import Viewer.StudyInfo.Series;
import Viewer.StudyInfo.Study;
import Viewer.Util.LogicalModality;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableSet;
import com.syrobex.datamodels.DataModel;
import com.syrobex.datamodels.dicom.DicomAttribute;
import com.syrobex.lib.dicomtools.Modality;
import com.syrobex.lib.imaging.series.PersistentImageId;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.tools.lib.PredicateUtils;
import com.syrobex.viewer.layout.protocol.ImageDisplayOptions;
import com.syrobex.viewer.layout.protocol.RealizedStep;
import com.syrobex.viewer.layout.protocol.SequenceProtocol;
import com.syrobex.viewer.layout.protocol.StepIndex;
import com.syrobex.viewer.mainframe.load.ViewerSeriesLoader;
import com.syrobex.worklist.integration.OrderId;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;

import org.apache.commons.collections.Predicate;
import org.apache.commons.collections.Transformer;
import org.apache.commons.lang.StringUtils;

public class LayoutManagerUtilities
{
	/**
	 * Maps a Series to its Study, so a list of series can be reduced to its studies.
	 */
	private static final Transformer studyOfSeries = new Transformer()
	{
		public Object transform(Object series)
		{
			return ((Series)series).getStudy();
		}
	};

	/**
	 * Keeps only the models that viewingFrame.filterViewable accepts and looks each one up in the
	 * viewer session by its SeriesInstanceUID, keeping the input order.
	 */
	static List<Series> toSeriesInfos(ViewingFrame viewingFrame, List<DataModel> dataModels)
	{
		List<Series> infos = new ArrayList<>();

		for (DataModel model: viewingFrame.filterViewable(dataModels))
		{
			String seriesUid = (String) model.getProperty(DicomAttribute.SeriesInstanceUID);
			infos.add(viewingFrame.getViewerSession().findSeries(seriesUid));
		}

		return infos;
	}

	/**
	 * Empty only for an empty list. The study matching the order is preferred; otherwise the first
	 * of all studies in Study natural order is returned.
	 */
	public static Optional<Study> findMostRecentStudy(OrderId orderId, List<Series> series)
	{
		Preconditions.checkNotNull(series);

		if (series.isEmpty())
		{
			return Optional.empty();
		}

		// Only the sort differs from findStudy: here Study's own compareTo decides, so requested
		// procedure IDs are not consulted.
		Study found = selectMostRecent(matchesOrder(orderId), series);
		if (found != null)
		{
			return Optional.of(found);
		}

		DebugManager.getDefault().printDebug("Couldn't find a most recent study matching the current OrderId: " + orderId);

		return Optional.of(selectMostRecent(PredicateUtils.TRUE, series));
	}

	private static Study selectMostRecent(Predicate predicate, List<Series> series)
	{
		return selectFirstStudy(predicate, new HashSet(CollectionUtilities.collect(series, studyOfSeries)));
	}

	/**
	 * Returns null when the predicate keeps nothing; since the survivors are sorted, the Set's
	 * iteration order does not affect which study is returned.
	 */
	public static Study selectFirstStudy(Predicate predicate, Set<Study> studies)
	{
		List<Study> studyList = CollectionUtilities.filter(studies, predicate);
		if (studyList.isEmpty())
		{
			return null;
		} else
		{
			Collections.sort(studyList);

			return studyList.get(0);
		}
	}

	public static Optional<Study> findStudy(OrderId orderId, List<Series> series)
	{
		Preconditions.checkNotNull(series);

		if (series.isEmpty())
		{
			return Optional.empty();
		}

		// Matching studies are ordered by studyComparator, so a study's requested procedure ID can
		// decide the winner.
		Study found = selectStudy(matchesOrder(orderId), series);
		if (found != null)
		{
			return Optional.of(found);
		}

		DebugManager.getDefault().printDebug("Couldn't find a study matching the current OrderId: " + orderId);

		return Optional.of(selectStudy(PredicateUtils.TRUE, series));
	}

	private static Study selectStudy(Predicate predicate, List<Series> series)
	{
		return selectStudyByComparator(predicate, new HashSet(CollectionUtilities.collect(series, studyOfSeries)));
	}

	private static Study selectStudyByComparator(Predicate predicate, Set<Study> studies)
	{
		List<Study> result = CollectionUtilities.filter(studies, predicate);
		if (result.isEmpty())
		{
			return null;
		} else
		{
			Collections.sort(result, studyComparator());
			return result.get(0);
		}
	}

	/**
	 * Procedure IDs decide only when both are non-blank and differ, for example "A1" before "B1";
	 * if either is blank or they are equal, the order comes from Study.compareStudies. IDs are
	 * read non-eagerly, so an unloaded header may be blank and cause a fallback.
	 */
	public static Comparator<Study> studyComparator()
	{
		return (o1, o2) -> {
			if (o1 == o2)
			{
				return 0;
			}

			int comparison = 0;
			String o1RprId = getRequestedProcedureId(o1, false);
			String o2RprId = getRequestedProcedureId(o2, false);

			if (!StringCheck.isStringBlank(o1RprId) && !StringCheck.isStringBlank(o2RprId))
			{
				comparison = o1RprId.compareTo(o2RprId);
			}

			if (comparison != 0)
			{
				return comparison;
			}

			return o1.compareStudies(o2);
		};
	}

	private static Predicate matchesOrder(final OrderId orderId)
	{
		return new Predicate()
		{
			public boolean evaluate(Object object)
			{
				// Each candidate study is wrapped in a StudyOrderId and compared with the
				// requested order through equals.
				return orderId.equals(new StudyOrderId((Study)object));
			}

			@Override
			public String toString()
			{
				// Gives the predicate a readable description of the order it matches.
				return "Predicate on study's order is " + orderId;
			}
		};
	}

	/**
	 * Returns a sequence controller without protocol or steps; every operation does nothing.
	 */
	static LayoutProtocolManager nullSequenceController()
	{
		// Returned when no protocol applies; the step, next, previous and refresh methods report
		// false, so callers see that nothing moved.
		return new LayoutProtocolManager()
		{
			@Override
			public void add(List<Series> series)
			{
			}

			@Override
			public LayoutDefinition getProtocol()
			{
				return LayoutDefinition.NULL_DEFINITION;
			}

			@Override
			public int getNumberOfSteps()
			{
				return 0;
			}

			@Override
			public Optional<StepIndex> getCurrentStepIndex()
			{
				return Optional.empty();
			}

			@Override
			public int getCurrentTransitionIndex()
			{
				return 0;
			}

			@Override
			public boolean step(StepIndex index)
			{
				return false;
			}

			@Override
			public boolean step(StepIndex index, int transitionIndex)
			{
				return false;
			}

			@Override
			public boolean next()
			{
				return false;
			}

			@Override
			public boolean previous()
			{
				return false;
			}

			@Override
			public boolean refresh(List<Series> series)
			{
				return false;
			}

			@Override
			public List<RealizedStep> getRealizedSteps()
			{
				return Collections.EMPTY_LIST;
			}

			@Override
			public void captureProtocol()
			{
			}

			@Override
			public void editProtocol()
			{
			}

			@Override
			public ImmutableSet<ImageDisplayOptions> getAppliedDisplayOptions(SeriesView seriesView)
			{
				return ImmutableSet.of();
			}

			@Override
			public void close()
			{
			}

			@Override
			public void reloadProtocol(SequenceProtocol protocol, boolean reset)
			{
			}

			@Override
			public Optional<RealizedStep> getCurrentRealizedStep()
			{
				return Optional.empty();
			}

			@Override
			public String toString()
			{
				return "NullSequenceController";
			}
		};
	}

    public static void showSeriesAt(ViewingFrame viewingFrame, int idx, Series s, int imageIdx, PersistentImageId imageId,
    		SeriesViewDescription viewDesc, ViewingGridElementContext viewContext)
    {
    	// The image is registered before any view is set, so the dataset registry knows the UID,
    	// index and persistent id pairing before the series can be loaded or looked up.
    	ImageDatasets.registerImage(s.getSeriesInstanceUid(), imageIdx, imageId);

    	// The layout is resolved with the idx value as passed in, before a negative idx is
    	// replaced by the selected slot below, so a negative value reaches selectLayout as the
    	// alignment.
    	SeriesViewDescription sViewDesc = (viewDesc != null) ? viewDesc :
    		resolveViewDescription(viewingFrame, idx, s.getModality(), s.getNumberOfImages());

    	ViewingArea vArea = viewingFrame.getViewingArea();

   		idx = (idx < 0) ? vArea.getSelectedIndex() : idx;

    	// Without a series reader, the image is shown by its persistent id and loading is started
    	// afterwards. With a reader, the persistent id is converted to a dataset index here and
    	// NOT_USED is passed instead.
    	if (!s.hasSeriesReader())
       	{
    		vArea.setImageAt(idx, s.getSeriesInstanceUid(), imageIdx, imageId, sViewDesc, viewContext);
       		ViewerSeriesLoader.loadViewerSeries(viewingFrame, Collections.singletonList(s));
     	}
       	else
       	{
       		// When imageId is NOT_USED, the caller's imageIdx is kept as it is.
       		if (!imageId.equals(PersistentImageId.NOT_USED))
           	{
       			imageIdx = ImageDatasets.findDataset(s, imageId).getIndex();
           	}
       		vArea.setImageAt(idx, s.getSeriesInstanceUid(), imageIdx, PersistentImageId.NOT_USED, sViewDesc, viewContext);
       	}
    }

    public static SeriesViewDescription resolveViewDescription(ViewingFrame viewingFrame, int alignment, Modality modality, int nImages)
    {
    	return viewingFrame.getViewingAreaFactory().selectLayout(alignment, modality, nImages);
    }

	/**
	 * A matcher, if present, decides the study's modality; otherwise the study reports its own.
	 */
	public static LogicalModality resolveModality(Optional<ViewingFrameLayoutMatcher> matcher, Study study)
	{
		return matcher.map(lm -> lm.getStudyModality(study))
			.orElse(study.getModality());
	}

	/**
	 * With eager false, the call never waits: it reads the first series' header at once and warns
	 * when the ID is blank while no reader exists yet, since the header may not be filled in. With
	 * eager true, it may block for up to five seconds.
	 */
	public static String getRequestedProcedureId(Study priorStudy, boolean eager)
	{
	    if (!eager)
	    {
	        Series firstSeries = priorStudy.getFirstSeries();
	        String prorocedureId = firstSeries.getHeader().getRequestedProcedureId();
            if (StringUtils.isBlank(prorocedureId) && !firstSeries.hasSeriesReader())
            {
                DebugUtilities.printWarning(MessageFormat.format(
                    "Possibly getting the Requested Procedure ID before it is available in series {0} from study {1}.",
                    firstSeries.getSeriesInstanceUid(), priorStudy.getStudyInstanceUid()));
            }
            return prorocedureId;
	    }
	    return waitForRequestedProcedureId(priorStudy);
	}

    public static String waitForRequestedProcedureId(Study priorStudy)
    {
        // The timeout is in milliseconds and is compared against the StopWatch's elapsed time.
        int RPRID_AVAILABLE_TIMEOUT = 5 * 1000; // wait a max of 5 seconds.
        boolean waitingDone = false;
        StopWatch sw = new StopWatch().start();
        while (sw.getElapsedTime() < RPRID_AVAILABLE_TIMEOUT)
        {
            // Each pass returns the ID from the first series in list order that has a reader, even
            // if that series' header ID is blank.
            for(Series series : priorStudy.getSeriesList())
            {
                if (series.hasSeriesReader())
                {
                    // Set only after a sleep, so the stack dump and trace appear only when the ID
                    // was not available on the first pass.
                    if (waitingDone)
                    {
                        Thread.dumpStack();
                        long elapsedTime = sw.getElapsedTime();
                        DebugUtilities.printTrace(MessageFormat.format(
                            "LayoutManagerUtilities: Waited {0} ms for series'" + " requested procedure ID to be loaded.",
                            elapsedTime));
                    }
                    return series.getHeader().getRequestedProcedureId();
                }
            }
            try
            {
                // Polls every millisecond. An interrupt does not end the wait; the loop keeps
                // going until the timeout.
                Thread.sleep(1L);
                waitingDone = true;
            }
            catch (InterruptedException e)
            {
            }
        }
        DebugUtilities.printWarning(MessageFormat.format("LayoutManagerUtilities:"
            + " Timed out waiting for requested procedure ID for study {0} with"
            + " accession # {1} for {2} ms.", priorStudy.getStudyInstanceUid(), priorStudy.getAccessionNumber(),
            RPRID_AVAILABLE_TIMEOUT));
        // A null result means no series gained a reader within the timeout.
        return null;
    }
}
