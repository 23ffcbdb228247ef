/*
 * Shows the buyer's complaints, loaded from a remote API, and sends satisfaction ratings for them
 * back. onCreate reads the buyer ID and app key from the intent, then calls mGetUserComplaints.
 * That method posts a Request naming the method "mGetUserComplaints" and shows a progress dialog
 * until the Retrofit callback runs. When the list adapter reports a confirmed rating,
 * onConfirmClicked posts "mOcjeniZadovoljstvo" and then reloads the list, whether the call
 * succeeded or failed. buyerID and appKey are shared by both requests, and results holds the
 * latest loaded list.
 */
package ba.blicnet.servisnestrane;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ba.blicnet.servisnestrane.adapters.RVAdapterComplaintsList;
import ba.blicnet.servisnestrane.model.request.Params;
import ba.blicnet.servisnestrane.model.request.Request;
import ba.blicnet.servisnestrane.model.request.RequestBody;
import ba.blicnet.servisnestrane.model.response.ResponseBody;
import ba.blicnet.servisnestrane.model.response.Results;
import ba.blicnet.servisnestrane.retrofit.RetrofitClient;

import es.dmoral.toasty.Toasty;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

/**
 * Passes itself to the list adapter as the RVAdapterItemInterface, so a confirmation in any row
 * comes back to onConfirmClicked.
 */
public class ComplaintsActivity extends AppCompatActivity implements RVAdapterComplaintsList.RVAdapterItemInterface {
    private ImageView btnBack;
    private String buyerID;
    private List<Results> results;
    /**
     * Starts empty, but if the extras lack APP_KEY, Bundle.getString returns null and that null
     * replaces this default.
     */
    private String appKey = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        // The window draws behind transparent status and navigation bars, with the gradient as its
        // background, so the gradient also shows under both bars.
        Drawable background = getResources().getDrawable(R.drawable.gradient_background);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(getResources().getColor(android.R.color.transparent));
        window.setNavigationBarColor(getResources().getColor(android.R.color.transparent));
        window.setBackgroundDrawable(background);
        setContentView(R.layout.activity_complaints);
        // Without extras, buyerID stays null and appKey stays empty, and the request below is
        // still sent with those values.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            buyerID = extras.getString("BUYER_ID");
            appKey = extras.getString("APP_KEY");
        }
        // Views must be found before listeners are attached, because setOnClickListeners
        // dereferences btnBack.
        assignViews();
        setOnClickListeners();
        mGetUserComplaints();
    }

    private void assignViews() {
        btnBack = findViewById(R.id.btnBack);
    }

    private void setOnClickListeners() {
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The button stays disabled for the whole animation, so repeated taps can't stack
                // animations or trigger several back presses. It is re-enabled only after
                // onBackPressed.
                btnBack.setEnabled(false);
                // Scales up to 1.2 over 200 ms and back to 1.0 over 100 ms, so navigation happens
                // about 300 ms after the tap.
                btnBack.animate().scaleX(1.2f).setDuration(200).setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        btnBack.animate().scaleX(1.0f).setDuration(100).setListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator backAnimation) {
                                onBackPressed();
                                btnBack.setEnabled(true);
                            }
                        });
                    }
                });
            }
        });
    }

    public void mGetUserComplaints() {
        // The dialog is shown through a new instance but dismissed through the static
        // ProgressHelper.dismissDialog in the callbacks.
        ProgressHelper helper = new ProgressHelper();
        helper.showDialog(this, "");
        // Timestamp as day.month.year and 24-hour time with seconds, in the device's default time
        // zone.
        String dateTime = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss").format(new Date());
        // The buyer ID fills the first slot and the other four are empty. onConfirmClicked fills
        // the same slots with rating fields.
        Params params = new Params(buyerID, "", "", "", "");
        Request request = new Request(appKey, dateTime, "mGetUserComplaints", params);
        RequestBody rBody = new RequestBody(request);
        // enqueue returns at once. On Android, Retrofit delivers these callbacks on the main
        // thread, so they can touch views directly.
        RetrofitClient.getApiService().requestApi(rBody).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    try {
                        // Any exception from dismissing is ignored, so the response is still
                        // processed.
                        ProgressHelper.dismissDialog();
                    } catch (Exception e) {
                    }
                    ResponseBody b = response.body();
                    // Replaces the stored list with this load's rows.
                    results = b.getResponse().getResults();
                    // The server marks "no complaints" with the literal text "null" in the first
                    // row, in any letter case. In that case the list view is emptied, so rows of
                    // an earlier load do not stay.
                    if (results.get(0).getColumn0().equalsIgnoreCase("null")) {
                        ((RecyclerView) findViewById(R.id.rvComplaintsList)).setAdapter(null);
                        Toasty.info(ComplaintsActivity.this, "Nemate aktivnih prigovora.").show();
                        return;
                    }
                    RecyclerView recyclerView = findViewById(R.id.rvComplaintsList);
                    // A new layout manager and adapter are set on each load, so after a rating the
                    // whole list is rebuilt from the server's data.
                    recyclerView.setLayoutManager(new LinearLayoutManager(ComplaintsActivity.this));
                    recyclerView.setAdapter(new RVAdapterComplaintsList(ComplaintsActivity.this, results, ComplaintsActivity.this));
                } else {
                    // Non-2xx responses are wrapped in HttpException and sent to onFailure, so
                    // HTTP errors and network failures show the same message.
                    onFailure(call, new HttpException(response));
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Unlike onResponse, this dismissal is not inside a try.
                ProgressHelper.dismissDialog();
                Toasty.info(ComplaintsActivity.this, "Došlo je do greške.\nProvjerite Internet konekciju.").show();
            }
        });
    }

    /**
     * Called by the adapter with the complaint ID and the rating value, comment and cause, which
     * fill the first four Params slots. The fifth slot stays empty.
     */
    @Override
    public void onConfirmClicked(String complaintID, String srcValue, String srcComment, String srcCause) {
        ProgressHelper helper = new ProgressHelper();
        helper.showDialog(this, "");
        String dateTime = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss").format(new Date());
        Params params = new Params(complaintID, srcValue, srcComment, srcCause, "");
        Request request = new Request(appKey, dateTime, "mOcjeniZadovoljstvo", params);
        RequestBody rBody = new RequestBody(request);
        RetrofitClient.getApiService().requestApi(rBody).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    try {
                        ProgressHelper.dismissDialog();
                    } catch (Exception e) {
                    }
                    // The first result's result_msg is shown to the user exactly as the server
                    // sent it.
                    String responseMessage = response.body().getResponse().getResults().get(0).getResult_msg();
                    Toasty.info(ComplaintsActivity.this, responseMessage).show();
                    // Reloads the list so rows reflect the server state after the rating.
                    mGetUserComplaints();
                } else {
                    onFailure(call, new HttpException(response));
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                ProgressHelper.dismissDialog();
                Toasty.info(ComplaintsActivity.this, "Došlo je do greške.\nProvjerite Internet konekciju.").show();
                // Reloads the list even after a failure.
                mGetUserComplaints();
            }
        });
    }
}
