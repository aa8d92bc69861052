/*
 * Shows a list of goods as rows with a title and cover image, and opens the item detail screen
 * when a row is tapped. setGoods replaces the held list and refreshes the view; RecyclerView's
 * create and bind callbacks forward to inflateViewHolder and bindGood. A tap reports a click event
 * with the good's id and name before the detail activity starts.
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

import com.appbox.baseutils.ImageLoader;
import com.lannevel.ss.R;
import com.lannevel.ss.analytics.EventTracker;
import com.lannevel.ss.views.store.model.GoodListInfo;
import com.lannevel.ss.views.store.ui.activity.LiteMallItemDetailActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChooseGoodAdapter extends RecyclerView.Adapter {

  private Context context;


  /**
   * The adapter's own copy of the goods. setGoods refills it rather than keeping the caller's
   * list, so later changes to that list do not reach the adapter.
   */
  private List<GoodListInfo.GoodListItem> goods = new ArrayList<>();

  public ChooseGoodAdapter(Context context) {
    this.context = context;
  }

  /**
   * Clears the list, copies in every entry and redraws all rows. Passing null makes addAll throw
   * NullPointerException after the old items have already been cleared.
   */
  public void setGoods(List<GoodListInfo.GoodListItem> goods) {
    this.goods.clear();
    this.goods.addAll(goods);
    this.notifyDataSetChanged();
  }

  public ChooseGoodViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
    View view = LayoutInflater.from(context).inflate(R.layout.choose_good_list_item, null, false);
    return new ChooseGoodViewHolder(view);
  }

  public void bindGood(ChooseGoodViewHolder holder, int position) {
    final GoodListInfo.GoodListItem item = this.goods.get(position);
    holder.title.setText(item.getName());
    ImageLoader.load(holder.cover, item.getPicUrl());
    holder.title.setText(item.getName());
    // The listener captures this row's item. It is replaced on each bind so that a recycled row
    // never opens the good it showed before.
    holder.itemView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Intent intent = new Intent(context, LiteMallItemDetailActivity.class);
        intent.putExtra("id", item.getId());
        intent.putExtra("FRESH_MAN_CHOOSE", 1);
        // 点击精选页行为上报
        Map<String, String> attrs = new HashMap<>();
        attrs.put("goods_id", item.getId());
        attrs.put("goods_name", item.getName());
        EventTracker.trackEvent("u_click_choose_cover", attrs);

        context.startActivity(intent);
      }
    });
  }

  @Override
  public int getItemCount() {
    return goods.size();
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    bindGood((ChooseGoodViewHolder) holder, position);
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    return inflateViewHolder(parent, viewType);
  }

  /**
   * Looks up the title and cover views once per inflated row, so bindGood does not search the
   * layout on every bind.
   */
  class ChooseGoodViewHolder extends RecyclerView.ViewHolder {
    TextView title;
    ImageView cover;

    public ChooseGoodViewHolder(View itemView) {
      super(itemView);
      title = itemView.findViewById(R.id.tv_title);
      cover = itemView.findViewById(R.id.iv_good_cover);
    }
  }
}
