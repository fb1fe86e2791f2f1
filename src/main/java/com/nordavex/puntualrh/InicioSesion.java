/*
 * Runs the login screen. It fills the user, password and campus fields either from values
 * remembered in this activity's private preferences or from the launching intent, then on button
 * press sends the credentials to a central login endpoint. A successful reply supplies a campus
 * base URL and a `curp` value, which IniciarSesion uses in a second request to that campus server;
 * only when that also succeeds does Nav_Menu_principal open. The checkbox label doubles as the
 * remember/forget state, and the success handler reads it to decide whether to store or clear the
 * saved credentials. The fields plantelusu, plantelurl and curp carry values from onCreate through
 * the first reply into IniciarSesion.
 */
package com.nordavex.puntualrh;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import org.json.JSONException;
import org.json.JSONObject;

public class InicioSesion extends AppCompatActivity {
    EditText etusuario,etpwd;
    TextView tv_registrar,tv_salir,tv_plantel,tv_version1,tv_version2,tv_planteltitulo,tv_instrucciones;
    CheckBox cbrecordar;
    Button btn_ing;
    /**
     * plantelusu is set in onCreate only when a campus is known, sent as the siglas parameter and
     * forwarded to the menu; plantelurl and curp come from the first server reply and must be set
     * before IniciarSesion builds its URL.
     */
    String plantelusu, plantelurl, curp,notificacion,aviso;
    /**
     * Click sound created in onCreate, played on each login press and released in onDestroy.
     */
    MediaPlayer mp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inicio_sesion);
        final Context actividad=this;
        mp = MediaPlayer.create(this,R.raw.sonido3);//Botón
        etusuario = findViewById(R.id.etusuario);
        etpwd = findViewById(R.id.etpwd);
        cbrecordar = findViewById(R.id.cbrecordar);
        tv_registrar=findViewById(R.id.tv_registrar);
        tv_salir=findViewById(R.id.tv_salir);
        btn_ing=findViewById(R.id.btn_ing);
        tv_plantel=findViewById(R.id.tv_plantel);
        tv_planteltitulo=findViewById(R.id.tv_planteltitulo);
        tv_instrucciones=findViewById(R.id.tv_instrucciones);
        tv_version1=findViewById(R.id.tv_version1);
        tv_version2=findViewById(R.id.tv_version2);

        SharedPreferences preferenciasov = getSharedPreferences("usupwdokrh", Context.MODE_PRIVATE);
        // getPreferences opens a file private to this activity, and the success handler opens the
        // same file, so the remembered values written there are the ones read back here on the
        // next launch.
        SharedPreferences preferencias=getPreferences(Context.MODE_PRIVATE);//inicialización del objeto SharedPreferences

        boolean recordar=preferencias.getBoolean("recordar",false);
        String usuario=preferencias.getString("miusu","");
        String pwd=preferencias.getString("mipwd","");
        String plantel=preferencias.getString("plantel","");//plantel
        // With credentials remembered, the stored user, password and campus are kept and the
        // checkbox becomes a "forget" option left unchecked, so ticking it before the next login
        // wipes them.
        if(recordar){
            cbrecordar.setText("Olvidar mi usuario y contraseña");
            cbrecordar.setChecked(false);
        }else{
            // Without remembered credentials, user and password come only from the launching
            // intent extras.
            Intent intent=getIntent();
            usuario=intent.getStringExtra("usuario");
            pwd=intent.getStringExtra("pwd");

            //Obtiene el plantel
            if(plantel.equals("")||plantel.equals(null)){
                // The intent's campus is used only when none is stored, and the result is saved
                // back so a later launch without the extra still finds it; if the intent lacks it
                // too, null is written, which putString treats as removing the key.
                plantel=intent.getStringExtra("plantel");
            }

            SharedPreferences.Editor editor=preferencias.edit();
            editor.putString("plantel",plantel);//  plantel
            editor.commit();//  Para confirmar
        }

        etusuario.setText(usuario);//mostramos el usuario en etusuario
        etpwd.setText(pwd);
        tv_plantel.setText(plantel);
        // The login controls are only shown when a campus is known; with a null campus the
        // layout's own visibilities stay and plantelusu remains null.
        if (plantel!=null){
            btn_ing.setVisibility(View.VISIBLE);
            tv_plantel.setVisibility(View.VISIBLE);
            tv_planteltitulo.setVisibility(View.VISIBLE);
            tv_salir.setText("Cerrar");
            tv_salir.setVisibility(View.VISIBLE);
            tv_version1.setVisibility(View.VISIBLE);
            tv_version2.setVisibility(View.VISIBLE);

            tv_registrar.setText("Registrar otro usuario");
            tv_registrar.setTextSize(12);
            tv_instrucciones.setVisibility(View.INVISIBLE);
            tv_instrucciones.setText("");
            etusuario.setVisibility(View.VISIBLE);//VISIBLE para que se pueda ver
            etpwd.setVisibility(View.VISIBLE);
            plantelusu=plantel;
            // The checked state is derived from the label: "Olvidar..." (remembered case) gives
            // unchecked, any other label gives checked, so by default a first successful login
            // saves the credentials.
            if (cbrecordar.getText().toString().equals("Olvidar mi usuario y contraseña"))//false
            {
                cbrecordar.setChecked(false);
            }else {
                cbrecordar.setChecked(true);
            }
            cbrecordar.setVisibility(View.VISIBLE);
        }



        // These extras are never shown here; they are held only to be forwarded to the menu screen
        // in IniciarSesion.
        Intent intent=getIntent();
        notificacion=intent.getStringExtra("notificacion");
        aviso=intent.getStringExtra("aviso");//litetal del aviso

        tv_registrar.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(InicioSesion.this, RegistroUsuario.class);
                startActivity(intent);//Ir a registro de usuarios
            }
        });
        tv_salir.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // Closes only this activity.
                finish();
            }
        });

        btn_ing.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                mp.start();
                etusuario=findViewById(R.id.etusuario);
                etpwd=findViewById(R.id.etpwd);
                // Each value goes through Uri.encode so characters such as spaces or & in the user
                // or password cannot split the query string.
                String url= "http://www.portal-asistencia.example/loginusuarioasisapprh.php?usuario="+Uri.encode(etusuario.getText().toString())+"&pwd="+Uri.encode(etpwd.getText().toString())+"&siglas="+Uri.encode(plantelusu);
                // A new request queue is built on every press; Volley delivers the callbacks on
                // the main thread, which is why they can touch views and show dialogs directly.
                RequestQueue queue= Volley.newRequestQueue(InicioSesion.this);
                StringRequest stringRequest=new StringRequest(Request.Method.GET, url,
                        new Response.Listener<String>(){
                            @Override
                            public void onResponse(String response) {
                                try{
                                    JSONObject jsonObject = new JSONObject(response);
                                    // getBoolean throws JSONException when "success" is missing or
                                    // not a boolean, which lands in the catch and shows toast 1
                                    // instead of a dialog.
                                    boolean success = jsonObject.getBoolean("success");
                                    if(success){
                                        //Se guarda preferencias de usuario y contraseña
                                        SharedPreferences preferencias=getPreferences(Context.MODE_PRIVATE);//inicialización del objeto SharedPreferences
                                        String cbtxt = cbrecordar.getText().toString();
                                        SharedPreferences.Editor editor=preferencias.edit();
                                        // The remember/forget branch runs only when the box is
                                        // checked; unchecked leaves stored credentials untouched.
                                        // Example: label "Recordar" and checked stores user and
                                        // password, flips the label to "Olvidar" and unchecks;
                                        // label "Olvidar" and checked wipes them, flips the label
                                        // back and warns with a dialog.
                                        if(cbrecordar.isChecked()){
                                            if (cbtxt.equals("Recordar mi usuario y contraseña")){
                                                Toast.makeText(getApplicationContext(),"Se guardó usuario y contraseña en su celular para evitar capturarla.",Toast.LENGTH_LONG).show();

                                                cbrecordar.setText("Olvidar mi usuario y contraseña");
                                                cbrecordar.setChecked(false);
                                                // Each put is followed by its own commit, which
                                                // writes synchronously on the main thread before the
                                                // next put.
                                                editor.putBoolean("recordar",true);
                                                editor.commit();//
                                                editor.putString("miusu",etusuario.getText().toString()); //guardando el String
                                                editor.commit();//  Para confirmar
                                                editor.putString("mipwd",etpwd.getText().toString());
                                                editor.commit();//  Para confirmar
                                            }
                                            else {
                                                cbrecordar.setText("Recordar mi usuario y contraseña");
                                                editor.putBoolean("recordar",false);
                                                editor.commit();//
                                                editor.putString("miusu",""); //borrando el nombre del usuario
                                                editor.commit();//  Para confirmar
                                                editor.putString("mipwd","");//borrando la contraseña
                                                editor.commit();//  Para confirmar

                                                //Almacenar plantel
                                                editor.putString("plantel",tv_plantel.getText().toString());//  plantel
                                                editor.commit();//  Para confirmar
                                                AlertDialog.Builder cuadro = new AlertDialog.Builder(InicioSesion.this);
                                                cuadro.setMessage("Se borró usuario y contraseña en su celular, tendrá que capturarlos cada vez que ingrese a la aplicación.\n\nSi desea evitar esto activa la casilla \n\"\"Recordar mi usuario y contraseña\"\" y vuelva a iniciar sesión")
                                                        .setNegativeButton("Aceptar",null)
                                                        .setTitle("AVISO IMPORTANTE")
                                                        .create()
                                                        .show();
                                                Toast.makeText(getApplicationContext(),"Aviso",Toast.LENGTH_SHORT).show();
                                            }
                                        }
                                        //Almacenar plantel
                                        editor.putString("plantel",tv_plantel.getText().toString());//  plantel
                                        editor.commit();//  Para confirmar
                                        // IniciarSesion appends the script name directly to "url",
                                        // so the server must return it with a trailing separator;
                                        // a missing "url" or "curp" key throws into the catch
                                        // before IniciarSesion is called.
                                        plantelurl=jsonObject.getString("url");
                                        curp=jsonObject.getString("curp");
                                        IniciarSesion(curp);
                                    }else{
                                        // A "success" of false from the server gets the same
                                        // message as a network failure below.
                                        AlertDialog.Builder cuadro = new AlertDialog.Builder(InicioSesion.this);
                                        cuadro.setMessage("El usuario y/o contraseña son incorrectos, capturelos nuevamente y vuelva a intentarlo.")
                                                .setNegativeButton("Aceptar",null)
                                                .setTitle("Error")
                                                .create()
                                                .show();
                                    }
                                }catch (JSONException e){
                                    Toast.makeText(InicioSesion.this.getApplicationContext(),"Error del JSONException 1 al intentar INICIAR SESIÓN",Toast.LENGTH_LONG).show();
                                    e.printStackTrace();
                                }
                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Any Volley failure, such as no connection, a timeout or an HTTP error
                        // status, is reported to the user as wrong credentials.
                        AlertDialog.Builder cuadro = new AlertDialog.Builder(InicioSesion.this);
                        cuadro.setMessage("El usuario y/o contraseña son incorrectos, capturelos nuevamente y vuelva a intentarlo.")
                                .setNegativeButton("Aceptar",null)
                                .setTitle("Error")
                                .create()
                                .show();
                    }
                });
                queue.add(stringRequest);
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees the player created in onCreate; mp must not be started after this.
        mp.release();
    }

    /**
     * Second login step against the campus server; it depends on plantelurl from the first reply,
     * and curpalum is appended without encoding.
     */
    public void IniciarSesion(String curpalum){
        String url= plantelurl+"loginusuarioasisrh.php?curp="+curpalum;
        RequestQueue queue= Volley.newRequestQueue(this);
        StringRequest stringRequest=new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>(){
                    @Override
                    public void onResponse(String response) {
                        try{
                            JSONObject jsonObject = new JSONObject(response);
                            boolean success = jsonObject.getBoolean("success");
                            if(success){
                                String nombre=jsonObject.getString("nombre");
                                String categoria=jsonObject.getString("categoria");
                                String numtarjeta=jsonObject.getString("numtarjeta");
                                // The menu receives the profile fields from this reply plus the
                                // campus, its URL, the pass-through notification extras and the
                                // typed user; this activity is not finished, so going back returns
                                // to the login screen.
                                Intent intent=new Intent(InicioSesion.this, Nav_Menu_principal.class);
                                intent.putExtra("curp",curpalum);
                                intent.putExtra("nombre",nombre);
                                intent.putExtra("categoria",categoria);
                                intent.putExtra("numtarjeta",numtarjeta);
                                intent.putExtra("plantel",plantelusu);
                                intent.putExtra("plantelurl",plantelurl);
                                intent.putExtra("notificacion",notificacion);
                                intent.putExtra("aviso",aviso);
                                intent.putExtra("usuario",etusuario.getText().toString());
                                startActivity(intent);//Ir al menú principal
                            }else{
                                // The "Reintentar" button has a null listener, so it only closes
                                // the dialog and sends no new request.
                                AlertDialog.Builder cuadro = new AlertDialog.Builder(InicioSesion.this);
                                cuadro.setMessage("El usuario y/o contraseña son incorrectos o se perdió la conexión a internet, revise estas causas y vuelva a intentarlo.")
                                        .setNegativeButton("Reintentar",null)
                                        .create()
                                        .show();
                            }
                        }catch (JSONException e){
                            // The "2" in the message tells this parsing failure apart from the one
                            // in the first login step.
                            Toast.makeText(InicioSesion.this.getApplicationContext(),"Error del JSONException 2 al intentar INICIAR SESIÓN",Toast.LENGTH_LONG).show();
                            e.printStackTrace();}

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                AlertDialog.Builder cuadro = new AlertDialog.Builder(InicioSesion.this);
                cuadro.setMessage("El usuario y/o contraseña son incorrectos o se perdió la conexión a internet, revise estas causas y vuelva a intentarlo.")
                        .setNegativeButton("Reintentar",null)
                        .create()
                        .show();
            }
        });
        queue.add(stringRequest);
    }
}
