package com.syrobex.rwl.doubleread.prt.feedback;

import com.google.common.base.Optional;
import com.syrobex.datamodels.worklist.review.feedback.ReportReviewFeedback;
import com.syrobex.tools.lib.Destroyable;

import javax.swing.JComponent;

/**
 * Build up a view of this type, and reduce it to the actual feedback model.
 *
 */
public interface FeedbackComponent extends Destroyable {

  /**
   * get the view
   */
  public JComponent getComponent();

  /**
   * extract the value of the feedback. {@link Optional#absent()} means that there is some state where the value is not
   * valid. This would most commonly be because the note is required but was not set yet.
   */
  public Optional<ReportReviewFeedback> getFeedback();

}
