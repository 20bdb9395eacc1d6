/*
 * Builds a full-screen side menu that grows in with a circular reveal from a point passed in the
 * starting intent and lists ten fixed entries in a RecyclerView. A single click listener routes
 * taps by list position. Some entries set Dataholder.fromleftmenu and open LandingActivity; others
 * open the registration or downloads screens, start a share chooser, open the store page, or show
 * dialogs. Catalogue files are fetched with PRDownloader into a Mallcom folder on external
 * storage, and the newsletter dialog posts a checked email with Volley. The shared field myDialog
 * holds the dialog built last, and later download and subscription callbacks dismiss it.
 */
package com.elratec.android.mallcom;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.downloader.OnCancelListener;
import com.downloader.OnDownloadListener;
import com.downloader.OnPauseListener;
import com.downloader.OnProgressListener;
import com.downloader.OnStartOrResumeListener;
import com.downloader.PRDownloader;
import com.downloader.PRDownloaderConfig;
import com.downloader.Progress;
import com.shashank.sony.fancytoastlib.FancyToast;
import com.elratec.android.mallcom.Adapter.LeftmenuAdapter;
import com.elratec.android.mallcom.SetGet.LeftmenuList;

import java.io.File;
import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

public class LeftmenuActivity extends AppCompatActivity {

    /**
     * rootLayout is the view that the reveal and unreveal animations act on; it is looked up in
     * onCreate before either animation can run.
     */
    View rootLayout,tv;
    /**
     * Centre of the opening reveal, read from the intent extras; the reveal only runs when both
     * extras are present.
     */
    private int revealX;
    private int revealY;
    RecyclerView rv;
    LeftmenuAdapter leftmenuAdapter;
    ImageView iv_back;
    TextView tv_brochure;
    /**
     * Intent extra keys that callers use to pass the reveal centre; both must be set for the
     * animation to run.
     */
    public static final String EXTRA_CIRCULAR_REVEAL_X = "EXTRA_CIRCULAR_REVEAL_X";
    public static final String EXTRA_CIRCULAR_REVEAL_Y = "EXTRA_CIRCULAR_REVEAL_Y";
    /**
     * Set to LOGIN/SIGNUP when Dataholder.email is null and to SIGNOUT otherwise.
     */
    String loginorlogout;
    /**
     * Shown by insertData while the subscription request is in flight; both Volley callbacks
     * dismiss it.
     */
    ProgressDialog progressDialog;
    /**
     * Filled from the newsletter field only after the text passes the pattern check; insertData
     * sends this value.
     */
    String email="";
    /**
     * Built when the activity object is created, so it uses whatever Dataholder.urlStart holds at
     * that moment.
     */
    String url= Dataholder.urlStart+"index.php/login/subscription";
    /**
     * Anchor view for the download-complete Snackbar, and also handed to DownloadFile.
     */
    LinearLayout ll;
    Button btn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_leftmenu);
        // PRdownload needs the downloader initialised before use; enabling its database lets it
        // keep download state.
        PRDownloader.initialize(this, PRDownloaderConfig.newBuilder().setDatabaseEnabled(true).build());
        final Intent intent = getIntent();
        setActivityBackgroundColor();
        // The static flag is cleared every time this menu is created.
        LandingActivity.productToHome=false;
        progressDialog=new ProgressDialog(this);
        rootLayout = findViewById(R.id.root_layout);
        rv=(RecyclerView)findViewById(R.id.rv);
        btn=(Button)findViewById(R.id.btn);
        iv_back=(ImageView)findViewById(R.id.iv_back);
        tv_brochure=(TextView)findViewById(R.id.tv_brochure);
        ll=(LinearLayout)findViewById(R.id.ll);

        // The reveal runs only on a fresh start rather than a restore, only on Lollipop or later,
        // and only with both extras. The root stays invisible until the first layout pass, so its
        // width and height are known when the radius is computed.
        if (savedInstanceState == null &&
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP &&
                intent.hasExtra(EXTRA_CIRCULAR_REVEAL_X) &&
                intent.hasExtra(EXTRA_CIRCULAR_REVEAL_Y)) {
            rootLayout.setVisibility(View.INVISIBLE);
            revealX = intent.getIntExtra(EXTRA_CIRCULAR_REVEAL_X, 0);
            revealY = intent.getIntExtra(EXTRA_CIRCULAR_REVEAL_Y, 0);
            ViewTreeObserver viewTreeObserver = rootLayout.getViewTreeObserver();
            if (viewTreeObserver.isAlive()) {
                // The listener removes itself after its first call, so the reveal plays once; if
                // it stayed, every later layout pass would start the animation again.
                viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        revealActivity(revealX, revealY);
                        rootLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                });
            }
        } else {
            rootLayout.setVisibility(View.VISIBLE);
        }

        if(Dataholder.email==null)
        {
            loginorlogout="LOGIN/SIGNUP";
        }
        else {
            loginorlogout="SIGNOUT";
        }

        // This order fixes the positions the click listener tests: 0 FAQ, 1 feedback, 2 catalogue,
        // 3 downloads, 4 jobs, 5 investors, 6 vendor registration, 7 newsletter, 8 share, 9 rate.
        // Reordering the entries means changing those checks too.
        LeftmenuList[]mylist=new LeftmenuList[]{
                new LeftmenuList("FAQ"),
                new LeftmenuList("SEND FEEDBACK"),
                new LeftmenuList("DOWNLOAD CATALOGUE"),
                new LeftmenuList("MY DOWNLOADS"),
                new LeftmenuList("JOB OPENINGS"),
                new LeftmenuList("INVESTOR RELATIONS"),
                new LeftmenuList("VENDOR REGISTRATION"),
                new LeftmenuList("SUBSCRIBE TO NEWSLETTER"),
                new LeftmenuList("SHARE APP"),
                new LeftmenuList("RATE APP")
        };

        RecyclerViewClickListener listener = new RecyclerViewClickListener() {
            @Override
            public void onClick(View view, int position) {
                // The catalogue entry needs write-storage permission. Without it, permission is
                // requested with code 1 and the brochure dialog does not open, so the user must
                // tap again once permission is held.
                if (position==2){
                    if (checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)){
                        showBrochureDialog();
                    }
                    else {
                        ActivityCompat.requestPermissions(LeftmenuActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                    }

                }
                else if (position==5){
                // Positions 0, 1, 4 and 5 all open LandingActivity and differ only in the value
                // left in Dataholder.fromleftmenu.
                Dataholder.fromleftmenu="investor";
                Intent intent=new Intent(LeftmenuActivity.this,LandingActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                }
                else if (position==6){
                    Intent intent=new Intent(LeftmenuActivity.this,RegisterFormActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
                else if (position==0){
                Dataholder.fromleftmenu="faq";
                Intent intent=new Intent(LeftmenuActivity.this,LandingActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                }
                else if (position==1){
                Dataholder.fromleftmenu="feedback";
                Intent intent=new Intent(LeftmenuActivity.this,LandingActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                }
                else if (position==3){
                    // My Downloads is also gated on write-storage permission and requests it with
                    // the same code 1.
                    if (checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)){
                    Dataholder.fromleftmenu="download";
                    Intent intent=new Intent(LeftmenuActivity.this,ProfileDownloadsActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);

                    }else {
                        ActivityCompat.requestPermissions(LeftmenuActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                    }
                }
                else if (position==4){
                    Dataholder.fromleftmenu="job";
                    Intent intent=new Intent(LeftmenuActivity.this,LandingActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
                else if (position==7){
                    alertNewsletter();
                }
                else if (position==8){
                    // Builds a plain-text share with a Play Store link made from this app's
                    // package name, and always shows the chooser so the user picks the target app.
                    try {
                        Intent i = new Intent(Intent.ACTION_SEND);
                        final String appPackageName = getPackageName();
                        String install_url;

                        try {
                            install_url = "https://play.google.com/store/apps/details?id=" + appPackageName;
                        } catch (ActivityNotFoundException anfe) {
                            install_url = "https://play.google.com/store/apps/details?id=" + appPackageName;
                        }

                        i.setType("text/plain");
                        final String appname="Mallcom India";
                        final String text = "Have you checked the new Mallcom app? Download the app using this link now!" +"\n" + install_url;
                        i.putExtra(android.content.Intent.EXTRA_SUBJECT, appname);
                        i.putExtra(android.content.Intent.EXTRA_TEXT, text);
                        startActivity(Intent.createChooser(i, "Share Using"));

                    } catch (Exception e) {

                    }
                }
                else if (position==9){
                    // Passing true selects the Google Play links in goToMyApp.
                    goToMyApp(true);
                }
            }
        };

        // runAnimation must come after setAdapter because it calls rv.getAdapter().
        LinearLayoutManager llm=new LinearLayoutManager(getApplicationContext());
        leftmenuAdapter=new LeftmenuAdapter(LeftmenuActivity.this, Arrays.asList(mylist),listener );
        rv.setLayoutManager(llm);
        rv.setAdapter(leftmenuAdapter);
        runAnimation(rv);

        // The back arrow goes through onBackPressed, so it also triggers the unreveal animation.
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

    }

    /**
     * Tries the store app's own URI scheme first, market for true and amzn for false. If no
     * activity handles that, it retries with the matching web URL, and if that also fails the tap
     * does nothing.
     */
    private void goToMyApp(boolean goToGooglePlay) {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse((goToGooglePlay ? "market://details?id=" : "amzn://apps/android?p=") +  getPackageName())));
        } catch (ActivityNotFoundException anfe) {
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse((goToGooglePlay ? "http://play.google.com/store/apps/details?id=" : "http://www.amazon.com/gp/mas/dl/android?p=") +  getPackageName())));
            } catch (ActivityNotFoundException e) {
                // do nothing
            }
        }
    }

    protected void revealActivity(int x, int y) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The radius is the diagonal of the root, so a circle grown from any point of it covers
            // the whole view; a 300 by 400 view gives a radius of 500.
            int finalRadius = (int) (Math.hypot(rootLayout.getWidth(), rootLayout.getHeight()));
            // The circle grows from the caller's x and y.
            Animator circularReveal = ViewAnimationUtils.createCircularReveal(rootLayout,x,y, 0, finalRadius);
            // The root is made visible just before start, so the growing circle is the first thing
            // the user sees.
            circularReveal.setDuration(500);
            rootLayout.setVisibility(View.VISIBLE);
            circularReveal.start();
        } else {
            // onCreate only calls this method on Lollipop or later; on older versions this branch
            // closes the activity.
            finish();
        }
    }
    /**
     * On Lollipop or later, plays a 600 ms circular reveal from the root's right and bottom edges,
     * growing from 0 to the diagonal, and leaves the root visible when it ends. On older versions
     * it finishes the activity instead. onBackPressed calls it right before the default back
     * handling.
     */
    protected void unRevealActivity() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            finish();
        } else {
            int finalRadius = (int) (Math.hypot(rootLayout.getWidth(), rootLayout.getHeight()));
            Animator circularReveal = ViewAnimationUtils.createCircularReveal(
                    rootLayout, rootLayout.getRight(), rootLayout.getBottom(), 0, finalRadius);
            circularReveal.setDuration(600);
            circularReveal.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    rootLayout.setVisibility(View.VISIBLE);
                }
            });
            circularReveal.start();
        }
    }

    private void runAnimation(RecyclerView rv) {
        // The fall-down layout animation is attached to the list. notifyDataSetChanged rebinds the
        // rows so they take part in it, and scheduleLayoutAnimation plays it on the next layout.
        android.view.animation.LayoutAnimationController controller = AnimationUtils.loadLayoutAnimation(rv.getContext(), R.anim.layout_falldown);
        rv.setLayoutAnimation(controller);
        rv.getAdapter().notifyDataSetChanged();
        rv.scheduleLayoutAnimation();
    }

    public void setActivityBackgroundColor() {
        // The window behind the invisible root is painted black, so the area outside the growing
        // circle shows black during the reveal.
        View view = this.getWindow().getDecorView();
        view.setBackgroundColor(Color.parseColor("#FF000000"));
    }
    /**
     * Id that PRDownloader returns for the current brochure download. The Cancel button passes it
     * to PRDownloader.cancel, and the cancel and error callbacks reset it to 0.
     */
    private int downloadIdOne;

    /**
     * Holds whichever dialog alertNewsletter or showBrochureDialog built last; later callbacks
     * dismiss it through this field.
     */
    Dialog myDialog;

    /**
     * With permission held, opens the confirmation in download with an empty file type. Otherwise
     * it requests permission with code 1 and stops there.
     */
    public void downloadQ(String DownloadUrl) {
        if (checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)){
            download("",DownloadUrl);

        } else{
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        }
    }
    /**
     * Opens the newsletter dialog and pre-fills it with the email stored under the key email in
     * the MyPref preferences, if one is stored.
     */
    public void alertNewsletter(){
        myDialog = new Dialog(this);
        myDialog.setContentView(R.layout.alert_newsletter);
        final EditText et_email=(EditText)myDialog.findViewById(R.id.et_email);
        Button btn=(Button)myDialog.findViewById(R.id.btn);
        TextView tv_close=(TextView) myDialog.findViewById(R.id.tv_close);
        SharedPreferences sp =this.getSharedPreferences("MyPref", Context.MODE_PRIVATE);
        if(sp.getString("email",null)!=null){
            et_email.setText(sp.getString("email",null));
        }
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (!et_email.equals("") && et_email.getText().toString().trim().matches("[a-zA-Z0-9._-]+@[a-zA-Z0-9-]+(\\.[a-zA-Z0-9-]+)+")) {
                    email=et_email.getText().toString();
                    insertData();
                } else {
                    // On bad input the error shows on the field and the dialog stays open.
                    et_email.setError("Please enter your valid email address!");
                }
                }
        });

        tv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                myDialog.dismiss();
            }
        });
        myDialog.show();
    }


    /**
     * Offers two brochures. Each choice sets mainurl to the brochure folder URL and starts
     * PRdownload with a label, a local file name and the full URL.
     */
    public void showBrochureDialog(){
        myDialog = new Dialog(this);
        myDialog.setContentView(R.layout.alert_brochures_download);
        TextView tv_close=(TextView) myDialog.findViewById(R.id.tv_close);
        TextView tv_branded=(TextView)myDialog.findViewById(R.id.tv_branded);
        TextView tv_private=(TextView)myDialog.findViewById(R.id.tv_private);

        tv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                myDialog.dismiss();
            }
        });

        tv_branded.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // For example, urlStart plus brochure/branded_brochure.pdf with this prefix
                // removed leaves branded_brochure.pdf.
                mainurl=Dataholder.urlStart +"brochure/";
                PRdownload("branded brochure","branded_brochure.pdf",Dataholder.urlStart +"brochure/branded_brochure.pdf");
            }
        });

        tv_private.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mainurl=Dataholder.urlStart +"brochure/";
                PRdownload("customised brochure","customised_brochure.pdf",Dataholder.urlStart +"brochure/customised_brochure.pdf");
            }
        });
        myDialog.show();
    }

    /**
     * URL prefix that download removes from a file URL to get the local file name; it stays null
     * until a brochure option is chosen.
     */
    String mainurl;
    /**
     * Closes the brochure dialog, shows a progress dialog with a Cancel button, and downloads the
     * file to a Mallcom folder on external storage under the given name. The listeners update the
     * bar and the label. On success the download is recorded and a Snackbar offers to open the
     * downloads screen.
     */
    private void PRdownload(final String filetype, final String filename, final String file) {

        myDialog.dismiss();
        ViewGroup viewGroup = (ViewGroup) findViewById(android.R.id.content);
        View dialogView = LayoutInflater.from(this).inflate(R.layout.download_dialog , viewGroup, false);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(dialogView);
        final AlertDialog alertDialog = builder.create();

        final ProgressBar pbar=(ProgressBar)dialogView.findViewById(R.id.progressBarOne);
        final TextView progresslabel=(TextView)dialogView.findViewById(R.id.progresslabel);
        pbar.setProgress(0);

        alertDialog.setCancelable(true);
        // Back closes the dialog but a touch outside does not. Only the Cancel button calls
        // PRDownloader.cancel, so closing with Back leaves the download running.
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                PRDownloader.cancel(downloadIdOne);
                alertDialog.dismiss();
            }
        });
        alertDialog.show();

        // Files end up at the external storage root, then Mallcom, then the file name.
        String dirPath = Environment.getExternalStorageDirectory().toString() ;
        File folder = new File(dirPath, "Mallcom");

        if (!folder.exists()) {
            // mkdir creates only the last folder level, which is enough because the storage root
            // already exists.
            folder.mkdir();
        }

        downloadIdOne = PRDownloader.download(file, dirPath + "/Mallcom/", filename)
                .build()
                .setOnStartOrResumeListener(new OnStartOrResumeListener() {
                    @Override
                    public void onStartOrResume() {
                        pbar.setIndeterminate(false);
                    }
                })
                .setOnPauseListener(new OnPauseListener() {
                    @Override
                    public void onPause() {


                    }
                })
                .setOnCancelListener(new OnCancelListener() {
                    @Override
                    public void onCancel() {
                        progresslabel.setText("");
                        downloadIdOne = 0;
                        pbar.setIndeterminate(false);
                    }
                })
                .setOnProgressListener(new OnProgressListener() {
                    @Override
                    public void onProgress(Progress progress) {
                        // The percentage is computed in long arithmetic before the cast, with the
                        // multiply first so integer division does not drop it to 0. For example,
                        // 250000 of 1000000 bytes gives 25.
                        int value=(int) ((progress.currentBytes * 100) / progress.totalBytes);
                        pbar.setProgress(value);
                        progresslabel.setText(String.valueOf(value) + "%");
                        pbar.setIndeterminate(false);
                    }
                })
                .start(new OnDownloadListener() {
                    @Override
                    public void onDownloadComplete() {
                        alertDialog.dismiss();
                        // The download is recorded with the brochure label and the full source
                        // URL.
                        Dataholder.trackDownload(LeftmenuActivity.this, filetype,file);
                        Snackbar snackbar = Snackbar
                                .make(ll, "File Downloaded!", Snackbar.LENGTH_LONG)
                                .setAction("OPEN", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        Intent intent=new Intent(LeftmenuActivity.this,ProfileDownloadsActivity.class);
                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        startActivity(intent);
                                    }
                                });
                        snackbar.setActionTextColor(Color.RED);
                        View sbView = snackbar.getView();
                        // snackbar_text is the design library's id for the Snackbar message view;
                        // its colour is changed here.
                        TextView textView = (TextView) sbView.findViewById(R.id.snackbar_text);
                        textView.setTextColor(Color.YELLOW);
                        snackbar.show();

                    }

                    @Override
                    public void onError(com.downloader.Error error) {
                        // On error the label is cleared, the dialog is closed and the user is told.
                        progresslabel.setText("");
                        downloadIdOne = 0;
                        pbar.setProgress(0);
                        pbar.setIndeterminate(true);
                        alertDialog.dismiss();
                        FancyToast.makeText(LeftmenuActivity.this, Dataholder.error, FancyToast.LENGTH_SHORT, FancyToast.ERROR, false).show();
                    }
                });
        }


    /**
     * Asks the user to confirm, then takes the file name by removing mainurl from the URL. For
     * example, prefix X/brochure/ and file X/brochure/a.pdf give a.pdf. A result of NA or an empty
     * string shows a warning and nothing is downloaded.
     */
    public void download(final String filetype, final String file) {
        AlertDialog.Builder builder;
        // On Lollipop or later the dialog uses the Material alert theme; older versions use the
        // default.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder = new AlertDialog.Builder(this, android.R.style.Theme_Material_Dialog_Alert);
        } else {
            builder = new AlertDialog.Builder(this);
        }
        builder.setTitle("Download")
                .setMessage("Are you sure you want to download this file?")
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        String filename=file.replace(mainurl,"");
                        if (filename.equals("NA") || filename.equals("")) {
                            FancyToast.makeText(LeftmenuActivity.this, "No files here to download!", FancyToast.LENGTH_SHORT, FancyToast.WARNING, false).show();

                        }
                        else {
                            // myDialog is the dialog most recently built by alertNewsletter or
                            // showBrochureDialog, so one of them must have run before a download
                            // is confirmed.
                            myDialog.dismiss();
                            Dataholder.trackDownload(LeftmenuActivity.this, filetype,file);
                            // DownloadFile runs with the URL and the file name. Its progress
                            // dialog goes into the static Dataholder.progressDialog rather than a
                            // local variable, so code outside this activity can reach it.
                            DownloadFile downloadFile = new DownloadFile(ll,LeftmenuActivity.this.getApplicationContext());
                            downloadFile.execute(file,filename);
                            Dataholder.progressDialog = new ProgressDialog(LeftmenuActivity.this);
                            Dataholder.progressDialog.setMessage("Please wait while downloading...");
                            Dataholder.progressDialog.show();
                        }
                    }
                })
                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .setIcon(android.R.drawable.ic_dialog_alert)
                .show();
    }



    /**
     * Returns true only when the permission is currently granted to the app.
     */
    private boolean checkPermission(String permission){
        int result = ContextCompat.checkSelfPermission(getApplicationContext(), permission);
        return result == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * For request code 1, the first grant result is read into a local and nothing else happens, so
     * a newly granted permission takes effect on the user's next tap.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 1: {
                if (grantResults.length > 0) {
                    int permissionResults = grantResults[0];
                }
            }
        }
    }

    /**
     * Shows the progress dialog, builds a JSON body with email and page set to footer, and posts
     * it to url. On success the server's status string is shown in a toast and the newsletter
     * dialog is closed. On a Volley error the text of Dataholder.error is shown instead.
     */
    public void insertData(){

        progressDialog.setMessage("Uploading Data...");
        progressDialog.show();
        JSONObject jsonObject=new JSONObject();
        try {
            jsonObject.put("email",email);
            jsonObject.put("page","footer");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonObjectRequest subscriptionRequest=new JsonObjectRequest(Request.Method.POST, url, jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                // If the response has no status field, the JSONException is caught, the newsletter
                // dialog stays open and only the progress dialog is closed.
                try {
                    String status=response.getString("status");
                    FancyToast.makeText(LeftmenuActivity.this, status, FancyToast.LENGTH_SHORT, FancyToast.SUCCESS, false).show();

                    myDialog.dismiss();
                    progressDialog.dismiss();
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // This dismiss runs on both the success and the JSON-failure paths.
                progressDialog.dismiss();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                FancyToast.makeText(LeftmenuActivity.this, Dataholder.error, FancyToast.LENGTH_SHORT, FancyToast.ERROR, false).show();

                progressDialog.dismiss();

            }
        });
        // The request goes on the app's one Volley queue.
        Dataholder.requestQueue(LeftmenuActivity.this).add(subscriptionRequest);
    }

    /**
     * The unreveal animation starts, and then the default back handling runs straight away.
     */
    @Override
    public void onBackPressed() {
        unRevealActivity();
        super.onBackPressed();
    }
}
