/*
 * Handles the frame's close request: while retrieval is running the frame is only hidden, and once
 * it has completed the frame is disposed. StudyRetrieveStatusFrame passes itself as both owner and
 * frame.
 */
package MelvaVo;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class StudyWindowListener extends WindowAdapter {
   StudyRetrieveStatusFrame frame;
   final StudyRetrieveStatusFrame owner;

   public StudyWindowListener(StudyRetrieveStatusFrame owner, StudyRetrieveStatusFrame frame) {
      this.owner = owner;
      this.frame = frame;
   }

   @Override
   public void windowClosing(WindowEvent e) {
      if (!this.owner.retrieveComplete) {
         this.frame.setVisible(false);
      } else {
         this.owner.dispose();
      }

   }
}
