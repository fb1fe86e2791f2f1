/*
 * Entry screen for the privacy notice: if an "acepto" flag in the "politicasokrh" preferences is
 * already true, the user goes straight to InicioSesion; otherwise the notice stays up until they
 * accept or close it. Accepting stores that flag, so later launches skip the notice. The
 * notificacion and aviso extras received here are forwarded to InicioSesion on both paths. A toast
 * also reports whether a network connection is active.
 */
package com.nordavex.puntualrh;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

public class PPrivacidadInicio extends Activity {

    ScrollView sv1;
    TextView tv_cerrar, tv_reingresar, tv_pp, tv_titulo;
    String notificacion, aviso;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pprivacidad_inicio);
        Intent intent = getIntent();
        notificacion = intent.getStringExtra("notificacion");
        aviso = intent.getStringExtra("aviso");
        // The Handler is bound to the main looper, so the check runs after onCreate returns, by
        // which time the view fields below are assigned and the Runnable can clear their text; the
        // 10 ms delay only defers it past this setup.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                SharedPreferences preferences = getSharedPreferences("politicasokrh", Context.MODE_PRIVATE);
                boolean sesion_activa = preferences.getBoolean("acepto",false);
                if (sesion_activa){
                    tv_cerrar.setText("");
                    tv_reingresar.setText("");
                    tv_pp.setText("");
                    tv_titulo.setText("");
                    Intent intent = new Intent(PPrivacidadInicio.this, InicioSesion.class);
                    intent.putExtra("notificacion", notificacion);
                    intent.putExtra("aviso", aviso);
                    startActivity(intent);
                    // Finishing removes the notice from the back stack, so pressing back in
                    // InicioSesion does not return here.
                    finish();
                }
            }
        }, 10);
        tv_titulo = findViewById(R.id.tv_titulo);
        tv_cerrar = findViewById(R.id.tv_cerrar);
        tv_reingresar = findViewById(R.id.tv_reingresar);
        tv_pp = findViewById(R.id.tv_pp);
        sv1 = findViewById(R.id.sv1);
        tv_cerrar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_reingresar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                SharedPreferences preferences = getSharedPreferences("politicasokrh", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = preferences.edit();
                editor.putBoolean("acepto", true);
                // commit writes the flag synchronously, so it is stored before InicioSesion
                // starts; this activity is not finished here and remains below it in the back
                // stack.
                editor.commit();
                Intent intent = new Intent(PPrivacidadInicio.this, InicioSesion.class);
                intent.putExtra("notificacion", notificacion);
                intent.putExtra("aviso", aviso);
                startActivity(intent);
            }
        });
        ConnectivityManager conexion = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo anets = conexion.getActiveNetworkInfo();
        // A null NetworkInfo means there is no active network at all.
        if (anets != null && anets.isConnected()){
            Toast.makeText(PPrivacidadInicio.this, "Conexión establecida con éxito",
                    Toast.LENGTH_SHORT).show();
        } else{
            Toast.makeText(PPrivacidadInicio.this, "PRECAUCION: No tiene conexión a INTERNET",
                    Toast.LENGTH_LONG).show();
        }
    }
}
