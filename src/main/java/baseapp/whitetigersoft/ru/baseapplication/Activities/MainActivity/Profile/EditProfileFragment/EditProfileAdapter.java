/*
 * Shows an editable user profile as one RecyclerView whose rows are built from a mixed list of
 * objects. The runtime class of each element picks the row layout, and onBindViewHolder hands the
 * element to the matching configure method. Those methods write edits back into the row objects
 * and report them through ProfileChangedListener: typed values, description text, spinner choices,
 * place taps, photo requests, deletions and the save tap. The photo row holds a nested horizontal
 * gallery with its own adapter and an ItemTouchHelper for drag reordering. setProfileObjects must
 * be called before the list is laid out, because the count and every bind read that list.
 */
package baseapp.whitetigersoft.ru.baseapplication.Activities.MainActivity.Profile.EditProfileFragment;

import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Spinner;

import baseapp.whitetigersoft.ru.baseapplication.Activities.MainActivity.Preferences.PreferencesSpinnerAdapter;
import baseapp.whitetigersoft.ru.baseapplication.Activities.MainActivity.Preferences.ViewHolders.ViewHolderList;
import baseapp.whitetigersoft.ru.baseapplication.Activities.MainActivity.Preferences.ViewHolders.ViewHolderSaveData;
import baseapp.whitetigersoft.ru.baseapplication.Activities.MainActivity.Profile.EditProfileFragment.ProfileObjects.ProfileObjectClick;
import baseapp.whitetigersoft.ru.baseapplication.Activities.MainActivity.Profile.EditProfileFragment.ProfileObjects.ProfileObjectDescription;
import baseapp.whitetigersoft.ru.baseapplication.Activities.MainActivity.Profile.EditProfileFragment.ProfileObjects.ProfileObjectPreference;
import baseapp.whitetigersoft.ru.baseapplication.Activities.MainActivity.Profile.EditProfileFragment.ProfileObjects.ProfileObjectValue;
import baseapp.whitetigersoft.ru.baseapplication.Activities.MainActivity.Profile.EditProfileFragment.ViewHolders.ViewHolderClick;
import baseapp.whitetigersoft.ru.baseapplication.Activities.MainActivity.Profile.EditProfileFragment.ViewHolders.ViewHolderDescription;
import baseapp.whitetigersoft.ru.baseapplication.Activities.MainActivity.Profile.EditProfileFragment.ViewHolders.ViewHolderFrontBackPhotosView;
import baseapp.whitetigersoft.ru.baseapplication.Activities.MainActivity.Profile.EditProfileFragment.ViewHolders.ViewHolderInput;
import baseapp.whitetigersoft.ru.baseapplication.Activities.MainActivity.Profile.EditProfileFragment.ViewHolders.ViewHolderPhotos;
import baseapp.whitetigersoft.ru.baseapplication.Activities.RegistrationActivity.RegistrationFragment.OnStartDragListener;
import baseapp.whitetigersoft.ru.baseapplication.Activities.RegistrationActivity.RegistrationFragment.TouchHelperCallback;
import baseapp.whitetigersoft.ru.baseapplication.Activities.RegistrationActivity.RegistrationFragment.UserPhotosAdapter;
import baseapp.whitetigersoft.ru.baseapplication.Model.CustomOnItemClickListener;
import baseapp.whitetigersoft.ru.baseapplication.Model.File.CustomFile;
import baseapp.whitetigersoft.ru.baseapplication.Model.Helper.ListHelper;
import baseapp.whitetigersoft.ru.baseapplication.Model.Helper.NumberHelper;
import baseapp.whitetigersoft.ru.baseapplication.Model.Models.AddUserPhoto;
import baseapp.whitetigersoft.ru.baseapplication.Model.Models.App;
import baseapp.whitetigersoft.ru.baseapplication.Model.Models.City;
import baseapp.whitetigersoft.ru.baseapplication.Model.Models.Country;
import baseapp.whitetigersoft.ru.baseapplication.Model.Models.Preferences.MyPreferencesConfig;
import baseapp.whitetigersoft.ru.baseapplication.Model.Models.User;
import baseapp.whitetigersoft.ru.baseapplication.Model.Utils.DateHelper;
import baseapp.whitetigersoft.ru.baseapplication.Model.Utils.StringHelper;
import baseapp.whitetigersoft.ru.baseapplication.Model.View.CustomEditText;
import baseapp.whitetigersoft.ru.baseapplication.Model.View.CustomEditTextBottomCursor;
import baseapp.whitetigersoft.ru.baseapplication.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.FitCenter;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

/**
 * RecyclerView adapter for the profile form. It also acts as the drag listener handed to each
 * nested photo gallery adapter, so drags started there run through this adapter's current
 * ItemTouchHelper.
 */
public class EditProfileAdapter extends RecyclerView.Adapter implements OnStartDragListener{
    /**
     * View type ids. getItemViewType, onCreateViewHolder and onBindViewHolder must all use the
     * same id for each row kind, or a holder will be cast to the wrong class.
     */
    private final int VALUE_TYPE = 0;
    private final int PREFERENCE_TYPE = 1;
    private final int CLICK_TYPE = 2;
    private final int DESCRIPTION_TYPE = 3;
    private final int FRONT_BACK_PHOTOS_TYPE = 4;
    private final int PHOTOS_TYPE = 5;
    private final int SAVE_BUTTON_TYPE = 6;

    private final static String FILE_TYPE_PHOTO = "image";

    /**
     * Receives every change the form produces. The adapter itself saves nothing beyond updating
     * the row objects.
     */
    private ProfileChangedListener profileChangedListener;

    /**
     * Rows of the form, of mixed classes. The exact class of each element decides its row kind, so
     * the order of this list is the on-screen order.
     */
    private List<Object> profileObjects;

    /**
     * Activity used for Glide requests, string resources and the spinner adapter.
     */
    private FragmentActivity context;

    /**
     * Gallery adapter built by the most recent bind of the photos row. Each bind replaces it, and
     * getPhotos and the gallery click handler both read this field, so they act on the latest one.
     */
    private UserPhotosAdapter userPhotosAdapter;

    /**
     * Cap shown in the description counter text, where remaining characters are computed as this
     * value minus the current length.
     */
    private static final int MAX_TEXT_LENGTH = 2000;

    /**
     * Chooses the male or female placeholder drawables for the front and back photos. A value
     * equal to neither gender constant loads no placeholder.
     */
    private int gender;

    /**
     * Helper attached to the gallery by the latest bind of the photos row. onStartDrag uses it to
     * begin a drag.
     */
    private ItemTouchHelper itemTouchHelper;

    /**
     * Stores the collaborators only. The row list stays null until setProfileObjects is called.
     */
    public EditProfileAdapter(FragmentActivity context, int gender, ProfileChangedListener profileChangedListener){
        this.context = context;
        this.gender = gender;
        this.profileChangedListener = profileChangedListener;
    }

    /**
     * Keeps the given list itself rather than a copy, so the configure methods update the caller's
     * row objects directly. notifyDataSetChanged then rebinds every row.
     */
    public void setProfileObjects(List<Object> profileObjects){
        this.profileObjects = profileObjects;
        notifyDataSetChanged();
    }

    /**
     * Builds the click handler for the front or back photo picker. It forwards the photo type with
     * 0 as the second argument, whereas the gallery's add button passes a count of remaining
     * slots.
     */
    private View.OnClickListener getImageClickListener(final int type){
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                profileChangedListener.addPhoto(type, 0);
            }
        };
    }

    /**
     * Uses getClass() == rather than instanceof, so only these exact classes match; subclasses or
     * other list implementations do not. Any element matching none of them is reported as
     * VALUE_TYPE.
     */
    @Override
    public int getItemViewType(int position) {
        Object object = profileObjects.get(position);
        if(object.getClass() == ProfileObjectValue.class)
            return VALUE_TYPE;
        else if(object.getClass() == ProfileObjectPreference.class){
            return PREFERENCE_TYPE;
        }
        else if(object.getClass() == ProfileObjectClick.class){
            return CLICK_TYPE;
        }
        else if(object.getClass() == ProfileObjectDescription.class){
            return DESCRIPTION_TYPE;
        }
        else if(object.getClass() == Pair.class){
            return FRONT_BACK_PHOTOS_TYPE;
        }
        else if(object.getClass() == ArrayList.class){
            return PHOTOS_TYPE;
        }else if(object.getClass() == String.class){
            return SAVE_BUTTON_TYPE;
        }
        return VALUE_TYPE;
    }

    /**
     * Inflates the layout for the view type with attachToRoot false, since RecyclerView attaches
     * item views itself, and wraps it in the matching holder.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        RecyclerView.ViewHolder viewHolder = null;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        switch (viewType) {
            case VALUE_TYPE:
                view = inflater.inflate(R.layout.view_holder_input_edit_profile, parent, false);
                viewHolder = new ViewHolderInput(view);
                break;

            case PREFERENCE_TYPE:
                // Spinner rows reuse the list holder from the preferences screen.
                view = inflater.inflate(R.layout.view_holder_edit_profile_list, parent, false);
                viewHolder = new ViewHolderList(view);
                break;

            case CLICK_TYPE:
                view = inflater.inflate(R.layout.view_holder_edit_profile_click, parent, false);
                viewHolder = new ViewHolderClick(view);
                break;

            case DESCRIPTION_TYPE:
                view = inflater.inflate(R.layout.view_holder_edit_profile_description, parent, false);
                viewHolder = new ViewHolderDescription(view);
                break;

            case FRONT_BACK_PHOTOS_TYPE:
                view = inflater.inflate(R.layout.view_holder_edit_profile_front_back_photos, parent, false);
                viewHolder = new ViewHolderFrontBackPhotosView(view);
                break;

            case PHOTOS_TYPE:
                view = inflater.inflate(R.layout.view_holder_edit_profile_photos, parent, false);
                viewHolder = new ViewHolderPhotos(view);
                break;

            case SAVE_BUTTON_TYPE:
                // The save row reuses the save-data holder from the preferences screen.
                view = inflater.inflate(R.layout.view_holder_save_button, parent, false);
                viewHolder = new ViewHolderSaveData(view);
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The holder's view type is the value getItemViewType returned for this position, so each
        // cast below matches the class that getItemViewType tested for.
        int itemType = holder.getItemViewType();
        switch (itemType){
            case VALUE_TYPE:
                configureInputView((ViewHolderInput) holder, (ProfileObjectValue)profileObjects.get(position));
                break;

            case PREFERENCE_TYPE:
                configureSpinnerView((ViewHolderList) holder, (ProfileObjectPreference)profileObjects.get(position));
                break;

            case CLICK_TYPE:
                configureClickView((ViewHolderClick) holder, (ProfileObjectClick)profileObjects.get(position));
                break;

            case DESCRIPTION_TYPE:
                configureDescriptionView((ViewHolderDescription) holder, (ProfileObjectDescription) profileObjects.get(position));
                break;

            case FRONT_BACK_PHOTOS_TYPE:
                // Unchecked generic cast: the Pair is assumed to carry CustomFile on both sides.
                configureFrontBackViewPhotos((ViewHolderFrontBackPhotosView) holder, (Pair<CustomFile,CustomFile>) profileObjects.get(position));
                break;

            case PHOTOS_TYPE:
                // Unchecked generic cast: the ArrayList is assumed to contain only CustomFile.
                configureViewPhotos((ViewHolderPhotos) holder, (List<CustomFile>) profileObjects.get(position));
                break;

            case SAVE_BUTTON_TYPE:
                configureViewSave((ViewHolderSaveData) holder);
                break;
        }
    }


    /**
     * Wires the save label to saveData. Collecting and sending the form's values is left to the
     * listener.
     */
    private void configureViewSave(ViewHolderSaveData holder){
        holder.getTextViewSavePreferences().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                profileChangedListener.saveData();
            }
        });
    }


    /**
     * Loads the front and back images, each from the first source available: the preview URL when
     * non-empty, then the local file, then the placeholder for the current gender. A null side of
     * the pair goes straight to the placeholder. Example: a front file with an empty preview URL
     * and a non-null file loads the local file.
     */
    private void configureFrontBackViewPhotos(ViewHolderFrontBackPhotosView holder, Pair<CustomFile,CustomFile> photos){

        final CustomFile frontCustomFile = photos.first;
        final CustomFile backCustomFile = photos.second;

        // Both the image and its caption open the same picker.
        holder.getImageViewBackPhoto().setOnClickListener(getImageClickListener(ProfileChangedListener.BACK_PHOTO));
        holder.getTextViewChooseBackPhoto().setOnClickListener(getImageClickListener(ProfileChangedListener.BACK_PHOTO));

        holder.getImageViewFrontPhoto().setOnClickListener(getImageClickListener(ProfileChangedListener.FRONT_PHOTO));
        holder.getTextViewChooseFrontPhoto().setOnClickListener(getImageClickListener(ProfileChangedListener.FRONT_PHOTO));

        // One set of options serves both images. MultiTransformation applies FitCenter, then
        // CenterCrop, then rounded corners with radius 800 and margin 0 on all corners, in that
        // order.
        RequestOptions options = new RequestOptions();
        options.transform(new MultiTransformation(new FitCenter(), new CenterCrop(), new RoundedCornersTransformation(800, 0, RoundedCornersTransformation.CornerType.ALL)));

        // A present file with neither a preview URL nor a local file falls through to the same
        // gender placeholder used for a null file.
        if(frontCustomFile != null){
            if(!StringHelper.isEmpty(frontCustomFile.getPreviewUrl())){
                Glide.with(context).load(frontCustomFile.getPreviewUrl()).apply(options).into(holder.getImageViewFrontPhoto());
            }else if(frontCustomFile.getFile() != null){
                Glide.with(context).load(frontCustomFile.getFile()).apply(options).into(holder.getImageViewFrontPhoto());
            }else if(gender == User.MAN_GENDER){
                Glide.with(context).load(R.drawable.holder_front_male).apply(options).into(holder.getImageViewFrontPhoto());
            }else if(gender == User.FEMALE_GENDER){
                Glide.with(context).load(R.drawable.holder_front_female).apply(options).into(holder.getImageViewFrontPhoto());
            }
        }else{
            // No front file at all, so only the gender placeholder can be shown.
            if(gender == User.MAN_GENDER){
                Glide.with(context).load(R.drawable.holder_front_male).apply(options).into(holder.getImageViewFrontPhoto());
            }else if(gender == User.FEMALE_GENDER){
                Glide.with(context).load(R.drawable.holder_front_female).apply(options).into(holder.getImageViewFrontPhoto());
            }
        }

        // Same source order as the front image, with the back placeholders.
        if(backCustomFile != null){
            if(!StringHelper.isEmpty(backCustomFile.getPreviewUrl())){
                Glide.with(context).load(backCustomFile.getPreviewUrl()).apply(options).into(holder.getImageViewBackPhoto());
            }else if(backCustomFile.getFile() != null){
                Glide.with(context).load(backCustomFile.getFile()).apply(options).into(holder.getImageViewBackPhoto());
            }else if(gender == User.MAN_GENDER){
                Glide.with(context).load(R.drawable.holder_back_male).apply(options).into(holder.getImageViewBackPhoto());
            }else if(gender == User.FEMALE_GENDER){
                Glide.with(context).load(R.drawable.holder_back_female).apply(options).into(holder.getImageViewBackPhoto());
            }
        }else{
            // No back file at all, so only the gender placeholder can be shown.
            if(gender == User.MAN_GENDER){
                Glide.with(context).load(R.drawable.holder_back_male).apply(options).into(holder.getImageViewBackPhoto());
            }else if(gender == User.FEMALE_GENDER){
                Glide.with(context).load(R.drawable.holder_back_female).apply(options).into(holder.getImageViewBackPhoto());
            }
        }
    }


    /**
     * A new horizontal layout manager is set on every bind, built with the application context
     * rather than the activity.
     */
    private void configureViewPhotos(ViewHolderPhotos holder, List<CustomFile> photos){
        RecyclerView photosList = holder.getRecyclerViewPhotos();

        photosList.setLayoutManager(new LinearLayoutManager(App.getInstance().getAppContext(), LinearLayoutManager.HORIZONTAL, false));
        prepareAdapter(photosList, photos);
    }

    /**
     * Builds a fresh gallery adapter on every bind and replaces the shared field. The gallery list
     * always starts with an AddUserPhoto entry, so getItemCount() - 1 is the number of photos.
     */
    private void prepareAdapter(RecyclerView rvGallery, List<CustomFile> photos){
        userPhotosAdapter = new UserPhotosAdapter(new CustomOnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                switch (view.getId()){
                    case R.id.button_delete_photo:
                        // The photo is removed from the gallery first, then the same position is
                        // reported to the listener.
                        userPhotosAdapter.deletePhoto(position);
                        profileChangedListener.deletePhoto(position);
                        break;

                    case R.id.image_view_add_small_avatar:
                        // Example: if getMaxPhotos returns 10, the cap is 11 photos. With 11
                        // photos the count is 12 and 12 - 1 = 11 >= 11, so a snackbar is shown.
                        // With 8 photos the count is 9 and addPhoto receives 11 - 8 = 3.
                        if(userPhotosAdapter.getItemCount()-1 >= App.getInstance().getAppConfig().getMaxPhotos() + 1){
                            profileChangedListener.showSnackBar(App.getInstance().getString(R.string.string_couldnt_load_more_than_11_photos_1));
                        }else{
                            // The second argument is how many photos may still be added before the
                            // cap above is reached.
                            profileChangedListener.addPhoto(ProfileChangedListener.SMALL_PHOTO, App.getInstance().getAppConfig().getMaxPhotos()+1 - (userPhotosAdapter.getItemCount()-1));
                        }
                        break;
                }
            }
        }, this);

        // The touch callback is bound to the new adapter so that drags move items in it.
        TouchHelperCallback callback = new TouchHelperCallback(userPhotosAdapter);
        // A helper left on this list by an earlier bind, of this adapter or a former one, is
        // detached first, so only one acts on the list.
        if (rvGallery.getTag() instanceof ItemTouchHelper) {
            ((ItemTouchHelper) rvGallery.getTag()).attachToRecyclerView(null);
        }
        // The new helper is stored both here, for onStartDrag, and in the list's tag, where the
        // next bind finds and detaches it.
        itemTouchHelper = new ItemTouchHelper(callback);
        itemTouchHelper.attachToRecyclerView(rvGallery);
        rvGallery.setTag(itemTouchHelper);

        // The list, with the add entry first, is filled before the adapter is swapped in.
        userPhotosAdapter.setList(initPhotosAdapter(photos));
        // With false, swapAdapter keeps the existing item views for the new adapter instead of
        // recycling all of them.
        rvGallery.swapAdapter(userPhotosAdapter, false);
    }


    /**
     * Returns the photos held by the latest gallery adapter, so it can be called only after the
     * photos row has been bound at least once.
     */
    public ArrayList<Object> getPhotos(){
        return userPhotosAdapter.getPhotos();
    }

    /**
     * Builds the gallery contents: the add entry always comes first, followed by the user's photos
     * when ListHelper does not report them empty. An empty input gives a one-item list.
     */
    private ArrayList<Object> initPhotosAdapter(List<CustomFile> userPhotos) {
        final ArrayList<Object> photos = new ArrayList<>();

        photos.add(new AddUserPhoto());
        if (!ListHelper.isEmpty(userPhotos)) {
            photos.addAll(userPhotos);
        }
        return photos;
    }

    /**
     * Builds a new spinner adapter on every bind, fills it with the row's variants, shows the
     * title and selects the stored position.
     */
    private void configureSpinnerView(ViewHolderList holder, final ProfileObjectPreference profileObjectPreference){
        final Spinner spinner = holder.getSpinner();

        final PreferencesSpinnerAdapter preferencesAdapter = new PreferencesSpinnerAdapter(context, false);
        spinner.setAdapter(preferencesAdapter);
        preferencesAdapter.setListVariants(profileObjectPreference.getListVariants());
        holder.getTextViewTitle().setText(profileObjectPreference.getTitle());
        // The selection is set before the listener is attached. When the spinner later reports its
        // initial selection, the position check below sees the stored value and reports nothing.
        spinner.setSelection(profileObjectPreference.getPosition());
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Only a real change is reported, and the new position is stored afterwards so a
                // repeat of the same selection is ignored. Example: stored 2, user picks 4, so the
                // variant at 4 is sent and 4 becomes the stored position.
                if(profileObjectPreference.getPosition() != position){
                    profileChangedListener.onVariantChanged(preferencesAdapter.getItem(position));
                    profileObjectPreference.setPosition(position);
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Configures one value row in a fixed order: keyboard action, title, unit-label tap, watcher
     * swap, initial text, new watcher, unit label, input type and filters, then focus-loss
     * clamping. The watcher swap must come before setText, and the new watcher must be added after
     * it.
     */
    private void configureInputView(final ViewHolderInput holder, final ProfileObjectValue profileObjectValue){

        final CustomEditTextBottomCursor editTextBottomCursor = holder.getEditTextInput();

        // Penis length and thighs volume are the last fields of the form
        if(profileObjectValue.getType() != ProfileObjectValue.PENIS_LENGTH && profileObjectValue.getType() != ProfileObjectValue.THIGHS){
            // Every other value row shows Next on the keyboard so the user moves on to the
            // following field.
            editTextBottomCursor.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        }else{
            editTextBottomCursor.setImeOptions(EditorInfo.IME_ACTION_DONE);
        }

        holder.getTextViewProfileTitle().setText(profileObjectValue.getTitle());

        holder.getTextViewType().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the unit label focuses the field and puts the caret after the last
                // character.
                editTextBottomCursor.requestFocus();
                editTextBottomCursor.setSelection(editTextBottomCursor.length());
            }
        });

        // A recycled holder still carries the watcher from the row it showed before. Removing it
        // stops the setText below from writing this row's text into the previous row's object.
        if(holder.getLastTextWatcher() != null){
            editTextBottomCursor.removeTextChangedListener(holder.getLastTextWatcher());
        }

        String value = profileObjectValue.getValue();
        // Both an empty value and "0" are shown as an empty field.
        if(!StringHelper.isEmpty(value) && !value.equals("0")){
            editTextBottomCursor.setText(value);
        }else{
            editTextBottomCursor.setText("");
        }

        // Called on every edit. Trimmed text that is empty or equal to the stored value is
        // ignored. Out-of-range text is replaced by the nearest bound and the method returns
        // without storing it. The replacement triggers this watcher again, and that pass stores
        // the clamped value.
        holder.setLastTextWatcher(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The text is read from the field and trimmed rather than taken from the Editable
                // argument.
                final String newValue = editTextBottomCursor.getText().toString().trim();
                if(newValue.length() > 0){
                    // The inequality check also ends the re-entrant pass when a clamp writes back
                    // the value already stored.
                    if(StringHelper.isEquals(profileObjectValue.getValue(), newValue) == StringHelper.NOT_EQUALS){
                        // The shared preferences config is given the application context before
                        // any of its ranges are read.
                        MyPreferencesConfig mpc = App.getInstance().getAppConfig().getMyPreferencesConfig();
                        mpc.setContext(App.getInstance().getAppContext());

                        // Clamping waits until enough digits are typed for each field: more than 1
                        // for age, waist and penis length, and more than 2 for height, weight,
                        // breasts volume and thighs. This keeps a partial entry such as "1" on its
                        // way to "175" from being snapped to the minimum at once. The focus
                        // listener below clamps whatever is left short.
                        if(profileObjectValue.getType() == ProfileObjectValue.AGE){
                            // Example with an assumed age range of 18 to 80: typing "1" stores 1
                            // because it has one digit, which is allowed. Typing "5" gives "15",
                            // below 18, so the text becomes "18", and the next pass stores 18.
                            if(newValue.length() > 1){
                                int intValue = NumberHelper.parseInt(newValue);
                                if(intValue < mpc.getAgeRange().getMinRange()){
                                    editTextBottomCursor.setText(String.valueOf(mpc.getAgeRange().getMinRange()));
                                    return;
                                }else if(intValue > mpc.getAgeRange().getMaxRange()){
                                    editTextBottomCursor.setText(String.valueOf(mpc.getAgeRange().getMaxRange()));
                                    return;
                                }
                            }
                        }
                        else if(profileObjectValue.getType() == ProfileObjectValue.GROWTH){
                            if(newValue.length() > 2){
                                int intValue = NumberHelper.parseInt(newValue);
                                if(intValue < mpc.getHeightRange().getMinRange()){
                                    editTextBottomCursor.setText(String.valueOf(mpc.getHeightRange().getMinRange()));
                                    return;
                                }else if(intValue > mpc.getHeightRange().getMaxRange()){
                                    editTextBottomCursor.setText(String.valueOf(mpc.getHeightRange().getMaxRange()));
                                    return;
                                }
                            }
                        }
                        else if(profileObjectValue.getType() == ProfileObjectValue.WEIGHT){
                            if(newValue.length() > 2){
                                int intValue = NumberHelper.parseInt(newValue);
                                if(intValue < mpc.getWeightRange().getMinRange()){
                                    editTextBottomCursor.setText(String.valueOf(mpc.getWeightRange().getMinRange()));
                                    return;
                                }else if(intValue > mpc.getWeightRange().getMaxRange()){
                                    editTextBottomCursor.setText(String.valueOf(mpc.getWeightRange().getMaxRange()));
                                    return;
                                }
                            }
                        }else if(profileObjectValue.getType() == ProfileObjectValue.BREASTS_VOLUME){
                            if(newValue.length() > 2){
                                int intValue = NumberHelper.parseInt(newValue);
                                if(intValue < mpc.getBreastsVolume().getMinRange()){
                                    editTextBottomCursor.setText(String.valueOf(mpc.getBreastsVolume().getMinRange()));
                                    return;
                                }else if(intValue > mpc.getBreastsVolume().getMaxRange()){
                                    editTextBottomCursor.setText(String.valueOf(mpc.getBreastsVolume().getMaxRange()));
                                    return;
                                }
                            }
                        }else if(profileObjectValue.getType() == ProfileObjectValue.BREAST_SIZE){
                            // No digit-count guard here: the one-character filter means every
                            // keystroke is already a full value, so it is clamped at once.
                            int intValue = NumberHelper.parseInt(editTextBottomCursor.getText().toString().trim());
                            if(intValue < mpc.getBreastSize().getMinRange()){
                                editTextBottomCursor.setText(String.valueOf(mpc.getBreastSize().getMinRange()));
                                return;
                            }else if(intValue > mpc.getBreastSize().getMaxRange()){
                                editTextBottomCursor.setText(String.valueOf(mpc.getBreastSize().getMaxRange()));
                                return;
                            }
                        }else if(profileObjectValue.getType() == ProfileObjectValue.WAIST){
                            if(newValue.length() > 1){
                                int intValue = NumberHelper.parseInt(newValue);
                                if(intValue < mpc.getWaistVolume().getMinRange()){
                                    editTextBottomCursor.setText(String.valueOf(mpc.getWaistVolume().getMinRange()));
                                    return;
                                }else if(intValue > mpc.getWaistVolume().getMaxRange()){
                                    editTextBottomCursor.setText(String.valueOf(mpc.getWaistVolume().getMaxRange()));
                                    return;
                                }
                            }
                        }else if(profileObjectValue.getType() == ProfileObjectValue.THIGHS){
                            if(newValue.length() > 2){
                                int intValue = NumberHelper.parseInt(newValue);
                                if(intValue < mpc.getThighsVolume().getMinRange()){
                                    editTextBottomCursor.setText(String.valueOf(mpc.getThighsVolume().getMinRange()));
                                    return;
                                }else if(intValue > mpc.getThighsVolume().getMaxRange()){
                                    editTextBottomCursor.setText(String.valueOf(mpc.getThighsVolume().getMaxRange()));
                                    return;
                                }
                            }
                        }else if(profileObjectValue.getType() == ProfileObjectValue.PENIS_LENGTH){
                            if(newValue.length() > 1){
                                int intValue = NumberHelper.parseInt(newValue);
                                if(intValue < mpc.getPenisLengthRange().getMinRange()){
                                    editTextBottomCursor.setText(String.valueOf(mpc.getPenisLengthRange().getMinRange()));
                                    return;
                                }else if(intValue > mpc.getPenisLengthRange().getMaxRange()){
                                    editTextBottomCursor.setText(String.valueOf(mpc.getPenisLengthRange().getMaxRange()));
                                    return;
                                }
                            }
                        }else if(profileObjectValue.getType() == ProfileObjectValue.NAME){
                            final int length = editTextBottomCursor.getText().toString().trim().length();
                            final int maxLength = App.getInstance().getAppConfig().getMaxNameLength();
                        }

                        // Reached only with text inside its range or not yet long enough to check.
                        // The row object is updated first and then the listener is notified with
                        // the value and its row type.
                        profileObjectValue.setValue(newValue);
                        profileChangedListener.onInputTypeChanged(newValue, profileObjectValue.getType());
                    }
                }
            }
        });
        // Added after the initial setText, so showing the stored value is not reported as an edit.
        editTextBottomCursor.addTextChangedListener(holder.getLastTextWatcher());

        // The unit label is hidden for age, breast size and name. Weight shows kilograms and every
        // other type shows centimetres.
        if(profileObjectValue.getType() == ProfileObjectValue.AGE){
            holder.getTextViewType().setVisibility(View.GONE);
        }else if(profileObjectValue.getType() == ProfileObjectValue.NAME || profileObjectValue.getType() == ProfileObjectValue.BREAST_SIZE){
            holder.getTextViewType().setVisibility(View.GONE);
        }else if(profileObjectValue.getType() == ProfileObjectValue.WEIGHT){
            holder.getTextViewType().setVisibility(View.VISIBLE);
            holder.getTextViewType().setText(context.getString(R.string.kilogram));
        }else{
            holder.getTextViewType().setVisibility(View.VISIBLE);
            holder.getTextViewType().setText(context.getString(R.string.centimeter));
        }

        // Number input and the layout's own params are the default for every row. The name row
        // overrides them below with a person-name input, so these calls must stay in this order.
        editTextBottomCursor.setInputType(InputType.TYPE_CLASS_NUMBER);
        // A width of 0 with weight 1 lets the field fill the space left beside the unit label.
        editTextBottomCursor.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        if(profileObjectValue.getType() == ProfileObjectValue.NAME){
            // The name row spans the full width, because its unit label is hidden.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // The 16dp start margin is converted to pixels with the app resources. The name row
            // gets its own layout params here.
            params.setMargins(DateHelper.dpToPx(16, App.getInstance().getAppContext().getResources()), 0, 0,0);
            editTextBottomCursor.setLayoutParams(params);
            // setFilters replaces all current filters, so the numeric length limit from an earlier
            // bind of this holder does not carry over. The limit comes from the app config.
            editTextBottomCursor.setFilters(new InputFilter[] {new InputFilter.LengthFilter(App.getInstance().getAppConfig().getMaxNameLength())});
            // Text input for a person's name replaces the default number input set above.
            editTextBottomCursor.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PERSON_NAME);
        }
        else if(profileObjectValue.getType() == ProfileObjectValue.AGE || profileObjectValue.getType() == ProfileObjectValue.WAIST){
            // Age and waist allow 2 digits, breast size allows 1, and the remaining numeric types
            // allow 3. These limits are what make the digit-count guards in afterTextChanged reach
            // a full value.
            editTextBottomCursor.setFilters(new InputFilter[] {new InputFilter.LengthFilter(2)});
        }else if(profileObjectValue.getType() == ProfileObjectValue.BREAST_SIZE){
            editTextBottomCursor.setFilters(new InputFilter[] {new InputFilter.LengthFilter(1)});
        }else{
            // Three digits for the remaining numeric types, such as height, weight, thighs and
            // penis length.
            editTextBottomCursor.setFilters(new InputFilter[] {new InputFilter.LengthFilter(3)});
        }

        // setOnFocusChangeListener keeps a single listener, so rebinding replaces the previous one
        // without an explicit removal. On losing focus, the text is clamped whatever its length,
        // covering entries the watcher skipped as too short.
        editTextBottomCursor.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(!hasFocus){
                    // The same range source as the watcher, again given the application context
                    // first.
                    MyPreferencesConfig mpc = App.getInstance().getAppConfig().getMyPreferencesConfig();
                    mpc.setContext(App.getInstance().getAppContext());
                    final String newValue = editTextBottomCursor.getText().toString().trim();
                    // Example with an assumed height range of 100 to 250: leaving the height field
                    // with "9" resets the text to "100". The watcher then sees three digits in
                    // range and stores 100.
                    if(profileObjectValue.getType() == ProfileObjectValue.AGE){
                        final int intValue = NumberHelper.parseInt(newValue);
                        if(intValue < mpc.getAgeRange().getMinRange()){
                            editTextBottomCursor.setText(String.valueOf(mpc.getAgeRange().getMinRange()));
                            return;
                        }else if(intValue > mpc.getAgeRange().getMaxRange()){
                            editTextBottomCursor.setText(String.valueOf(mpc.getAgeRange().getMaxRange()));
                            return;
                        }
                    }
                    else if(profileObjectValue.getType() == ProfileObjectValue.GROWTH){
                        final int intValue = NumberHelper.parseInt(newValue);
                        if(intValue < mpc.getHeightRange().getMinRange()){
                            editTextBottomCursor.setText(String.valueOf(mpc.getHeightRange().getMinRange()));
                            return;
                        }else if(intValue > mpc.getHeightRange().getMaxRange()){
                            editTextBottomCursor.setText(String.valueOf(mpc.getHeightRange().getMaxRange()));
                            return;
                        }
                    }
                    else if(profileObjectValue.getType() == ProfileObjectValue.WEIGHT){
                        final int intValue = NumberHelper.parseInt(newValue);
                        if(intValue < mpc.getWeightRange().getMinRange()){
                            editTextBottomCursor.setText(String.valueOf(mpc.getWeightRange().getMinRange()));
                            return;
                        }else if(intValue > mpc.getWeightRange().getMaxRange()){
                            editTextBottomCursor.setText(String.valueOf(mpc.getWeightRange().getMaxRange()));
                            return;
                        }
                    }else if(profileObjectValue.getType() == ProfileObjectValue.BREASTS_VOLUME){
                        final int intValue = NumberHelper.parseInt(newValue);
                        if(intValue < mpc.getBreastsVolume().getMinRange()){
                            editTextBottomCursor.setText(String.valueOf(mpc.getBreastsVolume().getMinRange()));
                            return;
                        }else if(intValue > mpc.getBreastsVolume().getMaxRange()){
                            editTextBottomCursor.setText(String.valueOf(mpc.getBreastsVolume().getMaxRange()));
                            return;
                        }
                    }else if(profileObjectValue.getType() == ProfileObjectValue.BREAST_SIZE){
                        // Breast size is clamped here as well, just as the watcher clamps it on
                        // every keystroke.
                        int intValue = NumberHelper.parseInt(editTextBottomCursor.getText().toString().trim());
                        if(intValue < mpc.getBreastSize().getMinRange()){
                            editTextBottomCursor.setText(String.valueOf(mpc.getBreastSize().getMinRange()));
                            return;
                        }else if(intValue > mpc.getBreastSize().getMaxRange()){
                            editTextBottomCursor.setText(String.valueOf(mpc.getBreastSize().getMaxRange()));
                            return;
                        }
                    }else if(profileObjectValue.getType() == ProfileObjectValue.WAIST){
                        final int intValue = NumberHelper.parseInt(newValue);
                        if(intValue < mpc.getWaistVolume().getMinRange()){
                            editTextBottomCursor.setText(String.valueOf(mpc.getWaistVolume().getMinRange()));
                            return;
                        }else if(intValue > mpc.getWaistVolume().getMaxRange()){
                            editTextBottomCursor.setText(String.valueOf(mpc.getWaistVolume().getMaxRange()));
                            return;
                        }
                    }else if(profileObjectValue.getType() == ProfileObjectValue.THIGHS){
                        final int intValue = NumberHelper.parseInt(newValue);
                        if(intValue < mpc.getThighsVolume().getMinRange()){
                            editTextBottomCursor.setText(String.valueOf(mpc.getThighsVolume().getMinRange()));
                            return;
                        }else if(intValue > mpc.getThighsVolume().getMaxRange()){
                            editTextBottomCursor.setText(String.valueOf(mpc.getThighsVolume().getMaxRange()));
                            return;
                        }
                    }else if(profileObjectValue.getType() == ProfileObjectValue.PENIS_LENGTH){
                        final int intValue = NumberHelper.parseInt(newValue);
                        if(intValue < mpc.getPenisLengthRange().getMinRange()){
                            editTextBottomCursor.setText(String.valueOf(mpc.getPenisLengthRange().getMinRange()));
                            return;
                        }else if(intValue > mpc.getPenisLengthRange().getMaxRange()){
                            editTextBottomCursor.setText(String.valueOf(mpc.getPenisLengthRange().getMaxRange()));
                            return;
                        }
                    }else if(profileObjectValue.getType() == ProfileObjectValue.NAME){
                        final int length = editTextBottomCursor.getText().toString().trim().length();
                        final int maxLength = App.getInstance().getAppConfig().getMaxNameLength();
                    }
                }
            }
        });
    }

    private void changeValue(ProfileObjectValue profileObjectValue, String value){
        profileObjectValue.setValue(value);
        profileChangedListener.onInputTypeChanged(value, profileObjectValue.getType());
    }

    /**
     * The place label shows the name of the City or Country value, or a select prompt when that
     * name is null. A value of any other class leaves the label empty.
     */
    private void configureClickView(ViewHolderClick holder, final ProfileObjectClick object){

        String value = "";
        final Object clickValue = object.getValue();
        if(clickValue.getClass() == City.class){
            City city = (City)clickValue;
            if(city.getName() != null){
                value = city.getName();
            }else{
                value = App.getInstance().getString(R.string.string_title_select_city);
            }
        }else if(clickValue.getClass() == Country.class){
            Country country = (Country)clickValue;
            if(country.getName() != null){
                value = country.getName();
            }else{
                value = App.getInstance().getString(R.string.string_title_select_country);
            }
        }

        holder.getTextViewPlace().setText(value);
        holder.getTextViewTitle().setText(object.getTitle());
        holder.getTextViewPlace().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the row type is reported; choosing and storing the new place is left to the
                // listener.
                profileChangedListener.changeCityOrCountry(object.getType());
            }
        });
    }


    /**
     * Binds the free-text row with the same watcher swap as the value rows and keeps the
     * remaining-characters counter below the field up to date.
     */
    private void configureDescriptionView(final ViewHolderDescription holder, final ProfileObjectDescription object){
        holder.getTextViewTitle().setText(object.getTitle());

        final CustomEditText editText = holder.getEditTextDescription();

        if(holder.getLastTextWatcher() != null){
            editText.removeTextChangedListener(holder.getLastTextWatcher());
        }

        // Set while no watcher from this adapter is attached, so the initial text is neither
        // reported nor written into another row.
        editText.setText(object.getText());

        holder.setLastTextWatcher(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                final String newValue = editText.getText().toString();
                // Only a changed text is stored in the row object and reported with the row type.
                if(StringHelper.isEquals(object.getText(), newValue) == StringHelper.NOT_EQUALS){
                    object.setText(newValue);
                    profileChangedListener.onDescriptionChanged(newValue, object.getType());
                }
                // The counter is refreshed on every edit, even when the text matches the stored
                // one.
                holder.getTextViewAboutMeMaxLength().setText(makeString(newValue.length()));
            }
        });
        editText.addTextChangedListener(holder.getLastTextWatcher());

        holder.getTextViewAboutMeMaxLength().setVisibility(View.VISIBLE);
        // The counter is made visible and filled from the text just set, before any edit happens.
        holder.getTextViewAboutMeMaxLength().setText(makeString(editText.length()));
    }

    /**
     * Builds the counter text from three resource strings around the remaining count and the cap.
     * Example: 150 characters gives the remaining count 2000 - 150 = 1850, followed by the "of"
     * string and 2000.
     */
    private String makeString(int length){
        return context.getString(R.string.string_characters_remaining)
                + String.valueOf(MAX_TEXT_LENGTH - length)
                + context.getString(R.string.string_of)
                + String.valueOf(MAX_TEXT_LENGTH)
                + context.getString(R.string.string_symbols);
    }


    @Override
    public int getItemCount() {
        // Requires setProfileObjects to have been called first, because the list is null until
        // then.
        return profileObjects.size();
    }

    /**
     * Returns the raw row object, whose class matches the view type at that position.
     */
    public Object getItem(int position){
        return profileObjects.get(position);
    }


    @Override
    public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
        itemTouchHelper.startDrag(viewHolder);
    }
}
