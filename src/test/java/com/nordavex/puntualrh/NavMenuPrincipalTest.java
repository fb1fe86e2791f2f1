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
        server.users.get(0)[5] = "anterior";
        Nav_Menu_principal menu = login(login);
        assertEquals("GARA850505MMCRRN02", text(menu, R.id.tv_curp_contenedor));
        assertEquals("Ana Garcia Ruiz", text(menu, R.id.tv_nombre_contenedor));
        assertEquals("Sin categoria", text(menu, R.id.tv_categoria_contenedor));
        assertEquals("Sin número de tarjeta", text(menu, R.id.tv_tarjeta_contenedor));
        assertEquals("CBT1", text(menu, R.id.tv_plantel_contenedor));
        String token = FirebaseInstanceId.getInstance().getInstanceId().getResult().getToken();
        waitFor(() -> server.users.get(0)[5].equals(token));
        waitFor(() -> ((ImageView) menu.findViewById(R.id.iv_logo)).getDrawable() != null);
    }

    @Test
    public void drawerItemsOpenTheirScreens() {
        Nav_Menu_principal menu = openMenu(new Intent(), CURP);
        NavigationView drawer = menu.findViewById(R.id.nav_view);

        drawer.getMenu().performIdentifierAction(R.id.asistenciasfechas, 0);
        assertEquals("http://www.plantel-uno.example/", next(menu, AsistenciasFechas.class).plantelurl);
        drawer.getMenu().performIdentifierAction(R.id.listasasistenciasgrupos, 0);
        assertEquals(CURP, next(menu, AsistenciasGrupo.class).curpdocente);
        drawer.getMenu().performIdentifierAction(R.id.notificaciones, 0);
        Notificaciones notificaciones = next(menu, Notificaciones.class);
        assertEquals("Sin notificaciones", text(notificaciones, R.id.tv_notificaciones));
        notificaciones.findViewById(R.id.tv_salir).performClick();
        assertTrue(notificaciones.isFinishing());
        drawer.getMenu().performIdentifierAction(R.id.avisos, 0);
        next(menu, Avisos.class);
        drawer.getMenu().performIdentifierAction(R.id.privacidad, 0);
        PPrivacidad privacidad = next(menu, PPrivacidad.class);
        privacidad.findViewById(R.id.tv_salir).performClick();
        assertTrue(privacidad.isFinishing());

        assertFalse(menu.isFinishing());
        drawer.getMenu().performIdentifierAction(R.id.salir, 0);
        assertTrue(menu.isFinishing());
    }

    @Test
    public void backWithTheDrawerOpenStaysAndTheOptionsMenuCloses() {
        Nav_Menu_principal menu = openMenu(new Intent(), CURP);
        ((DrawerLayout) menu.findViewById(R.id.drawer_layout)).openDrawer(GravityCompat.START, false);
        menu.onBackPressed();
        assertFalse(menu.isFinishing());

        menu.onOptionsItemSelected(new RoboMenuItem(R.id.opc_salir));
        assertTrue(menu.isFinishing());
    }
}
