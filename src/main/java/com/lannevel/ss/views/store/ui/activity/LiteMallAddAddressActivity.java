/*
 * Screen for adding a new delivery address or editing an existing one, covering the receiver's
 * name, phone, detail text, a three-level region picked in a bottom dialog, and a default flag.
 * onCreate reads an "id" extra: a positive id requests that address's details to prefill the form,
 * and any other value means add mode. The region dialog and its adapter share one cityList; each
 * fetchCities response replaces that list and tells the AddressPicker which tab to fill and move
 * to. Saving copies the picker's ids and names into the shared fields, validates them in
 * submitAddress, and posts a JSON body. On success it returns the server's id as the activity
 * result and finishes.
 */
package com.lannevel.ss.views.store.ui.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.appbox.baseutils.AppContext;
import com.appbox.baseutils.ClickUtils;
import com.appbox.baseutils.Logger;
import com.appbox.baseutils.NetworkUtils;
import com.appbox.baseutils.StringUtils;
import com.appbox.http.ResponseCallback;
import com.lannevel.ss.R;
import com.lannevel.ss.base.BaseActivity;
import com.lannevel.ss.base.UserManager;
import com.lannevel.ss.network.ApiClient;
import com.lannevel.ss.views.store.adapter.AddressAdapter;
import com.lannevel.ss.views.store.model.LiteMallLoacationData;
import com.lannevel.ss.views.store.ui.custom.AddressPicker;

import java.util.ArrayList;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LiteMallAddAddressActivity extends BaseActivity {
    /**
     * Copied from the checkbox only at save time and then passed to submitAddress as isDefault.
     */
    private boolean checkedDefault;
    private RelativeLayout areaLayout;
    /**
     * Created on the first region dialog open and reused by later opens. It is released and set
     * back to null after any submit response, so null means no region has been picked since the
     * last save attempt.
     */
    AddressPicker cityPicker;
    private TextView saveView;
    private EditText nameEdit;
    private EditText telephoneEdit;
    private EditText addressEdit;
    private CheckBox defaultCheckBox;
    private TextView prefixAddressView;
    /**
     * Province, city and area names joined with no separator. The dialog's dismiss handler shows
     * it in prefixAddressView, and submitAddress refuses to save while it is empty.
     */
    private String fullArea;
    /**
     * One list backs every AddressAdapter created here. Each non-empty fetchCities response clears
     * and refills it in place, and closing the dialog empties it.
     */
    private ArrayList<LiteMallLoacationData> cityList = new ArrayList<LiteMallLoacationData>();
    private TextView titleView;
    /**
     * These region ids and names are filled either by the detail response in edit mode or from
     * cityPicker on save, and whichever ran last is what gets submitted.
     */
    int districtId;
    int cityId;
    int provinceId;
    String cityName;
    String areaName;
    String provinceName;
    private boolean isDefault;
    String address;
    String receiverName;
    String mobile;
    /**
     * After onCreate this is -1 when no "id" extra was passed and the server id in edit mode. The
     * detail response also overwrites it.
     */
    int addressId = 0;

    /**
     * Left empty; the views are bound from onCreate through setupViews instead.
     */
    @Override
    protected void initView() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.litemall_add_address_activity);
        // A missing extra yields -1, which submitAddress later sends as id 0 to mean a new
        // address.
        addressId = getIntent().getIntExtra("id", -1);
        titleView = findViewById(R.id.tv_title);
        if (addressId > 0) {
            // The detail callback writes into views that setupViews binds, so those views must
            // be bound before this response is handled.
            loadAddressDetail();
            titleView.setText("更新地址");
        } else {
            titleView.setText("添加地址");
        }
        // Views are bound in setupViews after the detail request has already been queued.
        requestBack();
        setupViews();
        // Fetches the top level (parent 0) with no adapter or picker, so the response only fills
        // cityList. The dialog still fetches level 0 itself on each open.
        preloadProvinces(0);
    }

    private void loadAddressDetail() {

        ApiClient.getInstance()
                .apiService
                .getAddressDetail(UserManager.getInstance().getMallToken(), addressId)
                .enqueue(new ResponseCallback() {
                    @Override
                    public void onSuccess(String responseString) {
                        Logger.log("getAddressDetail OnSucceed", responseString);
                        try {
                            JSONObject root = new JSONObject(responseString);
                            // A non-zero errno is ignored, leaving the form blank. A missing key
                            // throws JSONException, which skips the remaining assignments and
                            // every setText call below, while fields assigned before it keep their
                            // new values.
                            int errno = root.getInt("errno");

                            if (errno == 0) {
                                JSONObject data = root.getJSONObject("data");
                                districtId = data.getInt("districtId");
                                address = data.getString("address");
                                cityName = data.getString("cityName");
                                areaName = data.getString("areaName");
                                receiverName = data.getString("name");
                                mobile = data.getString("mobile");
                                isDefault = data.getBoolean("isDefault");
                                addressId = data.getInt("id");
                                cityId = data.getInt("cityId");
                                provinceName = data.getString("provinceName");
                                provinceId = data.getInt("provinceId");

                                // fullArea is rebuilt only when all three names are non-empty;
                                // otherwise it keeps its previous value, which may be null.
                                if (StringUtils.isNotEmpty(provinceName) && StringUtils.isNotEmpty(cityName) && StringUtils.isNotEmpty(areaName)) {
                                    fullArea = provinceName + cityName + areaName;
                                }
                                defaultCheckBox.setChecked(isDefault);
                                nameEdit.setText(receiverName);
                                telephoneEdit.setText(mobile);
                                prefixAddressView.setText(fullArea);
                                addressEdit.setText(address);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(int errorCode, String responseErrorMessage) {
                        Logger.log("delLiteMallUserAddress OnFailed", responseErrorMessage);

                    }
                });
    }

    private void preloadProvinces(int parentId) {
        fetchCities(parentId, null, null, "");
    }

    /**
     * parentId 0 asks for provinces, and any other value asks for the children of that region. A
     * non-empty name marks a call made by tapping a list item, and the picker records that item
     * only in this case; tab clicks and preloads pass "".
     */
    private void fetchCities(int parentId, final AddressAdapter adapter, final AddressPicker cityPicker, final String name) {
        ApiClient.getInstance()
                .apiService
                .getCityList(parentId)
                .enqueue(new ResponseCallback() {
                    @Override
                    public void onSuccess(String responseString) {
                        Logger.log("---getCityList--->" + responseString);
                        try {
                            JSONObject root = new JSONObject(responseString);
                            int errno = root.getInt("errno");  //返回码
                            if (errno == 0) {
                                JSONArray datas = root.getJSONArray("data"); //数据列表
                                // An empty child list means the tapped item has no lower level. It
                                // is recorded as the area, but only while the picker is on tab 2;
                                // on other tabs the list and tab stay as they are.
                                if (datas != null && datas.length() == 0) {
                                    if (cityPicker != null && cityPicker.getSelectedTab() == 2) {
                                        cityPicker.showArea(name, parentId);
                                    }
                                } else {
                                    if (datas != null && datas.length() > 0) {
                                        // The list is cleared in place rather than replaced,
                                        // because the adapter holds this same instance and only
                                        // needs notifyDataSetChanged.
                                        cityList.clear();
                                        for (int i = 0; i < datas.length(); i++) {
                                            JSONObject d = datas.getJSONObject(i);
                                            LiteMallLoacationData bean = LiteMallLoacationData.fromJSON(d);
                                            cityList.add(bean);
                                        }
                                        if (adapter != null) {
                                            adapter.notifyDataSetChanged();
                                        }
                                        if (cityPicker != null && StringUtils.isNotEmpty(name)) {
                                            // Records the tapped item on the current tab before
                                            // moving on. For example, on tab 0, tapping a province
                                            // with id 11 whose children arrive non-empty calls
                                            // showProvince(name, 11) and then selects tab 1.
                                            int selectIndex = cityPicker.getSelectedTab();
                                            if (selectIndex == 0) {
                                                cityPicker.showProvince(name, parentId);
                                            } else if (selectIndex == 1) {
                                                cityPicker.showCity(name, parentId);
                                            } else if (selectIndex == 2) {
                                                cityPicker.showArea(name, parentId);
                                            }
                                            // The tab index stops at 2, so selecting an area that
                                            // still has children records it with showArea and
                                            // stays on the area tab.
                                            selectIndex = selectIndex >= 2 ?
                                                    selectIndex : ++selectIndex;
                                            cityPicker.selectTab(selectIndex);
                                        }
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(int errorCode, String responseErrorMessage) {
                        // Any transport failure shows this toast, including failures of the silent
                        // preload from onCreate.
                        Toast.makeText(LiteMallAddAddressActivity.this, "地址信息请求失败,请检查网络后重试", Toast.LENGTH_SHORT).show();
                        Logger.log("---getCityList---error--->" + responseErrorMessage);
                    }
                });
    }

    private void setupViews() {
        saveView = findViewById(R.id.save_tv);
        nameEdit = findViewById(R.id.sendee_name);
        telephoneEdit = findViewById(R.id.sendee_tele);
        addressEdit = findViewById(R.id.sendee_address);
        areaLayout = findViewById(R.id.choose_area);
        defaultCheckBox = findViewById(R.id.checkbox);
        prefixAddressView = findViewById(R.id.prefix_address_tv);


        areaLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker's lists come only from the network, so the dialog is not opened while
                // offline.
                if (NetworkUtils.isNetworkAvailable(LiteMallAddAddressActivity.this)) {
                    showAreaPicker();
                } else {
                    Toast.makeText(LiteMallAddAddressActivity.this, "网络连接异常,无法获取所在地区列表", Toast.LENGTH_SHORT).show();
                }
            }
        });

        saveView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //防抖动逻辑处理
                if (ClickUtils.isFastClick()) return;
                String name = nameEdit.getText().toString();
                String telephone = telephoneEdit.getText().toString();
                String address = addressEdit.getText().toString();
                // In add mode a region must have been picked this session. In edit mode the ids
                // and names prefilled by the detail response are used when no picker exists.
                if (cityPicker == null && addressId <= 0) {
                    Toast.makeText(LiteMallAddAddressActivity.this, "请重新选择所在地区", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (cityPicker != null) {
                    // The picker's getProvinceIndex, getCityIndex and getAreaIndex values are sent
                    // as the ids and overwrite any prefilled ones.
                    provinceId = cityPicker.getProvinceIndex();
                    cityId = cityPicker.getCityIndex();
                    districtId = cityPicker.getAreaIndex();
                    provinceName = cityPicker.getProvince();
                    cityName = cityPicker.getCity();
                    areaName = cityPicker.getArea();
                }
                checkedDefault = defaultCheckBox.isChecked();
                // The trailing "" fills the tag parameter, which is not written into the request
                // body.
                submitAddress(address, provinceId, cityId, districtId, provinceName, cityName, areaName, checkedDefault, telephone, name, "");
            }
        });
    }

    private void showAreaPicker() {
        // A new Dialog is built on every open, while the same AddressPicker is rebound to its
        // views so earlier selections carry over.
        final Dialog dialog = new Dialog(this, R.style.BaseDialog);
        dialog.setContentView(R.layout.litemall_add_address_city_list);
        dialog.setCanceledOnTouchOutside(true);
        if (cityPicker == null) {
            cityPicker = new AddressPicker(dialog);
        } else {
            cityPicker.bindViews(dialog);
        }
        // Each open starts on the province tab, whatever tab was active before.
        cityPicker.selectProvince();
        final AddressAdapter adapter = new AddressAdapter(this,
                cityList);
        RecyclerView categoryView = dialog.findViewById(R.id.recyclerView);
        categoryView.setItemAnimator(new DefaultItemAnimator());
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        categoryView.setLayoutManager(layoutManager);
        categoryView.setAdapter(adapter);
        // Tapping an item loads that item's children. The fetchCities response then records the
        // tap on the picker and advances the tab.
        adapter.setListener(new AddressAdapter.OnItemSelectListener() {
            @Override
            public void onItemSelected(int position, LiteMallLoacationData data, TextView nameView) {
                int itemId = data.getId();
                String itemName = data.getName();
                fetchCities(itemId, adapter, cityPicker, itemName);
            }
        });

        TextView confirmButton = dialog.findViewById(R.id.city_list_confirm);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // fullArea changes only when all three levels are chosen; a partial pick leaves
                // the previous text, which dismiss then shows.
                if (StringUtils.isNotEmpty(cityPicker.getProvince()) && StringUtils.isNotEmpty(cityPicker.getCity()) && StringUtils.isNotEmpty(cityPicker.getArea())) {
                    fullArea = cityPicker.getProvince() + cityPicker.getCity() + cityPicker.getArea();
                }
                dialog.dismiss();
            }
        });
        // Reloads the top level because dismissing an earlier dialog emptied cityList.
        fetchCities(0, adapter, cityPicker, "");
        cityPicker.setListener(new AddressPicker.Listener() {
            @Override
            public void onProvinceTabClicked() {
                if (cityPicker != null) {
                    cityPicker.reset();
                }
                fullArea = "";
                fetchCities(0, adapter, cityPicker, "");
            }

            @Override
            public void onCityTabClicked() {
                if (cityPicker != null) {
                    cityPicker.resetArea();
                }
                fullArea = "";
                fetchCities(cityPicker.getProvinceIndex(), adapter, cityPicker, "");
            }

            @Override
            public void onAreaTabClicked() {
                fetchCities(cityPicker.getCityIndex(), adapter, cityPicker, "");
            }
        });
        ImageView closeButton = dialog.findViewById(R.id.close_icon);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // The window is given full width, wrapped height and bottom gravity, so the dialog shows
        // as a bottom sheet with the AnimBottom animation.
        Window window = dialog.getWindow();
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.AnimBottom);
        // This runs for the confirm button, the close icon and outside taps alike. It shows
        // whatever fullArea holds, which may be "" after a tab click, and empties the shared list.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (prefixAddressView != null) {
                    prefixAddressView.setText(fullArea);
                }
                cityList.clear();
            }
        });
        dialog.show();
    }

    /**
     * 添加用户收货地址
     *
     * @param address   详细地址
     * @param provinceId 省份id
     * @param cityId    城市id
     * @param areaId    地区id
     * @param isDefault 是否默认地址
     * @param mobile    电话
     * @param name      收件人
     */
    private void submitAddress(String address, int provinceId, int cityId, int areaId,
                               String provinceName, String cityName, String areaName, boolean isDefault, String mobile, String name, String tag) {
        // Checks run in a fixed order: detail address, phone, name, then region. Only the first
        // failure is reported, and nothing is sent.
        if (StringUtils.isEmpty(address)) {
            Toast.makeText(AppContext.getContext(), "请确保详细地址不为空",
                    Toast.LENGTH_SHORT).show();
            return;
        } else if (StringUtils.isEmpty(mobile)) {
            Toast.makeText(AppContext.getContext(), "请确保电话号不为空",
                    Toast.LENGTH_SHORT).show();
            return;
        } else if (StringUtils.isEmpty(name)) {
            Toast.makeText(AppContext.getContext(), "请确保用户名不为空",
                    Toast.LENGTH_SHORT).show();
            return;
        } else if (StringUtils.isEmpty(provinceName) || StringUtils.isEmpty(cityName) || StringUtils.isEmpty(areaName) || StringUtils.isEmpty(fullArea)) {
            Toast.makeText(AppContext.getContext(), "请确保所在地区不为空",
                    Toast.LENGTH_SHORT).show();
            return;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("address", address);
            jsonObject.put("provinceId", provinceId);
            jsonObject.put("provinceName", provinceName);
            jsonObject.put("cityId", cityId);
            jsonObject.put("cityName", cityName);
            jsonObject.put("areaId", areaId);
            jsonObject.put("countyName", areaName);
            // The server receives id 0 for a new address and the existing id for an update.
            if (addressId == -1) {
                jsonObject.put("id", 0);
            } else {
                jsonObject.put("id", addressId);
            }
            jsonObject.put("isDefault", isDefault);
            jsonObject.put("mobile", mobile);
            jsonObject.put("name", name);
        } catch (Exception ex) {
        }

        // The body is sent as UTF-8 JSON together with the mall token.
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), jsonObject.toString());
        Logger.log("debug--body-->" + body);
        ApiClient.getInstance()
                .apiService
                .addLiteMallUserAddress(UserManager.getInstance().getMallToken(),body)
                .enqueue(new ResponseCallback() {
                    @Override
                    public void onSuccess(String responseString) {
                        Logger.log("addLiteMallUserAddress OnSucceed", responseString);
                        try {
                            JSONObject root = new JSONObject(responseString);
                            int errno = root.getInt("errno");
                            if (errno == 0) {
                                // The toast text depends only on whether a positive addressId
                                // existed, not on anything in the response.
                                if (addressId > 0) {
                                    Toast.makeText(AppContext.getContext(), "更新地址成功 ", Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(AppContext.getContext(), "添加地址成功 ", Toast.LENGTH_SHORT).show();
                                }
                                // The saved address id comes back under "data" and is returned to
                                // the caller under the same "id" key this screen reads on entry.
                                int id = root.getInt("data");
                                Intent intent = new Intent();
                                intent.putExtra("id", id);
                                setResult(RESULT_OK, intent);
                                finish();
                            } else {
                                // A server-side error keeps the screen open and shows errmsg, or a
                                // generic message when errmsg is empty.
                                String errmsg = root.getString("errmsg");
                                if (StringUtils.isNotEmpty(errmsg)) {
                                    Toast.makeText(LiteMallAddAddressActivity.this, errmsg, Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(LiteMallAddAddressActivity.this, "添加地址时发生异常,请稍后重试", Toast.LENGTH_SHORT).show();
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // This runs after both success and a server error. After an error in add
                        // mode, the next save stops at the "choose region again" toast until the
                        // dialog is reopened.
                        if (cityPicker != null) {
                            cityPicker.release();
                            cityPicker = null;
                        }
                    }

                    @Override
                    public void onFailure(int errorCode, String responseErrorMessage) {
                        Logger.log("addLiteMallUserAddress OnFailed", responseErrorMessage);

                        // A transport failure also drops the picker, with no toast shown to the
                        // user.
                        if (cityPicker != null) {
                            cityPicker.release();
                            cityPicker = null;
                        }
                    }
                });
    }

    /**
     * 页面埋点id
     *
     * @return
     */
    @Override
    protected String getPageId() {
        // Fixed page identifier returned to BaseActivity for page-level tracking.
        return "p_add_address";
    }
}
