/*
 * Lists the files in the "Mallcom" folder of external storage, newest first, as PDF or image
 * entries. Tapping an entry toggles its selection and shows a bottom bar. From there the user can
 * clear every selection or delete the selected files from both disk and list. The adapter and the
 * click handlers share the data list, so any change to it is followed by a notifyDataSetChanged on
 * the adapter. showfileNew opens a named file from the same folder in an external viewer through a
 * FileProvider Uri.
 */
package com.elratec.android.mallcom;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.shashank.sony.fancytoastlib.FancyToast;
import com.elratec.android.mallcom.Adapter.ProfileDownloadListAdapter;
import com.elratec.android.mallcom.SetGet.ProfileDownloadsList;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class ProfileDownloadsActivity extends AppCompatActivity {


    RecyclerView rv;
    ArrayList<ProfileDownloadsList> data;
    ProfileDownloadListAdapter profileDownloadListAdapter;
    ImageView iv_back;
    String fileType = "application/pdf";
    String filename="";
    LinearLayout ll_botton_bar,ll_clear,ll_remove;
    LinearLayoutManager linearLayoutManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_profile_downloads);
        LandingActivity.productToHome=false;
        rv = (RecyclerView) findViewById(R.id.rv);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        ll_botton_bar = (LinearLayout) findViewById(R.id.ll_botton_bar);
        ll_clear = (LinearLayout) findViewById(R.id.ll_clear);
        ll_remove = (LinearLayout) findViewById(R.id.ll_remove);

        data = new ArrayList<>();

        // Toggles the tapped entry. Unchecking hides the icon stored on the list entry, while
        // checking shows the ImageView passed in by the adapter and reveals the bottom bar.
        ClickListenerDownload clickListener = new ClickListenerDownload() {
            @Override
            public void onClick(View ivView,int position,String onClickName,final ImageView imageView) {

                    if(data.get(position).isChecked()){
                        data.get(position).setChecked(false);
                        data.get(position).getIv().setVisibility(View.GONE);
                    }else {
                        imageView.setVisibility(View.VISIBLE);
                        data.get(position).setChecked(true);
                        ll_botton_bar.setVisibility(View.VISIBLE);
                    }


            }
        };

        // Unchecks every entry, hides each check icon, hides the bar and resets
        // Dataholder.deletelongpressedSelect.
        ll_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                for(int i=0;i<data.size();i++){


                    data.get(i).setChecked(false);
                    data.get(i).getIv().setVisibility(View.GONE);

                }
                ll_botton_bar.setVisibility(View.GONE);
                Dataholder.deletelongpressedSelect=false;
            }
        });

        ll_remove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Walks backwards so that removing entry i does not shift the positions of entries
                // still to be visited. Each checked entry's file is deleted from the Mallcom
                // folder by its name before the entry is removed from the list.
                for(int i=data.size()-1;i>=0;i--){

                    if(data.get(i).isChecked()){

                        filename = data.get(i).getName().toString();
                        data.get(i).getIv().setVisibility(View.GONE);
                        File file = new File(Environment.getExternalStorageDirectory().toString()+"/Mallcom/"+filename);
                        file.delete();
                        data.remove(i);
                    }

                    profileDownloadListAdapter.notifyDataSetChanged();

                    ll_botton_bar.setVisibility(View.GONE);
                    Dataholder.deletelongpressedSelect=false;
                }
            }
        });

        linearLayoutManager = new LinearLayoutManager(this);
        profileDownloadListAdapter = new ProfileDownloadListAdapter(getApplicationContext(), data,clickListener);

        rv.setLayoutManager(linearLayoutManager);

        rv.setAdapter(profileDownloadListAdapter);


        Dataholder.filename.equals("");

        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        final String path = Environment.getExternalStorageDirectory().toString()+"/Mallcom";

        Log.i("Files", "Path: " + path);
        File directory = new File(path);

        // A missing folder shows a warning and leaves through onBackPressed, so no list is built.
        if(!directory.exists()) {
            FancyToast.makeText(ProfileDownloadsActivity.this,"Right now there is no File. Please download first.", FancyToast.LENGTH_SHORT, FancyToast.WARNING, false).show();
            onBackPressed();
        }
        else {
            // listFiles can return null, for example when the path is not a readable directory.
            // Both the sort and the loop below check for that.
            File[] files = directory.listFiles();

            if(files!=null){

                if (files.length > 1) {

                    // Arrays.asList is backed by the array, so sorting the list reorders files
                    // itself, which the loop below then reads.
                    List<File> fileList = Arrays.asList(files);
                    //sort them according to their last modification date, newest first
                    Collections.sort(fileList, new Comparator<File>() {
                        @Override
                        public int compare(File file1, File file2) {
                            long m1 = file1.lastModified();
                            long m2 = file2.lastModified();
                            // Larger timestamps come first. With m1 = 200 and m2 = 100, the result
                            // is -1, so file1 is placed before file2.
                            return m2 < m1 ? -1 : m1 < m2 ? 1 : 0;
                        }
                    });
                }

            }

            for(int i=0;files!=null && i<files.length;i++){

                Log.i("Files", "FileName:" + files[i].getName());

                Date lastModDate = new Date(files[i].lastModified());

                // Dots become '#' because split takes a regex; the extension is the part after the
                // last dot, so "a.b.pdf" yields "pdf" and a name without a dot matches no type.
                String fileName = files[i].getName().replace(".","#");
                String[] arr = fileName.split("#");
                String extension = arr[arr.length - 1];

                // Date.toString gives the form "EEE MMM dd HH:mm:ss zzz yyyy", so tokens 1, 2 and
                // 5 are the month, the day and the year, joined as "month day, year".
                String againsplit = String.valueOf(lastModDate);
                String[] arr2 = againsplit.split(" ");
                String newdate = arr2[1]+" "+arr2[2]+", "+arr2[5];

                // The comparison is case-sensitive, and only pdf, jpg, png and jpeg are listed, so
                // "PDF" or any other extension is skipped. Image entries are shown without a date.
                if(extension.equals("pdf")){

                    data.add(new ProfileDownloadsList(R.drawable.pdf, files[i].getName(), newdate, false,null));

                }else if(extension.equals("jpg") || extension.equals("png") || extension.equals("jpeg")){

                    data.add(new ProfileDownloadsList(R.drawable.imageicon, files[i].getName(), "", false,null));
                }

            }


        }

    }

    @Override
    public void onBackPressed() {

        // The flag is reset here so that leaving the screen, including the early exit when the
        // folder is missing, clears the selection mode.
        Dataholder.deletelongpressedSelect=false;
        super.onBackPressed();
    }

    /**
     * Opens a file from the Mallcom folder by name. If the file is missing, only a warning toast
     * is shown.
     */
    public void showfileNew(String file_path) {

        File file = new File(Environment.getExternalStorageDirectory().toString() + "/Mallcom/" + file_path);

        Intent intent = new Intent(Intent.ACTION_VIEW);

        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);


        if (file.exists()) {

            Uri uri = null;

            // The authority is the package name plus ".provider" and has to match a FileProvider
            // declared for the app; the read-permission flag below lets the viewer open the Uri.
            uri = FileProvider.getUriForFile(getApplicationContext(), getApplicationContext().getApplicationContext().getPackageName() + ".provider", file);


            // The list holds PDFs and images only, so anything that isn't a PDF opens as an image.
            intent.setDataAndType(uri, file_path.endsWith(".pdf") ? fileType : "image/*");
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            Dataholder.filename = "";
            startActivity(intent);

        }else {

            FancyToast.makeText(ProfileDownloadsActivity.this, "Right now there is no File. Please download first.",FancyToast.LENGTH_SHORT,FancyToast.WARNING,false).show();

        }
    }

}
