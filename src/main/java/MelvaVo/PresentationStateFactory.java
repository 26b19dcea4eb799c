/*
 * Presentation factory that turns a list of DICOM objects into a key image presentation tied to
 * the viewing frame given at construction.
 */
package MelvaVo;

import Viewer.Gui.Mainframe.ViewingFrame;

import com.archimed.dicom.DicomException;
import com.archimed.dicom.DicomObject;
import com.google.common.collect.ImmutableList;
import com.syrobex.viewer.presentation.PresentationAction;
import com.syrobex.viewer.presentation.PresentationFactory;

public class PresentationStateFactory implements PresentationFactory
{
  /**
   * Handed to every key image presentation this factory creates.
   */
  private final ViewingFrame mainframe;

  public PresentationStateFactory(final ViewingFrame mainframe)
  {
    this.mainframe = mainframe;
  }

  @Override
  public PresentationAction create(final ImmutableList<DicomObject> dicomObjects)
      throws DicomException 
  {
    // A DicomException from the key image builder reaches the caller unchanged.
    return KeyImagePresentation.create(mainframe, dicomObjects);
  }

}
