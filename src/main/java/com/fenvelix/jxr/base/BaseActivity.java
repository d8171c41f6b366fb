package com.fenvelix.jxr.base;

import android.support.v7.app.AppCompatActivity;

/**
 * Base of the app's screens that set a Toolbar as their action bar.
 */
public class BaseActivity extends AppCompatActivity {
}
