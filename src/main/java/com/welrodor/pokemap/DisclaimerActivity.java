/*
 * Shows the disclaimer screen; tapping its button records acceptance through DisclaimerManager,
 * opens MapsActivity and finishes this screen.
 */
package com.welrodor.pokemap;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;

import com.welrodor.pokemap.util.DisclaimerManager;

public class DisclaimerActivity extends AppCompatActivity {

    Button disclaimerBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_disclaimer);

        disclaimerBtn = (Button) findViewById(R.id.disclaimer_btn);

        disclaimerBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Acceptance is saved before navigation, and finish removes this screen so Back
                // does not return to it.
                DisclaimerManager.saveDisclaimer(getApplicationContext());
                Intent myIntent = new Intent(DisclaimerActivity.this, MapsActivity.class);
                startActivity(myIntent);
                finish();

            }
        });
    }
}
