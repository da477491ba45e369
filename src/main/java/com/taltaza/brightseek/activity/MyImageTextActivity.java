/*
 * Declares an activity with no behaviour of its own.
 */
package com.taltaza.brightseek.activity;

import android.support.v7.app.AppCompatActivity;

public class MyImageTextActivity extends AppCompatActivity {
}
