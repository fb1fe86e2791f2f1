package com.nordavex.puntualrh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.material.navigation.NavigationView;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.nio.file.Paths;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import stubserver.SchoolServer;

/** The host's part for the tests: the stub server behind the JVM proxy settings, and the app driven from its start. */
public abstract class AppHarness {
    static final String CURP = "LOPM800101HMCPRR01";
    SchoolServer server;

    @Before
    public void startHost() throws Exception {
        server = new SchoolServer(Paths.get("stubs/school-data.txt"));
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.start(0)));
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    @After
    public void stopHost() {
        server.stop();
    }

    static void waitFor(BooleanSupplier done) {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    /** Opens the activity that the given one started last, as the system would. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** A drawer item of the main menu, and the screen that it opens. */
    static <T extends Activity> T fromDrawer(Nav_Menu_principal menu, int item, Class<T> type) {
        ((NavigationView) menu.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
        return next(menu, type);
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The latest dialog's title and message, as "title: message". */
    static String dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return ((TextView) dialog.findViewById(R.id.alertTitle)).getText() + ": "
                + ((TextView) dialog.findViewById(android.R.id.message)).getText();
    }

    static void select(Spinner spinner, String item) {
        waitFor(() -> spinner.getCount() > 1);
        for (int i = 0; i < spinner.getCount(); i++) {
            if (spinner.getItemAtPosition(i).toString().equals(item)) {
                spinner.setSelection(i, false);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A launch after the gate was accepted once: the gate goes on to login by itself. */
    static InicioSesion relaunch(Intent launch) {
        PPrivacidadInicio gate = Robolectric.buildActivity(PPrivacidadInicio.class, launch).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        assertTrue(gate.isFinishing());
        return next(gate, InicioSesion.class);
    }

    /** The launcher's gate, accepted, then the login screen. */
    static InicioSesion openLogin(Intent launch) {
        PPrivacidadInicio gate = Robolectric.buildActivity(PPrivacidadInicio.class, launch).setup().get();
        gate.findViewById(R.id.tv_reingresar).performClick();
        return next(gate, InicioSesion.class);
    }

    /** Signs up from the login screen's "Registrar" link; returns the sign-up screen after it answered. */
    static RegistroUsuario signUp(InicioSesion login, String curp, String usuario, String plantel) {
        login.findViewById(R.id.tv_registrar).performClick();
        RegistroUsuario registro = next(login, RegistroUsuario.class);
        type(registro, R.id.EditT_curp, curp);
        type(registro, R.id.EditT_usuario, usuario);
        type(registro, R.id.EditT_pwd, "secreto");
        type(registro, R.id.EditT_celusu, "7221234567");
        select(registro.findViewById(R.id.spi_planteles), plantel);
        registro.findViewById(R.id.btn_guardar).performClick();
        return registro;
    }

    /** From the launcher: gate, sign-up of the employee, and the login screen that the sign-up opens. */
    static InicioSesion signedUp(Intent launch, String curp) {
        RegistroUsuario registro = signUp(openLogin(launch), curp, "mario", "CBT1");
        waitFor(() -> shadowOf(registro).peekNextStartedActivity() != null);
        return next(registro, InicioSesion.class);
    }

    /** From the launcher: gate, sign-up, login, and the main menu. */
    static Nav_Menu_principal openMenu(Intent launch, String curp) {
        return login(signedUp(launch, curp));
    }

    /** "Ingresar" on the login screen, and the main menu that it opens. */
    static Nav_Menu_principal login(InicioSesion login) {
        login.findViewById(R.id.btn_ing).performClick();
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        return next(login, Nav_Menu_principal.class);
    }
}
