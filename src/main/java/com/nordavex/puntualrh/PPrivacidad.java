/*
 * Displays the privacy notice layout; tapping the tv_salir label finishes the activity and returns
 * to the screen that opened it.
 */
package com.nordavex.puntualrh;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

public class PPrivacidad extends AppCompatActivity {

    TextView tv_salir;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pprivacidad);
        tv_salir = findViewById(R.id.tv_salir);
        tv_salir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
