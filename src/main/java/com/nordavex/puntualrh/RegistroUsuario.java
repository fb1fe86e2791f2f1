/*
 * Registers a new app user. onCreate fills the campus spinner from a web service and fetches the
 * Firebase instance token into the token field, both asynchronously. The save button runs onClick,
 * which validates the form and, if it passes, posts it through RegisterRequest together with that
 * token. A success reply calls RegistraToken and opens InicioSesion with the new credentials; any
 * failure is reported through a dialog or toast and the user stays on this screen. The spinner's
 * first entry is a prompt, so position 0 counts as no campus chosen.
 */
package com.nordavex.puntualrh;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RegistroUsuario extends Activity implements View.OnClickListener, AdapterView.OnItemSelectedListener{


    EditText etcurp, etusuario, etpwd, etcelusuario;
    Button btn_guardar;
    /**
     * Set by the Firebase callback in onCreate; it stays null until that callback succeeds, and
     * onClick sends whatever value it holds at that moment.
     */
    String token;
    ImageView logoURL;
    Spinner spi_planteles;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registro_usuario);

        etcurp = findViewById(R.id.EditT_curp);
        etusuario = findViewById(R.id.EditT_usuario);
        etpwd = findViewById(R.id.EditT_pwd);
        etcelusuario = findViewById(R.id.EditT_celusu);
        logoURL = findViewById(R.id.iv_logo);
        spi_planteles = findViewById(R.id.spi_planteles);

        String cadena = "http://servidor-rh.example/consulta_planteles.php";
        /////////////Consulta de WS de planteles///////////////////////////////
        RequestQueue qrequest1 = Volley.newRequestQueue(this);
        // Only a successful, non-empty, parsable reply reaches CargarListaplanteles, so on an
        // error the spinner keeps no adapter and no entries.
        StringRequest requestrspi = new StringRequest(Request.Method.GET, cadena, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Une los arreglos JSON concatenados en uno solo
                String respuestaUnida = response.replace("][", ",");
                // Replacing "][" with "," joins JSON arrays written back to back into one, e.g.
                // ["A",1,2,3]["B",4,5,6] becomes ["A",1,2,3,"B",4,5,6]; an empty reply is skipped
                // rather than parsed.
                if(respuestaUnida.length()>0) {
                    try {

                        JSONArray json = new JSONArray(respuestaUnida);
                        Log.i("sizejson", "" + json.length());
                        CargarListaplanteles(json);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(getApplicationContext(), "Error al cargar lista de planteles", Toast.LENGTH_LONG).show();
            }
        });
        qrequest1.add(requestrspi);
        //Fin Consulta////////

        btn_guardar = findViewById(R.id.btn_guardar);
        btn_guardar.setOnClickListener(this);
        // The token is only stored here and used later when the form is submitted; on failure a
        // toast is shown and token keeps its previous value.
        FirebaseInstanceId.getInstance().getInstanceId()
                .addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
                    @Override
                    public void onComplete(@NonNull Task<InstanceIdResult> task) {
                        if (!task.isSuccessful()) {
                            Toast.makeText(RegistroUsuario.this, "Fallo al traer el valor de la instancia de firebase",
                                    Toast.LENGTH_SHORT).show();
                            return;
                        }
                        token = task.getResult().getToken();
                    }
                });
    }

    @Override
    public void onClick(View view) {
        // Inputs are read once at tap time and captured as finals so the response listener can
        // pass usuario, pwd and plantel to InicioSesion.
        final String curp = etcurp.getText().toString();
        final String usuario = etusuario.getText().toString();
        final String pwd = etpwd.getText().toString();
        final String celusuario = etcelusuario.getText().toString();
        // String.valueOf turns a null selection into the text "null" instead of throwing.
        final String plantel = String.valueOf(spi_planteles.getSelectedItem());

        String errores = "";
        // The outer test and the checks inside it cover the same conditions, so within this branch
        // contcamp is at least 1. A CURP needs at least 18 characters and a phone at least 10;
        // spinner position 0 is the prompt and -1 means no selection, both counting as missing.
        if (curp.equals("") || usuario.equals("") || pwd.equals("") || celusuario.equals("")
                || curp.length()<18 || celusuario.length()<10 || spi_planteles.getSelectedItemPosition()<=0) {
            int contcamp = 0;
            if(curp.equals("")){
                errores += "\n- CURP";
                contcamp++;
            }else if(curp.length()<18){
                errores += "\n- CURP erronea";
                contcamp++;
            }
            if(usuario.equals("")){
                errores += "\n- Usuario";
                contcamp++;
            }
            if(pwd.equals("")){
                errores += "\n- Contraseña";
                contcamp++;
            }
            if(celusuario.equals("")){
                errores += "\n- Celular";
                contcamp++;
            }else if(celusuario.length()<10){
                errores += "\n- Celular erroneo";
                contcamp++;
            }
            if(spi_planteles.getSelectedItemPosition()<=0){
                errores += "\n- Seleccionar el plantel del empleado";
                contcamp++;
            }
            // Wording depends on the count: a single error that is the campus gets its own
            // sentence, any other single error uses the singular form, two or more use the plural.
            // For example an empty user plus phone "12345" gives contcamp 2 and lists "- Usuario"
            // and "- Celular erroneo".
            String mensaje;
            if (contcamp==1){
                if(spi_planteles.getSelectedItemPosition()<=0){
                    mensaje = "Debe seleccionar el plantel del empleado.";}
                else{
                    mensaje = "El dato "+errores+"\nno debe estar vacio o tiene error, vuelva a intentarlo.";}}
            else {
                mensaje = "Los datos "+errores+"\nno deben estar vacios o tienen error, vuelva a intentarlo.";}
            AlertDialog.Builder builder = new AlertDialog.Builder(RegistroUsuario.this);
            builder.setMessage(mensaje)
                    .setNegativeButton("Reintentar", null)
                    .setTitle("ERROR").create().show();
        } else {
            //Registro en el server WS
            Response.Listener<String> responseListener = new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    // The reply must be a JSON object whose boolean "success" decides the outcome;
                    // anything else goes to the JSONException toast.
                    try {
                        JSONObject jsonResponse = new JSONObject(response);
                        boolean success = jsonResponse.getBoolean("success");
                        // The token request is queued first and InicioSesion starts without
                        // waiting for its reply; this activity is not finished and stays below it.
                        if (success){
                            //Actualizamos Token WS pasandole CURP
                            RegistraToken(token);
                            //Si no hay conflicto en WS entonces se abre la siguiente actividad
                            Intent intent = new Intent(RegistroUsuario.this, InicioSesion.class);
                            intent.putExtra("usuario", usuario);
                            intent.putExtra("pwd", pwd);
                            intent.putExtra("plantel", plantel);
                            Toast.makeText(getApplicationContext(),"El usuario fue dado de alta en el plantel "+plantel+".", Toast.LENGTH_LONG).show();

                            startActivity(intent);
                        } else {
                            //Si la CURP no corresponde o repitio tel, usu etc...
                            AlertDialog.Builder builder = new AlertDialog.Builder(RegistroUsuario.this);
                            builder.setMessage("No se puede dar de alta al usuario con los datos capturados, las posibles causas son:" +
                                    "\n\n- En la base de datos del plantel no existe un empleado con la CURP que capturó ."+
                                    "\n\n- El plantel que seleccionó no corresponde al del empleado." +
                                    "\n\n- Ya existe un usuario con los datos que capturó, reviselos y vuelva a intentarlo." +
                                    "\n\nSi olvidó su contraseña solicite apoyo por email a soporte@correo.example, incluya sus datos para contactarlo.")
                                    .setNegativeButton("Reintentar", null)
                                    .setTitle("ERROR").create().show();
                        }
                    } catch (JSONException e) {
                        Toast.makeText(getApplicationContext(), "Error del JSONException al intentar registrar usuario", Toast.LENGTH_LONG).show();
                        e.printStackTrace();
                    }
                }
            };
            Response.ErrorListener errorListener = new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Toast.makeText(getApplicationContext(), "No se realizó el registro, verifique su conexión a internet.", Toast.LENGTH_LONG).show();
                }
            };
            //Pregunto si existe ó se guarda empleado CURP
            RegisterRequest registerRequest = new RegisterRequest(curp, usuario, pwd, celusuario, plantel, token, responseListener, errorListener);

            // Each submit builds a new queue; Volley calls RegisterRequest.getParams to form the
            // POST body from the six fields.
            RequestQueue queue = Volley.newRequestQueue(RegistroUsuario.this);
            queue.add(registerRequest);
        }
    }
    /**
     * Sends the token with a GET whose query is built from the CURP and user fields and the
     * selected campus at the moment of the call, each percent-encoded, so it reflects what is on
     * screen then rather than the values captured in onClick. A false "success" or a network error
     * shows a dialog; an unparsable reply shows a toast.
     */
    public void RegistraToken(String token){
        String URL_Registro = "http://www.servidor-rh.example/actualizatokenrh.php?";
        String cadena = URL_Registro +"curp="+Uri.encode(etcurp.getText().toString())+"&token="+token+"&usuario="+Uri.encode(etusuario.getText().toString())+"&siglas="+Uri.encode(spi_planteles.getSelectedItem().toString());

        StringRequest request = new StringRequest(Request.Method.GET, cadena, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonResponse = new JSONObject(response);
                    boolean success = jsonResponse.getBoolean("success");
                    if (!success) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(RegistroUsuario.this);
                        builder.setMessage("El Token no fue actualizado, vuelva a intentarlo."+success)
                                .setNegativeButton("Reintentar", null)
                                .setTitle("ERROR").create().show();
                    }
                } catch (JSONException e) {
                    Toast.makeText(getApplicationContext(), "Error del JSONException al intentar actualizar Token", Toast.LENGTH_LONG).show();
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                AlertDialog.Builder builder = new AlertDialog.Builder(RegistroUsuario.this);
                builder.setMessage("No se actualizó su Token.")
                        .setNegativeButton("Reintentar", null)
                        .setTitle("ERROR").create().show();
            }
        });

        RequestQueue queue = Volley.newRequestQueue(RegistroUsuario.this);
        queue.add(request);
    }

    /**
     * Selection changes need no handling here; onClick reads the spinner's current item and
     * position directly.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
    /**
     * Builds the spinner list: a prompt at index 0, then the first of every four consecutive array
     * values. With eight values, indices 0 and 4 are taken, giving three entries in all. A read
     * that throws is logged and that entry skipped; the new adapter replaces any earlier one.
     */
    public void CargarListaplanteles(JSONArray json){
        ArrayList<String> lista = new ArrayList<String>();
        lista.add("Seleccione el plantel del empleado");
        // Cada plantel ocupa cuatro posiciones; se toma la primera
        for(int i = 0; i < json.length(); i=i+4) {
            try {
                lista.add(json.getString(i));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        ArrayAdapter<String> adaptador = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, lista);
        adaptador.setNotifyOnChange(true);
        adaptador.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spi_planteles.setAdapter(adaptador);
    }
}
