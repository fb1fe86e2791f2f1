/*
 * Checks the privacy gate that the launcher opens. Accepting opens login and is remembered, so a
 * later launch passes on to login by itself. Closing finishes the gate and leaves the policy
 * unaccepted.
 */
package com.nordavex.puntualrh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class PrivacidadTest extends AppHarness {

    @Test
    public void acceptOpensLoginAndALaterLaunchSkipsTheGate() {
        PPrivacidadInicio gate = Robolectric.buildActivity(PPrivacidadInicio.class).setup().get();
        // The toast appears once the gate's connection check succeeds against the server the
        // harness started.
        assertEquals("Conexión establecida con éxito", ShadowToast.getTextOfLatestToast());
        gate.findViewById(R.id.tv_reingresar).performClick();
        InicioSesion login = next(gate, InicioSesion.class);
        assertEquals("Registrar", text(login, R.id.tv_registrar));

        // relaunch asserts that the gate finishes and opens login within 10 ms, which holds only
        // after an earlier acceptance.
        relaunch(new Intent());
    }

    @Test
    public void closeLeavesThePolicyUnaccepted() {
        PPrivacidadInicio gate = Robolectric.buildActivity(PPrivacidadInicio.class).setup().get();
        gate.findViewById(R.id.tv_cerrar).performClick();
        assertTrue(gate.isFinishing());

        PPrivacidadInicio again = Robolectric.buildActivity(PPrivacidadInicio.class).setup().get();
        // Gives the gate the same 10 ms that relaunch uses, so a gate that has not finished here
        // means the policy stayed unaccepted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        assertFalse(again.isFinishing());
        assertNull(shadowOf(again).getNextStartedActivity());
    }
}
