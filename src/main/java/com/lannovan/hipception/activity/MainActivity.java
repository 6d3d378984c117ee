/*
 * Hosts the main screen. On first creation it adds a MainFragment under the tag "MainFragment" and
 * may show a rate-the-app dialog, driven by a visit counter kept in AppPreferenceManager. The
 * options menu offers an about dialog showing the app version, plus a rate entry that is removed
 * once the app counts as rated. Permission results are handed to MainFragment, found by its tag,
 * on the main looper.
 */
package com.lannovan.hipception.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;

import com.lannovan.hipception.R;
import com.lannovan.hipception.fragment.MainFragment;
import com.lannovan.hipception.fragment.dialog.AlertDialogFragment;
import com.lannovan.hipception.fragment.dialog.RateAppDialogFragment;
import com.lannovan.hipception.manager.AppPreferenceManager;
import com.lannovan.hipception.manager.GoogleAnalyticsManager;
import com.lannovan.hipception.utils.AppUtils;

public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        initInstances();

        // Skipped when state is restored, so the rating check and the fragment add run once per
        // fresh start, not again after a configuration change.
        if (savedInstanceState == null) {
            if (!AppPreferenceManager.getInstance().isAppRated()) {
                // While the app is unrated, each fresh start increments the counter. Once the
                // count after the increment reaches 3 or more, it is cleared and the dialog is
                // shown, so the prompt comes back every few fresh starts until the app is rated.
                if (AppPreferenceManager.getInstance().increaseAppVisitCount() >= 3) {
                    AppPreferenceManager.getInstance().clearAppVisitCount();

                    RateAppDialogFragment dialog = RateAppDialogFragment.newInstance();
                    dialog.show(getSupportFragmentManager(), "RateAppDialog");
                }
            }

            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.add(R.id.contentContainer, MainFragment.newInstance(), "MainFragment");
            ft.commit();
            GoogleAnalyticsManager.getInstance().sendScreenView("MainActivity");
        }
    }

    private void initInstances() {

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);

        // Checked every time the menu is built. After invalidateOptionsMenu, the rate item
        // disappears once the preference reports the app as rated.
        if (AppPreferenceManager.getInstance().isAppRated())
            menu.removeItem(R.id.action_rate_this_app);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case R.id.action_about:
                // The about text is about_message_format with the version name from AppUtils
                // filled in.
                AlertDialogFragment dialog = AlertDialogFragment.newInstance(
                        getString(R.string.about),
                        String.format(getString(R.string.about_message_format), AppUtils.getInstance().getVersionName()),
                        getString(R.string.ok)
                );
                dialog.show(getSupportFragmentManager(), "AboutAlertDialog");
                return true;
            case R.id.action_rate_this_app:
                AppUtils.launchRateAppScreen(this);
                // Rebuilds the menu so onCreateOptionsMenu checks the rated flag again. Unlike the
                // about case, this case breaks and falls through to the superclass call instead of
                // returning true.
                invalidateOptionsMenu();
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    // [START] Post onRequestPermissionsResult result message to fragment directly
    @Override
    public void onRequestPermissionsResult(final int requestCode, final String permissions[], final int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Deferred to the main looper so the fragment lookup by tag happens after this callback
        // has returned.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                MainFragment fragment = (MainFragment) getSupportFragmentManager().findFragmentByTag("MainFragment");
                fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        });
    }
    // [END] Post onRequestPermissionsResult result message to fragment directly
}
