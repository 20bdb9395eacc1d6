/*
 * Hosts the home screen. It has a header with scan, search, notification and side-menu buttons, a
 * bottom bar of home, profile, contact and sign-out tabs, and one container,
 * ll_bottomfragment_container. The fragment in that container is swapped by taps, by the choice
 * stored in Dataholder.fromleftmenu, by a data URI in the launching intent and by the back key.
 * Sign-in state is read from the static Dataholder.email, which drives the login switch, the
 * login/logout icons and whether the profile tab opens a fragment or LoginActivity. Two Volley
 * POSTs reach the server: unseen() fetches the notification badge count on create and on every
 * restart, and logout() clears the stored account and relaunches this activity. Static flags and
 * the onPause/onRestart pair decide when the home fragment is shown again after the app comes back
 * to the front.
 */
package com.elratec.android.mallcom;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.shashank.sony.fancytoastlib.FancyToast;
import com.elratec.android.mallcom.util.Util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Most actions that need the network first call Util.isConnected; when it returns false they show
 * the same indefinite snackbar and do nothing else. Each fragment switch sets all three icon
 * pairs, showing the black icon of at most one tab (home, profile or contact) and white for the
 * rest. Screens reached from the side menu or from a link show all three white.
 */
public class LandingActivity extends AppCompatActivity {


    /**
     * Bottom-bar tabs; their click listeners are attached in onCreate, after the initial fragment
     * has been chosen.
     */
    FrameLayout fl_home, fl_profile, fl_contact, fl_signout;
    /**
     * Each tab has a black and a white icon, and selection is shown by making one visible and
     * hiding the other. Being static, these hold the views of whichever instance ran onCreate
     * last, so a second instance overwrites the first one's references.
     */
    public static ImageView iv_home_black, iv_home_white,
            iv_profile_black, iv_profile_white,
            iv_envelope_black, iv_envelope_white,
            iv_login_white, iv_logout_white;
    /**
     * Mirrors sign-in state: checked while Dataholder.email is non-null. A tap on it either asks
     * to sign out or opens the login screen.
     */
    Switch switch_login;
    ImageView iv_notification;
    ImageView iv_scan, iv_search;
    View iv_line;
    /**
     * Root layout used as the anchor view for every no-connection snackbar in this class.
     */
    LinearLayout ll;

    SharedPreferences sharedPreferences;
    /**
     * Kept as a field so the Volley callbacks inside logout can dismiss the dialog created before
     * the request was queued.
     */
    ProgressDialog progressDialog;

    /**
     * Both endpoints are concatenated from Dataholder.urlStart when the activity object is
     * constructed, so a later change to urlStart does not reach an instance that already exists.
     */
    String urlunseen = Dataholder.urlStart + "index.php/mobile/getnotificationunseen";
    TextView tv_unseen;
    String urllogout = Dataholder.urlStart + "index.php/mobile/logoutfromapp";

    /**
     * Set by the first back press while home is visible and cleared 2000 ms after each such press.
     * A second press while it is true sends the task to the back.
     */
    boolean doubleBackToExitPressedOnce = false;
    /**
     * Set when the double back press sends the task to the back; onRestart then reloads the home
     * fragment and clears it.
     */
    boolean closeAndOpenapp = false;
    /**
     * True only when onCreate found a connection and loaded home. While false, the fallback branch
     * of the fromleftmenu dispatch loads home without checking the connection.
     */
    boolean landed = false;

    /**
     * productToHome is set on every pause and cleared in onRestart after home is reloaded.
     * openLandinghome is never written in this class, and both must be true at restart for that
     * reload.
     */
    public static boolean productToHome = false, openLandinghome = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_landing);


        // Records "landing" in the shared Dataholder field before any view is looked up, for code
        // that reads it later.
        Dataholder.fromleftmenuclose = "landing";
        iv_line = findViewById(R.id.iv_line);
        iv_scan = (ImageView) findViewById(R.id.iv_scan);
        iv_search = (ImageView) findViewById(R.id.iv_search);
        iv_notification = (ImageView) findViewById(R.id.iv_notification);
        tv_unseen = (TextView) findViewById(R.id.tv_unseen);
        fl_home = (FrameLayout) findViewById(R.id.fl_home);
        fl_profile = (FrameLayout) findViewById(R.id.fl_profile);
        fl_contact = (FrameLayout) findViewById(R.id.fl_contact);
        fl_signout = (FrameLayout) findViewById(R.id.fl_signout);
        iv_home_black = (ImageView) findViewById(R.id.iv_home_black);
        iv_home_white = (ImageView) findViewById(R.id.iv_home_white);
        iv_profile_black = (ImageView) findViewById(R.id.iv_profile_black);
        iv_profile_white = (ImageView) findViewById(R.id.iv_profile_white);
        iv_envelope_black = (ImageView) findViewById(R.id.iv_envelope_black);
        iv_envelope_white = (ImageView) findViewById(R.id.iv_envelope_white);
        iv_login_white = (ImageView) findViewById(R.id.iv_login_white);
        iv_logout_white = (ImageView) findViewById(R.id.iv_logout_white);
        iv_notification = (ImageView) findViewById(R.id.iv_notification);
        ll = (LinearLayout) findViewById(R.id.ll);
        switch_login = (Switch) findViewById(R.id.switch_login);
        switch_login.setClickable(false);

        // Sign-in state is only the non-nullness of Dataholder.email. The same sync of switch and
        // icons is repeated in onRestart and after a successful logout.
        if (Dataholder.email != null) {
            switch_login.setChecked(true);
            iv_login_white.setVisibility(View.GONE);
            iv_logout_white.setVisibility(View.VISIBLE);
        } else {
            iv_login_white.setVisibility(View.VISIBLE);
            iv_logout_white.setVisibility(View.GONE);
            switch_login.setChecked(false);
        }


        // The badge request is sent before any fragment is loaded. Volley delivers its response on
        // the main thread later, where it updates tv_unseen.
        unseen();

        // Online, home is added with the tag "home", which onBackPressed looks up to decide on the
        // double-press exit; landed records that this happened.
        if (Util.isConnected(getApplicationContext())) {
            landed = true;
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.setCustomAnimations(R.anim.pop_enter, R.anim.pop_exit);
            fragmentTransaction.replace(R.id.ll_bottomfragment_container, new LandingHomeFragment(), "home");
            // Added to the back stack, so the container's first entry is home and later
            // replacements stack on top of it.
            fragmentTransaction.addToBackStack(null);
            // commitAllowingStateLoss lets the commit proceed even after state has been saved, at
            // the cost of the transaction not being restored.
            fragmentTransaction.commitAllowingStateLoss();

            // Home selected: home black shown, profile and contact white.
            iv_home_white.setVisibility(View.GONE);
            iv_home_black.setVisibility(View.VISIBLE);

            iv_profile_black.setVisibility(View.GONE);
            iv_profile_white.setVisibility(View.VISIBLE);

            iv_envelope_black.setVisibility(View.GONE);
            iv_envelope_white.setVisibility(View.VISIBLE);

        } else {
            // Offline, nothing is loaded here. Unless fromleftmenu names a menu entry, the
            // dispatch below then loads home, because landed stayed false.
            final Snackbar snackbar = Snackbar.make(ll, "No internet connection!", Snackbar.LENGTH_INDEFINITE);

            // The RETRY action only dismisses the snackbar; it does not repeat the connection
            // check or the load.
            snackbar.setAction("RETRY", new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    snackbar.dismiss();
                }
            });
            // The action text and the message text are recoloured; the message view is found
            // through the support library's snackbar_text id. Every snackbar in this class uses
            // these same two colours.
            snackbar.setActionTextColor(Color.parseColor("#fcb205"));

            View snackbarView = snackbar.getView();

            TextView textView = (TextView) snackbarView.findViewById(R.id.snackbar_text);
            textView.setTextColor(Color.parseColor("#d6d8db"));
            snackbar.show();
        }


        // Opens ScannerActivity without any connection check, unlike the search and notification
        // buttons.
        iv_scan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(LandingActivity.this, ScannerActivity.class);
                startActivity(i);
            }
        });


        // Every tap builds a new LandingHomeFragment and pushes another back-stack entry, even
        // when home is already shown.
        fl_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (Util.isConnected(getApplicationContext())) {
                    FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                    fragmentTransaction.setCustomAnimations(R.anim.pop_enter, R.anim.pop_exit);
                    fragmentTransaction.replace(R.id.ll_bottomfragment_container, new LandingHomeFragment(), "home");
                    fragmentTransaction.addToBackStack(null);
                    fragmentTransaction.commitAllowingStateLoss();

                    iv_home_white.setVisibility(View.GONE);
                    iv_home_black.setVisibility(View.VISIBLE);

                    iv_profile_black.setVisibility(View.GONE);
                    iv_profile_white.setVisibility(View.VISIBLE);

                    iv_envelope_black.setVisibility(View.GONE);
                    iv_envelope_white.setVisibility(View.VISIBLE);

                } else {
                    final Snackbar snackbar = Snackbar.make(ll, "No internet connection!", Snackbar.LENGTH_INDEFINITE);

                    snackbar.setAction("RETRY", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            snackbar.dismiss();
                        }
                    });
                    snackbar.setActionTextColor(Color.parseColor("#fcb205"));

                    View snackbarView = snackbar.getView();

                    TextView textView = (TextView) snackbarView.findViewById(R.id.snackbar_text);
                    textView.setTextColor(Color.parseColor("#d6d8db"));
                    snackbar.show();
                }

            }
        });


        // Dataholder.fromleftmenu must be non-null, since equals is called on it. Each matching
        // branch opens that screen on top of what onCreate already loaded. It resets the field to
        // "" only after the screen opens, so when offline the choice stays set for a later
        // creation.
        if (Dataholder.fromleftmenu.equals("myprofile")) {

            if (Util.isConnected(getApplicationContext())) {
                FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                // Uses commit() rather than commitAllowingStateLoss. This is still inside
                // onCreate, before the activity's state could have been saved.
                fragmentTransaction.replace(R.id.ll_bottomfragment_container, new ProfileFragment());
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();

                iv_profile_white.setVisibility(View.GONE);
                iv_profile_black.setVisibility(View.VISIBLE);

                iv_home_black.setVisibility(View.GONE);
                iv_home_white.setVisibility(View.VISIBLE);

                iv_envelope_black.setVisibility(View.GONE);
                iv_envelope_white.setVisibility(View.VISIBLE);
                Dataholder.fromleftmenu = "";
            } else {
                final Snackbar snackbar = Snackbar.make(ll, "No internet connection!", Snackbar.LENGTH_INDEFINITE);

                snackbar.setAction("RETRY", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        snackbar.dismiss();
                    }
                });
                snackbar.setActionTextColor(Color.parseColor("#fcb205"));

                View snackbarView = snackbar.getView();

                TextView textView = (TextView) snackbarView.findViewById(R.id.snackbar_text);
                textView.setTextColor(Color.parseColor("#d6d8db"));
                snackbar.show();
            }
        } else if (Dataholder.fromleftmenu.equals("investor")) {

            if (Util.isConnected(getApplicationContext())) {

                FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                // Screens from the side menu leave all three tab icons white, because none of the
                // tabs is selected.
                fragmentTransaction.replace(R.id.ll_bottomfragment_container, new InvestorRelationsFragment());
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();

                iv_home_white.setVisibility(View.VISIBLE);
                iv_home_black.setVisibility(View.GONE);

                iv_profile_black.setVisibility(View.GONE);
                iv_profile_white.setVisibility(View.VISIBLE);

                iv_envelope_black.setVisibility(View.GONE);
                iv_envelope_white.setVisibility(View.VISIBLE);
                Dataholder.fromleftmenu = "";
            } else {
                final Snackbar snackbar = Snackbar.make(ll, "No internet connection!", Snackbar.LENGTH_INDEFINITE);

                snackbar.setAction("RETRY", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        snackbar.dismiss();
                    }
                });
                snackbar.setActionTextColor(Color.parseColor("#fcb205"));

                View snackbarView = snackbar.getView();

                TextView textView = (TextView) snackbarView.findViewById(R.id.snackbar_text);
                textView.setTextColor(Color.parseColor("#d6d8db"));
                snackbar.show();
            }
        } else if (Dataholder.fromleftmenu.equals("faq")) {

            // The FAQ screen opens without a connection check, so it is also shown offline.
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.replace(R.id.ll_bottomfragment_container, new FaqFragment());
            fragmentTransaction.addToBackStack(null);
            fragmentTransaction.commit();

            iv_home_white.setVisibility(View.VISIBLE);
            iv_home_black.setVisibility(View.GONE);

            iv_profile_black.setVisibility(View.GONE);
            iv_profile_white.setVisibility(View.VISIBLE);

            iv_envelope_black.setVisibility(View.GONE);
            iv_envelope_white.setVisibility(View.VISIBLE);
            Dataholder.fromleftmenu = "";

        } else if (Dataholder.fromleftmenu.equals("feedback")) {

            if (Util.isConnected(getApplicationContext())) {

                FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                fragmentTransaction.replace(R.id.ll_bottomfragment_container, new FeedbackFragment());
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();

                iv_home_white.setVisibility(View.VISIBLE);
                iv_home_black.setVisibility(View.GONE);

                iv_profile_black.setVisibility(View.GONE);
                iv_profile_white.setVisibility(View.VISIBLE);

                iv_envelope_black.setVisibility(View.GONE);
                iv_envelope_white.setVisibility(View.VISIBLE);
                Dataholder.fromleftmenu = "";

            } else {
                final Snackbar snackbar = Snackbar.make(ll, "No internet connection!", Snackbar.LENGTH_INDEFINITE);

                snackbar.setAction("RETRY", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        snackbar.dismiss();
                    }
                });
                snackbar.setActionTextColor(Color.parseColor("#fcb205"));

                View snackbarView = snackbar.getView();

                TextView textView = (TextView) snackbarView.findViewById(R.id.snackbar_text);
                textView.setTextColor(Color.parseColor("#d6d8db"));
                snackbar.show();
            }
        } else if (Dataholder.fromleftmenu.equals("job")) {

            if (Util.isConnected(getApplicationContext())) {

                FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                fragmentTransaction.replace(R.id.ll_bottomfragment_container, new JobOpeningFragment());
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();

                iv_home_white.setVisibility(View.VISIBLE);
                iv_home_black.setVisibility(View.GONE);

                iv_profile_black.setVisibility(View.GONE);
                iv_profile_white.setVisibility(View.VISIBLE);

                iv_envelope_black.setVisibility(View.GONE);
                iv_envelope_white.setVisibility(View.VISIBLE);
                Dataholder.fromleftmenu = "";

            } else {
                final Snackbar snackbar = Snackbar.make(ll, "No internet connection!", Snackbar.LENGTH_INDEFINITE);

                snackbar.setAction("RETRY", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        snackbar.dismiss();
                    }
                });
                snackbar.setActionTextColor(Color.parseColor("#fcb205"));

                View snackbarView = snackbar.getView();

                TextView textView = (TextView) snackbarView.findViewById(R.id.snackbar_text);
                textView.setTextColor(Color.parseColor("#d6d8db"));
                snackbar.show();
            }
        } else if (Dataholder.fromleftmenu.equals("inquiry")) {

            // This branch has no offline snackbar: when offline, the container and fromleftmenu
            // are left as they are.
            if (Util.isConnected(getApplicationContext())) {

                FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                fragmentTransaction.replace(R.id.ll_bottomfragment_container, new PostEnquiryFragment());
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();

                iv_home_white.setVisibility(View.VISIBLE);
                iv_home_black.setVisibility(View.GONE);

                iv_profile_black.setVisibility(View.GONE);
                iv_profile_white.setVisibility(View.VISIBLE);

                iv_envelope_black.setVisibility(View.GONE);
                iv_envelope_white.setVisibility(View.VISIBLE);
                Dataholder.fromleftmenu = "";
            }
        } else {
            // Reached when fromleftmenu matches none of the names, for example "" after an earlier
            // reset. An online start has already loaded home, so this only runs after an offline
            // start, and it loads home with no connection check and no tag.
            if (!landed) {
                FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                fragmentTransaction.replace(R.id.ll_bottomfragment_container, new LandingHomeFragment(), "home");
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
            }
        }


        // Signed in, the profile fragment is shown. Signed out, LoginActivity is started instead
        // and the tab icons keep their current state.
        fl_profile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (Util.isConnected(getApplicationContext())) {
                    if (Dataholder.email != null) {

                        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                        fragmentTransaction.replace(R.id.ll_bottomfragment_container, new ProfileFragment());
                        fragmentTransaction.addToBackStack(null);
                        fragmentTransaction.commit();

                        iv_profile_white.setVisibility(View.GONE);
                        iv_profile_black.setVisibility(View.VISIBLE);

                        iv_home_black.setVisibility(View.GONE);
                        iv_home_white.setVisibility(View.VISIBLE);

                        iv_envelope_black.setVisibility(View.GONE);
                        iv_envelope_white.setVisibility(View.VISIBLE);


                    } else {

                        // Started from the application context, which is not an activity, so
                        // FLAG_ACTIVITY_NEW_TASK is required to launch it.
                        Intent i = new Intent(LandingActivity.this.getApplicationContext(), LoginActivity.class);
                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(i);
                    }
                } else {
                    final Snackbar snackbar = Snackbar.make(ll, "No internet connection!", Snackbar.LENGTH_INDEFINITE);

                    snackbar.setAction("RETRY", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            snackbar.dismiss();
                        }
                    });
                    snackbar.setActionTextColor(Color.parseColor("#fcb205"));

                    View snackbarView = snackbar.getView();

                    TextView textView = (TextView) snackbarView.findViewById(R.id.snackbar_text);
                    textView.setTextColor(Color.parseColor("#d6d8db"));
                    snackbar.show();
                }
            }
        });

        // Contact is the only tab that turns the envelope icon black.
        fl_contact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (Util.isConnected(getApplicationContext())) {
                    FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                    fragmentTransaction.replace(R.id.ll_bottomfragment_container, new ContactFragment());
                    fragmentTransaction.addToBackStack(null);
                    fragmentTransaction.commit();

                    iv_envelope_white.setVisibility(View.GONE);
                    iv_envelope_black.setVisibility(View.VISIBLE);

                    iv_home_black.setVisibility(View.GONE);
                    iv_home_white.setVisibility(View.VISIBLE);

                    iv_profile_black.setVisibility(View.GONE);
                    iv_profile_white.setVisibility(View.VISIBLE);

                } else {
                    final Snackbar snackbar = Snackbar.make(ll, "No internet connection!", Snackbar.LENGTH_INDEFINITE);

                    snackbar.setAction("RETRY", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            snackbar.dismiss();
                        }
                    });
                    snackbar.setActionTextColor(Color.parseColor("#fcb205"));

                    View snackbarView = snackbar.getView();

                    TextView textView = (TextView) snackbarView.findViewById(R.id.snackbar_text);
                    textView.setTextColor(Color.parseColor("#d6d8db"));
                    snackbar.show();
                }
            }
        });

        // A tap on the Switch flips its checked state before this listener runs. The "no" button
        // below therefore has to put the switch back when the user keeps the account.
        switch_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (Util.isConnected(getApplicationContext())) {
                    if (Dataholder.email != null) {

                        AlertDialog.Builder builder;
                        // The Material alert theme exists only from Lollipop (API 21), so older
                        // devices get the default dialog theme.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            builder = new AlertDialog.Builder(LandingActivity.this, android.R.style.Theme_Material_Dialog_Alert);
                        } else {
                            builder = new AlertDialog.Builder(LandingActivity.this);
                        }
                        builder.setTitle("Signout")
                                .setMessage("Are you sure to signout?")
                                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {

                                        // logout works asynchronously; the switch keeps the
                                        // unchecked state from the tap while the request is in
                                        // flight.
                                        logout();

                                    }
                                })
                                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {

                                        dialog.dismiss();
                                        // Restores the checked state that the tap on the switch
                                        // cleared.
                                        switch_login.setChecked(true);

                                    }
                                })
                                .setIcon(android.R.drawable.ic_dialog_alert)
                                .show();

                    } else {

                        Intent i = new Intent(LandingActivity.this.getApplicationContext(), LoginActivity.class);
                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(i);
                    }


                } else {
                    final Snackbar snackbar = Snackbar.make(ll, "No internet connection!", Snackbar.LENGTH_INDEFINITE);

                    snackbar.setAction("RETRY", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            snackbar.dismiss();
                        }
                    });
                    snackbar.setActionTextColor(Color.parseColor("#fcb205"));

                    View snackbarView = snackbar.getView();

                    TextView textView = (TextView) snackbarView.findViewById(R.id.snackbar_text);
                    textView.setTextColor(Color.parseColor("#d6d8db"));
                    snackbar.show();
                }

            }
        });
        // Same sign-out confirmation as the switch, started from the bottom-bar tab instead.
        // Signed out, it opens LoginActivity the same way.
        fl_signout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (Util.isConnected(getApplicationContext())) {
                    if (Dataholder.email != null) {

                        AlertDialog.Builder builder;
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            builder = new AlertDialog.Builder(LandingActivity.this, android.R.style.Theme_Material_Dialog_Alert);
                        } else {
                            builder = new AlertDialog.Builder(LandingActivity.this);
                        }
                        builder.setTitle("Signout")
                                .setMessage("Are you sure to signout?")
                                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {

                                        logout();

                                    }
                                })
                                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {

                                        dialog.dismiss();
                                        switch_login.setChecked(true);

                                    }
                                })
                                .setIcon(android.R.drawable.ic_dialog_alert)
                                .show();

                    } else {

                        Intent i = new Intent(LandingActivity.this.getApplicationContext(), LoginActivity.class);
                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(i);
                    }
                } else {
                    final Snackbar snackbar = Snackbar.make(ll, "No internet connection!", Snackbar.LENGTH_INDEFINITE);

                    snackbar.setAction("RETRY", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            snackbar.dismiss();
                        }
                    });
                    snackbar.setActionTextColor(Color.parseColor("#fcb205"));

                    View snackbarView = snackbar.getView();

                    TextView textView = (TextView) snackbarView.findViewById(R.id.snackbar_text);
                    textView.setTextColor(Color.parseColor("#d6d8db"));
                    snackbar.show();
                }
            }
        });


        // The side-menu button passes itself so the transition and the reveal can start from its
        // centre.
        iv_line.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                leftActivity(v);
            }
        });

        iv_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Search opens only when connected; offline, the standard snackbar is shown
                // instead.
                if (Util.isConnected(getApplicationContext())) {
                    Intent i = new Intent(LandingActivity.this, SecondSearchActivity.class);
                    startActivity(i);
                } else {
                    final Snackbar snackbar = Snackbar.make(ll, "No internet connection!", Snackbar.LENGTH_INDEFINITE);

                    snackbar.setAction("RETRY", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            snackbar.dismiss();
                        }
                    });
                    snackbar.setActionTextColor(Color.parseColor("#fcb205"));

                    View snackbarView = snackbar.getView();

                    TextView textView = (TextView) snackbarView.findViewById(R.id.snackbar_text);
                    textView.setTextColor(Color.parseColor("#d6d8db"));
                    snackbar.show();
                }


            }
        });

        iv_notification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The notification list opens only when connected. The badge count is refreshed
                // separately, by unseen() on restart.
                if (Util.isConnected(getApplicationContext())) {
                    Intent i = new Intent(LandingActivity.this, NotificationActivity.class);
                    startActivity(i);
                } else {
                    final Snackbar snackbar = Snackbar.make(ll, "No internet connection!", Snackbar.LENGTH_INDEFINITE);

                    snackbar.setAction("RETRY", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            snackbar.dismiss();
                        }
                    });
                    snackbar.setActionTextColor(Color.parseColor("#fcb205"));

                    View snackbarView = snackbar.getView();

                    TextView textView = (TextView) snackbarView.findViewById(R.id.snackbar_text);
                    textView.setTextColor(Color.parseColor("#d6d8db"));
                    snackbar.show();
                }

            }
        });

        // handleIntent runs before openJobOpening. For a link whose last path segment is
        // get_openings, the news-events fragment is committed first and then replaced by the
        // job-openings one, and both add back-stack entries.
        handleIntent();
        openJobOpening();


    }


    /**
     * Opens the job-openings screen when the launching intent's URI ends in the segment
     * get_openings, e.g. a path /x/get_openings. Only onCreate calls it, so it reads the intent
     * that created this instance.
     */
    private void openJobOpening() {
        Intent intent = getIntent();
        Uri data = intent.getData();

        if (data != null) {
            // A link without a path segment has a null last segment and is not handled here.
            if ("get_openings".equals(data.getLastPathSegment())) {

                FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                fragmentTransaction.replace(R.id.ll_bottomfragment_container, new JobOpeningFragment());
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();

                iv_home_white.setVisibility(View.VISIBLE);
                iv_home_black.setVisibility(View.GONE);

                iv_profile_black.setVisibility(View.GONE);
                iv_profile_white.setVisibility(View.VISIBLE);

                iv_envelope_black.setVisibility(View.GONE);
                iv_envelope_white.setVisibility(View.VISIBLE);


            }
        }
    }

    /**
     * setIntent replaces the stored intent, so handleIntent, which reads getIntent(), sees the new
     * link instead of the one that created the activity.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        handleIntent();
    }

    /**
     * Any intent carrying a data URI, whatever its path, shows the news-events fragment with all
     * tab icons white. Intents without data leave the container untouched.
     */
    private void handleIntent() {
        Intent intent = getIntent();
        Uri data = intent.getData();

        if (data != null) {

            iv_home_white.setVisibility(View.VISIBLE);
            iv_home_black.setVisibility(View.GONE);

            iv_profile_black.setVisibility(View.GONE);
            iv_profile_white.setVisibility(View.VISIBLE);

            iv_envelope_black.setVisibility(View.GONE);
            iv_envelope_white.setVisibility(View.VISIBLE);


            // loadFragment uses no custom animation and no tag, unlike the home transactions.
            loadFragment(new NewsEventsFragment());
        }
    }

    /**
     * Opens LeftmenuActivity with a shared-element transition on the tapped view, using the name
     * "transition", and passes the view's centre as the reveal origin. view.getWidth() / 2 is
     * integer division done before the float add: a view at x 16.0 with width 49 gives 16 + 24 =
     * 40. getX and getY are relative to the view's parent, not the screen.
     */
    public void leftActivity(View view) {
        ActivityOptionsCompat options = ActivityOptionsCompat.
                makeSceneTransitionAnimation(LandingActivity.this, view, "transition");

        int revealX = (int) (view.getX() + view.getWidth() / 2);
        int revealY = (int) (view.getY() + view.getHeight() / 2);

        Intent intent = new Intent(this, LeftmenuActivity.class);
        intent.putExtra("EXTRA_CIRCULAR_REVEAL_X", revealX);
        intent.putExtra("EXTRA_CIRCULAR_REVEAL_Y", revealY);

        ActivityCompat.startActivity(this, intent, options.toBundle());
    }

    /**
     * Replaces the container and pushes a back-stack entry without a tag. A fragment shown this
     * way is therefore never found as "home" by onBackPressed, and a back press from it returns to
     * a fresh home.
     */
    private void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

        transaction.replace(R.id.ll_bottomfragment_container, fragment);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    /**
     * Shows a progress dialog, posts Dataholder.serialno to the logout endpoint, and on a
     * "success" status wipes the stored account and starts this activity again. Any other status
     * only dismisses the dialog. A missing status key or a network error also shows
     * Dataholder.error as a toast.
     */
    public void logout() {

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Signing Out your Account...");
        progressDialog.show();
        // Not cancelable, so the back key cannot close the dialog while the request is pending;
        // only the callbacks dismiss it.
        progressDialog.setCancelable(false);

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("serialno", Dataholder.serialno);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The request goes on the app's one request queue.
        RequestQueue requestQueue = Dataholder.requestQueue(LandingActivity.this);
        JsonObjectRequest objectRequest = new JsonObjectRequest(Request.Method.POST, urllogout, jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                try {
                    // getString throws JSONException when status is absent, and the catch turns
                    // that into an error toast. Any value other than "success" is otherwise
                    // ignored.
                    if (response.getString("status").equals("success")) {

                        //clear data when logged out
                        SharedPreferences sharedPrefs = getApplication().getSharedPreferences("MyPref", MODE_PRIVATE);
                        SharedPreferences.Editor editor = sharedPrefs.edit();

                        // Seventeen keys are removed from MyPref; any key not listed here survives
                        // sign-out.
                        editor.remove("email");
                        editor.remove("password");
                        editor.remove("permission");
                        editor.remove("fname");
                        editor.remove("lname");
                        editor.remove("contactnumber");
                        editor.remove("website");
                        editor.remove("gender");
                        editor.remove("dob");
                        editor.remove("profilepic");
                        editor.remove("companyname");
                        editor.remove("role");
                        editor.remove("interestfetch");
                        editor.remove("city");
                        editor.remove("state");
                        editor.remove("pin");
                        editor.remove("country");
                        // commit writes synchronously, so the removals are stored before the
                        // relaunch below.
                        editor.commit();


                        // Clearing the static email is what every check in this class treats as
                        // signed out.
                        Dataholder.email = null;

                        if (Dataholder.email != null) {
                            switch_login.setChecked(true);
                            iv_login_white.setVisibility(View.GONE);
                            iv_logout_white.setVisibility(View.VISIBLE);
                        } else {
                            iv_login_white.setVisibility(View.VISIBLE);
                            iv_logout_white.setVisibility(View.GONE);
                            switch_login.setChecked(false);
                        }
                        switch_login.setChecked(false);
                        // The new LandingActivity's onCreate reads the null email and shows the
                        // signed-out switch and icons.
                        Intent i = new Intent(LandingActivity.this, LandingActivity.class);
                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(i);

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    FancyToast.makeText(LandingActivity.this, Dataholder.error, FancyToast.LENGTH_SHORT, FancyToast.ERROR, false).show();
                }
                // Runs after the success path, after any other status and after a parse failure.
                // The error listener dismisses the dialog itself.
                progressDialog.dismiss();
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                FancyToast.makeText(LandingActivity.this, Dataholder.error, FancyToast.LENGTH_SHORT, FancyToast.ERROR, false).show();
                progressDialog.dismiss();
            }
        });

        // 30 s initial timeout with Volley's default retry count and backoff multiplier. With a
        // multiplier of 1, a retry waits 30000 + 30000 = 60000 ms.
        objectRequest.setRetryPolicy(new DefaultRetryPolicy(30000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(objectRequest);

    }

    /**
     * Three cases, checked in order. A visible "video" fragment goes back to
     * InnovationQualityFragment. A visible home fragment needs two presses within 2000 ms to
     * leave. Anything else returns to home. super.onBackPressed is never called, so the default
     * back behaviour does not run.
     */
    @Override
    public void onBackPressed() {

        android.support.v4.app.Fragment fragment = getSupportFragmentManager().findFragmentByTag("home");
        android.support.v4.app.Fragment videoFragment = getSupportFragmentManager().findFragmentByTag("video");

        if (videoFragment != null && videoFragment.isVisible()) {
            // popBackStack is queued rather than run at once. The replace committed after it runs
            // once the pop has been applied, and it is not added to the back stack.
            getSupportFragmentManager().popBackStack();
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.setCustomAnimations(R.anim.pop_enter, R.anim.pop_exit);
            fragmentTransaction.replace(R.id.ll_bottomfragment_container, new InnovationQualityFragment());
            fragmentTransaction.commitAllowingStateLoss();
        } else if (fragment != null && fragment.isVisible()) {

            // Trace: the first press sets the flag and shows the toast. A second press within 2000
            // ms finds the flag true, pops, moves the task to the back and marks closeAndOpenapp;
            // the second if then sees true and shows no toast.
            if (doubleBackToExitPressedOnce) {
                getSupportFragmentManager().popBackStack();
                // moveTaskToBack(true) only puts the task behind others; this activity is not
                // finished, so returning to it goes through onRestart.
                moveTaskToBack(true);
                closeAndOpenapp = true;
            }
            if (!doubleBackToExitPressedOnce) {
                doubleBackToExitPressedOnce = true;
                FancyToast.makeText(LandingActivity.this, "Press again to exit", FancyToast.LENGTH_SHORT, FancyToast.INFO, false).show();
            }

            // A reset is posted on every press on home. The one from the first press fires 2000 ms
            // later whether or not a second press came, so presses at 0 and 2500 ms both only show
            // the toast.
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    doubleBackToExitPressedOnce = false;
                }
            }, 2000);
        } else {
            // Any other visible fragment, or none, pops one entry and then replaces the container
            // with a fresh "home" fragment that is not added to the back stack, marking the home
            // tab selected.
            getSupportFragmentManager().popBackStack();

            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.setCustomAnimations(R.anim.pop_enter, R.anim.pop_exit);
            fragmentTransaction.replace(R.id.ll_bottomfragment_container, new LandingHomeFragment(), "home");
            fragmentTransaction.commitAllowingStateLoss();

            iv_home_white.setVisibility(View.GONE);
            iv_home_black.setVisibility(View.VISIBLE);

            iv_profile_black.setVisibility(View.GONE);
            iv_profile_white.setVisibility(View.VISIBLE);

            iv_envelope_black.setVisibility(View.GONE);
            iv_envelope_white.setVisibility(View.VISIBLE);


        }

    }

    /**
     * Posts the signed-in email, or "" when signed out, together with Dataholder.serialno. The
     * integer "unseen" in the reply sets the badge: 0 hides tv_unseen, 5 shows it with the text
     * "5". A reply without "unseen", or a network error, leaves the badge as it was and shows
     * Dataholder.error as a toast.
     */
    public void unseen() {

        JSONObject jsonObject = new JSONObject();
        try {

            if (Dataholder.email != null) {
                jsonObject.put("email", Dataholder.email);
            } else {
                jsonObject.put("email", "");
            }
            jsonObject.put("serialno", Dataholder.serialno);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The app's one queue, built on the application context, so it does not hold this activity.
        RequestQueue requestQueue = Dataholder.requestQueue(LandingActivity.this.getApplicationContext());
        JsonObjectRequest objectRequest = new JsonObjectRequest(Request.Method.POST, urlunseen, jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                try {
                    int unseen = response.getInt("unseen");

                    if (unseen == 0) {
                        tv_unseen.setVisibility(View.GONE);
                    } else {
                        tv_unseen.setVisibility(View.VISIBLE);
                        tv_unseen.setText(String.valueOf(response.getInt("unseen")));
                    }

                } catch (JSONException e) {

                    e.printStackTrace();
                    FancyToast.makeText(LandingActivity.this, Dataholder.error, FancyToast.LENGTH_SHORT, FancyToast.ERROR, false).show();
                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                FancyToast.makeText(LandingActivity.this, Dataholder.error, FancyToast.LENGTH_SHORT, FancyToast.ERROR, false).show();

            }
        });

        objectRequest.setRetryPolicy(new DefaultRetryPolicy(30000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(objectRequest);

    }

    /**
     * Runs when the stopped activity comes back. It refreshes the badge and re-reads the static
     * Dataholder.email, which can change while this activity is stopped, then reloads home if
     * either flag asks for it.
     */
    @Override
    protected void onRestart() {
        unseen();
        if (Dataholder.email != null) {
            switch_login.setChecked(true);
            iv_login_white.setVisibility(View.GONE);
            iv_logout_white.setVisibility(View.VISIBLE);
        } else {
            iv_login_white.setVisibility(View.VISIBLE);
            iv_logout_white.setVisibility(View.GONE);
            switch_login.setChecked(false);
        }

        // This class sets productToHome in onPause, which comes before every restart, and clears
        // it only here, so the reload depends on openLandinghome.
        if (productToHome && openLandinghome) {
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.replace(R.id.ll_bottomfragment_container, new LandingHomeFragment(), "home");
            fragmentTransaction.addToBackStack(null);
            fragmentTransaction.commitAllowingStateLoss();

            iv_home_white.setVisibility(View.GONE);
            iv_home_black.setVisibility(View.VISIBLE);

            iv_profile_black.setVisibility(View.GONE);
            iv_profile_white.setVisibility(View.VISIBLE);

            iv_envelope_black.setVisibility(View.GONE);
            iv_envelope_white.setVisibility(View.VISIBLE);
            // Only productToHome is cleared; openLandinghome keeps its value for later restarts.
            productToHome = false;
        }
        // Set by the double back press, so an app brought back after that exit opens on a fresh
        // home fragment.
        if (closeAndOpenapp) {
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.replace(R.id.ll_bottomfragment_container, new LandingHomeFragment(), "home");
            fragmentTransaction.addToBackStack(null);
            fragmentTransaction.commitAllowingStateLoss();

            iv_home_white.setVisibility(View.GONE);
            iv_home_black.setVisibility(View.VISIBLE);

            iv_profile_black.setVisibility(View.GONE);
            iv_profile_white.setVisibility(View.VISIBLE);

            iv_envelope_black.setVisibility(View.GONE);
            iv_envelope_white.setVisibility(View.VISIBLE);
            closeAndOpenapp = false;
        }
        super.onRestart();
    }

    @Override
    protected void onPause() {
        // Set on every pause, whatever caused it, so onRestart's home reload is armed before each
        // return.
        productToHome = true;
        super.onPause();
    }


}
