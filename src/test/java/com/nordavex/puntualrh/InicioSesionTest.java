/*
 * Checks the login screen. A good login passes the employee's server data to the main menu as
 * intent extras, and a wrong password gives an error dialog. The "recordar" checkbox decides
 * whether the user name and password are kept for later launches or cleared.
 */
package com.nordavex.puntualrh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.CheckBox;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class InicioSesionTest extends AppHarness {

    @Test
    public void aLoginOpensTheMenuWithTheEmployeesData() {
        // The extras come from the server's record for this CURP, plus the usuario typed at
        // sign-up.
        Intent menu = login(signedUp(new Intent(), CURP)).getIntent();
        assertEquals(CURP, menu.getStringExtra("curp"));
        assertEquals("Mario Lopez Perez", menu.getStringExtra("nombre"));
        assertEquals("Docente", menu.getStringExtra("categoria"));
        assertEquals("1001", menu.getStringExtra("numtarjeta"));
        assertEquals("CBT1", menu.getStringExtra("plantel"));
        assertEquals("http://www.plantel-uno.example/", menu.getStringExtra("plantelurl"));
        assertEquals("mario", menu.getStringExtra("usuario"));
    }

    @Test
    public void aWrongPasswordGivesTheErrorDialog() {
        InicioSesion login = signedUp(new Intent(), CURP);
        // Only the password is replaced; the user name stays as the sign-up filled it.
        type(login, R.id.etpwd, "otra");
        login.findViewById(R.id.btn_ing).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        assertEquals("Error: El usuario y/o contraseña son incorrectos, capturelos nuevamente y vuelva a intentarlo.", dialog());
    }

    @Test
    public void rememberThenForget() {
        InicioSesion first = signedUp(new Intent(), CURP);
        // After sign-up the box starts checked, so the first login saves the user name and
        // password.
        assertTrue(((CheckBox) first.findViewById(R.id.cbrecordar)).isChecked());
        login(first);

        // relaunch expects the gate to pass straight to login, which holds because the gate was
        // accepted earlier in this test.
        InicioSesion remembered = relaunch(new Intent());
        assertEquals("mario", text(remembered, R.id.etusuario));
        assertEquals("secreto", text(remembered, R.id.etpwd));
        assertEquals("Olvidar mi usuario y contraseña", text(remembered, R.id.cbrecordar));
        // Tapping the box while it reads "Olvidar" makes the next login clear the saved data, and
        // that login confirms it with the AVISO dialog.
        remembered.findViewById(R.id.cbrecordar).performClick();
        login(remembered);
        assertTrue(dialog().startsWith("AVISO IMPORTANTE: Se borró usuario y contraseña"));

        InicioSesion forgotten = relaunch(new Intent());
        // The user name is empty but the plantel still shows, so forgetting clears only the user
        // name and password.
        assertEquals("", text(forgotten, R.id.etusuario));
        assertEquals("CBT1", text(forgotten, R.id.tv_plantel));
        assertEquals("Recordar mi usuario y contraseña", text(forgotten, R.id.cbrecordar));
    }
}
