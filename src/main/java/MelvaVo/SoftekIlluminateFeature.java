/*
 * Configures the Softek Illuminate RIS socket feature. It hands the shared socket base an internal
 * name, a close-chart message builder and null as the last argument. getName returns the spaced
 * name shown to users.
 */
package MelvaVo;

import com.syrobex.lib.desktoputilities.util.PostFixStripper;

/**
 * For Softek Illuminate: the chart of the selected order is closed and opened again in the RIS,
 * over a socket. No acknowledgement is read.
 */
public class SoftekIlluminateFeature extends AbstractRisSocketFeature {
    /**
     * The internal name passed to the base feature, kept apart from the display name that getName
     * returns.
     */
    private static final String SOFTEK_ILLUMINATE_NAME = "SoftekIlluminate";

    public SoftekIlluminateFeature() {
        super(SOFTEK_ILLUMINATE_NAME, createMessageBuilder(), null);
    }

    /**
     * Identifiers are sent as they are: the default stripper removes no post-fix.
     */
    private static MessageBuilder createMessageBuilder() {
        CloseChartMessageBuilder builder = new CloseChartMessageBuilder();
        builder.setStripper(new PostFixStripper());
        return builder;
    }

    @Override
    public String getName() {
        return "Softek Illuminate";
    }
}
