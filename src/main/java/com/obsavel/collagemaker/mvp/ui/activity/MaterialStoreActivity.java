package com.obsavel.collagemaker.mvp.ui.activity;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The material store, opened from the home tile and the editors' "more" buttons with the
 * extras is_show_add_type and is_from_edit_page.
 */
public class MaterialStoreActivity extends AppCompatActivity {
}
