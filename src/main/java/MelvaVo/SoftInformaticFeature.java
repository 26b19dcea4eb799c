/*
 * RIS socket integration named SoftInformatique whose message is just the second argument followed
 * by CR LF. The first argument is ignored. No ack builder is given, so RisConnection never opens a
 * reader for it.
 */
package MelvaVo;

/**
 * For SoftInformatique.
 */
public class SoftInformaticFeature extends AbstractRisSocketFeature {
    private static final String SOFT_INFORMATIQUE_NAME = "SoftInformatique";

    public SoftInformaticFeature() {
        super(SOFT_INFORMATIQUE_NAME, createMessageBuilder(), null);
    }

    private static MessageBuilder createMessageBuilder() {
        return new MessageBuilder() {
            @Override
            public String buildMessage(String profile, String exams) {
                StringBuilder message = new StringBuilder();
                // For a second argument X12 the message is X12 followed by CR LF.
                message.append(exams);
                message.append("\r\n");
                return message.toString();
            }
        };
    }

    @Override
    public String getName() {
        return SOFT_INFORMATIQUE_NAME;
    }
}
