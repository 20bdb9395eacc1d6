/*
 * Shows the signed-in user's favourite products as a paged list and lets a tap on a row remove
 * that product from the favourites. onCreate binds the adapter to the shared data list, asks for
 * the first page, and adds a scroll listener that asks for the next page when the last row comes
 * into view. loaddata posts the email and a page index, appends the returned rows and then
 * advances the index. A row tap stores the row's pid in Dataholder.productid and calls favdelete,
 * whose success reply removes that item from the list. The fetching, index and scrollend fields
 * are shared by the scroll listener and Volley's callbacks, which Volley delivers on the main
 * thread.
 */
package com.elratec.android.mallcom;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.shashank.sony.fancytoastlib.FancyToast;
import com.elratec.android.mallcom.Adapter.ProfileFavouriteListAdapter;
import com.elratec.android.mallcom.SetGet.ProfileFavouriteList;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProfileFavouriteActivity extends AppCompatActivity {
    String url=Dataholder.urlStart+"index.php/mobile/getfavourite";
    String urldlt=Dataholder.urlStart+"index.php/mobile/favourite";
    RecyclerView rv;
    ProfileFavouriteListAdapter profileFavouriteListAdapter;
    TextView tv_noproduct;
    LinearLayoutManager linearLayoutManager;
    ArrayList<ProfileFavouriteList> data;
    ImageView iv_back;
    ProgressDialog progressDialog;
    boolean fetching=false;
    /**
     * Page number sent with each list request. It starts at 0 and grows by one only after a page
     * has been parsed in full.
     */
    int index=0;
    /**
     * Filled on every scroll event from the layout manager: rows now attached, rows in the
     * adapter, and the position of the first visible row.
     */
    int currentItem,totalItem,scrolloutItem;
    /**
     * isScrolling becomes true only on a user drag, so layout passes alone do not start a load.
     * scrollend stays true until the server returns an empty page, and then no further page is
     * asked for.
     */
    boolean isScrolling=false,scrollend=true;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_favourite);
        LandingActivity.productToHome=false;
        rv=findViewById(R.id.rv);
        iv_back=findViewById(R.id.iv_back);
        tv_noproduct=findViewById(R.id.tv_noproduct);
        data=new ArrayList<>();
        final RecyclerViewClickListener listener=new RecyclerViewClickListener() {
            @Override
            public void onClick(View view, int position) {
                // favdelete sends Dataholder.productid rather than the pid of the item it is
                // given, so the pid must be stored here first.
                Dataholder.productid=data.get(position).getPid().toString();
               favdelete(position);

            }
        };
        // The empty-list notice doubles as a link: it opens HomeActivity and closes this screen.
        tv_noproduct.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(ProfileFavouriteActivity.this,HomeActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                finish();
            }
        });
        // Called before the adapter exists. The reply is delivered later on the main thread, after
        // onCreate has set the adapter that onResponse notifies.
        loaddata();

        linearLayoutManager=new LinearLayoutManager(this);
        profileFavouriteListAdapter=new ProfileFavouriteListAdapter(getApplicationContext(),data,listener);
        rv.setLayoutManager(linearLayoutManager);
        rv.setAdapter(profileFavouriteListAdapter);


        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                onBackPressed();
            }
        });
        rv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if(newState==RecyclerView.SCROLL_STATE_DRAGGING){
                    isScrolling=true;
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                currentItem=linearLayoutManager.getChildCount();
                totalItem=linearLayoutManager.getItemCount();
                scrolloutItem=linearLayoutManager.findFirstVisibleItemPosition();
                // load the next page once the last item has scrolled into view
                if(isScrolling&&(scrollend)){
                    // The last row is in view when the attached rows plus the first visible
                    // position reach the total. For example, 5 attached rows with the first at
                    // position 15 and 20 rows in all gives 5 + 15 = 20, so the next page loads.
                    if(currentItem+scrolloutItem==totalItem){
                        // Cleared so that a further drag is needed before another page is
                        // requested.
                        isScrolling=false;

                        loaddata();
                    }
                }
            }
        });

    }

    /**
     * Requests the next page of favourites for the current email. The fetching flag lets only one
     * request run at a time. It is cleared when the answer or an error arrives, so a later call
     * asks again.
     */
    public void loaddata()
    {

        if(fetching)
            return;
        fetching=true;
        JSONObject jsonObject=new JSONObject();
        try {
            // Dataholder.email must be set, because toString is called on it directly.
            jsonObject.put("email",Dataholder.email.toString());
            jsonObject.put("index",index);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestQueue requestQueue=Dataholder.requestQueue(ProfileFavouriteActivity.this);
        JsonObjectRequest jsonObjectRequest=new JsonObjectRequest(Request.Method.POST, url, jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                try {
                    JSONArray jsonArray=response.getJSONArray("favouritedata");
                    // An empty page means there is nothing more, so scrolling stops asking for
                    // pages from now on.
                    if(jsonArray.length()==0)
                        scrollend=false;

                    // The notice shows only when the very first page is empty. An empty later page
                    // hides it, because rows are already listed.
                    if(jsonArray.length()==0&&index==0){
                        tv_noproduct.setVisibility(View.VISIBLE);
                    }
                    else{
                        tv_noproduct.setVisibility(View.GONE);
                    }

                    for(int i=0;i<jsonArray.length();i++)
                    {
                        JSONObject jsonObject1=jsonArray.getJSONObject(i);
                        // The image URL is put together from the server base, "product_images/",
                        // the folder name and the file name. A missing key throws here and goes to
                        // the catch block, which leaves index where it was.
                        ProfileFavouriteList product=new ProfileFavouriteList(Dataholder.urlStart+"product_images/"+jsonObject1.getString("foldername")+"/"+jsonObject1.getString("image"),jsonObject1.getString("name"),jsonObject1.getString("short_desc"),jsonObject1.getString("pid"));
                        data.add(product);

                    }

                    profileFavouriteListAdapter.notifyDataSetChanged();
                    index=index+1;
                    fetching=false;
                } catch (JSONException e) {
                    e.printStackTrace();
                    fetching=false;
                    FancyToast.makeText(ProfileFavouriteActivity.this, Dataholder.error, Toast.LENGTH_SHORT, FancyToast.ERROR,false).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                fetching=false;
                FancyToast.makeText(ProfileFavouriteActivity.this, Dataholder.error, Toast.LENGTH_SHORT, FancyToast.ERROR,false).show();
            }
        });
        // Each request allows 30 seconds per attempt, using Volley's default retry count and
        // backoff multiplier.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(
                30000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(jsonObjectRequest);
    }
    /**
     * The parameter index is the tapped row's position and hides the page-counter field of the
     * same name inside this method.
     */
    public void favdelete(int index){
        // The item is captured now so that the reply can find it again by indexOf instead of
        // trusting a position that may have shifted.
        final ProfileFavouriteList item=data.get(index);
        JSONObject jsonObject=new JSONObject();
        try {
            jsonObject.put("pid",Dataholder.productid);
            jsonObject.put("email",Dataholder.email);
            jsonObject.put("action","delete");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestQueue requestQueue=Dataholder.requestQueue(getApplicationContext());
        JsonObjectRequest jsonObjectRequest=new JsonObjectRequest(Request.Method.POST, urldlt, jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // Only a status of "success" removes the row. Any other status leaves the list
                    // as it is, and a missing status key shows the error toast.
                    if(response.getString("status").equals("success")){
                        // The row is looked up again, as another deletion that finished first
                        // may have moved it, or removed it on a second tap, since it was tapped.
                        int position=data.indexOf(item);
                        if(position>=0){
                            data.remove(position);
                            // Only the removed row is reported to the adapter, so the rows below
                            // it slide up without the whole list being rebound.
                            profileFavouriteListAdapter.notifyItemRemoved(position);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    FancyToast.makeText(ProfileFavouriteActivity.this, Dataholder.error, Toast.LENGTH_SHORT, FancyToast.ERROR,false).show();
                }


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                FancyToast.makeText(ProfileFavouriteActivity.this, Dataholder.error, Toast.LENGTH_SHORT, FancyToast.ERROR,false).show();
            }
        });
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(
                30000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(jsonObjectRequest);

    }
    @Override
    public void onBackPressed() {
       super.onBackPressed();

    }
}
