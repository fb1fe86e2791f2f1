/*
 * Checks the main menu. Its header shows the logged-in employee, with fallback texts for missing
 * data; it loads the plantel logo and sends the device token to the server. Each drawer item opens
 * its screen with the data that screen needs. "salir" from the drawer or from the options menu
 * finishes the activity, while back with the drawer open does not.
 */
package com.nordavex.puntualrh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ImageView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;
import com.google.firebase.iid.FirebaseInstanceId;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

@RunWith(RobolectricTestRunner.class)
public class NavMenuPrincipalTest extends AppHarness {

    @Test
    public void showsTheEmployeeLoadsTheLogoAndSendsTheToken() {
        InicioSesion login = signedUp(new Intent(), "GARA850505MMCRRN02");
        // Overwrites the stored token, so the later wait proves the menu sends the current token
        // rather than the one saved at sign-up.
        server.users.get(0)[5] = "anterior";
        Nav_Menu_principal menu = login(login);
        assertEquals("GARA850505MMCRRN02", text(menu, R.id.tv_curp_contenedor));
        assertEquals("Ana Garcia Ruiz", text(menu, R.id.tv_nombre_contenedor));
        // This employee has no category or card number in the server data, so the header shows the
        // fallback texts.
        assertEquals("Sin categoria", text(menu, R.id.tv_categoria_contenedor));
        assertEquals("Sin número de tarjeta", text(menu, R.id.tv_tarjeta_contenedor));
        assertEquals("CBT1", text(menu, R.id.tv_plantel_contenedor));
        // getInstance keeps a single instance, so this is the same token the app reads.
        String token = FirebaseInstanceId.getInstance().getInstanceId().getResult().getToken();
        waitFor(() -> server.users.get(0)[5].equals(token));
        waitFor(() -> ((ImageView) menu.findViewById(R.id.iv_logo)).getDrawable() != null);
    }

    @Test
    public void drawerItemsOpenTheirScreens() {
        Nav_Menu_principal menu = openMenu(new Intent(), CURP);
        // Each screen gets the field it reads from the menu: the plantel URL for fechas, and the
        // teacher's CURP for grupo.
        assertEquals("http://www.plantel-uno.example/",
                fromDrawer(menu, R.id.asistenciasfechas, AsistenciasFechas.class).plantelurl);
        assertEquals(CURP, fromDrawer(menu, R.id.listasasistenciasgrupos, AsistenciasGrupo.class).curpdocente);
        Notificaciones notificaciones = fromDrawer(menu, R.id.notificaciones, Notificaciones.class);
        // With no message delivered, the notifications screen shows its empty text.
        assertEquals("Sin notificaciones", text(notificaciones, R.id.tv_notificaciones));
        notificaciones.findViewById(R.id.tv_salir).performClick();
        assertTrue(notificaciones.isFinishing());
        fromDrawer(menu, R.id.avisos, Avisos.class);
        PPrivacidad privacidad = fromDrawer(menu, R.id.privacidad, PPrivacidad.class);
        privacidad.findViewById(R.id.tv_salir).performClick();
        assertTrue(privacidad.isFinishing());

        // The sub-screens finish through their own "salir" links without finishing the menu.
        assertFalse(menu.isFinishing());
        ((NavigationView) menu.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.salir, 0);
        assertTrue(menu.isFinishing());
    }

    @Test
    public void backWithTheDrawerOpenStaysAndTheOptionsMenuCloses() {
        Nav_Menu_principal menu = openMenu(new Intent(), CURP);
        ((DrawerLayout) menu.findViewById(R.id.drawer_layout)).openDrawer(GravityCompat.START, false);
        // Back with the drawer open leaves the menu running.
        menu.onBackPressed();
        assertFalse(menu.isFinishing());

        menu.onOptionsItemSelected(new RoboMenuItem(R.id.opc_salir));
        assertTrue(menu.isFinishing());
    }
}
