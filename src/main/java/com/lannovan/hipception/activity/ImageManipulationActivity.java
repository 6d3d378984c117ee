/*
 * Hosts the image editing screen. It reads an image Uri from the launching Intent's EXTRA_STREAM
 * and closes with a toast when there is none. Otherwise, on first creation, it adds an
 * ImageManipulationFragment under the tag "ImageManipulationFragment" and loads a banner ad. Back
 * presses and permission results are passed to that fragment by looking it up through the same
 * tag, so the tag string must match in all three places. Activity results do not go to the
 * fragment directly: they are wrapped in a BusEventFragmentActivityResult and posted to MainBus
 * after a short delay.
 */
package com.lannovan.hipception.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.AdRequest;
import com.lannovan.hipception.R;
import com.lannovan.hipception.busevent.BusEventFragmentActivityResult;
import com.lannovan.hipception.fragment.ImageManipulationFragment;
import com.lannovan.hipception.manager.GoogleAnalyticsManager;
import com.lannovan.sharedlib.manager.bus.MainBus;

public class ImageManipulationActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_image_manipulation);

        getLoaderManager();

        initInstances();

        Uri imageUri = getIntent().getParcelableExtra(Intent.EXTRA_STREAM);
        // A missing Uri ends the screen at once. finish() does not return from onCreate, but this
        // branch adds no fragment.
        if (imageUri == null) {
            Toast.makeText(this, R.string.unable_to_load_image, Toast.LENGTH_LONG).show();
            finish();
        } else if (savedInstanceState == null) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.add(R.id.contentContainer, ImageManipulationFragment.newInstance(imageUri.toString()), "ImageManipulationFragment");
            ft.commit();
            GoogleAnalyticsManager.getInstance().sendScreenView("ImageManipulationActivity");
        }
    }

    @Override
    public void onBackPressed() {
        ImageManipulationFragment fragment = (ImageManipulationFragment) getSupportFragmentManager()
                .findFragmentByTag("ImageManipulationFragment");
        // The default back behaviour is never invoked here. Whatever back does is decided entirely
        // by the fragment's own onBackPressed.
        fragment.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The Up arrow simply finishes this activity instead of navigating to a declared
                // parent.
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    private void initInstances() {
        AdView adView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }

    // [START] Post all activity result message to main bus
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Post with a short delay rather than immediately
        new Handler(Looper.myLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                MainBus.getInstance().post(new BusEventFragmentActivityResult(requestCode, resultCode, data));
            }
        }, 100);

    }
    // [END] Post all activity result message to main bus


    // [START] Post onRequestPermissionsResult result message to fragment directly
    @Override
    public void onRequestPermissionsResult(final int requestCode, final String permissions[], final int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Posted to the main looper so the tag lookup and forwarding run after this callback
        // returns. The fragment is found by the tag used when it was added in onCreate.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                ImageManipulationFragment fragment = (ImageManipulationFragment) getSupportFragmentManager().findFragmentByTag("ImageManipulationFragment");
                fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        });
    }
    // [END] Post onRequestPermissionsResult result message to fragment directly
}
