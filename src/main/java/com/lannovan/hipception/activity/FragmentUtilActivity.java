/*
 * Activity that only inflates the activity_fragment_util layout when created and adds no behaviour
 * beyond the base class.
 */
package com.lannovan.hipception.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.lannovan.hipception.R;

public class FragmentUtilActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_fragment_util);
    }
}
