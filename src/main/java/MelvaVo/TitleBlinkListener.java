/*
 * Runs on each tick of a TitleBlinkTimer, toggling the frame title between the title it had at
 * construction and an alternate title while the frame is minimized or unfocused.
 */
package MelvaVo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JFrame;
import javax.swing.Timer;

class TitleBlinkListener implements ActionListener {
   private JFrame frame;
   private Timer timer;
   private boolean showAlternate;
   private String alternateTitle;
   private String originalTitle;
   final TitleBlinkTimer owner;

   TitleBlinkListener(TitleBlinkTimer owner, JFrame frame, Timer timer) {
      this.owner = owner;

      this.frame = frame;
      this.timer = timer;
      this.alternateTitle = "";
      // Captured once; StudyRetrieveStatusFrame creates the timer after setting its completion
      // title, so that is the title restored.
      this.originalTitle = this.frame.getTitle();
   }

   @Override
   public void actionPerformed(ActionEvent event) {
      // Once the frame is focused and not minimized, the title is restored and the
      // timer stops.
      if (this.frame.getExtendedState() == JFrame.ICONIFIED || !this.frame.isFocused()) {
         // The first tick shows the original title, since showAlternate starts false, and each
         // later tick swaps.
         if (this.showAlternate) {
            this.frame.setTitle(this.alternateTitle);
         } else {
            this.frame.setTitle(this.originalTitle);
         }

         this.showAlternate = !this.showAlternate;
      } else if (this.timer != null) {
         this.frame.setTitle(this.originalTitle);
         this.timer.stop();
      }

   }
}
