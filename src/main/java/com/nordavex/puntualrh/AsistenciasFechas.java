/*
 * Shows one employee's attendance records between two dates the user picks. onCreate reads the
 * employee's CURP and the server base address from the launching intent, keeps the CURP in a
 * hidden text view and fills a one-row header list. The two date buttons open pickers that write
 * the chosen day onto the button's own label as dd/mm/yyyy, so those labels are the only store of
 * the range. The search button checks the labels, sends a GET request with both dates reordered,
 * merges the returned JSON arrays and hands them to CargarListView, which fills the result list
 * with one line per record.
 */
package com.nordavex.puntualrh;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;

public class AsistenciasFechas extends AppCompatActivity implements View.OnClickListener {

    /**
     * listaResultado0 only ever holds the fixed column header, while listaResultado holds query
     * rows, so replacing results never touches the header.
     */
    ListView listaResultado, listaResultado0;
    TextView tv_salir;
    TextView tv_curp_asis_fechas;
    /**
     * dia, mes and anio hold today's date, read again on each picker click; desde tells the shared
     * date callback which button opened the picker.
     */
    private int dia, mes, anio;
    private boolean desde;
    Button btndesde, btnhasta, btnbuscar;
    ImageView logoURL;
    /**
     * Base address that the script name is appended to directly, so it must already end where that
     * name can follow.
     */
    String plantelurl;


    @Override

    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_asistencias_fechas);

        listaResultado = findViewById(R.id.lvLista);
        listaResultado0 = findViewById(R.id.lvLista0);
        btndesde = findViewById(R.id.btn_desde);
        btnhasta = findViewById(R.id.btn_hasta);
        btnbuscar = findViewById(R.id.btn_buscar);
        tv_salir = findViewById(R.id.tv_salir);
        tv_curp_asis_fechas = findViewById(R.id.tv_curp_asis_fechas);
        btndesde.setOnClickListener(this);
        btnhasta.setOnClickListener(this);
        btnbuscar.setOnClickListener(this);

        Bundle extras = getIntent().getExtras();
        // Each listed extra must be present, since toString is called on every getString result;
        // only curp and plantelurl are kept.
        String curp = extras.getString("curp").toString();
        extras.getString("empleado").toString();
        extras.getString("categoria").toString();
        extras.getString("numtarjeta").toString();
        extras.getString("plantel").toString();
        plantelurl = extras.getString("plantelurl").toString();
        tv_curp_asis_fechas.setText(curp);
        // The CURP stays in an invisible view so onClick can read it back when building the query.
        tv_curp_asis_fechas.setVisibility(View.INVISIBLE);
//--- Salir de la clase
        tv_salir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //creando encabezado
        ArrayList<String> linforme0 = new ArrayList<>();
        // The spaces roughly line up with the eight-space gaps CargarListView puts between date,
        // entry and exit.
        linforme0.add("      Día              Entrada            Salida");
        ArrayAdapter adaptador0 = new ArrayAdapter(this, android.R.layout.simple_list_item_1, linforme0);
        listaResultado0.setAdapter(adaptador0);
    }

        // Cada registro ocupa tres posiciones del arreglo: fecha, entrada y salida
        public void CargarListView(JSONArray jstr) {
            ArrayList<String> linforme = new ArrayList<>();
            String mes="";
            // Steps by three; if the array length is not a multiple of three, getString(i+1) or
            // getString(i+2) throws JSONException, which is caught, so that last partial record is
            // not added.
            for (int i = 0; i < jstr.length(); i=i+3) {
                try {
                    // The date text must be at least eight characters: characters 0-2 are kept,
                    // 3-4 are read as a two-digit month and 5-7 are kept, so a value such as
                    // "15/03/24" becomes "15/Mar/24".
                    String dia = jstr.getString(i).substring(0, 3);

                    // mes is declared outside the loop, so a month code matching none of the
                    // twelve cases keeps the previous record's name, or "" on the first record.
                    if (jstr.getString(i).substring(3, 5).equals("01")) {
                        mes = "Ene";
                    }
                    if (jstr.getString(i).substring(3, 5).equals("02")) {
                        mes = "Feb";
                    }
                    if (jstr.getString(i).substring(3, 5).equals("03")) {
                        mes = "Mar";
                    }
                    if (jstr.getString(i).substring(3, 5).equals("04")) {
                        mes = "Abr";
                    }
                    if (jstr.getString(i).substring(3, 5).equals("05")) {
                        mes = "May";
                    }
                    if (jstr.getString(i).substring(3, 5).equals("06")) {
                        mes = "Jun";
                    }
                    if (jstr.getString(i).substring(3, 5).equals("07")) {
                        mes = "Jul";
                    }
                    if (jstr.getString(i).substring(3, 5).equals("08")) {
                        mes = "Ago";
                    }
                    if (jstr.getString(i).substring(3, 5).equals("09")) {
                        mes = "Sep";
                    }
                    if (jstr.getString(i).substring(3, 5).equals("10")) {
                        mes = "Oct";
                    }
                    if (jstr.getString(i).substring(3, 5).equals("11")) {
                        mes = "Nov";
                    }
                    if (jstr.getString(i).substring(3, 5).equals("12")) {
                        mes = "Dic";
                    }
                    // Each row joins the rebuilt date, the entry value and the exit value with
                    // eight spaces.
                    linforme.add(dia + mes + jstr.getString(i).substring(5, 8)+"        "+
                            jstr.getString(i+1)+ "        "+jstr.getString(i+2));

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // A fresh adapter replaces whatever the list showed before.
            ArrayAdapter adaptador = new ArrayAdapter(this, android.R.layout.simple_list_item_1, linforme);
            listaResultado.setAdapter(adaptador);
        }

    @Override
    public void onClick(View v) {
        // Reset on every click, so only a click on btndesde leaves it true when the dialog reports
        // a date.
        desde = false;
        if (v == btndesde || v == btnhasta) {
            if (v == btndesde) {
                desde = true;
            }
            final Calendar c = Calendar.getInstance();
            dia = c.get(Calendar.DAY_OF_MONTH);
            mes = c.get(Calendar.MONTH);
            anio = c.get(Calendar.YEAR);
            DatePickerDialog datePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                    if (desde) {
                        // Adding 100 and taking characters 1-2 zero-pads the day: 5 becomes "105"
                        // and then "05". monthOfYear is zero-based, so adding 101 both shifts and
                        // pads: index 2 becomes "103" and then "03".
                        btndesde.setText(("" + (dayOfMonth + 100)).substring(1, 3) + "/" + ("" + (monthOfYear + 101)).substring(1, 3) + "/" + year);
                    } else {
                        btnhasta.setText(("" + (dayOfMonth + 100)).substring(1, 3) + "/" + ("" + (monthOfYear + 101)).substring(1, 3) + "/" + year);
                    }
                }
            }, dia, mes, anio);
            // Sets the same date given to the constructor, so the dialog opens on today.
            datePickerDialog.updateDate(anio, mes, dia);
            datePickerDialog.show();
        }
        if (v == btnbuscar) {
            // An unset button is recognised only by its placeholder label; the layout's initial
            // texts must match these strings exactly, or the checks let the search through.
            if (btndesde.getText().equals("desde dd/mm/aaaa") && btnhasta.getText().equals("hasta dd/mm/aaaa")) {
                Toast.makeText(getApplicationContext(), "Debe seleccionar la fecha DESDE y HASTA, dando clic en el botón correspondiente.", Toast.LENGTH_LONG).show();
            } else if (btndesde.getText().equals("desde dd/mm/aaaa")) {
                Toast.makeText(getApplicationContext(), "Debe seleccionar la fecha DESDE, dando clic en el botón correspondiente.", Toast.LENGTH_LONG).show();
            } else if (btnhasta.getText().equals("hasta dd/mm/aaaa")) {
                Toast.makeText(getApplicationContext(), "Debe seleccionar la fecha HASTA, dando clic en el botón correspondiente.", Toast.LENGTH_LONG).show();
            } else {
            // Each label dd/mm/yyyy is reordered as substring(6), then (3,5), then (0,2), so
            // "05/03/yyyy" is sent as yyyy-03-05; the CURP and both dates are each wrapped in
            // single quotes.
            String url = plantelurl + "consultaappasisempleado.php?curp='" +
                        tv_curp_asis_fechas.getText().toString() + "'&desde='" +
                        btndesde.getText().toString().substring(6) + "-" +
                        btndesde.getText().toString().substring(3, 5) + "-" +
                        btndesde.getText().toString().substring(0, 2) + "'&hasta='" +
                        btnhasta.getText().toString().substring(6) + "-" +
                        btnhasta.getText().toString().substring(3, 5) + "-" +
                        btnhasta.getText().toString().substring(0, 2) + "'";
            // A new request queue is created for every search.
            RequestQueue requestQueue = Volley.newRequestQueue(this);
            StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            // Turning "][" into "," merges back-to-back arrays in the body into
                            // one flat array, so two three-item arrays become one six-item array
                            // and the triples stay aligned for CargarListView.
                            String respuestaUnida = response.replace("][", ",");
                            // Only an empty body counts as "no attendance". A non-empty body that
                            // is not valid JSON tells that the query failed; the list keeps its
                            // old contents.
                            if (respuestaUnida.length() > 0) {
                                try {
                                    JSONArray jstr = new JSONArray(respuestaUnida);
                                    // Logs the element count, which is three times the number of
                                    // complete records.
                                    Log.i("sizejson", "" + jstr.length());
                                    CargarListView(jstr);
                                    Toast.makeText(getApplicationContext(),
                                            "Finalizó la búsqueda", Toast.LENGTH_LONG).show();

                                } catch (JSONException e) {
                                    Toast.makeText(getApplicationContext(),
                                            "No se realizó la consulta", Toast.LENGTH_LONG).show();
                                    e.printStackTrace();
                                }
                            } else {
                                Toast.makeText(getApplicationContext(),
                                        "No tiene asistencias en ese rango de fechas", Toast.LENGTH_LONG).show();
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // Called when the request fails, for example with no connection or an
                            // error status; the list keeps its old contents.
                            Toast.makeText(getApplicationContext(),
                                    "No se realizó la consulta, verifique su conexión a intrnet.", Toast.LENGTH_LONG).show();
                        }
                    });
            requestQueue.add(stringRequest);
             }
        }
    }

}
