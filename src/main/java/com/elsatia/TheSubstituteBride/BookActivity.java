/*
 * Shows one book's chapter list, its title and description, and a button that resumes reading.
 * onCreate loads the JSON catalogue through Utils.ReadJsonFile and finds the book whose "ID"
 * equals the "ID" intent extra. It lists that book's chapter names and fills the static chapter
 * fields from its first chapter. It then reads novel_cache.txt, which PostActivity writes after
 * showing a chapter; if the file has content, its values replace those fields so the button
 * reopens that chapter. A row tap, btnClick and ReadingClick all start PostActivity with the same
 * six extras, and the book ID always comes from _id.
 */
package com.elsatia.TheSubstituteBride;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class BookActivity extends AppCompatActivity {
    static Context myContext;

    /**
     * Holds the catalogue's "lstBook" array from the last load.
     */
    static JSONArray json_Array = new JSONArray();
    /**
     * Chapters of the matched book; the row click listener indexes it by list position.
     */
    static JSONArray json_lstChapter_Array = new JSONArray();
    static JSONArray json_Chapter_Array = new JSONArray();

    private AdView mAdView;

    /**
     * ID of the matched book. It is static, so it keeps its value across instances; if no book
     * matches, the previous book's ID remains.
     */
    static String _id="";
    /**
     * These static fields hold the chapter that the reading button and btnClick open: the first
     * chapter by default, replaced by the cached chapter when novel_cache.txt has content.
     */
    static String ID = "";
    static String BookID = "";
    static String Name = "";
    static String NameUnsign = "";
    static String Description = "";
    static String Order = "1";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_book);

        ListView listData ;
        TextView titleBook,destBook;

        try {
            // Ad setup failures are swallowed so the rest of the screen still loads.
            MobileAds.initialize(this, getResources().getString(R.string.app_admob_id));
            mAdView = (AdView) findViewById(R.id.adbannerView);
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
        }catch (Exception err)
        {

        }

        // SimpleAdapter copies each row map's "Name" value into the txtRow view of R.layout.row.
        String[] from = new String[] {"Name" };
        int[] to = new int[] { R.id.txtRow};
        ArrayList<HashMap<String, String>> lstAllName = new ArrayList<HashMap<String, String>>();

        listData = (ListView) findViewById(R.id.lstChapter);
        // Stops ancestor views from intercepting this list's touches; returning false still lets
        // the list handle the event itself.
        listData.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                v.getParent().requestDisallowInterceptTouchEvent(true);
                return false;
            }



        });

        try {
            String jsonString = Utils.ReadJsonFile(getApplicationContext());
            JSONObject jobj = new JSONObject(jsonString);

            json_Array = jobj.getJSONArray("lstBook");

            for(int i=0;i<json_Array.length();i++)
                {
                    JSONObject _json = json_Array.getJSONObject(i);

                    String id = _json.getString("ID");

                    // If the intent has no extras, this throws, the outer catch swallows it, and
                    // the list stays empty.
                    if (getIntent().getExtras().getString("ID").equals(id))
                    {
                        _id = id;

                        json_lstChapter_Array = _json.getJSONArray("LstChapter");


                        for(int j=0;j<json_lstChapter_Array.length();j++)
                        {
                            JSONObject _json_chapter = json_lstChapter_Array.getJSONObject(j);

                            // Only the first chapter seeds the static fields, so without a cache
                            // the reading button opens chapter one.
                            if (j==0)
                                {
                                    ID = _json_chapter.getString("ID");
                                    Name = _json_chapter.getString("Name");
                                    NameUnsign = _json_chapter.getString("NameUnsign");
                                    Description = _json_chapter.getString("Description");
                                    Order = _json_chapter.getString("Order");
                                }

                            String name = _json_chapter.getString("Name");

                            HashMap<String, String> map = new HashMap<String, String>();

                            // Html.fromHtml drops the markup, and the "" + turns the Spanned
                            // result into the String the map stores.
                            map.put("Name", "" + Html.fromHtml(name));
                            lstAllName.add(map);
                        }

                        // Stops at the first matching book.
                        break;
                    }
                }

            SimpleAdapter adapter = new SimpleAdapter(this, lstAllName, R.layout.row, from, to);
            listData.setAdapter(adapter);
            // This runs after setAdapter because the height is computed from the adapter's rows.
            setListViewHeightBasedOnChildren(listData);
            listData.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position,
                                        long id) {
                    try {

                        // Position equals the chapter index because lstAllName was built in the
                        // same order as json_lstChapter_Array.
                        JSONObject _json = json_lstChapter_Array.getJSONObject(position);

                        // These locals shadow the static fields, so a row tap does not change what
                        // the reading button opens.
                        String ID = _json.getString("ID");
                        String Name = _json.getString("Name");
                        String NameUnsign = _json.getString("NameUnsign");
                        String Description = _json.getString("Description");
                        String Order = _json.getString("Order");

                        Intent intent = new Intent(BookActivity.this, PostActivity.class);

                        intent.putExtra("ID", ID);
                        // PostActivity uses BookID to find this book again in the catalogue.
                        intent.putExtra("BookID", _id);
                        intent.putExtra("Name",Name);
                        intent.putExtra("NameUnsign",NameUnsign);
                        intent.putExtra("Description",Description);
                        intent.putExtra("Order",Order);

                        BookActivity.this.startActivity(intent);

                    }catch (Exception err)
                    {

                    }

                }
            });



        } catch (Exception e) {

        }


        try
        {


            // Title and description come from the intent rather than the JSON; the caller must
            // pass "Name" and "Description".
            Bundle bundle = getIntent().getExtras();

            titleBook = (TextView)findViewById(R.id.titleBook);
            titleBook.setText(bundle.getString("Name"));

            destBook = (TextView)findViewById(R.id.destBook);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            {
                // The Html.fromHtml overload with flags exists from API 24. Older versions use the
                // single-argument form.
                destBook.setText(Html.fromHtml(bundle.getString("Description"), Html.FROM_HTML_MODE_COMPACT));
            } else {
                destBook.setText(Html.fromHtml(bundle.getString("Description")));
            }

        }catch (Exception err)
        {

        }

            TextView btnReading = (TextView)findViewById(R.id.btnReading);


        String data = "";
        try {
            // If the file is missing, the exception is caught below and the button shows
            // "Updating".
            FileInputStream fIn = new FileInputStream(new File(getFilesDir(), "novel_cache.txt"));

            int chh;
            // Each byte becomes one char, so text decodes correctly only when every character was
            // written as a single byte.
            while((chh = fIn.read()) != -1){
                data = data + Character.toString((char) chh);
            }

            fIn.close();
            // An empty file means no chapter has been shown yet.
            if (data != null && !data.isEmpty())
            {
                // PostActivity writes ID@@@NameUnsign@@@Order, so "c7@@@chapter-two@@@2" gives ID
                // "c7", Name and NameUnsign "chapter-two" and Order "2". With fewer than three
                // parts the indexing throws, and the catch shows "Updating".
                ID = data.split("@@@")[0];
                Name = data.split("@@@")[1];
                NameUnsign = data.split("@@@")[1];
                Order = data.split("@@@")[2];

                // The chapter name is shown as a colored heading rendered through Html.fromHtml.
                String content = "<h1 style='color:#1a0dab'>"+ Name + "</h1>";

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                {
                    btnReading.setText(Html.fromHtml(content, Html.FROM_HTML_MODE_COMPACT));
                }else{
                    btnReading.setText(Html.fromHtml(content));
                }

            }else{
                btnReading.setText("Updating");
            }


        } catch (Exception e) {
            btnReading.setText("Updating");
        }

    }


    /**
     * Opens PostActivity at the chapter in the static fields. Description is not cached, so it
     * stays the first chapter's.
     */
    public void btnClick(View v) {



        Intent intent = new Intent(BookActivity.this, PostActivity.class);
        intent.putExtra("ID", ID);
        intent.putExtra("BookID", _id);
        intent.putExtra("Name",Name);
        intent.putExtra("NameUnsign",NameUnsign);
        intent.putExtra("Description",Description);
        intent.putExtra("Order",Order);

        // start the Intent
        startActivity(intent);
    }

    /**
     * Fixes the list's height to the sum of all row heights plus the dividers, so every row shows
     * without the list scrolling. Example: three 40px rows with a 2px divider give 120 + 2 × 2 =
     * 124.
     */
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter listAdapter = listView.getAdapter();
        // With no adapter there are no rows to measure.
        if (listAdapter == null) {
            // pre-condition
            return;
        }

        int totalHeight = 0;
        int desiredWidth = View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.UNSPECIFIED);
        View listItem = null;
        for (int i = 0; i < listAdapter.getCount(); i++) {
            // The previous row view is passed back as the convertView so the adapter can reuse it.
            listItem = listAdapter.getView(i, listItem, listView);
            if (i==0)
            {
                // Only the first row view gets layout params; later rows reuse that view when the
                // adapter recycles it.
                listItem.setLayoutParams(new ViewGroup.LayoutParams(desiredWidth,ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            listItem.measure(desiredWidth, View.MeasureSpec.UNSPECIFIED);
            totalHeight += listItem.getMeasuredHeight();
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Between n rows there are n − 1 dividers.
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        listView.setLayoutParams(params);
    }

    /**
     * Same extras as btnClick; both open the first or the cached chapter.
     */
    public void ReadingClick(View v) {


        Intent intent = new Intent(BookActivity.this, PostActivity.class);
        intent.putExtra("ID", ID);
        intent.putExtra("BookID", _id);
        intent.putExtra("Name",Name);
        intent.putExtra("NameUnsign",NameUnsign);
        intent.putExtra("Description",Description);
        intent.putExtra("Order",Order);

        // start the Intent
        startActivity(intent);
    }
}
