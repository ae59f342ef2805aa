package com.obsavel.collagemaker.mvp.ui.activity;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The material store's category page, opened from a push message and for a result from the
 * editors' "more" buttons (REQUEST_CODE).
 */
public class MaterialCategoryActivity extends AppCompatActivity {
    public static final int REQUEST_CODE = 1000;
}
