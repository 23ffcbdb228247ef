/*
 * Shows one promotional offer, looked up by an id from the launching intent, and lets the user
 * either open its link or ask the server to activate it. onCreate styles the window, reads the id,
 * then binds views, wires listeners and loads the offer from the local database, in that order.
 * The load step fills hyperLink and actButtonText, which the pay button's listener reads later.
 * Activation sends a timestamped request through Retrofit with the logged-in user name and
 * application key from MainActivity, and shows a progress dialog until a reply or a failure
 * arrives.
 */
package ba.blicnet.servisnestrane;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import ba.blicnet.servisnestrane.model.request.Params;
import ba.blicnet.servisnestrane.model.request.Request;
import ba.blicnet.servisnestrane.model.request.RequestBody;
import ba.blicnet.servisnestrane.model.response.PosebnePonude;
import ba.blicnet.servisnestrane.model.response.ResponseBody;
import ba.blicnet.servisnestrane.retrofit.RetrofitClient;

import es.dmoral.toasty.Toasty;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PromotionActivity extends AppCompatActivity {

    private ImageView btnBack;
    private TextView txtNazivForme, txtNazivPromocije, txtOpisPromocije, txtCijenaPromocije;
    private Button btnPlati;
    private ImageView imageSlikaPromocije;
    private ArrayList<PosebnePonude> promoPonude;
    private int idPonude;
    private String hyperLink;
    private String actButtonText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Transparent system bars over the gradient drawable let the window background show behind
        // the status and navigation bars; FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is needed for the bar
        // colours to apply.
        final Window window = getWindow();
        Drawable background = getResources().getDrawable(R.drawable.gradient_background);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(getResources().getColor(android.R.color.transparent));
        window.setNavigationBarColor(getResources().getColor(android.R.color.transparent));
        window.setBackgroundDrawable(background);

        setContentView(R.layout.activity_promotion);

        // Without extras, or without a "PONUDA_ID" key, idPonude keeps its default of 0 and that
        // id is what gets queried.
        Bundle extras = getIntent().getExtras();
        if( extras != null)
        {
            idPonude = extras.getInt("PONUDA_ID");
        }

        // assignViews must run first because the listener setup and the data load both dereference
        // the view fields it sets.
        assignViews();
        setOnClickListeners();
        loadDataFromDatabase();
    }

    private void assignViews()
    {
        btnBack = findViewById(R.id.btnBack);
        txtNazivForme = findViewById(R.id.txtNazivForme);
        txtNazivPromocije = findViewById(R.id.txtNazivPromocije);
        imageSlikaPromocije = findViewById(R.id.imageSlikaPromocije);
        txtOpisPromocije = findViewById(R.id.txtOpisPromocije);
        txtOpisPromocije.setMovementMethod(new ScrollingMovementMethod());
        // Stops the parent from intercepting touches so the description scrolls on its own inside
        // a scrolling layout; returning false still lets the TextView handle the event.
        txtOpisPromocije.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                txtOpisPromocije.getParent().requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });
        txtCijenaPromocije = findViewById(R.id.txtCijenaPromocije);
        btnPlati = findViewById(R.id.btnPlati);
    }

    private void setOnClickListeners()
    {
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button stays disabled for the whole grow-and-shrink animation so repeated
                // taps cannot queue extra back navigations; it is re-enabled only after
                // onBackPressed runs.
                btnBack.setEnabled(false);
                // Widens the button to 1.2 times its width over 200 ms, back to 1.0 over 100 ms,
                // then navigates back, about 300 ms after the tap.
                btnBack.animate().scaleX(1.2f).setDuration(200).setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        btnBack.animate().scaleX(1.0f).setDuration(100).setListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                onBackPressed();
                                btnBack.setEnabled(true);
                            }
                        });
                    }
                });
            }
        });
        btnPlati.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The literal "nema" in the stored link means there is no URL, so the offer is
                // activated on the server instead of being opened in a browser.
                if( !hyperLink.equalsIgnoreCase("nema") )
                {
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(hyperLink));
                    startActivity(browserIntent);
                }
                else
                    aktivirajUslugu(""+idPonude, "", "", "");
            }
        });
    }

    private void loadDataFromDatabase()
    {
        DBAdapter myDb = new DBAdapter(this);
        myDb.open();
        Cursor cursor = myDb.getPromoPonuda(idPonude);
        promoPonude = new ArrayList<>();
        // Every matching row is collected, but the screen shows only the first one, so the query
        // must return at least one row or get(0) below throws.
        if (cursor.moveToFirst()) {

            do {
                // Columns are passed by position into the PosebnePonude constructor; columns 0, 6,
                // 8, 9 and 10 are read as ints and the rest as strings, so the query's column
                // order must match.
                promoPonude.add(new PosebnePonude( cursor.getInt(0), cursor.getString(1), cursor.getString(2), cursor.getString(3), cursor.getString(4), cursor.getString(5),
                        cursor.getInt(6), cursor.getString(7), cursor.getInt(8), cursor.getInt(9), cursor.getInt(10), cursor.getString(11), cursor.getString(12) ) );
            } while (cursor.moveToNext());
        }
        cursor.close();
        myDb.close();
        txtNazivForme.setText(promoPonude.get(0).naziv_skr);
        txtNazivPromocije.setText(promoPonude.get(0).naziv);
        // The image column holds Base64 text; if the bytes are not a decodable image,
        // decodeByteArray returns null and the view shows nothing.
        byte[] imageBytes = Base64.decode(promoPonude.get(0).slika, Base64.DEFAULT);
        Bitmap bitmap = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);
        imageSlikaPromocije.setImageBitmap(bitmap);
        // Clipping to the outline makes the bitmap follow the view's background shape, such as
        // rounded corners.
        imageSlikaPromocije.setClipToOutline(true);
        txtOpisPromocije.setText(promoPonude.get(0).opis);
        txtCijenaPromocije.setText("Cijena usluge: " + promoPonude.get(0).cijena);
        hyperLink = promoPonude.get(0).h_link;
        actButtonText = promoPonude.get(0).act_button_text;
        // A button label of "nema" keeps the layout's default text.
        if( !actButtonText.equalsIgnoreCase("nema") )
            btnPlati.setText(actButtonText);
    }

    public void aktivirajUslugu (String ponudaId, String polje1, String polje2, String polje3) {
        ProgressHelper progressHelper = new ProgressHelper();
        progressHelper.showDialog(PromotionActivity.this ,"");

        Date currentTime = Calendar.getInstance().getTime();
        // Produces a timestamp as two-digit day, month, four-digit year, then 24-hour hours,
        // minutes and seconds, separated by dots and colons.
        @SuppressLint("SimpleDateFormat") DateFormat currentTimeStr = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss");
        String aktivirajUsluguTimeStr = currentTimeStr.format(currentTime);
        Params params;
        params = new Params( ponudaId, MainActivity.ulogovaniUserName, polje1, polje2, polje3 );
        Request request = new Request(MainActivity.applicationKey,
                aktivirajUsluguTimeStr, "mPromoPonudeActivate", params);
        RequestBody requestBody = new RequestBody(request);
        Call<ResponseBody> call = RetrofitClient.getApiService().requestApi(requestBody);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // The dialog is dismissed in both callbacks so it never stays on screen; an
                // unsuccessful HTTP status only closes it and shows no message.
                progressHelper.dismissDialog();
                if(response.isSuccessful()) {
                    ResponseBody respBody = response.body();
                    String porukaKorisnika = respBody.getResponse().getresult_msg();
                    Toasty.info(PromotionActivity.this, porukaKorisnika).show();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                progressHelper.dismissDialog();
                // Any transport failure, not only a lost connection, produces this same fixed
                // message.
                Toasty.info(PromotionActivity.this, "Aktivacija usluge nije uspjela.\nProvjerite Internet konekciju.").show();
            }
        });
    }

}
