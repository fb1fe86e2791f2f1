/*
 * Shows the notices screen by inflating its layout; this activity loads no data itself.
 */
package com.nordavex.puntualrh;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class Avisos extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_avisos);
    }
}
