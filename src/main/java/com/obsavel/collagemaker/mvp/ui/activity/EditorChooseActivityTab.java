package com.obsavel.collagemaker.mvp.ui.activity;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The photo picker that every editing tile of the home screen opens, with the extras type,
 * load_type, bottom_show, editortype and entrance_is_classic.
 */
public class EditorChooseActivityTab extends AppCompatActivity {
}
