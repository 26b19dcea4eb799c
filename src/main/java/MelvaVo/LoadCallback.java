/*
 * Callback that receives the data models to load and the LoadRequestType saying how to load them.
 */
package MelvaVo;

import com.syrobex.datamodels.DataModel;
import com.syrobex.viewer.mainframe.load.LoadRequestType;

import java.util.List;

public interface LoadCallback {
   void load(List<DataModel> dataModels, LoadRequestType target);
}
