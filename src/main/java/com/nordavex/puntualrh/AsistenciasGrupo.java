/*
 * Runs a teacher's roll call for one class. The teacher picks shift, specialty, grade, group and
 * subject from spinners, loads the enrolled students as checkboxes, unchecks the absent ones, and
 * sends their CURPs with a date and time to the school server. Every request URL starts with the
 * server base URL taken from the launching intent, and most also carry the teacher's CURP. The
 * shift and specialty catalogs load in onCreate. Choosing a grade loads the groups, choosing a
 * group loads the subjects, and the search needs all five choices. Checkbox clicks keep
 * ArregloCURPsDesmarcadas in step with the unchecked boxes, and the save button sends that list.
 */
package com.nordavex.puntualrh;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * The activity listens to its own spinners through onItemSelected. The fields below are shared
 * between the Volley callbacks and the click listeners, which Volley and the views both run on the
 * main thread.
 */
public class AsistenciasGrupo extends AppCompatActivity implements AdapterView.OnItemSelectedListener{
    /**
     * mes is zero-based as Calendar.MONTH returns it, so January is 0 and the displayed text adds
     * 101 instead of 100.
     */
    private int dia, mes, anio;
    /**
     * After onCreate or onTimeSet, hora and minutos hold the value plus 100 for zero padding, so 9
     * is stored as 109. The time click handler overwrites them with raw values before it opens the
     * dialog.
     */
    private int hora, minutos, ampm;

    private boolean desde;

    Button btn_buscar, btn_guardar, btn_fecha, btn_hora;
    Spinner spi_turno, spi_especialidad, spi_grado, spi_grupo, spi_asignatura;
    LinearLayout ll_listaalumnos, ll_listaalumnosCURP;
    TextView tv_seleccionados;

    /**
     * Holds the CURPs of students whose checkbox is unchecked. It is emptied whenever groups,
     * subjects or a new student list load, so it never refers to boxes that are no longer shown.
     */
    ArrayList<String> ArregloCURPsDesmarcadas = new ArrayList<>();

    /**
     * Loop index shared with the student-list callback. Each checkbox id is the value this index
     * had when that box was created.
     */
    Integer i = 0;
    /**
     * Maps a checkbox id to a CURP. Slot i holds the CURP found at even position i of the student
     * list, so the odd slots stay unused.
     */
    String[] cbCURPs = new String[300];

    String curpdocente = "";
    String horatxt = "";
    String minutostxt = "";
    /**
     * Server base URL from the intent. Each endpoint name is appended directly to it.
     */
    String plantelurl;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_asistencias_grupo);

        btn_buscar      = findViewById(R.id.btn_buscar);
        btn_guardar     = findViewById(R.id.btn_guardar);

        btn_fecha       = findViewById(R.id.btn_fecha);
        btn_hora        = findViewById(R.id.btn_hora);

        spi_turno       = findViewById(R.id.spi_turno);
        spi_especialidad= findViewById(R.id.spi_especialidad);
        spi_grado       = findViewById(R.id.spi_grado);
        spi_grupo       = findViewById(R.id.spi_grupo);
        spi_asignatura  = findViewById(R.id.spi_asignatura);

        ll_listaalumnos = findViewById(R.id.ll_listaalumnos);
        ll_listaalumnosCURP = findViewById(R.id.ll_listaalumnosCURP);

        tv_seleccionados= findViewById(R.id.tv_seleccionados);

        spi_turno.setOnItemSelectedListener(this);
        spi_especialidad.setOnItemSelectedListener(this);
        spi_grado.setOnItemSelectedListener(this);
        spi_grupo.setOnItemSelectedListener(this);
        spi_asignatura.setOnItemSelectedListener(this);

        // Each extra read here has to be present, because calling toString on a null getString
        // result throws. Only curp and plantelurl are kept.
        Bundle bundle=this.getIntent().getExtras();
        curpdocente = bundle.getString("curp").toString();
        bundle.getString("empleado").toString();
        bundle.getString("categoria").toString();
        bundle.getString("numtarjeta").toString();
        bundle.getString("plantel").toString();
        plantelurl = bundle.getString("plantelurl").toString();

        btn_guardar.setOnClickListener(guardafaltas);
        btn_buscar.setOnClickListener(buscaalumnos);
        btn_fecha.setOnClickListener(fecha);
        btn_hora.setOnClickListener(horadia);

        //Aqui se cargan los valores iniciales de los turnos
        String URL = plantelurl+"buscacatalogo.php?catalogo=turno";

        // The server may return several JSON arrays back to back. Replacing "][" with "," merges
        // them, so [a][b] parses as the single array [a,b]. Every response handler in this class
        // uses the same step.
        StringRequest solicitud = new StringRequest(Request.Method.GET, URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                String respuestaUnida = response.replace("][", ",");
                // An empty body skips parsing and leaves the spinner as it was. A malformed body
                // is only logged.
                if (respuestaUnida.length() > 0) {
                    try {
                        JSONArray lista = new JSONArray(respuestaUnida);
                        CargarTurnos(lista);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(getApplicationContext(), "Error al cargar el catálogo de turnos", Toast.LENGTH_LONG).show();
            }
        });


        // Each request builds its own Volley queue. The response listener then fills the shift
        // spinner with CargarTurnos.
        Volley.newRequestQueue(this).add(solicitud);

        URL = plantelurl+"buscacatalogo.php?catalogo=especialidad";

        // This request is sent independently of the shift request, so the two spinners may fill in
        // either order.
        StringRequest solicitud2 = new StringRequest(Request.Method.GET, URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                String respuestaUnida = response.replace("][", ",");
                if (respuestaUnida.length() > 0) {
                    try {
                        JSONArray lista = new JSONArray(respuestaUnida);
                        CargarEspecialidades(lista);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(getApplicationContext(), "Error al cargar el catálogo de especialidades", Toast.LENGTH_LONG).show();
            }
        });


        Volley.newRequestQueue(this).add(solicitud2);


        // Grade choices come from a static resource array, unlike the catalogs loaded from the
        // server.
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, R.array.grados, android.R.layout.simple_spinner_item );

        adapter.setNotifyOnChange(true);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spi_grado.setAdapter(adapter);

        final Calendar c = Calendar.getInstance();
        dia = c.get(Calendar.DAY_OF_MONTH);
        mes = c.get(Calendar.MONTH);
        anio= c.get(Calendar.YEAR);

        // Adding 100 and taking characters 1-2 zero-pads to two digits: day 7 gives "107", then
        // "07", and month index 2 plus 101 gives "103", then "03". When saving, this dd/mm/yyyy
        // text is parsed back by character position.
        btn_fecha.setText((""+(dia+100)).substring(1,3)+"/" +
                (""+(mes+101)).substring(1,3) +
                "/" +anio);

        // The time uses the same padding: hour 9 becomes 109 and prints as "09". Seconds are
        // always shown as 00.
        hora    = c.get(Calendar.HOUR_OF_DAY);
        hora = hora + 100;
        minutos = c.get(Calendar.MINUTE);
        minutos = minutos + 100;
        horatxt = Integer.toString(hora);
        minutostxt = Integer.toString(minutos);

        btn_hora.setText(horatxt.substring(1,3)+":"+minutostxt.substring(1,3)+":00");

    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Only the grade and group spinners trigger requests. Selecting a shift, specialty or
        // subject does nothing here, but those current values are read when later URLs are built.
        int idd = parent.getId();

        String URL = "";

        // Selecting a grade loads the groups filtered by teacher CURP, shift, specialty and grade.
        // This runs even at position 0, sending whatever the spinners hold at that moment,
        // placeholder text included.
        if(idd == R.id.spi_grado){
            spi_asignatura.removeAllViewsInLayout();
            URL = plantelurl+"buscacatalogo.php?catalogo=grupo&curp="
                    +curpdocente+
                    "&turno="+Uri.encode(String.valueOf(spi_turno.getSelectedItem()))+
                    "&especialidad="+Uri.encode(String.valueOf(spi_especialidad.getSelectedItem()))+
                    "&grado="+Uri.encode(String.valueOf(spi_grado.getSelectedItem()));

            StringRequest solicitud = new StringRequest(Request.Method.GET, URL, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    String respuestaUnida = response.replace("][", ",");
                    if (respuestaUnida.length() > 0) {
                        try {
                            JSONArray listagrupo = new JSONArray(respuestaUnida);
                            CargarGrupos(listagrupo);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Toast.makeText(getApplicationContext(), "Error al cargar el catálogo de grupos", Toast.LENGTH_LONG).show();
                }
            });


            Volley.newRequestQueue(this).add(solicitud);

        } else if(idd == R.id.spi_grupo){
            // Position 0 is the " Grupos..." placeholder added by CargarGrupos, so subjects are
            // requested only for a real group.
            if(spi_grupo.getSelectedItemPosition() != 0){
                URL = plantelurl+"buscacatalogo.php?catalogo=asignatura&curp="
                        +curpdocente+
                        "&especialidad="+Uri.encode(String.valueOf(spi_especialidad.getSelectedItem()))+
                        "&grado="+Uri.encode(String.valueOf(spi_grado.getSelectedItem()))+
                        "&grupo="+Uri.encode(String.valueOf(spi_grupo.getSelectedItem()));

                StringRequest solicitud = new StringRequest(Request.Method.GET, URL, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        String respuestaUnida = response.replace("][", ",");
                        if (respuestaUnida.length() > 0) {
                            try {
                                JSONArray listaasignatura = new JSONArray(respuestaUnida);
                                CargarAsignaturas(listaasignatura);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(getApplicationContext(), "Error al cargar el catálogo de asignaturas", Toast.LENGTH_LONG).show();
                    }
                });


                Volley.newRequestQueue(this).add(solicitud);
            }
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    /**
     * Fills the shift spinner with a placeholder at position 0 followed by each catalog entry as
     * text. The search validation treats that placeholder position as "not chosen".
     */
    public void CargarTurnos(JSONArray catalogo){
        // Clearing the student checkboxes here, and in the other loaders, keeps a roll from an
        // earlier selection off the screen once the filters change.
        ll_listaalumnos.removeAllViewsInLayout();
        ArrayList<String> elementos = new ArrayList<>();
        elementos.add(" Turnos...");

        for (int i = 0; i < catalogo.length(); i++) {
            try {
                elementos.add(catalogo.getString(i));

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item, elementos);
        adapter.setNotifyOnChange(true);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spi_turno.setAdapter(adapter);
    }

    /**
     * Same steps as CargarTurnos, applied to the specialty spinner.
     */
    public void CargarEspecialidades(JSONArray catalogo){
        ll_listaalumnos.removeAllViewsInLayout();
        ArrayList<String> elementos = new ArrayList<>();
        elementos.add(" Especialidad...");

        for (int i = 0; i < catalogo.length(); i++) {
            try {
                elementos.add(catalogo.getString(i));

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item, elementos);
        adapter.setNotifyOnChange(true);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spi_especialidad.setAdapter(adapter);
    }

    /**
     * Same steps as CargarTurnos for groups. It also empties the unchecked list, because the old
     * checkboxes are removed.
     */
    public void CargarGrupos(JSONArray catalogo){
        ll_listaalumnos.removeAllViewsInLayout();
        ArregloCURPsDesmarcadas.clear();
        ArrayList<String> elementos = new ArrayList<>();
        elementos.add(" Grupos...");

        for (int i = 0; i < catalogo.length(); i++) {
            try {
                elementos.add(catalogo.getString(i));

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item, elementos);
        adapter.setNotifyOnChange(true);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spi_grupo.setAdapter(adapter);
    }

    /**
     * Loads the subject spinner after a real group is chosen, and drops any student list and
     * unchecked CURPs that are shown.
     */
    public void CargarAsignaturas(JSONArray catalogo){
        ll_listaalumnos.removeAllViewsInLayout();
        ArregloCURPsDesmarcadas.clear();
        ArrayList<String> elementos = new ArrayList<>();
        elementos.add(" Asignaturas...");

        // Steps by two, keeping only entries at even positions. A six-entry reply yields three
        // subjects, which makes four spinner items with the placeholder.
        for (int i = 0; i < catalogo.length(); i=i+2) {
            try {
                elementos.add(catalogo.getString(i));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item, elementos);
        adapter.setNotifyOnChange(true);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spi_asignatura.setAdapter(adapter);
    }

    //ESTA ES LA BUSQUEDA Y PARA CADA CURP ENCONTRADA COLOCA UN CHECKBOX POR CADA ASICTENCIA
    private View.OnClickListener buscaalumnos = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Collects one line per missing choice, counting position 0 as not chosen. Group is
            // checked only when a grade is chosen, so with shift and subject missing, errores is 2
            // and the text lists "- Turno" and "- Asignatura".
            int errores = 0;
            String texto = "";
            if (spi_turno.getSelectedItemPosition() == 0){
                texto = texto + "- Turno\n";
                errores++;
            }

            if (spi_especialidad.getSelectedItemPosition() == 0){
                texto = texto + "- Especialidad\n";
                errores++;
            }

            if (spi_grado.getSelectedItemPosition() == 0){
                texto = texto + "- Grado\n";
                errores++;
            } else{
                if (spi_grupo.getSelectedItemPosition() == 0){
                    texto = texto + "- Grupo\n";
                    errores++;
                }
            }

            if (spi_asignatura.getSelectedItemPosition() == 0){
                texto = texto + "- Asignatura\n";
                errores++;
            }

            // Any missing choice shows a dialog and sends nothing. The Reintentar button only
            // closes the dialog.
            if (errores != 0){
                AlertDialog.Builder builder = new AlertDialog.Builder(AsistenciasGrupo.this);
                builder.setMessage("Faltan los siguientes datos:\n\n"+
                        texto+"\n\n debe seleccionar un valor, vuelva a intentarlo.")
                        .setNegativeButton("Reintentar", null)
                        .setTitle("Error");
                AlertDialog dialogmodo1 = builder.create();
                dialogmodo1.show();

            }else{
                // Old checkboxes and unchecked CURPs are cleared before the request, so the new
                // roll starts with every student marked present.
                ll_listaalumnos.removeAllViewsInLayout();
                ArregloCURPsDesmarcadas.clear();
                String URL = plantelurl+"buscaalumnospaselista.php?curpdocente="
                        +curpdocente+
                        "&turno="+Uri.encode(String.valueOf(spi_turno.getSelectedItem()))+
                        "&especialidad="+Uri.encode(String.valueOf(spi_especialidad.getSelectedItem()))+
                        "&grado="+Uri.encode(String.valueOf(spi_grado.getSelectedItem()))+
                        "&grupo="+Uri.encode(String.valueOf(spi_grupo.getSelectedItem()))+
                        "&asignatura="+Uri.encode(String.valueOf(spi_asignatura.getSelectedItem()));

                // The reply alternates a CURP and a name for each student.
                StringRequest solicitud = new StringRequest(Request.Method.GET, URL, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        String respuestaUnida = response.replace("][", ",");
                        cbCURPs[0] = "";
                        if (respuestaUnida.length() > 0) {
                            try {
                                JSONArray listaalumnos = new JSONArray(respuestaUnida);
                                ll_listaalumnos.removeAllViewsInLayout();
                                i=0;
                                int n=0;

                                // La lista alterna CURP y nombre, por eso se avanza de dos en dos
                                for (i =0; i < listaalumnos.length(); i++) {
                                    // n numbers the students on screen starting at 1, while i
                                    // walks the array two entries at a time.
                                    n++;
                                    try {
                                        CheckBox cb = new CheckBox(AsistenciasGrupo.this);
                                        // The box id is the even index i, which is also where
                                        // cbCURPs stores this student's CURP. That lets
                                        // chkListener map a click back to the CURP.
                                        cb.setId(i);
                                        // Every student starts checked, which matches the empty
                                        // unchecked list.
                                        cb.setChecked(true);
                                        cb.setOnClickListener(chkListener);
                                        // The name is read at i+1. If the array has an odd length,
                                        // that read throws for the last entry, and the catch skips
                                        // both adding the box and storing its CURP.
                                        cb.setText(n+".- "+ listaalumnos.getString(i+1));
                                        ll_listaalumnos.addView(cb);
                                        cbCURPs[i] = listaalumnos.getString(i);

                                        // The save button becomes visible once at least one box
                                        // has been added.
                                        btn_guardar.setVisibility(View.VISIBLE);

                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    // This is the second increment of each pair; together with i++
                                    // it moves the loop from one CURP to the next.
                                    i=i+1;
                                }
                                // The count is half the array length: 8 entries report 4 students.
                                Toast.makeText(getApplicationContext(), "Finalizó la búsqueda, encontró "+((listaalumnos.length())/2)+" alumnos inscritos a esta asignatura.", Toast.LENGTH_LONG).show();

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            // An empty reply is read as "no students", or as this group not being
                            // assigned to the teacher.
                            Toast.makeText(getApplicationContext(), "No tiene asignado este grupo o no hay alumnos con los datos seleccionados.", Toast.LENGTH_LONG).show();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A network or server error leaves the cleared list empty and the previous
                        // save button state unchanged.
                        Toast.makeText(getApplicationContext(), "No se realizó la consulta", Toast.LENGTH_LONG).show();
                    }
                });


                Volley.newRequestQueue(AsistenciasGrupo.this).add(solicitud);

            }
        }
    };

    //para el checkbox de cada alumno de la lista
    private View.OnClickListener chkListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The id is the even index assigned when the box was built, and it indexes cbCURPs
            // directly.
            int idd = v.getId();
            // Perform action on clicks, depending on whether it's now checked
            if (((CheckBox) v).isChecked()) {
                //Alumno marcado: su CURP se quita del arreglo
                ArregloCURPsDesmarcadas.remove(cbCURPs[idd]);
            } else {
                //Alumno desmarcado: su CURP se agrega al arreglo
                ArregloCURPsDesmarcadas.add(cbCURPs[idd]);
            }
        }
    };

    //ENVIA LAS CURPS DE LOS ALUMNOS DESMARCADOS PARA REGISTRAR SUS FALTAS
    private View.OnClickListener guardafaltas = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Builds a quoted, comma-separated list with a trailing comma: CURPs A and B give
            // 'A','B',. With no boxes unchecked the string stays empty and is still sent.
            String cadena      = "";
            for (String string : ArregloCURPsDesmarcadas) {
                cadena=cadena+"'"+string+"',";
            }
            // Also shows the list being sent on screen.
            tv_seleccionados.setText(cadena);

            // The date is rebuilt from the button's dd/mm/yyyy text by position (characters 6
            // onward, 3-5, 0-2) into yyyy-mm-dd. The time is sent as hh:mm:00. Both are wrapped in
            // single quotes that become part of the values. This relies on the two-digit padding
            // set in onCreate and in the pickers.
            String URL = plantelurl+"faltaauladocente.php?curps="
                    +Uri.encode(cadena)+
                    "&curpdocente="+curpdocente+
                    "&turno="+Uri.encode(String.valueOf(spi_turno.getSelectedItem()))+
                    "&especialidad="+Uri.encode(String.valueOf(spi_especialidad.getSelectedItem()))+
                    "&grado="+Uri.encode(String.valueOf(spi_grado.getSelectedItem()))+
                    "&grupo="+Uri.encode(String.valueOf(spi_grupo.getSelectedItem()))+
                    "&asignatura="+Uri.encode(String.valueOf(spi_asignatura.getSelectedItem()))+
                    "&fecha='"+btn_fecha.getText().toString().substring(6)+"-"+
                    btn_fecha.getText().toString().substring(3,5)+"-"+
                    btn_fecha.getText().toString().substring(0,2)+"'"+
                    "&hora='"+btn_hora.getText().toString()+"'";

            StringRequest solicitud = new StringRequest(Request.Method.GET, URL, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    String respuestaUnida = response.replace("][", ",");
                    // Success only means the reply parsed as a JSON array; its contents are not
                    // checked. An empty reply shows no message.
                    if (respuestaUnida.length() > 0) {
                        try {
                            new JSONArray(respuestaUnida);
                            Toast.makeText(getApplicationContext(), "Se anotaron las asistencias e inasistencias de los alumnos de la lista.", Toast.LENGTH_LONG).show();
                        } catch (JSONException e) {
                            Toast.makeText(getApplicationContext(), "Error al registrar faltas y asistencias de alumnos.", Toast.LENGTH_LONG).show();
                            e.printStackTrace();
                        }
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Toast.makeText(getApplicationContext(), "Error al registrar faltas y asistencias de alumnos.", Toast.LENGTH_LONG).show();
                }
            });

            // The request is sent even if no search was done, using whatever the spinners and the
            // unchecked list hold.
            Volley.newRequestQueue(AsistenciasGrupo.this).add(solicitud);
        }
    };

    //estos son los calendarios para fechas y horas
    private View.OnClickListener fecha = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Resets the fields to today on each click, so the dialog opens on the current date
            // rather than the last date picked.
            final Calendar c = Calendar.getInstance();
            dia = c.get(Calendar.DAY_OF_MONTH);
            mes = c.get(Calendar.MONTH);
            anio= c.get(Calendar.YEAR);

            DatePickerDialog recogerFecha = new DatePickerDialog(AsistenciasGrupo.this, new DatePickerDialog.OnDateSetListener(){
                @Override
                public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                    //Muestro la fecha como dd/mm/aaaa (el mes comienza desde 0 = enero)
                    btn_fecha.setText((""+(dayOfMonth+100)).substring(1,3)+"/"+
                            (""+(month+101)).substring(1,3)+"/"+year);

                }
            },dia, mes, anio);
            //Muestro el widget
            recogerFecha.updateDate(anio, mes, dia);
            recogerFecha.show();

        }
    };

    private View.OnClickListener horadia = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Get Current Time
            final Calendar c = Calendar.getInstance();
            // These are raw values without the +100 offset, because the dialog needs the real hour
            // and minute. It opens on the current time in 24-hour format.
            hora    = c.get(Calendar.HOUR_OF_DAY);
            minutos = c.get(Calendar.MINUTE);
            // Launch Time Picker Dialog
            TimePickerDialog recogerHora = new TimePickerDialog(AsistenciasGrupo.this,
                    new TimePickerDialog.OnTimeSetListener() {
                        @Override
                        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                            // Stores padded values: 14:05 becomes 114 and 105, which print as "14"
                            // and "05".
                            hora = hourOfDay + 100;
                            minutos = minute + 100;
                            horatxt = Integer.toString(hora);
                            minutostxt = Integer.toString(minutos);
                            btn_hora.setText(horatxt.substring(1,3)+":"+minutostxt.substring(1,3)+":00");
                        }
                    }, hora, minutos, true);
            recogerHora.updateTime(hora, minutos);

            recogerHora.show();
        }
    };
}
