/*
 * Shows location names as single-line rows in a RecyclerView and highlights one chosen row.
 * onCreateViewHolder inflates a row and caches its title and container views; bindItem colours the
 * row by comparing its position with selectedPosition and wires a click handler. A click first
 * reports the position, item and title view to the optional listener, then calls updateSelection,
 * which rebinds both the old and the new row. selectedPosition starts at 0, so the first row is
 * highlighted before any click.
 */
package com.lannevel.ss.views.store.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lannevel.ss.R;
import com.lannevel.ss.views.store.model.LiteMallLoacationData;

import java.util.ArrayList;

public class AddressAdapter extends  RecyclerView.Adapter {

    /**
     * The constructor replaces this empty list with the caller's list, which may be null;
     * getItemCount treats null as zero rows.
     */
    private ArrayList<LiteMallLoacationData>locations=new ArrayList<>();
    private Context context;
    OnItemSelectListener listener;
    /**
     * Index of the highlighted row; only updateSelection changes it after construction.
     */
    private int selectedPosition=0;



    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever returns an AddressViewHolder.
        bindItem((AddressViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return createAddressViewHolder(viewGroup, viewType);
    }

    public AddressAdapter(Context context, ArrayList<LiteMallLoacationData> locations) {
        this.context = context;
        this.locations = locations;
    }

    public AddressViewHolder createAddressViewHolder(ViewGroup viewGroup, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself; the parent is passed
        // only so the row's layout params are resolved.
        View view = LayoutInflater.from(context).inflate(R.layout.one_line_tv, viewGroup, false);
        return new AddressViewHolder(view);
    }


    public void bindItem(final AddressViewHolder holder, final int position) {
        final LiteMallLoacationData location=locations.get(position);
        // Marks the row selected so that state-based backgrounds follow the highlight.
        holder.itemView.setSelected(selectedPosition==position);
        // Both branches must set a colour because holders are recycled; without the else, a reused
        // row would keep the highlight colour.
        if(selectedPosition==position){
            holder.title.setTextColor(Color.parseColor("#ffcf00"));
        }else {
            holder.title.setTextColor(Color.parseColor("#303030"));
        }

        holder.title.setText(locations.get(position).getName());
        // The handler captures the position from bind time; updateSelection rebinds rows, which
        // replaces the handler.
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener may be unset; selection still moves when it is null.
                if (listener!=null)
                    listener.onItemSelected(position, location,holder.title);
                updateSelection(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return locations ==null ?0: locations.size();
    }

    public void setListener(OnItemSelectListener listener) {
        this.listener = listener;
    }

    class AddressViewHolder extends RecyclerView.ViewHolder{
        public AddressViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.one_tv);
            container = itemView.findViewById(R.id.tv_container);
        }


        TextView title;
        LinearLayout container;


    }
    public interface OnItemSelectListener{
        void onItemSelected(int currentPos, LiteMallLoacationData choosen, TextView handledView);
    }



    /**
     * Rebinds the previous row so it loses the highlight, then the new one so it gains it.
     * Example: selectedPosition 0, click on row 3, rows 0 and 3 are redrawn and selectedPosition
     * becomes 3.
     */
    private void updateSelection(int selected){
        notifyItemChanged(selectedPosition);
        selectedPosition=selected;
        notifyItemChanged(selectedPosition);
    }

}
