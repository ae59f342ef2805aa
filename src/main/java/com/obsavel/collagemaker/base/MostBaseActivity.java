/*
 * Abstract activity base whose onCreate only calls the superclass and adds nothing.
 */
package com.obsavel.collagemaker.base;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public abstract class MostBaseActivity extends AppCompatActivity{
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }
}
