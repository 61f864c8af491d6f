package com.dorrivan.integrate.plugin;

import android.app.Activity;
import android.os.Bundle;

import com.dorrivan.bugly.R;

public class MainActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Shows a layout from the com.dorrivan.bugly R class, not this package's.
        setContentView(R.layout.abc_tooltip);
    }
}
