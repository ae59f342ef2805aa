package com.obsavel.collagemaker.mvp.ui.activity;

import android.app.Activity;
import android.os.Bundle;

import com.funcamerastudio.collagemaker.R;

/**
 * Shows a progress dialog layout and closes itself as soon as it is paused.
 */
public class AdProgressActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_progress);
    }

    /**
     * Finishing on pause means any interruption closes this screen for good. It never comes back
     * on resume.
     */
    @Override
    protected void onPause() {
        super.onPause();
        finish();
    }
}
