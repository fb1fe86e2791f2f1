/*
 * Shows the employee's main screen: a toolbar with a navigation drawer, the CURP, name, category,
 * card number and campus from the launching intent, and a campus logo loaded over the network. On
 * start it asks Firebase for the device's instance token and, once that callback arrives, sends it
 * to the server with the CURP, user and campus through RegistraToken. Drawer items open the
 * attendance, group list, notifications, notices and privacy screens, passing along the values now
 * shown in the labels plus the campus base URL. Three separate actions close the screen with
 * finish().
 */
package com.nordavex.puntualrh;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;

import org.json.JSONException;
import org.json.JSONObject;

public class Nav_Menu_principal extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * Profile labels; onNavigationItemSelected and RegistraToken read their displayed text back as
     * the values to forward, so what is shown here is what later screens and the server receive.
     */
    TextView tv_curp_cont, tv_nombre_cont, tv_categoria_cont, tv_tarjeta_cont, tv_plantel_cont, tv_salir;
    ImageView logoURL;
    /**
     * Intent values kept past onCreate: plantelurl builds the logo address and is forwarded to
     * other screens, notificacion goes to the notifications screen, usuario and plantelusu go into
     * the token request, and token holds the Firebase token once fetched.
     */
    String plantelurl, notificacion, aviso, token, usuario, plantelusu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nav__menu_principal);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // The toggle ties the drawer to the toolbar's home button; syncState makes the icon match
        // the drawer's current open or closed state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        tv_curp_cont = findViewById(R.id.tv_curp_contenedor);
        tv_nombre_cont = findViewById(R.id.tv_nombre_contenedor);
        tv_categoria_cont = findViewById(R.id.tv_categoria_contenedor);
        tv_tarjeta_cont = findViewById(R.id.tv_tarjeta_contenedor);
        tv_plantel_cont = findViewById(R.id.tv_plantel_contenedor);
        tv_salir = findViewById(R.id.tv_salir);
        Intent intent = getIntent();
        String curp = intent.getStringExtra("curp");
        String nombre = intent.getStringExtra("nombre");
        String categoria = intent.getStringExtra("categoria");
        String numtarjeta = intent.getStringExtra("numtarjeta");
        String plantel = intent.getStringExtra("plantel");
        plantelurl = intent.getStringExtra("plantelurl");
        notificacion = intent.getStringExtra("notificacion");
        aviso = intent.getStringExtra("aviso");
        usuario = intent.getStringExtra("usuario");
        // Same "plantel" extra as above, kept in a field so RegistraToken can send it as the
        // siglas parameter.
        plantelusu = intent.getStringExtra("plantel");
        tv_curp_cont.setText(curp);
        tv_nombre_cont.setText(nombre);
        // The extras are compared with the four-letter text "null", not a Java null, so that text
        // becomes a readable placeholder; for example categoria "null" shows as "Sin categoria".
        // Because equals is called on the extras themselves, both categoria and numtarjeta must be
        // in the intent.
        String valor = "null";
        if(categoria.equals(valor)){
            tv_categoria_cont.setText("Sin categoria");
        }else {
            tv_categoria_cont.setText(categoria);
        }
        if(numtarjeta.equals(valor)){
            tv_tarjeta_cont.setText("Sin número de tarjeta");
        }else {
            tv_tarjeta_cont.setText(numtarjeta);
        }
        tv_plantel_cont.setText(plantel);

        logoURL = findViewById(R.id.iv_logo);
        // The logo address is the campus base URL with a relative path appended, so plantelurl
        // must end with a slash for the path to join; Glide fetches the image off the main thread
        // and fills the ImageView when done.
        Glide.with(this)
                .load(plantelurl+"estiloscredenciales/logo.jpg")
                .into(logoURL);

        //Para cerrar el MenuPrincipal
        tv_salir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The instance ID arrives asynchronously; the token is registered only from this callback,
        // and on failure a toast is shown and nothing is sent.
        FirebaseInstanceId.getInstance().getInstanceId()
                .addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
                    @Override
                    public void onComplete(@NonNull Task<InstanceIdResult> task) {
                        if (!task.isSuccessful()) {
                            Toast.makeText(Nav_Menu_principal.this, "Fallo al traer el valor de la instancia",
                                    Toast.LENGTH_SHORT).show();
                            return;
                        }
                        token = task.getResult().getToken();
                        RegistraToken(token);
                    }
                });

    }
    /**
     * Sends the device token with an HTTP GET. The reply must be a JSON object with a boolean
     * "success": false shows an error dialog whose text ends in "false", unparsable text or a
     * missing key shows a toast, and a network or HTTP error shows another dialog. The
     * "Reintentar" button has no listener, so it only dismisses the dialog.
     */
    public void RegistraToken(String token){
        String URL_Registro = "http://www.servidor-rh.example/actualizatokenrh.php?";
        // usuario and plantelusu go through Uri.encode so spaces or accents in them survive in the
        // query string; the CURP is taken from the label as displayed.
        String cadena = URL_Registro +"curp="+tv_curp_cont.getText().toString()+"&token="+token+"&usuario="+Uri.encode(usuario)+"&siglas="+Uri.encode(plantelusu);

        StringRequest request = new StringRequest(Request.Method.GET, cadena, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonResponse = new JSONObject(response);
                    boolean success = jsonResponse.getBoolean("success");
                    if (!success) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(Nav_Menu_principal.this);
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
                AlertDialog.Builder builder = new AlertDialog.Builder(Nav_Menu_principal.this);
                builder.setMessage("No se actualizó su Token.")
                        .setNegativeButton("Reintentar", null)
                        .setTitle("ERROR").create().show();
            }
        });

        // A new Volley queue is created per call; its listeners run on the main thread, which lets
        // them show dialogs directly.
        RequestQueue queue = Volley.newRequestQueue(Nav_Menu_principal.this);
        queue.add(request);
    }

    /**
     * Back first closes an open drawer; only when the drawer is already closed does the default
     * behavior run.
     */
    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.nav__menu_principal, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // opc_salir finishes the activity; every item, this one included, still falls through to
        // the superclass handler.
        if (id == R.id.opc_salir) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Each destination receives the text read back from the labels, so placeholders such as "Sin
     * categoria" are forwarded instead of the original extra. Attendance screens get the name
     * under "empleado", the notices screen under "alumno"; notifications get only the notificacion
     * text and the privacy screen gets nothing. After any item the drawer closes and true marks
     * the item as selected.
     */
    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();

        if (id == R.id.asistenciasfechas) {
            Intent intent = new Intent(Nav_Menu_principal.this, AsistenciasFechas.class);
            intent.putExtra("curp", tv_curp_cont.getText().toString());
            intent.putExtra("empleado", tv_nombre_cont.getText().toString());
            intent.putExtra("categoria", tv_categoria_cont.getText().toString());
            intent.putExtra("numtarjeta", tv_tarjeta_cont.getText().toString());
            intent.putExtra("plantel", tv_plantel_cont.getText().toString());
            intent.putExtra("plantelurl", plantelurl);
            startActivity(intent);
        } else if (id == R.id.listasasistenciasgrupos) {
            Intent intent = new Intent(Nav_Menu_principal.this, AsistenciasGrupo.class);
            intent.putExtra("curp", tv_curp_cont.getText().toString());
            intent.putExtra("empleado", tv_nombre_cont.getText().toString());
            intent.putExtra("categoria", tv_categoria_cont.getText().toString());
            intent.putExtra("numtarjeta", tv_tarjeta_cont.getText().toString());
            intent.putExtra("plantel", tv_plantel_cont.getText().toString());
            intent.putExtra("plantelurl", plantelurl);
            startActivity(intent);
        } else if (id == R.id.notificaciones) {
            Intent intent = new Intent(Nav_Menu_principal.this, Notificaciones.class);
            intent.putExtra("notificacion", notificacion);
            startActivity(intent);
        }else if (id == R.id.avisos) {
            Intent intent = new Intent(Nav_Menu_principal.this, Avisos.class);
            intent.putExtra("curp", tv_curp_cont.getText().toString());
            intent.putExtra("alumno", tv_nombre_cont.getText().toString());
            intent.putExtra("categoria", tv_categoria_cont.getText().toString());
            intent.putExtra("numtarjeta", tv_tarjeta_cont.getText().toString());
            intent.putExtra("plantel", tv_plantel_cont.getText().toString());
            intent.putExtra("plantelurl", plantelurl);
            startActivity(intent);
        }else if (id == R.id.privacidad) {
            Intent intent = new Intent(Nav_Menu_principal.this, PPrivacidad.class);
            startActivity(intent);
        }  else if (id == R.id.salir) {
            finish();
        }

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }
}
