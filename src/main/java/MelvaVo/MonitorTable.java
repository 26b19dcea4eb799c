/*
 * Builds an editable table of MonitorCalibration rows with four columns: monitor name, resolution,
 * position and pixel pitch. create builds the column structure first and hands it both to a
 * ScreenTableModel and to the table, so model and view share one structure. Each column reads its
 * cell from a row through one of the shared static extractors. Only the pixel pitch column is also
 * given a mutator for writing edited values back.
 */
package MelvaVo;

import com.syrobex.lib.guiutilities.table.generic.ColumnDefault;
import com.syrobex.lib.guiutilities.table.generic.ComparableExtractor;
import com.syrobex.lib.guiutilities.table.generic.DefaultColumnVisibility;
import com.syrobex.lib.guiutilities.table.generic.GenericTable;
import com.syrobex.lib.guiutilities.table.generic.GenericTableModel;
import com.syrobex.lib.guiutilities.table.generic.GenericTableStructure;
import com.syrobex.lib.guiutilities.table.generic.IdentityExtractorFactory;
import com.syrobex.lib.guiutilities.table.generic.IdentityMutatorFactory;
import com.syrobex.lib.guiutilities.table.generic.Mutator;
import com.syrobex.lib.guiutilities.table.generic.TernarySortOrder;
import com.syrobex.viewer.dicomstorage.MonitorCalibration;

import java.util.List;

public class MonitorTable extends GenericTable<ScreenTableModel, ScreenTableModel, MonitorCalibration>
{
    public static MonitorTable create()
    {
        GenericTableStructure<ScreenTableModel, MonitorCalibration> structure = createStructure();
        ScreenTableModel model = new ScreenTableModel(structure);

        // The structure must exist before the model, because the model is built from it.
        return new MonitorTable(model, structure);
    }

    private MonitorTable(GenericTableModel<ScreenTableModel, MonitorCalibration> model, GenericTableStructure<ScreenTableModel, MonitorCalibration> structure)
    {
        // DisplayColumns.class is passed along with the column ids that createStructure uses.
        super(model, structure, null, null, DisplayColumns.class);
        this.setEditable(true);
    }

    @Override
    public ScreenTableModel getModel()
    {
        return super.getModel();
    }

    public List<MonitorCalibration> getRows()
    {
        // Reads rows from the model, so the list reflects whatever rows the model currently holds.
        return getModel().getRows();
    }

    private static GenericTableStructure<ScreenTableModel, MonitorCalibration> createStructure()
    {
        GenericTableStructure<ScreenTableModel, MonitorCalibration> structure = new MonitorTableStructure();
        // Column headers come from MonitorCalibrationMessages by key. The name column is the only
        // one with a default sort, ascending.
        structure.createColumn(
            DisplayColumns.NAME_COLUMN,
            MonitorCalibrationMessages.getString("MonitorTable.Monitor.Column.Name"),
            String.class,
            new IdentityExtractorFactory<>(nameExtractor),
            null,
            null,
            null,
            new ColumnDefault(DefaultColumnVisibility.VISIBLE, TernarySortOrder.FIRST_ASCENDING, null),
            null);
        structure.createColumn(
            DisplayColumns.RESOLUTION_COLUMN,
            MonitorCalibrationMessages.getString("MonitorTable.Resolution.Column.Name"),
            String.class,
            new IdentityExtractorFactory<>(resolutionExtractor),
            null,
            null,
            null,
            new ColumnDefault(DefaultColumnVisibility.VISIBLE, TernarySortOrder.NOT_SORTED, null),
            null);
        structure.createColumn(
            DisplayColumns.POSITION_COLUMN,
            MonitorCalibrationMessages.getString("MonitorTable.Position.Column.Name"),
            String.class,
            new IdentityExtractorFactory<>(positionExtractor),
            null,
            null,
            null,
            new ColumnDefault(DefaultColumnVisibility.VISIBLE, TernarySortOrder.NOT_SORTED, null),
            null);
        // Declared as Double so these cells are handled as numbers; PixelPitchMutator applies only
        // Double values.
        structure.createColumn(
            DisplayColumns.PIXEL_PITCH_COLUMN,
            MonitorCalibrationMessages.getString("MonitorTable.PixelPitch.Column.Name"),
            Double.class,
            new IdentityExtractorFactory<>(pixelPitchExtractor),
            new IdentityMutatorFactory<>(pixelPitchMutator),
            null,
            null,
            new ColumnDefault(DefaultColumnVisibility.VISIBLE, TernarySortOrder.NOT_SORTED, null),
            null);

        return structure;
    }

    /**
     * The extractors hold no state, so each single instance is shared by every table. As static
     * fields they are set at class initialization, before create can call createStructure.
     */
    private static ComparableExtractor<MonitorCalibration> nameExtractor = new NameExtractor();
    private static ComparableExtractor<MonitorCalibration> resolutionExtractor = new ResolutionExtractor();
    private static ComparableExtractor<MonitorCalibration> positionExtractor = new PositionExtractor();
    private static ComparableExtractor<MonitorCalibration> pixelPitchExtractor = new PixelPitchExtractor();
    private static Mutator<MonitorCalibration> pixelPitchMutator = new PixelPitchMutator();
}
