/*
 * Shows one chapter of a book and steps to the previous or next chapter by its "Order" number.
 * onCreate reads the "Order" and "BookID" extras, finds the book in the catalogue, stores its
 * chapters in the static json_lstChapter_Array, then calls getContentNew. getContentNew finds the
 * chapter with the requested order, renders it, updates the static Order, _pre and _next, and
 * writes it to novel_cache.txt for BookActivity's reading button. preClick and nextClick pass _pre
 * or _next back to getContentNew, and the up button returns to BookActivity for the same book.
 */
package com.elsatia.TheSubstituteBride;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

public class PostActivity extends AppCompatActivity {

    /**
     * Order numbers one below and one above the chapter on screen, set again each time a chapter
     * is found.
     */
    static Integer _pre = 0;
    static Integer _next = 0;
    static Integer Order = 0;
    static String _id = "";
    /**
     * The matched book, kept so the up button can pass its Name and Description.
     */
    static JSONObject _book = new JSONObject();
    static JSONArray _jArray = new JSONArray();

    static JSONArray json_Array = new JSONArray();
    static JSONArray json_lstChapter_Array = new JSONArray();

    private AdView mAdView;
    private InterstitialAd mInterstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post);

        try
        {
            MobileAds.initialize(this, getResources().getString(R.string.app_admob_id));
            mAdView = (AdView) findViewById(R.id.adbannerView);
            AdRequest adRequest = new AdRequest.Builder()
                    .build();

            mAdView.loadAd(adRequest);

            // The interstitial reloads when it is closed so a new ad is ready for the next chapter
            // change.
            mInterstitialAd = new InterstitialAd(this);
            mInterstitialAd.setAdUnitId(getString(R.string.Interstitial_admob_id));
            mInterstitialAd.loadAd(new AdRequest.Builder().build());
            mInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    mInterstitialAd.loadAd(new AdRequest.Builder().build());
                }
            });
        }catch (Exception err)
        {

        }

        try {
            String _Order = getIntent().getStringExtra("Order");

            // A missing or non-numeric "Order" throws NumberFormatException; the outer catch
            // swallows it and no chapter is shown.
            _pre = Integer.parseInt(_Order) - 1;
            _next = Integer.parseInt(_Order) + 1;

            try {
                String jsonString = Utils.ReadJsonFile(getApplicationContext());

                JSONObject jobj = new JSONObject(jsonString);

                json_Array = jobj.getJSONArray("lstBook");

                Bundle bundle = getIntent().getExtras();
                for(int i=0;i<json_Array.length();i++)
                {
                    JSONObject _json = json_Array.getJSONObject(i);

                    String id = _json.getString("ID");

                    // If no book matches, json_lstChapter_Array keeps the chapters loaded by an
                    // earlier instance, because it is static.
                    if (bundle.getString("BookID").equals(id))
                    {
                        _id = id;
                        _book = _json;
                        json_lstChapter_Array = _json.getJSONArray("LstChapter");
                        break;
                    }
                }

            } catch (Exception e) {

            }

            // This must run after the chapter array is set, because getContentNew searches that
            // array.
            getContentNew(Integer.parseInt(_Order));

        }catch (Exception err)
        {

        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:


                Intent intent = new Intent(PostActivity.this, BookActivity.class);
                // BookActivity shows "Name" and "Description" as they are, so they come from the
                // book found in onCreate.
                intent.putExtra("ID", _id);
                // optString returns an empty string if the key is missing, so the extras are never
                // null here.
                intent.putExtra("Name", _book.optString("Name"));
                intent.putExtra("Description", _book.optString("Description"));

                startActivity(intent);
                return true;
            default:
                // If we got here, the user's action was not recognized.
                // Invoke the superclass to handle it.
                return super.onOptionsItemSelected(item);

        }
    }

    /**
     * getContentNew raises orders below 1 to 1, so on chapter one this button reloads chapter one.
     */
    public void preClick(View v) {

        getContentNew(_pre);

    }

    /**
     * If no chapter has this order, the screen does not change and _pre and _next keep their
     * values.
     */
    public void nextClick(View v) {
        getContentNew(_next);


    }

    /**
     * Displays the chapter whose "Order" equals order and records it as the reading position.
     */
    public void getContentNew(Integer order) {
        try {
            Random r = new Random();
            // nextInt(10) + 1 gives a value from 1 to 10, and values 4 to 10 pass the > 3 test, so
            // a loaded interstitial shows on about 7 of 10 calls. If mInterstitialAd is null, the
            // exception is swallowed and the chapter still loads.
            int random = r.nextInt(10)+1; // [1,10]

            if (mInterstitialAd.isLoaded() && random> 3){
                mInterstitialAd.show();
            }
        }
        catch (Exception err)
        {

        }



        // Clamps orders of zero or below to the first chapter.
        if (order<=0)
        {
            order = 1;
        }

        TextView chapterView = (TextView) findViewById(R.id.chapterView);

        try {

            for(int i=0;i<json_lstChapter_Array.length();i++)
            {
                JSONObject _json = json_lstChapter_Array.getJSONObject(i);

                // org.json's getInt also accepts numeric strings, and equals compares the boxed
                // values by value.
                Integer Order = _json.getInt("Order");

                if (Order.equals(order))
                {


                    String ID = _json.getString("ID");
                    String Description = _json.getString("Description");
                    String Name = _json.getString("Name");
                    String NameUnsign = _json.getString("NameUnsign");

                    // The class name is needed because the local Order shadows the static field.
                    PostActivity.Order = Order;
                    _pre = Order - 1;
                    _next = Order +1;

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                    {
                        chapterView.setText(Html.fromHtml("<h1>" + Name + "</h1>"+ "<br/>" + Description, Html.FROM_HTML_MODE_COMPACT));
                    } else {
                        chapterView.setText(Html.fromHtml(_json.getString("Description")));
                    }

                    // The file is overwritten each time, so it holds only the last chapter shown.
                    FileOutputStream fos = new FileOutputStream(new File(getFilesDir(), "novel_cache.txt"));

                    // BookActivity splits this on "@@@" and reads it back as ID, name and order.
                    fos.write((ID + "@@@" + NameUnsign + "@@@" + PostActivity.Order).getBytes());
                    fos.close();
                    break;
                }
            }

        } catch (Exception e) {

        }
    }



    public void getContent(String _ID, String _Name, String _Description, String _NameUnsign) {


        TextView chapterView = (TextView) findViewById(R.id.chapterView);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
        {
            chapterView.setText(Html.fromHtml("<h1>" + _Name + "</h1>"+ "<br/>" + _Description, Html.FROM_HTML_MODE_COMPACT));
        } else {
            chapterView.setText(Html.fromHtml("<h1>" + _Name + "</h1>"+ "<br/>" +  _Description));
        }

        try {
            FileOutputStream fos = new FileOutputStream(new File(getFilesDir(), "ls_cache.txt"));

            fos.write((_ID + "@@@" + _Name + "@@@" + Order).getBytes());
            fos.close();
        } catch (Exception e) {

        }

    }


}
