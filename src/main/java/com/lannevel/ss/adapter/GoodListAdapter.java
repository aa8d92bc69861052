/*
 * Shows purchasable goods with a title, cover, coin cost, optional cash part and a rebate amount,
 * and opens the item detail screen on tap. setGoods swaps in the list and refreshes the view;
 * RecyclerView's create and bind callbacks forward to inflateViewHolder and bindGood. A tap must
 * pass a fast-click check and then a network check before the detail activity starts.
 */
package com.lannevel.ss.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.appbox.baseutils.ClickUtils;
import com.appbox.baseutils.ImageLoader;
import com.lannevel.ss.R;
import com.lannevel.ss.views.store.model.GoodListInfo;
import com.lannevel.ss.views.store.ui.activity.LiteMallItemDetailActivity;
import com.lannevel.stat.boxtracker.payload.NetworkState;

import java.util.ArrayList;
import java.util.List;

public class GoodListAdapter extends RecyclerView.Adapter {

    private Context context;

    private List<GoodListInfo.GoodListItem> goods = new ArrayList<>();

    public GoodListAdapter(Context context) {
        this.context = context;
    }

    public void setGoods(List<GoodListInfo.GoodListItem> goods) {
        // Stores the caller's list by reference, so later edits to it show up only after another
        // notify. A null list makes getItemCount throw.
        this.goods = goods;
        this.notifyDataSetChanged();
    }

    public GoodViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.good_list_item, null, false);
        return new GoodViewHolder(view);
    }

    public void bindGood(GoodViewHolder holder, int position) {
        final GoodListInfo.GoodListItem item = this.goods.get(position);
        holder.title.setText(item.getName());
        ImageLoader.load(holder.cover, item.getPicUrl());
        holder.title.setText(item.getName());
        // The cash part appears only for a positive retail price. A price of 25.5 puts 25.5 into
        // the label, while 0 or a negative price leaves only the coin label.
        if (item.getRetailPrice() > 0) {
            holder.moneyText.setText("金币+" + item.getRetailPrice() + "元");
        } else {
            holder.moneyText.setText("金币");
        }
        holder.remissionText.setText("返" + item.getRemissionPrice() + "元");
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Returns without doing anything when ClickUtils reports the click as too soon
                // after the last one, so a double tap cannot open two detail screens.
                if (ClickUtils.isFastClick()) {
                    return;
                }

                // With no network connection, a short toast is shown and the detail screen is not
                // opened.
                if (!NetworkState.isNetworkAvailable(context)) {
                    Toast.makeText(context, "网络无连接", Toast.LENGTH_SHORT).show();
                    return;
                }

                Intent intent = new Intent(context, LiteMallItemDetailActivity.class);
                intent.putExtra("id", item.getId());
                context.startActivity(intent);
            }
        });

        // The coin figure is multiplied by 1000 and cast to int, which truncates. For example, 0.5
        // shows as 500 and 0.0019 shows as 1.
        holder.coinText.setText((int) (item.getRetailCoin() * 1000) + "");

    }

    @Override
    public int getItemCount() {
        return goods.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindGood((GoodViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    class GoodViewHolder extends RecyclerView.ViewHolder {
        TextView title;
        ImageView cover;
        TextView coinText;
        TextView moneyText;
        TextView remissionText;

        public GoodViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.tv_title);
            cover = itemView.findViewById(R.id.iv_good_cover);
            coinText = itemView.findViewById(R.id.tv_coin);
            moneyText = itemView.findViewById(R.id.tv_money);
            remissionText = itemView.findViewById(R.id.tv_remession);
        }
    }
}
