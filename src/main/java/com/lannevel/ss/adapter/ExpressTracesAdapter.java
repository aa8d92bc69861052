/*
 * Lists delivery trace entries, each with a time and a station text. The first entry is styled
 * apart from the rest with its own icon and text color. The list is handed in once through the
 * constructor, and each row is filled by bindTrace.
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

import com.lannevel.ss.R;
import com.lannevel.ss.views.saisai.model.ExpressInfo;

import java.util.ArrayList;
import java.util.List;

public class ExpressTracesAdapter extends RecyclerView.Adapter {

    private List<ExpressInfo.Traces> traces = new ArrayList<>();
    private Context context;

    public ExpressTracesAdapter(Context context, List<ExpressInfo.Traces> traces) {
        this.context = context;
        // Keeps the caller's list itself rather than a copy. There is no setter or notify call
        // here, so whoever changes that list must refresh the adapter.
        this.traces = traces;
    }

    public ExpressViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.express_normal_item, parent, false);
        return new ExpressViewHolder(view);
    }

    public void bindTrace(ExpressViewHolder holder, int position) {
        // Both branches set the icon and the color because rows are recycled. Otherwise a holder
        // that once showed position 0 would keep the first-row icon and color at a later position.
        if (position == 0) {
            holder.statusIcon.setImageResource(R.mipmap.icon_express_latest);
            holder.progressText.setTextColor(Color.parseColor("#ff000000"));
        } else {
            holder.statusIcon.setImageResource(R.mipmap.icon_express_normal);
            holder.progressText.setTextColor(Color.parseColor("#ff999999"));
        }

        ExpressInfo.Traces trace = traces.get(position);
        holder.timeText.setText(trace.getAcceptTime());
        holder.progressText.setText(trace.getAcceptStation());
    }

    @Override
    public int getItemCount() {
        return traces.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindTrace((ExpressViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    class ExpressViewHolder extends RecyclerView.ViewHolder {
        TextView progressText;
        TextView timeText;
        ImageView statusIcon;

        public ExpressViewHolder(View itemView) {
            super(itemView);
            progressText = itemView.findViewById(R.id.tv_progress);
            timeText = itemView.findViewById(R.id.tv_time);
            statusIcon = itemView.findViewById(R.id.iv_status);
        }
    }
}
