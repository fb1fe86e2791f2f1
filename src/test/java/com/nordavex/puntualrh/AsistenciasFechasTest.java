/*
 * Checks the date-range attendance screen that the main menu's drawer opens. Two date pickers fill
 * the "desde" and "hasta" buttons, and "buscar" asks the server started by the harness for the
 * records in that range. The records appear in one list, under a header row kept in a second list.
 * The second test walks the checks made before a search: a toast when both dates are missing, one
 * when only the start date is missing, and then the toast for a range with no records.
 */
package com.nordavex.puntualrh;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AsistenciasFechasTest extends AppHarness {

    /**
     * Runs the whole launcher path first (privacy gate, sign-up, login), so each test starts with
     * a registered, logged-in employee.
     */
    AsistenciasFechas open() {
        return fromDrawer(openMenu(new Intent(), CURP), R.id.asistenciasfechas, AsistenciasFechas.class);
    }

    /**
     * Opens the picker behind the given button, sets the date and confirms it. As in
     * DatePickerDialog, month counts from zero, so 10 means November and 11 means December. The
     * idle lets the date-set callback run before the caller reads the button text.
     */
    static void pick(AsistenciasFechas screen, int button, int year, int month, int day) {
        screen.findViewById(button).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(year, month, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void listsTheRecordsOfARangeAcrossTwoMonths() {
        AsistenciasFechas screen = open();
        pick(screen, R.id.btn_desde, 2026, 10, 1);
        pick(screen, R.id.btn_hasta, 2026, 11, 10);
        // The button shows day/month/year with a one-based month, so month 10, day 1 reads as
        // 01/11.
        assertEquals("01/11/2026", text(screen, R.id.btn_desde));
        assertEquals("10/12/2026", text(screen, R.id.btn_hasta));
        screen.findViewById(R.id.btn_buscar).performClick();

        ListView lista = screen.findViewById(R.id.lvLista);
        waitFor(() -> lista.getAdapter() != null);
        // Two records fall in the range, one in each month, so the search is not cut at the month
        // boundary.
        assertEquals(2, lista.getAdapter().getCount());
        assertEquals("03/Nov/26        07:55:00        15:00:00", lista.getAdapter().getItem(0));
        assertEquals("01/Dic/26        07:58:00        15:10:00", lista.getAdapter().getItem(1));
        // The header sits in its own list, lvLista0, so lvLista holds only records and its count
        // is the number of records.
        assertEquals("      Día              Entrada            Salida",
                ((ListView) screen.findViewById(R.id.lvLista0)).getAdapter().getItem(0));
    }

    @Test
    public void missingDatesAndAnEmptyRangeGiveToasts() {
        AsistenciasFechas screen = open();
        screen.findViewById(R.id.btn_buscar).performClick();
        assertEquals("Debe seleccionar la fecha DESDE y HASTA, dando clic en el botón correspondiente.",
                ShadowToast.getTextOfLatestToast());
        // Only "hasta" is set here, so the message asks for DESDE alone.
        pick(screen, R.id.btn_hasta, 2026, 0, 31);
        screen.findViewById(R.id.btn_buscar).performClick();
        assertEquals("Debe seleccionar la fecha DESDE, dando clic en el botón correspondiente.",
                ShadowToast.getTextOfLatestToast());
        pick(screen, R.id.btn_desde, 2026, 0, 1);
        screen.findViewById(R.id.btn_buscar).performClick();
        // Both dates are set but there are no records. This toast comes only after the request
        // answers, so the test waits for it instead of reading it at once.
        waitFor(() -> "No tiene asistencias en ese rango de fechas".equals(ShadowToast.getTextOfLatestToast()));
    }
}
