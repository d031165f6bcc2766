/*
 * Shows the signed-in user's profile and lets them edit it, reading every value from Pref and
 * writing the server's reply back into Pref. onCreate binds the views, fills the read-only text
 * views through getAllDetails and starts background downloads that turn stored image links into
 * Base64. It also wires the buttons: Update switches to edit mode through setAllFields and
 * setEditValues, and Submit runs checkInternet, which checks the fields for the stored role id and
 * calls getEditContractor, getEditDealer or getEditDistributor. State and city picks go through
 * one shared dialog whose adapter writes the chosen ids into stateID, cityID, wStateID and
 * wCityID. Gallery picks return in onActivityResult, which replaces the Base64 strings that the
 * submit methods wrap as data URIs.
 */
package com.telsavik.amarhardware;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.gson.JsonElement;
import com.thekhaeng.pushdownanim.PushDownAnim;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import models.StateCityModel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import utils.ApiClient;
import utils.ApiInterface;
import utils.Config;
import utils.Pref;
import utils.Utils;

import static com.thekhaeng.pushdownanim.PushDownAnim.DEFAULT_INTERPOLATOR;
import static com.thekhaeng.pushdownanim.PushDownAnim.DEFAULT_PUSH_DURATION;
import static com.thekhaeng.pushdownanim.PushDownAnim.DEFAULT_RELEASE_DURATION;

/**
 * Click listeners, Retrofit callbacks, Timer tasks and AsyncTask threads all share the instance
 * fields below. onCreate rebuilds everything from Pref, so a maintainer adding a field that must
 * outlive recreation has to store it there too.
 */
public class MyProfileActivity extends AppCompatActivity
{
    /**
     * rlUpdate and rlSubmit act as a pair. Read mode shows rlUpdate and edit mode shows rlSubmit,
     * and every click and callback that switches mode sets both.
     */
    RelativeLayout rlMain,rlUpdate,rlSubmit,rlCC,rlAadhaar;
    TextView tvComName,tvWCity,tvWState,tvAadhaar,tvCC;
    EditText etComName,etWCity,etWState;
    ImageView ivBack;

    /**
     * startActivityForResult takes these request codes, and onActivityResult matches them to
     * decide which of the three images a gallery pick replaces. They are separate from the
     * permission request codes 0, 111 and 222 used with requestPermissions.
     */
    private static final int SELECT_FILE_PROFILE = 104;
    private static final int SELECT_FILE_AADHAAR = 105;
    private static final int SELECT_FILE_CC = 106;

    /**
     * Each ll* row wraps one field's label, text view and edit text. getAllDetails hides whole
     * rows by role, and setAllFields only toggles the inner views.
     */
    LinearLayout llPinCode,llComName,llShopName,llComWebsite,llWorkingCity,llWorkingState,llWAddress1,llWAddress2,llWPincode;
    /**
     * In edit mode the user types into these edit texts. checkInternet reads them for validation
     * and the submit methods read them for the request. etCity, etState, etWCity and etWState stay
     * hidden in both modes, because cities and states come from the picker dialog.
     */
    EditText etName,etEmail,etPhone,etShopName,etAddress1,etAddress2,etCity,etState,etGstNo,etPinCode,etComWebsite,etWAddress1,etWAddress2,etWPincode;
    /**
     * These are the read-mode displays that getAllDetails fills from Pref. The city and state ones
     * also receive the name the picker dialog chose, so they stay visible while editing.
     */
    TextView tvName,tvEmail,tvPhone,tvShopName,tvAddress1,tvAddress2,tvCity,tvState,tvGstNo,tvPinCode,tvComWebsite,tvWAddress1,tvWAddress2,tvWPincode,tvShopComName;

    Button btnAadhaarUp,btnCCUp;

    /**
     * Each pair holds raw Base64 JPEG text, with no data URI prefix, and the file name sent with
     * it. An empty string means there is no image to send. A gallery pick fills a pair, and so
     * does a finished download of the stored link.
     */
    String encodedImgProfile = "",imageNameProfile = "";
    String encodedImgAadhaar = "",imageNameAadhaar = "";
    String encodedImgCC = "",imageNameCC = "";

    /**
     * Each of these is rebuilt at the start of every submit, either as "data:image/jpeg;base64,"
     * followed by the raw text, or as empty. For example, raw text "xyz" becomes
     * "data:image/jpeg;base64,xyz".
     */
    String encodedImgProfileAll = "";
    String encodedImgAadhaarAll = "";
    String encodedImgCCAll = "";
    CircleImageView civProfile;
    TextView tvSubmit;
    ProgressBar pbSubmit;

    /**
     * dialogSC, rvSCDialog, etSearchDialog and adapterStateCity are replaced each time
     * getStateCityDialog runs. listSCDialog is a single list object that every dialog and adapter
     * wraps, and it is cleared before each fetch.
     */
    Dialog dialogSC;
    RecyclerView rvSCDialog;
    EditText etSearchDialog;
    List<StateCityModel> listSCDialog;
    AdapterStateCity adapterStateCity;
    /**
     * These are the ids of the chosen state, city, working state and working city. An empty string
     * means nothing is chosen, and checkInternet refuses the submit while a required one is empty.
     * onCreate seeds them from Pref, and a tap in the picker dialog overwrites them.
     */
    String stateID = "",cityID = "",wStateID = "",wCityID = "";
    ImageView ivState,ivCity,ivWState,ivWCity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setContentView must run before any findViewById below, or every lookup would return
        // null.
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_my_profile);

        rlMain = findViewById(R.id.rlMainProfile);
        tvComName = findViewById(R.id.tvComNameProfile);
        tvWCity = findViewById(R.id.tvWorkingCityProfile);
        tvWState = findViewById(R.id.tvWorkingStateProfile);
        tvAadhaar = findViewById(R.id.tvAadhaarProfile);
        tvCC = findViewById(R.id.tvCCProfile);
        etComName = findViewById(R.id.etComNameProfile);
        etWCity = findViewById(R.id.etWorkingCityProfile);
        etWState = findViewById(R.id.etWorkingStateProfile);
        ivBack = findViewById(R.id.ivBackProfile);
        tvName = findViewById(R.id.tvNameProfile);
        tvEmail = findViewById(R.id.tvEmailProfile);
        tvPhone = findViewById(R.id.tvMobileProfile);
        tvShopName = findViewById(R.id.tvShopNameProfile);
        tvAddress1 = findViewById(R.id.tvAddress1Profile);
        tvAddress2 = findViewById(R.id.tvAddress2Profile);
        tvCity = findViewById(R.id.tvCityProfile);
        tvState = findViewById(R.id.tvStateProfile);
        tvGstNo = findViewById(R.id.tvGSTProfile);
        tvPinCode = findViewById(R.id.tvPinCodeProfile);
        etName = findViewById(R.id.etNameProfile);
        etEmail = findViewById(R.id.etEmailProfile);
        etPhone = findViewById(R.id.etMobileProfile);
        etShopName = findViewById(R.id.etShopNameProfile);
        etAddress1 = findViewById(R.id.etAddress1Profile);
        etAddress2 = findViewById(R.id.etAddress2Profile);
        etCity = findViewById(R.id.etCityProfile);
        etState = findViewById(R.id.etStateProfile);
        etGstNo = findViewById(R.id.etGSTProfile);
        etPinCode = findViewById(R.id.etPinCodeProfile);
        llPinCode = findViewById(R.id.llPinCodeProfile);
        rlUpdate = findViewById(R.id.rlBtnUpdateProfileProfile);
        llComName = findViewById(R.id.llComNameProfile);
        llShopName = findViewById(R.id.llShopNameProfile);
        llWorkingCity = findViewById(R.id.llWorkingCityProfile);
        llWorkingState = findViewById(R.id.llWorkingStateProfile);
        rlCC = findViewById(R.id.rlCCProfile);
        rlSubmit = findViewById(R.id.rlBtnSubmitProfile);
        tvSubmit = findViewById(R.id.tvBtnSubmitProfile);
        pbSubmit = findViewById(R.id.pbBtnSubmitProfile);
        btnAadhaarUp = findViewById(R.id.btnUploadAadhaarProfile);
        btnCCUp = findViewById(R.id.btnUploadCCProfile);
        civProfile = findViewById(R.id.civProfile);
        llComWebsite = findViewById(R.id.llComWebsiteProfile);
        tvComWebsite = findViewById(R.id.tvComWebsiteProfile);
        etComWebsite = findViewById(R.id.etComWebsiteProfile);
        ivCity = findViewById(R.id.ivCityClickProfile);
        ivWCity = findViewById(R.id.ivWCityClickProfile);
        ivState = findViewById(R.id.ivStateClickProfile);
        ivWState = findViewById(R.id.ivWStateClickProfile);
        tvWAddress1 = findViewById(R.id.tvWAddress1Profile);
        tvWAddress2 = findViewById(R.id.tvWAddress2Profile);
        tvWPincode = findViewById(R.id.tvWPinCodeProfile);
        etWAddress1 = findViewById(R.id.etWAddress1Profile);
        etWAddress2 = findViewById(R.id.etWAddress2Profile);
        etWPincode = findViewById(R.id.etWPinCodeProfile);
        llWAddress1 = findViewById(R.id.llWAddress1Profile);
        llWAddress2 = findViewById(R.id.llWAddress2Profile);
        llWPincode = findViewById(R.id.llWPinCodeProfile);
        tvShopComName = findViewById(R.id.tvShopComNameMP);
        rlAadhaar = findViewById(R.id.rlAadhaarProfile);

        // The list is created once here. Every adapter built later wraps this same instance, so
        // whichever adapter is current sees the rows the network callbacks add.
        listSCDialog = new ArrayList<>();

        // The screen starts in read mode: text views are shown, edit texts, upload buttons and
        // pick icons are hidden.
        setAllFields(true,false);

        // Hides the rows the stored role does not use and fills every text view from Pref, with
        // "Not Available" for empty values.
        getAllDetails();

        // When a profile link is stored, two independent fetches start. The AsyncTask downloads
        // the image to fill encodedImgProfile, and Glide downloads it again to show it in
        // civProfile.
        if(!Pref.getStringValue(MyProfileActivity.this, Config.PREF_IMAGE_LINK,"").equals(""))
        {
            DownloadImageTaskProfile displayImageProfile = new DownloadImageTaskProfile();
            displayImageProfile.execute(Pref.getStringValue(MyProfileActivity.this, Config.PREF_IMAGE_LINK,""));

            Glide.with(MyProfileActivity.this).load(Pref.getStringValue(MyProfileActivity.this, Config.PREF_IMAGE_LINK,""))
                    .into(civProfile);
        }

        // The Aadhaar image is fetched only to fill encodedImgAadhaar. On screen, tvAadhaar shows
        // the stored file name instead.
        if(!Pref.getStringValue(MyProfileActivity.this, Config.PREF_AADHAAR_LINK,"").equals(""))
        {
            DownloadImageTaskAadhaar displayImageAadhaar = new DownloadImageTaskAadhaar();
            displayImageAadhaar.execute(Pref.getStringValue(MyProfileActivity.this, Config.PREF_AADHAAR_LINK,""));
        }

        // The certificate is likewise fetched only for its Base64 text. tvCC shows the stored file
        // name.
        if(!Pref.getStringValue(MyProfileActivity.this, Config.PREF_CERTIFICATE_LINK,"").equals(""))
        {
            DownloadImageTaskCC displayImageCC = new DownloadImageTaskCC();
            displayImageCC.execute(Pref.getStringValue(MyProfileActivity.this, Config.PREF_CERTIFICATE_LINK,""));
        }

        // The ids must be loaded before any city icon is tapped, because the city click handlers
        // test stateID and wStateID. Submit validation reads them as well.
        stateID = Pref.getStringValue(MyProfileActivity.this, Config.PREF_STATE_ID,"");
        cityID = Pref.getStringValue(MyProfileActivity.this, Config.PREF_CITY_ID,"");
        wStateID = Pref.getStringValue(MyProfileActivity.this, Config.PREF_W_STATE_ID,"");
        wCityID = Pref.getStringValue(MyProfileActivity.this, Config.PREF_W_CITY_ID,"");

        // PushDownAnim shrinks the button to 0.8 scale while it is pressed, then runs the click
        // listener.
        PushDownAnim.setPushDownAnimTo(rlUpdate)
                .setScale( PushDownAnim.MODE_SCALE, 0.8f)
                .setDurationPush( DEFAULT_PUSH_DURATION )
                .setDurationRelease( DEFAULT_RELEASE_DURATION )
                .setInterpolatorPush( DEFAULT_INTERPOLATOR )
                .setInterpolatorRelease( DEFAULT_INTERPOLATOR )
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Switches to edit mode. setAllFields runs first so the edit texts are
                        // visible, then setEditValues copies Pref into them. Any text left from an
                        // earlier edit that was not submitted is therefore replaced by the stored
                        // values.
                        rlUpdate.setVisibility(View.GONE);
                        rlSubmit.setVisibility(View.VISIBLE);

                        setAllFields(false,true);

                        setEditValues();
                    }
                });

        PushDownAnim.setPushDownAnimTo(rlSubmit)
                .setScale( PushDownAnim.MODE_SCALE, 0.8f)
                .setDurationPush( DEFAULT_PUSH_DURATION )
                .setDurationRelease( DEFAULT_RELEASE_DURATION )
                .setInterpolatorPush( DEFAULT_INTERPOLATOR )
                .setInterpolatorRelease( DEFAULT_INTERPOLATOR )
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // checkInternet checks connectivity, validates the fields for the stored
                        // role, and only then starts the network submit.
                        checkInternet();
                    }
                });

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        civProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Without storage permission, each upload control only asks for it. This class
                // does not override onRequestPermissionsResult, so the user taps again after
                // granting to open the gallery. The three request codes 0, 111 and 222 tell the
                // buttons apart but nothing reads them.
                if(!Utils.CheckStoragePermission(MyProfileActivity.this))
                {
                    ActivityCompat.requestPermissions(MyProfileActivity.this, new
                            String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},0);
                }
                else
                {
                    // ACTION_PICK on external images opens the gallery. The chosen item's Uri
                    // comes back to onActivityResult under SELECT_FILE_PROFILE.
                    Intent galleryIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    startActivityForResult(galleryIntent, SELECT_FILE_PROFILE);
                }
            }
        });

        btnAadhaarUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(!Utils.CheckStoragePermission(MyProfileActivity.this))
                {
                    ActivityCompat.requestPermissions(MyProfileActivity.this, new
                            String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},111);
                }
                else
                {
                    Intent galleryIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    startActivityForResult(galleryIntent, SELECT_FILE_AADHAAR);
                }
            }
        });

        btnCCUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(!Utils.CheckStoragePermission(MyProfileActivity.this))
                {
                    ActivityCompat.requestPermissions(MyProfileActivity.this, new
                            String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},222);
                }
                else
                {
                    Intent galleryIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    startActivityForResult(galleryIntent, SELECT_FILE_CC);
                }
            }
        });

        // A state can be picked at any time. The dialog lists states from getStateList, and a tap
        // writes stateID and tvState.
        ivState.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                getStateCityDialog("state");
            }
        });

        ivWState.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                getStateCityDialog("wState");
            }
        });

        // A city pick needs a state first, because getCityList sends stateID as its filter. For
        // example, with stateID "" the user only sees the toast and no dialog opens.
        ivCity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(!stateID.equals(""))
                {
                    getStateCityDialog("city");
                }
                else
                {
                    Toast.makeText(MyProfileActivity.this, "Please select State", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Working city has the same rule, keyed on wStateID, and the dialog then fetches through
        // getWCityList.
        ivWCity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(!wStateID.equals(""))
                {
                    getStateCityDialog("wCity");
                }
                else
                {
                    Toast.makeText(MyProfileActivity.this, "Please select Working State", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Builds a fresh picker dialog on every call. fromType must be "state", "city", "wState" or
     * "wCity". It sets the title, the hint and the fetch method, and the adapter uses it to decide
     * which id a tap writes. Any other value shows the dialog with nothing fetched.
     */
    private void getStateCityDialog(final String fromType)
    {
        dialogSC = new Dialog(MyProfileActivity.this);
        // requestWindowFeature has to come before setContentView on a Dialog, since window
        // features cannot be requested after content is added.
        dialogSC.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogSC.setCanceledOnTouchOutside(true);
        dialogSC.setCancelable(true);
        dialogSC.setContentView(R.layout.dialog_select_state_city);

        TextView tvTitleDialog;

        tvTitleDialog = dialogSC.findViewById(R.id.tvTitleDialogSC);
        etSearchDialog = dialogSC.findViewById(R.id.etSearchDialogSC);
        rvSCDialog = dialogSC.findViewById(R.id.rvDialogSC);

        // The adapter wraps the shared listSCDialog and is stored in the field that every fetch
        // callback notifies. A response that arrives late from an earlier dialog therefore
        // notifies this newest adapter, and its rows land in the same list.
        adapterStateCity = new AdapterStateCity(MyProfileActivity.this,listSCDialog,fromType);
        LinearLayoutManager layoutManager = new LinearLayoutManager(MyProfileActivity.this);
        rvSCDialog.setLayoutManager(layoutManager);
        rvSCDialog.setItemAnimator(new DefaultItemAnimator());
        rvSCDialog.setNestedScrollingEnabled(false);
        rvSCDialog.setAdapter(adapterStateCity);
        adapterStateCity.notifyDataSetChanged();

        // The four tests are independent ifs, but only one can match a given fromType. Each clears
        // the list and then fetches, using the search box text as the query.
        if(fromType.equals("state"))
        {
            listSCDialog.clear();
            tvTitleDialog.setText("SELECT STATE");
            etSearchDialog.setHint("Search state...");
            getStateList();
        }
        if(fromType.equals("city"))
        {
            listSCDialog.clear();
            tvTitleDialog.setText("SELECT CITY");
            etSearchDialog.setHint("Search city...");
            getCityList();
        }
        if(fromType.equals("wState"))
        {
            listSCDialog.clear();
            tvTitleDialog.setText("SELECT WORKING STATE");
            etSearchDialog.setHint("Search state...");
            getStateList();
        }
        if(fromType.equals("wCity"))
        {
            listSCDialog.clear();
            tvTitleDialog.setText("SELECT WORKING CITY");
            etSearchDialog.setHint("Search city...");
            getWCityList();
        }

        // Search is debounced. Each text change cancels the pending timer and schedules a fetch
        // 500 ms later. For example, keys typed at 0 ms and 200 ms cancel the first task, and a
        // single fetch runs at about 700 ms.
        etSearchDialog.addTextChangedListener(new TextWatcher() {

            // A java.util.Timer cannot schedule again once it is cancelled, so afterTextChanged
            // builds a new Timer after each cancel.
            private Timer timer = new Timer();
            private final long DELAY = 500;

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
            }

            @Override
            public void afterTextChanged(final Editable s) {

                // Cancelling drops the task that has not yet run, so only the last change within
                // the 500 ms window reaches the server.
                timer.cancel();
                timer = new Timer();
                timer.schedule(
                        new TimerTask() {
                            @Override
                            public void run() {

                                // TimerTask.run executes on the Timer's own background thread. The
                                // switch to the UI thread is needed because the list, the adapter
                                // and the search box are view-bound.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {

                                        // Both branches do the same thing: clear the list and
                                        // refetch. When the text is empty, the query string is
                                        // empty too, so the fetch returns the unfiltered list.
                                        if (etSearchDialog.getText().toString().length() > 0)
                                        {
                                            listSCDialog.clear();

                                            if(fromType.equals("state"))
                                            {
                                                getStateList();
                                            }
                                            if(fromType.equals("city"))
                                            {
                                                getCityList();
                                            }
                                            if(fromType.equals("wState"))
                                            {
                                                getStateList();
                                            }
                                            if(fromType.equals("wCity"))
                                            {
                                                getWCityList();
                                            }
                                        }
                                        else
                                        {
                                            listSCDialog.clear();
                                            if(fromType.equals("state"))
                                            {
                                                getStateList();
                                            }
                                            if(fromType.equals("city"))
                                            {
                                                getCityList();
                                            }
                                            if(fromType.equals("wState"))
                                            {
                                                getStateList();
                                            }
                                            if(fromType.equals("wCity"))
                                            {
                                                getWCityList();
                                            }
                                        }
                                    }
                                });
                            }
                        },
                        DELAY
                );
            }
        });
        // The dialog is shown last, after the first fetch has been enqueued. Rows may arrive
        // before or after it appears, and either way they reach the adapter.
        dialogSC.show();
    }

    /**
     * Fetches cities of the chosen home state that match the search text, and appends them to the
     * shared list. The header is the stored token type, a space and the access token; for example,
     * type "Bearer" and token "abc" give "Bearer abc".
     */
    private void getCityList()
    {
        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        String authToken = Pref.getStringValue(MyProfileActivity.this,Config.PREF_TOKEN_TYPE,"")+" "+
                Pref.getStringValue(MyProfileActivity.this,Config.PREF_ACCESS_TOKEN,"");
        // etSearchDialog must already belong to a built dialog. The callers in getStateCityDialog
        // and its watcher guarantee that.
        Call<JsonElement> callCityList = apiInterface.getCityList(authToken,stateID,etSearchDialog.getText().toString());
        callCityList.enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {

                Log.e("CITY LIST RES>>>",""+response.body());

                try
                {
                    // A null body, as Retrofit gives for a non-2xx reply, is parsed as "{}".
                    // optString then returns "" for "status", and the error toast is shown.
                    JSONObject object = new JSONObject(response.body() == null ? "{}" : response.body().toString());
                    if(object.optString("status").equals("1"))
                    {
                        JSONArray jsonArray = object.optJSONArray("data");
                        // Rows are appended without clearing, because clearing happens before the
                        // request is sent. If two requests overlap, both result sets end up in the
                        // list. notifyDataSetChanged runs once per added row.
                        for (int i = 0; i < jsonArray.length(); i++)
                        {
                            JSONObject obj = jsonArray.optJSONObject(i);
                            String id = obj.optString("id");
                            // City rows carry their name under "city", while state rows use "name"
                            // (see getStateList). Each row becomes a StateCityModel holding that
                            // id and name.
                            String name = obj.optString("city");
                            StateCityModel model = new StateCityModel();
                            model.setId(id);
                            model.setName(name);
                            listSCDialog.add(model);
                            adapterStateCity.notifyDataSetChanged();
                        }
                    }
                    else
                    {
                        Toast.makeText(MyProfileActivity.this, "Something went wrong, Please try again!", Toast.LENGTH_SHORT).show();
                    }
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {

                Log.e("CITY LIST RES ERR>>>",""+t.getMessage());
                Toast.makeText(MyProfileActivity.this, "Something went wrong, Please try again!", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Same flow as getCityList and the same getCityList endpoint, but it filters by wStateID. The
     * rows feed the working-city picker.
     */
    private void getWCityList()
    {
        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        String authToken = Pref.getStringValue(MyProfileActivity.this,Config.PREF_TOKEN_TYPE,"")+" "+
                Pref.getStringValue(MyProfileActivity.this,Config.PREF_ACCESS_TOKEN,"");
        Call<JsonElement> callWCityList = apiInterface.getCityList(authToken,wStateID,etSearchDialog.getText().toString());
        callWCityList.enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {

                Log.e("WCITY LIST RES>>>",""+response.body());

                try
                {
                    JSONObject object = new JSONObject(response.body() == null ? "{}" : response.body().toString());
                    if(object.optString("status").equals("1"))
                    {
                        JSONArray jsonArray = object.optJSONArray("data");
                        for (int i = 0; i < jsonArray.length(); i++)
                        {
                            JSONObject obj = jsonArray.optJSONObject(i);
                            String id = obj.optString("id");
                            String name = obj.optString("city");
                            StateCityModel model = new StateCityModel();
                            model.setId(id);
                            model.setName(name);
                            listSCDialog.add(model);
                            adapterStateCity.notifyDataSetChanged();
                        }
                    }
                    else
                    {
                        Toast.makeText(MyProfileActivity.this, "Something went wrong, Please try again!", Toast.LENGTH_SHORT).show();
                    }
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {

                Log.e("WCITY LIST RES ERR>>>",""+t.getMessage());
                Toast.makeText(MyProfileActivity.this, "Something went wrong, Please try again!", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Serves both the home-state and working-state pickers, since states have no parent filter.
     * Only the search text narrows the result.
     */
    private void getStateList()
    {
        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        String authToken = Pref.getStringValue(MyProfileActivity.this,Config.PREF_TOKEN_TYPE,"")+" "+
                Pref.getStringValue(MyProfileActivity.this,Config.PREF_ACCESS_TOKEN,"");
        Call<JsonElement> callStateList = apiInterface.getStateList(authToken,etSearchDialog.getText().toString());
        callStateList.enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {

                Log.e("STATE LIST RES>>>",""+response.body());

                try
                {
                    JSONObject object = new JSONObject(response.body() == null ? "{}" : response.body().toString());
                    if(object.optString("status").equals("1"))
                    {
                        JSONArray jsonArray = object.optJSONArray("data");
                        for (int i = 0; i < jsonArray.length(); i++)
                        {
                            JSONObject obj = jsonArray.optJSONObject(i);
                            String id = obj.optString("id");
                            // State rows read their name from "name"; a missing key gives ""
                            // through optString.
                            String name = obj.optString("name");
                            StateCityModel model = new StateCityModel();
                            model.setId(id);
                            model.setName(name);
                            listSCDialog.add(model);
                            adapterStateCity.notifyDataSetChanged();
                        }
                    }
                    else
                    {
                        Toast.makeText(MyProfileActivity.this, "Something went wrong, Please try again!", Toast.LENGTH_SHORT).show();
                    }
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {

                Log.e("STATE LIST RES ERR>>>",""+t.getMessage());
                Toast.makeText(MyProfileActivity.this, "Something went wrong, Please try again!", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Validates and submits for the role id stored in Pref. Role "4" calls getEditContractor, "3"
     * calls getEditDealer and "2" calls getEditDistributor; any other value does nothing when
     * online. Each branch is an if/else-if chain, so only the first failing rule shows its toast
     * and the submit does not start.
     */
    private void checkInternet()
    {
        if(Utils.isInternetAvailable(MyProfileActivity.this))
        {
            if(Pref.getStringValue(MyProfileActivity.this,Config.PREF_ROLE_ID,"").equals("4"))
            {
                // The order of these tests decides which message the user sees first. Rule order
                // is part of this role's behavior.
                if(etName.getText().toString().equals(""))
                {
                    Toast.makeText(MyProfileActivity.this, "Name should not be empty", Toast.LENGTH_SHORT).show();
                }
                else if(etEmail.getText().toString().equals(""))
                {
                    Toast.makeText(MyProfileActivity.this, "Email should not be empty", Toast.LENGTH_SHORT).show();
                }
                else if(etPhone.getText().toString().equals(""))
                {
                    Toast.makeText(MyProfileActivity.this, "Mobile should not be empty", Toast.LENGTH_SHORT).show();
                }
                else if(etComName.getText().toString().equals(""))
                {
                    Toast.makeText(MyProfileActivity.this, "Company name should not be empty", Toast.LENGTH_SHORT).show();
                }
                else if(etAddress1.getText().toString().equals(""))
                {
                    Toast.makeText(MyProfileActivity.this, "Address 1 should not be empty", Toast.LENGTH_SHORT).show();
                }
                else if(etAddress2.getText().toString().equals(""))
                {
                    Toast.makeText(MyProfileActivity.this, "Address 2 should not be empty", Toast.LENGTH_SHORT).show();
                }
                else if(etWAddress1.getText().toString().equals(""))
                {
                    Toast.makeText(MyProfileActivity.this, "Working Address 1 should not be empty", Toast.LENGTH_SHORT).show();
                }
                else if(etWAddress2.getText().toString().equals(""))
                {
                    Toast.makeText(MyProfileActivity.this, "Working Address 2 should not be empty", Toast.LENGTH_SHORT).show();
                }
                else if(stateID.equals(""))
                {
                    Toast.makeText(MyProfileActivity.this, "State should not be empty", Toast.LENGTH_SHORT).show();
                }
                else if(cityID.equals(""))
                {
                    Toast.makeText(MyProfileActivity.this, "City should not be empty", Toast.LENGTH_SHORT).show();
                }
                else if(wStateID.equals(""))
                {
                    Toast.makeText(MyProfileActivity.this, "Working state should not be empty", Toast.LENGTH_SHORT).show();
                }
                else if(wCityID.equals(""))
                {
                    Toast.makeText(MyProfileActivity.this, "Working city should not be empty", Toast.LENGTH_SHORT).show();
                }
                else if(etPinCode.getText().toString().equals(""))
                {
                    Toast.makeText(MyProfileActivity.this, "Pin code should not be empty", Toast.LENGTH_SHORT).show();
                }
                else if(etWPincode.getText().toString().equals(""))
                {
                    Toast.makeText(MyProfileActivity.this, "Working Pin code should not be empty", Toast.LENGTH_SHORT).show();
                }
                else if(encodedImgAadhaar.toString().equals(""))
                {
                    Toast.makeText(MyProfileActivity.this, "Aadhaar copy must attach", Toast.LENGTH_SHORT).show();
                }
                else if(etPinCode.getText().toString().length()<6)
                {
                    Toast.makeText(this, "Pincode Must enter 6 characters", Toast.LENGTH_SHORT).show();
                }
                else if(etWPincode.getText().toString().length() < 6)
                {
                    Toast.makeText(this, "Working Pincode Must enter 6 characters", Toast.LENGTH_SHORT).show();
                }
                else if (etGstNo.getText().toString().length() > 0) {
                    if (etGstNo.getText().toString().length() < 15) {
                        Toast.makeText(this, " GST Must enter 15 characters", Toast.LENGTH_SHORT).show();
                    }
                    else {
                        // The label is swapped for the progress bar until the callback restores
                        // them. This hides the tappable text while the request is in flight.
                        tvSubmit.setVisibility(View.GONE);
                        pbSubmit.setVisibility(View.VISIBLE);
                        getEditContractor();
                    }
                }
                else
                {
                    tvSubmit.setVisibility(View.GONE);
                    pbSubmit.setVisibility(View.VISIBLE);
                    getEditContractor();
                }
            }
            // Role "3" requires the company website and GST number. It does not require
            // working-address fields or the Aadhaar copy, which matches the rows getAllDetails
            // hides for this role.
            if(Pref.getStringValue(MyProfileActivity.this,Config.PREF_ROLE_ID,"").equals("3"))
            {
                if(etName.getText().toString().equals(""))
                {
                    Toast.makeText(MyProfileActivity.this, "Name should not be empty", Toast.LENGTH_SHORT).show();
                }
                else if(etEmail.getText().toString().equals(""))
                {
                    Toast.makeText(MyProfileActivity.this, "Email should not be empty", Toast.LENGTH_SHORT).show();
                }
                else if(etPhone.getText().toString().equals(""))
                {
                    Toast.makeText(MyProfileActivity.this, "Mobile should not be empty", Toast.LENGTH_SHORT).show();
                }
                else if(etComName.getText().toString().equals(""))
                {
                    Toast.makeText(MyProfileActivity.this, "Company name should not be empty", Toast.LENGTH_SHORT).show();
                }
                else if(etComWebsite.getText().toString().equals(""))
                {
                    Toast.makeText(MyProfileActivity.this, "Company website should not be empty", Toast.LENGTH_SHORT).show();
                }
                else if(etAddress1.getText().toString().equals(""))
                {
                    Toast.makeText(MyProfileActivity.this, "Address 1 should not be empty", Toast.LENGTH_SHORT).show();
                }
                else if(etAddress2.getText().toString().equals(""))
                {
                    Toast.makeText(MyProfileActivity.this, "Address 2 should not be empty", Toast.LENGTH_SHORT).show();
                }
                else if(stateID.equals(""))
                {
                    Toast.makeText(MyProfileActivity.this, "State should not be empty", Toast.LENGTH_SHORT).show();
                }
                else if(cityID.equals(""))
                {
                    Toast.makeText(MyProfileActivity.this, "City should not be empty", Toast.LENGTH_SHORT).show();
                }
                else if(etGstNo.getText().toString().equals(""))
                {
                    Toast.makeText(MyProfileActivity.this, "GST should not be empty", Toast.LENGTH_SHORT).show();
                }
                else if(etPinCode.getText().toString().equals(""))
                {
                    Toast.makeText(MyProfileActivity.this, "Pin code should not be empty", Toast.LENGTH_SHORT).show();
                }
                else if(etGstNo.getText().toString().length()<15)
                {
                    Toast.makeText(this, "GST Must enter 15 characters", Toast.LENGTH_SHORT).show();
                }
                else if(etPinCode.getText().toString().length()<6)
                {
                    Toast.makeText(this, "Pincode Must enter 6 characters", Toast.LENGTH_SHORT).show();
                }
                else
                {
                    tvSubmit.setVisibility(View.GONE);
                    pbSubmit.setVisibility(View.VISIBLE);
                    getEditDealer();
                }
            }
            // Role "2" uses the same rules as role "3", in the same order. It differs only in
            // sending through getEditDistributor.
            if(Pref.getStringValue(MyProfileActivity.this,Config.PREF_ROLE_ID,"").equals("2"))
            {
                if(etName.getText().toString().equals(""))
                {
                    Toast.makeText(MyProfileActivity.this, "Name should not be empty", Toast.LENGTH_SHORT).show();
                }
                else if(etEmail.getText().toString().equals(""))
                {
                    Toast.makeText(MyProfileActivity.this, "Email should not be empty", Toast.LENGTH_SHORT).show();
                }
                else if(etPhone.getText().toString().equals(""))
                {
                    Toast.makeText(MyProfileActivity.this, "Mobile should not be empty", Toast.LENGTH_SHORT).show();
                }
                else if(etComName.getText().toString().equals(""))
                {
                    Toast.makeText(MyProfileActivity.this, "Company name should not be empty", Toast.LENGTH_SHORT).show();
                }
                else if(etComWebsite.getText().toString().equals(""))
                {
                    Toast.makeText(MyProfileActivity.this, "Company website should not be empty", Toast.LENGTH_SHORT).show();
                }
                else if(etAddress1.getText().toString().equals(""))
                {
                    Toast.makeText(MyProfileActivity.this, "Address 1 should not be empty", Toast.LENGTH_SHORT).show();
                }
                else if(etAddress2.getText().toString().equals(""))
                {
                    Toast.makeText(MyProfileActivity.this, "Address 2 should not be empty", Toast.LENGTH_SHORT).show();
                }
                else if(stateID.equals(""))
                {
                    Toast.makeText(MyProfileActivity.this, "State should not be empty", Toast.LENGTH_SHORT).show();
                }
                else if(cityID.equals(""))
                {
                    Toast.makeText(MyProfileActivity.this, "City should not be empty", Toast.LENGTH_SHORT).show();
                }
                else if(etGstNo.getText().toString().equals(""))
                {
                    Toast.makeText(MyProfileActivity.this, "GST should not be empty", Toast.LENGTH_SHORT).show();
                }
                else if(etPinCode.getText().toString().equals(""))
                {
                    Toast.makeText(MyProfileActivity.this, "Pin code should not be empty", Toast.LENGTH_SHORT).show();
                }
                else if(etGstNo.getText().toString().length()<15)
                {
                    Toast.makeText(this, "GST Must enter 15 characters", Toast.LENGTH_SHORT).show();
                }
                else if(etPinCode.getText().toString().length()<6)
                {
                    Toast.makeText(this, "Pincode Must enter 6 characters", Toast.LENGTH_SHORT).show();
                }
                else
                {
                    tvSubmit.setVisibility(View.GONE);
                    pbSubmit.setVisibility(View.VISIBLE);
                    getEditDistributor();
                }
            }
        }
        else
        {
            // When offline, only the notice dialog appears, and the form stays in edit mode for
            // another try.
            getInternetDialog();
        }
    }

    /**
     * Shows a blocking no-connection notice. Back and outside taps are both disabled, so the only
     * way to close it is tapping rlNoInternetDialog.
     */
    private void getInternetDialog()
    {
        final Dialog dialog = new Dialog(MyProfileActivity.this, R.style.DialogSlideAnim);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);

        // dimAmount 0.8 darkens the screen behind to 80 percent. FLAG_DIM_BEHIND is what makes the
        // window manager apply that amount.
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.dimAmount = 0.8f;
        dialog.getWindow().setAttributes(lp);
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_no_internet);

        LinearLayout linearLayout = dialog.findViewById(R.id.rlNoInternetDialog);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Sends the dealer edit. It wraps the profile and certificate images as data URIs and posts
     * them with the text fields and the chosen state and city ids. On status "1" it copies the
     * returned profile into Pref and returns to read mode; otherwise it stays in edit mode with a
     * snackbar.
     */
    private void getEditDealer()
    {
        // The wrapped values are reset first so a value from an earlier submit cannot leak into
        // this one.
        encodedImgAadhaarAll = "";
        encodedImgCCAll = "";
        encodedImgProfileAll = "";

        if(!encodedImgCC.equals(""))
        {
            encodedImgCCAll = "data:image/jpeg;base64,"+encodedImgCC;
        }
        else
        {
            encodedImgCCAll = "";
            imageNameCC = "";
        }
        if(!encodedImgAadhaar.equals(""))
        {
            encodedImgAadhaarAll = "data:image/jpeg;base64,"+encodedImgAadhaar;
        }
        else
        {
            encodedImgAadhaarAll = "";
            imageNameAadhaar = "";
        }
        if(!encodedImgProfile.equals(""))
        {
            encodedImgProfileAll = "data:image/jpeg;base64,"+encodedImgProfile;
        }
        else
        {
            encodedImgProfileAll = "";
            imageNameProfile = "";
        }

        String authToken = Pref.getStringValue(MyProfileActivity.this,Config.PREF_TOKEN_TYPE,"")+" "+
                Pref.getStringValue(MyProfileActivity.this,Config.PREF_ACCESS_TOKEN,"");
        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        // Retrofit binds these arguments by position to getEditDealer's parameters in
        // ApiInterface. Reordering them here, or there, sends values under the wrong fields. The
        // user id comes from PREF_ID, and the token is built as in the list fetches.
        Call<JsonElement> callEditDea = apiInterface.getEditDealer(authToken,Pref.getStringValue(MyProfileActivity.this,Config.PREF_ID,""),etName.getText().toString(),
                etPhone.getText().toString(),etEmail.getText().toString(),etAddress1.getText().toString(),etAddress2.getText().toString(),
                stateID,cityID,etPinCode.getText().toString(),etComName.getText().toString(),etGstNo.getText().toString(),etComWebsite.getText().toString(),
                encodedImgProfileAll,encodedImgCCAll,imageNameProfile,imageNameCC);
        callEditDea.enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {

                Log.e("EDIT DEA RES>>>>",""+response.body());

                try
                {
                    // The server signals success with status "1". A null body becomes "{}", which
                    // falls to the error branch.
                    JSONObject main = new JSONObject(response.body() == null ? "{}" : response.body().toString());
                    if(main.optString("status").equals("1"))
                    {
                        // The shared user fields sit under "data", and the dealer-specific fields
                        // under "data.dealer". Every value comes through optString, so a missing
                        // key is stored as "".
                        JSONObject objData = main.optJSONObject("data");
                        String id = objData.optString("id");
                        String role_id = objData.optString("role_id");
                        String username = objData.optString("username");
                        String name = objData.optString("name");
                        String email = objData.optString("email");
                        String image = objData.optString("image");
                        String image_link = objData.optString("image_link");

                        JSONObject objDealer = objData.optJSONObject("dealer");
                        String company_name = objDealer.optString("company_name");
                        String company_website = objDealer.optString("company_website");
                        String address_1 = objDealer.optString("address_1");
                        String address_2 = objDealer.optString("address_2");
                        String working_address_1 = objDealer.optString("working_address_1");
                        String working_address_2 = objDealer.optString("working_address_2");
                        String city_id = objDealer.optString("city_id");
                        String state_id = objDealer.optString("state_id");
                        String working_state_id = objDealer.optString("working_state_id");
                        String working_city_id = objDealer.optString("working_city_id");
                        String pincode = objDealer.optString("pincode");
                        String working_pincode = objDealer.optString("working_pincode");
                        String gst_number = objDealer.optString("gst_number");
                        String aadhar_card_copy = objDealer.optString("aadhar_card_copy");
                        String certificate_copy = objDealer.optString("certificate_copy");
                        String is_exclusive_dealer = objDealer.optString("is_exclusive_dealer");
                        String aadhar_card_link = objDealer.optString("aadhar_card_copy_link");
                        String certificate_file_link = objDealer.optString("certificate_copy_link");
                        String city_name = objDealer.optString("city_name");
                        String state_name = objDealer.optString("state_name");
                        String working_city_name = objDealer.optString("working_city_name");
                        String working_state_name = objDealer.optString("working_state_name");

                        // Pref is what getAllDetails and setEditValues read, so these writes must
                        // finish before the getAllDetails call below. Otherwise the screen would
                        // show the old values.
                        Pref.setStringValue(MyProfileActivity.this,Config.PREF_COMPANY_NAME,company_name);
                        Pref.setStringValue(MyProfileActivity.this,Config.PREF_COMPANY_WEBSITE,company_website);
                        Pref.setStringValue(MyProfileActivity.this,Config.PREF_ADDRESS_ONE,address_1);
                        Pref.setStringValue(MyProfileActivity.this,Config.PREF_ADDRESS_TWO,address_2);
                        Pref.setStringValue(MyProfileActivity.this,Config.PREF_W_ADDRESS_ONE,working_address_1);
                        Pref.setStringValue(MyProfileActivity.this,Config.PREF_W_ADDRESS_TWO,working_address_2);
                        Pref.setStringValue(MyProfileActivity.this,Config.PREF_CITY,city_name);
                        Pref.setStringValue(MyProfileActivity.this,Config.PREF_CITY_ID,city_id);
                        Pref.setStringValue(MyProfileActivity.this,Config.PREF_W_CITY,working_city_name);
                        Pref.setStringValue(MyProfileActivity.this,Config.PREF_W_CITY_ID,working_city_id);
                        Pref.setStringValue(MyProfileActivity.this,Config.PREF_STATE,state_name);
                        Pref.setStringValue(MyProfileActivity.this,Config.PREF_STATE_ID,state_id);
                        Pref.setStringValue(MyProfileActivity.this,Config.PREF_W_STATE,working_state_name);
                        Pref.setStringValue(MyProfileActivity.this,Config.PREF_W_STATE_ID,working_state_id);
                        Pref.setStringValue(MyProfileActivity.this,Config.PREF_PINCODE,pincode);
                        Pref.setStringValue(MyProfileActivity.this,Config.PREF_W_PINCODE,working_pincode);
                        Pref.setStringValue(MyProfileActivity.this,Config.PREF_GST,gst_number);
                        Pref.setStringValue(MyProfileActivity.this,Config.PREF_AADHAAR,aadhar_card_copy);
                        Pref.setStringValue(MyProfileActivity.this,Config.PREF_CERTIFICATE,certificate_copy);
                        Pref.setStringValue(MyProfileActivity.this,Config.PREF_IS_EXCLUSIVE_DEALER,is_exclusive_dealer);
                        Pref.setStringValue(MyProfileActivity.this,Config.PREF_AADHAAR_LINK,aadhar_card_link);
                        Pref.setStringValue(MyProfileActivity.this,Config.PREF_CERTIFICATE_LINK,certificate_file_link);

                        // The role id is rewritten from the reply. If it ever differs, the next
                        // getAllDetails and checkInternet follow the new role.
                        Pref.setStringValue(MyProfileActivity.this,Config.PREF_ID,id);
                        Pref.setStringValue(MyProfileActivity.this,Config.PREF_ROLE_ID,role_id);
                        Pref.setStringValue(MyProfileActivity.this,Config.PREF_USERNAME,username);
                        Pref.setStringValue(MyProfileActivity.this,Config.PREF_NAME,name);
                        Pref.setStringValue(MyProfileActivity.this,Config.PREF_EMAIL,email);
                        Pref.setStringValue(MyProfileActivity.this,Config.PREF_IMAGE,image);
                        Pref.setStringValue(MyProfileActivity.this,Config.PREF_IMAGE_LINK,image_link);

                        // On success the spinner is replaced by the label and the screen switches
                        // back to read mode. getAllDetails then redraws every text view from the
                        // freshly written Pref.
                        tvSubmit.setVisibility(View.VISIBLE);
                        pbSubmit.setVisibility(View.GONE);

                        rlSubmit.setVisibility(View.GONE);
                        rlUpdate.setVisibility(View.VISIBLE);

                        setAllFields(true,false);

                        getAllDetails();
                    }
                    else
                    {
                        // A non-"1" status keeps the form in edit mode with Submit visible, so the
                        // user can correct and retry. The snackbar stays until OK is tapped.
                        tvSubmit.setVisibility(View.VISIBLE);
                        pbSubmit.setVisibility(View.GONE);

                        rlSubmit.setVisibility(View.VISIBLE);
                        rlUpdate.setVisibility(View.GONE);

                        final Snackbar snackbar = Snackbar.make(rlMain, "Something went wrong, Please try again!", Snackbar.LENGTH_INDEFINITE);
                        snackbar.setAction("OK", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                snackbar.dismiss();
                            }
                        });
                        snackbar.show();
                    }
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }
            }

            // A transport failure, such as no connection or a timeout, gets the same recovery as a
            // rejected status: edit mode, the Submit label back, and an indefinite snackbar.
            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {

                Log.e("EDIT DEA RES ERR>>>>",""+t.getMessage());

                tvSubmit.setVisibility(View.VISIBLE);
                pbSubmit.setVisibility(View.GONE);

                rlSubmit.setVisibility(View.VISIBLE);
                rlUpdate.setVisibility(View.GONE);

                final Snackbar snackbar = Snackbar.make(rlMain, "Something went wrong, Please try again!", Snackbar.LENGTH_INDEFINITE);
                snackbar.setAction("OK", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        snackbar.dismiss();
                    }
                });
                snackbar.show();
            }
        });
    }

    /**
     * Sends the distributor edit through getEditDis. It has the same image wrapping and argument
     * shape as getEditDealer, and its reply is read from "data.distributor".
     */
    private void getEditDistributor()
    {
        encodedImgAadhaarAll = "";
        encodedImgCCAll = "";
        encodedImgProfileAll = "";

        if(!encodedImgCC.equals(""))
        {
            encodedImgCCAll = "data:image/jpeg;base64,"+encodedImgCC;
        }
        else
        {
            encodedImgCCAll = "";
            imageNameCC = "";
        }
        if(!encodedImgAadhaar.equals(""))
        {
            encodedImgAadhaarAll = "data:image/jpeg;base64,"+encodedImgAadhaar;
        }
        else
        {
            encodedImgAadhaarAll = "";
            imageNameAadhaar = "";
        }
        if(!encodedImgProfile.equals(""))
        {
            encodedImgProfileAll = "data:image/jpeg;base64,"+encodedImgProfile;
        }
        else
        {
            encodedImgProfileAll = "";
            imageNameProfile = "";
        }

        String authToken = Pref.getStringValue(MyProfileActivity.this,Config.PREF_TOKEN_TYPE,"")+" "+
                Pref.getStringValue(MyProfileActivity.this,Config.PREF_ACCESS_TOKEN,"");
        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        // The argument order matches getEditDealer and is bound by position to getEditDis in
        // ApiInterface.
        Call<JsonElement> callEditDis = apiInterface.getEditDis(authToken,Pref.getStringValue(MyProfileActivity.this,Config.PREF_ID,""),etName.getText().toString(),
                etPhone.getText().toString(),etEmail.getText().toString(),etAddress1.getText().toString(),etAddress2.getText().toString(),
                stateID,cityID,etPinCode.getText().toString(),etComName.getText().toString(),etGstNo.getText().toString(),etComWebsite.getText().toString(),
                encodedImgProfileAll,encodedImgCCAll,imageNameProfile,imageNameCC);
        callEditDis.enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {

                Log.e("EDIT DIS RES>>>>",""+response.body());

                try
                {
                    JSONObject main = new JSONObject(response.body() == null ? "{}" : response.body().toString());
                    if(main.optString("status").equals("1"))
                    {
                        JSONObject objData = main.optJSONObject("data");
                        String id = objData.optString("id");
                        String role_id = objData.optString("role_id");
                        String username = objData.optString("username");
                        String name = objData.optString("name");
                        String email = objData.optString("email");
                        String image = objData.optString("image");
                        String image_link = objData.optString("image_link");

                        // The distributor reply has no working-address, working-location or
                        // exclusive-dealer fields. Those Pref keys keep whatever values they held
                        // before.
                        JSONObject objDistributor = objData.optJSONObject("distributor");
                        String company_name = objDistributor.optString("company_name");
                        String company_website = objDistributor.optString("company_website");
                        String address_1 = objDistributor.optString("address_1");
                        String address_2 = objDistributor.optString("address_2");
                        String city_id = objDistributor.optString("city_id");
                        String state_id = objDistributor.optString("state_id");
                        String city_name = objDistributor.optString("city_name");
                        String state_name = objDistributor.optString("state_name");
                        String pincode = objDistributor.optString("pincode");
                        String gst_number = objDistributor.optString("gst_number");
                        String aadhar_card_copy = objDistributor.optString("aadhar_card_copy");
                        String certificate_copy = objDistributor.optString("certificate_copy");
                        String aadhar_card_link = objDistributor.optString("aadhar_card_copy_link");
                        String certificate_file_link = objDistributor.optString("certificate_copy_link");

                        Pref.setStringValue(MyProfileActivity.this,Config.PREF_COMPANY_NAME,company_name);
                        Pref.setStringValue(MyProfileActivity.this,Config.PREF_COMPANY_WEBSITE,company_website);
                        Pref.setStringValue(MyProfileActivity.this,Config.PREF_ADDRESS_ONE,address_1);
                        Pref.setStringValue(MyProfileActivity.this,Config.PREF_ADDRESS_TWO,address_2);
                        Pref.setStringValue(MyProfileActivity.this,Config.PREF_CITY,city_name);
                        Pref.setStringValue(MyProfileActivity.this,Config.PREF_CITY_ID,city_id);
                        Pref.setStringValue(MyProfileActivity.this,Config.PREF_STATE,state_name);
                        Pref.setStringValue(MyProfileActivity.this,Config.PREF_STATE_ID,state_id);
                        Pref.setStringValue(MyProfileActivity.this,Config.PREF_PINCODE,pincode);
                        Pref.setStringValue(MyProfileActivity.this,Config.PREF_GST,gst_number);
                        Pref.setStringValue(MyProfileActivity.this,Config.PREF_AADHAAR,aadhar_card_copy);
                        Pref.setStringValue(MyProfileActivity.this,Config.PREF_CERTIFICATE,certificate_copy);
                        Pref.setStringValue(MyProfileActivity.this,Config.PREF_AADHAAR_LINK,aadhar_card_link);
                        Pref.setStringValue(MyProfileActivity.this,Config.PREF_CERTIFICATE_LINK,certificate_file_link);

                        Pref.setStringValue(MyProfileActivity.this,Config.PREF_ID,id);
                        Pref.setStringValue(MyProfileActivity.this,Config.PREF_ROLE_ID,role_id);
                        Pref.setStringValue(MyProfileActivity.this,Config.PREF_USERNAME,username);
                        Pref.setStringValue(MyProfileActivity.this,Config.PREF_NAME,name);
                        Pref.setStringValue(MyProfileActivity.this,Config.PREF_EMAIL,email);
                        Pref.setStringValue(MyProfileActivity.this,Config.PREF_IMAGE,image);
                        Pref.setStringValue(MyProfileActivity.this,Config.PREF_IMAGE_LINK,image_link);

                        tvSubmit.setVisibility(View.VISIBLE);
                        pbSubmit.setVisibility(View.GONE);

                        rlSubmit.setVisibility(View.GONE);
                        rlUpdate.setVisibility(View.VISIBLE);

                        setAllFields(true,false);

                        getAllDetails();
                    }
                    else
                    {
                        tvSubmit.setVisibility(View.VISIBLE);
                        pbSubmit.setVisibility(View.GONE);

                        rlSubmit.setVisibility(View.VISIBLE);
                        rlUpdate.setVisibility(View.GONE);

                        final Snackbar snackbar = Snackbar.make(rlMain, "Something went wrong, Please try again!", Snackbar.LENGTH_INDEFINITE);
                        snackbar.setAction("OK", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                snackbar.dismiss();
                            }
                        });
                        snackbar.show();
                    }
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {

                Log.e("EDIT DIS RES ERR>>>>",""+t.getMessage());

                tvSubmit.setVisibility(View.VISIBLE);
                pbSubmit.setVisibility(View.GONE);

                rlSubmit.setVisibility(View.VISIBLE);
                rlUpdate.setVisibility(View.GONE);

                final Snackbar snackbar = Snackbar.make(rlMain, "Something went wrong, Please try again!", Snackbar.LENGTH_INDEFINITE);
                snackbar.setAction("OK", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        snackbar.dismiss();
                    }
                });
                snackbar.show();
            }
        });
    }

    /**
     * Sends the contractor edit through getEditCon. It carries the profile and Aadhaar images and
     * the working address, pin and working state and city ids, but no certificate or website. Its
     * reply is read from "data.contractor".
     */
    private void getEditContractor()
    {
        encodedImgAadhaarAll = "";
        encodedImgProfileAll = "";

        // The Aadhaar data is never empty here for role "4", because checkInternet refuses the
        // submit without it. The else branch only matters if this method is called from elsewhere.
        if(!encodedImgAadhaar.equals(""))
        {
            encodedImgAadhaarAll = "data:image/jpeg;base64,"+encodedImgAadhaar;
        }
        else
        {
            encodedImgAadhaarAll = "";
            imageNameAadhaar = "";
        }
        if(!encodedImgProfile.equals(""))
        {
            encodedImgProfileAll = "data:image/jpeg;base64,"+encodedImgProfile;
        }
        else
        {
            encodedImgProfileAll = "";
            imageNameProfile = "";
        }

        String authToken = Pref.getStringValue(MyProfileActivity.this,Config.PREF_TOKEN_TYPE,"")+" "+
                Pref.getStringValue(MyProfileActivity.this,Config.PREF_ACCESS_TOKEN,"");
        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        // The argument order differs from the dealer call: the pin comes before the ids, and the
        // working ids and working address fields are added. Each position must match getEditCon's
        // parameter list.
        Call<JsonElement> callEditCon = apiInterface.getEditCon(authToken,Pref.getStringValue(MyProfileActivity.this,Config.PREF_ID,""),etName.getText().toString(),
                etPhone.getText().toString(),etEmail.getText().toString(),etAddress1.getText().toString(),etAddress2.getText().toString(),etPinCode.getText().toString(),
                stateID,cityID,wStateID,wCityID,etComName.getText().toString(),etGstNo.getText().toString(),
                encodedImgProfileAll,encodedImgAadhaarAll,imageNameProfile,imageNameAadhaar,
                etWAddress1.getText().toString(),etWAddress2.getText().toString(),etWPincode.getText().toString());
        callEditCon.enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {

                Log.e("EDIT CON RES>>>>",""+response.body());
                try
                {
                    JSONObject main = new JSONObject(response.body() == null ? "{}" : response.body().toString());
                    if(main.optString("status").equals("1"))
                    {
                        JSONObject objData = main.optJSONObject("data");
                        String id = objData.optString("id");
                        String role_id = objData.optString("role_id");
                        String username = objData.optString("username");
                        String name = objData.optString("name");
                        String email = objData.optString("email");
                        String image = objData.optString("image");
                        String image_link = objData.optString("image_link");

                        // The contractor-specific fields sit under "data.contractor". Certificate
                        // and website keys are absent, so PREF_CERTIFICATE and
                        // PREF_COMPANY_WEBSITE keep their earlier values.
                        JSONObject objContractor = objData.optJSONObject("contractor");
                        String company_name = objContractor.optString("company_name");
                        String address_1 = objContractor.optString("address_1");
                        String address_2 = objContractor.optString("address_2");
                        String working_address_1 = objContractor.optString("working_address_1");
                        String working_address_2 = objContractor.optString("working_address_2");
                        String city_id = objContractor.optString("city_id");
                        String state_id = objContractor.optString("state_id");
                        String working_state_id = objContractor.optString("working_state_id");
                        String working_city_id = objContractor.optString("working_city_id");
                        String city_name = objContractor.optString("city_name");
                        String state_name = objContractor.optString("state_name");
                        String working_city_name = objContractor.optString("working_city_name");
                        String working_state_name = objContractor.optString("working_state_name");
                        String pincode = objContractor.optString("pincode");
                        String working_pincode = objContractor.optString("working_pincode");
                        String gst_number = objContractor.optString("gst_number");
                        String aadhar_card_copy = objContractor.optString("aadhar_card_copy");
                        String aadhar_card_link = objContractor.optString("aadhar_card_copy_link");

                        Pref.setStringValue(MyProfileActivity.this,Config.PREF_COMPANY_NAME,company_name);
                        Pref.setStringValue(MyProfileActivity.this,Config.PREF_ADDRESS_ONE,address_1);
                        Pref.setStringValue(MyProfileActivity.this,Config.PREF_ADDRESS_TWO,address_2);
                        Pref.setStringValue(MyProfileActivity.this,Config.PREF_W_ADDRESS_ONE,working_address_1);
                        Pref.setStringValue(MyProfileActivity.this,Config.PREF_W_ADDRESS_TWO,working_address_2);
                        Pref.setStringValue(MyProfileActivity.this,Config.PREF_CITY,city_name);
                        Pref.setStringValue(MyProfileActivity.this,Config.PREF_CITY_ID,city_id);
                        Pref.setStringValue(MyProfileActivity.this,Config.PREF_W_CITY,working_city_name);
                        Pref.setStringValue(MyProfileActivity.this,Config.PREF_W_CITY_ID,working_city_id);
                        Pref.setStringValue(MyProfileActivity.this,Config.PREF_STATE,state_name);
                        Pref.setStringValue(MyProfileActivity.this,Config.PREF_STATE_ID,state_id);
                        Pref.setStringValue(MyProfileActivity.this,Config.PREF_W_STATE,working_state_name);
                        Pref.setStringValue(MyProfileActivity.this,Config.PREF_W_STATE_ID,working_state_id);
                        Pref.setStringValue(MyProfileActivity.this,Config.PREF_PINCODE,pincode);
                        Pref.setStringValue(MyProfileActivity.this,Config.PREF_W_PINCODE,working_pincode);
                        Pref.setStringValue(MyProfileActivity.this,Config.PREF_GST,gst_number);
                        Pref.setStringValue(MyProfileActivity.this,Config.PREF_AADHAAR,aadhar_card_copy);
                        Pref.setStringValue(MyProfileActivity.this,Config.PREF_AADHAAR_LINK,aadhar_card_link);

                        Pref.setStringValue(MyProfileActivity.this,Config.PREF_ID,id);
                        Pref.setStringValue(MyProfileActivity.this,Config.PREF_ROLE_ID,role_id);
                        Pref.setStringValue(MyProfileActivity.this,Config.PREF_USERNAME,username);
                        Pref.setStringValue(MyProfileActivity.this,Config.PREF_NAME,name);
                        Pref.setStringValue(MyProfileActivity.this,Config.PREF_EMAIL,email);
                        Pref.setStringValue(MyProfileActivity.this,Config.PREF_IMAGE,image);
                        Pref.setStringValue(MyProfileActivity.this,Config.PREF_IMAGE_LINK,image_link);

                        tvSubmit.setVisibility(View.VISIBLE);
                        pbSubmit.setVisibility(View.GONE);

                        rlSubmit.setVisibility(View.GONE);
                        rlUpdate.setVisibility(View.VISIBLE);

                        setAllFields(true,false);

                        getAllDetails();
                    }
                    else
                    {
                        tvSubmit.setVisibility(View.VISIBLE);
                        pbSubmit.setVisibility(View.GONE);

                        rlSubmit.setVisibility(View.VISIBLE);
                        rlUpdate.setVisibility(View.GONE);

                        final Snackbar snackbar = Snackbar.make(rlMain, "Something went wrong, Please try again!", Snackbar.LENGTH_INDEFINITE);
                        snackbar.setAction("OK", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                snackbar.dismiss();
                            }
                        });
                        snackbar.show();
                    }
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {

                // Here the button state is restored before logging. The order does not matter for
                // behavior, since both run on the main thread.
                tvSubmit.setVisibility(View.VISIBLE);
                pbSubmit.setVisibility(View.GONE);

                rlSubmit.setVisibility(View.VISIBLE);
                rlUpdate.setVisibility(View.GONE);
                Log.e("EDIT CON RES ERR>>>>",""+t.getMessage());

                final Snackbar snackbar = Snackbar.make(rlMain, "Something went wrong, Please try again!", Snackbar.LENGTH_INDEFINITE);
                snackbar.setAction("OK", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        snackbar.dismiss();
                    }
                });
                snackbar.show();
            }
        });
    }

    /**
     * Copies the stored profile from Pref into the edit texts when edit mode opens. Each if/else
     * gives the same result as setting the stored value, because the default is "". etShopName
     * reads PREF_SHOP_NAME, which this class never writes, so it only shows what another screen
     * stored.
     */
    private void setEditValues()
    {
        // The stored names are restored so that an unchanged image is resent under its old name,
        // while its Base64 text comes from the startup download.
        imageNameProfile = Pref.getStringValue(MyProfileActivity.this, Config.PREF_IMAGE,"");
        imageNameCC = Pref.getStringValue(MyProfileActivity.this, Config.PREF_CERTIFICATE,"");
        imageNameAadhaar = Pref.getStringValue(MyProfileActivity.this, Config.PREF_AADHAAR,"");

        if(!Pref.getStringValue(MyProfileActivity.this,Config.PREF_NAME,"").equals(""))
        {
            etName.setText(Pref.getStringValue(MyProfileActivity.this,Config.PREF_NAME,""));
        }
        else {
            etName.setText("");
        }
        if(!Pref.getStringValue(MyProfileActivity.this,Config.PREF_EMAIL,"").equals(""))
        {
            etEmail.setText(Pref.getStringValue(MyProfileActivity.this,Config.PREF_EMAIL,""));
        }
        else {
            etEmail.setText("");
        }
        if(!Pref.getStringValue(MyProfileActivity.this,Config.PREF_USERNAME,"").equals(""))
        {
            etPhone.setText(Pref.getStringValue(MyProfileActivity.this,Config.PREF_USERNAME,""));
        }
        else
        {
            etPhone.setText("");
        }
        if(!Pref.getStringValue(MyProfileActivity.this,Config.PREF_SHOP_NAME,"").equals(""))
        {
            etShopName.setText(Pref.getStringValue(MyProfileActivity.this,Config.PREF_SHOP_NAME,""));
        }
        else
        {
            etShopName.setText("");
        }
        if(!Pref.getStringValue(MyProfileActivity.this,Config.PREF_COMPANY_NAME,"").equals(""))
        {
            etComName.setText(Pref.getStringValue(MyProfileActivity.this,Config.PREF_COMPANY_NAME,""));
        }
        else
        {
            etComName.setText("");
        }
        if(!Pref.getStringValue(MyProfileActivity.this,Config.PREF_COMPANY_WEBSITE,"").equals(""))
        {
            etComWebsite.setText(Pref.getStringValue(MyProfileActivity.this,Config.PREF_COMPANY_WEBSITE,""));
        }
        else
        {
            etComWebsite.setText("");
        }
        if(!Pref.getStringValue(MyProfileActivity.this,Config.PREF_ADDRESS_ONE,"").equals(""))
        {
            etAddress1.setText(Pref.getStringValue(MyProfileActivity.this,Config.PREF_ADDRESS_ONE,""));
        }
        else
        {
            etAddress1.setText("");
        }
        if(!Pref.getStringValue(MyProfileActivity.this,Config.PREF_ADDRESS_TWO,"").equals(""))
        {
            etAddress2.setText(Pref.getStringValue(MyProfileActivity.this,Config.PREF_ADDRESS_TWO,""));
        }
        else
        {
            etAddress2.setText("");
        }
        if(!Pref.getStringValue(MyProfileActivity.this,Config.PREF_W_ADDRESS_ONE,"").equals(""))
        {
            etWAddress1.setText(Pref.getStringValue(MyProfileActivity.this,Config.PREF_W_ADDRESS_ONE,""));
        }
        else
        {
            etWAddress1.setText("");
        }
        if(!Pref.getStringValue(MyProfileActivity.this,Config.PREF_W_ADDRESS_TWO,"").equals(""))
        {
            etWAddress2.setText(Pref.getStringValue(MyProfileActivity.this,Config.PREF_W_ADDRESS_TWO,""));
        }
        else
        {
            etWAddress2.setText("");
        }

        if(!Pref.getStringValue(MyProfileActivity.this,Config.PREF_CITY,"").equals(""))
        {
            etCity.setText(Pref.getStringValue(MyProfileActivity.this,Config.PREF_CITY,""));
        }
        else
        {
            etCity.setText("");
        }
        if(!Pref.getStringValue(MyProfileActivity.this,Config.PREF_W_CITY,"").equals(""))
        {
            etWCity.setText(Pref.getStringValue(MyProfileActivity.this,Config.PREF_W_CITY,""));
        }
        else
        {
            etWCity.setText("");
        }
        if(!Pref.getStringValue(MyProfileActivity.this,Config.PREF_STATE,"").equals(""))
        {
            etState.setText(Pref.getStringValue(MyProfileActivity.this,Config.PREF_STATE,""));
        }
        else
        {
            etState.setText("");
        }
        if(!Pref.getStringValue(MyProfileActivity.this,Config.PREF_W_STATE,"").equals(""))
        {
            etWState.setText(Pref.getStringValue(MyProfileActivity.this,Config.PREF_W_STATE,""));
        }
        else
        {
            etWState.setText("");
        }
        if(!Pref.getStringValue(MyProfileActivity.this,Config.PREF_GST,"").equals(""))
        {
            etGstNo.setText(Pref.getStringValue(MyProfileActivity.this,Config.PREF_GST,""));
        }
        else
        {
            etGstNo.setText("");
        }
        if(!Pref.getStringValue(MyProfileActivity.this,Config.PREF_PINCODE,"").equals(""))
        {
            etPinCode.setText(Pref.getStringValue(MyProfileActivity.this,Config.PREF_PINCODE,""));
        }
        else
        {
            etPinCode.setText("");
        }
        if(!Pref.getStringValue(MyProfileActivity.this,Config.PREF_W_PINCODE,"").equals(""))
        {
            etWPincode.setText(Pref.getStringValue(MyProfileActivity.this,Config.PREF_W_PINCODE,""));
        }
        else
        {
            etWPincode.setText("");
        }
    }

    /**
     * textView and editText switch the two view groups separately. Callers pass (true,false) for
     * read mode and (false,true) for edit mode. The upload buttons follow textView, and the pick
     * icons follow editText.
     */
    private void setAllFields(boolean textView,boolean editText)
    {
        if(textView)
        {
            tvName.setVisibility(View.VISIBLE);
            tvEmail.setVisibility(View.VISIBLE);
            tvPhone.setVisibility(View.VISIBLE);
            tvComName.setVisibility(View.VISIBLE);
            tvComWebsite.setVisibility(View.VISIBLE);
            tvShopName.setVisibility(View.VISIBLE);
            tvAddress1.setVisibility(View.VISIBLE);
            tvAddress2.setVisibility(View.VISIBLE);
            tvCity.setVisibility(View.VISIBLE);
            tvWCity.setVisibility(View.VISIBLE);
            tvState.setVisibility(View.VISIBLE);
            tvWState.setVisibility(View.VISIBLE);
            tvGstNo.setVisibility(View.VISIBLE);
            tvPinCode.setVisibility(View.VISIBLE);
            tvAadhaar.setVisibility(View.VISIBLE);
            tvCC.setVisibility(View.VISIBLE);
            tvWAddress1.setVisibility(View.VISIBLE);
            tvWAddress2.setVisibility(View.VISIBLE);
            tvWPincode.setVisibility(View.VISIBLE);

            btnCCUp.setVisibility(View.GONE);
            btnAadhaarUp.setVisibility(View.GONE);
        }
        else
        {
            tvName.setVisibility(View.GONE);
            tvEmail.setVisibility(View.GONE);
            tvPhone.setVisibility(View.GONE);
            tvComName.setVisibility(View.GONE);
            tvComWebsite.setVisibility(View.GONE);
            tvShopName.setVisibility(View.GONE);
            tvAddress1.setVisibility(View.GONE);
            tvAddress2.setVisibility(View.GONE);
            // City, state, Aadhaar and certificate text views stay visible while editing. The
            // picker and the gallery write the chosen name into them, and no edit text stands in
            // their place.
            tvCity.setVisibility(View.VISIBLE);
            tvWCity.setVisibility(View.VISIBLE);
            tvState.setVisibility(View.VISIBLE);
            tvWState.setVisibility(View.VISIBLE);
            tvGstNo.setVisibility(View.GONE);
            tvPinCode.setVisibility(View.GONE);
            tvAadhaar.setVisibility(View.VISIBLE);
            tvCC.setVisibility(View.VISIBLE);
            tvWAddress1.setVisibility(View.GONE);
            tvWAddress2.setVisibility(View.GONE);
            tvWPincode.setVisibility(View.GONE);

            btnCCUp.setVisibility(View.VISIBLE);
            btnAadhaarUp.setVisibility(View.VISIBLE);
        }
        if(editText)
        {
            etName.setVisibility(View.VISIBLE);
            etEmail.setVisibility(View.VISIBLE);
            etPhone.setVisibility(View.VISIBLE);
            etComName.setVisibility(View.VISIBLE);
            etComWebsite.setVisibility(View.VISIBLE);
            etShopName.setVisibility(View.VISIBLE);
            etAddress1.setVisibility(View.VISIBLE);
            etAddress2.setVisibility(View.VISIBLE);
            // City and state edit texts stay hidden in edit mode. The ivCity, ivState, ivWCity and
            // ivWState icons open the picker instead, so a value can only come from the server
            // list.
            etCity.setVisibility(View.GONE);
            etWCity.setVisibility(View.GONE);
            etState.setVisibility(View.GONE);
            etWState.setVisibility(View.GONE);
            etGstNo.setVisibility(View.VISIBLE);
            etPinCode.setVisibility(View.VISIBLE);
            ivWCity.setVisibility(View.VISIBLE);
            ivCity.setVisibility(View.VISIBLE);
            ivWState.setVisibility(View.VISIBLE);
            ivState.setVisibility(View.VISIBLE);
            etWAddress1.setVisibility(View.VISIBLE);
            etWAddress2.setVisibility(View.VISIBLE);
            etWPincode.setVisibility(View.VISIBLE);
        }
        else
        {
            etName.setVisibility(View.GONE);
            etEmail.setVisibility(View.GONE);
            etPhone.setVisibility(View.GONE);
            etComName.setVisibility(View.GONE);
            etComWebsite.setVisibility(View.GONE);
            etShopName.setVisibility(View.GONE);
            etAddress1.setVisibility(View.GONE);
            etAddress2.setVisibility(View.GONE);
            etCity.setVisibility(View.GONE);
            etWCity.setVisibility(View.GONE);
            etState.setVisibility(View.GONE);
            etWState.setVisibility(View.GONE);
            etGstNo.setVisibility(View.GONE);
            etPinCode.setVisibility(View.GONE);
            ivWCity.setVisibility(View.GONE);
            ivCity.setVisibility(View.GONE);
            ivWState.setVisibility(View.GONE);
            ivState.setVisibility(View.GONE);
            etWAddress1.setVisibility(View.GONE);
            etWAddress2.setVisibility(View.GONE);
            etWPincode.setVisibility(View.GONE);
        }
    }

    /**
     * Hides rows the stored role does not use, then fills each text view from Pref, showing "Not
     * Available" when the value is empty. Nothing here sets a row back to VISIBLE, so what shows
     * for the other rows follows the layout.
     */
    private void getAllDetails()
    {
        // Role "4" drops the shop name, certificate and website rows. Roles "3" and "2" drop the
        // shop name, all working-address rows and the Aadhaar row.
        if(Pref.getStringValue(MyProfileActivity.this,Config.PREF_ROLE_ID,"").equals("4"))
        {
            llShopName.setVisibility(View.GONE);
            rlCC.setVisibility(View.GONE);
            llComWebsite.setVisibility(View.GONE);
        }
        if(Pref.getStringValue(MyProfileActivity.this,Config.PREF_ROLE_ID,"").equals("3"))
        {
            llShopName.setVisibility(View.GONE);
            llWorkingState.setVisibility(View.GONE);
            llWorkingCity.setVisibility(View.GONE);
            llWAddress1.setVisibility(View.GONE);
            llWAddress2.setVisibility(View.GONE);
            llWPincode.setVisibility(View.GONE);
            rlAadhaar.setVisibility(View.GONE);
        }
        if(Pref.getStringValue(MyProfileActivity.this,Config.PREF_ROLE_ID,"").equals("2"))
        {
            llShopName.setVisibility(View.GONE);
            llWorkingState.setVisibility(View.GONE);
            llWorkingCity.setVisibility(View.GONE);
            llWAddress1.setVisibility(View.GONE);
            llWAddress2.setVisibility(View.GONE);
            llWPincode.setVisibility(View.GONE);
            rlAadhaar.setVisibility(View.GONE);
        }

        // For example, an empty PREF_NAME shows "Not Available", and "Asha" shows as is. This runs
        // after every successful submit as well as at startup.
        if(!Pref.getStringValue(MyProfileActivity.this,Config.PREF_NAME,"").equals(""))
        {
            tvName.setText(Pref.getStringValue(MyProfileActivity.this,Config.PREF_NAME,""));
        }
        else {
            tvName.setText("Not Available");
        }
        if(!Pref.getStringValue(MyProfileActivity.this,Config.PREF_EMAIL,"").equals(""))
        {
            tvEmail.setText(Pref.getStringValue(MyProfileActivity.this,Config.PREF_EMAIL,""));
        }
        else {
            tvEmail.setText("Not Available");
        }
        if(!Pref.getStringValue(MyProfileActivity.this,Config.PREF_USERNAME,"").equals(""))
        {
            tvPhone.setText(Pref.getStringValue(MyProfileActivity.this,Config.PREF_USERNAME,""));
        }
        else
        {
            tvPhone.setText("Not Available");
        }
        if(!Pref.getStringValue(MyProfileActivity.this,Config.PREF_SHOP_NAME,"").equals(""))
        {
            tvShopName.setText(Pref.getStringValue(MyProfileActivity.this,Config.PREF_SHOP_NAME,""));
        }
        else
        {
            tvShopName.setText("Not Available");
        }
        if(!Pref.getStringValue(MyProfileActivity.this,Config.PREF_COMPANY_NAME,"").equals(""))
        {
            tvComName.setText(Pref.getStringValue(MyProfileActivity.this,Config.PREF_COMPANY_NAME,""));
        }
        else
        {
            tvComName.setText("Not Available");
        }
        if(!Pref.getStringValue(MyProfileActivity.this,Config.PREF_COMPANY_WEBSITE,"").equals(""))
        {
            tvComWebsite.setText(Pref.getStringValue(MyProfileActivity.this,Config.PREF_COMPANY_WEBSITE,""));
        }
        else
        {
            tvComWebsite.setText("Not Available");
        }
        if(!Pref.getStringValue(MyProfileActivity.this,Config.PREF_ADDRESS_ONE,"").equals(""))
        {
            tvAddress1.setText(Pref.getStringValue(MyProfileActivity.this,Config.PREF_ADDRESS_ONE,""));
        }
        else
        {
            tvAddress1.setText("Not Available");
        }
        if(!Pref.getStringValue(MyProfileActivity.this,Config.PREF_ADDRESS_TWO,"").equals(""))
        {
            tvAddress2.setText(Pref.getStringValue(MyProfileActivity.this,Config.PREF_ADDRESS_TWO,""));
        }
        else {
            tvAddress2.setText("Not Available");
        }
        if(!Pref.getStringValue(MyProfileActivity.this,Config.PREF_W_ADDRESS_ONE,"").equals(""))
        {
            tvWAddress1.setText(Pref.getStringValue(MyProfileActivity.this,Config.PREF_W_ADDRESS_ONE,""));
        }
        else {
            tvWAddress1.setText("Not Available");
        }
        if(!Pref.getStringValue(MyProfileActivity.this,Config.PREF_W_ADDRESS_TWO,"").equals(""))
        {
            tvWAddress2.setText(Pref.getStringValue(MyProfileActivity.this,Config.PREF_W_ADDRESS_TWO,""));
        }
        else {
            tvWAddress2.setText("Not Available");
        }

        if(!Pref.getStringValue(MyProfileActivity.this,Config.PREF_CITY,"").equals(""))
        {
            tvCity.setText(Pref.getStringValue(MyProfileActivity.this,Config.PREF_CITY,""));
        }
        else {
            tvCity.setText("Not Available");
        }
        if(!Pref.getStringValue(MyProfileActivity.this,Config.PREF_STATE,"").equals(""))
        {
            tvState.setText(Pref.getStringValue(MyProfileActivity.this,Config.PREF_STATE,""));
        }
        else {
            tvState.setText("Not Available");
        }
        if(!Pref.getStringValue(MyProfileActivity.this,Config.PREF_W_CITY,"").equals(""))
        {
            tvWCity.setText(Pref.getStringValue(MyProfileActivity.this,Config.PREF_W_CITY,""));
        }
        else {
            tvWCity.setText("Not Available");
        }
        if(!Pref.getStringValue(MyProfileActivity.this,Config.PREF_W_STATE,"").equals(""))
        {
            tvWState.setText(Pref.getStringValue(MyProfileActivity.this,Config.PREF_W_STATE,""));
        }
        else {
            tvWState.setText("Not Available");
        }
        if(!Pref.getStringValue(MyProfileActivity.this,Config.PREF_GST,"").equals(""))
        {
            tvGstNo.setText(Pref.getStringValue(MyProfileActivity.this,Config.PREF_GST,""));
        }
        else {
            tvGstNo.setText("Not Available");
        }
        if(!Pref.getStringValue(MyProfileActivity.this,Config.PREF_PINCODE,"").equals(""))
        {
            tvPinCode.setText(Pref.getStringValue(MyProfileActivity.this,Config.PREF_PINCODE,""));
        }
        else {
            tvPinCode.setText("Not Available");
        }
        if(!Pref.getStringValue(MyProfileActivity.this,Config.PREF_W_PINCODE,"").equals(""))
        {
            tvWPincode.setText(Pref.getStringValue(MyProfileActivity.this,Config.PREF_W_PINCODE,""));
        }
        else {
            tvWPincode.setText("Not Available");
        }
        // Aadhaar and certificate rows show the stored file name, not the image. After a gallery
        // pick, onActivityResult puts the new file name in the same views.
        if(!Pref.getStringValue(MyProfileActivity.this,Config.PREF_AADHAAR,"").equals(""))
        {
            tvAadhaar.setText(Pref.getStringValue(MyProfileActivity.this,Config.PREF_AADHAAR,""));
        }
        else {
            tvAadhaar.setText("Not Available");
        }
        if(!Pref.getStringValue(MyProfileActivity.this,Config.PREF_CERTIFICATE,"").equals(""))
        {
            tvCC.setText(Pref.getStringValue(MyProfileActivity.this,Config.PREF_CERTIFICATE,""));
        }
        else {
            tvCC.setText("Not Available");
        }
    }

    /**
     * Runs on an AsyncTask worker thread. It opens the stored profile URL, decodes the stream to a
     * bitmap, re-encodes it as JPEG at quality 100 and Base64-encodes the bytes. onPostExecute
     * does nothing with the bitmap, because Glide handles the display.
     */
    private class DownloadImageTaskProfile extends AsyncTask<String, Void, Bitmap> {

        @Override
        protected Bitmap doInBackground(String... urls) {
            String urldisplay = urls[0];
            Bitmap bmp = null;
            try {
                InputStream in = new java.net.URL(urldisplay).openStream();
                // decodeStream returns null for data it cannot decode. The compress call on the
                // next lines then throws, the catch below takes over, and encodedImgProfile stays
                // as it was.
                bmp = BitmapFactory.decodeStream(in);

                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                // Quality 100 re-encodes at the highest JPEG setting. The bytes sent back may
                // therefore differ in size from the server's original file.
                bmp.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                byte[] byteArrayImage = baos.toByteArray();

                // Keeps the server copy as Base64 so a submit without a new pick still sends the
                // current profile image. The field stays empty until this background task
                // finishes. A submit before then sends no profile image and clears
                // imageNameProfile.
                // A new pick made while this ran is kept.
                if (encodedImgProfile.equals("")) {
                    encodedImgProfile = Base64.encodeToString(byteArrayImage, Base64.DEFAULT);
                }
                Log.e("IMG PROFILE ENC>>>>", "" + encodedImgProfile);
            } catch (Exception e) {
                Log.e("Error", e.getMessage());
                e.printStackTrace();
            }
            return bmp;
        }

        @Override
        protected void onPostExecute(Bitmap result) {

        }
    }

    /**
     * Same download and encode path as the profile task, feeding encodedImgAadhaar. No view shows
     * the result.
     */
    private class DownloadImageTaskAadhaar extends AsyncTask<String, Void, Bitmap> {

        @Override
        protected Bitmap doInBackground(String... urls) {
            String urldisplay = urls[0];
            Bitmap bmp = null;
            try {
                InputStream in = new java.net.URL(urldisplay).openStream();
                // As in the profile task, a failed decode gives null, and the compress call throws
                // into the catch. The Aadhaar field is left unchanged.
                bmp = BitmapFactory.decodeStream(in);

                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                bmp.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                byte[] byteArrayImage = baos.toByteArray();

                // Keeps the server Aadhaar copy as Base64 for resubmission. For role "4" the
                // submit check refuses while this field is empty. The download must finish or a
                // new image must be picked before that role can submit.
                // A new pick made while this ran is kept.
                if (encodedImgAadhaar.equals("")) {
                    encodedImgAadhaar = Base64.encodeToString(byteArrayImage, Base64.DEFAULT);
                }
                Log.e("IMG AADHAAR ENC>>>>", "" + encodedImgAadhaar);
            } catch (Exception e) {
                Log.e("Error", e.getMessage());
                e.printStackTrace();
            }
            return bmp;
        }

        @Override
        protected void onPostExecute(Bitmap result) {

        }
    }

    /**
     * Same download and encode path again, feeding encodedImgCC from the stored certificate link.
     */
    private class DownloadImageTaskCC extends AsyncTask<String, Void, Bitmap> {

        @Override
        protected Bitmap doInBackground(String... urls) {
            String urldisplay = urls[0];
            Bitmap bmp = null;
            try {
                InputStream in = new java.net.URL(urldisplay).openStream();
                // Android's Base64.DEFAULT, used on the lines below, wraps lines every 76
                // characters. The encoded text therefore contains newlines, which the data URI
                // carries to the server as is.
                bmp = BitmapFactory.decodeStream(in);

                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                bmp.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                byte[] byteArrayImage = baos.toByteArray();

                // Keeps the server certificate as Base64 for resubmission. Until this finishes, a
                // dealer or distributor submit sends an empty certificate and clears imageNameCC.
                // A new pick made while this ran is kept.
                if (encodedImgCC.equals("")) {
                    encodedImgCC = Base64.encodeToString(byteArrayImage, Base64.DEFAULT);
                }
                Log.e("IMG CC ENC>>>>", "" + encodedImgCC);
            } catch (Exception e) {
                Log.e("Error", e.getMessage());
                e.printStackTrace();
            }
            return bmp;
        }

        @Override
        protected void onPostExecute(Bitmap result) {

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles the three gallery picks. A pick applies only when the request code matches, the
        // result is RESULT_OK and data is not null. A cancelled pick leaves every field alone.
        super.onActivityResult(requestCode, resultCode, data);

        try
        {
            // Looks up the picked Uri's DATA column to get a file path, stores the file name,
            // decodes the file and shows it in civProfile. It then re-encodes the bitmap as JPEG
            // at quality 100 into encodedImgProfile.
            if (requestCode == SELECT_FILE_PROFILE && resultCode == RESULT_OK && data != null)
            {
                Uri selectedImage = data.getData();

                String[] filePathColumn = {MediaStore.Images.Media.DATA};
                Cursor cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);
                cursor.moveToFirst();
                int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                // The file path from the MediaStore DATA column. The field takes only the Base64
                // text below, so an image that cannot be read leaves it as it was.
                String path = cursor.getString(columnIndex);

                File f = new File(path);
                // The name is set before decoding. If decodeFile then fails and the catch below
                // runs, imageNameProfile already holds the new name while encodedImgProfile keeps
                // the old data.
                imageNameProfile = f.getName();

                Log.e("IMG NAME>>>",""+imageNameProfile);

                Bitmap bitmap = BitmapFactory.decodeFile(path);
                // Only the profile pick updates a preview image. The Aadhaar and certificate picks
                // show the file name in their text views instead.
                civProfile.setImageBitmap(bitmap);

                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                byte[] byteArrayImage = baos.toByteArray();

                encodedImgProfile = Base64.encodeToString(byteArrayImage, Base64.DEFAULT);
                Log.e("ENC PROFILE>>>",""+encodedImgProfile);

                // The cursor is closed only at the end of a run that succeeds. An exception
                // earlier in the block goes straight to the catch.
                cursor.close();
            }
            else if (requestCode == SELECT_FILE_AADHAAR && resultCode == RESULT_OK && data != null)
            {
                // The Aadhaar pick follows the same path as the profile pick. Setting
                // encodedImgAadhaar here is what lets role "4" pass the attachment check before
                // the startup download finishes.
                Uri selectedImage = data.getData();

                String[] filePathColumn = {MediaStore.Images.Media.DATA};
                Cursor cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);
                cursor.moveToFirst();
                int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                // The file path; the field takes only the Base64 JPEG below.
                String path = cursor.getString(columnIndex);

                File f = new File(path);
                imageNameAadhaar = f.getName();

                tvAadhaar.setText(imageNameAadhaar);
                Log.e("IMG NAME>>>",""+imageNameAadhaar);

                Bitmap bitmap = BitmapFactory.decodeFile(path);

                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                byte[] byteArrayImage = baos.toByteArray();

                encodedImgAadhaar = Base64.encodeToString(byteArrayImage, Base64.DEFAULT);
                Log.e("ENC AADHAAR>>>",""+encodedImgAadhaar);

                cursor.close();
            }
            else if (requestCode == SELECT_FILE_CC && resultCode == RESULT_OK && data != null)
            {
                // The certificate pick follows the same path, filling imageNameCC and
                // encodedImgCC, which the dealer and distributor submits send.
                Uri selectedImage = data.getData();

                String[] filePathColumn = {MediaStore.Images.Media.DATA};
                Cursor cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);
                cursor.moveToFirst();
                int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                // The file path; the field takes only the Base64 JPEG below.
                String path = cursor.getString(columnIndex);

                File f = new File(path);
                imageNameCC = f.getName();

                tvCC.setText(imageNameCC);
                Log.e("IMG NAME>>>",""+imageNameCC);

                Bitmap bitmap = BitmapFactory.decodeFile(path);

                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                byte[] byteArrayImage = baos.toByteArray();

                encodedImgCC = Base64.encodeToString(byteArrayImage, Base64.DEFAULT);
                Log.e("ENC CC>>>",""+encodedImgCC);

                cursor.close();
            }
        }
        catch (Exception e)
        {
            // Any exception from the lookup, decode or encode is printed and the pick is dropped.
            // No message reaches the user.
            e.printStackTrace();
        }
    }

    /**
     * Lists the rows of the shared listSCDialog in the picker dialog. A tap writes the chosen id
     * into the activity field that fromType selects, puts the name in the matching text view, and
     * dismisses dialogSC.
     */
    private class AdapterStateCity extends RecyclerView.Adapter<AdapterStateCity.MyViewHolder>
    {
        Context context;
        List<StateCityModel> list;
        String fromType;

        public AdapterStateCity(Context context, List<StateCityModel> list, String fromType) {
            this.context = context;
            // The adapter keeps a reference to the caller's list, not a copy. Adds and clears done
            // elsewhere show up once notifyDataSetChanged is called.
            this.list = list;
            this.fromType = fromType;
        }

        @NonNull
        @Override
        public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int i) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.items_state_city_dialog, parent, false);
            return new MyViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull MyViewHolder holder, final int position) {

            // The row label is the model's name. State rows take it from "name" and city rows from
            // "city".
            holder.tvStateCityItem.setText(list.get(position).getName());

            holder.rlMainSCDialog.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Picking a state leaves cityID as it was. The old city stays selected and is
                    // submitted until the city picker is used again. The same holds for wState and
                    // wCityID.
                    if(fromType.equals("state"))
                    {
                        stateID = list.get(position).getId();
                        tvState.setText(list.get(position).getName());
                    }
                    if(fromType.equals("wState"))
                    {
                        wStateID = list.get(position).getId();
                        tvWState.setText(list.get(position).getName());
                    }
                    if(fromType.equals("city"))
                    {
                        cityID = list.get(position).getId();
                        tvCity.setText(list.get(position).getName());
                    }
                    if(fromType.equals("wCity"))
                    {
                        wCityID = list.get(position).getId();
                        tvWCity.setText(list.get(position).getName());
                    }

                    // This dismisses the dialog in the activity field, which is the most recently
                    // built picker. It is the dialog showing this adapter.
                    dialogSC.dismiss();
                }
            });
        }

        @Override
        public int getItemCount() {
            // The count follows the shared list live, so it changes as soon as a fetch callback
            // appends or getStateCityDialog clears.
            return list.size();
        }

        /**
         * Each inflated row looks up its label and tappable container once here. onBindViewHolder
         * then reuses them as rows recycle.
         */
        public class MyViewHolder extends RecyclerView.ViewHolder {

            TextView tvStateCityItem;
            RelativeLayout rlMainSCDialog;

            public MyViewHolder(@NonNull View itemView) {
                super(itemView);

                tvStateCityItem = itemView.findViewById(R.id.tvStateCityItemsDialog);
                rlMainSCDialog = itemView.findViewById(R.id.rlMainItemSCDialog);
            }
        }
    }
}
