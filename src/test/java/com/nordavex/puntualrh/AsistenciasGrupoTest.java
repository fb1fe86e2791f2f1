/*
 * Checks the group attendance screen. Five spinners (turno, especialidad, grado, grupo,
 * asignatura) load their catalogs from the server, "buscar" lists the enrolled students as
 * checkable rows, and "guardar" sends one absence for each unchecked student. Rows start checked,
 * and tapping a row unchecks it. The server keeps each absence as an array ordered as student,
 * teacher CURP, the five choices, date and hour. A search with choices missing shows a dialog that
 * names them.
 */
package com.nordavex.puntualrh;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Spinner;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AsistenciasGrupoTest extends AppHarness {

    /**
     * Returns only once the turno, especialidad and grupo adapters exist, so each test starts
     * after those first catalog loads.
     */
    AsistenciasGrupo open() {
        AsistenciasGrupo screen = fromDrawer(openMenu(new Intent(), CURP), R.id.listasasistenciasgrupos,
                AsistenciasGrupo.class);
        // The catalogs load, and the grado spinner's first selection asks for the groups of no grado.
        for (int spinner : new int[]{R.id.spi_turno, R.id.spi_especialidad, R.id.spi_grupo}) {
            waitFor(() -> ((Spinner) screen.findViewById(spinner)).getAdapter() != null);
        }
        return screen;
    }

    @Test
    public void uncheckedStudentsAreRecordedAbsentWithThePickedDateAndHour() {
        AsistenciasGrupo screen = open();
        select(screen.findViewById(R.id.spi_turno), "MATUTINO");
        select(screen.findViewById(R.id.spi_especialidad), "PROGRAMACION");
        select(screen.findViewById(R.id.spi_grado), "1");
        select(screen.findViewById(R.id.spi_grupo), "A");
        select(screen.findViewById(R.id.spi_asignatura), "ALGEBRA");
        // The date picker's month is zero-based, so 11 reaches the button as 12 and the server as
        // the month of a year-month-day date.
        screen.findViewById(R.id.btn_fecha).performClick();
        DatePickerDialog fecha = (DatePickerDialog) ShadowDialog.getLatestDialog();
        fecha.updateDate(2026, 11, 14);
        fecha.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        screen.findViewById(R.id.btn_hora).performClick();
        TimePickerDialog hora = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // The time dialog is confirmed by calling its onClick directly. The button pads the hour
        // to two digits and adds seconds, so 9 and 5 read as 09:05:00.
        hora.updateTime(9, 5);
        hora.onClick(hora, DialogInterface.BUTTON_POSITIVE);
        assertEquals("14/12/2026", text(screen, R.id.btn_fecha));
        assertEquals("09:05:00", text(screen, R.id.btn_hora));

        screen.findViewById(R.id.btn_buscar).performClick();
        LinearLayout lista = screen.findViewById(R.id.ll_listaalumnos);
        // Three rows stand for three students, and the toast checked next repeats that count.
        waitFor(() -> lista.getChildCount() == 3);
        assertEquals("Finalizó la búsqueda, encontró 3 alumnos inscritos a esta asignatura.", ShadowToast.getTextOfLatestToast());
        // Each row's text holds its one-based position and the student's name, read through the
        // row's own id.
        assertEquals("2.- Berta Barrera", text(screen, lista.getChildAt(1).getId()));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.btn_guardar).getVisibility());
        // Tapping rows 0 and 2 unchecks the first and third students. The middle student stays
        // checked and so is never sent.
        lista.getChildAt(0).performClick();
        lista.getChildAt(2).performClick();
        screen.findViewById(R.id.btn_guardar).performClick();

        // One request is sent per absent student, so the test waits until both reach the server
        // before reading them.
        waitFor(() -> server.absences.size() == 2);
        // The first absence holds the student, the teacher, the five spinner choices, then the
        // date as year-month-day and the hour with seconds.
        assertArrayEquals(new String[]{"AAAA080101HMCLLN01", CURP, "MATUTINO", "PROGRAMACION", "1", "A", "ALGEBRA",
                "2026-12-14", "09:05:00"}, server.absences.get(0));
        assertEquals("CCCC080303HMCSST03", server.absences.get(1)[0]);

        // The save keeps the choices; a new search checks every box again, so nobody is sent absent twice.
        waitFor(() -> ShadowToast.getTextOfLatestToast().startsWith("Se anotaron"));
        // After the save the grupo spinner still shows "A", so a second search needs no new
        // choices.
        assertEquals("A", ((Spinner) screen.findViewById(R.id.spi_grupo)).getSelectedItem());
        screen.findViewById(R.id.btn_buscar).performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast().startsWith("Finalizó"));
        screen.findViewById(R.id.btn_guardar).performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast().startsWith("Se anotaron"));
        // The second save, with every box checked again, sends nothing and leaves the count at
        // two.
        assertEquals(2, server.absences.size());
    }

    @Test
    public void namesWithSpacesAndAccentsReachTheServerWhole() {
        // The test fails if the server gets any of these names cut at a space or with their
        // accents changed.
        String soporte = "SOPORTE Y MANTENIMIENTO DE EQUIPO DE CÓMPUTO";
        AsistenciasGrupo screen = open();
        select(screen.findViewById(R.id.spi_turno), "VESPERTINO");
        select(screen.findViewById(R.id.spi_especialidad), soporte);
        select(screen.findViewById(R.id.spi_grado), "3");
        select(screen.findViewById(R.id.spi_grupo), "C");
        select(screen.findViewById(R.id.spi_asignatura), "ÉTICA Y VALORES");
        screen.findViewById(R.id.btn_buscar).performClick();
        LinearLayout lista = screen.findViewById(R.id.ll_listaalumnos);
        waitFor(() -> lista.getChildCount() == 1);
        lista.getChildAt(0).performClick();
        screen.findViewById(R.id.btn_guardar).performClick();

        waitFor(() -> server.absences.size() == 1);
        // Only the first seven fields are compared, since this test picks no date or hour.
        assertArrayEquals(new String[]{"FFFF070606MMCLLR06", CURP, "VESPERTINO", soporte, "3", "C", "ÉTICA Y VALORES"},
                Arrays.copyOf(server.absences.get(0), 7));
    }

    @Test
    public void aSearchWithChoicesMissingNamesThem() {
        AsistenciasGrupo screen = open();
        // With nothing chosen, the dialog names turno, especialidad and grado but not grupo.
        screen.findViewById(R.id.btn_buscar).performClick();
        assertEquals("Error: Faltan los siguientes datos:\n\n- Turno\n- Especialidad\n- Grado\n"
                + "\n\n debe seleccionar un valor, vuelva a intentarlo.", dialog());
        select(screen.findViewById(R.id.spi_turno), "MATUTINO");
        select(screen.findViewById(R.id.spi_especialidad), "PROGRAMACION");
        select(screen.findViewById(R.id.spi_grado), "1");
        // Waits for grado 1's grupo list of three entries, so the next dialog comes from a loaded
        // but unchosen grupo.
        waitFor(() -> ((Spinner) screen.findViewById(R.id.spi_grupo)).getCount() == 3);
        screen.findViewById(R.id.btn_buscar).performClick();
        // Once the first three are chosen, only Grupo is missing; asignatura is never named in
        // either dialog.
        assertEquals("Error: Faltan los siguientes datos:\n\n- Grupo\n"
                + "\n\n debe seleccionar un valor, vuelva a intentarlo.", dialog());
    }
}
