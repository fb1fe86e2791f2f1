/*
 * Shows the notification text received in the "notificacion" extra; when that extra is absent the
 * label keeps whatever text the layout gives it. Tapping tv_salir finishes the activity and
 * returns to the screen that opened it.
 */
package com.nordavex.puntualrh;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

public class Notificaciones extends AppCompatActivity {

    TextView tv_notificaciones, tv_salir;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notificaciones);
        tv_notificaciones = findViewById(R.id.tv_notificaciones);
        tv_salir = findViewById(R.id.tv_salir);
        tv_salir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        Intent intent = getIntent();
        if(intent.getStringExtra("notificacion")!=null) {
            tv_notificaciones.setText(intent.getStringExtra("notificacion"));
        }
    }
}
