/*
 * Builds a four-line chart message with postfixes stripped from both identifiers: CLOSECHART, then
 * ACCOUNT= with the first argument, then XACID= with the second, then OPENCHART, each line ending
 * in a newline.
 */
package MelvaVo;

import com.google.common.base.Preconditions;
import com.syrobex.lib.desktoputilities.util.PostFixStripper;

class CloseChartMessageBuilder implements MessageBuilder {

    private PostFixStripper stripper;

    public void setStripper(PostFixStripper stripper) {
        this.stripper = stripper;
    }

    @Override
    public String buildMessage(String studyInstanceUid, String accessionNumber) {
        // setStripper must have been called first; otherwise this throws NullPointerException
        // before anything is built.
        Preconditions.checkNotNull(stripper);
        StringBuilder messageBuilder = new StringBuilder();
        String realAccessionNumber = stripper.stripPostFix(studyInstanceUid);
        String studyUid = stripper.stripPostFix(accessionNumber);
        messageBuilder.append("CLOSECHART").append("\n").append("ACCOUNT=").append(realAccessionNumber).append("\n").append("XACID=")
                .append(studyUid).append("\n").append("OPENCHART").append("\n");

        return messageBuilder.toString();
    }
}
