/*
 * Shows a two-column grid of available gifts fetched from a server. onCreateView builds the layout
 * once and reuses it, then checkInternet either starts a shimmer placeholder and requests the
 * list, or shows a blocking no-internet dialog whose tap retries. The request carries an
 * authorization header built from the saved token type and access token. Its callback parses the
 * JSON reply into AvailableGiftModel items appended to the list the adapter reads, then replaces
 * the shimmer with the grid or an empty-state layout. A network failure shows a snackbar whose OK
 * runs the same check again.
 */
package fragments;

import adapters.AdapterAvailableGifts;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.telsavik.amarhardware.R;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.List;

import models.AvailableGiftModel;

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

public class AvailableGiftsFragment extends Fragment {

    /**
     * Kept across onCreateView calls, so when the fragment comes back from the back stack the same
     * view, list and adapter are returned without a new request.
     */
    View view;
    RelativeLayout rlMain;
    RecyclerView rvAG;
    ImageView ivBack;
    ShimmerFrameLayout shimmerFrameLayout;
    LinearLayout llNothing;
    AdapterAvailableGifts adapter;
    /**
     * Shared with the adapter; appending here and notifying the adapter is how the grid gets its
     * items.
     */
    List<AvailableGiftModel> list;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        if (view == null) {
            view = inflater.inflate(R.layout.fragment_available_gifts, null);

            rlMain = view.findViewById(R.id.rlMainAvailableGiftsFrag);
            rvAG = view.findViewById(R.id.rvAvailableGiftsFrag);
            ivBack = view.findViewById(R.id.ivBackAGFrag);
            shimmerFrameLayout = view.findViewById(R.id.shimmerViewAGFrag);
            llNothing = view.findViewById(R.id.llNothingAG);

            list = new ArrayList<>();
            adapter = new AdapterAvailableGifts(getActivity(), list);
            GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 2);
            rvAG.setLayoutManager(layoutManager);
            rvAG.setItemAnimator(new DefaultItemAnimator());
            rvAG.setNestedScrollingEnabled(false);
            rvAG.setAdapter(adapter);
            adapter.notifyDataSetChanged();

            // The first load runs only when the view is first created.
            checkInternet();

            ivBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Pops the back stack, returning to the screen shown before this fragment.
                    getFragmentManager().popBackStack();
                }
            });

        }
        return view;
    }

    //Check Internet
    private void checkInternet() {
        // Online: show the shimmer, hide the empty state and send the request. Offline: only the
        // dialog appears, and no request is made.
        if (Utils.isInternetAvailable(getActivity())) {
            shimmerFrameLayout.setVisibility(View.VISIBLE);
            shimmerFrameLayout.startShimmerAnimation();
            llNothing.setVisibility(View.GONE);
            getAGList();
        } else {
            getInternetDialog();
        }
    }

    // No Internet Dialog
    private void getInternetDialog() {
        final Dialog dialog = new Dialog(getActivity(), R.style.DialogSlideAnim);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // With both cancel options off, neither back nor an outside touch closes the dialog; only
        // the tap handler below does.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        // Dims the screen behind the dialog to 80 percent.
        lp.dimAmount = 0.8f;
        dialog.getWindow().setAttributes(lp);
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_no_internet);
        LinearLayout linearLayout = dialog.findViewById(R.id.rlNoInternetDialog);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The check runs before dismiss, so if the device is still offline a new dialog
                // opens and then this one closes.
                checkInternet();
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    // Get AG List
    private void getAGList() {
        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        // Header is token type, a space, then access token, e.g. "Bearer" and "abc" give "Bearer
        // abc".
        String authorization = Pref.getStringValue(getActivity(), Config.PREF_TOKEN_TYPE, "") + " " + Pref.getStringValue(getActivity(), Config.PREF_ACCESS_TOKEN, "");
        Call<JsonElement> callAGList = apiInterface.getAGList(authorization);
        callAGList.enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                Log.e("AG RES>>>" , "" + response.body());
                try
                {
                    // A body that is not a JSON object throws JSONException, which is handled by
                    // the catch below.
                    JSONObject head = new JSONObject(response.body() == null ? "{}" : response.body().toString());
                    // optString gives "" for a missing status, so anything other than the string
                    // "1", and an error response without a body, takes the empty-state branch.
                    if (head.optString("status").equals("1")) {
                        shimmerFrameLayout.setVisibility(View.GONE);
                        shimmerFrameLayout.stopShimmerAnimation();
                        // Each element of "data" becomes one gift. optString gives "" for any
                        // missing field, so a model is still built.
                        JSONArray data = head.optJSONArray("data");
                        for (int i = 0; i < data.length(); i++) {
                            JSONObject dataCount = data.optJSONObject(i);
                            String id = dataCount.optString("id");
                            String name = dataCount.optString("name");
                            String points = dataCount.optString("points");
                            String image_link = dataCount.optString("image_link");
                            AvailableGiftModel model = new AvailableGiftModel();
                            model.setId(id);
                            model.setName(name);
                            model.setPoints(points);
                            model.setImage_link(image_link);
                            list.add(model);
                            // The grid is notified after each appended gift.
                            adapter.notifyDataSetChanged();
                        }
                        // A status "1" reply with an empty data array still ends in the
                        // empty-state layout, since nothing was added.
                        if (list.size() == 0) {
                            llNothing.setVisibility(View.VISIBLE);
                        }
                    } else {
                        // Any other status hides the shimmer and shows the empty state without
                        // touching the list.
                        shimmerFrameLayout.setVisibility(View.GONE);
                        shimmerFrameLayout.stopShimmerAnimation();
                        llNothing.setVisibility(View.VISIBLE);
                    }
                } catch (JSONException e1) {
                    // Only the stack trace is printed; the view state stays as it was.
                    e1.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                // Called when no HTTP response arrived, e.g. a timeout or connection error.
                Log.e("AG RES ERR>>>" , "" + t.getMessage());
                shimmerFrameLayout.setVisibility(View.GONE);
                shimmerFrameLayout.stopShimmerAnimation();
                // LENGTH_INDEFINITE keeps the message shown until OK is tapped.
                final Snackbar snackbar = Snackbar.make(rlMain, "Something went wrong, Please try again!", Snackbar.LENGTH_INDEFINITE);
                snackbar.setAction("OK", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        snackbar.dismiss();
                        // The retry repeats the connectivity check: online shows the shimmer again
                        // and resends the request, offline opens the dialog.
                        checkInternet();
                    }
                });
                snackbar.show();
            }
        });
    }
}
