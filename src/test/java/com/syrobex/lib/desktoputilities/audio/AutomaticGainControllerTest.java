/*
 * Drives the automatic gain controller with synthetic 16-bit little-endian samples and a fake gain
 * control. Clipping must lower the gain by 0.05 at once, and a quiet level must raise it by 0.01
 * only after a full two-second window. Normal speech must leave it unchanged. The line proxy
 * answers only getFormat, so the controller must take the format from the line and make no other
 * call on it.
 */
package com.syrobex.lib.desktoputilities.audio;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.syrobex.lib.desktoputilities.audio.gaincontrol.GainControl;
import com.syrobex.lib.desktoputilities.audio.processor.AudioProcessor;
import com.syrobex.lib.desktoputilities.audio.processor.AudioProcessors;

import java.lang.reflect.Proxy;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.TargetDataLine;

import org.junit.jupiter.api.Test;

class AutomaticGainControllerTest
{
    /**
     * 1000 Hz, 16-bit mono: a two second window is 4000 bytes.
     */
    private static final AudioFormat FORMAT = new AudioFormat(1000, 16, 1, true, false);

    @Test
    void clippingLowersTheGainAtOnce()
    {
        FakeGainControl gainControl = new FakeGainControl(0.5f);
        AudioProcessor processor = AudioProcessors.createAutomaticGainController(gainControl, lineWith(FORMAT));

        // Ten samples at the highest positive value, 20 bytes, already clip, so no full window is
        // needed.
        processor.process(samples(Short.MAX_VALUE, 10), 0, 20);

        assertEquals(0.45f, gainControl.getGain(), 0.0001f);
    }

    @Test
    void quietSpeechRaisesTheGainOnlyAfterAWholeWindow()
    {
        FakeGainControl gainControl = new FakeGainControl(0.5f);
        AudioProcessor processor = AudioProcessors.createAutomaticGainController(gainControl, lineWith(FORMAT));
        byte[] quiet = samples((short) 1000, 1000);

        // 1000 samples are 2000 bytes, half a window, so the first call changes nothing and the
        // second completes the 4000 bytes.
        processor.process(quiet, 0, quiet.length);
        assertEquals(0.5f, gainControl.getGain(), 0.0001f);

        processor.process(quiet, 0, quiet.length);
        assertEquals(0.51f, gainControl.getGain(), 0.0001f);
    }

    @Test
    void normalSpeechKeepsTheGain()
    {
        FakeGainControl gainControl = new FakeGainControl(0.5f);
        AudioProcessor processor = AudioProcessors.createAutomaticGainController(gainControl, lineWith(FORMAT));
        // 2000 samples are 4000 bytes, exactly one window, at a level that leaves the gain alone.
        byte[] normal = samples((short) 16000, 2000);

        processor.process(normal, 0, normal.length);

        assertEquals(0.5f, gainControl.getGain(), 0.0001f);
    }

    private static byte[] samples(short value, int count)
    {
        byte[] bytes = new byte[count * 2];
        for (int i = 0; i < count; i++) {
            // Low byte first, then the high byte, for little-endian order.
            bytes[2 * i] = (byte) value;
            bytes[2 * i + 1] = (byte) (value >> 8);
        }
        return bytes;
    }

    private static TargetDataLine lineWith(AudioFormat format)
    {
        return (TargetDataLine) Proxy.newProxyInstance(TargetDataLine.class.getClassLoader(),
                new Class<?>[] {TargetDataLine.class}, (proxy, method, args) -> {
                    if ("getFormat".equals(method.getName())) {
                        return format;
                    }
                    throw new UnsupportedOperationException(method.getName());
                });
    }

    private static class FakeGainControl implements GainControl
    {
        private float mGain;

        FakeGainControl(float gain)
        {
            mGain = gain;
        }

        @Override
        public float getGain()
        {
            return mGain;
        }

        @Override
        public void setGain(float gain)
        {
            // Clamps the gain to the range 0 to 1.
            mGain = Math.min(1f, Math.max(0f, gain));
        }
    }
}
