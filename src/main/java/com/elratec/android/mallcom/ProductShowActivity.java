/*
 * Shows one product's details screen and lets the user mark it as a favourite, share a link to it,
 * open related screens and download attached files. The product id comes from
 * Dataholder.productid, or from the last path segment of a link the activity is opened with.
 * showdata posts that id to the server and fills every section from a single JSON reply, building
 * the list of downloadable files that showAlertDownload offers later. Static Dataholder fields
 * carry the request queue, the user's email and role, and the image list and selected index that
 * the zoom screen reads. onCreate wires the click handlers; all network results come back through
 * Volley callbacks that write straight into the views.
 */
package com.elratec.android.mallcom;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.shashank.sony.fancytoastlib.FancyToast;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;
import com.elratec.android.mallcom.SetGet.DownloadList;
import com.elratec.android.mallcom.SetGet.KeyFeatureList;
import com.elratec.android.mallcom.SetGet.ProductShowList;
import com.elratec.android.mallcom.util.Util;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Most fields are views bound once in onCreate; the rest hold the state of the last showdata reply
 * that the click handlers read later.
 */
public class ProductShowActivity extends AppCompatActivity {
    LinearLayout ll,ll_more,ll_keyfeature,ll_design,ll_enquiry,ll_color_images,ll_minimumorder,
            ll_size,ll_product_make_main, ll_size_main,ll_product_make,ll_color_row, ll_si, ll_pictogram;
    ImageView iv_1,iv_2,iv_3, iv_4,iv_main,iv_share,iv_back,iv_search,iv_notification, iv_star_black, iv_star_orange;
    ScrollView sv;
    WebView wv_desc,wv_howtouse, wv_test_conducted, wv_remarks;
    FrameLayout fl;
    TextView tv_productname,tv_extraimg,tv_industry,tv_categoryname,tv_hazard,tv_weight,tv_minimumorder,tv_more,tv_howtouse,tv_desc,tv_test_conducted,tv_remarks,tv_fav,tv_unseen;
    LinearLayout tv_download;
    /**
     * Holds the product parsed from the last reply; showdata clears it and adds exactly one entry,
     * so index 0 is always the current product once a reply has been parsed.
     */
    ArrayList<ProductShowList> data;
    ArrayList<KeyFeatureList> keyfeaturedata;
    /**
     * Files the current user may download, rebuilt by each showdata reply from the product's file
     * fields and filtered by Dataholder.role; showAlertDownload shows one checkbox per entry, in
     * this order.
     */
    ArrayList<DownloadList> dialogList;
    /**
     * Holds the file ticked in the download dialog; the checkbox listener keeps it to at most one
     * entry, and showAlertDownload replaces it with a new list each time the dialog opens.
     */
    ArrayList<DownloadList> checkedlist;
    /**
     * Endpoint that returns the whole product page; showdata posts the product id and email to it.
     */
    String url = Dataholder.urlStart+"index.php/mobile/single_product";
    /**
     * Endpoint that adds or removes a favourite; favinsert posts the value of the action field to
     * it.
     */
    String urlfev = Dataholder.urlStart+"index.php/mobile/favourite";
    String productname;
    String urlunseen = Dataholder.urlStart+"index.php/mobile/getnotificationunseen";
    /**
     * mainurl is the server folder of the product's files, ending in a slash; downloadpdf strips
     * it from a full link to get the bare file name.
     */
    String productId,mds_link,tds_link,mainurl;
    /**
     * Maps a colour's position in the reply's colour array, as a string, to that colour's image
     * file names; the colour swatches store the same position in a hidden text view so a click can
     * look its images up here. A LinkedHashMap keeps insertion order.
     */
    LinkedHashMap<String,String[]> colors = new LinkedHashMap<>();
    Dialog myDialog;
    /**
     * more tracks whether the extra-info section is open; tv_more toggles it and its label with
     * it.
     */
    boolean more,howtouse;
    Uri appData;
    ProgressDialog progressDialog;
    /**
     * Set to insert or delete by the star handlers just before favinsert runs, since favinsert
     * reads it when building the request body.
     */
    String action = "";
    /**
     * Holds the reply's product array, whose element 0 is the product and element 1 its category.
     */
    JSONArray jsonArray;
    /**
     * Index into checkedlist used by the download confirmation; nothing in this class changes it
     * from 0, which matches checkedlist holding at most one entry.
     */
    int downloadindex=0;
    /**
     * Binds the views, starts the product and badge requests, then installs the click handlers.
     * handleIntent already calls showdata when the intent carries a link, so the explicit call
     * only runs when there is no link; each creation therefore starts exactly one load.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_show);

        ll = (LinearLayout)findViewById(R.id.ll);
        ll_more = (LinearLayout)findViewById(R.id.ll_more);
        ll_keyfeature = (LinearLayout)findViewById(R.id.ll_keyfeature);
        ll_design = (LinearLayout)findViewById(R.id.ll_design);
        ll_minimumorder = (LinearLayout)findViewById(R.id.ll_minimumorder);
        ll_color_images = (LinearLayout)findViewById(R.id.ll_color_images);
        ll_size = (LinearLayout)findViewById(R.id.ll_size);
        ll_product_make = (LinearLayout)findViewById(R.id.ll_product_make);
        ll_product_make_main = (LinearLayout)findViewById(R.id.ll_product_make_main);
        ll_size_main = (LinearLayout)findViewById(R.id.ll_size_main);
        ll_color_row = (LinearLayout)findViewById(R.id.ll_color_row);
        ll_enquiry = (LinearLayout)findViewById(R.id.ll_enquiry);
        ll_si = (LinearLayout)findViewById(R.id.ll_si);
        ll_pictogram = (LinearLayout)findViewById(R.id.ll_pictogram);

        iv_1 = (ImageView)findViewById(R.id.iv_1);
        iv_2 = (ImageView)findViewById(R.id.iv_2);
        iv_3 = (ImageView)findViewById(R.id.iv_3);
        iv_4 = (ImageView)findViewById(R.id.iv_4);
        iv_main = (ImageView)findViewById(R.id.iv_main);
        iv_back = (ImageView)findViewById(R.id.iv_back);

        sv = (ScrollView)findViewById(R.id.sv);

        fl = (FrameLayout)findViewById(R.id.fl);
        tv_productname = (TextView)findViewById(R.id.tv_productname);
        tv_industry = (TextView)findViewById(R.id.tv_industry);
        tv_categoryname = (TextView)findViewById(R.id.tv_categoryname);
        tv_hazard = (TextView)findViewById(R.id.tv_hazard);
        tv_weight = (TextView)findViewById(R.id.tv_weight);
        tv_minimumorder = (TextView)findViewById(R.id.tv_minimumorder);
        tv_extraimg = (TextView)findViewById(R.id.tv_extraimg);
        tv_more = (TextView)findViewById(R.id.tv_more);
        tv_howtouse = (TextView)findViewById(R.id.tv_howtouse);
        tv_desc = (TextView)findViewById(R.id.tv_desc);
        wv_desc = (WebView)findViewById(R.id.wv_desc);
        wv_howtouse = (WebView)findViewById(R.id.wv_howtouse);
        tv_test_conducted = (TextView)findViewById(R.id.tv_test_conducted);
        wv_test_conducted = (WebView)findViewById(R.id.wv_test_conducted);
        tv_remarks = (TextView) findViewById(R.id.tv_remarks);
        wv_remarks = (WebView)findViewById(R.id.wv_remarks);

        iv_share = (ImageView)findViewById(R.id.iv_share);
        iv_search = (ImageView)findViewById(R.id.iv_search);
        iv_notification = (ImageView)findViewById(R.id.iv_notification);
        iv_star_black = (ImageView)findViewById(R.id.iv_star_black);
        iv_star_orange = (ImageView)findViewById(R.id.iv_star_orange);
        tv_fav = (TextView)findViewById(R.id.tv_fav);
        tv_unseen = (TextView)findViewById(R.id.tv_unseen);
        tv_download = (LinearLayout)findViewById(R.id.tv_download);

        // The lists are created here, before showdata is called, because the response listener
        // clears and fills them.
        sv.setVerticalScrollBarEnabled(false);
        data = new ArrayList<>();
        keyfeaturedata = new ArrayList<>();
        dialogList = new ArrayList<>();

        // Must run before the log line and showdata, because a link sets Dataholder.productid
        // here.
        handleIntent();
        Log.i("productid=", Dataholder.productid);
        unseen();
        // Thumbnail handlers read Dataholder.loadedimage only when tapped, so they can be
        // installed before any image list exists.
        imageClick();
        if (getIntent().getData() == null) showdata();

        // Opens the enquiry form and passes the product name currently shown, which stays empty
        // until showdata's reply has set it.
        ll_enquiry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ProductShowActivity.this, EnquiryFormActivity.class);
                intent.putExtra("product",tv_productname.getText());
                startActivity(intent);
            }
        });


        // A null email means no signed-in user, so the favourite controls and the download entry
        // are hidden; the showdata reply also leaves the stars alone in that case, so they stay
        // hidden.
        if (Dataholder.email==null){
            iv_star_orange.setVisibility(View.GONE);
            iv_star_black.setVisibility(View.GONE);
            tv_fav.setVisibility(View.GONE);
            tv_download.setVisibility(View.GONE);
        }
        // The stars swap visibility at once, before the server answers, and the reply is not
        // checked, so a failed request leaves the star in its new state until the page is loaded
        // again.
        iv_star_black.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                iv_star_black.setVisibility(View.GONE);
                iv_star_orange.setVisibility(View.VISIBLE);
                action = "insert";
                favinsert();
            }
        });
        iv_star_orange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                iv_star_orange.setVisibility(View.GONE);
                iv_star_black.setVisibility(View.VISIBLE);
                action = "delete";
                favinsert();
            }
        });

        // Opens the zoom screen, which starts from whatever Dataholder.productZoomindex the last
        // thumbnail tap set; with no connection it shows a snackbar whose RETRY button only closes
        // the bar.
        iv_main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Util.isConnected(getApplicationContext())){
                    Intent intent = new Intent(ProductShowActivity.this, ProductZoomActivity.class);
                    startActivity(intent);
                }else{
                    final Snackbar snackbar = Snackbar.make(ll, "No internet connection!", Snackbar.LENGTH_INDEFINITE);
                    snackbar.setAction("RETRY", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            snackbar.dismiss();
                        }
                    });
                    snackbar.setActionTextColor(Color.parseColor("#fcb205"));
                    View sbView = snackbar.getView();
                    TextView textView = (TextView) sbView.findViewById(R.id.snackbar_text);
                    textView.setTextColor(Color.parseColor("#d6d8db"));
                    snackbar.show();
                }
            }
        });

        // The frame around the fourth thumbnail selects index 3 before opening the zoom screen, in
        // the same way the first three thumbnails select 0 to 2.
        fl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Util.isConnected(getApplicationContext())){
                    Dataholder.productZoomindex = 3;
                    Intent intent = new Intent(ProductShowActivity.this, ProductZoomActivity.class);
                    startActivity(intent);
                }else{
                    final Snackbar snackbar = Snackbar.make(ll, "No internet connection!", Snackbar.LENGTH_INDEFINITE);
                    snackbar.setAction("RETRY", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            snackbar.dismiss();
                        }
                    });
                    snackbar.setActionTextColor(Color.parseColor("#fcb205"));
                    View sbView = snackbar.getView();
                    TextView textView = (TextView) sbView.findViewById(R.id.snackbar_text);
                    textView.setTextColor(Color.parseColor("#d6d8db"));
                    snackbar.show();
                }

            }
        });

        // Looked up once outside the listener so the click handler can reuse it each time the
        // section opens.
        final View targetViewtv_howtouse = (View)findViewById(R.id.tv_howtouse);
        // Toggles the extra-info block. On opening, a focus request for the how-to-use title is
        // passed up the view tree so a scrolling ancestor can bring it into view. On closing, both
        // more and howtouse are reset to false.
        tv_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!more){
                    ll_more.setVisibility(View.VISIBLE);
                    more = true;
                    tv_more.setText("Hide Info");
                    targetViewtv_howtouse.getParent().requestChildFocus(targetViewtv_howtouse, targetViewtv_howtouse);
                }else {
                    ll_more.setVisibility(View.GONE);
                    howtouse = false;
                    more = false;
                    tv_more.setText("More info...");
                }

            }
        });

        // Opens the download dialog only if storage write permission is already granted; otherwise
        // it asks for it with request code 1. The result handler below does not open the dialog,
        // so the user taps again after granting.
        tv_download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)){
                    showAlertDownload();
                }else{
                    ActivityCompat.requestPermissions(ProductShowActivity.this,new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},1);
                }

            }
        });

        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Shares a plain-text message holding the web address of the current product, built from
        // Dataholder.productid; any exception while starting the chooser is swallowed.
        iv_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent sendIntent = new Intent();
                    sendIntent.setAction(Intent.ACTION_SEND);
                    sendIntent.setType("text/plain");
                    sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Mallcom India");
                    String redirect = Dataholder.urlStart+"index.php/dashboard/single_product/"+Dataholder.productid;
                    String shareMessage= "\nI recommend this awesome product by Mallcom! You can check it out here:\n\n";
                    shareMessage = shareMessage + redirect + "\n\n";
                    sendIntent.putExtra(Intent.EXTRA_TEXT, shareMessage);
                    startActivity(Intent.createChooser(sendIntent, "choose one"));
                } catch(Exception e) {
                }
            }
        });

        // Opens the search screen, or shows the same no-connection snackbar as the other
        // navigation icons.
        iv_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Util.isConnected(getApplicationContext())){
                    Intent intent = new Intent(ProductShowActivity.this, SecondSearchActivity.class);
                    startActivity(intent);
                }else{
                    final Snackbar snackbar = Snackbar.make(ll, "No internet connection!", Snackbar.LENGTH_INDEFINITE);
                    snackbar.setAction("RETRY", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            snackbar.dismiss();
                        }
                    });
                    snackbar.setActionTextColor(Color.parseColor("#fcb205"));
                    View sbView = snackbar.getView();
                    TextView textView = (TextView) sbView.findViewById(R.id.snackbar_text);
                    textView.setTextColor(Color.parseColor("#d6d8db"));
                    snackbar.show();
                }

            }
        });

        iv_notification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Util.isConnected(getApplicationContext())){
                    Intent intent = new Intent(ProductShowActivity.this, NotificationActivity.class);
                    startActivity(intent);
                }else{
                    final Snackbar snackbar = Snackbar.make(ll, "No internet connection!", Snackbar.LENGTH_INDEFINITE);
                    snackbar.setAction("RETRY", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            snackbar.dismiss();
                        }
                    });
                    snackbar.setActionTextColor(Color.parseColor("#fcb205"));
                    View sbView = snackbar.getView();
                    TextView textView = (TextView) sbView.findViewById(R.id.snackbar_text);
                    textView.setTextColor(Color.parseColor("#d6d8db"));
                    snackbar.show();
                }
            }
        });
    }

    /**
     * setIntent must come first so handleIntent, which reads getIntent, sees the new intent rather
     * than the one the activity was created with; this path runs when an existing instance
     * receives a new intent.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        handleIntent();
    }
    /**
     * Loads a product only when the intent carries a data URI, using its last path segment as the
     * id; for a path ending in single_product/42 the id becomes 42. Without a URI it does nothing
     * and the caller's Dataholder.productid is used.
     */
    private void handleIntent() {
        Intent appLinkIntent = getIntent();
        String appLinkAction = appLinkIntent.getAction();
        Uri appLinkData = appLinkIntent.getData();
        if (appLinkData != null){
            Dataholder.productid = appLinkData.getLastPathSegment();
            showdata();
        }

    }

    /**
     * Returns true only when the permission is currently granted to this activity.
     */
    private boolean checkPermission(String permission){
        int result = ContextCompat.checkSelfPermission(ProductShowActivity.this,permission);
        if (result== PackageManager.PERMISSION_GRANTED)
            return true;
        else
            return false;
    }
    /**
     * Request code 1 is the storage request made by the download handler; the first grant result
     * is read but no further action is taken.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode){
            case 1:
                if (grantResults.length>0){
                    int result = grantResults[0];
                }
                break;
        }
    }

    /**
     * Derives the saved file name by removing the folder prefix from the link: with mainurl ending
     * in folder/ and link ending in folder/x.pdf, filename is x.pdf and the file is saved as the
     * product name, an underscore, then x.pdf. The download is recorded through
     * Dataholder.trackDownload before DownloadFile starts.
     */
    public void downloadpdf(String link, String mainurl,String filetype){
        String filename= link.replace(mainurl, "");
        Dataholder.trackDownload(ProductShowActivity.this,filetype,link);
        DownloadFile downloadFile = new DownloadFile(ll,getApplicationContext());
        downloadFile.execute(link, tv_productname.getText()+"_"+filename);
    }
    /**
     * Posts the product id, the user's email and the current action to the favourite endpoint. The
     * reply's status is read but not used, and errors are only printed.
     */
    public void favinsert(){
        if (Util.isConnected(getApplicationContext())){
            JSONObject favjson = new JSONObject();
            try {
                favjson.put("pid",Dataholder.productid);
                favjson.put("email", Dataholder.email);
                favjson.put("action",action);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            RequestQueue queuefav = Dataholder.requestQueue(getApplicationContext());
            JsonObjectRequest fav = new JsonObjectRequest(Request.Method.POST, urlfev, favjson, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    try {
                        response.getString("status");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    error.printStackTrace();
                }
            });
            queuefav.add(fav);
        }else{
            Snackbar snackbar = Snackbar.make(ll, "No internet connection!", Snackbar.LENGTH_INDEFINITE)
                    .setAction("RETRY", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(getApplicationContext(), ProductShowActivity.class);
                            finish();
                            startActivity(intent);
                        }
                    });
            snackbar.setActionTextColor(Color.parseColor("#fcb205"));
            View sbView = snackbar.getView();
            TextView textView = (TextView) sbView.findViewById(R.id.snackbar_text);
            textView.setTextColor(Color.parseColor("#d6d8db"));
            snackbar.show();
        }
    }
    /**
     * Loads the product page and rebuilds every section in the reply listener. The reply must hold
     * favourite, product, keyfeatures, designs, colorimage, sizes, standard, pictogram and makes;
     * a missing key throws JSONException, which stops parsing at that point and leaves the
     * remaining sections as they were, while the progress dialog is still dismissed after the
     * catch.
     */
    public void showdata(){
        if (Util.isConnected(getApplicationContext())){
            // The dialog cannot be cancelled by the back key or an outside tap, so it stays up
            // until the listener or the error listener dismisses it.
            progressDialog = new ProgressDialog(ProductShowActivity.this);
            progressDialog.setMessage("Fetching Data...");
            progressDialog.show();
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            // Each load dismisses its own dialog, even when a new link starts another load
            final ProgressDialog dialog = progressDialog;
            JSONObject json = new JSONObject();
            try {
                json.put("pid",Dataholder.productid);
                // Guests send an empty email rather than leaving the key out, so the server always
                // receives both pid and email.
                if (Dataholder.email != null){
                    json.put("email",Dataholder.email);
                }
                else {
                    json.put("email","");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            RequestQueue queue = Dataholder.requestQueue(ProductShowActivity.this);
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, json, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    try {
                        // A page loaded again by a new link drops the last product's entries and rows
                        data.clear();
                        dialogList.clear();
                        ll_keyfeature.removeAllViews();
                        ll_design.removeAllViews();
                        ll_color_images.removeAllViews();
                        ll_size.removeAllViews();
                        ll_product_make.removeAllViews();
                        // Removes all children after the first one, so child 0 survives each
                        // reload while the icon rows added by the loops below are dropped.
                        ll_si.removeViews(1, ll_si.getChildCount() - 1);
                        ll_pictogram.removeViews(1, ll_pictogram.getChildCount() - 1);
                        // The string false shows the empty star; any other value shows the filled
                        // one. Visibility is touched only for a signed-in user, keeping the stars
                        // hidden for guests.
                        String favstatus = response.getString("favourite");
                        if (Dataholder.email != null) {
                            if (favstatus.equals("false")) {
                                iv_star_black.setVisibility(View.VISIBLE);
                                iv_star_orange.setVisibility(View.GONE);
                            } else {
                                iv_star_black.setVisibility(View.GONE);
                                iv_star_orange.setVisibility(View.VISIBLE);
                            }
                        }
                        jsonArray = response.getJSONArray("product");
                        // The product object sits at index 0 of the product array; the category
                        // object at index 1 is read further down.
                        JSONObject product = jsonArray.getJSONObject(0);
                        data.add(new ProductShowList(product.getString("name"),
                                Dataholder.urlStart + "product_images/" + product.getString("foldername") + "/" + product.getString("image"),
                                product.getString("desc")));
                        // The name must be set before the download entries are built, because
                        // every file name below starts with the text of tv_productname.
                        tv_productname.setText(data.get(0).getProductname());

                        //------download files-----
                        mds_link = Dataholder.urlStart + "product_images/" + product.getString("foldername") + "/" + product.getString("mds_file");
                        Log.i("mds", mds_link);
                        // Every file link below is this folder prefix followed by the field value,
                        // so downloadpdf can later strip the prefix back off.
                        mainurl = Dataholder.urlStart + "product_images/" + product.getString("foldername") + "/";
                        tds_link = Dataholder.urlStart + "product_images/" + product.getString("foldername") + "/" + product.getString("tds_file");
                        // A file is offered only when its field is neither empty nor NA; MDS is
                        // then offered to every user, TDS only to the admin, sales and branding
                        // roles.
                        if (!(product.getString("mds_file").equals("") || product.getString("mds_file").equals("NA"))){
                            String filename = tv_productname.getText().toString()+"-MDS";
                            dialogList.add(new DownloadList("MDS",mainurl,mds_link,filename));
                        }
                        if (!(product.getString("tds_file").equals("") || product.getString("tds_file").equals("NA"))){//tds_file
                            // Dataholder.role is compared with equals on it, so it must be
                            // non-null whenever the reply holds a TDS file or any of file3 to
                            // file9.
                            if (Dataholder.role.equals("admin") || Dataholder.role.equals("sales") || Dataholder.role.equals("branding")){
                                String filename = tv_productname.getText().toString() + "-TDS";
                                dialogList.add(new DownloadList("TDS", mainurl, tds_link , filename));
                            }
                        }
                        // The first argument becomes the file type passed to trackDownload, while
                        // the last is the label shown beside the checkbox.
                        if (!(product.getString("file2").equals("") || product.getString("file2").equals("NA"))){//Flyer
                            String filename = tv_productname.getText().toString()+"-Flyer";
                            dialogList.add(new DownloadList("File 2",mainurl,mainurl+product.getString("file2"), filename));
                        }
                        // The price list is offered to the admin, sales, branding and dealer
                        // roles.
                        if (!(product.getString("file3").equals("") || product.getString("file3").equals("NA"))){//Price List
                            if (Dataholder.role.equals("admin") || Dataholder.role.equals("sales") || Dataholder.role.equals("branding") || Dataholder.role.equals("dealer")){
                                String filename = tv_productname.getText().toString()+"-Price List";
                                dialogList.add(new DownloadList("File 3",mainurl,mainurl+product.getString("file3"), filename));
                            }
                        }
                        // file4 through file9 are offered only to the admin role, each with its
                        // own suffix on the label.
                        if (!(product.getString("file4").equals("") || product.getString("file4").equals("NA"))){//CE-certificate
                            if (Dataholder.role.equals("admin")){
                                String filename = tv_productname.getText().toString()+"-CE Certificate";
                                dialogList.add(new DownloadList("File 4",mainurl,mainurl+product.getString("file4"), filename));
                            }
                        }if (!(product.getString("file5").equals("") || product.getString("file5").equals("NA"))){
                            if (Dataholder.role.equals("admin")) {
                                String filename = tv_productname.getText().toString()+"-file5";
                                dialogList.add(new DownloadList("File 5",mainurl,mainurl+product.getString("file5"), filename));
                            }
                        }if (!(product.getString("file6").equals("") || product.getString("file6").equals("NA"))){
                            if (Dataholder.role.equals("admin")) {
                                String filename = tv_productname.getText().toString() + "-file6";
                                dialogList.add(new DownloadList("File 6", mainurl, mainurl + product.getString("file6"), filename));
                            }
                        }if (!(product.getString("file7").equals("") || product.getString("file7").equals("NA"))){
                            if (Dataholder.role.equals("admin")) {
                                String filename = tv_productname.getText().toString() + "-file7";
                                dialogList.add(new DownloadList("File 7", mainurl, mainurl + product.getString("file7"), filename));
                            }
                        }if (!(product.getString("file8").equals("") || product.getString("file8").equals("NA"))){
                            if (Dataholder.role.equals("admin")) {
                                String filename = tv_productname.getText().toString() + "-file8";
                                dialogList.add(new DownloadList("File 8", mainurl, mainurl + product.getString("file8"), filename));
                            }
                        }if (!(product.getString("file9").equals("") || product.getString("file9").equals("NA"))){
                            if (Dataholder.role.equals("admin")) {
                                String filename = tv_productname.getText().toString() + "-file9";
                                dialogList.add(new DownloadList("File 9", mainurl, mainurl + product.getString("file9"), filename));
                            }
                        }

                        //----------------download block end-------------

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            // From API 24 the description HTML is parsed in compact mode; older
                            // releases only have the one-argument fromHtml.
                            tv_desc.setText(Html.fromHtml(String.valueOf(data.get(0).getDesc()), Html.FROM_HTML_MODE_COMPACT));
                        } else {
                            tv_desc.setText(Html.fromHtml(String.valueOf(data.get(0).getDesc())));
                        }

                        // Industry
                        String industry = product.getString("industry");
                        // Drops one trailing comma and puts a space after each remaining comma:
                        // A,B, becomes A,B and then A, B. A value without a trailing comma is
                        // shown unchanged, so A,B stays A,B.
                        if ((industry!=null) && (industry.length()>0) && (industry.charAt(industry.length()-1) == ',')){
                            industry = industry.substring(0, industry.length()-1).replaceAll("[,]",", ");
                        }
                        tv_industry.setText(industry);

                        // Hazard
                        String hazard = product.getString("hazard");
                        // The same trimming as for industry: Flammable,Toxic, is shown as
                        // Flammable, Toxic.
                        if ((hazard!=null) && (hazard.length()>0) && (hazard.charAt(hazard.length()-1) == ',')){
                            hazard = hazard.substring(0, hazard.length()-1).replaceAll("[,]",", ");
                        }
                        tv_hazard.setText(hazard);
                        tv_weight.setText(product.getString("weight"));
                        // The HTML fields load with a null base URL, so they are rendered as
                        // inline markup.
                        wv_howtouse.loadDataWithBaseURL(null, product.getString("how_to_use"), "text/html", "utf-8", null);
                        wv_test_conducted.loadDataWithBaseURL(null, product.getString("test_conducted"), "text/html", "utf-8", null);
                        wv_remarks.loadDataWithBaseURL(null, product.getString("remarks"), "text/html", "utf-8", null);

                        // The image folder must be stored before the colour loop calls loadImage,
                        // which joins this path to each file name; the thumbnail handlers use it
                        // as well.
                        Dataholder.imagepath = Dataholder.urlStart + "product_images/"+product.getString("foldername")+"/small/";
                        // With both flags 0 the minimum-order row is made invisible but keeps its
                        // space; otherwise a customization value of 0 shows the ready-made
                        // quantity and any other value shows the custom-made quantity.
                        if ((product.getString("customization").equals("0")) && (product.getString("readymade").equals("0"))){
                            ll_minimumorder.setVisibility(View.INVISIBLE);
                        }
                        else if (product.getString("customization").equals("0")){
                            String minirm = product.getString("readymade_qnty");
                            tv_minimumorder.setText("Ready Made: "+minirm);
                        }else {
                            String minicm = product.getString("customization_qnty");
                            tv_minimumorder.setText("Custom Made: "+minicm);
                        }
                        JSONObject categoryobject= jsonArray.getJSONObject(1);
                        tv_categoryname.setText(categoryobject.getString("categoryname"));

                        JSONArray keyfeatures = response.getJSONArray("keyfeatures");
                        for (int i=0; i<keyfeatures.length(); i++){
                            JSONObject keyfeatale = keyfeatures.getJSONObject(i);
                            // Each key feature gets its own inflated row. It is inflated without a
                            // parent, so the inner layout's params are replaced with wrap-content
                            // and an 8-pixel top margin.
                            LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                            View view = inflater.inflate(R.layout.product_keyfrature_layout, null);
                            ll_keyfeature.addView(view);
                            TextView tv_keyfrature = (TextView)view.findViewById(R.id.tv_keyfrature);
                            LinearLayout ll_keyfature= (LinearLayout)view.findViewById(R.id.ll_keyfeature);
                            tv_keyfrature.setText(keyfeatale.getString("keyfeatures"));
                            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT );
                            params.setMargins(0, 8, 0, 0);
                            ll_keyfature.setLayoutParams(params);
                        }

                        //Designs
                        JSONArray designes = response.getJSONArray("designs");
                        // Designs are built exactly like key features, one inflated row per entry
                        // with an 8-pixel top margin.
                        for (int i=0; i < designes.length(); i++){
                            JSONObject obj = designes.getJSONObject(i);
                            LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                            View view = inflater.inflate(R.layout.product_design_layout, null);
                            ll_design.addView(view);
                            TextView tv_design = (TextView)view.findViewById(R.id.tv_design);
                            LinearLayout ll_design_inner= (LinearLayout)view.findViewById(R.id.ll_design);
                            tv_design.setText(obj.getString("designs"));
                            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT );
                            params.setMargins(0, 8, 0, 0);
                            ll_design_inner.setLayoutParams(params);
                        }

                        //Colors
                        LayoutInflater inflater_color = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        JSONArray colorjson = response.getJSONArray("colorimage");
                        View view = null;
                        // The row is shown when the reply has more than one colour entry; after
                        // duplicates are skipped it is hidden again if at most one distinct colour
                        // is left.
                        if (colorjson.length() > 1){
                            ll_color_row.setVisibility(View.VISIBLE);
                        }
                        ArrayList<String> colors_icon_templist = new ArrayList<>();
                        // Only the first entry for each color_id produces a swatch, but the map
                        // key and stored index stay the entry's position in the reply. For
                        // color_ids a, a, b, swatches are made for positions 0 and 2, stored under
                        // keys 0 and 2, and the hidden row is hidden again only if every id is the
                        // same.
                        for (int i=0; i<colorjson.length(); i++){
                            JSONObject colorobj = colorjson.getJSONObject(i);
                            if (!colors_icon_templist.contains(colorobj.getString("color_id"))){
                                colors_icon_templist.add(colorobj.getString("color_id"));
                            }else {
                                continue;
                            }
                            // Commas are turned into # and the string is split on #, so both act
                            // as separators; a.jpg,b.jpg gives two names, and a trailing separator
                            // adds nothing because split drops trailing empty strings.
                            String image_names [] = colorobj.getString("color_images").replace(",", "#").split("#");
                            colors.put(String.valueOf(i), image_names);

                            view = inflater_color.inflate(R.layout.product_color_images_layout, null);
                            ll_color_images.addView(view);
                            final ImageView iv_color_images = (ImageView)view.findViewById(R.id.iv_color_images);
                            final LinearLayout ll_cl = (LinearLayout)view.findViewById(R.id.ll_cl);
                            final TextView tv_index = (TextView)view.findViewById(R.id.tv_index);
                            tv_index.setText(String.valueOf(i));
                            Picasso.get().load(Dataholder.urlStart+"color_logo/"+colorobj.getString("color_icon")).into(iv_color_images);
                            // A swatch tap shows that colour's images, then hides the thumbnail
                            // slots beyond the image count, since loadImage only ever makes slots
                            // visible: one image hides iv_2, iv_3 and the fourth frame, two hide
                            // iv_3 and the frame, three hide only the frame.
                            view.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    int index = Integer.valueOf(tv_index.getText().toString());
                                    Dataholder.loadedimage = new String[colors.get(String.valueOf(index)).length];
                                    Dataholder.loadedimage = colors.get(String.valueOf(index));
                                    loadImage(Dataholder.loadedimage);
                                    if (Dataholder.loadedimage.length == 1){
                                        iv_2.setVisibility(View.INVISIBLE);
                                        iv_3.setVisibility(View.INVISIBLE);
                                        fl.setVisibility(View.INVISIBLE);
                                    }
                                    if (Dataholder.loadedimage.length == 2){
                                        iv_3.setVisibility(View.INVISIBLE);
                                        fl.setVisibility(View.INVISIBLE);
                                    }
                                    if (Dataholder.loadedimage.length == 3){
                                        fl.setVisibility(View.INVISIBLE);
                                    }
                                }
                            });
                            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT );
                            params.setMargins(0, 0, 10, 0);
                            ll_cl.setLayoutParams(params);
                            // Position 0 is always a new colour, so the first colour's images are
                            // shown when the page loads, without a tap.
                            if (i == 0){
                                loadImage(image_names);
                            }
                        }
                        if (colors_icon_templist.size() <= 1){
                            ll_color_row.setVisibility(View.GONE);
                        }

                        // Sizes
                        LayoutInflater inflater_size = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        JSONArray sizejson = response.getJSONArray("sizes");

                        // No size entries hides the whole size section.
                        if (sizejson.length() == 0){
                            ll_size_main.setVisibility(View.GONE);
                        }
                        View view_size = null;
                        // One row per size category, whose comma-separated values feed a spinner;
                        // S,M,L gives three choices.
                        for (int i=0; i<sizejson.length(); i++){
                            JSONObject sizesobj = sizejson.getJSONObject(i);
                            view_size = inflater_size.inflate(R.layout.product_details_size_layout, null);
                            ll_size.addView(view_size);
                            TextView tv_size_category = (TextView)view_size.findViewById(R.id.tv_size_category);
                            Spinner spinner = (Spinner)view_size.findViewById(R.id.spinner);
                            String size_values [] = sizesobj.getString("size_value").split(",");
                            LinearLayout ll_size_inner= (LinearLayout)view_size.findViewById(R.id.ll_size);
                            tv_size_category.setText(sizesobj.getString("size_category").toUpperCase());
                            // Reads the spinner's private mPopup field by reflection and sets its
                            // height to 500 pixels; if the field is missing or cannot be read, the
                            // exception is printed and the spinner keeps its default popup.
                            try{
                                Field popup = Spinner.class.getDeclaredField("mPopup");
                                popup.setAccessible(true);

                                // Get private mPopup member variable and try cast to ListPopupWindow
                                android.widget.ListPopupWindow popupWindow = (android.widget.ListPopupWindow)popup.get(spinner);

                                // Set popupWindow height to 500px
                                popupWindow.setHeight(500);
                            }
                            catch (NoSuchFieldException e){
                                e.printStackTrace();
                            } catch (IllegalAccessException e) {
                                e.printStackTrace();
                            }
                            ArrayAdapter<String> adapter = new ArrayAdapter<String>(ProductShowActivity.this,android.R.layout.simple_spinner_item,size_values);
                            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            spinner.setAdapter(adapter);

                            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT );
                            params.setMargins(0, 10, 0, 0);
                            ll_size_inner.setLayoutParams(params);
                        }

                        // Standardised Icons
                        LayoutInflater inflater_stadardized = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        JSONArray standardisedjsonArray = response.getJSONArray("standard");

                        // Hides the standard-icon block when the reply lists none; the icons are
                        // then added after its first child.
                        if (standardisedjsonArray.length() == 0){
                            ll_si.setVisibility(View.GONE);
                        }

                        View view_standardised = null;
                        for (int i=0; i<standardisedjsonArray.length(); i++){
                            JSONObject standardisedobject = standardisedjsonArray.getJSONObject(i);
                            view_standardised = inflater_stadardized.inflate(R.layout.standardised_icon, null);
                            ll_si.addView(view_standardised);
                            ImageView iv_standardised = (ImageView)view_standardised.findViewById(R.id.iv_standardised);

                            // An empty image name leaves the inflated icon row in place with no
                            // image loaded.
                            if (!standardisedobject.getString("image").equals("")){
                                Picasso.get().load(Dataholder.urlStart+"icon_logo/"+standardisedobject.getString("image")).into(iv_standardised);
                            }

                        }

                        // Pictogram Icons
                        LayoutInflater inflater_pictogram = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        JSONArray pictogramjsonArray = response.getJSONArray("pictogram");

                        // Pictograms reuse the standard-icon layout but show its title text,
                        // filled only when icon_title is non-empty.
                        if (pictogramjsonArray.length() == 0){
                            ll_pictogram.setVisibility(View.GONE);
                        }

                        View view_pictogram = null;
                        for (int i=0; i<pictogramjsonArray.length(); i++){
                            JSONObject pictogramobject = pictogramjsonArray.getJSONObject(i);
                            view_pictogram = inflater_pictogram.inflate(R.layout.standardised_icon, null);
                            ll_pictogram.addView(view_pictogram);
                            ImageView iv_pictogram = (ImageView)view_pictogram.findViewById(R.id.iv_standardised);
                            TextView tv_pictogram = (TextView)view_pictogram.findViewById(R.id.tv_pictogram);
                            tv_pictogram.setVisibility(View.VISIBLE);

                            if (!pictogramobject.getString("image").equals("")){
                                Picasso.get().load(Dataholder.urlStart+"icon_logo/"+pictogramobject.getString("image")).into(iv_pictogram);
                            }
                            if (!pictogramobject.getString("icon_title").equals("")){
                                tv_pictogram.setText(pictogramobject.getString("icon_title"));
                            }
                        }


                        // Makes
                        LayoutInflater inflater_make = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        // This local variable hides the jsonArray field inside the rest of the
                        // listener, so the field keeps the product array.
                        JSONArray jsonArray = response.getJSONArray("makes");
                        // With no makes, the whole makes section is hidden.
                        if (jsonArray.length() == 0){
                            ll_product_make_main.setVisibility(View.GONE);
                        }
                        View view_make = null;
                        for (int i=0; i<jsonArray.length(); i++){
                            JSONObject object = jsonArray.getJSONObject(i);
                            view_make = inflater_make.inflate(R.layout.product_make_layout, null);
                            ll_product_make.addView(view_make);

                            TextView tv_make_head= (TextView)view_make.findViewById(R.id.tv_make_head);
                            TextView tv_materials= (TextView)view_make.findViewById(R.id.tv_materials);
                            LinearLayout ll_product_make_view = (LinearLayout)view_make.findViewById(R.id.ll_product_make_view);

                            // A make row is shown only when both head and materials are non-empty.
                            // One trailing comma is removed from materials with no added spacing,
                            // so Steel,Rubber, becomes Steel,Rubber.
                            if (!object.getString("make_head").equals("") && !object.getString("materials").equals("")){
                                tv_make_head.setText(object.getString("make_head"));
                                String materials = object.getString("materials");
                                if (materials.charAt(materials.length()-1) == ','){
                                    materials = materials.substring(0, materials.length()-1);
                                }
                                tv_materials.setText(materials);
                                ll_product_make_view.setVisibility(View.VISIBLE);
                            }else {
                                ll_product_make_view.setVisibility(View.GONE);
                            }
                            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT );
                            params.setMargins(0, 8, 0, 0);
                            ll_product_make_view.setLayoutParams(params);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Dismissed after the try block so the dialog also closes when parsing stops
                    // on a JSONException.
                    dialog.dismiss();
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    error.printStackTrace();
                    // A failed request prints the error, shows the shared Dataholder.error message
                    // and closes the dialog; the page keeps whatever it showed before.
                    FancyToast.makeText(ProductShowActivity.this, Dataholder.error, FancyToast.LENGTH_SHORT, FancyToast.ERROR, false ).show();
                    Log.i("error",error.toString());
                    dialog.dismiss();
                }
            });
            // Gives the request a 30000 ms timeout while keeping Volley's default retry count and
            // backoff.
            jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(30000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            queue.add(jsonObjectRequest);
        }else{
            // Offline, nothing is loaded and the RETRY action only closes the snackbar.
            final Snackbar snackbar = Snackbar.make(ll, "No internet connection!", Snackbar.LENGTH_INDEFINITE);
            snackbar.setAction("RETRY", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    snackbar.dismiss();
                }
            });
            snackbar.setActionTextColor(Color.parseColor("#fcb205"));
            View sbView = snackbar.getView();
            TextView textView = (TextView) sbView.findViewById(R.id.snackbar_text);
            textView.setTextColor(Color.parseColor("#d6d8db"));
            snackbar.show();
        }
    }

    /**
     * Stores the list as Dataholder.loadedimage for the thumbnails and zoom screen, then fills up
     * to four slots in order. Index 0 also fills the main image, 1 and 2 fill iv_2 and iv_3, and 3
     * fills iv_4 and shows its frame. Each later non-empty name sets the overlay to the count
     * beyond four: six names give +2. Empty names are skipped and leave their slot as it was.
     * Images bypass Picasso's memory and network caches.
     */
    private void loadImage(String[] productimage){
        Dataholder.loadedimage = productimage;

        for (int i=0; i<Dataholder.loadedimage.length; i++){
            if (!String.valueOf(productimage[i]).equals("")){
                if (i==0){
                    Picasso.get().load(Dataholder.imagepath + Dataholder.loadedimage[i]).fit().centerInside().memoryPolicy(MemoryPolicy.NO_CACHE).networkPolicy(NetworkPolicy.NO_CACHE).into(iv_1);
                    Picasso.get().load(Dataholder.imagepath + Dataholder.loadedimage[i]).fit().centerInside().memoryPolicy(MemoryPolicy.NO_CACHE).networkPolicy(NetworkPolicy.NO_CACHE).into(iv_main);
                    iv_1.setVisibility(View.VISIBLE);
                }
                else if (i==1){
                    Picasso.get().load(Dataholder.imagepath + Dataholder.loadedimage[i]).fit().centerInside().memoryPolicy(MemoryPolicy.NO_CACHE).networkPolicy(NetworkPolicy.NO_CACHE).into(iv_2);
                    iv_2.setVisibility(View.VISIBLE);
                }
                else if (i==2){
                    Picasso.get().load(Dataholder.imagepath + Dataholder.loadedimage[i]).fit().centerInside().memoryPolicy(MemoryPolicy.NO_CACHE).networkPolicy(NetworkPolicy.NO_CACHE).into(iv_3);
                    iv_3.setVisibility(View.VISIBLE);
                }
                else if (i==3){
                    Picasso.get().load(Dataholder.imagepath + Dataholder.loadedimage[i]).fit().centerInside().memoryPolicy(MemoryPolicy.NO_CACHE).networkPolicy(NetworkPolicy.NO_CACHE).into(iv_4);
                    fl.setVisibility(View.VISIBLE);
                }
                else {
                    int extraimage = productimage.length-4;
                    tv_extraimg.setText("+"+String.valueOf(extraimage));
                }
            }
        }
    }

    /**
     * Each of the first three thumbnails reloads its image into the main view and records its
     * index as Dataholder.productZoomindex, which the zoom screen opens on. A tap reads
     * Dataholder.loadedimage at that index, so the slot must hold an image from the current list.
     */
    private void imageClick(){
        iv_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Picasso.get().load(Dataholder.imagepath + Dataholder.loadedimage[0]).memoryPolicy(MemoryPolicy.NO_CACHE).networkPolicy(NetworkPolicy.NO_CACHE).into(iv_main);
                Dataholder.productZoomindex = 0;
            }
        });
        iv_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Picasso.get().load(Dataholder.imagepath + Dataholder.loadedimage[1]).memoryPolicy(MemoryPolicy.NO_CACHE).networkPolicy(NetworkPolicy.NO_CACHE).into(iv_main);
                Dataholder.productZoomindex = 1;
            }
        });
        iv_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Picasso.get().load(Dataholder.imagepath + Dataholder.loadedimage[2]).memoryPolicy(MemoryPolicy.NO_CACHE).networkPolicy(NetworkPolicy.NO_CACHE).into(iv_main);
                Dataholder.productZoomindex = 2;
            }
        });
    }

    /**
     * Posts the user's email, empty for guests, and Dataholder.serialno to get the unseen
     * notification count. Zero hides the badge and any other count is shown as its number. Errors
     * are ignored, so the badge keeps its last state.
     */
    public void unseen(){
        JSONObject unseenjson = new JSONObject();
        try {
            if (Dataholder.email != null){
                unseenjson.put("email",Dataholder.email);
            }else {
                unseenjson.put("email","");
            }
            unseenjson.put("serialno", Dataholder.serialno);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestQueue queueunseen = Dataholder.requestQueue(getApplicationContext());
        JsonObjectRequest unseennotification = new JsonObjectRequest(Request.Method.POST, urlunseen, unseenjson, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    if (response.getInt("unseen") == 0){
                        tv_unseen.setVisibility(View.GONE);
                    }
                    else {
                        tv_unseen.setVisibility(View.VISIBLE);
                        tv_unseen.setText(String.valueOf(response.getInt("unseen")));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
        queueunseen.add(unseennotification);
    }

    /**
     * Builds a new dialog with one checkbox per dialogList entry, in list order, so checkbox i
     * stands for dialogList entry i. An empty dialogList gives no checkboxes, and the download
     * button then only warns.
     */
    public void showAlertDownload(){
        myDialog = new Dialog(ProductShowActivity.this);
        myDialog.setContentView(R.layout.alert_download);
        checkedlist = new ArrayList<>();

        TextView tv_close = (TextView)myDialog.findViewById(R.id.tv_close);
        // This local ll hides the activity's ll field and refers to the dialog's own container for
        // the checkbox rows.
        LinearLayout ll = (LinearLayout) myDialog.findViewById(R.id.ll);
        LinearLayout ll_main = (LinearLayout) myDialog.findViewById(R.id.ll_main);
        Button btn_download = (Button) myDialog.findViewById(R.id.btn_download);
        LayoutInflater inflater;
        View view;
        tv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myDialog.dismiss();
            }
        });
        final CheckBox[] checkBoxes = new CheckBox[dialogList.size()];
        for (int i=0; i<dialogList.size(); i++){
            inflater =(LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.ce_downloads_value,null);
            final CheckBox checkBox = (CheckBox) view.findViewById(R.id.cb);
            checkBoxes[i] = checkBox;
            ll.addView(view);
            checkBox.setText(dialogList.get(i).getFilename());
            // The list is cleared first, then the other boxes are unchecked. Unchecking fires
            // their listeners with checked false, which clear the list again, so the chosen file
            // must be added only after the loop. Unchecking the only ticked box leaves the list
            // empty.
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton cb, boolean checked) {
                    checkedlist.clear();
                    int index = 0;
                    if (checked){
                        // Only one file can be selected at a time
                        for (int i=0; i<checkBoxes.length; i++){
                            if (checkBoxes[i] != cb){
                                checkBoxes[i].setChecked(false);
                            }
                            else {
                                index = i;
                            }
                        }
                        String link = dialogList.get(index).getLink();
                        String mainurl = dialogList.get(index).getMainurl();
                        String filetype = dialogList.get(index).getFiletype();
                        checkedlist.add(new DownloadList(filetype, mainurl, link, dialogList.get(index).getFilename()));
                    }
                }
            });
        }
        // Confirms before downloading; the Material alert theme is used from API 21 and the
        // default theme on older releases.
        btn_download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkedlist.size() > 0){
                    AlertDialog.Builder builder;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                        builder = new AlertDialog.Builder(ProductShowActivity.this, android.R.style.Theme_Material_Dialog_Alert);
                    else
                        builder = new AlertDialog.Builder(ProductShowActivity.this);
                    builder.setTitle("Download")
                            .setMessage("Are you sure you want to download this file?")
                            .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                // Starts the download, closes the file dialog, then shows a
                                // non-cancelable progress dialog kept in Dataholder; nothing in
                                // this class dismisses it. downloadDone is reset to false before
                                // the download begins.
                                public void onClick(DialogInterface dialog, int which) {
                                    Dataholder.downloadDone = false;
                                    downloadpdf(checkedlist.get(downloadindex).getLink(),checkedlist.get(downloadindex).getMainurl(),checkedlist.get(downloadindex).getFiletype());
                                    myDialog.dismiss();
                                    Dataholder.progressDialog = new ProgressDialog(ProductShowActivity.this);
                                    Dataholder.progressDialog.setMessage("Please wait while downloading...");
                                    Dataholder.progressDialog.setCancelable(false);
                                    Dataholder.progressDialog.show();
                                }
                            })
                            .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            })
                            .setIcon(android.R.drawable.ic_dialog_alert)
                            .show();
                }else {
                    FancyToast.makeText(ProductShowActivity.this,"Please choose a file to download!", FancyToast.LENGTH_SHORT, FancyToast.WARNING, false).show();
                }
            }
        });
        myDialog.show();
    }

    /**
     * Shows a short download-complete snackbar whose OPEN action starts the downloads screen with
     * FLAG_ACTIVITY_NEW_TASK.
     */
    public void snackShow(){
        Snackbar snackbar = Snackbar.make(ll, "File Downloaded!", Snackbar.LENGTH_SHORT).setAction("OPEN", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ProductShowActivity.this, ProfileDownloadsActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });
        snackbar.setActionTextColor(Color.RED);
        View sbView = snackbar.getView();
        TextView textView = (TextView) sbView.findViewById(R.id.snackbar_text);
        textView.setTextColor(Color.YELLOW);
        snackbar.show();
    }

    /**
     * Refreshes the notification badge each time the activity comes back from being stopped, since
     * notifications may have been read elsewhere meanwhile.
     */
    @Override
    protected void onRestart() {
        unseen();
        super.onRestart();
    }
}
