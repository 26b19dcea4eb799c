/*
 * A 500 ms repeating Swing timer whose listener blinks the frame title; the listener is added
 * after the super call because it needs this timer to stop itself.
 */
package MelvaVo;

import java.awt.event.ActionListener;

import javax.swing.Timer;

class TitleBlinkTimer extends Timer {
   final StudyRetrieveStatusFrame owner;

   TitleBlinkTimer(StudyRetrieveStatusFrame owner, StudyRetrieveStatusFrame frame) {
      super(500, (ActionListener) null);
      this.owner = owner;
      this.addActionListener(new TitleBlinkListener(this, frame, this));
   }
}
