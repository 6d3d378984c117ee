/*
 * Runs one image-editing screen. After the first layout it checks read permission, sizes a padded
 * wrapper and the GL preview to the picture's aspect ratio, then loads the picture and two asset
 * bitmaps through a loader and hands them to the preview view. Toolbar buttons set an integer mode
 * that swaps the bottom menu bars for a seek bar or a chooser row; entering a mode snapshots the
 * preview's settings so cancel can restore them. Saving checks write permission and compares the
 * live preview state with the last SavingInfoData to decide whether a new JPEG is needed. It then
 * runs a second loader, scans the file and can share it through a FileProvider URI. The modified
 * flag, output name, saving info and share flag survive recreation through the saved-state bundle;
 * the mode does not, so a restored view returns to the top-level menu.
 */
package com.lannovan.hipception.fragment;

import android.Manifest;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.lannovan.hipception.R;
import com.lannovan.hipception.dataobject.ImageLoaderData;
import com.lannovan.hipception.dataobject.SavingInfoData;
import com.lannovan.hipception.fragment.dialog.AlertDialogFragment;
import com.lannovan.hipception.fragment.dialog.OKCancelDialogFragment;
import com.lannovan.hipception.fragment.dialog.ProgressDialogFragment;
import com.lannovan.hipception.fragment.dialog.listener.OKCancelDialogFragmentListener;
import com.lannovan.hipception.fragment.dialog.listener.ProgressDialogFragmentListener;
import com.lannovan.hipception.glsl.GLSLImageRenderer;
import com.lannovan.hipception.glsl.ex.GLSLProgramBackgroundDrawer;
import com.lannovan.hipception.glsl.ex.GLSLProgramFrameRenderer;
import com.lannovan.hipception.loader.ImageLoaderAsyncTaskLoader;
import com.lannovan.hipception.loader.ImageSavingAsyncTaskLoader;
import com.lannovan.hipception.manager.AppPreferenceManager;
import com.lannovan.hipception.manager.GoogleAnalyticsManager;
import com.lannovan.hipception.utils.AppUtils;
import com.lannovan.hipception.utils.DialogUtils;
import com.lannovan.hipception.view.BarMenuItem;
import com.lannovan.hipception.view.ImageManipulationGLSurfaceView;
import com.lannovan.sharedlib.listener.AnimationListenerEx;
import com.lannovan.sharedlib.manager.Contextor;
import com.lannovan.sharedlib.utils.AnimUtils;
import com.lannovan.sharedlib.utils.BitmapUtils;
import com.lannovan.sharedlib.utils.ImageUtils;
import com.lannovan.sharedlib.view.ClickableTextView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;

/**
 * The one instance serves as click listener for the toolbar, seek bar listener, popup menu
 * listener and target of its own dialogs; callbacks are told apart by request code or by comparing
 * the clicked view with the bound buttons.
 */
public class ImageManipulationFragment extends Fragment implements
        View.OnClickListener,
        DiscreteSeekBar.OnProgressChangeListener,
        PopupMenu.OnMenuItemClickListener,
        OKCancelDialogFragmentListener,
        ProgressDialogFragmentListener {

    /**
     * Request codes given to setTargetFragment; onPositiveClicked and onDismissed branch on them
     * to tell the discard, save-progress and frame-edit dialogs apart.
     */
    private static final int REQUEST_CODE_DISCARD_DIALOG = 1;
    private static final int REQUEST_CODE_SAVE_PROGRESS_DIALOG = 2;
    private static final int REQUEST_CODE_FRAME_EDIT_DIALOG = 3;

    /**
     * Permission request codes, numbered apart from the dialog codes; onRequestPermissionsResult
     * picks the load or save follow-up by these.
     */
    private static final int REQUEST_CODE_ASK_LOAD_IMAGE_PERMISSION = 101;
    private static final int REQUEST_CODE_ASK_SAVE_IMAGE_PERMISSION = 102;

    /**
     * Loader IDs in this fragment's LoaderManager, a separate namespace from the request codes, so
     * reusing 1 and 2 does not clash.
     */
    private static final int IMAGE_LOADING_TASK_ID = 1;
    private static final int IMAGE_SAVING_TASK_ID = 2;

    /**
     * Values of mode. MODE_NONE means the top-level menu bars are shown; onProgressChanged acts
     * only in the strength, blur, frame size and drop shadow modes.
     */
    private static final int MODE_NONE = 0;
    private static final int MODE_BG_EFFECT = 1;
    private static final int MODE_BG_STRENGTH = 2;
    private static final int MODE_BG_BLUR = 3;

    private static final int MODE_FRAME_STYLE = 4;
    private static final int MODE_FRAME_SIZE = 5;
    private static final int MODE_FRAME_EDIT = 6;
    private static final int MODE_FRAME_DROP_SHADOW = 7;
    private static final int MODE_FRAME_PHOTO_FILTER = 8;

    /** Views **/
    @Bind(R.id.rootLayout) RelativeLayout rootLayout;

    /**
     * flImageShowArea is the space available; flImageWrapper is resized inside it to the image
     * ratio, and its padding is subtracted to get the preview size.
     */
    @Bind(R.id.flImageShowArea) FrameLayout flImageShowArea;
    @Bind(R.id.flImageWrapper) FrameLayout flImageWrapper;
    @Bind(R.id.glSurfaceViewPreview) ImageManipulationGLSurfaceView glSurfaceViewPreview;

    /**
     * One seek bar serves the strength, blur, frame size and drop shadow modes; switchMode resets
     * its range and position for each.
     */
    @Bind(R.id.seekBarArea) FrameLayout seekBarArea;
    @Bind(R.id.seekBar) DiscreteSeekBar seekBar;
    @Bind(R.id.areaBtnTab) LinearLayout areaBtnTab;
    @Bind(R.id.btnTabBackground) ClickableTextView btnTabBackground;
    @Bind(R.id.btnTabFrame) ClickableTextView btnTabFrame;
    @Bind(R.id.areaActionBar) RelativeLayout areaActionBar;
    @Bind(R.id.tvActionTitle) TextView tvActionTitle;
    @Bind(R.id.btnDone) ClickableTextView btnDone;
    @Bind(R.id.btnSave) ClickableTextView btnSave;
    @Bind(R.id.btnShare) ClickableTextView btnShare;
    @Bind(R.id.btnOverflow) ClickableTextView btnOverflow;
    @Bind(R.id.areaConfirmCancel) LinearLayout areaConfirmCancel;
    @Bind(R.id.btnActionCancel) ImageButton btnActionCancel;
    @Bind(R.id.btnActionConfirm) ImageButton btnActionConfirm;
    /**
     * The two top-level menu rows; the selected tab decides which one shows, and tab switching
     * animates one out and the other in.
     */
    @Bind(R.id.svBackgroundMenuBar) HorizontalScrollView svBackgroundMenuBar;
    @Bind(R.id.svFrameMenuBar) HorizontalScrollView svFrameMenuBar;

    /**
     * Chooser row for the background effect, wired to effectClickListener; the selected button
     * marks the current effect.
     */
    @Bind(R.id.svChooseEffect) HorizontalScrollView svChooseEffect;
    @Bind(R.id.btnBackgroundEffectBW) BarMenuItem btnBackgroundEffectBW;
    @Bind(R.id.btnBackgroundEffectSepia) BarMenuItem btnBackgroundEffectSepia;
    @Bind(R.id.btnBackgroundEffectColor) BarMenuItem btnBackgroundEffectColor;
    @Bind(R.id.btnBackgroundEffectBlackFade) BarMenuItem btnBackgroundEffectBlackFade;
    @Bind(R.id.btnBackgroundEffectWhiteFade) BarMenuItem btnBackgroundEffectWhiteFade;

    /**
     * Spinner left visible until the image loader delivers its bitmaps.
     */
    @Bind(R.id.pbLoading) ProgressBar pbLoading;
    @Bind(R.id.btnBackgroundEffect) BarMenuItem btnBackgroundEffect;
    @Bind(R.id.btnBackgroundStrength) BarMenuItem btnBackgroundStrength;
    @Bind(R.id.btnBackgroundBlur) BarMenuItem btnBackgroundBlur;

    @Bind(R.id.btnFrameStyle) BarMenuItem btnFrameStyle;
    @Bind(R.id.btnFrameSize) BarMenuItem btnFrameSize;
    @Bind(R.id.btnFrameEdit) BarMenuItem btnFrameEdit;
    @Bind(R.id.btnFrameDropShadow) BarMenuItem btnFrameDropShadow;
    @Bind(R.id.btnFramePhotoFilter) BarMenuItem btnFramePhotoFilter;

    /**
     * Chooser row for frame styles, wired to frameChooserClickListener.
     */
    @Bind(R.id.svChooseFrame) HorizontalScrollView svChooseFrame;
    @Bind(R.id.btnFrameIG) BarMenuItem btnFrameIG;
    @Bind(R.id.btnFramePokemonGo) BarMenuItem btnFramePokemonGo;
    @Bind(R.id.btnFrameFBPhoto) BarMenuItem btnFrameFBPhoto;
    @Bind(R.id.btnFrameFBWall) BarMenuItem btnFrameFBWall;
    @Bind(R.id.btnFrameTweet) BarMenuItem btnFrameTweet;
    @Bind(R.id.btnFrameFacetime) BarMenuItem btnFrameFacetime;

    /**
     * Chooser row for photo filters, wired to photoFilterChooseClickListener.
     */
    @Bind(R.id.svChoosePhotoFilter) HorizontalScrollView svChoosePhotoFilter;
    @Bind(R.id.btnPhotoFilterNone) BarMenuItem btnPhotoFilterNone;
    @Bind(R.id.btnPhotoFilterAmaro) BarMenuItem btnPhotoFilterAmaro;
    @Bind(R.id.btnPhotoFilterHudson) BarMenuItem btnPhotoFilterHudson;
    @Bind(R.id.btnPhotoFilterWillow) BarMenuItem btnPhotoFilterWillow;
    @Bind(R.id.btnPhotoFilterSierra) BarMenuItem btnPhotoFilterSierra;
    @Bind(R.id.btnPhotoFilterRise) BarMenuItem btnPhotoFilterRise;
    @Bind(R.id.btnPhotoFilterWalden) BarMenuItem btnPhotoFilterWalden;
    @Bind(R.id.btnPhotoFilter1977) BarMenuItem btnPhotoFilter1977;
    @Bind(R.id.btnPhotoFilterValencia) BarMenuItem btnPhotoFilterValencia;
    @Bind(R.id.btnPhotoFilterLomofi) BarMenuItem btnPhotoFilterLomofi;
    @Bind(R.id.btnPhotoFilterEarlybird) BarMenuItem btnPhotoFilterEarlybird;

    /** Data **/
    int mode = MODE_NONE;

    /**
     * Snapshot of the preview's settings taken on entering a mode; cancel restores it, confirm
     * simply leaves it. It is not kept across recreation.
     */
    ImageManipulationGLSurfaceView.InstanceState currentState;

    /**
     * Starts true so the first save starts a write; saveOutputBitmapIfNeeded clears it and a frame
     * edit confirmed with OK sets it again.
     */
    boolean modified = true;

    /**
     * Wrapper size computed by adjustImagePosition, padding included.
     */
    int imageWrapperWidth;
    int imageWrapperHeight;

    /**
     * Preview size, the wrapper size minus wrapper padding, applied to the GL view's layout
     * params.
     */
    int imagePreviewWidth;
    int imagePreviewHeight;

    /**
     * Describes the last save: preview state, input image, file name and share flag. It is
     * compared with the live state to skip identical saves, and the saving loader's onCreateLoader
     * reads all its inputs from it.
     */
    SavingInfoData savingInfoData = new SavingInfoData();
    /**
     * Name of the last written file, resolved to a path through
     * ImageSavingAsyncTaskLoader.getFile; replaced by a timestamped name at each new save.
     */
    private String outputFilename = "save.jpg";
    /**
     * Set by the Save or Share button before the permission check and kept in the bundle, so the
     * choice is still known when saveOrShareOutput runs after a permission prompt.
     */
    private boolean shareAfterSaved = false;

    /**
     * Input image URI as text; a file scheme or any other scheme decides the size probe and
     * loading mode wherever the image is read.
     */
    String fileUriString;

    /**
     * Stores the image URI under the key that onCreate reads back.
     */
    public static ImageManipulationFragment newInstance(String fileUriString){
        ImageManipulationFragment fragment = new ImageManipulationFragment();
        Bundle bundle = new Bundle();
        bundle.putString("filename", fileUriString);
        fragment.setArguments(bundle);

        return fragment;
    }

    /**
     * Reads the image URI argument and, after recreation, restores the save bookkeeping with
     * defaults that match the field initialisers.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        fileUriString = args.getString("filename");

        if (savedInstanceState != null) {
            modified = savedInstanceState.getBoolean("modified", true);
            outputFilename = savedInstanceState.getString("outputFilename", "save.jpg");
            // Unwrapped with Parceler, matching the wrap in onSaveInstanceState.
            savingInfoData = org.parceler.Parcels.unwrap(savedInstanceState.getParcelable("savingInfoData"));
            shareAfterSaved = savedInstanceState.getBoolean("shareAfterSaved", false);
        }
    }

    /**
     * Inflates and binds the layout; image loading waits for the first global layout so measured
     * sizes exist.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_image_manipulation, container, false);
        initInstances(rootView);

        return rootView;
    }

    private void initInstances(final View rootView) {
        // Lets the fragment contribute its own menu through onCreateOptionsMenu.
        setHasOptionsMenu(true);

        // Fills the @Bind fields from rootView; every listener assignment below needs these fields
        // set first.
        ButterKnife.bind(this, rootView);
        btnDone.setOnClickListener(this);
        btnSave.setOnClickListener(this);
        btnShare.setOnClickListener(this);
        btnOverflow.setOnClickListener(this);

        btnTabBackground.setOnClickListener(this);
        btnTabFrame.setOnClickListener(this);

        btnBackgroundEffect.setOnClickListener(this);
        btnBackgroundStrength.setOnClickListener(this);
        btnBackgroundBlur.setOnClickListener(this);

        btnActionCancel.setOnClickListener(this);
        btnActionConfirm.setOnClickListener(this);

        btnFrameStyle.setOnClickListener(this);
        btnFrameSize.setOnClickListener(this);
        btnFrameEdit.setOnClickListener(this);
        btnFrameDropShadow.setOnClickListener(this);
        btnFramePhotoFilter.setOnClickListener(this);

        // Chooser buttons use dedicated listeners that pick a setting by comparing the clicked
        // view, while the main toolbar buttons go to onClick.
        btnBackgroundEffectBW.setOnClickListener(effectClickListener);
        btnBackgroundEffectSepia.setOnClickListener(effectClickListener);
        btnBackgroundEffectColor.setOnClickListener(effectClickListener);
        btnBackgroundEffectBlackFade.setOnClickListener(effectClickListener);
        btnBackgroundEffectWhiteFade.setOnClickListener(effectClickListener);

        btnFrameIG.setOnClickListener(frameChooserClickListener);
        btnFramePokemonGo.setOnClickListener(frameChooserClickListener);
        btnFrameFBPhoto.setOnClickListener(frameChooserClickListener);
        btnFrameFBWall.setOnClickListener(frameChooserClickListener);
        btnFrameTweet.setOnClickListener(frameChooserClickListener);
        btnFrameFacetime.setOnClickListener(frameChooserClickListener);

        btnPhotoFilterNone.setOnClickListener(photoFilterChooseClickListener);
        btnPhotoFilterAmaro.setOnClickListener(photoFilterChooseClickListener);
        btnPhotoFilterHudson.setOnClickListener(photoFilterChooseClickListener);
        btnPhotoFilterWillow.setOnClickListener(photoFilterChooseClickListener);
        btnPhotoFilterSierra.setOnClickListener(photoFilterChooseClickListener);
        btnPhotoFilterRise.setOnClickListener(photoFilterChooseClickListener);
        btnPhotoFilterWalden.setOnClickListener(photoFilterChooseClickListener);
        btnPhotoFilter1977.setOnClickListener(photoFilterChooseClickListener);
        btnPhotoFilterValencia.setOnClickListener(photoFilterChooseClickListener);
        btnPhotoFilterLomofi.setOnClickListener(photoFilterChooseClickListener);
        btnPhotoFilterEarlybird.setOnClickListener(photoFilterChooseClickListener);

        // Seek bar changes go to onProgressChanged, which reads mode to decide what the value
        // means.
        seekBar.setOnProgressChangeListener(this);

        // Make sure to start loading image once the flImageShowArea is ready
        // So that the flImageWrapper can be reference to set the size according to the image ratio.
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself on its first call so the image loads once; before
                // Jelly Bean the older method name is used, as removeOnGlobalLayoutListener does
                // not exist there.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    rootView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                } else {
                    rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }

                loadImageWrapper();
            }
        });
    }

    /**
     * Validates the URI by probing the bitmap size, then sizes the layout and starts the image
     * loader. Any failure shows a toast and closes the activity instead of leaving an empty
     * editor.
     */
    private void loadImage() {
        // Check valid input fileUri
        boolean validFile = true;
        // Any exception in this block, such as getScheme() returning null for a URI with no scheme
        // and equals then throwing, counts as an invalid file.
        try {
            Uri fileUri = Uri.parse(fileUriString);

            Point bitmapSize;
            if (fileUri.getScheme().equals("file")){
                bitmapSize = BitmapUtils.getInstance().getBitmapSizeInFileUri(fileUri.toString());
            } else {
                bitmapSize = BitmapUtils.getInstance().getBitmapSizeInContent(fileUri.toString());
            }

            // A reported size of 0 or less in either direction counts as unreadable.
            if (bitmapSize.x <= 0 || bitmapSize.y <= 0){
                // Well... Bitmap height or/and width is 0 or less
                validFile = false;
            }
        } catch (Exception e){
            validFile = false;
        }

        // The return keeps the GL view hidden and no loader started while the activity finishes.
        if (!validFile){
            Toast.makeText(getActivity(), R.string.unable_to_load_image, Toast.LENGTH_SHORT).show();
            getActivity().finish();
            return;
        }

        // Sizes the wrapper and the GL view to the image ratio before the bitmaps arrive. The view
        // is made visible only after that. Done here, as a loader kept over a recreation does not
        // call onCreateLoader again.
        adjustImagePosition(fileUriString);
        glSurfaceViewPreview.setVisibility(View.VISIBLE);

        // initLoader reuses an existing loader with this ID, so after recreation the kept result
        // is delivered to onLoadFinished again without a new load.
        getLoaderManager().initLoader(IMAGE_LOADING_TASK_ID, null, new LoaderManager.LoaderCallbacks<ImageLoaderAsyncTaskLoader.ImageLoadingAsyncTaskLoaderData>() {
            @Override
            public Loader<ImageLoaderAsyncTaskLoader.ImageLoadingAsyncTaskLoaderData> onCreateLoader(int id, Bundle args) {
                // The request bound is the show area minus wrapper padding; for example a 1080 px
                // wide area with 24 px padding each side gives a max width of 1032.
                Uri fileUri = Uri.parse(fileUriString);

                // Find max size for bitmap request
                int maxWidth = flImageShowArea.getMeasuredWidth() - (flImageWrapper.getPaddingLeft() + flImageWrapper.getPaddingRight());
                int maxHeight = flImageShowArea.getMeasuredHeight() - (flImageWrapper.getPaddingTop() + flImageWrapper.getPaddingBottom());

                // onLoadFinished reads the results by index in this order: 0 the picture, 1 the
                // watermark asset, 2 the drop shadow asset. The assets pass 0 for both bounds.
                return new ImageLoaderAsyncTaskLoader(getActivity(),
                        new ImageLoaderData(
                                fileUri.getScheme().equals("file") ? ImageLoaderData.LoadingMode.MODE_FROM_FILE_URI : ImageLoaderData.LoadingMode.MODE_FROM_CONTENT,
                                fileUriString,
                                maxWidth,
                                maxHeight
                        ),
                        new ImageLoaderData(
                                ImageLoaderData.LoadingMode.MODE_FROM_ASSETS,
                                "watermark.png",
                                0,
                                0
                        ),
                        new ImageLoaderData(
                                ImageLoaderData.LoadingMode.MODE_FROM_ASSETS,
                                "drop_shadow.png",
                                0,
                                0
                        )
                );
            }

            // Hands the three bitmaps to the preview, loads the frame bitmap, draws once and hides
            // the spinner.
            @Override
            public void onLoadFinished(Loader<ImageLoaderAsyncTaskLoader.ImageLoadingAsyncTaskLoaderData> loader, ImageLoaderAsyncTaskLoader.ImageLoadingAsyncTaskLoaderData data) {
                Bitmap imageBitmap = data.resultBitmaps.get(0);
                Bitmap watermarkBitmap = data.resultBitmaps.get(1);
                Bitmap dropShadowBitmap = data.resultBitmaps.get(2);
                glSurfaceViewPreview.setImageBitmap(imageBitmap);
                glSurfaceViewPreview.setWatermarkBitmap(watermarkBitmap);
                glSurfaceViewPreview.setDropShadowBitmap(dropShadowBitmap);

                int maxWidth = flImageShowArea.getMeasuredWidth() - (flImageWrapper.getPaddingLeft() + flImageWrapper.getPaddingRight());
                int maxHeight = flImageShowArea.getMeasuredHeight() - (flImageWrapper.getPaddingTop() + flImageWrapper.getPaddingBottom());

                // The frame bitmap gets the same bounds that the image request used.
                glSurfaceViewPreview.loadFrameBitmap(maxWidth, maxHeight);

                glSurfaceViewPreview.requestRender();
                pbLoading.setVisibility(View.GONE);
            }

            @Override
            public void onLoaderReset(Loader<ImageLoaderAsyncTaskLoader.ImageLoadingAsyncTaskLoaderData> loader) {

            }
        });
    }

    /**
     * Gates loadImage on read-storage permission. Without it, a false rationale flag shows an
     * OK/Cancel explanation whose OK requests the permission and Cancel closes the activity, while
     * a true flag requests at once; the grant branch of onRequestPermissionsResult for this code
     * then calls loadImage.
     */
    private void loadImageWrapper() {
        if (androidx.core.content.ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            if (!androidx.core.app.ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
                    Manifest.permission.READ_EXTERNAL_STORAGE)) {
                DialogUtils.showMessageOKCancel(
                        getActivity(),
                        getString(R.string.access_to_external_storage_is_required),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                androidx.core.app.ActivityCompat.requestPermissions(getActivity(),
                                        new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                                        REQUEST_CODE_ASK_LOAD_IMAGE_PERMISSION);
                            }
                        },
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                getActivity().finish();
                            }
                        });
                // Returns so the request is made only from the explanation dialog's OK button.
                return;
            }
            androidx.core.app.ActivityCompat.requestPermissions(getActivity(),
                    new String[]{ Manifest.permission.READ_EXTERNAL_STORAGE },
                    REQUEST_CODE_ASK_LOAD_IMAGE_PERMISSION);
        } else {
            loadImage();
        }
    }

    /**
     * Sets the effect toolbar icon from the preview's current effect; a value without a case
     * leaves the icon as it was. Called after confirm, back and view restore.
     */
    private void refreshEffectIcon() {
        switch (glSurfaceViewPreview.getEffectMode()) {
            case EFFECT_BW:
                btnBackgroundEffect.setIconResourceId(R.drawable.ic_bar_effect_bw);
                break;
            case EFFECT_SEPIA:
                btnBackgroundEffect.setIconResourceId(R.drawable.ic_bar_effect_sepia);
                break;
            case EFFECT_NONE:
                btnBackgroundEffect.setIconResourceId(R.drawable.ic_bar_effect_color);
                break;
            case EFFECT_BLACK_FADE:
                btnBackgroundEffect.setIconResourceId(R.drawable.ic_bar_effect_fade_black);
                break;
            case EFFECT_WHITE_FADE:
                btnBackgroundEffect.setIconResourceId(R.drawable.ic_bar_effect_fade_white);
                break;
        }
    }

    /**
     * Same mapping for the frame style icon.
     */
    private void refreshFrameStyleIcon() {
        switch (glSurfaceViewPreview.getFrameMode()) {
            case MODE_INSTAGRAM:
                btnFrameStyle.setIconResourceId(R.drawable.ic_bar_frame_ig);
                break;
            case MODE_POKEMON_GO:
                btnFrameStyle.setIconResourceId(R.drawable.ic_bar_frame_pokemon_go);
                break;
            case MODE_FACEBOOK_PHOTO:
                btnFrameStyle.setIconResourceId(R.drawable.ic_bar_frame_fbphoto);
                break;
            case MODE_FACEBOOK_WALL:
                btnFrameStyle.setIconResourceId(R.drawable.ic_bar_frame_fbtl);
                break;
            case MODE_TWEET:
                btnFrameStyle.setIconResourceId(R.drawable.ic_bar_frame_tweet);
                break;
            case MODE_FACETIME:
                btnFrameStyle.setIconResourceId(R.drawable.ic_bar_frame_facetime);
                break;
        }
    }

    /**
     * Same mapping for the photo filter icon.
     */
    private void refreshPhotoFilterIcon() {
        switch (glSurfaceViewPreview.getPhotoFilterMode()) {
            case MODE_NONE:
                btnFramePhotoFilter.setIconResourceId(R.drawable.ic_bar_photo_filter_none);
                break;
            case MODE_AMARO:
                btnFramePhotoFilter.setIconResourceId(R.drawable.ic_bar_photo_filter_amaro);
                break;
            case MODE_HUDSON:
                btnFramePhotoFilter.setIconResourceId(R.drawable.ic_bar_photo_filter_hudson);
                break;
            case MODE_WILLOW:
                btnFramePhotoFilter.setIconResourceId(R.drawable.ic_bar_photo_filter_willow);
                break;
            case MODE_RISE:
                btnFramePhotoFilter.setIconResourceId(R.drawable.ic_bar_photo_filter_rise);
                break;
            case MODE_SIERRA:
                btnFramePhotoFilter.setIconResourceId(R.drawable.ic_bar_photo_filter_sierra);
                break;
            case MODE_WALDEN:
                btnFramePhotoFilter.setIconResourceId(R.drawable.ic_bar_photo_filter_walden);
                break;
            case MODE_1977:
                btnFramePhotoFilter.setIconResourceId(R.drawable.ic_bar_photo_filter_1977);
                break;
            case MODE_VALENCIA:
                btnFramePhotoFilter.setIconResourceId(R.drawable.ic_bar_photo_filter_valencia);
                break;
            case MODE_LOMOFI:
                btnFramePhotoFilter.setIconResourceId(R.drawable.ic_bar_photo_filter_lomofi);
                break;
            case MODE_EARLYBIRD:
                btnFramePhotoFilter.setIconResourceId(R.drawable.ic_bar_photo_filter_earlybird);
                break;
        }
    }

    /**
     * Picks a background effect. Clicking the already selected button returns early, so the
     * strength is not reset. Each choice also resets strength: 1 for black-and-white, 0.5 for the
     * other effects.
     */
    View.OnClickListener effectClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.isSelected()){
                return;
            }

            // Clears every effect button before marking the clicked one, so exactly one stays
            // selected.
            clearAllBtnEffectSelection();
            v.setSelected(true);

            if (v == btnBackgroundEffectBW){
                glSurfaceViewPreview.setEffectMode(GLSLProgramBackgroundDrawer.EffectMode.EFFECT_BW);
                glSurfaceViewPreview.setBackgroundStrengthLevel(1);

            } else if (v == btnBackgroundEffectSepia){
                glSurfaceViewPreview.setEffectMode(GLSLProgramBackgroundDrawer.EffectMode.EFFECT_SEPIA);
                glSurfaceViewPreview.setBackgroundStrengthLevel(0.5f);

            } else if (v == btnBackgroundEffectColor){
                glSurfaceViewPreview.setEffectMode(GLSLProgramBackgroundDrawer.EffectMode.EFFECT_NONE);
                glSurfaceViewPreview.setBackgroundStrengthLevel(0.5f);

            } else if (v == btnBackgroundEffectBlackFade){
                glSurfaceViewPreview.setEffectMode(GLSLProgramBackgroundDrawer.EffectMode.EFFECT_BLACK_FADE);
                glSurfaceViewPreview.setBackgroundStrengthLevel(0.5f);

            } else if (v == btnBackgroundEffectWhiteFade){
                glSurfaceViewPreview.setEffectMode(GLSLProgramBackgroundDrawer.EffectMode.EFFECT_WHITE_FADE);
                glSurfaceViewPreview.setBackgroundStrengthLevel(0.5f);
            }

            glSurfaceViewPreview.requestRender();
        }
    };

    private void clearAllBtnEffectSelection(){
        btnBackgroundEffectBW.setSelected(false);
        btnBackgroundEffectSepia.setSelected(false);
        btnBackgroundEffectColor.setSelected(false);
        btnBackgroundEffectBlackFade.setSelected(false);
        btnBackgroundEffectWhiteFade.setSelected(false);
    }

    /**
     * Same select-then-apply pattern as effectClickListener, without a strength reset; a view that
     * matches no frame button returns before drawing.
     */
    View.OnClickListener frameChooserClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.isSelected()){
                return;
            }

            clearAllBtnFrameSelection();
            v.setSelected(true);

            if (v == btnFrameIG){
                glSurfaceViewPreview.setFrameMode(GLSLProgramFrameRenderer.FrameMode.MODE_INSTAGRAM);
            } else if (v == btnFramePokemonGo){
                glSurfaceViewPreview.setFrameMode(GLSLProgramFrameRenderer.FrameMode.MODE_POKEMON_GO);
            } else if (v == btnFrameFBPhoto){
                glSurfaceViewPreview.setFrameMode(GLSLProgramFrameRenderer.FrameMode.MODE_FACEBOOK_PHOTO);
            } else if (v == btnFrameFBWall){
                glSurfaceViewPreview.setFrameMode(GLSLProgramFrameRenderer.FrameMode.MODE_FACEBOOK_WALL);
            } else if (v == btnFrameTweet){
                glSurfaceViewPreview.setFrameMode(GLSLProgramFrameRenderer.FrameMode.MODE_TWEET);
            } else if (v == btnFrameFacetime){
                glSurfaceViewPreview.setFrameMode(GLSLProgramFrameRenderer.FrameMode.MODE_FACETIME);
            } else {
                return;
            }

            glSurfaceViewPreview.requestRender();

        }
    };

    private void clearAllBtnFrameSelection(){
        btnFrameIG.setSelected(false);
        btnFramePokemonGo.setSelected(false);
        btnFrameFBPhoto.setSelected(false);
        btnFrameFBWall.setSelected(false);
        btnFrameTweet.setSelected(false);
        btnFrameFacetime.setSelected(false);
    }

    /**
     * Same pattern for photo filters.
     */
    View.OnClickListener photoFilterChooseClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.isSelected()){
                return;
            }

            clearAllBtnPhotoFilterSelection();
            v.setSelected(true);

            if (v == btnPhotoFilterNone) {
                glSurfaceViewPreview.setPhotoFilterMode(GLSLImageRenderer.FilterMode.MODE_NONE);
            } else if (v == btnPhotoFilterAmaro) {
                glSurfaceViewPreview.setPhotoFilterMode(GLSLImageRenderer.FilterMode.MODE_AMARO);
            } else if (v == btnPhotoFilterHudson) {
                glSurfaceViewPreview.setPhotoFilterMode(GLSLImageRenderer.FilterMode.MODE_HUDSON);
            } else if (v == btnPhotoFilterWillow) {
                glSurfaceViewPreview.setPhotoFilterMode(GLSLImageRenderer.FilterMode.MODE_WILLOW);
            } else if (v == btnPhotoFilterRise) {
                glSurfaceViewPreview.setPhotoFilterMode(GLSLImageRenderer.FilterMode.MODE_RISE);
            } else if (v == btnPhotoFilterSierra) {
                glSurfaceViewPreview.setPhotoFilterMode(GLSLImageRenderer.FilterMode.MODE_SIERRA);
            } else if (v == btnPhotoFilterWalden) {
                glSurfaceViewPreview.setPhotoFilterMode(GLSLImageRenderer.FilterMode.MODE_WALDEN);
            } else if (v == btnPhotoFilter1977) {
                glSurfaceViewPreview.setPhotoFilterMode(GLSLImageRenderer.FilterMode.MODE_1977);
            } else if (v == btnPhotoFilterValencia) {
                glSurfaceViewPreview.setPhotoFilterMode(GLSLImageRenderer.FilterMode.MODE_VALENCIA);
            } else if (v == btnPhotoFilterLomofi) {
                glSurfaceViewPreview.setPhotoFilterMode(GLSLImageRenderer.FilterMode.MODE_LOMOFI);
            } else if (v == btnPhotoFilterEarlybird) {
                glSurfaceViewPreview.setPhotoFilterMode(GLSLImageRenderer.FilterMode.MODE_EARLYBIRD);
            } else {
                return;
            }

            glSurfaceViewPreview.requestRender();

        }
    };

    private void clearAllBtnPhotoFilterSelection(){
        btnPhotoFilterNone.setSelected(false);
        btnPhotoFilterAmaro.setSelected(false);
        btnPhotoFilterHudson.setSelected(false);
        btnPhotoFilterWillow.setSelected(false);
        btnPhotoFilterRise.setSelected(false);
        btnPhotoFilterSierra.setSelected(false);
        btnPhotoFilterWalden.setSelected(false);
        btnPhotoFilter1977.setSelected(false);
        btnPhotoFilterValencia.setSelected(false);
        btnPhotoFilterLomofi.setSelected(false);
        btnPhotoFilterEarlybird.setSelected(false);
    }

    /**
     * Names the file by local date and time, using hyphens in the time part, plus .jpg; two saves
     * within the same second get the same name.
     */
    private String generateOutputFilename(){
        Date date = new Date();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH-mm-ss");
        return formatter.format(date) + ".jpg";
    }

    /**
     * Starts or skips the write, showing the progress dialog only when saveOutputBitmapIfNeeded
     * started a loader. The action and the current settings are then sent to analytics as enum
     * ordinals and levels whether or not a new file is written.
     */
    private void saveOrShareOutput() {
        if (saveOutputBitmapIfNeeded(shareAfterSaved)) {
            ProgressDialogFragment dialogFragment = ProgressDialogFragment.newInstance(R.string.saving, R.string.nulltext, true);
            // Targeting this fragment routes the dialog's dismissal to onDismissed, which stops
            // the save.
            dialogFragment.setTargetFragment(this, REQUEST_CODE_SAVE_PROGRESS_DIALOG);
            dialogFragment.show(getFragmentManager(), "SaveProgressDialog");
        }

        GoogleAnalyticsManager.getInstance().sendAction(shareAfterSaved ? "Share" : "Save");
        GoogleAnalyticsManager.getInstance().sendAction("Use BG Effect " + glSurfaceViewPreview.getEffectMode().ordinal());
        GoogleAnalyticsManager.getInstance().sendAction("Use Frame " + glSurfaceViewPreview.getFrameMode().ordinal());
        GoogleAnalyticsManager.getInstance().sendAction("Use BG Blur Level " + glSurfaceViewPreview.getBackgroundBlurLevel());
        GoogleAnalyticsManager.getInstance().sendAction("Use BG Str Level " + glSurfaceViewPreview.getBackgroundStrengthLevel());
        GoogleAnalyticsManager.getInstance().sendAction("Use Photo Filter " + glSurfaceViewPreview.getPhotoFilterMode().ordinal());
    }

    /**
     * Write-permission gate for saving, shaped like loadImageWrapper; this explanation dialog is
     * given only the OK handler, which requests the permission.
     */
    private void saveOrShareOutputWrapper() {
        if (androidx.core.content.ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            if (!androidx.core.app.ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                DialogUtils.showMessageOKCancel(
                        getActivity(),
                        getString(R.string.access_to_external_storage_is_required),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                androidx.core.app.ActivityCompat.requestPermissions(ImageManipulationFragment.this.getActivity(),
                                        new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                        REQUEST_CODE_ASK_SAVE_IMAGE_PERMISSION);
                            }
                        });
                return;
            }
            androidx.core.app.ActivityCompat.requestPermissions(getActivity(),
                    new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
                    REQUEST_CODE_ASK_SAVE_IMAGE_PERMISSION);
        } else {
            saveOrShareOutput();
        }
    }

    /**
     * Decides whether a new file must be written and returns that decision. A write is needed when
     * modified is set, when the last file name is null, empty or its file is gone, or when the
     * live preview state differs from the saved one. Otherwise the existing file is shared or a
     * Saved toast shown.
     */
    private boolean saveOutputBitmapIfNeeded(boolean share){
        // See if it used to be saved before or not
        boolean needed = modified;
        if (!needed){
            // used to be saved before
            // May focus on performance instead, just check file existed
            if (outputFilename == null
                    || outputFilename.isEmpty()
                    || !ImageSavingAsyncTaskLoader.getFile(outputFilename).exists()){
                needed = true;
            }
        }

        // The state comparison runs only when modified has not already marked the output as stale.
        if (!modified && savingInfoData != null){
            // See if there is no difference between saved state
            if (!glSurfaceViewPreview.getCurrentState(null).equals(savingInfoData.getInstanceState())){
                needed = true;
            }
        }

        if (needed){
            // Cleared before the loader starts, so repeat taps with unchanged settings reuse this
            // file.
            modified = false;
            outputFilename = generateOutputFilename();
            // The input image is described again with bounds of 0 for the saving loader, unlike
            // the preview load, which passed the show area size.
            Uri fileUri = Uri.parse(fileUriString);
            // Create SavingInfoData
            savingInfoData = new SavingInfoData(
                    glSurfaceViewPreview.getCurrentState(null),
                    new ImageLoaderData(
                            fileUri.getScheme().equals("file") ? ImageLoaderData.LoadingMode.MODE_FROM_FILE_URI : ImageLoaderData.LoadingMode.MODE_FROM_CONTENT,
                            fileUriString,
                            0,
                            0),
                    outputFilename,
                    share);
            // onLoadFinished destroys this loader, so each later initLoader with the same ID
            // creates a new one that reads the savingInfoData built just above.
            getLoaderManager().initLoader(IMAGE_SAVING_TASK_ID, null, imageSavingCallback);
        } else {
            // Output already existed.
            if (share) {
                // Share it
                shareImageToAnotherApp(ImageSavingAsyncTaskLoader.getFile(outputFilename).toString());
            } else {
                // Toast
                Toast.makeText(Contextor.getInstance().getContext(), R.string.saved, Toast.LENGTH_SHORT).show();
            }
        }

        // The caller shows the progress dialog only on true, when a loader was started.
        return needed;
    }

    /**
     * Callbacks for the saving loader. onCreateLoader copies every input from savingInfoData, so
     * that field must be set before initLoader is called.
     */
    LoaderManager.LoaderCallbacks<ImageSavingAsyncTaskLoader.ImageSavingAsyncTaskLoaderData> imageSavingCallback = new LoaderManager.LoaderCallbacks<ImageSavingAsyncTaskLoader.ImageSavingAsyncTaskLoaderData>() {
        @Override
        public Loader<ImageSavingAsyncTaskLoader.ImageSavingAsyncTaskLoaderData> onCreateLoader(int id, Bundle args) {
            return new ImageSavingAsyncTaskLoader(
                    getActivity(),
                    savingInfoData.getInstanceState(),
                    savingInfoData.getInputImage(),
                    savingInfoData.getOutputFilename(),
                    savingInfoData.isShareAfterSaved()
            );
        }

        @Override
        public void onLoadFinished(Loader<ImageSavingAsyncTaskLoader.ImageSavingAsyncTaskLoaderData> loader, final ImageSavingAsyncTaskLoader.ImageSavingAsyncTaskLoaderData data) {
            // Destroyed first so the finished loader is not reused by the next save with the same
            // ID.
            getLoaderManager().destroyLoader(IMAGE_SAVING_TASK_ID);

            // The dialog is found by tag because it may be a recreated instance; dismiss can throw
            // IllegalStateException once state has been saved, and that case is ignored.
            ProgressDialogFragment progressDialog =
                    (ProgressDialogFragment) getFragmentManager().findFragmentByTag("SaveProgressDialog");
            if (progressDialog != null) {
                try {
                    progressDialog.dismiss();
                } catch (IllegalStateException ignored){
                }
            }

            // A null result or a null file name means the save failed; nothing is scanned or
            // shared.
            if (data == null || data.getFilename() == null){
                Toast.makeText(Contextor.getInstance().getContext(), R.string.save_failed_please_try_again, Toast.LENGTH_LONG).show();
                return;
            }

            Toast.makeText(Contextor.getInstance().getContext(), R.string.saved, Toast.LENGTH_LONG).show();

            // Scans the new file so it shows up to media apps; the completion callback does
            // nothing.
            MediaScannerConnection.scanFile(Contextor.getInstance().getContext(),
                    new String[]{data.getFilename()}, null,
                    new MediaScannerConnection.OnScanCompletedListener() {
                        @Override
                        public void onScanCompleted(String path, Uri uri) {
                        }
                    });

            // If not shared mode, just finish
            if (!data.isShareAfterSaved()) {
                // Save-only runs end here, after the toast and the scan.
                return;
            }

            // Shared mode, open intent
            if (data.getFilename() != null) {
                shareImageToAnotherApp(data.getFilename());
            } else {
                Toast.makeText(Contextor.getInstance().getContext(), R.string.save_failed_please_try_again, Toast.LENGTH_LONG).show();
            }
        }

        @Override
        public void onLoaderReset(Loader<ImageSavingAsyncTaskLoader.ImageSavingAsyncTaskLoaderData> loader) {
        }
    };

    /**
     * Wraps the file in a content URI from FileProvider, whose authority must match the provider
     * declared in the app manifest, and opens a chooser for an ACTION_SEND of image/jpeg with a
     * hashtag as text and title.
     */
    private void shareImageToAnotherApp(String filename) {
        File file = new File(filename);

        Uri photoURI = FileProvider.getUriForFile(
                getActivity(),
                "com.lannovan.hipception.provider",
                file);

        android.content.Intent intent = new android.content.Intent(android.content.Intent.ACTION_SEND);
        intent.setType("image/jpeg");
        intent.putExtra(android.content.Intent.EXTRA_TEXT, "#Hipception ");
        intent.putExtra(android.content.Intent.EXTRA_TITLE, "#Hipception ");
        intent.putExtra(android.content.Intent.EXTRA_STREAM, photoURI);
        startActivity(android.content.Intent.createChooser(
                intent,
                getString(R.string.share_via)));
    }

    /**
     * Fits the wrapper to the image's aspect ratio inside the show area: full width first, and if
     * the ratio-based height is too tall, full height with a ratio-based width. The preview then
     * takes the wrapper size minus padding.
     */
    public void adjustImagePosition(String fileUriString){
        int maxWidth = flImageShowArea.getMeasuredWidth();
        int maxHeight = flImageShowArea.getMeasuredHeight();

        Point imageSize;
        if (Uri.parse(fileUriString).getScheme().equals("file")){
            imageSize = BitmapUtils.getInstance().getBitmapSizeInFileUri(fileUriString);
        } else {
            imageSize = BitmapUtils.getInstance().getBitmapSizeInContent(fileUriString);
        }

        imageWrapperWidth = maxWidth;
        flImageWrapper.getLayoutParams().width = imageWrapperWidth;
        flImageWrapper.getLayoutParams().height = imageWrapperHeight = ImageUtils.getInstance().getHeightByRatioWithPadding(imageSize, imageWrapperWidth,
                flImageWrapper.getPaddingLeft() + flImageWrapper.getPaddingRight());
        // Example: in a 1000x1600 area, a tall image whose ratio height comes to 2000 exceeds
        // 1600, so the height is clamped to 1600 and the width is recomputed from it.
        if (imageWrapperHeight > maxHeight){
            imageWrapperHeight = maxHeight;
            flImageWrapper.getLayoutParams().height = imageWrapperHeight;
            flImageWrapper.getLayoutParams().width = imageWrapperWidth = ImageUtils.getInstance().getWidthByRatioWithPadding(imageSize, imageWrapperHeight,
                    flImageWrapper.getPaddingTop() + flImageWrapper.getPaddingBottom());
        }

        // Example: a 1000x750 wrapper with 20 px padding on every side gives a 960x710 preview.
        imagePreviewWidth = imageWrapperWidth - (flImageWrapper.getPaddingLeft() + flImageWrapper.getPaddingRight());
        imagePreviewHeight = imageWrapperHeight - (flImageWrapper.getPaddingTop() + flImageWrapper.getPaddingBottom());

        // Update preview size
        glSurfaceViewPreview.getLayoutParams().width = imagePreviewWidth;
        glSurfaceViewPreview.getLayoutParams().height = imagePreviewHeight;
    }

    /**
     * Setting modified to true from outside forces the next save to write a new file.
     */
    public boolean isModified() {
        return modified;
    }

    public void setModified(boolean modified) {
        this.modified = modified;
    }

    /**
     * A saved bundle means recreation, and mode is not saved, so the UI is reset to the top-level
     * menus; the icons are refreshed either way from whatever settings the preview now holds.
     */
    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);

        if (savedInstanceState != null) {
            switchModeBack();
        }

        refreshEffectIcon();
        refreshFrameStyleIcon();
        refreshPhotoFilterIcon();
    }

    /**
     * Drops the rate item once the app is marked rated; invalidateOptionsMenu in
     * onOptionsItemSelected runs this again.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_image_manipulation, menu);
        if (AppPreferenceManager.getInstance().isAppRated()){
            menu.removeItem(R.id.action_rate_this_app);
        }
    }

    /**
     * On a fresh start the frame tab is selected, which switchModeBack reads to pick the visible
     * menu bar. On recreation a save progress dialog restored by the fragment manager is removed
     * by tag.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (savedInstanceState == null) {
            btnTabFrame.setSelected(true);
        } else {
            // Remove the leftover progress dialog
            ProgressDialogFragment dialogFragment =
                    (ProgressDialogFragment) getFragmentManager().findFragmentByTag("SaveProgressDialog");
            if (dialogFragment!= null) {
                FragmentTransaction ft = getFragmentManager().beginTransaction();
                ft.remove(dialogFragment);
                ft.commit();
            }
        }
    }

    /**
     * Keeps only the save bookkeeping; mode and currentState are not stored.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putBoolean("modified", modified);
        outState.putString("outputFilename", outputFilename);
        outState.putParcelable("savingInfoData", org.parceler.Parcels.wrap(savingInfoData));
        outState.putBoolean("shareAfterSaved", shareAfterSaved);
    }

    /**
     * Dismissing the save progress dialog destroys the saving loader, so its result no longer
     * reaches onLoadFinished.
     */
    @Override
    public void onDismissed(int requestCode) {
        if (requestCode == REQUEST_CODE_SAVE_PROGRESS_DIALOG) {
            getLoaderManager().destroyLoader(IMAGE_SAVING_TASK_ID);
        }
    }

    /**
     * Popup items run through onOptionsItemSelected so the overflow popup and the options menu
     * behave alike.
     */
    @Override
    public boolean onMenuItemClick(MenuItem item) {
        return onOptionsItemSelected(item);
    }

    /**
     * Inside a sub-editor, back only returns to the menu. currentState is not restored, so changes
     * made in the sub-editor stay, as with confirm, and so the bar icons are refreshed. At the top
     * level back goes through btnDone, which asks to discard.
     */
    public void onBackPressed(){
        if (mode != MODE_NONE){
            switchModeBack();

            refreshEffectIcon();
            refreshFrameStyleIcon();
            refreshPhotoFilterIcon();

        } else {
            btnDone.performClick();
        }
    }

    @Override
    public void onClick(View v) {
        if (v == btnTabBackground) {
            // Returning when the tab is already selected keeps the slide animations from
            // replaying.
            if (btnTabBackground.isSelected()){
                return;
            }

            btnTabBackground.setSelected(true);
            btnTabFrame.setSelected(false);

            // Both bars are made visible so both animations can be seen; the outgoing bar is
            // hidden when its animation ends.
            svFrameMenuBar.setVisibility(View.VISIBLE);
            svBackgroundMenuBar.setVisibility(View.VISIBLE);


            AnimUtils.startAnimation(getActivity(), R.anim.bottom_from_up, svFrameMenuBar, new AnimationListenerEx() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    svFrameMenuBar.setVisibility(View.GONE);
                }
            });
            AnimUtils.startAnimation(getActivity(), R.anim.up_from_bottom, svBackgroundMenuBar, null);


        } else if (v == btnTabFrame) {
            if (btnTabFrame.isSelected()){
                return;
            }

            btnTabBackground.setSelected(false);
            btnTabFrame.setSelected(true);

            svFrameMenuBar.setVisibility(View.VISIBLE);
            svBackgroundMenuBar.setVisibility(View.VISIBLE);

            AnimUtils.startAnimation(getActivity(), R.anim.bottom_from_up, svBackgroundMenuBar, new AnimationListenerEx() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    svBackgroundMenuBar.setVisibility(View.GONE);
                }
            });
            AnimUtils.startAnimation(getActivity(), R.anim.up_from_bottom, svFrameMenuBar, null);

        } else if (v == btnDone) {
            // Done only asks; the activity closes in onPositiveClicked when the discard answer
            // arrives.
            OKCancelDialogFragment dialogFragment = OKCancelDialogFragment.newInstance(
                    R.string.discard_changes_header, R.string.discard_all_change_dialog_body, R.string.discard, R.string.cancel);
            dialogFragment.setTargetFragment(this, REQUEST_CODE_DISCARD_DIALOG);
            dialogFragment.show(getFragmentManager(), "OKCancelDialog");

        } else if (v == btnSave || v == btnShare) {
            // Save and Share take one path; this flag picks the ending once the file exists.
            shareAfterSaved = (v == btnShare);
            saveOrShareOutputWrapper();

        } else if (v == btnOverflow) {
            // Builds the same menu as onCreateOptionsMenu, with the same rate-item removal, as a
            // popup anchored on the overflow button.
            PopupMenu popupMenu = new PopupMenu(getActivity(), v);
            popupMenu.getMenuInflater()
                    .inflate(R.menu.menu_image_manipulation, popupMenu.getMenu());
            if (AppPreferenceManager.getInstance().isAppRated()){
                popupMenu.getMenu().removeItem(R.id.action_rate_this_app);
            }
            popupMenu.setOnMenuItemClickListener(this);
            popupMenu.show();
        } else if (v == btnBackgroundEffect){
            switchMode(MODE_BG_EFFECT);

        } else if (v == btnBackgroundStrength){
            switchMode(MODE_BG_STRENGTH);

        } else if (v == btnBackgroundBlur){
            switchMode(MODE_BG_BLUR);

        } else if (v == btnFrameStyle){
            switchMode(MODE_FRAME_STYLE);

        } else if (v == btnFrameSize){
            switchMode(MODE_FRAME_SIZE);

        } else if (v == btnFrameEdit){
            // Frame editing opens a dialog from the preview instead of entering a mode; a null
            // dialog means there is nothing to open.
            androidx.fragment.app.DialogFragment dialogFragment =
                    glSurfaceViewPreview.getSelectedFrameEditDialogFragment();
            if (dialogFragment == null){
                return;
            }

            // The target makes the dialog's OK arrive in onPositiveClicked with
            // REQUEST_CODE_FRAME_EDIT_DIALOG.
            dialogFragment.setTargetFragment(this, REQUEST_CODE_FRAME_EDIT_DIALOG);
            dialogFragment.show(getFragmentManager(), "FrameEditDialog");

        } else if (v == btnFrameDropShadow){
            switchMode(MODE_FRAME_DROP_SHADOW);

        } else if (v == btnFramePhotoFilter){
            switchMode(MODE_FRAME_PHOTO_FILTER);

        } else if (v == btnActionCancel){
            // Cancel restores the snapshot taken in switchMode and redraws before returning to the
            // menu; the icons need no refresh since the settings are back to what they showed.
            glSurfaceViewPreview.restoreCurrentState(currentState);
            glSurfaceViewPreview.requestRender();
            switchModeBack();
        } else if (v == btnActionConfirm) {
            // Confirm keeps the live settings and refreshes the icons so they show the new choice.
            switchModeBack();

            refreshEffectIcon();
            refreshFrameStyleIcon();
            refreshPhotoFilterIcon();
        }
    }

    /**
     * A discard answer closes the activity; a frame edit OK marks the output stale, reloads the
     * frame extras and redraws.
     */
    @Override
    public void onPositiveClicked(int requestCode, DialogInterface dialog, int which) {
        if (requestCode == REQUEST_CODE_DISCARD_DIALOG) {
            // Finishing activity will call onPause and onDestroy of this fragment.
            getActivity().finish();
        } else if (requestCode == REQUEST_CODE_FRAME_EDIT_DIALOG){
            // Forces the next save to write a new file whatever the state comparison finds.
            modified = true;
            glSurfaceViewPreview.refreshFrameExtra();
            glSurfaceViewPreview.requestRender();
        }
    }

    @Override
    public void onNegativeClicked(int requestCode, DialogInterface dialog, int which) {
    }

    /**
     * Enters an editing mode: hides tabs, menu bars and action bar, and shows the title, the
     * confirm/cancel row and the seek bar. Chooser modes then hide the seek bar and show their row
     * with the current setting preselected.
     */
    public void switchMode(int newMode) {
        mode = newMode;

        // Taken before any change so cancel can restore the settings from before the mode was
        // entered.
        currentState = glSurfaceViewPreview.getCurrentState(null);

        svBackgroundMenuBar.setVisibility(View.INVISIBLE);
        svFrameMenuBar.setVisibility(View.INVISIBLE);
        seekBarArea.setVisibility(View.VISIBLE);
        areaBtnTab.setVisibility(View.INVISIBLE);
        areaConfirmCancel.setVisibility(View.VISIBLE);
        areaActionBar.setVisibility(View.INVISIBLE);
        tvActionTitle.setVisibility(View.VISIBLE);

        switch (newMode) {
            case MODE_BG_EFFECT:
                tvActionTitle.setText(R.string.effect);

                clearAllBtnEffectSelection();
                switch (glSurfaceViewPreview.getEffectMode()){
                    case EFFECT_BW:
                        btnBackgroundEffectBW.setSelected(true);
                        break;
                    case EFFECT_SEPIA:
                        btnBackgroundEffectSepia.setSelected(true);
                        break;
                    case EFFECT_NONE:
                        btnBackgroundEffectColor.setSelected(true);
                        break;
                    case EFFECT_BLACK_FADE:
                        btnBackgroundEffectBlackFade.setSelected(true);
                        break;
                    case EFFECT_WHITE_FADE:
                        btnBackgroundEffectWhiteFade.setSelected(true);
                        break;
                }

                seekBarArea.setVisibility(View.GONE);
                svChooseEffect.setVisibility(View.VISIBLE);
                break;

            case MODE_BG_STRENGTH:
                tvActionTitle.setText(R.string.strength);

                // Min, max, then progress, so the progress is applied in the final 0..100 range; a
                // strength of 0.5 shows as 50.
                seekBar.setMin(0);
                seekBar.setMax(100);
                seekBar.setProgress((int) (100 * glSurfaceViewPreview.getBackgroundStrengthLevel()));
                break;

            case MODE_BG_BLUR:
                tvActionTitle.setText(R.string.blur);

                seekBar.setMin(0);
                seekBar.setMax(10);
                // Blur levels are integers from 0 to 10 and map one to one onto the bar.
                seekBar.setProgress(glSurfaceViewPreview.getBackgroundBlurLevel());
                break;

            case MODE_FRAME_STYLE:
                tvActionTitle.setText(R.string.style);

                clearAllBtnFrameSelection();
                switch (glSurfaceViewPreview.getFrameMode()){
                    case MODE_INSTAGRAM:
                        btnFrameIG.setSelected(true);
                        break;
                    case MODE_POKEMON_GO:
                        btnFramePokemonGo.setSelected(true);
                        break;
                    case MODE_FACEBOOK_PHOTO:
                        btnFrameFBPhoto.setSelected(true);
                        break;
                    case MODE_FACEBOOK_WALL:
                        btnFrameFBWall.setSelected(true);
                        break;
                    case MODE_TWEET:
                        btnFrameTweet.setSelected(true);
                        break;
                    case MODE_FACETIME:
                        btnFrameFacetime.setSelected(true);
                        break;
                }

                seekBarArea.setVisibility(View.GONE);
                svChooseFrame.setVisibility(View.VISIBLE);

                break;

            case MODE_FRAME_SIZE:
                tvActionTitle.setText(R.string.size);

                seekBar.setMin(0);
                seekBar.setMax(100);
                // Inverse of the mapping in onProgressChanged: (size - 0.5) * 200 / 3, so 0.5 maps
                // to 0 and 2.0 to 100, and 1.0 gives 33.3, truncated to 33.
                seekBar.setProgress((int) ((glSurfaceViewPreview.getFrameSize() - 0.5f) * 200 / 3));

                break;

            // This mode only sets the title; the seek bar shown above stays visible.
            case MODE_FRAME_EDIT:
                tvActionTitle.setText(R.string.edit);

                break;

            case MODE_FRAME_DROP_SHADOW:
                tvActionTitle.setText(R.string.drop_shadow);

                seekBar.setMin(0);
                seekBar.setMax(100);
                // Drop shadow level is scaled by 100 like strength.
                seekBar.setProgress((int) (100 * glSurfaceViewPreview.getFrameDropShadowLevel()));

                break;

            case MODE_FRAME_PHOTO_FILTER:
                tvActionTitle.setText(R.string.filter);

                clearAllBtnPhotoFilterSelection();
                switch (glSurfaceViewPreview.getPhotoFilterMode()){
                    case MODE_NONE:
                        btnPhotoFilterNone.setSelected(true);
                        break;
                    case MODE_AMARO:
                        btnPhotoFilterAmaro.setSelected(true);
                        break;
                    case MODE_HUDSON:
                        btnPhotoFilterHudson.setSelected(true);
                        break;
                    case MODE_WILLOW:
                        btnPhotoFilterWillow.setSelected(true);
                        break;
                    case MODE_RISE:
                        btnPhotoFilterRise.setSelected(true);
                        break;
                    case MODE_SIERRA:
                        btnPhotoFilterSierra.setSelected(true);
                        break;
                    case MODE_WALDEN:
                        btnPhotoFilterWalden.setSelected(true);
                        break;
                    case MODE_1977:
                        btnPhotoFilter1977.setSelected(true);
                        break;
                    case MODE_VALENCIA:
                        btnPhotoFilterValencia.setSelected(true);
                        break;
                    case MODE_LOMOFI:
                        btnPhotoFilterLomofi.setSelected(true);
                        break;
                    case MODE_EARLYBIRD:
                        btnPhotoFilterEarlybird.setSelected(true);
                        break;
                }

                seekBarArea.setVisibility(View.GONE);
                svChoosePhotoFilter.setVisibility(View.VISIBLE);

                break;
        }

    }

    /**
     * Leaves any mode: shows the menu bar of the selected tab, hides the choosers, seek bar and
     * confirm row, and brings back the tabs and action bar. Effect and frame selections are
     * cleared here; switchMode reselects them on entry.
     */
    public void switchModeBack() {
        mode = MODE_NONE;

        if (btnTabFrame.isSelected()) {
            svBackgroundMenuBar.setVisibility(View.GONE);
            svFrameMenuBar.setVisibility(View.VISIBLE);

        } else {
            svBackgroundMenuBar.setVisibility(View.VISIBLE);
            svFrameMenuBar.setVisibility(View.GONE);
        }

        svChooseEffect.setVisibility(View.GONE);
        svChooseFrame.setVisibility(View.GONE);
        svChoosePhotoFilter.setVisibility(View.GONE);
        seekBarArea.setVisibility(View.GONE);
        areaBtnTab.setVisibility(View.VISIBLE);
        areaConfirmCancel.setVisibility(View.GONE);
        areaActionBar.setVisibility(View.VISIBLE);
        tvActionTitle.setVisibility(View.GONE);

        clearAllBtnEffectSelection();
        clearAllBtnFrameSelection();
    }

    /**
     * About shows a dialog with the version name in its message; rate opens the rate screen and
     * invalidates the menu so onCreateOptionsMenu can drop the rate item.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_about) {
            AlertDialogFragment.newInstance(
                    getString(R.string.about),
                    String.format(getString(R.string.about_message_format), AppUtils.getInstance().getVersionName()),
                    getString(R.string.ok))
                    .show(getFragmentManager(), "AboutAlertDialog");

            return true;

        } else if (item.getItemId() == R.id.action_rate_this_app){
            AppUtils.launchRateAppScreen(getActivity());
            getActivity().invalidateOptionsMenu();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {
        // Only user drags change the preview, so the setProgress calls in switchMode do not write
        // truncated values back; without this, opening size mode at 1.0 would set the size to
        // 0.995.
        if (fromUser) {
            switch (mode) {
                case MODE_BG_STRENGTH:
                    glSurfaceViewPreview.setBackgroundStrengthLevel(value / 100f);
                    break;
                case MODE_BG_BLUR:
                    glSurfaceViewPreview.setBackgroundBlurLevel(value);
                    break;
                case MODE_FRAME_SIZE:
                    // 3 * value / 200 + 0.5, so 33 gives 0.995 and 100 gives 2.0.
                    glSurfaceViewPreview.setFrameSize(3 * value / 200f + 0.5f);
                    break;
                case MODE_FRAME_DROP_SHADOW:
                    glSurfaceViewPreview.setFrameDropShadowLevel(value / 100f);
                    break;
                // Modes without a slider ignore the bar and skip the redraw.
                default:
                    return;
            }

            glSurfaceViewPreview.requestRender();
        }
    }

    @Override
    public void onStartTrackingTouch(DiscreteSeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(DiscreteSeekBar seekBar) {

    }

    /**
     * Forwards the fragment's pause and resume to the preview view.
     */
    @Override
    public void onPause() {
        super.onPause();

        glSurfaceViewPreview.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        glSurfaceViewPreview.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // The preview is destroyed with the view hierarchy; the next onCreateView binds a new one.
        glSurfaceViewPreview.destroy();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * A grant runs the deferred load or save; a denial shows a toast and closes the activity.
     * Other codes go to the superclass.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CODE_ASK_LOAD_IMAGE_PERMISSION:
                // An interrupted request gives empty arrays, which count as a denial.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    loadImage();
                } else {
                    Toast.makeText(getActivity(), R.string.unable_to_load_image, Toast.LENGTH_SHORT).show();
                    getActivity().finish();
                }
                return;
            case REQUEST_CODE_ASK_SAVE_IMAGE_PERMISSION:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    saveOrShareOutput();
                } else {
                    Toast.makeText(getActivity(), R.string.cannot_save_output_image_please_grant, Toast.LENGTH_SHORT).show();
                    getActivity().finish();
                }
                return;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
