/*
 * Activity subclass that adds nothing yet: onCreate only passes the saved state to the platform
 * activity.
 */
package com.velvolix.teen_truth_and_dare_free;

import android.app.Activity;
import android.os.Bundle;

/**
 * Base activity
**/
public class BaseActivity extends Activity {

    private static final String TAG = BaseActivity.class.getSimpleName();

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
