/*
 * Shows job openings as expandable cards, each with a title, an HTML description in a WebView, a
 * start and end range, and buttons to download the description file, apply, or share a link.
 * onCreateViewHolder inflates the card and CustomViewHolder caches its views. onBindViewHolder
 * fills them and wires four click listeners, which look the entry up again through the holder's
 * layout position when clicked. Download checks the storage permission, then downloadpdf asks for
 * confirmation, derives a file name, starts DownloadFile and shows a progress dialog kept in
 * Dataholder. Apply swaps a JobApplyFragment into the bottom container, passing the opening's id
 * and head.
 */
package com.elratec.android.mallcom.Adapter;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.shashank.sony.fancytoastlib.FancyToast;
import com.elratec.android.mallcom.Dataholder;
import com.elratec.android.mallcom.DownloadFile;
import com.elratec.android.mallcom.JobApplyFragment;
import com.elratec.android.mallcom.LandingActivity;
import com.elratec.android.mallcom.R;
import com.elratec.android.mallcom.SetGet.JobOpeningList;

import java.util.List;

import org.xml.sax.XMLReader;

public class JobOpeningAdapter extends RecyclerView.Adapter<JobOpeningAdapter.CustomViewHolder> implements ActivityCompat.OnRequestPermissionsResultCallback{
    Context context;
    private List<JobOpeningList> openingLists;
    /**
     * Prefix removed from an entry's file URL in downloadpdf to leave the local file name; it is
     * built once per adapter from Dataholder.urlStart.
     */
    String mainurl= Dataholder.urlStart+"homepage/careers/openings/";

    public JobOpeningAdapter(Context context, List<JobOpeningList> openingLists) {
        this.context = context;
        this.openingLists = openingLists;
    }

    @Override
    public CustomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.job_opening_value, parent, false);
        CustomViewHolder viewHolder = new CustomViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final CustomViewHolder holder, int position) {

        holder.tv_head.setText(openingLists.get(position).getHead());
        // The description is HTML markup, so it is rendered by the WebView; loadData takes the
        // markup directly with its MIME type and encoding.
        holder.wv.loadData(openingLists.get(position).getDesc(), "text/html", "UTF-8");
        holder.tv_from.setText(openingLists.get(position).getFrom());
        // The leading dash joins the end value to the start shown in tv_from, so from "A" and to
        // "B" the row reads "A" then "- B".
        holder.tv_to.setText("- "+openingLists.get(position).getTo());

        // Every listener below reads the row through holder.getLayoutPosition() at click time
        // rather than the bound position, so a click after items shift still acts on the row the
        // holder currently shows.
        holder.btn_download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Without write access to external storage no download starts; the request below
                // is sent instead, and this click does not start a download afterwards, so the
                // user taps again once access is granted.
                if (checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

                    // The tracking label is "JD-" plus the opening's title, for example "JD-Sales
                    // Executive"; it is passed to Dataholder.trackDownload along with the full
                    // file URL.
                    String filetype="JD-"+openingLists.get(holder.getLayoutPosition()).getHead();
                    downloadpdf(openingLists.get(holder.getLayoutPosition()).getFilename(),holder.ll, filetype);


                } else {

                    // The cast means this adapter must be created with a LandingActivity as its
                    // context; request code 1 is the one handled in onRequestPermissionsResult.
                    ActivityCompat.requestPermissions((LandingActivity) context, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                }

            }
        });

        holder.btn_apply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The clicked view's context is cast to AppCompatActivity only to reach its
                // support fragment manager.
                AppCompatActivity activity = (AppCompatActivity) v.getContext();
                JobApplyFragment fragment  = new JobApplyFragment();
                Bundle args = new Bundle();
                args.putString("id",openingLists.get(holder.getLayoutPosition()).getId() );
                args.putString("head",openingLists.get(holder.getLayoutPosition()).getHead() );
                fragment.setArguments(args);
                // Because the replacement is added to the back stack, Back pops it and restores
                // the fragment that showed the openings.
                activity.getSupportFragmentManager().beginTransaction().replace(R.id.ll_bottomfragment_container, fragment).addToBackStack(null).commit();

            }
        });

        holder.btn_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(android.content.Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_SUBJECT, "Mallcom India");

                // The shared link is the job's dashboard page, built from the same urlStart prefix
                // followed by the opening's id.
                String url = Dataholder.urlStart+"index.php/dashboard/job/"+openingLists.get(holder.getLayoutPosition()).getId();
                intent.putExtra(Intent.EXTRA_TEXT,
                        "\nHey! This opening at Mallcom seems suitable for your profile. Check it out here\n"+
                                url+"\n\n");

                // Wrapping the intent in a chooser shows the app picker on each share instead of
                // using a remembered default.
                context.startActivity(Intent.createChooser(intent, "choose one"));
            }
        });



        // Tapping the card toggles the details section between GONE and VISIBLE; an INVISIBLE
        // section matches neither branch and is left unchanged.
        holder.ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(holder.ll_details.getVisibility()==View.GONE) {
                    holder.ll_details.setVisibility(View.VISIBLE);
                }
                else if(holder.ll_details.getVisibility()==View.VISIBLE){
                    holder.ll_details.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Returns true only when the permission is granted to the app at this moment; ContextCompat
     * performs the check the same way across platform versions.
     */
    private boolean checkPermission(String permission) {

        int result = ContextCompat.checkSelfPermission(context, permission);
        if (result == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Request code 1 is the storage request sent from the download button; any other code falls
     * through the switch with no effect.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        switch (requestCode) {
            case 1:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // nothing is done here once the permission is granted
                }
                break;
        }
    }

    /**
     * Finds the card's views once when the layout is inflated, so each later bind only sets values
     * and listeners on the cached references.
     */
    public class CustomViewHolder extends RecyclerView.ViewHolder  {
        TextView tv_head,tv_desc,tv_from,tv_to;
        Button btn_apply,btn_share,btn_download;
        LinearLayout ll,ll_click,ll_details;
        WebView wv;

        public CustomViewHolder(View itemView) {
            super(itemView);
            tv_head=(TextView) itemView.findViewById(R.id.tv_head);
            tv_from=(TextView)itemView.findViewById(R.id.tv_from);
            tv_to=(TextView)itemView.findViewById(R.id.tv_to);
            btn_apply=(Button)itemView.findViewById(R.id.btn_apply);
            btn_share=(Button)itemView.findViewById(R.id.btn_share);
            btn_download=(Button)itemView.findViewById(R.id.btn_download);
            ll=(LinearLayout)itemView.findViewById(R.id.ll);
            ll_click=(LinearLayout)itemView.findViewById(R.id.ll_click);
            ll_details=(LinearLayout)itemView.findViewById(R.id.ll_details);
            wv=(WebView)itemView.findViewById(R.id.wv);
        }


    }

    /**
     * Html.TagHandler for list tags: each opening li appends a newline, tab and bullet, and each
     * closing ul appends a newline, so "<ul><li>A</li><li>B</li></ul>" renders as
     * "\n\t•A\n\t•B\n".
     */
    public class UlTagHandler implements Html.TagHandler {
        @Override
        public void handleTag(final boolean opening, final String tag, final Editable output, final XMLReader xmlReader) {
            if (tag.equals("ul") && !opening) output.append("\n");
            if (tag.equals("li") && opening) output.append("\n\t\u2022");
        }
    }

    /**
     * Runs in two stages: this call only builds and shows a confirmation dialog, and all work
     * happens in the positive button's handler. There the name comes from removing mainurl from
     * the URL, so mainurl followed by "jd.pdf" gives "jd.pdf". A name of "NA" or an empty name
     * only shows a warning toast. Otherwise the download is logged, DownloadFile is started with
     * the URL and the name, and a progress dialog is shown; it is stored in
     * Dataholder.progressDialog so code outside this class can reach it.
     */
    public void downloadpdf(final String file, final LinearLayout ll, final String filetype) {

        AlertDialog.Builder alertDialogBuilder=null;
        // From Lollipop on, the dialog uses the Material alert theme; earlier versions fall back
        // to the default dialog theme.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP){
            alertDialogBuilder = new AlertDialog.Builder(context, android.R.style.Theme_Material_Dialog_Alert);
        }else{
            alertDialogBuilder= new AlertDialog.Builder(context);

        }
        alertDialogBuilder.setTitle("Download")
                .setMessage("Are you sure you want to download this file?")
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        // replace removes every occurrence of mainurl, not just a leading one, and
                        // a URL that lacks it is kept whole and used as the name.
                        String fname = file.replace(mainurl, "");

                        // Both "NA" and an empty remainder mark an opening that has no file
                        // attached.
                        if(fname.equals("NA") || fname.equals("")){

                            FancyToast.makeText(context, "No files here to download!", Toast.LENGTH_SHORT, FancyToast.WARNING, false).show();
                        }

                        else{

                            Dataholder.trackDownload(context,filetype,file);
                            new DownloadFile(ll,context).execute(file, fname);
                            Dataholder.progressDialog = new ProgressDialog(context);
                            Dataholder.progressDialog.setMessage("Please wait while downloading...");
                            // Not cancelable, so Back and taps outside the dialog cannot close it
                            // while the download runs.
                            Dataholder.progressDialog.setCancelable(false);
                            Dataholder.progressDialog.show();
                        }
                    }
                })
                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // do nothing
                    }
                })
                .setIcon(android.R.drawable.ic_dialog_alert)
                .show();

    }

    @Override
    public int getItemCount() {
        return openingLists.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Each position reports its own view type, so RecyclerView hands a cached holder back only
        // to that same position, and every new position gets a freshly inflated card.
        return position;
    }
}
