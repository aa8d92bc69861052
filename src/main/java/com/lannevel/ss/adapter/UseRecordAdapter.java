/*
 * Lists usage records with a title, a signed count, a time and a Glide-loaded icon, coloring the
 * count by its sign. setRecords replaces the data and addRecords appends to it, each followed by a
 * full redraw.
 */
package com.lannevel.ss.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lannevel.ss.R;
import com.lannevel.ss.util.CommonUtils;
import com.lannevel.ss.views.store.model.UseRecordInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 使用记录Adapter
 */
public class UseRecordAdapter extends RecyclerView.Adapter<UseRecordAdapter.UseRecordViewHolder> {

    private Context context;

    /**
     * Starts as an empty list owned by the adapter, which addRecords fills if setRecords has not
     * been called yet.
     */
    private List<UseRecordInfo.UseRecordItem> records = new ArrayList<>();

    public UseRecordAdapter(Context context) {
        this.context = context;
    }

    /**
     * The old list is cleared, unless it is the one passed again, then the adapter holds the
     * caller's list itself. Later addRecords calls append straight into the caller's list. records
     * must not be null, or getItemCount throws.
     */
    public void setRecords(List<UseRecordInfo.UseRecordItem> records) {
        if (this.records != records) {
            this.records.clear();
        }

        this.records = records;
        notifyDataSetChanged();
    }

    public void addRecords(List<UseRecordInfo.UseRecordItem> records) {
        // addAll runs on whichever list is currently held, so the stored list must accept
        // additions.
        this.records.addAll(records);
        notifyDataSetChanged();
    }

    @Override
    public UseRecordViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.use_record_list_item, parent, false);
        return new UseRecordViewHolder(view);
    }

    @Override
    public void onBindViewHolder(UseRecordViewHolder holder, int position) {

        UseRecordInfo.UseRecordItem item = records.get(position);

        holder.titleView.setText(item.getTitle());
        // The count is formatted by CommonUtils.formatNumber and colored red when above zero, e.g.
        // 5, and dark gray for zero or below, e.g. 0 or -3.
        holder.numberView.setText(CommonUtils.formatNumber(item.getCount()));
        if (item.getCount() > 0) {
            holder.numberView.setTextColor(Color.parseColor("#fff25353"));
        } else {
            // Both branches set a color because a recycled holder would otherwise keep the
            // previous row's color.
            holder.numberView.setTextColor(Color.parseColor("#ff333333"));
        }

        holder.timeView.setText(item.getTime());

        // Glide is bound to the context given to the constructor, so loads follow its lifecycle
        // when it is an activity.
        Glide.with(context).load(item.getIcon()).into(holder.iconView);

    }

    @Override
    public int getItemCount() {
        return records.size();
    }

    /**
     * Caches the four row views, looked up once per created holder.
     */
    class UseRecordViewHolder extends RecyclerView.ViewHolder{

        ImageView iconView;
        TextView titleView;
        TextView timeView;
        TextView numberView;

        public UseRecordViewHolder(View itemView) {
            super(itemView);

            iconView = itemView.findViewById(R.id.iv_type);
            titleView = itemView.findViewById(R.id.tv_name);
            timeView = itemView.findViewById(R.id.tv_time);
            numberView = itemView.findViewById(R.id.tv_number);
        }
    }

}
