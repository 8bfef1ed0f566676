package com.spaghetti.fast.activities;

import android.app.Activity;

/**
 * Stand-in for the outside base activity that BaseActivity extends; the program that ships it is
 * not part of this project. A plain Activity.
 */
public class ReplaceActivity extends Activity {
}
