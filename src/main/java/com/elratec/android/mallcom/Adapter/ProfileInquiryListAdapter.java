/*
 * Lists the user's enquiries, numbered from 1, and opens a detail dialog when a row is tapped. A
 * row with an empty product name is a free-text enquiry: its other-product text is the title and
 * its remarks are shortened. Any other row shows the product name as the title and the
 * other-product text under it. A tap copies the chosen fields into three shared instance strings,
 * and showAlert then reads those strings, so they must be set before each call.
 */
package com.elratec.android.mallcom.Adapter;

import android.app.Dialog;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elratec.android.mallcom.R;
import com.elratec.android.mallcom.SetGet.ProfileInquiryList;

import java.util.List;

public class ProfileInquiryListAdapter extends RecyclerView.Adapter<ProfileInquiryListAdapter.CustomViewHolder> {
    Context context;
    private List<ProfileInquiryList> inquiryList;
    /**
     * Replaced by a new Dialog on each showAlert call.
     */
    Dialog myDialog;
    /**
     * Scratch values written by the row click handler and read by showAlert.
     */
    String productname = "",otherproductname = "",remarks = "";

    public ProfileInquiryListAdapter(Context context, List<ProfileInquiryList> inquiryList) {
        this.context = context;
        this.inquiryList = inquiryList;
    }

    @Override
    public CustomViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.profile_inquiry_value, viewGroup, false);
        CustomViewHolder viewHolder = new CustomViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final CustomViewHolder holder, final int position) {
        productname = "";
        otherproductname = "";
        remarks = "";
        // Turns the zero-based position into the shown number, so position 0 reads "Enquiry No.
        // 1".
        int pos = position+1;
        // getProductname() must not return null, because equals is called on its result.
        if(inquiryList.get(position).getProductname().equals("")) {
            holder.tv_no.setText("Enquiry No. "+pos);
            holder.tv_date.setText(inquiryList.get(position).getDate());
            holder.tv_productname.setText(inquiryList.get(position).getOtherProduct());
            // A 25-character remark shows its first 20 characters plus "...". A remark of 20
            // characters or fewer is shown whole.
            if(inquiryList.get(position).getRemarks().length()>20){
                holder.tv_remarks.setText(inquiryList.get(position).getRemarks().substring(0,20)+"...");
            }else {
                holder.tv_remarks.setText(inquiryList.get(position).getRemarks());
            }
        } else {
            holder.tv_no.setText("Enquiry No. "+pos);
            holder.tv_date.setText(inquiryList.get(position).getDate());
            holder.tv_productname.setText(inquiryList.get(position).getProductname());
            // In this branch the remarks view holds the other-product text, not the remarks.
            holder.tv_remarks.setText(inquiryList.get(position).getOtherProduct());
        }
        holder.ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears what the last tapped row left behind. Otherwise an otherproductname from
                // a product row would still show in a later free-text enquiry's dialog.
                productname = "";
                otherproductname = "";
                remarks = "";
                // Reads the holder's current layout position when the tap happens, not the
                // position captured at bind time.
                if(inquiryList.get(holder.getLayoutPosition()).getProductname().equals("")){
                    remarks = inquiryList.get(holder.getLayoutPosition()).getRemarks();
                    // The other-product text goes in the dialog's product-name slot.
                    // otherproductname stays empty, so that section of the dialog is hidden.
                    productname = inquiryList.get(holder.getLayoutPosition()).getOtherProduct();
                    showAlert();
                }else {
                    productname = inquiryList.get(holder.getLayoutPosition()).getProductname();
                    otherproductname = inquiryList.get(holder.getLayoutPosition()).getOtherProduct();
                    showAlert();
                }

            }
        });
    }
    /**
     * Builds a new dialog from the three scratch fields, hides any section whose text is empty,
     * then shows it.
     */
    public void showAlert() {
        myDialog = new Dialog(context);
        myDialog.setContentView(R.layout.alert_enquiry);

        TextView tv_productname = (TextView) myDialog.findViewById(R.id.tv_productname);
        TextView tv_otherProduct = (TextView) myDialog.findViewById(R.id.tv_otherProduct);
        TextView tv_remarks = (TextView) myDialog.findViewById(R.id.tv_remarks);
        LinearLayout ll_other = (LinearLayout) myDialog.findViewById(R.id.ll_other);
        LinearLayout ll_name = (LinearLayout) myDialog.findViewById(R.id.ll_name);
        LinearLayout ll_remarks = (LinearLayout) myDialog.findViewById(R.id.ll_remarks);

        tv_productname.setText(productname);
        tv_otherProduct.setText(otherproductname);
        tv_remarks.setText(remarks);
        // After the reset in the click handler these fields are "", never null, so equals works
        // here.
        if(otherproductname.equals("")){
            ll_other.setVisibility(View.GONE);
        }
        if(remarks.equals("")){
            ll_remarks.setVisibility(View.GONE);
        }
        myDialog.show();
    }
    @Override
    public int getItemCount() {
        return inquiryList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // One view type per position, so holders are not shared between rows.
        return position;
    }

    public class CustomViewHolder extends RecyclerView.ViewHolder {
        LinearLayout ll;
        TextView tv_date,tv_no,tv_productname,tv_remarks;

        public CustomViewHolder(View view) {
            super(view);
            this.tv_date = (TextView) view.findViewById(R.id.tv_date);
            this.tv_no = (TextView) view.findViewById(R.id.tv_no);
            this.tv_productname = (TextView) view.findViewById(R.id.tv_productname);
            this.tv_remarks = (TextView) view.findViewById(R.id.tv_remarks);
            this.ll = (LinearLayout) view.findViewById(R.id.ll);
        }

    }
}
