/*
 * Describes one cell of the viewing grid: the series key, layout, order id and series UID it
 * shows, an optional attached SeriesView, free-form properties, and a supplier that produces its
 * dataset on demand. The factory methods choose the supplier. An existing dataset gets a fixed
 * supplier, a series key gets a StudyDatasetSupplier, and a single image gets a
 * PersistentImageDatasetSupplier. The copy constructor shares the supplier and view but copies the
 * property map, and it rebuilds the layout from the attached view when there is one.
 */
package Viewer.Gui.ViewingArea;

import StringUtilities.StringPad;

import Viewer.Imaging.Dataset.DatasetDefaults;
import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Imaging.Dataset.ImageDatasetBase;
import Viewer.KeyImage.KeyImageSeries;
import Viewer.Layout.SeriesViewDescription;
import Viewer.Session.ViewSessionBase;
import Viewer.StudyInfo.SeriesKey;
import Viewer.StudyInfo.SeriesSet;

import com.google.common.base.Preconditions;
import com.google.common.base.Supplier;
import com.google.common.base.Suppliers;
import com.google.common.collect.Maps;
import com.syrobex.lib.imaging.series.PersistentImageId;
import com.syrobex.worklist.integration.OrderId;

import java.io.PrintStream;
import java.util.Map;

public class ViewingGridElementState {

    private final ViewingGridElementContext context;
    private final SeriesKey study;
    private final SeriesViewDescription layout;
    private OrderId orderId;
    private boolean superSeries = false;
    private final String seriesInstanceUid;
    private final Supplier<ImageDataset> datasetSupplier;
    /**
     * Key/value store for arbitrary properties; each instance, including each copy, has its own
     * map.
     */
    private final Map<Object, Object> properties;
    /**
     * Stays null until createLayoutFromSeriesView attaches a view.
     */
    private SeriesView seriesView = null;

    public static ViewingGridElementState createForDataset(
            final ImageDataset dataset, final SeriesViewDescription layout, final OrderId id) {
        // The dataset is wrapped in a fixed supplier, so every get returns this same instance, and
        // its series key gives both the key and the series UID.
        return new ViewingGridElementState(
                ViewingGridElementContext.SYSTEM,
                dataset.getSeriesKey(),
                layout,
                id,
                false,
                dataset.getSeriesKey().getSeriesUid(),
                Suppliers.ofInstance(dataset));
    }

    public static ViewingGridElementState createForDatasetOrKeyImage(
            final ImageDataset dataset, final SeriesViewDescription layout, final OrderId id) {
        // Anything other than an ImageDatasetBase or a KeyImageSeries fails with
        // IllegalArgumentException before the element is built.
        Preconditions.checkArgument(dataset instanceof ImageDatasetBase || dataset instanceof KeyImageSeries);
        return createForDataset(dataset, layout, id);
    }

    public static ViewingGridElementState createForStudy(
            final ViewingGridElementContext context,
            final SeriesKey study,
            final SeriesViewDescription layout,
            final OrderId orderId,
            final SeriesSet studyInfo,
            final ViewSessionBase session) {
        return new ViewingGridElementState(
                context,
                study,
                layout,
                orderId,
                false,
                study.getSeriesUid(),
                createDatasetSupplier(study, studyInfo, session));
    }

    public static ViewingGridElementState createForImage(
            final ViewingGridElementContext context,
            final PersistentImageId imageId,
            final SeriesViewDescription layout,
            final OrderId orderId,
            final SeriesSet studyInfo) {
        // The default dataset's series key stands in for the key here, and the series UID comes
        // from the image id.
        return new ViewingGridElementState(
                context,
                DatasetDefaults.getInstance().getSeriesKey(),
                layout,
                orderId,
                false,
                imageId.getSeriesInstanceUid(),
                new PersistentImageDatasetSupplier(studyInfo, imageId));
    }

    private static Supplier<ImageDataset> createDatasetSupplier(
            final SeriesKey study,
            final SeriesSet studyInfo,
            final ViewSessionBase session) {
        return new StudyDatasetSupplier(studyInfo, study, session);
    }

    private ViewingGridElementState(
            final ViewingGridElementContext context,
            final SeriesKey study,
            final SeriesViewDescription layout,
            final OrderId orderId,
            final boolean superSeries,
            final String seriesInstanceUid,
            final Supplier<ImageDataset> datasetSupplier) {
        // The context must be non-null, and the order id goes through setOrderId, which also
        // rejects null.
        this.context = Preconditions.checkNotNull(context);
        this.study = study;
        this.layout = layout;
        this.superSeries = superSeries;
        this.seriesInstanceUid = seriesInstanceUid;
        this.datasetSupplier = datasetSupplier;
        this.properties = Maps.newHashMap();
        setOrderId(orderId);
    }

    public ViewingGridElementState(final ViewingGridElementState gridElement) {
        context = gridElement.getContext();
        study = gridElement.getStudy();

        // Without a view the source's layout is copied; with one, the layout is rebuilt from the
        // view's current position and grid size, so the copy reflects what is on screen.
        if (gridElement.getSeriesView() == null) {
            layout = new SeriesViewDescription(gridElement.getLayout());
        } else {
            layout = buildLayoutFromSeriesView(gridElement.getSeriesView());
        }
        superSeries = gridElement.isSuperSeries();
        datasetSupplier = gridElement.getDatasetSupplier();
        seriesView = gridElement.getSeriesView();
        orderId = gridElement.getOrderId();
        seriesInstanceUid = gridElement.getSeriesInstanceUid();
        // A new map with the same entries, so properties set on the copy do not appear in the
        // source; the values themselves are shared.
        properties = Maps.newHashMap(gridElement.properties);
    }

    public ViewingGridElementContext getContext() {
        return context;
    }

    public Supplier<ImageDataset> getDatasetSupplier() {
        return datasetSupplier;
    }

    protected String getSeriesInstanceUid() {
        return seriesInstanceUid;
    }

    @Override
    public String toString() {
        // Calls the dataset supplier; for an element built from a series key this also adds the
        // series to the session.
        return new StringBuilder()
                .append("[DatasetId=").append(getStudy())
                .append(", SeriesView=").append(getSeriesView())
                .append(", OrderId=").append(getOrderId())
                .append(", isSuperSeries=").append(isSuperSeries())
                .append(", SeriesInstanceUid=").append(getSeriesInstanceUid())
                .append(", DatasetSupplier=").append(getDatasetSupplier().get().getSeriesKey())
                .append(", Context=").append(getContext())
                .append("]")
                .toString();
    }

    public String getSeriesUid() {
        return seriesInstanceUid;
    }

    public int getStudyIndex() {
        // For elements built by createForImage, this is the series number of the default dataset's
        // key.
        return getStudy().getSeriesNumber();
    }

    public SeriesKey getStudy() {
        return study;
    }

    public SeriesViewDescription getLayout() {
        return layout;
    }

    public SeriesView getSeriesView() {
        return seriesView;
    }

    public void createLayoutFromSeriesView(SeriesView seriesView) {
        // Only stores the view; the layout field stays as it is, and only the copy constructor
        // derives a layout from the view.
        this.seriesView = seriesView;
    }

    public OrderId getOrderId() {
        return orderId;
    }

    public void setOrderId(final OrderId orderId) {
        this.orderId = Preconditions.checkNotNull(orderId);
    }

    public void printIndented(final PrintStream stream, final int indentLevel) {
        stream.println(StringPad.getIndentSpaces(indentLevel) + toString());
    }

    void toggleSuperSeries() {
        superSeries = !isSuperSeries();
    }

    boolean isSuperSeries() {
        return superSeries;
    }

    public Object getProperty(final Object key) {
        return properties.get(key);
    }

    public void setProperty(final Object key, final Object value) {
        properties.put(key, value);
    }

    public boolean isImageSupplied() {
        // True only for elements made by createForImage, or copied from one, because copies share
        // the supplier.
        return getDatasetSupplier() instanceof PersistentImageDatasetSupplier;
    }

    private static SeriesViewDescription buildLayoutFromSeriesView(SeriesView seriesView) {
        // The layout position and grid size come from the view's series source.
        SeriesViewDescription layout = new SeriesViewDescription(seriesView.getSeriesSource().getLayoutPosition());
        layout.setGridSize(seriesView.getSeriesSource().getGrid().getGridSize());
        return layout;
    }
}
