/*
 * Checks sign-up. A complete form with a plantel from the server's list stores the employee
 * together with the device token and opens login already filled in. Missing fields, a plantel list
 * that failed to load, or a CURP the plantel lacks each end in an error dialog, and the refused
 * CURP leaves the users list empty.
 */
package com.nordavex.puntualrh;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.google.firebase.iid.FirebaseInstanceId;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RegistroUsuarioTest extends AppHarness {

    @Test
    public void aGoodSignUpIsStoredAndOpensTheLoginFilledIn() {
        // signUp fills every field and chooses CBT1, then the test waits for the login screen that
        // the sign-up starts.
        RegistroUsuario registro = signUp(openLogin(new Intent()), CURP, "mario", "CBT1");
        waitFor(() -> shadowOf(registro).peekNextStartedActivity() != null);
        InicioSesion login = next(registro, InicioSesion.class);

        assertEquals("El usuario fue dado de alta en el plantel CBT1.", ShadowToast.getTextOfLatestToast());
        assertEquals("mario", text(login, R.id.etusuario));
        assertEquals("secreto", text(login, R.id.etpwd));
        assertEquals("CBT1", text(login, R.id.tv_plantel));
        assertEquals(View.VISIBLE, login.findViewById(R.id.btn_ing).getVisibility());
        String token = FirebaseInstanceId.getInstance().getInstanceId().getResult().getToken();
        // The stored row holds CURP, user, password, phone, plantel and token in that order;
        // NavMenuPrincipalTest overwrites index 5, the token.
        assertArrayEquals(new String[]{CURP, "mario", "secreto", "7221234567", "CBT1", token},
                server.users.get(0));
    }

    @Test
    public void incompleteFormsGiveTheErrorDialog() {
        // No spinner item matches the empty name, so no plantel is chosen; every other field is
        // filled, so the dialog asks only for the plantel.
        RegistroUsuario registro = signUp(openLogin(new Intent()), CURP, "mario", "");
        assertEquals("ERROR: Debe seleccionar el plantel del empleado.", dialog());

        // Empties each text field while the plantel is still unchosen, so the dialog lists all
        // five items.
        for (int field : new int[]{R.id.EditT_curp, R.id.EditT_usuario, R.id.EditT_pwd, R.id.EditT_celusu}) {
            type(registro, field, "");
        }
        registro.findViewById(R.id.btn_guardar).performClick();
        assertEquals("ERROR: Los datos \n- CURP\n- Usuario\n- Contraseña\n- Celular\n- Seleccionar el plantel del empleado"
                + "\nno deben estar vacios o tienen error, vuelva a intentarlo.", dialog());

        // Everything but Usuario is filled again, so the message switches to the singular form.
        type(registro, R.id.EditT_curp, CURP);
        type(registro, R.id.EditT_pwd, "secreto");
        type(registro, R.id.EditT_celusu, "7221234567");
        select(registro.findViewById(R.id.spi_planteles), "CBT1");
        registro.findViewById(R.id.btn_guardar).performClick();
        assertEquals("ERROR: El dato \n- Usuario\nno debe estar vacio o tiene error, vuelva a intentarlo.", dialog());
    }

    @Test
    public void savingWithoutThePlantelListAsksForThePlantel() {
        InicioSesion login = openLogin(new Intent());
        // The server is stopped before the sign-up screen opens, so that screen's plantel request
        // fails.
        server.stop();
        login.findViewById(R.id.tv_registrar).performClick();
        RegistroUsuario registro = next(login, RegistroUsuario.class);
        waitFor(() -> "Error al cargar lista de planteles".equals(ShadowToast.getTextOfLatestToast()));
        type(registro, R.id.EditT_curp, CURP);
        type(registro, R.id.EditT_usuario, "mario");
        type(registro, R.id.EditT_pwd, "secreto");
        type(registro, R.id.EditT_celusu, "7221234567");
        registro.findViewById(R.id.btn_guardar).performClick();
        // With no list loaded there is nothing to select, so saving stops at the plantel check.
        assertEquals("ERROR: Debe seleccionar el plantel del empleado.", dialog());
    }

    @Test
    public void aCurpThatThePlantelLacksIsRefused() {
        // This CURP is not in the CBT1 data the server reads, and the refusal comes back as a
        // dialog after the request.
        RegistroUsuario registro = signUp(openLogin(new Intent()), "SANJ900909HMCNRS03", "jose", "CBT1");
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        assertTrue(dialog().startsWith("ERROR: No se puede dar de alta al usuario con los datos capturados"));
        // The refused sign-up leaves the server's users list empty.
        assertTrue(server.users.isEmpty());
    }
}
