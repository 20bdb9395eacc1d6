/*
 * Shows code-and-policy documents as rows of an icon and a name, and downloads a document when its
 * row is tapped. A tap first checks write access to external storage. With it, downloadpdf asks
 * for confirmation, strips the prefix held in mainurl from the link and hands both to DownloadFile
 * while a progress dialog shows. Without it, the permission is requested from the hosting
 * LandingActivity under request code 1. showfileNew builds a viewer intent for a file already
 * saved under the Mallcom folder.
 */
package com.elratec.android.mallcom.Adapter;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.shashank.sony.fancytoastlib.FancyToast;
import com.elratec.android.mallcom.Dataholder;
import com.elratec.android.mallcom.DownloadFile;
import com.elratec.android.mallcom.LandingActivity;
import com.elratec.android.mallcom.R;
import com.elratec.android.mallcom.SetGet.CodePoliciesList;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;

public class CodePoliciesListAdapter extends RecyclerView.Adapter<CodePoliciesListAdapter.CustomViewHolder> implements ActivityCompat.OnRequestPermissionsResultCallback {

    private List<CodePoliciesList> policiesList;
    Context context;
    /**
     * Prefix removed from each link in downloadpdf; whatever is left is the name passed on to
     * DownloadFile.
     */
    String mainurl = Dataholder.urlStart + "homepage/codes_and_policies/";
    ProgressDialog progressDialog;
    /**
     * MIME type used by showfileNew; downloadpdf has a parameter of the same name that hides this
     * field.
     */
    String fileType = "application/pdf";

    public CodePoliciesListAdapter(Context context, List<CodePoliciesList> policiesList) {
        this.context = context;
        this.policiesList = policiesList;
    }

    @Override
    public CustomViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.codes_policies_valus, viewGroup, false);
        return new CustomViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final CustomViewHolder holder, final int position) {
        holder.iv_img.setImageResource(policiesList.get(position).getImg());
        holder.tv_name.setText(policiesList.get(position).getName());

        holder.ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                policiesList.get(holder.getLayoutPosition()).getLink();
                // Permission is checked on every tap, so a grant made after the request only takes
                // effect on a later tap; the tap that triggered the request downloads nothing.
                if (checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    downloadpdf(policiesList.get(holder.getLayoutPosition()).getLink().toString(),
                            holder.ll, "codes and policies-"+policiesList.get(holder.getLayoutPosition()).getName().toString());
                } else {
                    // The cast requires the adapter to be built with a LandingActivity as its
                    // context; any other context throws ClassCastException here. Code 1 is the
                    // case matched in onRequestPermissionsResult.
                    ActivityCompat.requestPermissions((LandingActivity) context, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                }
            }
        });

    }

    /**
     * Puts a newline after every line read, so a non-empty result always ends with one and an
     * empty stream gives an empty string. Closing the reader also closes the given stream.
     */
    public static String convertStreamToString(InputStream is) throws Exception {
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        StringBuilder sb = new StringBuilder();
        String line = null;
        while ((line = reader.readLine()) != null) {
            sb.append(line).append("\n");
        }
        reader.close();
        return sb.toString();
    }


    /**
     * Opens a fixed PDF in the root of external storage through a plain file URI; if no app can
     * view it, the ActivityNotFoundException is swallowed and nothing is shown.
     */
    public void showPdf() {
        File file = new File(Environment.getExternalStorageDirectory(),
                "Policy_on_Material_Subsidiaries.pdf");

        Intent intent;
        intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        Uri ur = Uri.fromFile(file);
        intent.setDataAndType(ur, "application/pdf");
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {

        }

    }

    private boolean checkPermission(String permission) {
        int rPermission = ContextCompat.checkSelfPermission(context, permission);
        return rPermission == PackageManager.PERMISSION_GRANTED;
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 1: {
                if (grantResults.length > 0) {
                    boolean readAccepted = grantResults[0] == PackageManager.PERMISSION_GRANTED;

                }
            }
        }
    }

    public void downloadpdf(final String file, final LinearLayout ll, final String fileType) {
        int sdk = Build.VERSION.SDK_INT;
        AlertDialog.Builder builder;
        // The Material alert theme is used only from Lollipop on, the first API level that has it.
        if (sdk >= Build.VERSION_CODES.LOLLIPOP) {
            builder = new AlertDialog.Builder(context, android.R.style.Theme_Material_Dialog_Alert);
        } else {
            builder = new AlertDialog.Builder(context);
        }
        builder.setTitle("Download")
                .setMessage("Are you sure you want to download this file?")
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        // Example: a link of mainurl followed by report.pdf gives send report.pdf.
                        // A link equal to mainurl gives an empty send, and a link of NA, which has
                        // no prefix, stays NA; both of those show the warning and download
                        // nothing.
                        String send = file.replace(mainurl, "");
                        if (send.equals("NA") ||send.equals("")){
                            FancyToast.makeText(context, "No files here to download!", FancyToast.LENGTH_SHORT, FancyToast.WARNING, false).show();
                        }else{
                            // Here fileType is the label built in onBindViewHolder, codes and
                            // policies- plus the row name, not the PDF MIME type.
                            Dataholder.trackDownload(context,fileType,file);
                            new DownloadFile(ll, context).execute(file, send);
                            // The dialog is kept in the shared Dataholder field rather than this
                            // adapter's own progressDialog field, and the user cannot cancel it.
                            Dataholder.progressDialog = new ProgressDialog(context);
                            Dataholder.progressDialog.setMessage("Please wait while downloading...");
                            Dataholder.progressDialog.setCancelable(false);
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
     * When the file exists, the intent gets a FileProvider content URI whose authority is the
     * package name plus .provider, read permission is granted to the viewer, and
     * Dataholder.filename is cleared. When it does not exist, the returned intent carries no data
     * or type.
     */
    public Intent showfileNew(String filename) {
        File f = new File(Environment.getExternalStorageDirectory().toString() + "/Mallcom/" + filename);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        if (f.exists()) {
            intent.setDataAndType(FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".provider", f), fileType);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

            Dataholder.filename = "";
        }
        return intent;
    }

    @Override
    public int getItemCount() {
        return policiesList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type, so a holder made for one row is never reused for a
        // row at another position.
        return position;
    }

    public class CustomViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_img,iv_download;
        LinearLayout ll;
        TextView tv_name;

        public CustomViewHolder(View view) {
            super(view);
            this.iv_img = (ImageView) view.findViewById(R.id.iv_img);
            this.ll = (LinearLayout) view.findViewById(R.id.ll);
            this.tv_name = (TextView) view.findViewById(R.id.tv_name);
            this.iv_download = (ImageView) view.findViewById(R.id.iv_download);
        }
    }
}
