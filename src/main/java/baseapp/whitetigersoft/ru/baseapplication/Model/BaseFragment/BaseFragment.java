/*
 * Provides a base for fragments: a progress spinner laid over the parent container, a modal
 * progress dialog, keyboard, toast and snackbar helpers, fragment replacement, a purchase chooser,
 * and a media import flow. The import flow runs in steps. A chooser dialog picks a source,
 * askCompactPermission from the parent class checks access, and an activity is started with one of
 * the request codes. onActivityResult then turns the returned data into File objects and hands
 * them to the MediaImporterCallback set by registerCallback. The camera path shares photoURI
 * between takePicture and onActivityResult, and that URI is saved and restored across recreation.
 * A callback must be registered before any import result arrives, because only the cancel branch
 * checks it for null.
 */
package baseapp.whitetigersoft.ru.baseapplication.Model.BaseFragment;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import baseapp.whitetigersoft.ru.baseapplication.Activities.AuthActivity.SplashActivity;
import baseapp.whitetigersoft.ru.baseapplication.Activities.MainActivity.MainActivity;
import baseapp.whitetigersoft.ru.baseapplication.Model.Firebase.Analytics;
import baseapp.whitetigersoft.ru.baseapplication.Model.Helper.FileHelper;
import baseapp.whitetigersoft.ru.baseapplication.Model.Helper.ImageHelper;
import baseapp.whitetigersoft.ru.baseapplication.Model.Models.App;
import baseapp.whitetigersoft.ru.baseapplication.Model.Models.AppConfig.AppPurchase;
import baseapp.whitetigersoft.ru.baseapplication.Model.Models.Events.ConnectionFoundEvent;
import baseapp.whitetigersoft.ru.baseapplication.Model.Models.Events.EventSubscriptionBought;
import baseapp.whitetigersoft.ru.baseapplication.Model.Models.Image.Image;
import baseapp.whitetigersoft.ru.baseapplication.Model.Utils.ImageSelectorActivity;
import baseapp.whitetigersoft.ru.baseapplication.Model.Utils.Purchase.PurchaseActivity;
import baseapp.whitetigersoft.ru.baseapplication.Model.Utils.Purchase.PurchaseHelper;
import baseapp.whitetigersoft.ru.baseapplication.Model.Utils.StringHelper;
import baseapp.whitetigersoft.ru.baseapplication.R;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import permission.auron.com.marshmallowpermissionhelper.FragmentManagePermission;
import permission.auron.com.marshmallowpermissionhelper.PermissionResult;

/**
 * load, setLoadError and setPurchaseSuccessful have empty bodies and onBackPressed returns false,
 * so they act as hooks; load is also what a posted ConnectionFoundEvent triggers.
 */
public abstract class BaseFragment extends FragmentManagePermission {

    /**
     * Public constants that are not read within this class.
     */
    public static final long RECYCLER_VIEW_ANIMATION_ADD_DURATION = 500;
    public static final long RECYCLER_VIEW_ANIMATION_REMOVE_DURATION = 500;
    public static final long RECYCLER_VIEW_ANIMATION_CHANGE_DURATION = 500;
    public static final long RECYCLER_VIEW_ANIMATION_MOVE_DURATION = 500;
    /**
     * Request codes passed to startActivityForResult; onActivityResult tells the import and
     * purchase paths apart by matching them.
     */
    protected static final int CAMERA_RESULT_CODE = 101;
    protected static final int CAMERA_RESULT_CODE_SELFIE = 103;
    protected static final int GALLERY_RESULT_CODE = 102;
    protected static final int PURCHASE_SUCCESSFULL = 105;
    protected static final int FILE_RESULT_CODE = 104;
    protected static final int OPEN_MEDIA_PICKER = 106;
    /**
     * Labels are read from App's resources when the class loads; their index order must match the
     * switch cases in the dialogs, where index 0 is the gallery and index 1 is the camera.
     */
    private static final String[] CHOOSE_IMAGE_FROM_LIST = {App.getInstance().getString(R.string.string_load_from_gallery), App.getInstance().getString(R.string.string_take_photo)};
    /**
     * The third label, index 2, leads to the document picker in showImportFile.
     */
    private static final String[] CHOOSE_FILE_FROM_LIST = {App.getInstance().getString(R.string.string_load_from_gallery), App.getInstance().getString(R.string.string_take_photo), App.getInstance().getString(R.string.string_document)};
    private static final String[] CHOOSE_IMAGE_FROM_LIST_WITH_MEETING = {App.getInstance().getString(R.string.string_take_metting_photo), App.getInstance().getString(R.string.string_load_from_gallery), App.getInstance().getString(R.string.string_take_photo)};
    String imageEncoded;
    List<String> imagesEncodedList;
    /**
     * Request code for multi-image picking; unlike the constants above it is an instance field,
     * and onActivityResult compares against its value of 1.
     */
    int PICK_IMAGE_MULTIPLE = 1;
    /**
     * Spinner view added to the parent container in onCreateView; it stays null when no container
     * was given, so every show and hide call checks for null first.
     */
    private View progressBar;
    /**
     * Receiver of every import result; set only through registerCallback.
     */
    private MediaImporterCallback mediaImporterCallback;
    /**
     * Content URI of the file the camera app writes into; set in takePicture and read back under
     * CAMERA_RESULT_CODE or CAMERA_RESULT_CODE_SELFIE.
     */
    private Uri photoURI;
    /**
     * Last dialog created by showProgressDialog; hideProgressDialog cancels it.
     */
    private AlertDialog progressDialog;
    /**
     * Paths returned by the image selector; reset to an empty list before a multi pick and
     * replaced by the selector's results afterwards.
     */
    private ArrayList<String> mResults;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A capture started before the fragment was recreated still needs its target.
        if (savedInstanceState != null) {
            photoURI = savedInstanceState.getParcelable("photoURI");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The value is stored even when it is null; onCreate reads it back under the same key.
        outState.putParcelable("photoURI", photoURI);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // The field keeps its value across view recreation, so only the first onCreateView with a
        // container adds the spinner.
        if (progressBar == null) {
            if (container != null) {
                // The spinner is inflated into the parent container rather than the fragment's own
                // layout, so it can cover the fragment's content.
                progressBar = inflater.inflate(R.layout.progress_bar, container, false);
                container.addView(progressBar);
            }
        }
        // Returns null, so this method contributes only the spinner and no layout.
        return null;
    }


    /**
     * Empty here; onMessageEvent calls it when a ConnectionFoundEvent arrives.
     */
    public void load() {
    }


    /**
     * Logs the touch, then requests a price for each premium purchase in the app config. Each
     * onSumLoaded fills its own slot with "title (price)", and the dialog is built once the last
     * slot is non-null. With two purchases, the dialog appears after the callback for index 1 has
     * run. onFailure does nothing, and an empty purchase list starts no request, so no dialog
     * shows in either case.
     */
    protected void showBuyAlertDialog() {
        Analytics.getInstance().logByEvent(Analytics.BUTTON_BUY_PREMIUM_TOUCHED);
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(getContext());
        builder.setTitle(R.string.string_purchase_options);
        final List<AppPurchase> listPurchases = App.getInstance().getAppConfig().getPremiumInAppPurchases();
        final String[] stringPurchases = new String[listPurchases.size()];
        for (int i = 0; i < listPurchases.size(); i++) {
            final int position = i;
            App.getInstance().getPurchaseHelper().fetchSku(listPurchases.get(i).getGooglePlayInAppId(), new PurchaseHelper.PurchaseHelperListener() {
                @Override
                public void onSumLoaded(String price) {
                    stringPurchases[position] = listPurchases.get(position).getTitle() + " (" + price + ")";
                    if (stringPurchases[listPurchases.size() - 1] != null) {
                        {
                            builder.setItems(stringPurchases, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Choosing an item starts PurchaseActivity for that purchase's
                                    // Play id; a RESULT_OK under PURCHASE_SUCCESSFULL later posts
                                    // EventSubscriptionBought.
                                    Intent intent = new Intent(BaseFragment.this.getActivity(), PurchaseActivity.class);
                                    intent.putExtra("purchaseId", listPurchases.get(which).getGooglePlayInAppId());
                                    startActivityForResult(intent, PURCHASE_SUCCESSFULL);
                                }
                            });
                            builder.create().show();
                        }
                    }
                }

                @Override
                public void onFailure() {
                }
            });
        }
    }

    /**
     * When the fragment has no host, returns the application context from App, so toasts and
     * dialogs built here still receive a context after detachment.
     */
    @Nullable
    @Override
    public Context getContext() {
        Context context = super.getContext();
        if (context != null) {
            return context;
        } else {
            return App.getInstance().getAppContext();
        }
    }

    /**
     * Walks the view tree depth first. Every view that is not an EditText gets a touch listener
     * that hides the keyboard and returns false, so the touch still reaches the view's normal
     * handling. The listener replaces any touch listener already set on those views.
     */
    public void setupUI(final View view) {
        //Set up touch listener for non-text box views to hide keyboard.
        if (!(view instanceof EditText)) {
            view.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    hideKeyboard();
                    return false;
                }
            });
        }
        //If a layout container, iterate over children and seed recursion.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View innerView = ((ViewGroup) view).getChildAt(i);
                setupUI(innerView);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        FragmentActivity activity = getActivity();
        // When the app config is missing and the host's class is exactly MainActivity (a subclass
        // does not match), restarts at SplashActivity with the task cleared.
        if (activity != null && App.getInstance().getAppConfig() == null && activity.getClass() == MainActivity.class) {
            Intent intent = new Intent(activity, SplashActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }


    @Override
    public void onStop() {
        super.onStop();
    }

    public void setTitle(String title) {
        getActivity().setTitle(title);
    }

    public void showProgressBar() {
        if (progressBar != null) {
            // bringToFront raises the spinner above its siblings in the container, and
            // requestLayout makes the new order take effect before it is shown.
            progressBar.bringToFront();
            progressBar.requestLayout();
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    public void hideProgressBar() {
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Hidden on detach and, below, on pause, so the spinner is not left visible in the shared
        // container.
        hideProgressBar();
    }

    @Override
    public void onPause() {
        super.onPause();
        hideProgressBar();
    }

    public boolean onBackPressed() {
        // Returns false; a host that offers back presses to its fragment can read this as not
        // handled.
        return false;
    }

    protected void setPurchaseSuccessful(){}


    /**
     * Index 0 opens multi selection capped at availableCount, with results delivered to
     * getImageList; index 1 opens the camera, whose result goes to getImageFile.
     */
    public void showImportPhotosDialog(final int availableCount) {

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        builder.setTitle(R.string.string_photo)
                .setItems(CHOOSE_IMAGE_FROM_LIST, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // The 'which' argument contains the index position
                        // of the selected item
                        switch (which) {
                            case 0:

                                getImagesFromGallery(availableCount);
                                break;
                            case 1:
                                getImageFromCamera(false);
                                break;
                        }
                    }
                });
        builder.show();
    }

    /**
     * Uses the same labels, but index 0 picks a single image, which handleGallery delivers to
     * getImageFile.
     */
    public void showImportPhotoDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        builder.setTitle(R.string.string_photo)
                .setItems(CHOOSE_IMAGE_FROM_LIST, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // The 'which' argument contains the index position
                        // of the selected item
                        switch (which) {
                            case 0:
                                getImageFromGallery(null);
                                break;
                            case 1:
                                getImageFromCamera(false);
                                break;
                        }
                    }
                });
        builder.show();
    }

    /**
     * Index 2 opens a system picker for any file type once READ_EXTERNAL_STORAGE is granted; the
     * result comes back under FILE_RESULT_CODE and reaches getDocument.
     */
    public void showImportFile() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        builder.setTitle(R.string.string_select_action)
                .setItems(CHOOSE_FILE_FROM_LIST, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // The 'which' argument contains the index position
                        // of the selected item
                        switch (which) {
                            case 0:
                                getImageFromGallery(null);
                                break;
                            case 1:
                                getImageFromCamera(false);
                                break;
                            case 2:
                                checkFilePermissions();
                        }
                    }
                });
        builder.show();
    }

    /**
     * Both denial branches are empty, so a refused permission produces no callback call and no
     * message.
     */
    private void checkFilePermissions() {
        askCompactPermission(Manifest.permission.READ_EXTERNAL_STORAGE,
                new PermissionResult() {
                    @Override
                    public void permissionGranted() {
                        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);

                        intent.setType("*/*");
                        startActivityForResult(intent, FILE_RESULT_CODE);
                    }

                    @Override
                    public void permissionDenied() {

                    }

                    @Override
                    public void permissionForeverDenied() {

                    }
                });
    }


    /**
     * Opens the image selector limited to one image with its camera button hidden; the result
     * arrives under GALLERY_RESULT_CODE.
     */
    protected void getImageFromGallery(Integer availableCount) {
        askCompactPermission(Manifest.permission.READ_EXTERNAL_STORAGE,
                new PermissionResult() {
                    @Override
                    public void permissionGranted() {
                        Intent intent = new Intent(getActivity(), ImageSelectorActivity.class);
                        // max number of images to be selected
                        intent.putExtra("selector_max_image_number", 1);
                        // show camera or not
                        intent.putExtra("selector_show_camera", false);
                        startActivityForResult(intent, GALLERY_RESULT_CODE);
                    }

                    @Override
                    public void permissionDenied() {

                    }

                    @Override
                    public void permissionForeverDenied() {

                    }
                });
    }


    protected void getImagesFromGallery(int availableCount) {
        askCompactPermission(Manifest.permission.READ_EXTERNAL_STORAGE,
                new PermissionResult() {
                    @Override
                    public void permissionGranted() {


                        // Passing an empty list as the initial selection means each pick starts
                        // with nothing selected; the selector returns at most availableCount paths
                        // under PICK_IMAGE_MULTIPLE.
                        mResults = new ArrayList<>();
                        Intent intent = new Intent(getActivity(), ImageSelectorActivity.class);
                        intent.putExtra("selector_max_image_number", availableCount);

                        // show camera or not
                        intent.putExtra("selector_show_camera", false);
                        // pass current selected images as the initial value
                        intent.putStringArrayListExtra("selector_initial_selected_list", mResults);
                        startActivityForResult(intent,
                                PICK_IMAGE_MULTIPLE);
                    }

                    @Override
                    public void permissionDenied() {

                    }

                    @Override
                    public void permissionForeverDenied() {

                    }
                });
    }


    /**
     * CAMERA and WRITE_EXTERNAL_STORAGE must both be granted before takePicture runs; takeSelfie
     * only decides the request code, and so whether getImageFile or getSelfieFile receives the
     * result.
     */
    public void getImageFromCamera(boolean takeSelfie) {

        askCompactPermissions(
                new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new PermissionResult() {
                    @Override
                    public void permissionGranted() {
                        takePicture(takeSelfie);
                    }

                    @Override
                    public void permissionDenied() {
                    }

                    @Override
                    public void permissionForeverDenied() {
                    }
                });
    }

    /**
     * If no app handles ACTION_IMAGE_CAPTURE, or the file cannot be created, nothing starts and no
     * callback method is called.
     */
    private void takePicture(boolean takeSelfie) {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Ensure that there's a camera activity to handle the intent
        if (takePictureIntent.resolveActivity(getActivity().getPackageManager()) != null) {
            // Create the File where the photo should go
            File photoFile = null;
            try {
                photoFile = createImageFile();
            } catch (IOException ex) {

            }
            // Continue only if the File was successfully created
            if (photoFile != null) {
                // The camera app receives a FileProvider content URI instead of a file path; the
                // authority must match a provider declared in the manifest, or getUriForFile
                // throws.
                photoURI = FileProvider.getUriForFile(getActivity(),
                        "ru.beautifulclub.app.provider",
                        photoFile);
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                List<ResolveInfo> resInfoList = getActivity().getPackageManager().queryIntentActivities(takePictureIntent, PackageManager.MATCH_DEFAULT_ONLY);

                // Every app that can handle the capture intent is granted read and write access to
                // the URI, because the intent itself carries no grant flags.
                for (ResolveInfo resolveInfo : resInfoList) {
                    String packageName = resolveInfo.activityInfo.packageName;
                    getActivity().grantUriPermission(packageName, photoURI, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                }
                if (takeSelfie) {
                    startActivityForResult(takePictureIntent, CAMERA_RESULT_CODE_SELFIE);

                } else {
                    startActivityForResult(takePictureIntent, CAMERA_RESULT_CODE);
                }
            }
        }
    }

    /**
     * The prefix is JPEG_, then the current time as yyyyMMdd_HHmmss, then an underscore.
     * createTempFile appends a unique part and .jpg, so two captures in the same second still get
     * different files. If getExternalFilesDir returns null, createTempFile falls back to the
     * system temp directory.
     */
    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = getActivity().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        return File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );
    }

    public void showProgressDialog(String text) {
        // A dialog still shown is closed first, as the reference to it is replaced.
        hideProgressDialog();
        progressDialog = createProgressDialog(text);
        // createProgressDialog returns null when no context is available, and then nothing is
        // shown.
        if (progressDialog != null) {
            progressDialog.show();
        }

    }

    /**
     * Builds a non-cancelable dialog from custom_progress_bar; the description is written only
     * when StringHelper reports it non-empty, otherwise the layout's own text stays.
     */
    private AlertDialog createProgressDialog(String description) {
        Context context = getContext();
        if (context == null) {
            return null;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View customView = getLayoutInflater().inflate(R.layout.custom_progress_bar, null);

        // setting description in custom progress bar view
        if (!StringHelper.isEmpty(description)) {
            TextView descriptionView = (TextView) customView.findViewById(R.id.text_view_loading_description);
            if (descriptionView != null) {
                ((TextView) customView.findViewById(R.id.text_view_loading_description)).setText(description);
            }
        }
        builder.setView(customView);
        builder.setCancelable(false);
        return builder.create();
    }


    /**
     * cancel closes the dialog, but the field keeps its reference, so a later call cancels the
     * same dialog again.
     */
    public void hideProgressDialog() {
        if (progressDialog != null) {
            Log.e("TAG", "hideProgressDialog: ");
            progressDialog.cancel();
        }
    }

    /**
     * Converts each returned path into a File and passes only the first to getImageFile; an empty
     * result list would make files.get(0) throw.
     */
    private void handleGallery(Intent data) {
        mResults = data.getStringArrayListExtra("selector_results");
        List<File> files = new ArrayList<>();
        for (String objItem : mResults
                ) {
            File file = new File(objItem);
            files.add(file);
        }
        mediaImporterCallback.getImageFile(files.get(0));
    }


    /**
     * Passes every selected path to getImageList as a File, in the order the selector returned
     * them.
     */
    private void handleActivityResultImages(Intent data) {
        mResults = data.getStringArrayListExtra("selector_results");
        List<File> files = new ArrayList<>();
        for (String objItem : mResults
                ) {
            File file = new File(objItem);
            files.add(file);
        }
        mediaImporterCallback.getImageList(files);
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode,
                                 final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Dispatches on resultCode first. A cancel reaches onCancel whatever the request was,
        // including a cancelled purchase, while an OK is matched against each request code in
        // turn. Any other result code does nothing.
        switch (resultCode) {
            case Activity.RESULT_CANCELED:
                if (mediaImporterCallback != null) {
                    mediaImporterCallback.onCancel();
                }
                break;


            case Activity.RESULT_OK:
                if (requestCode == GALLERY_RESULT_CODE) {
                    handleGallery(data);
                }
                if (requestCode == PURCHASE_SUCCESSFULL) {
                    EventBus.getDefault().post(new EventSubscriptionBought());
                }
                if (requestCode == PICK_IMAGE_MULTIPLE && data != null) {
                    handleActivityResultImages(data);
                }

                if (requestCode == FILE_RESULT_CODE) {
                    // When FileHelper.getPath yields null, the File constructor throws
                    // NullPointerException, and the catch turns that into onCancel.
                    Uri uri = data.getData();
                    try {
                        File file = new File(FileHelper.getPath(getActivity(), uri));
                        mediaImporterCallback.getDocument(file);
                    } catch (NullPointerException ex) {
                        mediaImporterCallback.onCancel();
                    }
                }

                // photoURI is kept in the saved state, so these branches also work in a fragment
                // recreated since the capture started.
                if (requestCode == CAMERA_RESULT_CODE) {
                    // convertImage reads the captured photo at photoURI into a file for the
                    // callback; the capture at photoURI is then deleted, and a log line is written
                    // when deleteFile does not report 1.
                    File file = ImageHelper.convertImage(getActivity(), photoURI);
                    mediaImporterCallback.getImageFile(file);
                    if (FileHelper.deleteFile(photoURI) != 1) {
                        Log.e("FILE_DELETE", "failure");
                    }
                }

                if (requestCode == CAMERA_RESULT_CODE_SELFIE) {
                    // Same steps as the branch above, but the file goes to getSelfieFile.
                    File file = ImageHelper.convertImage(getActivity(), photoURI);
                    mediaImporterCallback.getSelfieFile(file);
                    if (FileHelper.deleteFile(photoURI) != 1) {
                        Log.e("FILE_DELETE", "failure");
                    }
                }
            // RESULT_OK falls through to this case, which only breaks.
            default:
                break;
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Hides the keyboard first, then repeats the splash redirect check from onResume as the
        // fragment is destroyed.
        hideKeyboard();
        FragmentActivity activity = getActivity();
        if (activity != null && App.getInstance().getAppConfig() == null && activity.getClass() == MainActivity.class) {
            Intent intent = new Intent(activity, SplashActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        }
    }

    /**
     * Any failure is swallowed, such as no activity or no focused view, so the call does nothing
     * when no keyboard can be hidden.
     */
    public void hideKeyboard() {
        try {
            final InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
        } catch (Exception e) {
        }
    }

    public void showKeyboard() {
        try {
            final InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            // toggleSoftInputFromWindow toggles the keyboard, so calling it while the keyboard is
            // open hides it; failures are swallowed as in hideKeyboard.
            imm.toggleSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.SHOW_FORCED, 0);
        } catch (Exception e) {
        }
    }

    public void showToast(String text) {
        // Prefers the hosting activity; when the fragment is detached, getContext supplies the
        // application context, so the toast still shows.
        Context context = getActivity();
        if (context == null) {
            context = getContext();
        }
        if (context != null) {
            Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
        }

    }

    /* Restarts app & cleans activity stack. */
    public void restartApp() {
        // Without a launch intent for the package, nothing is started.
        Intent mStartActivity = App.getInstance().getAppContext().getPackageManager()
                .getLaunchIntentForPackage(App.getInstance().getAppContext().getPackageName());
        if (mStartActivity != null) {
            mStartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(mStartActivity);
        }
    }

    public void showSnackbar(String text) {
        View view = getView();
        // Falls back to a toast when the fragment has no view or is not added, because a Snackbar
        // needs a view to attach to.
        if (view != null && isAdded()) {
            Snackbar.make(view, text, Snackbar.LENGTH_SHORT).show();
        } else {
            showToast(text);
        }
    }


    /**
     * The positive button calls openSettingsApp, inherited from the permission parent class, with
     * the current activity.
     */
    public void showPermissionErrorAlert() {
        if (getActivity() == null) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        //Setting message manually and performing action on button click
        builder.setMessage(R.string.string_to_use_this_feature_set_permissions)
                .setNegativeButton(R.string.string_cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                })
                .setPositiveButton(R.string.string_open_app_settings, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        openSettingsApp(getActivity());
                        dialog.dismiss();
                    }
                });

        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Replaces any earlier callback, so each fragment has a single receiver of import results.
     */
    public void registerCallback(MediaImporterCallback callback) {
        this.mediaImporterCallback = callback;
    }


    /**
     * Replaces whatever is in R.id.fragment_wrapper with a fade. When addtostack is true, back
     * navigation restores the replaced fragment. getFragmentManager is used, so the container must
     * belong to the manager that holds this fragment.
     */
    public void loadFragment(Fragment fragment, boolean addtostack) {
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.fragment_wrapper, fragment);
        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        if (addtostack) {
            fragmentTransaction.addToBackStack(null);
        }
        fragmentTransaction.commit();
    }


    public void setLoadError(String message) {
    }


    /**
     * Every method is empty, so a caller overrides only the results it handles; as an inner class,
     * each instance keeps a reference to its fragment.
     */
    public class MediaImporterCallback {
        public void getImageFile(File file) {

        }

        public void getSelfieFile(File file) {

        }

        public void getImageList(List<File> file) {

        }

        public void getDocument(File document) {

        }

        public void getImage(Image image) {

        }

        public void onCancel() {

        }
    }


    /**
     * Runs on the main thread and reloads through load; delivery happens only while the fragment
     * is registered with EventBus.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ConnectionFoundEvent event) {
        this.load();
    }

    private void getPurchaseSumPrices() {
    }

}
