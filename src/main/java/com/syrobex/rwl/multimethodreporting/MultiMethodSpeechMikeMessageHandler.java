/*
 * Turns raw device messages into configured MultiMethodAction events and publishes them on an
 * RxJava stream. A fixed internal table maps eight button-press messages to SpeechMikeButton
 * values, and the caller's table then maps buttons to actions. handleSpeechMikeMessage returns
 * true only when both lookups succeed and an action was emitted. Subscribers reach the events
 * through MultiMethodActionStream, and destroy completes that stream.
 */
package com.syrobex.rwl.multimethodreporting;

import com.google.common.collect.Maps;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.lib.speechmike.SpeechMikeMessage;
import com.syrobex.rwl.integration.multimethodreporting.external.MultiMethodReportingUtils.MultiMethodAction;
import com.syrobex.rwl.integration.multimethodreporting.external.MultiMethodReportingUtils.SpeechMikeButton;
import com.syrobex.rwl.integration.speechmike.SpeechMikeMessageHandler;
import com.syrobex.tools.lib.Destroyable;

import java.util.Map;
import java.util.Objects;

import rx.Observable;
import rx.subjects.PublishSubject;

public class MultiMethodSpeechMikeMessageHandler implements SpeechMikeMessageHandler, Destroyable {

    /**
     * Only the eight press messages put in the constructor are listed; handleSpeechMikeMessage
     * returns false for any other message.
     */
    private final Map<SpeechMikeMessage, SpeechMikeButton> mMessageToButtonMap = Maps.newHashMap();
    /**
     * PublishSubject delivers only actions emitted after a subscriber joins; earlier presses are
     * not replayed.
     */
    private final PublishSubject<MultiMethodAction> mMultiMethodActionSubject;
    private final Map<SpeechMikeButton, MultiMethodAction> mButtonToMultiMethodActionMap;
    private final MultiMethodActionStream mMultiMethodActionStream;

    public MultiMethodSpeechMikeMessageHandler(Map<SpeechMikeButton, MultiMethodAction> buttonToMultiMethodActionMap) {
        // Kept by reference, so later changes the caller makes to this map change which action a
        // button triggers.
        mButtonToMultiMethodActionMap = Objects.requireNonNull(buttonToMultiMethodActionMap);

        mMultiMethodActionSubject = PublishSubject.create();
        // Consumers get the subject typed only as an Observable, while onNext is called only
        // inside this handler.
        mMultiMethodActionStream = new MultiMethodActionStream(mMultiMethodActionSubject);

        mMessageToButtonMap.put(SpeechMikeMessage.MCICTRL_CMD_LETTEREND_PRESSED, SpeechMikeButton.EOL);
        mMessageToButtonMap.put(SpeechMikeMessage.MCICTRL_CMD_INSERT_PRESSED, SpeechMikeButton.OVERWRITE);
        mMessageToButtonMap.put(SpeechMikeMessage.MCICTRL_CMD_FUNCTION1_PRESSED, SpeechMikeButton.F1);
        mMessageToButtonMap.put(SpeechMikeMessage.MCICTRL_CMD_FUNCTION2_PRESSED, SpeechMikeButton.F2);
        mMessageToButtonMap.put(SpeechMikeMessage.MCICTRL_CMD_FUNCTION3_PRESSED, SpeechMikeButton.F3);
        mMessageToButtonMap.put(SpeechMikeMessage.MCICTRL_CMD_FUNCTION4_PRESSED, SpeechMikeButton.F4);
        mMessageToButtonMap.put(SpeechMikeMessage.MCICTRL_CMD_INSTRUCTION_PRESSED, SpeechMikeButton.INSTRUCTION);
        mMessageToButtonMap.put(SpeechMikeMessage.MCICTRL_CMD_CCBUTTON_PRESSED, SpeechMikeButton.COMMAND);
    }

    public MultiMethodActionStream getMultiMethodActionStream() {
        return mMultiMethodActionStream;
    }

    @Override
    public boolean handleSpeechMikeMessage(SpeechMikeMessage speechMikeMessage) {

        // Returning false signals the message was not consumed here.
        if (!mMessageToButtonMap.containsKey(speechMikeMessage)) {
            return false;
        }

        SpeechMikeButton pressedSpeechMikeButton = mMessageToButtonMap.get(speechMikeMessage);

        // A button can map from a message yet have no action configured. For example, F3 pressed
        // with a table holding only F1 and F2 logs and returns false, emitting nothing.
        if (!mButtonToMultiMethodActionMap.containsKey(pressedSpeechMikeButton)) {
            DebugUtilities.printDebug(
                    "MultiMethodSpeechMikeCommandHandler: No MultiMethodAction configured for SpeechMikeButton: "
                            + pressedSpeechMikeButton);
            // no handler registered for button
            return false;
        }

        // Emitted on the calling thread to every current subscriber before true is returned.
        mMultiMethodActionSubject.onNext(mButtonToMultiMethodActionMap.get(pressedSpeechMikeButton));

        return true;
    }

    @Override
    public void destroy() {
        // Completing the subject ends every subscription, and later onNext calls from
        // handleSpeechMikeMessage reach no one.
        mMultiMethodActionSubject.onCompleted();
    }

    public static class MultiMethodActionStream {

        /**
         * Shared placeholder whose Observable never emits or completes, for consumers with no
         * handler to subscribe to.
         */
        public static final MultiMethodActionStream EMPTY_STREAM = new MultiMethodActionStream(Observable.never());
        private final Observable<MultiMethodAction> mObservable;

        public MultiMethodActionStream(Observable<MultiMethodAction> observable) {
            mObservable = Objects.requireNonNull(observable);
        }

        public Observable<MultiMethodAction> getObservable() {
            return mObservable;
        }

    }
}
