/*
 * Lists every book in the catalogue and opens BookActivity for the tapped book. onCreate reads the
 * JSON through Utils.ReadJsonFile, keeps the "lstBook" array in the static json_Array, and builds
 * one row per book from its "Name". The click listener reads that array at the tapped position, so
 * row order must match array order. It passes the book's ID, Name and Description as extras;
 * BookActivity matches the ID against the catalogue and shows the name and description directly.
 */
package com.elsatia.TheSubstituteBride;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity {

    static Context myContext;

    static JSONArray json_Array = new JSONArray();
    private AdView mAdView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        ListView listData ;

        try {
            // Ad failures are swallowed so the list still loads.
            MobileAds.initialize(this, getResources().getString(R.string.app_admob_id));
            mAdView = (AdView) findViewById(R.id.adbannerView);
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
        }catch (Exception err)
        {

        }


        String[] from = new String[] {"Name" };
        int[] to = new int[] { R.id.txtRow};
        ArrayList<HashMap<String, String>> arrlistItemsName = new ArrayList<HashMap<String, String>>();

        listData = (ListView) findViewById(R.id.lstMain);

        // Any read or parse error leaves the list without an adapter, so the screen shows no
        // books.
        try {
            String jsonString = Utils.ReadJsonFile(getApplicationContext());

            JSONObject jobj = new JSONObject(jsonString);


            json_Array = jobj.getJSONArray("lstBook");

            for(int i=0;i<json_Array.length();i++)
            {
                JSONObject _json = json_Array.getJSONObject(i);
                String name = _json.getString("Name");
                Log.d("FOR_LOG",name);

                HashMap<String, String> map = new HashMap<String, String>();
                // Markup is stripped only for display; the click passes the raw "Name" from the
                // JSON.
                map.put("Name", "" + Html.fromHtml(name));


                arrlistItemsName.add(map);
            }

            SimpleAdapter adapter = new SimpleAdapter(this, arrlistItemsName, R.layout.row, from, to);

            listData.setAdapter(adapter);

            listData.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position,
                                        long id) {
                    try {


                        // Position equals the array index because rows were added in array order.
                        JSONObject _json = json_Array.getJSONObject(position);

                        String ID = _json.getString("ID");
                        String Name = _json.getString("Name");
                        String Description = _json.getString("Description");

                        Intent intent = new Intent(MainActivity.this, BookActivity.class);

                        // These are the three extras BookActivity reads: "ID" to find the book,
                        // and "Name" and "Description" to show.
                        intent.putExtra("ID", ID);
                        intent.putExtra("Name",Name);
                        intent.putExtra("Description",Description);

                        MainActivity.this.startActivity(intent);

                    }catch (Exception err)
                    {

                    }

                }
            });

        } catch (Exception e) {

        }



    }
}
