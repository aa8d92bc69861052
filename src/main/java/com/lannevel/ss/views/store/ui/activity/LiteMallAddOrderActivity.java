/*
 * Runs the order-confirmation screen for one mall good passed in the launching Intent. It shows
 * the good, picks and checks a shipping address, prices the order and starts payment. updatePrices
 * combines the good's money and postage with an optional diamond deduction and writes every price
 * label. The two postage check boxes switch goodInfo's postage between the full amount and a
 * friend-help reduction, then reprice. Address choice flows from loadAddressList or
 * refreshSelectedAddress into selectedAddress and addressId, and checkAddress fills
 * unsupportedAddresses, which blocks ordering while it is non-empty. submitOrder chains four mall
 * requests, each started from the previous success callback, and ends with a payment request sent
 * through WXApiManager.
 */
package com.lannevel.ss.views.store.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.appbox.baseutils.AppContext;
import com.appbox.baseutils.ClickUtils;
import com.appbox.baseutils.ImageLoader;
import com.appbox.baseutils.Logger;
import com.appbox.baseutils.PreferenceUtils;
import com.appbox.http.ResponseCallback;
import com.lannevel.ss.R;
import com.lannevel.ss.SaisaiApplication;
import com.lannevel.ss.analytics.EventTracker;
import com.lannevel.ss.base.BaseActivity;
import com.lannevel.ss.base.UserManager;
import com.lannevel.ss.network.ApiClient;
import com.lannevel.ss.util.CommonUtils;
import com.lannevel.ss.util.JsonUtils;
import com.lannevel.ss.views.activities.freshman.model.ChooseGoodInfo;
import com.lannevel.ss.views.saisai.model.FriendHelpInfo;
import com.lannevel.ss.views.store.model.CheckAddressInfo;
import com.lannevel.ss.views.store.model.LiteMallAddressData;
import com.lannevel.ss.views.store.ui.sku.DiamondRulesDialog;
import com.lannevel.ss.views.store.ui.sku.InviteFriendDialog;
import com.lannevel.ss.views.store.ui.sku.UnsupportAddressDialog;
import com.lannevel.ss.widgets.ConfigurablePopupWindow;
import com.lannevel.ss.wxapi.WXApiManager;
import com.lannevel.ss.wxapi.WXEntryActivity;
import com.lannevel.ss.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tendcloud.tenddata.Order;
import com.tendcloud.tenddata.TCAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as click listener for the address containers and the pay button, as checked-change
 * listener for both postage boxes, and as InviteFriendDialog's confirm listener, whose
 * confirmation goes straight to submitOrder.
 */
public class LiteMallAddOrderActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener
        , InviteFriendDialog.OnConfirmListener {

    private TextView titleText;
    private ImageView backButton;
    private View gotoPayOrder;
    private View unsupportAddressContainer;
    private View unsupportAddressText;
    private ChooseGoodInfo goodInfo;
    private ImageView itemIcon;
    private TextView itemName;
    private TextView itemConclusionName;
    private TextView itemSpecifications;
    private TextView itemCoinCost;
    private TextView itemCashCost;
    private TextView itemPostage;//邮费
    private RelativeLayout addressContainer;
    private RelativeLayout emptyAddressContainer;
    private RelativeLayout balanceContainer;
    private RelativeLayout cashContainer;
    private TextView sendeeName;
    private TextView sendeeTele;
    private TextView sendeeAddress;
    private TextView cashText;
    private TextView diamondDeductionText;
    private View deductionContainer;
    private TextView deductionText;
    private TextView deductionMoneyText;
    private ImageView deductionIcon;
    private CheckBox diamondCheckBox;
    private TextView remissionMoneyText;
    private TextView goodRemissionText;//返现
    private TextView coinText;
    private TextView payMoneyText;
    private TextView totalCashText;
    private TextView totalPostageText;
    private CheckBox postageCheckBox;
    private CheckBox postageWithHelpCheckBox;
    /**
     * Sent unchanged as pay_type in the tracking map and as payType in the submitOrder and
     * prepayOrder bodies.
     */
    private int payType = 1002;
    /**
     * -1 means no address is chosen yet; checkAddress ignores any value of 0 or below, so no
     * shipping check runs until a real id is set.
     */
    private int addressId = -1;
    /**
     * Request codes read in onActivityResult: a choose result hands the picked id to
     * refreshSelectedAddress, and an add result hands the new id to loadAddressList.
     */
    private static final int REQUEST_CODE_CHOOSE_ADDRESS = 1001;
    private static final int REQUEST_CODE_ADD_ADDRESS = 1002;
    /**
     * Set by every updatePrices call from the payable money rounded to cents, and later used as
     * the amount of the analytics order created once the order id is known.
     */
    private int payAmountCents;
    /**
     * The good's original postage, held apart from goodInfo's postage, which the popups overwrite,
     * so either popup and submitOrder can still work from the full amount.
     */
    private double postage;
    /**
     * Set either to an entry from the parsed address list or to a fresh object built by
     * setAddress; while null, the pay button only shows a toast.
     */
    private LiteMallAddressData selectedAddress;
    /**
     * At most one popup exists at a time, because both show methods dismiss and drop the previous
     * one before building theirs.
     */
    private ConfigurablePopupWindow popupWindow;
    /**
     * Decides what a tap on the empty-address container opens: the address list when true, the
     * add-address screen when false.
     */
    private boolean hasAddresses;
    /**
     * Joined list of rejected address parts from the last failed check; the pay button shows the
     * dialog instead of ordering while this is non-empty, and an errno of 0 resets it to empty.
     */
    private String unsupportedAddresses;
    /**
     * Filled only by a successful loadFriendHelp response; while null, showUpHelpPop does nothing
     * and the help box does not clear the plain postage box.
     */
    private FriendHelpInfo.FriendHelp friendHelp;
    /**
     * Static, so it is shared by every instance of this screen; it is true while the help postage
     * option is chosen and routes the pay button to the invite dialog.
     */
    public static boolean isNeedHelp;
    /**
     * Holds the user's balance at the start of updatePrices, then the diamonds actually used once
     * capped, and is reset to 0 when the box is unchecked; that last value is what submitOrder
     * sends as use_diamond.
     */
    private double diamondBalance;
    private final boolean isNewUser = !TextUtils.isEmpty(SaisaiApplication.tag) && SaisaiApplication.tag.contains("newuser");
    /**
     * Becomes true in onResume; the help popup is held back until then because it is placed using
     * the on-screen location of a view.
     */
    private boolean resumed = false;

    /**
     * Left empty; the views are set up in onCreate through findViews.
     */
    @Override
    protected void initView() {

    }

    /**
     * Views are looked up in findViews before any method touches them. setClickListeners and
     * showGoodInfo depend on that, and so does updatePrices.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.litemall_add_order_activity);
        if (getIntent() != null) {
            goodInfo = (ChooseGoodInfo) getIntent().getSerializableExtra("ChooseGoodInfo");
            // goodInfo is read from the extra before any view work, since showGoodInfo and
            // updatePrices read it directly.
            postage = goodInfo.getPostage();
        }
        titleText = findViewById(R.id.tv_title);
        titleText.setText("我的订单");
        backButton = findViewById(R.id.iv_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViews();
        setClickListeners();
        showGoodInfo();

        // The address and friend-help loads answer later through callbacks, while updatePrices
        // fills the price labels right away with no diamonds used.
        loadAddressList(-1);
        updatePrices(false);
        loadFriendHelp();
    }

    /**
     * Loads the friend-help offer. With one, the postage-with-help option is chosen, which reprices
     * and shows its popup.
     */
    private void loadFriendHelp() {
        // The request body carries the user's yid, the app version and a fixed platform name; a
        // failed put only leaves that key out.
        JSONObject obj = new JSONObject();
        try {
            obj.put("yid", UserManager.getInstance().getYid());
            obj.put("app_version", SaisaiApplication.getVersionName());
            obj.put("platform_name", "Android");
        } catch (Exception e) {
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), obj.toString());
        ApiClient.getInstance().apiService.getInviteFriendInfo(body).enqueue(new ResponseCallback() {
            @Override
            public void onSuccess(String str) {
                FriendHelpInfo info = JsonUtils.fromJson(str, FriendHelpInfo.class);
                // The response is ignored once the screen is finishing, or when code is not 1 or
                // data is missing, so the plain postage option stays chosen.
                if (!isFinishing() && info != null && info.getCode() == 1 && info.getData() != null) {
                    friendHelp = info.getData();
                    // Checking the box fires onCheckedChanged, which shows the help popup, clears
                    // the plain postage box and sets isNeedHelp.
                    postageWithHelpCheckBox.setChecked(true);
                }
            }

            @Override
            public void onFailure(int type, String info) {
                Logger.log("---getHelpInfo---error --->" + info);
            }
        });
    }

    /**
     * Shows the friend-help popup above the help box and reprices with the reduced postage. It
     * returns early until friendHelp is loaded and onResume has run; onResume calls it again to
     * catch up.
     */
    public void showUpHelpPop() {
        if (friendHelp == null) {
            return;
        }
        if (!resumed) {
            return;
        }
        if (popupWindow != null) {
            popupWindow.dismiss();
            popupWindow = null;
        }
        // Postage minus the help deduction, with a floor of 1 yuan: postage 8 and deduction 5 give
        // 3, while deduction 10 gives -2, which becomes 1.
        double reducedPostage = postage - friendHelp.getDeduction();
        reducedPostage = reducedPostage > 1 ? reducedPostage : 1;
        postageWithHelpCheckBox.setText(String.format("%.2f", reducedPostage));
        // goodInfo's postage now holds the reduced amount, which is what updatePrices reads; the
        // postage field keeps the full amount.
        goodInfo.setPostage(reducedPostage);
        // diamondChecked is passed so the diamond choice the user made stays applied after the
        // postage change.
        updatePrices(diamondChecked);
        View contentView = null;
        // Strategy "a" gets the plain help layout and text; any other strategy, null included,
        // gets the buy layout and its text. Both texts quote need_count and the deduction.
        if ("a".equals(friendHelp.getStrategy())) {
            contentView = LayoutInflater.from(LiteMallAddOrderActivity.this).inflate(R.layout.popu_friend_help, null);
            ((TextView) contentView.findViewById(R.id.tv_info)).setText("邀请" + friendHelp.getNeed_count() + "位好友帮你助力，" +
                    " 可减免" + CommonUtils.formatNumber(friendHelp.getDeduction()) + "元邮费～");
        } else {
            contentView = LayoutInflater.from(LiteMallAddOrderActivity.this).inflate(R.layout.popu_friend_help_buy, null);
            ((TextView) contentView.findViewById(R.id.tv_info)).setText("邀请" + friendHelp.getNeed_count() + "位赛一赛新用户，" +
                    "成功兑换奖品,可减免" + CommonUtils.formatNumber(friendHelp.getDeduction()) + "元邮费～");
        }
        popupWindow = new ConfigurablePopupWindow.Builder(LiteMallAddOrderActivity.this)
                .setContentView(contentView)
                .setOutsideTouchable(false)
                .setSize(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                .build();
        // getLocationOnScreen fills x and y of the box; the popup is centred on the box's left
        // edge, moved 6dp right, and raised by its own height so it sits above the box.
        int[] locations = new int[2];
        postageWithHelpCheckBox.getLocationOnScreen(locations);
        popupWindow.showAtLocation((View) findViewById(android.R.id.content), Gravity.NO_GRAVITY, locations[0] - popupWindow.getWidth() / 2 + CommonUtils.dpToPx(LiteMallAddOrderActivity.this, 6.0F), locations[1] - popupWindow.getHeight());
    }

    /**
     * Shows the pay-full-postage popup above the plain postage box after putting the full postage
     * back into goodInfo and repricing.
     */
    public void showUpPop() {
        if (popupWindow != null) {
            popupWindow.dismiss();
            popupWindow = null;
        }
        // Undoes any reduction that showUpHelpPop stored, so the price labels show the full
        // postage again.
        goodInfo.setPostage(postage);
        updatePrices(diamondChecked);
        // The message quotes goodInfo's postage, which the line above has just reset to the full
        // amount.
        View contentView = LayoutInflater.from(LiteMallAddOrderActivity.this).inflate(R.layout.popu_friend, null);
        ((TextView) contentView.findViewById(R.id.tv_info)).setText("支付" + CommonUtils.formatNumber(goodInfo.getPostage()) + "元邮费，将立即为您安排发货～");
        popupWindow = new ConfigurablePopupWindow.Builder(LiteMallAddOrderActivity.this)
                .setContentView(contentView)
                .setOutsideTouchable(false)
                .setSize(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                .build();
        int[] locations = new int[2];
        postageCheckBox.getLocationOnScreen(locations);
        // Same placement as the help popup, centred on the box's left edge and raised by the popup
        // height, without the extra 6dp shift.
        popupWindow.showAtLocation((View) findViewById(android.R.id.content), Gravity.NO_GRAVITY, locations[0] - popupWindow.getWidth() / 2, locations[1] - popupWindow.getHeight());

    }


    /**
     * Computes every price shown on the screen from goodInfo and the game config, with isChecked
     * saying whether diamonds are used. It also publishes the remission and real cost to
     * WXPayEntryActivity and sets payAmountCents and diamondBalance for submitOrder.
     */
    private void updatePrices(boolean isChecked) {
        // The user's diamond balance is re-read on every call; without user info, diamondBalance
        // keeps whatever the last call left in it.
        if (UserManager.getInstance().getUserInfo() != null) {
            diamondBalance = UserManager.getInstance().getUserInfo().getDiamond_balance();
        }
        double curPostage, curGood, curTotal, curRemession, diamonds;
        double curCoin = goodInfo.getCoin();
        curPostage = goodInfo.getPostage();
        curGood = goodInfo.getMoney();
        double diamond_rate = 0;
        double rate = 0;
        double allPrice = 0;
        double diamond_deduction = 0;
        // Without gameConfig, the deduction, rate and return rate stay 0, so no diamonds can be
        // used and the remission is 0.
        if (SaisaiApplication.gameConfig != null) {
            diamond_deduction = SaisaiApplication.gameConfig.getDiamond_deduction();
            diamond_rate = SaisaiApplication.gameConfig.getDiamond_rate();
            rate = SaisaiApplication.gameConfig.getPrice_strategy().getReturn_rate();
        }
        allPrice = curPostage + curGood;
        // Most diamonds the order may take: deduction share times total price times diamond_rate.
        // With postage 8, good 20, share 0.5 and rate 10, allPrice is 28 and the cap is 140.
        diamonds = diamond_deduction * allPrice * diamond_rate;
        // The usable amount is the smaller of cap and balance: a balance of 200 is cut to 140,
        // while a balance of 50 stays 50.
        diamondBalance = diamonds < diamondBalance ? diamonds : diamondBalance;//最多抵扣所需钻石
        double diamondMoneyDeduct = 0;//钻石会折合多少钱
        // Diamonds turn into money by dividing by diamond_rate, so 140 diamonds at rate 10 are
        // worth 14 yuan; the check avoids dividing by a zero rate.
        if (diamond_rate != 0) {
            diamondMoneyDeduct = diamondBalance / diamond_rate;//钻石会折合多少钱
        }
        if (isChecked) {//勾选
            // With good 20 and deduction 14, the good drops to 6 and postage stays 8. With good 5,
            // postage 8 and share 0.5, allPrice is 13 and the deduction 6.5, so the good goes to 0
            // and the 1.5 left over comes off the postage, leaving 6.5.
            if ((curGood - diamondMoneyDeduct) > 0) {
                curGood = curGood - diamondMoneyDeduct;
            } else {//抵扣超出奖品钱的部分从邮费里扣
                double temp = diamondMoneyDeduct - curGood;
                curGood = 0;//奖品钱为0了
                curPostage = curPostage - temp;
            }
            // The total is taken from the untouched allPrice, so it equals the new good plus
            // postage: 28 minus 14 gives 14.
            curTotal = allPrice - diamondMoneyDeduct;
            // The cash-back is a share of what is actually paid: 14 at return rate 0.1 gives 1.4.
            curRemession = curTotal * rate;
            deductionText.setText("使用" + String.format("%.2f", diamondBalance) + "钻石，");
            deductionMoneyText.setText("抵" + diamondMoneyDeduct + "元");
        } else {
            curTotal = allPrice;
            curRemession = allPrice * rate;
        }
        // Cash-back and real cost are stored in WXPayEntryActivity's static fields at every
        // repricing, so they always match the latest shown prices.
        WXPayEntryActivity.remissionPrice = curRemession;

        diamondDeductionText.setText("可用" + String.format("%.2f", diamondBalance) + "钻石，抵" + diamondMoneyDeduct + "元");
        goodRemissionText.setText("返" + String.format("%.2f", curRemession) + "元");
        remissionMoneyText.setText("(返" + String.format("%.2f", curRemession) + "元)");
        payMoneyText.setText("付" + String.format("%.2f", curTotal) + "元");

        // Coin cost is the good's coin amount times the mall coin rate, cut toward zero by the int
        // cast: 2.5 coins at rate 100 give 250.
        int coinRate = UserManager.getInstance().getMallCoinRate();
        int coinCost = (int) (curCoin * coinRate);
        itemCashCost.setText(String.valueOf(coinCost) + "金币");//金币支付
        totalPostageText.setText("邮费" + String.format("%.2f", curPostage) + "元");
        totalCashText.setText("现金" + String.format("%.2f", curGood) + "元");
        WXPayEntryActivity.realCost = curPostage + curGood;
        // Rounding before the cast keeps a cost such as 13.999999 from becoming 1399 cents; 14.00
        // yuan gives 1400.
        payAmountCents = (int) Math.round(WXPayEntryActivity.realCost * 100);
        itemPostage.setText(String.format("%.2f", curPostage) + "元");
        cashText.setText(String.format("%.2f", curGood) + "元");
        itemCoinCost.setText(String.valueOf(coinCost));
        coinText.setText(coinCost + "金币");
        // When diamonds are off, diamondBalance is zeroed after the labels are written, so the
        // labels show what could be used while submitOrder sends 0.
        if (!isChecked) {//未勾选时不使用钻石
            diamondBalance = 0;
        }
    }

    /**
     * Joins the parts with "、" between them and none after the last: ["A","B","C"] gives "A、B、C",
     * one part gives itself, and an empty list gives an empty string.
     */
    private String joinAddresses(List<String> addresses) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < addresses.size(); i++) {
            if (i != addresses.size() - 1) {
                sb.append(addresses.get(i) + "、");
            } else {
                sb.append(addresses.get(i));
            }
        }
        return sb.toString();
    }

    /**
     * Asks the mall whether the good can ship to addressId. It clears or fills
     * unsupportedAddresses and shows or hides the warning row. Ids of 0 or below are skipped with
     * no request.
     */
    private void checkAddress(int addressId) {
        if (addressId <= 0) {
            return;
        }
        JSONObject paramObj = new JSONObject();
        try {
            paramObj.put("goodsId", goodInfo.getGoodId());
            paramObj.put("addressId", addressId);
        } catch (Exception e) {
        }
        RequestBody body = RequestBody.create(
                MediaType.parse("application/json;charset=utf-8"), paramObj.toString());
        ApiClient.getInstance().apiService.checkAddress(UserManager.getInstance().getMallToken(), body)
                .enqueue(new ResponseCallback() {
                    @Override
                    public void onSuccess(String str) {
                        try {
                            JSONObject rootJsonObj = new JSONObject(str);
                            // errno 0 means the address is accepted, so any earlier rejection is
                            // dropped and ordering is no longer blocked.
                            if (rootJsonObj.getInt("errno") == 0) {
                                unsupportedAddresses = "";
                            } else {
                                CheckAddressInfo checkAddressInfo = JsonUtils.fromJson(str, CheckAddressInfo.class);
                                // The dialog and the new list appear only when the response names
                                // at least one rejected part; otherwise unsupportedAddresses keeps
                                // its earlier value.
                                if (checkAddressInfo.getData() != null && checkAddressInfo.getData().getUnalloweds() != null && checkAddressInfo.getData().getUnalloweds().size() > 0) {
                                    unsupportedAddresses = joinAddresses(checkAddressInfo.getData().getUnalloweds());
                                    UnsupportAddressDialog.newInstance(unsupportedAddresses).show(getSupportFragmentManager()
                                            , "UnsupportAddressDialog");
                                }
                            }
                            // The warning row and its text follow errno alone, so any non-zero
                            // errno shows them even when no parts were named.
                            unsupportAddressContainer.setVisibility(rootJsonObj.getInt("errno") == 0 ? View.GONE : View.VISIBLE);
                            unsupportAddressText.setVisibility(rootJsonObj.getInt("errno") == 0 ? View.GONE : View.VISIBLE);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(int type, String info) {
                        Logger.log("---getLiteMallUserAddress---error --->" + info);
                    }
                });
    }

    /**
     * Loads the user's addresses. A non-empty list selects the entry with addressId, or the default
     * one when addressId is -1. An empty list opens the add-address screen straight away.
     */
    private void loadAddressList(int addressId) {
        ApiClient.getInstance().apiService.getAddressList(UserManager.getInstance().getMallToken())
                .enqueue(new ResponseCallback() {
                    @Override
                    public void onSuccess(String str) {
                        try {
                            JSONObject rootJsonObj = new JSONObject(str);
                            // Only errno 0 and 501 are handled; any other value, or a body that
                            // fails to parse, leaves the screen as it was.
                            int errno = rootJsonObj.getInt("errno");
                            if (errno == 0) {
                                ArrayList<LiteMallAddressData> list = new ArrayList<>();
                                JSONArray addressArray = rootJsonObj.getJSONArray("data");
                                if (addressArray != null && addressArray.length() > 0) {
                                    if (list != null) {
                                        list.clear();
                                    }
                                    // Each array element is parsed with
                                    // LiteMallAddressData.fromJSON; a null result is kept in the
                                    // list and later skipped by selectDefaultAddress.
                                    for (int i = 0; i < addressArray.length(); i++) {
                                        LiteMallAddressData address = LiteMallAddressData.fromJSON(addressArray.getJSONObject(i));
                                        list.add(address);
                                    }
                                    hasAddresses = true;
                                    selectDefaultAddress(list, addressId);
                                } else if (addressArray != null && addressArray.length() == 0) {
                                    addressContainer.setVisibility(View.GONE);
                                    emptyAddressContainer.setVisibility(View.VISIBLE);
                                    hasAddresses = false;
                                    Intent intent = new Intent(LiteMallAddOrderActivity.this, LiteMallAddAddressActivity.class);
                                    startActivityForResult(intent, REQUEST_CODE_ADD_ADDRESS);
                                }

                            } else if (errno == 501) {
                                // 商城登录失效，清除用户数据并重新登录
                                UserManager.getInstance().clearUserData();
                                // After the user data is cleared, the login screen is opened and a
                                // preference flag is stored to ask for a fresh mall token.
                                WXEntryActivity.startActivity(LiteMallAddOrderActivity.this);
                                PreferenceUtils.putString("file_user_data", "key_force_refresh_mall_token", "1");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(int type, String info) {
                        Logger.log("---getLiteMallUserAddress---error --->" + info);
                    }
                });
    }

    /**
     * Takes the first non-null entry with selectedId, or marked default when selectedId is -1, and
     * runs the shipping check for it. If none matches, selectedAddress keeps what it held before,
     * so an earlier choice stays on screen.
     */
    private void selectDefaultAddress(ArrayList<LiteMallAddressData> list, int selectedId) {
        // Stops at the first match, so with duplicate ids or several defaults the earliest entry
        // wins, and only that one is checked with the server.
        for (int i = 0; i < list.size(); i++) {
            LiteMallAddressData address = list.get(i);
            if (address != null && (selectedId == -1 ? address.isDefault() : address.getId() == selectedId)) {
                selectedAddress = address;
                addressId = selectedAddress.getId();
                checkAddress(addressId);
                break;
            }
        }
        // The container choice depends on selectedAddress, not on whether a match was found.
        if (selectedAddress != null) {
            emptyAddressContainer.setVisibility(View.GONE);
            addressContainer.setVisibility(View.VISIBLE);
            sendeeName.setText(selectedAddress.getName());
            sendeeTele.setText(selectedAddress.getMobile());
            sendeeAddress.setText(selectedAddress.getDetailedAddress());
        } else {
            emptyAddressContainer.setVisibility(View.VISIBLE);
            addressContainer.setVisibility(View.GONE);
        }

    }


    /**
     * Fills the good's picture, name, brief and specification line from goodInfo; it needs
     * findViews to have run first.
     */
    private void showGoodInfo() {
        if (goodInfo.getArrCon() != null) {
            String conText = "";
            // Parts are joined with no separator, so ["Red","XL"] shows as "RedXL"; a null array
            // hides the specification view instead.
            for (int i = 0; i < goodInfo.getArrCon().length; i++) {
                conText = conText + goodInfo.getArrCon()[i];
            }
            itemSpecifications.setText(conText);
        } else {
            itemSpecifications.setVisibility(View.GONE);
        }
        // feed_default_bg is passed as the placeholder image for the icon view.
        ImageLoader.load(itemIcon, goodInfo.getImgurl(), R.drawable.feed_default_bg);
        itemName.setText(goodInfo.getName());
        itemConclusionName.setText(goodInfo.getBrief());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Set before calling showUpHelpPop so its resumed guard lets the popup through when
        // friendHelp has already arrived.
        resumed = true;
        showUpHelpPop();
    }

    /**
     * Routes taps on the pay button and both address containers to onClick; other views get their
     * listeners inside findViews.
     */
    private void setClickListeners() {
        gotoPayOrder.setOnClickListener(this);
        addressContainer.setOnClickListener(this);
        emptyAddressContainer.setOnClickListener(this);
    }

    /**
     * Looks up every view field and registers the remaining listeners; the fields stay null until
     * this runs, and the pricing, address and popup methods all use them.
     */
    private void findViews() {
        gotoPayOrder = findViewById(R.id.goto_pay_order);
        itemIcon = findViewById(R.id.order_item_icon);
        itemName = findViewById(R.id.order_item_name);
        itemSpecifications = findViewById(R.id.order_item_specifications);
        itemCoinCost = findViewById(R.id.order_item_coin_cost);
        itemCashCost = findViewById(R.id.order_item_cash_cost2);
        itemPostage = findViewById(R.id.order_item_postage);
        addressContainer = findViewById(R.id.rl_top_container);
        emptyAddressContainer = findViewById(R.id.rl_top_container_empty);
        itemConclusionName = findViewById(R.id.order_item_conclusion_name);
        balanceContainer = findViewById(R.id.rl_balance);
        cashContainer = findViewById(R.id.rl_cash);
        sendeeName = findViewById(R.id.order_sendee_name_tv);
        sendeeTele = findViewById(R.id.order_sendee_tele_tv);
        sendeeAddress = findViewById(R.id.order_sendee_address_tv);
        cashText = findViewById(R.id.cash_tv);
        unsupportAddressContainer = findViewById(R.id.rl_unsupport_address);
        // The warning row reopens the unsupported-address dialog with the last joined list.
        unsupportAddressContainer.setOnClickListener(this);
        unsupportAddressText = findViewById(R.id.tv_unsupported_address);
        diamondDeductionText = findViewById(R.id.tv_diamond_deduction);
        deductionText = findViewById(R.id.tv_deduction);
        deductionMoneyText = findViewById(R.id.tv_deduction_money);
        deductionIcon = findViewById(R.id.iv_deduction);
        // The deduction icon is registered with onClick, but onClick has no case for its id, so
        // tapping it does nothing.
        deductionIcon.setOnClickListener(this);
        deductionContainer = findViewById(R.id.rl_deduction);
        deductionContainer.setOnClickListener(this);
        diamondCheckBox = findViewById(R.id.sv_diamond);
        remissionMoneyText = findViewById(R.id.tv_remession_money);
        goodRemissionText = findViewById(R.id.tv_good_remession);
        coinText = findViewById(R.id.tv_coin);
        payMoneyText = findViewById(R.id.tv_pay_money);
        totalPostageText = findViewById(R.id.total_postage);
        totalCashText = findViewById(R.id.total_cash);
        postageCheckBox = findViewById(R.id.cb_postage);
        postageWithHelpCheckBox = findViewById(R.id.cb_postage_with_help);
        // Both postage boxes share onCheckedChanged, which keeps exactly one of them chosen.
        postageCheckBox.setOnCheckedChangeListener(this);
        postageWithHelpCheckBox.setOnCheckedChangeListener(this);
        // updatePrices takes the new state as its argument. diamondChecked is only read later,
        // by the two popup methods, so they reprice with the current box state.
        diamondCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                updatePrices(isChecked);
                diamondChecked = isChecked;

            }
        });

    }

    /**
     * Mirrors the diamond box's state; the popup methods pass it to updatePrices when they
     * reprice.
     */
    public boolean diamondChecked;

    /**
     * Delegates straight to the base method.
     */
    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
    }

    /**
     * Dispatches taps by view id; the pay case runs its checks in a fixed order and stops at the
     * first one that fails.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mail_home_back:
                finish();
                break;
            // The current addressId goes to the list screen, whose pick returns with
            // REQUEST_CODE_CHOOSE_ADDRESS.
            case R.id.rl_top_container:
                Intent intent = new Intent(LiteMallAddOrderActivity.this, LiteMallSendeeAddressListActivity.class);
                intent.putExtra("from", "addorder");
                intent.putExtra("addressId", addressId);
                startActivityForResult(intent, REQUEST_CODE_CHOOSE_ADDRESS);
                break;
            // hasAddresses, set by the last address load, decides between picking from the list
            // and adding a first address.
            case R.id.rl_top_container_empty:
                if (hasAddresses) {
                    Intent chooseAddressIntent = new Intent(LiteMallAddOrderActivity.this, LiteMallSendeeAddressListActivity.class);
                    chooseAddressIntent.putExtra("from", "addorder");
                    chooseAddressIntent.putExtra("addressId", addressId);
                    startActivityForResult(chooseAddressIntent, REQUEST_CODE_CHOOSE_ADDRESS);
                } else {
                    Intent addAddressIntent = new Intent(LiteMallAddOrderActivity.this, LiteMallAddAddressActivity.class);
                    startActivityForResult(addAddressIntent, REQUEST_CODE_ADD_ADDRESS);
                }
                break;
            case R.id.rl_unsupport_address:
                UnsupportAddressDialog.newInstance(unsupportedAddresses).show(getSupportFragmentManager()
                        , "UnsupportAddressDialog");
                break;
            // The deduction container opens the diamond rules dialog; it does not change the
            // diamond choice.
            case R.id.rl_deduction:
                DiamondRulesDialog.newInstance().show(getSupportFragmentManager(), "DiamondRulesDialog");
                break;
            case R.id.goto_pay_order:
                // Rapid repeat taps are dropped before anything else runs, so no second order
                // chain starts and no extra tracking event is logged.
                if (ClickUtils.isFastClick()) {
                    return;
                }
                EventTracker.trackEvent("u_click_exchange");
                // Ordering needs a selected address and no open shipping rejection; each failure
                // shows a message and returns early.
                if (selectedAddress == null) {
                    Toast.makeText(this, "还没有设置收货地址", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (!TextUtils.isEmpty(unsupportedAddresses)) {
                    UnsupportAddressDialog.newInstance(unsupportedAddresses).show(getSupportFragmentManager()
                            , "UnsupportAddressDialog");
                    return;
                }
                // With the help postage option chosen, the invite dialog appears first, and its
                // onConfirm starts submitOrder.
                if (isNeedHelp) {
                    InviteFriendDialog.newInstance().show(getSupportFragmentManager(), "INVITE_FRIEND");
                } else {
                    submitOrder();
                }
                break;
        }
    }

    /**
     * Places the order and starts payment through four chained mall calls. The progress indicator
     * shown first is dismissed on every failure branch and when the prepay response arrives.
     */
    private void submitOrder() {
        showProgress();
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("goods_id", goodInfo.getGoodId());
        paramMap.put("goods_name", goodInfo.getName());
        paramMap.put("pay_type", payType + "");
        //统计点击下单事件
        EventTracker.trackEvent("u_click_litemall_goto_pay", paramMap);

        JSONObject obj = new JSONObject();
        try {
            obj.put("goodsId", goodInfo.getGoodId());
            obj.put("productId", goodInfo.getProductId());
            // Always a single unit of the chosen product.
            obj.put("number", 1);
            // The first request takes its bucket id from the game config's price strategy; the
            // later submit and prepay bodies use SaisaiApplication.getBucketId().
            obj.put("bucket_id", SaisaiApplication.gameConfig.getPrice_strategy().getStrategy());
        } catch (Exception e) {
        }
        RequestBody body = RequestBody.create(
                MediaType.parse("application/json;charset=utf-8"), obj.toString());
        Log.e("PayDebug", obj.toString());
        // 依次调用 fastAdd -> checkout -> submitOrder -> prepayOrder，最后拉起微信支付
        ApiClient.getInstance().apiService.fastAdd(UserManager.getInstance().getMallToken(), body)
                .enqueue(new ResponseCallback() {
                    @Override
                    public void onSuccess(final String str) {
                        Log.e("PayDebug", str);
                        try {
                            final JSONObject rootJsonObj = new JSONObject(str);
                            if (rootJsonObj.getInt("errno") == 0) {//errno 为 0 表示成功
                                // fastAdd's data field is the cart id, which checkout and the
                                // submit body both use along with the address id read here.
                                final int cartId = rootJsonObj.getInt("data");
                                final int selectedAddressId = selectedAddress.getId();
                                // Checkout takes the cart id, the address id and 0 for the last
                                // argument.
                                ApiClient.getInstance().apiService.checkout(UserManager.getInstance().getMallToken(), cartId, selectedAddressId, 0)
                                        .enqueue(new ResponseCallback() {
                                            @Override
                                            public void onSuccess(String str) {
                                                // The checkout response is only logged; the chain
                                                // moves on to submitOrder whatever it holds.
                                                Logger.log("PayDebug checkout OnSucceed", str);

                                                JSONObject obj = new JSONObject();
                                                try {
                                                    obj.put("addressId", selectedAddressId);
                                                    obj.put("appPay", true);
                                                    obj.put("cartId", cartId);
                                                    obj.put("payType", payType);
                                                    obj.put("couponId", 0);
                                                    obj.put("pay_from", "saisai_app");
                                                    // The diamonds to use, as updatePrices left them:
                                                    // the capped amount when the box is checked, 0 when
                                                    // it is not.
                                                    obj.put("use_diamond", diamondBalance);
                                                    obj.put("bucket_id", SaisaiApplication.getBucketId());
                                                    // Only help orders carry discount_price, computed
                                                    // from the full postage field rather than goodInfo's
                                                    // reduced postage.
                                                    if (isNeedHelp) {
                                                        double needPay = postage - friendHelp.getDeduction();
                                                        double discount = friendHelp.getDeduction();
                                                        // Sends the full help deduction while postage minus
                                                        // the deduction stays above 1 yuan; otherwise the
                                                        // postage is cut to 1 and postage minus 1 is sent.
                                                        // Postage 8 with a deduction of 5 leaves 3, so 5 is
                                                        // sent; a deduction of 10 sends 7.
                                                        needPay = (needPay > 1) ? ((discount)) : (postage - 1);
                                                        obj.put("discount_price", needPay);
                                                    }
                                                } catch (Exception e) {
                                                }

                                                RequestBody body = RequestBody.create(
                                                        MediaType.parse("application/json;charset=utf-8"), obj.toString());
                                                Log.e("PayDebug", "submitOrder body  " + body.toString());
                                                ApiClient.getInstance().apiService.submitOrder(UserManager.getInstance().getMallToken(), body)
                                                        .enqueue(new ResponseCallback() {
                                                            @Override
                                                            public void onSuccess(String str) {
                                                                Log.e("PayDebug", "PayDebug submitOrder OnSucceed  " + str);
                                                                try {
                                                                    JSONObject rootJsonObj = new JSONObject(str);
                                                                    // A non-zero errno stops the chain and shows the
                                                                    // server's errmsg, or a default text when that is
                                                                    // missing.
                                                                    if (rootJsonObj.getInt("errno") == 0) {//创建订单成功
                                                                        JSONObject prepayIdObj = new JSONObject();
                                                                        try {
                                                                            // The order id comes from data.orderId and is used
                                                                            // both for the prepay body and for the analytics
                                                                            // order.
                                                                            int orderId = rootJsonObj.getJSONObject("data").getInt("orderId");
                                                                            prepayIdObj.put("orderId", orderId);
                                                                            prepayIdObj.put("payType", payType);
                                                                            prepayIdObj.put("appPay", true);
                                                                            prepayIdObj.put("pay_from", "saisai_app");
                                                                            prepayIdObj.put("bucket_id", SaisaiApplication.getBucketId());

                                                                            // The analytics order uses the id as a string,
                                                                            // payAmountCents as the amount and CNY as the
                                                                            // currency, and is stored on SaisaiApplication
                                                                            // before being recorded for the user.
                                                                            SaisaiApplication.mAppOrder = Order.createOrder(String.valueOf(orderId), payAmountCents, "CNY");
                                                                            TCAgent.onPlaceOrder(UserManager.getInstance().getUserId(), SaisaiApplication.mAppOrder);
                                                                        } catch (Exception e) {
                                                                            dismissProgress();
                                                                            Toast.makeText(LiteMallAddOrderActivity.this, rootJsonObj.optString("errmsg", "数据解析出错,提交订单失败"), Toast.LENGTH_SHORT).show();
                                                                            return;
                                                                        }


                                                                        RequestBody body = RequestBody.create(
                                                                                MediaType.parse("application/json;charset=utf-8"), prepayIdObj.toString());
                                                                        // The prepay response must hold every field the
                                                                        // payment request needs; the progress indicator is
                                                                        // dismissed first, so it clears whether or not
                                                                        // parsing succeeds.
                                                                        ApiClient.getInstance().apiService.prepayOrder(UserManager.getInstance().getMallToken(), body)
                                                                                .enqueue(new ResponseCallback() {
                                                                                    @Override
                                                                                    public void onSuccess(String str) {
                                                                                        dismissProgress();
                                                                                        Log.e("PayDebug", " prepayOrder OnSucceed  " + str);
                                                                                        JSONObject rootJsonObj = null;
                                                                                        try {
                                                                                            rootJsonObj = new JSONObject(str);
                                                                                            JSONObject jsonObject = rootJsonObj.getJSONObject("data");
                                                                                            // Each PayReq field is copied from the same-named
                                                                                            // key in data, with packageName going to
                                                                                            // packageValue; any missing key throws and ends in
                                                                                            // the error toast.
                                                                                            final PayReq req = new PayReq();
                                                                                            req.appId = jsonObject.getString("appid");
                                                                                            req.partnerId = jsonObject.getString("partnerid");
                                                                                            req.prepayId = jsonObject.getString("prepayid");
                                                                                            req.packageValue = jsonObject.getString("packageName");
                                                                                            req.nonceStr = jsonObject.getString("noncestr");
                                                                                            req.timeStamp = jsonObject.getString("timestamp");
                                                                                            req.sign = jsonObject.getString("sign");
                                                                                            WXApiManager.getInstance(LiteMallAddOrderActivity.this).getApi().sendReq(req);
                                                                                            Toast.makeText(LiteMallAddOrderActivity.this, "请稍后", Toast.LENGTH_SHORT).show();

                                                                                        } catch (Exception e) {
                                                                                            // Shows the server's errmsg when the body parsed as
                                                                                            // JSON, or a default text when it did not.
                                                                                            Toast.makeText(LiteMallAddOrderActivity.this, rootJsonObj != null ? rootJsonObj.optString("errmsg", "数据解析出错,付款失败") : "数据解析出错,付款失败", Toast.LENGTH_SHORT).show();
                                                                                        }
                                                                                    }

                                                                                    @Override
                                                                                    public void onFailure(int type, String info) {
                                                                                        dismissProgress();
                                                                                        Log.e("PayDebug", " prepayOrder OnFailed  " + info);
                                                                                        Toast.makeText(LiteMallAddOrderActivity.this, "网络连接异常", Toast.LENGTH_SHORT).show();
                                                                                    }
                                                                                });
                                                                    } else {
                                                                        dismissProgress();
                                                                        Toast.makeText(LiteMallAddOrderActivity.this, rootJsonObj.optString("errmsg", "数据解析出错,提交订单失败2"), Toast.LENGTH_SHORT).show();
                                                                    }
                                                                } catch (Exception e) {
                                                                    dismissProgress();
                                                                    Toast.makeText(LiteMallAddOrderActivity.this, "数据解析出错,提交订单失败", Toast.LENGTH_SHORT).show();
                                                                }

                                                            }

                                                            @Override
                                                            public void onFailure(int type, String info) {
                                                                dismissProgress();
                                                                Logger.log("PayDebug submitOrder OnFailed", info);
                                                                Toast.makeText(LiteMallAddOrderActivity.this, "网络连接异常2", Toast.LENGTH_SHORT).show();
                                                            }
                                                        });
                                            }

                                            @Override
                                            public void onFailure(int type, String info) {
                                                dismissProgress();
                                                Logger.log("PayDebug checkout OnFailed", info);
                                                Toast.makeText(LiteMallAddOrderActivity.this, "网络连接异常3", Toast.LENGTH_SHORT).show();
                                            }
                                        });
                            } else {
                                // fastAdd's own failure shows the errmsg with getString, so a
                                // missing key throws and ends in the generic parse-error toast.
                                dismissProgress();
                                Toast.makeText(LiteMallAddOrderActivity.this, rootJsonObj.getString("errmsg"), Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            dismissProgress();
                            Toast.makeText(LiteMallAddOrderActivity.this, "数据解析出错,提交订单失败", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(int type, String info) {
                        dismissProgress();
                        Logger.log("PayDebug fastAdd OnFailed", info);
                        Toast.makeText(LiteMallAddOrderActivity.this, "网络连接异常4", Toast.LENGTH_SHORT).show();
                    }
                });


    }

    /**
     * Handles results from the add-address and address-list screens; results that are not
     * RESULT_OK are ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_ADD_ADDRESS) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                // The new id reselects through loadAddressList, whose response runs its own
                // shipping check. The checkAddress call below uses addressId as it stands before
                // that response arrives.
                int id = data.getIntExtra("id", -1);
                loadAddressList(id);
                checkAddress(addressId);
            }
        } else if (requestCode == REQUEST_CODE_CHOOSE_ADDRESS) {
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    // A picked address shows the filled container first. refreshSelectedAddress
                    // sets addressId before its request, so the following checkAddress already
                    // uses the picked id, or skips when it is -1.
                    addressContainer.setVisibility(View.VISIBLE);
                    emptyAddressContainer.setVisibility(View.GONE);
                    int selectedId = data.getIntExtra("id", -1);
                    refreshSelectedAddress(selectedId);
                    checkAddress(addressId);
                } else {
                    // RESULT_OK with no data switches to the empty-address box.
                    addressContainer.setVisibility(View.GONE);
                    emptyAddressContainer.setVisibility(View.VISIBLE);
                }
            }
        }
    }


    /**
     * Makes selectedId the current address and fetches the list to get its details. An id of -1
     * only shows a toast, and no match leaves selectedAddress unchanged.
     */
    private void refreshSelectedAddress(final int selectedId) {
        // addressId changes before the -1 check, so a failed pick also clears the current id and
        // later shipping checks skip.
        addressId = selectedId;
        if (selectedId == -1) {
            Toast.makeText(AppContext.getContext(), "获得地址异常,请稍后重试", Toast.LENGTH_SHORT).show();
            return;
        }
        ApiClient.getInstance().apiService.getAddressList(UserManager.getInstance().getMallToken())
                .enqueue(new ResponseCallback() {
                    @Override
                    public void onSuccess(String str) {
                        Logger.log("---getLiteMallUserAddress--->" + str);
                        try {
                            JSONObject rootJsonObj = new JSONObject(str);
                            if (rootJsonObj.getInt("errno") == 0) {
                                JSONArray addressArray = rootJsonObj.getJSONArray("data");
                                if (addressArray != null && addressArray.length() > 0) {
                                    // Entries are matched on their raw id before parsing; only the
                                    // first matching entry that parses is applied.
                                    for (int i = 0; i < addressArray.length(); i++) {
                                        JSONObject obj = addressArray.getJSONObject(i);
                                        if (obj.getInt("id") != selectedId) {
                                            continue;
                                        }
                                        LiteMallAddressData address = LiteMallAddressData.fromJSON(obj);
                                        if (address != null) {
                                            setAddress(address.isDefault(), address.getDetailedAddress(), address.getName(), address.getMobile(), address.getId());
                                            break;
                                        }
                                    }
                                    // Any non-empty list marks that addresses exist, even when no
                                    // entry matched selectedId.
                                    hasAddresses = true;
                                } else if (addressArray != null && addressArray.length() == 0) {
                                    addressContainer.setVisibility(View.GONE);
                                    emptyAddressContainer.setVisibility(View.VISIBLE);
                                    hasAddresses = false;
                                    Toast.makeText(LiteMallAddOrderActivity.this, "获得地址错误，请稍后重试", Toast.LENGTH_SHORT).show();
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(int type, String info) {
                        Logger.log("---getLiteMallUserAddress---error --->" + info);
                    }
                });
    }

    /**
     * Builds a new LiteMallAddressData from the five values, replaces selectedAddress with it and
     * updates the three sendee labels. addressId and container visibility are left to the caller.
     */
    private void setAddress(boolean aDefault, String detailedAddress, String name, String mobile, int id) {
        LiteMallAddressData address = new LiteMallAddressData();
        address.setDefault(aDefault);
        address.setDetailedAddress(detailedAddress);
        address.setMobile(mobile);
        address.setId(id);
        address.setName(name);
        selectedAddress = address;

        sendeeName.setText(selectedAddress.getName());
        sendeeTele.setText(selectedAddress.getMobile());
        sendeeAddress.setText(selectedAddress.getDetailedAddress());

    }

    /**
     * Makes the two postage boxes behave as a pair where one stays chosen: checking one clears the
     * other, and unchecking the only checked box checks it again.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.cb_postage:
                // Checking the plain box restores full postage through showUpPop before clearing
                // the help box; that clear re-enters here and does nothing, since this box is
                // checked.
                if (isChecked) {
                    showUpPop();
                    postageWithHelpCheckBox.setChecked(false);
                    isNeedHelp = false;
                } else {
                    // Unchecking the plain box is undone unless the help box is checked.
                    if (!postageWithHelpCheckBox.isChecked()) {
                        postageCheckBox.setChecked(true);
                    }
                }
                break;
            case R.id.cb_postage_with_help:
                // The plain box is cleared only when friendHelp is loaded; without it both boxes
                // stay checked, but isNeedHelp is still set.
                if (isChecked) {
                    if (friendHelp != null) {
                        showUpHelpPop();
                        postageCheckBox.setChecked(false);
                    }
                    isNeedHelp = true;
                } else {
                    // Unchecking the help box is undone unless the plain box is checked.
                    if (!postageCheckBox.isChecked()) {
                        postageWithHelpCheckBox.setChecked(true);
                    }
                }
                break;
        }
    }

    /**
     * Runs after the invite dialog is confirmed, so help orders go through the same submitOrder
     * chain as plain ones.
     */
    @Override
    public void onConfirm() {
        submitOrder();
    }

    /**
     * Returns the fixed page id this screen gives BaseActivity.
     */
    @Override
    protected String getPageId() {
        return "p_add_order";
    }


}
