/*
 * Runs the photo editor under Robolectric through its real views, buttons, seek bar, touch events
 * and dialogs, then checks what reaches the GL preview view, the saved files, the started intents,
 * toasts and the analytics log. Each test creates a small JPEG in the cache folder with photo,
 * opens the editor on its URI with open or start, and acts through click, slide, touch, type and
 * press, each of which idles the main looper so posted work runs. waitUntil covers work off the
 * main thread, such as loading and saving, by idling and sleeping in turns. controller always
 * holds the latest activity, so the view, fragment and dialog lookups follow a recreation or a
 * fresh start.
 */
package com.lannovan.hipception;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.google.android.gms.ads.AdView;
import com.lannovan.hipception.activity.ImageManipulationActivity;
import com.lannovan.hipception.fragment.ImageManipulationFragment;
import com.lannovan.hipception.fragment.dialog.frameedit.InstagramFrameEditDialogFragment;
import com.lannovan.hipception.fragment.dialog.frameedit.TweetFrameEditDialogFragment;
import com.lannovan.hipception.frame.InstagramFrame;
import com.lannovan.hipception.glsl.GLSLImageRenderer.FilterMode;
import com.lannovan.hipception.glsl.ex.GLSLProgramBackgroundDrawer.EffectMode;
import com.lannovan.hipception.glsl.ex.GLSLProgramFrameRenderer.FrameMode;
import com.lannovan.hipception.loader.ImageSavingAsyncTaskLoader;
import com.lannovan.hipception.manager.AppPreferenceManager;
import com.lannovan.hipception.manager.GoogleAnalyticsManager;
import com.lannovan.hipception.utils.AppUtils;
import com.lannovan.hipception.view.ImageManipulationGLSurfaceView;
import com.lannovan.sharedlib.manager.bus.MainBus;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The editor (ImageManipulationActivity and its fragment), driven through its real views: opening,
 * background, frame, gestures, save, share, discard, recreation and analytics, then the slider,
 * bad-URI and denied-permission rules.
 */
@RunWith(RobolectricTestRunner.class)
public class EditorTest {

    /**
     * The editor's two runtime permissions; setUp grants both and deniedPermissionsToastAndFinish
     * withdraws them.
     */
    private static final String READ = Manifest.permission.READ_EXTERNAL_STORAGE;
    private static final String WRITE = Manifest.permission.WRITE_EXTERNAL_STORAGE;

    private Application app;
    /**
     * Replaced by every start call, including the repeated starts inside one test, so helpers
     * always act on the newest activity.
     */
    private ActivityController<ImageManipulationActivity> controller;

    @Before
    public void setUp() throws Exception {
        // Singletons outlive a test's Application; start each test with fresh ones.
        for (Class<?> c : new Class<?>[]{AppPreferenceManager.class, GoogleAnalyticsManager.class,
                AppUtils.class, MainBus.class}) {
            // getDeclaredField throws if one of these classes has no static field named instance,
            // which fails setUp for every test.
            Field field = c.getDeclaredField("instance");
            field.setAccessible(true);
            // A null static makes the next getInstance build a new object bound to this test's
            // Application and context.
            field.set(null, null);
        }
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(READ, WRITE);
    }

    // Job 4
    @Test
    public void openSizesPreviewToPhotoRatioAndShowsAd() throws Exception {
        // A 300 x 400 portrait photo, so the preview should take a 0.75 width-to-height ratio.
        open(photo("p.jpg", 300, 400));

        ViewGroup.LayoutParams lp = view(R.id.glSurfaceViewPreview).getLayoutParams();
        View area = view(R.id.flImageShowArea);
        // The preview fills the show area on at least one axis, its width or its height, and keeps
        // the ratio on the other.
        assertTrue(lp.width == area.getMeasuredWidth() || lp.height == area.getMeasuredHeight());
        assertEquals(0.75f, lp.width / (float) lp.height, 0.01f);
        assertEquals(View.VISIBLE, view(R.id.glSurfaceViewPreview).getVisibility());
        // The view at adView must be an AdView that is actually on screen, not merely present in
        // the layout.
        assertTrue(view(R.id.adView) instanceof AdView);
        assertTrue(view(R.id.adView).isShown());

        // A photo from a content URI goes through the ContentResolver.
        File landscape = new File(photo("l.jpg", 400, 300).getPath());
        Uri content = Uri.parse("content://media/external/images/media/1");
        // A supplier rather than one stream, so every open of the content URI gets a new stream
        // from the start of the file.
        shadowOf(app.getContentResolver()).registerInputStreamSupplier(content, () -> {
            try {
                return new FileInputStream(landscape);
            } catch (IOException e) {
                // The supplier cannot throw a checked exception, so a FileNotFoundException is
                // wrapped.
                throw new UncheckedIOException(e);
            }
        });
        open(content);
        lp = view(R.id.glSurfaceViewPreview).getLayoutParams();
        // The 400 x 300 landscape file read through the content URI gives the inverse ratio, 4 /
        // 3.
        assertEquals(4 / 3f, lp.width / (float) lp.height, 0.01f);
    }

    // Job 5
    @Test
    public void backgroundEffectStrengthBlurConfirmCancelAndBack() throws Exception {
        open(photo("p.jpg", 300, 400));
        ImageManipulationGLSurfaceView gl = view(R.id.glSurfaceViewPreview);

        click(R.id.btnTabBackground);
        click(R.id.btnBackgroundEffect);
        click(R.id.btnBackgroundEffectSepia);
        assertEquals(EffectMode.EFFECT_SEPIA, gl.getEffectMode());
        // Picking an effect starts it at strength 0.5, the same value the strength slider shows as
        // 50 in sliderMappings.
        assertEquals(0.5f, gl.getBackgroundStrengthLevel(), 0f);
        click(R.id.btnActionConfirm);
        assertEquals(EffectMode.EFFECT_SEPIA, gl.getEffectMode());
        assertIcon(R.id.btnBackgroundEffect, R.drawable.ic_bar_effect_sepia);

        click(R.id.btnBackgroundStrength);
        slide(100);
        assertEquals(1f, gl.getBackgroundStrengthLevel(), 0f);
        click(R.id.btnActionCancel);
        // Cancel restores the strength held before the slider was opened, 0.5, and leaves the
        // confirmed sepia effect alone.
        assertEquals(0.5f, gl.getBackgroundStrengthLevel(), 0f);
        assertEquals(EffectMode.EFFECT_SEPIA, gl.getEffectMode());

        click(R.id.btnBackgroundBlur);
        slide(10);
        assertEquals(10, gl.getBackgroundBlurLevel());
        // Back with the blur slider open acts unlike cancel here: the slider area closes and the
        // new level 10 stays.
        controller.get().onBackPressed();
        idle();
        assertEquals(View.GONE, view(R.id.areaConfirmCancel).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.svBackgroundMenuBar).getVisibility());
        assertEquals(10, gl.getBackgroundBlurLevel());
    }

    // Job 6
    @Test
    public void frameStyleSizeShadowFilterAndBarIcons() throws Exception {
        open(photo("p.jpg", 300, 400));
        ImageManipulationGLSurfaceView gl = view(R.id.glSurfaceViewPreview);

        click(R.id.btnFrameStyle);
        click(R.id.btnFrameTweet);
        assertEquals(FrameMode.MODE_TWEET, gl.getFrameMode());
        click(R.id.btnActionConfirm);
        assertIcon(R.id.btnFrameStyle, R.drawable.ic_bar_frame_tweet);

        click(R.id.btnFrameSize);
        slide(100);
        click(R.id.btnActionConfirm);
        // Slider 100 is the top of the 0.5 to 2.0 size range.
        assertEquals(2f, gl.getFrameSize(), 1e-5f);

        click(R.id.btnFrameDropShadow);
        slide(0);
        click(R.id.btnActionConfirm);
        assertEquals(0f, gl.getFrameDropShadowLevel(), 0f);

        click(R.id.btnFramePhotoFilter);
        click(R.id.btnPhotoFilterWillow);
        assertEquals(FilterMode.MODE_WILLOW, gl.getPhotoFilterMode());
        click(R.id.btnActionConfirm);
        assertIcon(R.id.btnFramePhotoFilter, R.drawable.ic_bar_photo_filter_willow);
        // Choosing a photo filter does not reset the frame chosen earlier.
        assertEquals(FrameMode.MODE_TWEET, gl.getFrameMode());
    }

    // Job 7
    @Test
    public void frameEditDialogStoresValuesPictureAndRemoval() throws Exception {
        open(photo("p.jpg", 300, 400));
        ImageManipulationFragment fragment = fragment();
        // Cleared first so that the assertion after OK shows the dialog itself marked the editor
        // modified.
        fragment.setModified(false);

        click(R.id.btnFrameEdit);
        DialogFragment dialog = dialog("FrameEditDialog");
        assertTrue(dialog instanceof InstagramFrameEditDialogFragment);
        type(dialog, R.id.editTextUsername, "neo");
        type(dialog, R.id.editTextLikes, "1.2k");
        press(dialog, DialogInterface.BUTTON_POSITIVE);
        assertEquals("neo", InstagramFrame.getUsername());
        // A like count typed as 1.2k, which is not a plain integer, is stored as 0.
        assertEquals(0, InstagramFrame.getLikeCount());
        assertTrue(fragment.isModified());

        click(R.id.btnFrameEdit);
        dialog = dialog("FrameEditDialog");
        type(dialog, R.id.editTextUsername, "trinity");
        press(dialog, DialogInterface.BUTTON_NEGATIVE);
        // Cancel drops the typed name and keeps the one saved before.
        assertEquals("neo", InstagramFrame.getUsername());

        // Gallery pick: the result comes to the activity, then over MainBus to the dialog.
        click(R.id.btnFrameEdit);
        dialog = dialog("FrameEditDialog");
        dialog.getDialog().findViewById(R.id.btnChooseProfileImage).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(controller.get()).getNextStartedActivityForResult();
        // The gallery pick is started for result with request code 201 and an ACTION_PICK intent.
        assertEquals(201, pick.requestCode);
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        shadowOf(controller.get()).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(photo("face.jpg", 64, 64)));
        // Gives the MainBus post from the activity time to reach the dialog on the main looper.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
        // The picked picture is held by the dialog and only stored once OK is pressed, as the next
        // two assertions show.
        assertFalse(InstagramFrame.isProfilePictureExisted());
        press(dialog, DialogInterface.BUTTON_POSITIVE);
        assertTrue(InstagramFrame.isProfilePictureExisted());

        click(R.id.btnFrameEdit);
        dialog = dialog("FrameEditDialog");
        View remove = dialog.getDialog().findViewById(R.id.btnRemoveProfileImage);
        assertEquals(View.VISIBLE, remove.getVisibility());
        remove.performClick();
        idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // A rotation with the removal pending shows it still pending.
        controller.recreate();
        waitUntil(() -> view(R.id.pbLoading).getVisibility() == View.GONE);
        dialog = dialog("FrameEditDialog");
        // A hidden remove button after recreation shows the dialog still knows the removal is
        // pending, while the stored picture is not yet gone.
        assertEquals(View.GONE, dialog.getDialog().findViewById(R.id.btnRemoveProfileImage).getVisibility());
        press(dialog, DialogInterface.BUTTON_POSITIVE);
        // The removal is applied only when the restored dialog is confirmed.
        assertFalse(InstagramFrame.isProfilePictureExisted());

        // Edit follows the selected frame.
        click(R.id.btnFrameStyle);
        click(R.id.btnFrameTweet);
        click(R.id.btnActionConfirm);
        click(R.id.btnFrameEdit);
        // With the tweet frame chosen, the same edit button opens the tweet editor instead of the
        // Instagram one.
        assertTrue(dialog("FrameEditDialog") instanceof TweetFrameEditDialogFragment);
    }

    // Job 8
    @Test
    public void oneFingerMovesAndTwoFingersPinchZoomTheFrame() throws Exception {
        open(photo("p.jpg", 300, 400));
        ImageManipulationGLSurfaceView gl = view(R.id.glSurfaceViewPreview);
        // Frame positions are fractions of the view's size, so pixel moves are divided by these.
        float w = gl.getMeasuredWidth();
        float h = gl.getMeasuredHeight();

        touch(gl, MotionEvent.ACTION_DOWN, 100, 100);
        touch(gl, MotionEvent.ACTION_MOVE, 130, 80);
        touch(gl, MotionEvent.ACTION_UP, 130, 80);
        ImageManipulationGLSurfaceView.InstanceState state = gl.getCurrentState(null);
        // The frame starts centred at 0.5; a 30 pixel move right adds 30 / w.
        assertEquals(0.5f + 30 / w, state.getFramePositionX(), 1e-4f);
        // The finger moved up by 20 pixels (y from 100 to 80), yet y grows by 20 / h, so the
        // frame's y axis points up.
        assertEquals(0.5f + 20 / h, state.getFramePositionY(), 1e-4f);

        float size = gl.getFrameSize();
        touch(gl, MotionEvent.ACTION_DOWN, 100, 100);
        // ACTION_POINTER_DOWN with pointer index 1 in the index bits: a second finger lands at
        // (200, 100), 100 pixels from the first.
        touch(gl, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 100, 200, 100);
        touch(gl, MotionEvent.ACTION_MOVE, 100, 100, 250, 100);
        // The fingers move from 100 to 150 pixels apart, so the frame grows by 150 / 100 = 1.5.
        assertEquals(size * 1.5f, gl.getFrameSize(), 1e-4f);
        // The midpoint moves from x 150 to 175, so the pinch also shifts the frame by 25 / w.
        assertEquals(state.getFramePositionX() + 25 / w, gl.getCurrentState(null).getFramePositionX(), 1e-4f);
    }

    // Job 9
    @Test
    public void saveWritesTimestampedJpegOnceThenReusesIt() throws Exception {
        open(photo("p.jpg", 300, 400));

        view(R.id.btnSave).performClick();
        controller.get().getSupportFragmentManager().executePendingTransactions();
        // Right after the click a progress dialog is shown while saving runs in the background.
        assertNotNull(controller.get().getSupportFragmentManager().findFragmentByTag("SaveProgressDialog"));
        waitUntil(() -> app.getString(R.string.saved).equals(ShadowToast.getTextOfLatestToast()));
        File[] files = savedFiles();
        assertEquals(1, files.length);
        // The file is named from the save time as year-month-day hour-minute-second with a .jpg
        // ending.
        assertTrue(files[0].getName().matches("\\d{4}-\\d{2}-\\d{2} \\d{2}-\\d{2}-\\d{2}\\.jpg"));
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        try (FileInputStream in = new FileInputStream(files[0])) {
            BitmapFactory.decodeStream(in, null, options);
        }
        // Only the header is read; the saved image has the photo's own 300 x 400 size, not the
        // preview's.
        assertEquals(300, options.outWidth);
        assertEquals(400, options.outHeight);

        ShadowToast.reset();
        click(R.id.btnSave);
        // With nothing changed since the first save, a second save shows no progress dialog,
        // toasts saved at once and writes no new file.
        assertNull(controller.get().getSupportFragmentManager().findFragmentByTag("SaveProgressDialog"));
        assertEquals(app.getString(R.string.saved), ShadowToast.getTextOfLatestToast());
        assertEquals(1, savedFiles().length);
    }

    // Job 10
    @Test
    public void shareSavesThenOffersContentUriAndReusesTheFile() throws Exception {
        // As on a device, the public Pictures folder lies inside external storage, which the
        // FileProvider's external-path names; Robolectric keeps the two apart by default.
        ShadowEnvironment.setExternalStorageDirectory(
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getParentFile().toPath());
        ImageManipulationActivity activity = open(photo("p.jpg", 300, 400));

        click(R.id.btnShare);
        // Sharing first saves in the background, so the test waits for the chooser to be started.
        waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", stream.getScheme());
        // The stream is a content URI from the app's FileProvider, not the file path.
        assertEquals("com.lannovan.hipception.provider", stream.getAuthority());
        assertEquals(1, savedFiles().length);

        click(R.id.btnShare);
        // Read straight after the click with no wait, so reusing the saved file starts the chooser
        // without background work.
        Intent again = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // The second share offers the same URI and no second file appears.
        assertEquals(stream, again.getParcelableExtra(Intent.EXTRA_STREAM));
        assertEquals(1, savedFiles().length);
    }

    // Job 11
    @Test
    public void backOrDoneAsksAndDiscardFinishes() throws Exception {
        ImageManipulationActivity activity = open(photo("p.jpg", 300, 400));

        activity.onBackPressed();
        idle();
        // Back asks before leaving; the negative button keeps the editor open.
        press(dialog("OKCancelDialog"), DialogInterface.BUTTON_NEGATIVE);
        assertFalse(activity.isFinishing());

        click(R.id.btnDone);
        // Done asks with the same dialog; the positive button discards and finishes.
        press(dialog("OKCancelDialog"), DialogInterface.BUTTON_POSITIVE);
        assertTrue(activity.isFinishing());
    }

    // Job 12
    @Test
    public void recreationKeepsViewSettingsAndSavedOutput() throws Exception {
        open(photo("p.jpg", 300, 400));
        ImageManipulationGLSurfaceView gl = view(R.id.glSurfaceViewPreview);
        // Settings are set on the view directly, not through the menus, then saved so the output
        // exists before recreation.
        gl.setFrameMode(FrameMode.MODE_FACETIME);
        gl.setEffectMode(EffectMode.EFFECT_BW);
        gl.setBackgroundBlurLevel(4);
        gl.setFrameSize(1.5f);
        gl.setPhotoFilterMode(FilterMode.MODE_LOMOFI);
        click(R.id.btnSave);
        waitUntil(() -> app.getString(R.string.saved).equals(ShadowToast.getTextOfLatestToast()));

        controller.recreate();
        waitUntil(() -> view(R.id.pbLoading).getVisibility() == View.GONE);
        ImageManipulationGLSurfaceView restored = view(R.id.glSurfaceViewPreview);
        // Recreation builds a new view, so every value below must come from saved state.
        assertTrue(restored != gl);
        assertEquals(View.VISIBLE, restored.getVisibility());
        assertEquals(0.75f, restored.getLayoutParams().width / (float) restored.getLayoutParams().height, 0.01f);
        assertEquals(FrameMode.MODE_FACETIME, restored.getFrameMode());
        assertEquals(EffectMode.EFFECT_BW, restored.getEffectMode());
        assertEquals(4, restored.getBackgroundBlurLevel());
        assertEquals(1.5f, restored.getFrameSize(), 0f);
        assertEquals(FilterMode.MODE_LOMOFI, restored.getPhotoFilterMode());
        // The bar icon is restored from the frame mode as well, not only the view's value.
        assertIcon(R.id.btnFrameStyle, R.drawable.ic_bar_frame_facetime);

        click(R.id.btnSave);
        // The saved output survives recreation: saving again needs no progress dialog and adds no
        // file.
        assertNull(controller.get().getSupportFragmentManager().findFragmentByTag("SaveProgressDialog"));
        assertEquals(1, savedFiles().length);
    }

    // Job 13
    @Test
    public void screenViewAndSaveReachTheTracker() throws Exception {
        open(photo("p.jpg", 300, 400));
        // The screen view is logged when the editor opens, with the activity's class name as
        // screen name.
        assertTrue(logged("hitType=screenview", "screenName=ImageManipulationActivity"));

        click(R.id.btnSave);
        // The save event is logged right at the click, before saving finishes.
        assertTrue(logged("category=Action", "action=Save"));
        waitUntil(() -> app.getString(R.string.saved).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void sliderMappings() throws Exception {
        open(photo("p.jpg", 300, 400));
        ImageManipulationGLSurfaceView gl = view(R.id.glSurfaceViewPreview);
        SeekBar bar = view(R.id.seekBar);

        // Size: 0..100 <-> 0.5..2.0; the default 0.9 opens as 26.
        click(R.id.btnFrameSize);
        // 0.9 lies 0.4 / 1.5, about 26.7 percent, along the size range, and the test expects the
        // fraction dropped, giving 26.
        assertEquals(26, bar.getProgress());
        slide(0);
        assertEquals(0.5f, gl.getFrameSize(), 1e-5f);
        slide(50);
        // Progress 50 gives 0.5 + 1.5 * 0.5 = 1.25.
        assertEquals(1.25f, gl.getFrameSize(), 1e-5f);
        click(R.id.btnActionConfirm);
        click(R.id.btnFrameSize);
        // Reopening the slider shows the confirmed value converted back to progress.
        assertEquals(50, bar.getProgress());
        // Progress set by code (fromUser false) changes nothing.
        bar.setProgress(80);
        assertEquals(1.25f, gl.getFrameSize(), 1e-5f);
        click(R.id.btnActionConfirm);

        // Strength: 0..100 <-> 0..1.
        click(R.id.btnTabBackground);
        click(R.id.btnBackgroundStrength);
        assertEquals(100, bar.getMax());
        assertEquals(50, bar.getProgress());
        slide(30);
        // Strength is progress divided by 100, so 30 gives 0.3.
        assertEquals(0.3f, gl.getBackgroundStrengthLevel(), 1e-5f);
        click(R.id.btnActionConfirm);
        click(R.id.btnBackgroundStrength);
        assertEquals(30, bar.getProgress());
        click(R.id.btnActionConfirm);

        // Blur: 0..10 as is.
        click(R.id.btnBackgroundBlur);
        // The same seek bar gets a different maximum for blur, and the value passes through
        // unchanged.
        assertEquals(10, bar.getMax());
        slide(7);
        assertEquals(7, gl.getBackgroundBlurLevel());
        click(R.id.btnActionConfirm);
        click(R.id.btnBackgroundBlur);
        assertEquals(7, bar.getProgress());
    }

    @Test
    public void badUrisToastAndFinish() throws Exception {
        File text = new File(app.getCacheDir(), "notes.txt");
        try (FileOutputStream out = new FileOutputStream(text)) {
            out.write("not an image".getBytes());
        }
        // No stream extra at all, a file that does not exist, and a file that exists but is not an
        // image.
        Uri[] uris = {null, Uri.fromFile(new File(app.getCacheDir(), "missing.jpg")), Uri.fromFile(text)};
        for (Uri uri : uris) {
            // Cleared each round so the toast checked is the one from this start.
            ShadowToast.reset();
            start(uri);
            // Loading fails off the main thread, so the finish is waited for.
            waitUntil(() -> controller.get().isFinishing());
            assertEquals(app.getString(R.string.unable_to_load_image), ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void deniedPermissionsToastAndFinish() throws Exception {
        // Withdraws both permissions granted in setUp, so opening needs a request.
        shadowOf(app).denyPermissions(READ, WRITE);
        ImageManipulationActivity activity = start(photo("p.jpg", 300, 400));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // A denied read request, code 101, finishes the editor with the load error toast.
        answerPermission(activity, READ, 101);
        assertTrue(activity.isFinishing());
        assertEquals(app.getString(R.string.unable_to_load_image), ShadowToast.getTextOfLatestToast());

        // An interrupted request comes back with empty arrays: a denial too.
        activity = start(photo("p.jpg", 300, 400));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // Empty permission and result arrays, as the system returns for an interrupted request.
        activity.onRequestPermissionsResult(101, new String[0], new int[0]);
        idle();
        assertTrue(activity.isFinishing());

        // Read only: the photo loads, while write stays denied for the save below.
        shadowOf(app).grantPermissions(READ);
        activity = open(photo("p.jpg", 300, 400));
        click(R.id.btnSave);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Saving asks for write with request code 102; the denial finishes the editor with its own
        // toast.
        answerPermission(activity, WRITE, 102);
        assertTrue(activity.isFinishing());
        assertEquals(app.getString(R.string.cannot_save_output_image_please_grant), ShadowToast.getTextOfLatestToast());
        // No file is written when write permission is refused.
        assertEquals(0, savedFiles().length);
    }

    /** Checks the real request, then answers it with a denial as the system would. */
    private void answerPermission(Activity activity, String permission, int requestCode) {
        // Lets the positive button's work reach the permission request before it is read.
        idle();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(requestCode, request.requestCode);
        // Only the first requested permission is checked, so a request holding several must list
        // this one first.
        assertEquals(permission, request.requestedPermissions[0]);
        // Calls the activity's result handler directly with a denial for the same permissions it
        // asked for.
        activity.onRequestPermissionsResult(requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        idle();
    }

    private Uri photo(String name, int width, int height) throws IOException {
        // Reusing a name overwrites the earlier file in the cache folder.
        File file = new File(app.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A blank ARGB bitmap of the given size, stored as a JPEG at quality 90; only its size
            // matters to the tests.
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // A file scheme URI, the form the editor receives in the stream extra.
        return Uri.fromFile(file);
    }

    private ImageManipulationActivity start(Uri uri) {
        Intent intent = new Intent(app, ImageManipulationActivity.class);
        // A null URI leaves the stream extra out, the case badUrisToastAndFinish expects to fail.
        if (uri != null) {
            intent.putExtra(Intent.EXTRA_STREAM, uri);
        }
        // setup takes the activity through create, start, resume and visible, so layouts are
        // measured before a test reads them.
        controller = Robolectric.buildActivity(ImageManipulationActivity.class, intent).setup();
        idle();
        return controller.get();
    }

    /** Starts the editor and waits until the photo is loaded. */
    private ImageManipulationActivity open(Uri uri) throws InterruptedException {
        start(uri);
        // The loading spinner going away is taken as the sign that the photo has been read and the
        // preview laid out.
        waitUntil(() -> view(R.id.pbLoading).getVisibility() == View.GONE);
        return controller.get();
    }

    private void waitUntil(BooleanSupplier condition) throws InterruptedException {
        // At most 500 rounds of 20 ms main-looper time plus 20 ms of real sleep, so background
        // threads get time to finish and post back.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            idle();
            Thread.sleep(20);
        }
        // Fails the test if the condition never held within the rounds.
        assertTrue(condition.getAsBoolean());
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    @SuppressWarnings("unchecked")
    private <T extends View> T view(int id) {
        // Unchecked cast: a view of another type fails with a ClassCastException where the result
        // is assigned.
        return (T) controller.get().findViewById(id);
    }

    private ImageManipulationFragment fragment() {
        // Found by the tag the activity adds it under, so it is the current instance after a
        // recreation too.
        return (ImageManipulationFragment) controller.get().getSupportFragmentManager()
                .findFragmentByTag("ImageManipulationFragment");
    }

    private void click(int id) {
        view(id).performClick();
        // Idling after the click runs whatever the click posted, such as dialogs shown through
        // fragment transactions.
        idle();
    }

    private DialogFragment dialog(String tag) {
        DialogFragment dialog = (DialogFragment) controller.get().getSupportFragmentManager().findFragmentByTag(tag);
        // The tag is the failure message, so a missing dialog names itself.
        assertNotNull(tag, dialog);
        return dialog;
    }

    private void press(DialogFragment dialog, int button) {
        ((AlertDialog) dialog.getDialog()).getButton(button).performClick();
        idle();
    }

    private void type(DialogFragment dialog, int id, String text) {
        ((android.widget.EditText) dialog.getDialog().findViewById(id)).setText(text);
    }

    /** A user drag of the slider to the given value, by touching the real seek bar. */
    private void slide(int value) {
        SeekBar bar = view(R.id.seekBar);
        // The track runs between the left and right padding, so progress maps onto that span only.
        int available = bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight();
        // Example: a 100-wide track starting at padding 10, range 0 to 100, value 30 gives x = 10
        // + 30 = 40.
        float x = bar.getPaddingLeft() + available * (value - bar.getMin()) / (float) (bar.getMax() - bar.getMin());
        if (value == bar.getMin()) {
            // The ends touch the view's own edges, beyond the track, so the seek bar clamps to
            // exactly min or max with no rounding to a neighbour.
            x = 0;
        } else if (value == bar.getMax()) {
            x = bar.getWidth();
        }
        touch(bar, MotionEvent.ACTION_DOWN, x, bar.getHeight() / 2f);
        touch(bar, MotionEvent.ACTION_UP, x, bar.getHeight() / 2f);
        idle();
        // Confirms the touch landed on the asked value before the caller checks the mapped result.
        assertEquals(value, bar.getProgress());
    }

    /** Dispatches one touch event with a pointer at each (x, y) pair. */
    private static void touch(View view, int action, float... xy) {
        // Arguments come in x, y pairs; one pair is a single finger, two pairs a two-finger event.
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            // Pointer ids follow the pair order, so the first finger keeps id 0 across the events
            // of a gesture.
            properties[i].id = i;
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
            coords[i].pressure = 1;
            coords[i].size = 1;
        }
        // Times, meta and button state, device, edge flags, source and flags are all zero; only
        // the action, pointers and unit precision matter to the views.
        MotionEvent event = MotionEvent.obtain(0, 0, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
        view.dispatchTouchEvent(event);
        // The event is returned to the pool once dispatched; views must not keep it.
        event.recycle();
    }

    private void assertIcon(int itemId, int drawableId) {
        ImageView icon = view(itemId).findViewById(R.id.ivIcon);
        // Drawables loaded from the same resource share one constant state, so this holds only
        // when the icon was set from that resource.
        assertSame(controller.get().getResources().getDrawable(drawableId, null).getConstantState(),
                icon.getDrawable().getConstantState());
    }

    private File[] savedFiles() {
        // getFile is called only for the folder a saved file would go in; the name given does not
        // matter, and every file in that folder is counted.
        File[] files = ImageSavingAsyncTaskLoader.getFile("x").getParentFile().listFiles();
        // listFiles gives null when the folder does not exist yet, before any save.
        return files == null ? new File[0] : files;
    }

    private static boolean logged(String... parts) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Analytics")) {
            boolean all = true;
            for (String part : parts) {
                // Every part must appear somewhere in the same log message; their order does not
                // matter.
                all &= item.msg.contains(part);
            }
            if (all) {
                return true;
            }
        }
        return false;
    }
}
