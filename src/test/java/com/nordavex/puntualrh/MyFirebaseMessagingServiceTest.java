/*
 * Checks the push message service. Each data message becomes a notification whose title depends on
 * which key the message carries and whose text joins the message's fields. Tapping a notification
 * carries its text to the notifications screen after login. deliver builds each message as intent
 * extras, which the messaging base class hands to onMessageReceived.
 */
package com.nordavex.puntualrh;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MyFirebaseMessagingServiceTest extends AppHarness {

    /** Delivers a push message as the host does, and returns the notification that it posted. */
    static Notification deliver(String... data) {
        Context context = RuntimeEnvironment.getApplication();
        Intent message = new Intent(context, MyFirebaseMessagingService.class);
        // Arguments come in key, value pairs; an odd count fails when reading data[i + 1].
        for (int i = 0; i < data.length; i += 2) {
            message.putExtra(data[i], data[i + 1]);
        }
        // startCommand runs onStartCommand, which passes the extras to onMessageReceived and then
        // stops the service.
        Robolectric.buildService(MyFirebaseMessagingService.class, message).create().startCommand(0, 1);
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Reads the notification posted with id 0. Both tests read it right after each delivery.
        return shadowOf(manager).getNotification(0);
    }

    @Test
    public void messagesBecomeNotificationsWithTheirTitleAndText() {
        Notification asistencia = deliver("nomasistencia", "Mario Lopez", "fecha", "17/12/2026", "hora", "07:55");
        assertEquals("Notificación de asistencias", shadowOf(asistencia).getContentTitle());
        // The text is the date, hour and name joined by spaces, with a trailing space.
        assertEquals("17/12/2026 07:55 Mario Lopez ", shadowOf(asistencia).getContentText());
        assertEquals("mi_canal_01", asistencia.getChannelId());
        assertEquals(R.drawable.bio, asistencia.getSmallIcon().getResId());

        Notification aviso = deliver("aviso", "Junta de padres", "fechaavi", "18/12/2026", "horaavi", "10:00");
        assertEquals("Aviso a padres de familia", shadowOf(aviso).getContentTitle());
        // An aviso's text starts with three spaces and leaves out fechaavi and horaavi.
        assertEquals("   Junta de padres", shadowOf(aviso).getContentText());
    }

    @Test
    public void tappingTheNotificationCarriesItsTextToTheNotificationsScreen() {
        // openMenu accepts the gate and signs the employee up, which the later relaunch and login
        // rely on.
        openMenu(new Intent(), CURP);
        Notification disciplina = deliver("nomdisciplina", "Carlos Castro");
        assertEquals("Reporte de Indisciplina de:", shadowOf(disciplina).getContentTitle());
        Notification asistencia = deliver("nomasistencia", "Mario Lopez", "fecha", "17/12/2026", "hora", "07:55");

        // The notification's content intent is replayed as the launch intent, through the gate and
        // login to the menu.
        Nav_Menu_principal menu = login(relaunch(shadowOf(asistencia.contentIntent).getSavedIntent()));
        // The screen shows the name, date and hour of the tapped asistencia message, not the
        // disciplina message delivered before it.
        assertEquals("\nMario Lopez\n \nFecha: 17/12/2026\n \nHora: 07:55\n",
                text(fromDrawer(menu, R.id.notificaciones, Notificaciones.class), R.id.tv_notificaciones));
    }
}
