/*
 * Entry screen whose single start button opens SecondActivity. It holds no state and passes
 * nothing to the next screen.
 */
package com.velvebex.ultimatephotomixer;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

public class MainActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        findViewById(R.id.start).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing is put in the intent, so SecondActivity starts without extras.
                startActivity(new Intent(MainActivity.this, SecondActivity.class));
            }
        });
    }
}
