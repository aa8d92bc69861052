/*
 * Shows the signed-in user's mall addresses as a vertical list. The list is fetched with the mall
 * token and parsed into the addresses list, which the inner adapter reads by position. onCreate
 * reads the "from" and "addressId" extras, builds the views, then initView starts the first load.
 * A successful add or edit (request code 1001 returning RESULT_OK) reloads the list. Each row's
 * edit control opens the add/edit screen with that address id; unless the caller's source is
 * "userfragment", tapping the row returns its fields to the caller and closes the screen.
 */
package com.lannevel.ss.views.store.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.appbox.net.ResponseCallback;
import com.appbox.baseutils.Logger;
import com.appbox.baseutils.StringUtils;
import com.lannevel.ss.R;
import com.lannevel.ss.base.BaseActivity;
import com.lannevel.ss.base.UserManager;
import com.lannevel.ss.network.ApiClient;
import com.lannevel.ss.views.store.model.LiteMallAddressData;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LiteMallSendeeAddressListActivity extends BaseActivity implements View.OnClickListener {

    private TextView titleView;
    private ImageView backButton;

    private TextView addAddressTv;

    private RecyclerView recyclerView;
    private AddressAdapter adapter = new AddressAdapter();
    /**
     * The adapter reads this list by position, so it is cleared and refilled in place and then
     * followed by notifyDataSetChanged, rather than replaced with a new list.
     */
    private ArrayList<LiteMallAddressData> addresses = new ArrayList<LiteMallAddressData>();

    /**
     * When this equals "userfragment", rows cannot be picked; null or any other value makes each
     * row return its address as the result.
     */
    private String fromSource;
    /**
     * Id of the address to mark; -1 means none was passed, and then the default address is marked
     * instead.
     */
    private int selectedAddressId = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.litemall_user_address_list_activity);

        // The extras are stored in fields because bindItem reads them every time a row is bound.
        if (getIntent() != null) {
            fromSource = getIntent().getStringExtra("from");
            selectedAddressId = getIntent().getIntExtra("addressId", -1);
        }

        titleView = findViewById(R.id.tv_title);
        titleView.setText("地址列表");
        backButton = findViewById(R.id.iv_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // setupViews attaches the adapter to the RecyclerView before initView starts the request
        // that fills it.
        setupViews();
        initView();
    }

    /**
     * Shows progress and requests the address list. On errno 0 it clears the list, parses each
     * element of "data" through LiteMallAddressData.fromJSON and notifies the adapter. A non-zero
     * errno keeps the old list and shows no message; network failure or a JSON error shows a
     * toast.
     */
    private void loadAddresses() {
        showProgress();
        ApiClient.getInstance().apiService.getAddressList(UserManager.getInstance().getMallToken()).enqueue(new ResponseCallback() {
            @Override
            public void onSuccess(String content) {
                // Progress is dismissed first, so it hides on every success path, including a
                // parse error.
                dismissProgress();
                try {
                    JSONObject jsonObject = new JSONObject(content);
                    if (jsonObject.getInt("errno") == 0) {
                        if (addresses != null) {
                            addresses.clear();
                        }
                        JSONArray array = jsonObject.getJSONArray("data");
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject addressJson = array.getJSONObject(i);
                            LiteMallAddressData data = LiteMallAddressData.fromJSON(addressJson);
                            addresses.add(data);
                        }
                        adapter.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(LiteMallSendeeAddressListActivity.this, "地址列表请求失败,请稍后尝试", Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onFailure(int errorCode, String errorMessage) {

                Toast.makeText(LiteMallSendeeAddressListActivity.this, "地址列表请求失败,请稍后尝试", Toast.LENGTH_SHORT).show();
                Logger.log("---getLiteMallUserAddress---error--->" + errorMessage);
                dismissProgress();
            }
        });
    }

    /**
     * Called once from onCreate; later loads come only from onActivityResult.
     */
    @Override
    protected void initView() {
        loadAddresses();
    }

    private void setupViews() {
        addAddressTv = findViewById(R.id.add_new_address_tv);
        recyclerView = findViewById(R.id.recyclerView);

        addAddressTv.setOnClickListener(this);

        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.add_new_address_tv:
                // The same request code as openEditAddress, so onActivityResult treats adding and
                // editing alike.
                startActivityForResult(new Intent(this, LiteMallAddAddressActivity.class), 1001);
                break;
        }

    }

    private void openEditAddress(int id) {
        Intent addAddressIntent = new Intent(this, LiteMallAddAddressActivity.class);
        addAddressIntent.putExtra("id", id);
        startActivityForResult(addAddressIntent, 1001);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK triggers a reload; a cancelled add or edit keeps the current list without
        // a new request.
        if (requestCode == 1001 && resultCode == RESULT_OK) {
            Logger.log("--->onActivityResult3---添加地址成功，回到列表页 刷列表");
            loadAddresses();
        }
    }


    /**
     * A raw adapter; the cast in onBindViewHolder holds because onCreateViewHolder only ever
     * creates AddressViewHolder.
     */
    class AddressAdapter extends RecyclerView.Adapter {

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItem((AddressViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return inflateItemView(parent, viewType);
        }

        public AddressViewHolder inflateItemView(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(LiteMallSendeeAddressListActivity.this).inflate(R.layout.litemall_address_item, parent, false);
            return new AddressViewHolder(itemView);
        }

        /**
         * Holders are recycled, so every visibility and listener is set again on each bind;
         * otherwise a reused row would show the previous address's state or act on it.
         */
        public void bindItem(AddressViewHolder holder, int position) {
            final LiteMallAddressData addressData = addresses.get(position);
            if (addressData != null) {
                boolean isDefault = addressData.isDefault();
                String detailedAddress = addressData.getDetailedAddress();
                String name = addressData.getName();
                String mobile = addressData.getMobile();
                if (isDefault) {
                    holder.defaultIconView.setVisibility(View.VISIBLE);
                } else {
                    holder.defaultIconView.setVisibility(View.GONE);
                }
                // Mark the passed-in address, or the default one when none was passed
                if (addressData.getId() == selectedAddressId
                        || (selectedAddressId == -1 && isDefault)) {
                    // Example: with selectedAddressId -1, only the default row shows the sign; if
                    // 7 was passed, only the row with id 7 shows it, even when another row is the
                    // default.
                    holder.defaultSignView.setVisibility(View.VISIBLE);
                } else {
                    holder.defaultSignView.setVisibility(View.GONE);
                }

                holder.nameView.setText(name);
                holder.phoneView.setText(mobile);
                holder.addressView.setText(detailedAddress);
            }
            // A new listener is set on every bind, so a recycled holder edits the address now at
            // this position.
            holder.editButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openEditAddress(addressData.getId());
                }
            });
            // fromSource is set only in onCreate, so every row gets the same treatment and a
            // recycled holder never keeps a row listener it should not have.
            if (!StringUtils.isEqual("userfragment", fromSource)) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The caller receives the address as the extras isDefault,
                        // detailedAddress, name, mobile and id, with RESULT_OK.
                        Intent intent = new Intent();
                        intent.putExtra("isDefault", addressData.isDefault());
                        intent.putExtra("detailedAddress", addressData.getDetailedAddress());
                        intent.putExtra("name", addressData.getName());
                        intent.putExtra("mobile", addressData.getMobile());
                        intent.putExtra("id", addressData.getId());
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            // Returns 0 rather than failing if the list is null.
            return addresses == null ? 0 : addresses.size();
        }


        /**
         * Looks up the row's child views once per inflated item so binding does not repeat
         * findViewById.
         */
        class AddressViewHolder extends RecyclerView.ViewHolder {

            TextView nameView, phoneView, addressView;
            LinearLayout editButton;
            ImageView defaultSignView, defaultIconView;

            public AddressViewHolder(View itemView) {
                super(itemView);
                editButton = itemView.findViewById(R.id.litemall_delete_address_iv);
                nameView = itemView.findViewById(R.id.litemall_address_item_name);
                phoneView = itemView.findViewById(R.id.litemall_address_item_tele);
                addressView = itemView.findViewById(R.id.litemall_address_item_address);
                defaultSignView = itemView.findViewById(R.id.address_default_sign_tv);
                defaultIconView = itemView.findViewById(R.id.default_address_icon_iv);
            }
        }
    }

    @Override
    protected String getPageId() {
        // Fixed page identifier returned to BaseActivity for this screen.
        return "p_litemall_sendee_address_list";
    }

}
