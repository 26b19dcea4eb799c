/*
 * Registers one view twice on the same RxJava PublishSubject, each time with its own CineModel
 * proxy. It then completes the stream and checks that the player from the later registration
 * receives exactly one setPlayState(STOP).
 */
package com.syrobex.viewer.mammotomo;

import static org.junit.jupiter.api.Assertions.assertEquals;

import MelvaVo.CineModel;
import MelvaVo.CinePlayState;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

import rx.subjects.PublishSubject;

class ImageViewStreamRegistryTest {

    /**
     * The dynamic proxy records each call as the method name followed by its arguments in
     * Arrays.toString form and returns null. A method with a primitive return type would therefore
     * fail with a NullPointerException on unboxing.
     */
    private static CineModel recordingPlayer(List<String> calls) {
        return (CineModel) Proxy.newProxyInstance(CineModel.class.getClassLoader(), new Class<?>[] {CineModel.class},
                (proxy, method, args) -> {
                    calls.add(method.getName() + (args == null ? "" : Arrays.toString(args)));
                    return null;
                });
    }

    @Test
    void aViewRegisteredTwiceHasItsPlayerStoppedWhenItsStreamEnds() {
        ImageViewStreamRegistry registry = new ImageViewStreamRegistry();
        PublishSubject<Object> stream = PublishSubject.create();
        Object view = new Object();
        List<String> calls = new ArrayList<>();
        // The slider of the view was built twice, so the view is registered twice on one stream.
        registry.register(view, stream, recordingPlayer(new ArrayList<>()));
        // Only this second player's calls are kept, so the assertion is about the later
        // registration alone.
        registry.register(view, stream, recordingPlayer(calls));

        stream.onCompleted();

        assertEquals(List.of("setPlayState[" + CinePlayState.STOP + "]"), calls);
    }
}
