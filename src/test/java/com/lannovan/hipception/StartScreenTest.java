/*
 * Robolectric tests of the start screen: the photo pick that leads to the editor, the rate prompt
 * on the third launch, the About dialog and the utility activity's layout. Rating and visit
 * counting live in `AppPreferenceManager`, which persists across launches within one test and is
 * rebuilt between tests by the `@Before` hook. `launch` creates a fresh `MainActivity` and drains
 * the main looper, so fragments committed during startup exist before the tests look them up by
 * tag. Options menus are inflated into a throwaway menu so the items the activity adds in its
 * current state can be checked.
 */
package com.lannovan.hipception;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.lannovan.hipception.activity.FragmentUtilActivity;
import com.lannovan.hipception.activity.ImageManipulationActivity;
import com.lannovan.hipception.activity.MainActivity;
import com.lannovan.hipception.manager.AppPreferenceManager;
import com.lannovan.hipception.utils.AppUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Field;

/**
 * Jobs 1, 2, 3 and 14 (start screen, rate prompt, About, FragmentUtilActivity) and the visit
 * counting the rate prompt rests on.
 */
@RunWith(RobolectricTestRunner.class)
public class StartScreenTest {

    /**
     * The singletons keep the first test's context; each test gets a new application.
     */
    @Before
    public void resetSingletons() throws Exception {
        // Each `instance` static field is cleared by reflection, so the next `getInstance` builds
        // a new object. The test fails with `NoSuchFieldException` if the field is renamed.
        for (Class<?> c : new Class<?>[]{AppPreferenceManager.class, AppUtils.class}) {
            Field f = c.getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, null);
        }
    }

    /**
     * `setup` drives create, start and resume. The idle call then runs tasks posted during those
     * steps, such as dialog fragment transactions.
     */
    private static MainActivity launch() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * Returns null when no fragment carries the tag, which is how an absent dialog is asserted.
     * The cast fails if the fragment under that tag is not a `DialogFragment`.
     */
    private static DialogFragment dialog(MainActivity activity, String tag) {
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    /**
     * `PopupMenu` is used only to obtain an empty `Menu` that `onCreateOptionsMenu` can fill.
     */
    private static Menu optionsMenu(MainActivity activity) {
        Menu menu = new PopupMenu(activity, activity.findViewById(android.R.id.content)).getMenu();
        activity.onCreateOptionsMenu(menu);
        return menu;
    }

    @Test
    public void pickedPhotoOpensEditorAndCancelledPickOpensNothing() {
        MainActivity activity = launch();
        ShadowActivity shadow = shadowOf(activity);
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("MainFragment"));

        // The pick button must start an `ACTION_PICK` for any image type.
        activity.findViewById(R.id.btnPickPhoto).performClick();
        Intent pick = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals("image/*", pick.getType());

        Uri photo = Uri.parse("content://media/external/images/media/42");
        // The result is routed back to the activity as if from the picker. The chosen URI must
        // reach the editor as `EXTRA_STREAM`.
        shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo));
        Intent editor = shadow.getNextStartedActivity();
        assertEquals(ImageManipulationActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals(photo, editor.getParcelableExtra(Intent.EXTRA_STREAM));

        activity.findViewById(R.id.btnPickPhoto).performClick();
        pick = shadow.getNextStartedActivity();
        // A cancelled pick with null data must start nothing. The earlier editor intent was
        // already consumed, so the queue is empty.
        shadow.receiveResult(pick, Activity.RESULT_CANCELED, null);
        assertNull(shadow.getNextStartedActivity());
    }

    @Test
    public void thirdLaunchPromptsAndRatingOpensStoreAndDropsMenuItem() {
        // Each launch counts one visit. The first two launches show no prompt and the third does.
        assertNull(dialog(launch(), "RateAppDialog"));
        assertNull(dialog(launch(), "RateAppDialog"));
        MainActivity third = launch();
        DialogFragment rate = dialog(third, "RateAppDialog");
        assertNotNull(rate);
        assertNotNull(optionsMenu(third).findItem(R.id.action_rate_this_app));

        ((AlertDialog) rate.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Drains the work posted by the positive-button click before its effects are checked.
        shadowOf(Looper.getMainLooper()).idle();

        // The click must open the store page for the app's package id and mark the app as rated.
        // After that the rate item leaves the menu while About stays.
        Intent store = shadowOf(third).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.lannovan.hipception", store.getDataString());
        assertTrue(AppPreferenceManager.getInstance().isAppRated());
        Menu menu = optionsMenu(third);
        assertNull(menu.findItem(R.id.action_rate_this_app));
        assertNotNull(menu.findItem(R.id.action_about));
    }

    @Test
    public void aboutShowsManifestVersionName() throws Exception {
        MainActivity activity = launch();
        String versionName = activity.getPackageManager()
                .getPackageInfo(activity.getPackageName(), 0).versionName;
        // A non-empty version name is required because an empty string would trivially pass the
        // `contains` check below.
        assertFalse(versionName.isEmpty());

        // The selection is driven directly with a menu item carrying only the About id.
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_about));
        shadowOf(Looper.getMainLooper()).idle();

        DialogFragment about = dialog(activity, "AboutAlertDialog");
        // `android.R.id.message` is the `TextView` that `AlertDialog` uses for its message body.
        TextView message = about.getDialog().findViewById(android.R.id.message);
        assertTrue(message.getText().toString().contains(versionName));
    }

    @Test
    public void fragmentUtilActivityShowsItsLayout() {
        FragmentUtilActivity activity = Robolectric.buildActivity(FragmentUtilActivity.class).setup().get();
        ViewGroup content = activity.findViewById(android.R.id.content);
        // Inflated without attaching, so it serves only as a reference. The check compares the
        // root view's class and id with the one child shown in content.
        View expected = LayoutInflater.from(activity).inflate(R.layout.activity_fragment_util, content, false);

        assertEquals(1, content.getChildCount());
        View shown = content.getChildAt(0);
        assertEquals(expected.getClass(), shown.getClass());
        assertEquals(expected.getId(), shown.getId());
    }

    @Test
    public void visitCountingPromptResetAndRatedStop() {
        AppPreferenceManager prefs = AppPreferenceManager.getInstance();
        // `increaseAppVisitCount` returns the new count, so it reads 1 then 2 from a fresh state.
        assertEquals(1, prefs.increaseAppVisitCount());
        assertEquals(2, prefs.increaseAppVisitCount());
        prefs.clearAppVisitCount();
        assertEquals(0, prefs.getAppVisitCount());
        assertEquals(1, prefs.increaseAppVisitCount());

        // The launch that prompts leaves the count at 0, so the next prompt is three launches on.
        prefs.setAppVisitCount(2);
        // Trace: the count starts at 2, the launch raises it to 3, the prompt appears and the
        // count resets.
        assertNotNull(dialog(launch(), "RateAppDialog"));
        assertEquals(0, prefs.getAppVisitCount());

        // Once rated, launches neither count nor prompt.
        prefs.setAppRated(true);
        prefs.setAppVisitCount(2);
        // With rated set, the count must stay at 2 and no dialog may appear.
        assertNull(dialog(launch(), "RateAppDialog"));
        assertEquals(2, prefs.getAppVisitCount());
    }
}
