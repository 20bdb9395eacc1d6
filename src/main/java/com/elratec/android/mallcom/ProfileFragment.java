/*
 * Builds the profile tab: it fills the user's details from the "MyPref" shared preferences and the
 * email from Dataholder, hides optional fields that come back empty, and loads the profile picture
 * without using any cache. Two rows expand and collapse sections, and the more and role flags
 * track whether each one is open. Most other rows open a dedicated activity. The invite row shares
 * a store link, and the downloads row first checks the storage-write permission. sharedPreferences
 * is set in onCreateView and read again in onResume, which the fragment lifecycle always runs
 * after the view has been created.
 */
package com.elratec.android.mallcom;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

public class ProfileFragment extends Fragment {
    LinearLayout ll_more,ll_downloads,ll_location,ll_interest,ll_moreinfo,ll_role,ll_roleinfo,ll_chat,ll_fav,ll_inquiry,ll_notification,ll_invite,ll_password,ll_privacy;
    ImageView iv_back,iv_role,iv_edit,iv_more,roleimage;
    CircleImageView iv_profile;
    TextView tv_name,tv_gender,tv_dob,tv_email,tv_mobileno,tv_more,tv_website,tv_company,tv_edit,rolename;
    SharedPreferences sharedPreferences;
    /**
     * Whether the "more info" section and the role section are expanded. Both start false, and
     * each click handler flips its flag.
     */
    boolean more=false,role=false;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view =inflater.inflate(R.layout.fragment_profile, container, false);
        Dataholder.hometoland=true;
        tv_name=view.findViewById(R.id.tv_name);
        tv_gender=view.findViewById(R.id.tv_gender);
        tv_dob=view.findViewById(R.id.tv_dob);
        tv_email=view.findViewById(R.id.tv_email);
        tv_mobileno=view.findViewById(R.id.tv_mobileno);
        tv_website=view.findViewById(R.id.tv_website);
        tv_company=view.findViewById(R.id.tv_company);

        rolename=view.findViewById(R.id.rolename);
             ll_location=view.findViewById(R.id.ll_location);
        ll_interest=view.findViewById(R.id.ll_interest);
        ll_downloads=view.findViewById(R.id.ll_downloads);
        ll_chat=view.findViewById(R.id.ll_chat);
        ll_fav=view.findViewById(R.id.ll_fav);
        ll_inquiry=view.findViewById(R.id.ll_inquiry);
        ll_notification=view.findViewById(R.id.ll_notification);
        ll_invite=view.findViewById(R.id.ll_invite);
        ll_moreinfo=view.findViewById(R.id.ll_moreinfo);
        ll_password=view.findViewById(R.id.ll_password);
        ll_more=view.findViewById(R.id.ll_more);
        ll_role=view.findViewById(R.id.ll_role);
        tv_edit=view.findViewById(R.id.tv_edit);
        iv_edit=view.findViewById(R.id.iv_edit);
        iv_more=view.findViewById(R.id.iv_more);
        iv_role=view.findViewById(R.id.iv_role);
        ll_roleinfo=view.findViewById(R.id.ll_roleinfo);
        iv_back=view.findViewById(R.id.iv_back);
        roleimage=view.findViewById(R.id.roleimage);
        ll_interest=view.findViewById(R.id.ll_interest);
        ll_privacy=view.findViewById(R.id.ll_privacy);
        tv_more=view.findViewById(R.id.tv_more);
       iv_profile=view.findViewById(R.id.iv_profile);
        sharedPreferences=getActivity().getSharedPreferences("MyPref", Context.MODE_PRIVATE);
  // String concatenation turns an absent fname or lname into the text "null". For example, a
  // missing fname shows as "null " followed by the last name.
  tv_name.setText(sharedPreferences.getString("fname",null)+" "+ sharedPreferences.getString("lname",null));

  // An absent key gives null here, which TextView shows as empty text. The visibility checks below
  // then hide that field.
  tv_gender.setText(sharedPreferences.getString("gender",null));
        tv_dob.setText(sharedPreferences.getString("dob",null));
        tv_mobileno.setText(sharedPreferences.getString("contactnumber",null));
        tv_website.setText(sharedPreferences.getString("website",null));
        tv_company.setText(sharedPreferences.getString("companyname",null));
        tv_email.setText(Dataholder.email);
        // An empty or absent "profilepic" means no picture and skips the load.
        if(!sharedPreferences.getString("profilepic","").equals("")) {
            // Turning off both the memory cache and the HTTP cache forces a fresh download. A new
            // picture stored under the same file name therefore still shows.
            Picasso.get()
                    .load(Dataholder.urlStart + "profilepic/" + sharedPreferences.getString("profilepic", null))


                    .memoryPolicy(MemoryPolicy.NO_CACHE)
                    .networkPolicy(NetworkPolicy.NO_CACHE)
                    .into(iv_profile);
        }
        // Company, date of birth, website and gender are hidden when they are empty, whether the
        // key was missing or held "". The mobile number and email stay visible either way.
        if(tv_company.getText().toString().equals("")){
            tv_company.setVisibility(View.GONE);
        }
        if(tv_dob.getText().toString().equals("")){
            tv_dob.setVisibility(View.GONE);
        }
        if(tv_website.getText().toString().equals("")){
            tv_website.setVisibility(View.GONE);
        }
        if(tv_gender.getText().toString().equals("")){
            tv_gender.setVisibility(View.GONE);
        }

        ll_moreinfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the section also shows both edit controls, and closing it hides them
                // again, so editing is reachable only while the extra info is open.
                if(more==false){
                    ll_more.setVisibility(View.VISIBLE);
                    tv_edit.setVisibility(View.VISIBLE);
                    iv_edit.setVisibility(View.VISIBLE);
                    tv_more.setText("Hide info");
                    iv_more.setImageResource(R.drawable.ic_remove_black_24dp);
                    more=true;
                }
                else{
                    ll_more.setVisibility(View.GONE);
                    iv_edit.setVisibility(View.GONE);
                    tv_edit.setVisibility(View.GONE);
                    tv_more.setText("More info");
                    iv_more.setImageResource(R.drawable.ic_keyboard_arrow_right_black_24dp);
                    more=false;
                }
            }
        });
        ll_role.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(role==false){
                    ll_roleinfo.setVisibility(View.VISIBLE);
                    iv_role.setImageResource(R.drawable.ic_remove_black_24dp);
                    // Only these five role strings set the label and image. Any other value leaves
                    // rolename and roleimage as the layout defines them, and the section still
                    // opens.
                    switch(Dataholder.role){
                        case "admin":
                            rolename.setText("Admin");
                            roleimage.setImageResource(R.drawable.admin);
                            break;
                        case "sales":
                            rolename.setText("Sales");
                            roleimage.setImageResource(R.drawable.sales);
                            break;
                        case "dealer":
                            rolename.setText("Dealer");
                            roleimage.setImageResource(R.drawable.dealer);
                            break;
                        case "branding":
                            rolename.setText("Branding");
                            roleimage.setImageResource(R.drawable.branding);
                            break;
                        case "customer":
                            rolename.setText("Customer");
                            roleimage.setImageResource(R.drawable.customer);
                            break;


                    }
                    role=true;
                }
                else{
                    ll_roleinfo.setVisibility(View.GONE);
                    iv_role.setImageResource(R.drawable.ic_keyboard_arrow_right_black_24dp);
                    role=false;
                }


            }
        });

        ll_password.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(getActivity(),PasswordchangeActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });
        ll_location.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(getActivity(),ProfileLocationActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });
        ll_interest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(getActivity(),ProfileInterestsActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });
        ll_downloads.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Without the permission, this tap only asks for it with request code 1 and opens
                // nothing. After a grant, a later tap finds checkPermission true and opens the
                // downloads screen.
                if(checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)){

                    Intent intent=new Intent(getActivity(),ProfileDownloadsActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
                else{
                    ActivityCompat.requestPermissions(getActivity(),
                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            1);
                }
            }
        });
        ll_chat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(getActivity(),ChatFormActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });
        ll_fav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(getActivity(),ProfileFavouriteActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });
        ll_inquiry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(getActivity(),ProfileInquiryActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });
        ll_notification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(getActivity(),NotificationActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });
        // Shares a Play Store link built from this app's package name, through a chooser titled
        // "Share Using". Any exception thrown while building or starting the share is caught and
        // ignored, so a failure shows nothing to the user.
        ll_invite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
                    String shareBody = "";
                    String sAux = "";
                    String packageName = getActivity().getPackageName();
                    try {
                        shareBody = "https://play.google.com/store/apps/details?id="+packageName;
                    } catch(ActivityNotFoundException anfe) {
                        shareBody = "https://play.google.com/store/apps/details?id="+packageName;
                    }
                    sharingIntent.setType("text/link");
                    sAux = sAux + "Have you checked the new Mallcom app? Download the app using this link now!\n";
                    sAux = sAux + shareBody;
                    String shareSub = "Mallcom India";
                    sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, shareSub);
                    sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, sAux);
                    startActivity(Intent.createChooser(sharingIntent, "Share Using"));
                } catch(Exception e) {

                }
            }
        });
        ll_privacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(getActivity(),PrivacyPolicyActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);

            }
        });
        // The edit icon and the edit text open the same EditUserInfoActivity, and both are visible
        // only while the more-info section is open.
        iv_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    Intent intent=new Intent(getActivity(),EditUserInfoActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);

            }
        });
        tv_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(getActivity(),EditUserInfoActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });
        return view;
    }



/**
 * Reloads the profile picture each time the fragment resumes, so an edit made in another activity
 * shows up on return. An empty or absent name skips the load, as in onCreateView.
 */
@Override
public void onResume() {
    if(!sharedPreferences.getString("profilepic","").equals("")) {
        Picasso.get()
                .load(Dataholder.urlStart + "profilepic/" + sharedPreferences.getString("profilepic", null))


                .memoryPolicy(MemoryPolicy.NO_CACHE)
                .networkPolicy(NetworkPolicy.NO_CACHE)
                .into(iv_profile);
    }
    super.onResume();

}
    /**
     * True only when the result is PERMISSION_GRANTED. A denied or never-granted permission gives
     * false.
     */
    private boolean checkPermission(String permission) {
        int result = ContextCompat.checkSelfPermission(getActivity(), permission);
        if (result == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Request code 1 matches the code used when the downloads row asks for storage permission.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 1: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                    ;
            }
        }
    }

}
