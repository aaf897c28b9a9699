/*
 * Shows a numeric verification code fetched from the verification API, lets the user pick or
 * capture a photo, and uploads that photo for verification. onCreateView must run initComponents
 * and obtain verificationApi before loadVerification, because the load listener writes into
 * textViewVerificationCode. avatarFile is the shared state: the image callbacks replace it, and
 * saveVerification sends a request only when it is set. After a successful upload the in-memory
 * user is marked as having sent verification, and a dialog that cannot be cancelled leads back to
 * the previous screen or restarts the app at the splash screen.
 */
package baseapp.whitetigersoft.ru.baseapplication.Activities.MainActivity.Settings.VerificationFragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import baseapp.whitetigersoft.ru.baseapplication.Activities.AuthActivity.SplashActivity;
import baseapp.whitetigersoft.ru.baseapplication.Model.Api.VerificationApi.VerificationApi;
import baseapp.whitetigersoft.ru.baseapplication.Model.Api.VerificationApi.VerificationApiListener;
import baseapp.whitetigersoft.ru.baseapplication.Model.BaseFragment.BaseFragment;
import baseapp.whitetigersoft.ru.baseapplication.Model.Firebase.Analytics;
import baseapp.whitetigersoft.ru.baseapplication.Model.Helper.ImageHelper;
import baseapp.whitetigersoft.ru.baseapplication.Model.Models.App;
import baseapp.whitetigersoft.ru.baseapplication.Model.Models.Image.Image;
import baseapp.whitetigersoft.ru.baseapplication.Model.Models.User;
import baseapp.whitetigersoft.ru.baseapplication.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.FitCenter;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;
import java.util.List;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

/**
 * Фрагмент, отвечающий за верификацию
 */
public class VerificationFragment extends BaseFragment implements View.OnClickListener {

    private VerificationApi verificationApi;
    private ImageView imageViewUserAvatar;
    private ImageView imageViewPhotoIcon;
    private CoordinatorLayout coordinatorLayoutUserAvatar;
    private TextView textViewVerificationCode;
    private TextView confirmVerificationBtn;

    /**
     * Null until a media callback supplies a photo; while it is null, saveVerification shows a
     * prompt instead of uploading.
     */
    private File avatarFile;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        setTitle(getString(R.string.string_title_verification));
        View view = inflater.inflate(R.layout.fragment_verification, container, false);
        initComponents(view);
        // Assigned before loadVerification, which calls it straight away.
        verificationApi = App.getInstance().getApi().getVerificationApi();
        loadVerification();
        return view;
    }

    private void initComponents(final View view) {
        coordinatorLayoutUserAvatar = view.findViewById(R.id.coordinator_layout_avatar);
        coordinatorLayoutUserAvatar.setOnClickListener(this);
        imageViewUserAvatar = view.findViewById(R.id.image_view_avatar);
        imageViewPhotoIcon = view.findViewById(R.id.image_view_add_avatar);
        textViewVerificationCode = view.findViewById(R.id.text_view_verification_code);
        confirmVerificationBtn = view.findViewById(R.id.button_save_verification);
        confirmVerificationBtn.setOnClickListener(this);
        // Only the single-image and image-file results are handled, and both store the file and
        // display it. A list, selfie, document or cancel result leaves avatarFile unchanged.
        registerCallback(new MediaImporterCallback() {
            @Override
            public void getImage(Image image) {
                // The picked image's uri is turned into a File, so gallery and camera results
                // reach the same upload path.
                avatarFile = ImageHelper.convertImage(getContext(), image.uri);
                initPhoto(view, avatarFile, imageViewUserAvatar);
            }

            @Override
            public void getImageList(List<File> fileList) {
                // no op
            }

            @Override
            public void getImageFile(File file) {
                avatarFile = file;
                initPhoto(view, avatarFile, imageViewUserAvatar);
            }

            @Override
            public void getSelfieFile(File file) {
                // no op
            }

            @Override
            public void getDocument(File file) {
                // no op
            }

            @Override
            public void onCancel() {
                // no op
            }
        });
    }

    /**
     * The view argument is used only to bind the Glide request to the view's lifecycle. The
     * placeholder icon is hidden so the loaded photo is visible.
     */
    private void initPhoto(final View view, final File photo, final ImageView imageView) {
        imageViewPhotoIcon.setVisibility(View.GONE);
        RequestOptions options = new RequestOptions();
        // The transformations run in order: fit, then crop to the target size, then round all
        // corners with radius 800 and margin 0.
        options.transform(new MultiTransformation<>(new FitCenter(), new CenterCrop(), new RoundedCornersTransformation(800, 0, RoundedCornersTransformation.CornerType.ALL)));
        Glide.with(view).load(photo).apply(options).into(imageView);
    }

    /**
     * Метод, отображающий загруженный код
     */
    private void loadVerification() {
        // Both listener branches below call hideProgressBar, so each outcome must keep doing so or
        // the spinner stays on screen.
        showProgressBar();
        verificationApi.getVerification(new VerificationApiListener() {

            @Override
            public void onVerificationLoad(int verificationCode) {
                hideProgressBar();
                // The code arrives as an int and is shown in decimal with no padding, so a code of
                // 42 displays as "42".
                textViewVerificationCode.setText(String.valueOf(verificationCode));
            }

            @Override
            public void onFailure(String message) {
                hideProgressBar();
                showSnackbar(message);
            }
        });
    }

    /**
     * Метод, сохраняющий полученное изображение для верификации
     */
    private void saveVerification() {
        // The event is logged on every tap, including taps made before any photo is chosen.
        Analytics.getInstance().logByEvent(Analytics.BUTTON_CONTINUE_VERIFICATION_TOUCHED);
        if (avatarFile != null) {
            showProgressBar();
            verificationApi.saveVerification(avatarFile, new VerificationApiListener() {
                @Override
                public void onVerificationSave() {
                    hideProgressBar();
                    // The status changes only after the server reports success, so a failed upload
                    // leaves the previous status in place.
                    App.getInstance().getAppUser().getUser().setVerificationStatus(User.STATUS_VERIFICATION_VERIFICATION_SENT);
                    showVerificationDialog();
                }

                @Override
                public void onFailure(String message) {
                    hideProgressBar();
                    showSnackbar(message);
                }
            });
        } else {
            // Without a photo no request is made, and the user is asked to upload a file.
            showSnackbar(getString(R.string.string_title_upload_file));
        }
    }

    /**
     * Метод, показывающий диалоговое окно при успешной отправке запроса на верификацию
     */
    private void showVerificationDialog() {
        // getContext returns null once the fragment is detached, for example when the save
        // response arrives after the user has left, so no dialog is built then.
        Context context = getContext();
        if (context != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            // Because the dialog is not cancellable, Done is the only way out, and its handler
            // decides where navigation goes.
            builder.setTitle(R.string.string_verification_sent)
                    .setMessage(getString(R.string.string_wait_for_validation))
                    .setCancelable(false)
                    .setPositiveButton(R.string.string_done, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            FragmentActivity activity = getActivity();
                            if (activity == null) return;
                            FragmentManager fragmentManager = activity.getSupportFragmentManager();
                            if (fragmentManager == null) return;
                            // With back-stack entries, the fragment pops back to the previous
                            // screen. With none, the app restarts at SplashActivity.
                            if (fragmentManager.getBackStackEntryCount() > 0) {
                                fragmentManager.popBackStack();
                            } else {
                                Intent intent = new Intent(activity, SplashActivity.class);
                                // NEW_TASK together with CLEAR_TASK removes every existing
                                // activity of the task before the splash screen starts, so Back
                                // cannot return to this screen.
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(intent);
                            }
                        }
                    });
            AlertDialog alert = builder.create();
            alert.show();
        }
    }

    @Override
    public void onClick(View view) {
        // Only the two views registered in initComponents use this listener, and any other id
        // falls through with no action.
        switch (view.getId()) {
            case R.id.button_save_verification:
                saveVerification();
                break;
            case R.id.coordinator_layout_avatar:
                // The photo is displayed only when one of the handled callbacks registered in
                // initComponents delivers a result.
                showImportPhotoDialog();
                break;
        }
    }
}
