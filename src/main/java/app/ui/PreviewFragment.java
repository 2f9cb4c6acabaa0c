/*
 * Shows the live camera preview through a GPUImage filter pipeline and lets the user choose
 * partner filters for gender, region and age. When data channel is enabled, it also offers a
 * camera effect grid. onViewCreated builds the filter item lists and their dialogs, restores saved
 * choices through initFilterViews, fills the profile header and calls setupPreview, which creates
 * a fresh GLSurfaceView and GPUImage before openCamera attaches a camera to its renderer. The
 * three filter strings are shared state, pushed by saveFilters to the parent HostFragment as a
 * SET_FILTER event and cached in PreferenceStore. onEvent, the lifecycle callbacks and the
 * main-thread handler release and reopen the camera, refresh the like count and show or hide an
 * animated overlay; openCamera and applyFilter need setupPreview to have run first.
 */
package app.ui;

import android.app.Activity;
import android.content.Context;
import android.hardware.Camera;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.facebook.common.util.UriUtil;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.ironsource.mediationsdk.IronSource;
import com.loopj.android.http.RequestParams;
import com.drasato.gayvideochatfree.Activity.MainActivity;
import com.drasato.gayvideochatfree.Model.CustomRadioItem;
import com.drasato.gayvideochatfree.Model.FilterItemElement;
import com.drasato.gayvideochatfree.Model.UserInfo;
import com.drasato.gayvideochatfree.Others.RadiusImageView;
import com.drasato.gayvideochatfree.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageRenderer;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.util.Rotation;

import app.core.LifecycleFragment;
import app.camera.FilterFactory;
import app.camera.hardware.CameraHelper;
import app.core.AppConfig;
import app.common.AppConstants;
import app.common.CashKey;
import app.common.CountryCode;
import app.common.EventType;
import app.network.UserApi;
import app.util.AppUtils;
import app.util.LocalDatabase;
import app.util.PreferenceStore;
import app.event.UserEventListener;
import app.ui.dialog.list.ConfirmDialog;
import app.ui.dialog.list.FilterDialog;
import app.ui.dialog.list.RegionFilterDialog;

/**
 * The fields are public because helper classes built with this reach into them;
 * RegionFilterListener, for example, writes regionFilter and calls saveFilters directly.
 */
public class PreviewFragment extends LifecycleFragment implements UserEventListener {
    public View rootView;

    /**
     * Effect filter currently applied. The grid click listener compares against it so that tapping
     * the active item again does nothing, and restoreFilterType resets it from the saved name.
     */
    public AppConstants.FilterType filterType;

    /**
     * Both are replaced on every openCamera call; cameraHolder is null after releaseCamera until
     * the next open.
     */
    public CameraHelper cameraHelper;
    public CameraHolder cameraHolder;
    /**
     * Each is a quarter of the screen width, so a 1080 px wide display gives 270 px cells. They
     * are set only when the data channel is enabled, and createFilterAdapter reads them.
     */
    public int gridItemWidth, gridItemSize;

    /**
     * Read from a preference defaulting to true; it gates the overlay view, the wizard button and
     * the effect grid.
     */
    public boolean dataChannelEnabled;
    /**
     * Overlay for animated files; assigned only when the data channel is enabled, then shown by
     * handler message 103 and hidden by 104.
     */
    public SimpleDraweeView callContentView;
    public RecyclerView filterRecyclerView;
    /**
     * Recreated on each setupPreview and inserted at index 0 of preview_parent.
     */
    public GLSurfaceView glSurfaceView;
    public GPUImage gpuImage;
    public GPUImageFilter currentFilter;
    public ArrayList<CustomRadioItem> ageItems;
    public ArrayList<CustomRadioItem> genderItems;
    public ArrayList<CustomRadioItem> regionItems;
    public FilterDialog ageDialog;
    public FilterDialog genderDialog;
    public RegionFilterDialog regionDialog;

    /**
     * Current partner filter values. "00", "A" and "AA" leave the matching icon unselected; any
     * other value selects it.
     */
    public String ageFilter;
    public String genderFilter;
    public String regionFilter;

    public InterstitialAd interstitialAd;

    /**
     * "00" is free and applied at once. Any other age costs the amount stored under "P002" in the
     * cost map. Without enough tokens a purchase dialog opens. When moving away from "00", a
     * non-cancelable dialog asks first, and AgeFilterDialogListener applies the value on continue.
     * When another paid age is already set, the new one is applied with no prompt.
     */
    public final FilterDialog.SelectListener ageSelectListener =
        (item, isSelected) -> {
            String ageValue = item.value;
            if(ageValue.equals("00")) {
                ageFilter = ageValue;
                saveFilters();

                if(ageFilter.equals("00")) {
                    rootView.findViewById(R.id.image_age_filter).setSelected(false);
                } else {
                    rootView.findViewById(R.id.image_age_filter).setSelected(true);
                }
                // Also written to the age preference, which initFilterViews falls back to when
                // PreferenceStore has no "filterAge".
                AppUtils.savePreference(getString(R.string.pref_filter_age), ageFilter);
            }
            else {
                HashMap<String, Integer> costData = (HashMap<String, Integer>)
                    PreferenceStore.getInstance().get(CashKey.CASH_KEY_TOKEN_COST);
                int needCash = costData.get("P002");

                // The cost is inserted into the localized message used by whichever dialog
                // follows.
                String message = String.format(getString(R.string.LN_CASH_NEED_AGE), needCash);
                boolean hasEnoughToken = AppUtils.hasEnoughTokens(getContext(), needCash);
                if(!hasEnoughToken) {
                    ConfirmDialog cashDialog = createCashDialog(message);
                    cashDialog.callback = new AgeFilterCallback(this);
                    cashDialog.show();
                }
                else if(ageFilter.equals("00") == true) {
                    AlertDialog.Builder dialog = new AlertDialog.Builder(getContext());
                    dialog.setCancelable(false);
                    dialog.setPositiveButton(getString(R.string.LN_CONTINUE), new AgeFilterDialogListener(this, ageValue));
                    dialog.setNegativeButton(R.string.LN_CANCEL, new ResetAgeFilterListener(this));
                    dialog.setMessage(message);
                    dialog.create().show();

                }
                else {
                    ageFilter = ageValue;
                    saveFilters();

                    if(ageFilter.equals("00")) {
                        rootView.findViewById(R.id.image_age_filter).setSelected(false);
                    } else {
                        rootView.findViewById(R.id.image_age_filter).setSelected(true);
                    }
                    AppUtils.savePreference(getString(R.string.pref_filter_age), ageFilter);
                }
            }
        };

    /**
     * Same flow as ageSelectListener, with "A" as the free value and the cost read from key
     * "P001".
     */
    public final FilterDialog.SelectListener genderSelectListener =
        (item, isSelected) -> {
            String genderValue = item.value;
            if(genderValue.equals("A")) {
                genderFilter = genderValue;
                saveFilters();

                if(genderFilter.equals("A")) {
                    rootView.findViewById(R.id.image_gender_filter).setSelected(false);
                } else {
                    rootView.findViewById(R.id.image_gender_filter).setSelected(true);
                }
                AppUtils.savePreference(getString(R.string.pref_filter_gender), genderFilter);
            }
            else {
                HashMap<String, Integer> costData = (HashMap<String, Integer>)
                    PreferenceStore.getInstance().get(CashKey.CASH_KEY_TOKEN_COST);
                int needCash = costData.get("P001");

                String message = String.format(getString(R.string.LN_CASH_NEED_GENDER), needCash);
                boolean hasEnoughToken = AppUtils.hasEnoughTokens(getContext(), needCash);
                if(!hasEnoughToken) {
                    ConfirmDialog cashDialog = createCashDialog(message);
                    cashDialog.callback = new GenderFilterCallback(this);
                    cashDialog.show();
                }
                else if(genderFilter.equals("A") == true) {
                    AlertDialog.Builder dialog = new AlertDialog.Builder(getContext());
                    dialog.setCancelable(false);
                    dialog.setPositiveButton(getString(R.string.LN_CONTINUE), new GenderFilterSelectListener(this, genderValue));
                    dialog.setNegativeButton(R.string.LN_CANCEL, new GenderResetClickListener(this));
                    dialog.setMessage(message);
                    dialog.create().show();
                }
                else {
                    genderFilter = genderValue;
                    saveFilters();

                    if(genderFilter.equals("A")) {
                        rootView.findViewById(R.id.image_gender_filter).setSelected(false);
                    } else {
                        rootView.findViewById(R.id.image_gender_filter).setSelected(true);
                    }
                    AppUtils.savePreference(getString(R.string.pref_filter_gender), genderFilter);
                }
            }
        };

    /**
     * Bound to the main looper, so each case touches views on the UI thread. 101 reloads the like
     * count, 102 reopens the camera, 103 plays the file whose path is in msg.obj, and 104 stops
     * and hides it. onDestroy drops everything still queued.
     */
    public final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            String resPath;
            switch (msg.what) {
                case 101:
                    UserInfo myInfo = LocalDatabase
                        .getInstance()
                        .getUserInfo(AppConfig.deviceToken);

                    TextView likeCount = (TextView) rootView.findViewById(R.id.preview_like_count);
                    // A missing like count is shown as "0" rather than left blank.
                    if(myInfo.getLikeItCount() != null) {
                        likeCount.setText(myInfo.getLikeItCount());
                    }
                    else {
                        likeCount.setText("0");
                    }
                    break;

                case 102:
                    PreviewFragment.this.hashCode();
                    openCamera();
                    break;

                case 103:
                    // Overlay mode is switched on only while the wizard panel is hidden.
                    if(rootView.findViewById(R.id.include_wizard_view).
                        getVisibility() == View.GONE) {
                        ((MainActivity) getLifecycleActivity()).setOverlayMode(true);
                    }
                    resPath = msg.obj.toString();
                    // Cancels any queued hide so it cannot remove the animation that is about to
                    // start.
                    PreviewFragment.this.handler.removeMessages(104);

                    Uri animatedUri = UriUtil.getUriForFile(new File(resPath));
                    PreviewControllerListener controllerListener =
                        new PreviewControllerListener(PreviewFragment.this);

                    RelativeLayout parent = (RelativeLayout) callContentView.getParent();
                    RelativeLayout.LayoutParams params
                        = (RelativeLayout.LayoutParams) parent.getLayoutParams();
                    // Moves the overlay's container down by 100 dp, converted with the display
                    // density.
                    params.setMargins(0, AppUtils.dpToPx(100, getResources().
                        getDisplayMetrics().density), 0, 0);
                    parent.setLayoutParams(params);

                    // Passing the old controller lets the view reuse it. Auto-play starts the
                    // animation once it has loaded, and PreviewControllerListener receives the
                    // load callbacks.
                    PipelineDraweeControllerBuilder builder = Fresco.newDraweeControllerBuilder()
                        .setUri(animatedUri)
                        .setAutoPlayAnimations(true)
                        .setOldController(callContentView.getController());
                    DraweeController controller
                        = builder.setControllerListener(controllerListener).build();

                    callContentView.setController(controller);
                    callContentView.setVisibility(View.VISIBLE);

                    break;
                case 104:
                    // 애니메이션 gif 이미지뷰 제거
                    if(callContentView != null && callContentView.getVisibility() == View.VISIBLE) {
                        // The animatable is null until an animated image has loaded, so it is
                        // checked before stopping.
                        if(callContentView.getController().getAnimatable() != null) {
                            callContentView.getController().getAnimatable().stop();
                        }
                        callContentView.setVisibility(View.GONE);
                    }
                    break;
            }

        }
    };

    /**
     * Unlike age and gender, a region choice has no token check; RegionFilterListener applies it
     * directly.
     */
    public final RegionFilterDialog.SelectListener regionSelectListener =
        new RegionFilterListener(this);

    /**
     * Static so it can be called with any fragment instance. It sends an update with use code
     * "P003" and lets TokenBalanceHandler process the reply.
     */
    public static void requestTokenBalance(PreviewFragment fragment) {
        RequestParams params = new RequestParams();
        params.put("whereUseCode", "P003");
        UserApi.getInstance().updateToken(params, new TokenBalanceHandler(fragment, fragment.getContext()));
    }

    @Override
    public void onHide() {
        hashCode();
        if (isAdded()) {
            releaseCamera();
        }
    }

    @Override
    public void onShow() {
        hashCode();
        isAdded();
        if (isAdded()) {
            setupPreview();
            restoreFilterType();
        }
    }

    /**
     * Releases any open camera, then builds a new holder, so the id in CameraHolder's default is
     * opened every time. If Camera.open throws, for example when the camera is busy or permission
     * is missing, the holder keeps a null camera and the method returns before the renderer is
     * touched. Otherwise it sets focus, computes the preview rotation and hands the camera to the
     * GPUImage renderer.
     */
    public final void openCamera() {
        hashCode();
        CameraHolder lastCameraInfo = cameraHolder;

        // 기존 카메라 해제
        releaseCamera();

        getContext();
        cameraHelper = new CameraHelper();
        cameraHolder = new CameraHolder();

        Camera camera;
        int cameraId = cameraHolder.cameraId;
        try {
            camera = Camera.open(cameraId);
        } catch (Exception e) {
            e.printStackTrace();
            camera = null;
        }

        cameraHolder.camera = camera;
        if (camera == null) {
            return;
        }

        Camera.Parameters params = camera.getParameters();
        // Continuous-picture focus is set only when the device lists it; otherwise the default
        // focus mode stays.
        if (params.getSupportedFocusModes().contains(
            Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            params.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
        }
        cameraHolder.camera.setParameters(params);

        Activity activity = getLifecycleActivity();
        // ROTATION_0 falls through the switch and keeps 0 degrees.
        int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
        int degrees = 0;
        switch (rotation) {
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
        }

        // preview orientation relative to the display rotation
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraHolder.cameraId, cameraInfo);
        int orientation;
        // Front camera with sensor 270 and display 90 gives (270 + 90) % 360 = 0. Back camera with
        // sensor 0 and display 270 gives (0 - 270 + 360) % 360 = 90; the added 360 keeps the
        // result non-negative.
        if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            orientation = (cameraInfo.orientation + degrees) % 360;
        } else {
            orientation = (cameraInfo.orientation - degrees + 360) % 360;
        }

        Camera.CameraInfo facingInfo = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraHolder.cameraId, facingInfo);
        // Only the front-facing camera is treated as mirrored.
        boolean isMirrored = facingInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT;

        // Needs gpuImage from setupPreview. glSurfaceView is the surface assigned there, and
        // rendering switches to continuous only once a camera is attached.
        GPUImage image = gpuImage;
        Camera previewCamera = cameraHolder.camera;
        // Continuous rendering starts here, once a camera exists; before that the surface draws
        // only on request.
        glSurfaceView.setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
        GPUImageRenderer renderer = image.getRenderer();
        renderer.setUpSurfaceTexture(previewCamera);
        Rotation previewRotation = Rotation.NORMAL;
        // Any orientation other than 90, 180 or 270 keeps Rotation.NORMAL.
        if (orientation == 90) {
            previewRotation = Rotation.ROTATION_90;
        } else if (orientation == 180) {
            previewRotation = Rotation.ROTATION_180;
        } else if (orientation == 270) {
            previewRotation = Rotation.ROTATION_270;
        }
        GPUImageRenderer cameraRenderer = image.getRenderer();
        // Not flipped horizontally; the mirrored front camera is flipped vertically.
        cameraRenderer.setRotation(previewRotation, false, isMirrored);
    }

    /**
     * Returns null when AppConstants has no filter items, and the caller then leaves the grid
     * without an adapter. It reads gridItemSize and gridItemWidth, so they must be set before it
     * is called.
     */
    public final app.adapter.FilterAdapter createFilterAdapter() {
        ArrayList<FilterItemElement> filterItems = AppConstants.getInstance().getFilterItems();
        if (filterItems.size() == 0) {
            return null;
        }
        Context context = getContext();
        String filterPath = AppConstants.filterPath;
        int itemSize = gridItemSize;
        int itemWidth = gridItemWidth;
        app.adapter.FilterAdapter.ItemClickListener listener = new app.adapter.FilterAdapter.ItemClickListener() {
            @Override
            public synchronized void onItemClick(View view, int position, String path) {
                // the filter type is looked up by the item's file name
                AppConstants.FilterType selected =
                    AppConstants.getInstance().findFilterType(path.substring(path.lastIndexOf("/") + 1));
                // On a new choice, the grid is redrawn and the name is saved under
                // "lastFilterType" for restoreFilterType. A new filter instance is then built and
                // applied.
                if (filterType != selected) {
                    selected.name();
                    filterRecyclerView.getAdapter().notifyDataSetChanged();
                    filterType = selected;
                    AppUtils.savePreference("lastFilterType", selected.name());
                    applyFilter(FilterFactory.createFilter(getContext(), selected));
                }
            }

            @Override
            public void onItemLongClick(View view, int position, String path) {}
        };
        // The trailing null and the "FILTER" tag are passed straight to the adapter; image paths
        // come from AppConstants.filterPath.
        app.adapter.FilterAdapter adapter = new app.adapter.FilterAdapter(context, filterItems, "FILTER", itemSize, itemWidth, null);
        adapter.imagePath = filterPath;
        adapter.itemClickListener = listener;
        return adapter;
    }

    /**
     * Removes any earlier GL view, adds a new one at index 0 so it sits beneath the other children
     * of preview_parent, and creates a new GPUImage bound to it. It then opens the camera. Errors
     * while removing the old view are only logged.
     */
    public final void setupPreview() {
        RelativeLayout previewParent = (RelativeLayout) rootView.findViewById(R.id.preview_parent);
        if (glSurfaceView != null) {
            try {
                glSurfaceView.setVisibility(View.GONE);
                previewParent.removeView(glSurfaceView);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        glSurfaceView = new GLSurfaceView(getContext());
        glSurfaceView.setOnClickListener(new PreviewSurfaceClickListener(this));
        previewParent.addView(glSurfaceView, 0);
        GPUImage image = new GPUImage(getContext());
        gpuImage = image;
        // Requests an OpenGL ES 2.0 context with 8 bits per RGBA channel, a 16-bit depth buffer
        // and no stencil, with an RGBA_8888 holder, and sets the renderer. It draws only on
        // request until openCamera attaches a camera and switches to continuous rendering.
        image.setGLSurfaceView(glSurfaceView);
        openCamera();
    }

    /**
     * Builds a purchase prompt with the cash title, the given message and a purchase label, with
     * the cancel button hidden. Callers set callback and call show themselves.
     */
    public final ConfirmDialog createCashDialog(String message) {
        ConfirmDialog dialog = new ConfirmDialog(getContext());
        String title = getString(R.string.LN_CASH_NEED);
        ((TextView) dialog.findViewById(R.id.dialog_title)).setText(title);
        ((TextView) dialog.findViewById(R.id.dialog_content)).setText(message);
        String confirmText = getString(R.string.LN_CASH_GO_PURCHASE);
        ((TextView) dialog.findViewById(R.id.dialog_confirm)).setText(confirmText);
        dialog.findViewById(R.id.dialog_cancel).setVisibility(View.GONE);
        return dialog;
    }

    /**
     * Disables all five tab images; onViewCreated enables the filter tab again right after.
     */
    public final void disableTabs() {
        rootView.findViewById(R.id.filter_tab_image).setEnabled(false);
        rootView.findViewById(R.id.overlay_tab_image).setEnabled(false);
        rootView.findViewById(R.id.loop_sticker_tab_image).setEnabled(false);
        rootView.findViewById(R.id.once_sticker_tab_image).setEnabled(false);
        rootView.findViewById(R.id.emotion_tab_image).setEnabled(false);
    }

    /**
     * Handles gender, region and age in turn. Each value is taken from PreferenceStore if present,
     * otherwise from the stored preference. A value that matches an item selects that row in its
     * dialog and sets its icon. A null value becomes the first item's value ("A", the first
     * region, "00"). A value matching no item is kept with no row selected. Needs the lists and
     * dialogs that onViewCreated builds first.
     */
    public final void initFilterViews() {
        if (PreferenceStore.getInstance().has("filterGender")) {
            genderFilter = (String) PreferenceStore.getInstance().get("filterGender");
        } else {
            genderFilter = AppUtils.getString(getString(R.string.pref_filter_gender));
        }
        if (genderFilter != null) {
            genderItems.size();
            for (int i = 0; i < genderItems.size(); i++) {
                String value = genderItems.get(i).getValue();
                if (value.equals(genderFilter)) {
                    genderDialog.setSelection(i);
                    if (value.equals("A")) {
                        rootView.findViewById(R.id.image_gender_filter).setSelected(false);
                    } else {
                        rootView.findViewById(R.id.image_gender_filter).setSelected(true);
                    }
                }
            }
        } else {
            // The default is stored in the field only; the icon keeps its current selected state.
            genderFilter = genderItems.get(0).getValue();
        }
        ((TextView) rootView.findViewById(R.id.gender_text)).setText(getString(R.string.LN_CALL_GENDER));
        rootView.findViewById(R.id.btn_gender_filter).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                genderDialog.show();
            }
        });
        if (PreferenceStore.getInstance().has("filterRegion")) {
            regionFilter = (String) PreferenceStore.getInstance().get("filterRegion");
        } else {
            regionFilter = AppUtils.getString(getString(R.string.pref_filter_region));
        }
        if (regionFilter != null) {
            for (int i = 0; i < regionItems.size(); i++) {
                String value = regionItems.get(i).getValue();
                if (value.equals(regionFilter)) {
                    regionDialog.setSelection(i);
                    if (value.equals("AA")) {
                        rootView.findViewById(R.id.image_region_filter).setSelected(false);
                    } else {
                        rootView.findViewById(R.id.image_region_filter).setSelected(true);
                    }
                }
            }
        } else {
            regionFilter = regionItems.get(0).getValue();
        }
        ((TextView) rootView.findViewById(R.id.region_text)).setText(getString(R.string.LN_CALL_REGION));
        rootView.findViewById(R.id.btn_region_filter).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                regionDialog.show();
            }
        });
        if (PreferenceStore.getInstance().has("filterAge")) {
            ageFilter = (String) PreferenceStore.getInstance().get("filterAge");
        } else {
            ageFilter = AppUtils.getString(getString(R.string.pref_filter_age));
        }
        if (ageFilter != null) {
            for (int i = 0; i < ageItems.size(); i++) {
                String value = ageItems.get(i).getValue();
                if (value.equals(ageFilter)) {
                    ageDialog.setSelection(i);
                    if (value.equals("00")) {
                        rootView.findViewById(R.id.image_age_filter).setSelected(false);
                    } else {
                        rootView.findViewById(R.id.image_age_filter).setSelected(true);
                    }
                }
            }
        } else {
            ageFilter = ageItems.get(0).getValue();
        }
        ((TextView) rootView.findViewById(R.id.age_text)).setText(getString(R.string.LN_CALL_AGE));
        rootView.findViewById(R.id.btn_age_filter).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ageDialog.show();
            }
        });
    }

    // 카메라 해제
    public final void releaseCamera() {
        // release the Camera object
        if (cameraHolder == null) {
            return;
        }

        if (cameraHolder.camera != null) {
            // Clears the preview callback before release so no more frames are delivered to it.
            cameraHolder.camera.setPreviewCallback(null);
            cameraHolder.camera.release();
            cameraHolder.camera = null;
        }
        cameraHolder = null;
    }

    /**
     * Sends the three current values to the parent as a SET_FILTER event, then caches them in
     * PreferenceStore under the keys initFilterViews reads first. The cast requires the parent
     * fragment to be a HostFragment.
     */
    public final void saveFilters() {
        HostFragment parentFragment = (HostFragment) getParentFragment();
        HashMap<String, Object> filters = new HashMap<>();
        filters.put("filterGender", genderFilter);
        filters.put("filterRegion", regionFilter);
        filters.put("filterAge", ageFilter);
        parentFragment.onEvent(EventType.SET_FILTER, filters);
        PreferenceStore.getInstance().put("filterAge", ageFilter);
        PreferenceStore.getInstance().put("filterRegion", regionFilter);
        PreferenceStore.getInstance().put("filterGender", genderFilter);
    }

    // Restores the last chosen camera filter
    public final void restoreFilterType() {
        // Without a saved name the filter stays NONE. With one, valueOf maps the stored enum name
        // back to its constant.
        filterType = AppConstants.FilterType.NONE;
        if (AppUtils.hasPref("lastFilterType")) {
            filterType = AppConstants.FilterType.valueOf(AppUtils.getString("lastFilterType", "NONE"));
        }
        applyFilter(FilterFactory.createFilter(getContext(), filterType));
    }

    /**
     * A null filter is ignored, keeping whatever filter is already on the GPUImage. gpuImage must
     * exist, so setupPreview has to have run.
     */
    public final void applyFilter(GPUImageFilter filter) {
        if (filter != null) {
            currentFilter = filter;
            GPUImage image = gpuImage;
            // The renderer takes the filter on its GL thread, and the surface is asked to redraw.
            image.setFilter(filter);
        }
    }

    public final void refreshToken() {
        // Posting queues the refresh after the message currently being handled on the main thread.
        handler.post(new TokenRefreshTask(this));
    }

    @Override
    public void onEvent(EventType event, HashMap<String, Object> data) {
        hashCode();
        isAdded();
        event.name();
        if (isAdded()) {
            if (event == EventType.CHANGE_MY_PROFILE) {
                handler.post(new ProfileImageLoader(this));
            } else if (event == EventType.UPDATE_TOKEN) {
                refreshToken();
            } else if (event == EventType.PAUSE_PREVIEW) {
                releaseCamera();
            } else if (event == EventType.RESUME_PREVIEW) {
                restoreFilterType();
                openCamera();
            } else if (event == EventType.SET_FILTER) {
                regionFilter = data.get("filterRegion").toString();
                genderFilter = data.get("filterGender").toString();
                ageFilter = data.get("filterAge").toString();
            } else if (event == EventType.CAMERA_GRANTED) {
                openCamera();
            } else if (event == EventType.UPDATE_LIKEIT) {
                // Goes through message 101 so the like count is updated on the main thread.
                handler.sendEmptyMessage(101);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        hashCode();
        // Inflated without attaching to the container; every later view lookup goes through
        // rootView.
        rootView = inflater.inflate(R.layout.fragment_preview, container, false);
        hashCode();
        View view = rootView;
        return rootView;
    }

    @Override
    public void onDestroy() {
        hashCode();
        super.onDestroy();
        // Runs after super so that no queued task, such as message 103, ResumePreviewTask or
        // TokenRefreshTask, fires after the fragment is destroyed.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onPause() {
        IronSource.onPause(getLifecycleActivity());
        hashCode();
        if (glSurfaceView != null) {
            // Pauses the GL rendering thread; the null check covers a pause before setupPreview
            // has ever run.
            glSurfaceView.onPause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        IronSource.onResume(getLifecycleActivity());
        super.onResume();
        // Posted instead of run inline, so it executes after the current resume pass finishes.
        handler.post(new ResumePreviewTask(this));
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        hashCode();
        super.onViewCreated(view, savedInstanceState);
        // Only the stored string "false", in any letter case, selects IronSource. A missing value
        // reads as "" and falls through to the Google Mobile Ads interstitial.
        if (getLifecycleActivity().getSharedPreferences("fast", 0).getString("admob", "").equalsIgnoreCase("false")) {
            IronSource.setInterstitialListener(new IronSourceAdListener(this));
            IronSource.loadInterstitial();
        } else {
            AdRequest request = new AdRequest.Builder().build();
            InterstitialAd.load(getLifecycleActivity(), "ca-app-pub-0000000000000000/0000000000", request,
                    new PreviewInterstitialCallback(this));
        }
        hashCode();
        // Gender values are "A", "M" and "F". Age values are "00", "10", "20", "30" and "40",
        // where "00" is the first item and the free default.
        genderItems = new ArrayList<>();
        genderItems.add(new CustomRadioItem(getString(R.string.LN_CALL_ALL), "A"));
        genderItems.add(new CustomRadioItem(getString(R.string.LN_CALL_MALE), "M"));
        genderItems.add(new CustomRadioItem(getString(R.string.LN_CALL_FRMALE), "F"));
        ageItems = new ArrayList<>();
        ageItems.add(new CustomRadioItem(getString(R.string.LN_CALL_ALL), "00"));
        ageItems.add(new CustomRadioItem(getString(R.string.LN_CALL_AGE_10), "10"));
        ageItems.add(new CustomRadioItem(getString(R.string.LN_CALL_AGE_20), "20"));
        ageItems.add(new CustomRadioItem(getString(R.string.LN_CALL_AGE_30), "30"));
        ageItems.add(new CustomRadioItem(getString(R.string.LN_CALL_AGE_40OVER), "40"));
        genderDialog = new FilterDialog(getLifecycleActivity(), genderItems, genderSelectListener);
        genderDialog.setCancelable(false);
        genderDialog.setTitleText(getString(R.string.LN_CALL_GENDER_FILTER));
        genderDialog.setConfirmText(getString(R.string.LN_CONFIRM));
        regionItems = new ArrayList<>();
        // The lock flag defaults to true when PreferenceStore has no entry. FilterInfo must be a
        // JSON array of objects with "regionName" and "regionId". A parse error ends the loop and
        // keeps the regions already added.
        CashKey countryLockKey = CashKey.CASH_KEY_COUNTRY_LOCK;
        try {
            String filterInfo = AppUtils.getString("FilterInfo");
            if (filterInfo != null) {
                boolean isLocked = PreferenceStore.getInstance().has(countryLockKey)
                        ? ((Boolean) PreferenceStore.getInstance().get(countryLockKey)).booleanValue() : true;
                JSONArray regions = new JSONArray(filterInfo);
                for (int i = 0; i < regions.length(); i++) {
                    JSONObject region = regions.getJSONObject(i);
                    String regionName = region.getString("regionName");
                    String regionId = region.getString("regionId");
                    // the first three regions are never locked
                    CustomRadioItem item = i > 2 ? new CustomRadioItem(regionName, regionId, isLocked)
                            : new CustomRadioItem(regionName, regionId, false);
                    regionItems.add(item);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        regionDialog = new RegionFilterDialog(getLifecycleActivity(), regionItems, regionSelectListener);
        regionDialog.setCancelable(false);
        regionDialog.setTitleText(getString(R.string.LN_CALL_REGION_FILTER));
        regionDialog.setConfirmText(getString(R.string.LN_CONFIRM));
        ageDialog = new FilterDialog(getLifecycleActivity(), ageItems, ageSelectListener);
        ageDialog.setCancelable(false);
        ageDialog.setTitleText(getString(R.string.LN_CALL_AGE_FILTER));
        ageDialog.setConfirmText(getString(R.string.LN_CONFIRM));
        // Restores saved choices into the dialogs, then saveFilters sends them to the parent and
        // the cache.
        initFilterViews();
        saveFilters();
        byte[] profileImage = LocalDatabase.getInstance().getProfileImage(AppConfig.deviceToken);
        RadiusImageView profileView = (RadiusImageView) rootView.findViewById(R.id.preview_profile_img);
        // Stored profile bytes are shown when present. Otherwise a placeholder is chosen: the
        // woman image only for gender code "F", the man image for any other value, including null.
        if (profileImage != null) {
            Glide.with(getContext()).load(profileImage).into(profileView);
        } else {
            String gender = AppConfig.genderCode;
            int placeholderRes = gender != null && gender.equals("F") ? R.drawable.img_profile_woman : R.drawable.img_profile_man;
            DrawableTypeRequest<Integer> placeholderRequest = Glide.with(getContext()).load(placeholderRes);
            placeholderRequest.centerCrop();
            placeholderRequest.into(profileView);
        }
        UserInfo myInfo = LocalDatabase.getInstance().getUserInfo(AppConfig.deviceToken);
        ((TextView) rootView.findViewById(R.id.preview_profile_name)).setText(myInfo.getUserName());
        ((TextView) rootView.findViewById(R.id.preview_profile_region_name))
                .setText(new Locale("", myInfo.getCountryCode()).getDisplayCountry(Locale.US));
        rootView.findViewById(R.id.my_profile_container).setOnClickListener(new ProfileOpenClickListener(this));
        TextView likeCount = (TextView) rootView.findViewById(R.id.preview_like_count);
        if (myInfo.getLikeItCount() != null) {
            likeCount.setText(myInfo.getLikeItCount());
        } else {
            likeCount.setText("0");
        }
        DrawableTypeRequest<Integer> flagRequest = Glide.with(getContext())
                .load(CountryCode.valueOf(myInfo.getCountryCode().toUpperCase()).flagResId);
        flagRequest.centerCrop();
        flagRequest.into((ImageView) rootView.findViewById(R.id.preview_profile_region_flag));
        rootView.findViewById(R.id.appbar_include_token_menu).setOnClickListener(new TokenMenuClickListener(this));
        Glide.with(getContext()).load(R.drawable.img_hand).into((ImageView) rootView.findViewById(R.id.hand_image));
        refreshToken();
        // Must come before restoreFilterType below, which applies the filter to the gpuImage
        // created here.
        setupPreview();
        AppUtils.savePreference(getString(R.string.pref_filter_gender), "A");
        AppUtils.setPrefInt(getString(R.string.pref_remain_token), 15000);
        saveFilters();
        // The assignment stores the preference (default true) in dataChannelEnabled and also
        // serves as the condition.
        if (dataChannelEnabled = AppUtils.getBoolean(getString(R.string.pref_enable_datachannel_key), true)) {
            callContentView = (SimpleDraweeView) rootView.findViewById(R.id.call_content_view);
            gridItemWidth = gridItemSize = getContext().getResources().getDisplayMetrics().widthPixels / 4;
            rootView.findViewById(R.id.btn_wizard).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.btn_wizard).setOnClickListener(new WizardButtonClickListener(this));
            filterRecyclerView = (RecyclerView) rootView.findViewById(R.id.test_wizard_view);
            filterRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(4, StaggeredGridLayoutManager.VERTICAL));
            // Two rows tall: with 270 px cells the grid is 540 px high.
            filterRecyclerView.getLayoutParams().height = gridItemWidth * 2;
            disableTabs();
            rootView.findViewById(R.id.filter_tab_image).setEnabled(true);
            // An adapter is created only once, and only if there are filter items.
            if (filterRecyclerView.getAdapter() == null) {
                app.adapter.FilterAdapter adapter = createFilterAdapter();
                if (adapter != null) {
                    filterRecyclerView.setAdapter(adapter);
                }
            }
            restoreFilterType();
            rootView.findViewById(R.id.filter_tab).setOnClickListener(new FilterTabClickListener(this));
            rootView.findViewById(R.id.emotion_tab).setOnClickListener(new EmoticonTabClickListener(this));
        }
        // Runs again so the dialogs and icons reflect the values just written to PreferenceStore
        // by saveFilters.
        initFilterViews();
    }

    // The opened camera and the id of the camera to open
    public class CameraHolder {
        public Camera camera;
        /**
         * openCamera makes a new holder each time, so this default decides which camera is opened
         * on every call.
         */
        public int cameraId = 1;
    }

}
