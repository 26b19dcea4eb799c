/*
 * Empty subclass that fixes the structure's types to ScreenTableModel and MonitorCalibration rows.
 */
package MelvaVo;

import com.syrobex.lib.guiutilities.table.generic.GenericTableStructure;
import com.syrobex.viewer.dicomstorage.MonitorCalibration;

final class MonitorTableStructure extends GenericTableStructure<ScreenTableModel, MonitorCalibration>
{
}
