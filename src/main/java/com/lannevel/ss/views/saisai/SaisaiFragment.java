/*
 * Drives the home screen: the user's balances and avatar, the rooms they own, a scrolling news
 * strip, the progress toward a chosen novice product, and a friend-help order panel with postage
 * payment. SaisaiPresenterImpl is given this fragment as its view; refreshData asks it for user
 * info, rooms, game config and user config, and the show* and onRequestFailed overrides are the
 * view side of that contract. Shared fields (userInfo, productInfo, helpInfo and the two countdown
 * values) are written by those callbacks and read later by click handlers and timers. A broadcast
 * receiver registered in onCreate and two java.util.Timers are all released in onDestroy.
 */
package com.lannevel.ss.views.saisai;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.appbox.baseutils.ClickUtils;
import com.appbox.baseutils.Logger;
import com.appbox.baseutils.NetworkUtils;
import com.appbox.baseutils.SpUtils;
import com.appbox.http.ResponseCallback;
import com.bumptech.glide.Glide;
import com.lannevel.ss.R;
import com.lannevel.ss.SaisaiApplication;
import com.lannevel.ss.adapter.MyRoomAdapter;
import com.lannevel.ss.analytics.EventTracker;
import com.lannevel.ss.base.BaseFragment;
import com.lannevel.ss.base.UserManager;
import com.lannevel.ss.network.ApiClient;
import com.lannevel.ss.util.CommonUtils;
import com.lannevel.ss.util.MeiqiaImageLoader;
import com.lannevel.ss.util.SpaceItemDecoration;
import com.lannevel.ss.views.activities.freshman.ChooseProductTipsDialog;
import com.lannevel.ss.views.activities.freshman.dialog.ForceLoginDialog;
import com.lannevel.ss.views.activities.freshman.dialog.RewardFinishedDialog;
import com.lannevel.ss.views.activities.freshman.model.InviteFriendInfo;
import com.lannevel.ss.views.game.ChooseGameActivity;
import com.lannevel.ss.views.index.InviteFinishDialog;
import com.lannevel.ss.views.index.ReceiveCoinDialog;
import com.lannevel.ss.views.index.ReceiveDiamondDialog;
import com.lannevel.ss.views.index.ReceiveTicketDialog;
import com.lannevel.ss.views.saisai.model.GameConfigInfo;
import com.lannevel.ss.views.saisai.model.MyRoomListInfo;
import com.lannevel.ss.views.saisai.model.RollNewsInfo;
import com.lannevel.ss.views.saisai.model.UserConfigInfo;
import com.lannevel.ss.views.saisai.model.UserInfo;
import com.lannevel.ss.views.store.ui.activity.LiteMallItemDetailActivity;
import com.lannevel.ss.widgets.MarqueeView;
import com.lannevel.ss.widgets.pulltorefresh.PullToRefreshLayout;
import com.lannevel.ss.widgets.pulltorefresh.RefreshListener;
import com.lannevel.ss.wxapi.WXApiManager;
import com.lannevel.ss.wxapi.WXEntryActivity;
import com.lannevel.stat.boxtracker.payload.NetworkState;
import com.meiqia.meiqiasdk.imageloader.MQImage;
import com.meiqia.meiqiasdk.util.MQIntentBuilder;
import com.tencent.mm.opensdk.modelpay.PayReq;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;

/**
 * Acts as click handler for most buttons, presenter view, marquee end listener and pull-to-refresh
 * listener, so one instance routes all of these events.
 */
public class SaisaiFragment extends BaseFragment implements View.OnClickListener,
        SaisaiContract.SaisaiView, MarqueeView.OnMessageFinishedListener, RefreshListener {

    /**
     * Support-chat entry; made visible only by showGameConfig when the service flag is 1, and
     * never hidden again here.
     */
    private View kefuView;
    private PullToRefreshLayout refreshLayout;
    private TextView coinNumView;
    private TextView diamondView;
    private TextView ticketView;
    private RecyclerView gameList;
    private ImageView userHeadView;
    private TextView userNameView;
    private MarqueeView marqueeView;
    private ProgressBar coinProgressBar;
    private View myGameTitle;
    private ScrollView scrollView;
    private ImageView goodInfoView;
    private TextView productNameView;
    private TextView coinProgressView;
    private View freshManLayout;
    private TextView remainTimeView;
    private View freshManTitleLayout;
    private View publicGameTitle;
    private View quickGameTitle;
    private View matchGameTitle;
    private View payGameTitle;
    /**
     * Horizontal list adapter for the user's rooms; showMyRoomList replaces its items on each
     * successful load.
     */
    private MyRoomAdapter gameAdapter;

    /**
     * Created in onCreate before any view exists, so the roll-news request it sends there can
     * return before onCreateView.
     */
    private SaisaiContract.Presenter presenter;
    /**
     * Ticks the novice countdown once a second; onPause cancels it and sets it to null so the next
     * showUserConfig builds a fresh one.
     */
    private Timer countdownTimer;
    /**
     * Seconds left for the novice offer; set from user config and decremented only on the UI
     * thread by the countdown task.
     */
    private int remainTime;
    /**
     * Product chosen in the novice guide; set only when select_goods is 1 and read by the
     * fresh-man layout click to open its detail page.
     */
    private UserConfigInfo.ProductInfo productInfo;
    /**
     * Latest user record from showUserInfo; showUserConfig prefers its coin balance over the one
     * cached in UserManager.
     */
    private UserInfo.User_info userInfo;
    /**
     * Rebuilt by showGuide each time; its finish callback sets it back to null.
     */
    private d.a.a.a_2 guideHelper;

    /**
     * Friend-help state from user config; read by showHelpInfo and by the reopen, invite and
     * pay-postage click cases.
     */
    private UserConfigInfo.HelpInfo helpInfo;
    private View freshManHelpContainer;
    private View freshManHelpLayout;
    private View expiredFirstLayout;
    private TextView deductionPriceFirstView;
    private TextView deductionPriceSecondView;
    private TextView payPostageView;
    private View reopenHelpView;
    private View accessingLayout;
    private View expiredSecondLayout;
    private View abandonOrderView;
    private TextView payPostageSecondView;
    private TextView helpRemainTimeView;
    private TextView helpRemainNumView;
    private View inviteFriendView;
    private LinearLayout friendsLayout;
    /**
     * Drives the help countdown; it stops itself at zero and, unlike countdownTimer, is cancelled
     * only in onDestroy.
     */
    private Timer refreshTimer;

    public static SaisaiFragment newInstance() {
        return new SaisaiFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Presenter takes this fragment as its view, so its results arrive through the show*
        // methods below.
        presenter = new SaisaiPresenterImpl(this);
        // Marquee news is requested once here; onMessageFinished repeats the request each time the
        // strip finishes scrolling.
        presenter.loadRollNews();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("ACTION_SCROLL_PAY");
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // The same receiver handles both the in-app scroll request and network changes; it is
        // unregistered in onDestroy.
        getActivity().registerReceiver(connectionReceiver, intentFilter);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_saisai, null);
        userHeadView = v.findViewById(R.id.iv_user_head);
        userNameView = v.findViewById(R.id.tv_user_name);
        refreshLayout = v.findViewById(R.id.pl_container);
        scrollView = v.findViewById(R.id.sv_container);
        kefuView = v.findViewById(R.id.iv_kefu);
        kefuView.setOnClickListener(this);

        // 这个方法用来获取用户的ID
        userNameView.setOnClickListener(new View.OnClickListener() {
            // Per-listener state for the hidden info dialog; it survives between clicks because it
            // lives in the anonymous class.
            int clickCount = 0;
            long lastClickTime = 0L;

            @Override
            public void onClick(View v) {
                // A click counts only if it comes within 3 seconds of the previous one; a slower
                // click is not counted but does not reset the count either.
                if ((SystemClock.uptimeMillis() - lastClickTime) < 3000) {
                    clickCount++;
                }

                // Count must exceed 5, so starting cold the dialog appears on the seventh quick
                // click (clicks two to seven add one each).
                if (clickCount > 5) {
                    AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
                    dialog.setTitle("ID信息");
                    dialog.setIcon(R.mipmap.icon);
                    dialog.setPositiveButton("好的", null);
                    // Message lists the user id, the version name and the version code, one per
                    // line.
                    dialog.setMessage(UserManager.getInstance().getUserId() + "\n" + SaisaiApplication.getVersionName() + "\n" + CommonUtils.getVersionCode(getActivity()));
                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            // Resetting both values on dismiss means the next dialog again needs a
                            // new run of quick clicks.
                            clickCount = 0;
                            lastClickTime = 0L;
                        }
                    });
                    // Not cancelable, so only the positive button closes it, which always goes
                    // through the reset in onDismiss.
                    dialog.setCancelable(false);
                    dialog.create().show();
                }

                // Updated on every click, so the 3-second window is always measured from the last
                // click.
                lastClickTime = SystemClock.uptimeMillis();
            }
        });

        gameList = v.findViewById(R.id.my_game_list);
        diamondView = v.findViewById(R.id.tv_diamond);
        ticketView = v.findViewById(R.id.tv_ticket);
        diamondView.setOnClickListener(this);
        ticketView.setOnClickListener(this);
        marqueeView = v.findViewById(R.id.marquee_view);
        marqueeView.setOnMessageFinishedListener(this);
        coinProgressBar = v.findViewById(R.id.pb_coin);
        myGameTitle = v.findViewById(R.id.tv_my_game_title);
        // Rooms scroll sideways under the my-game title.
        gameList.setLayoutManager(new LinearLayoutManager(getActivity(), OrientationHelper.HORIZONTAL, false));
        coinNumView = v.findViewById(R.id.tv_coin_num);
        coinNumView.setOnClickListener(this);
        gameAdapter = new MyRoomAdapter(getActivity());
        gameList.addItemDecoration(new SpaceItemDecoration(10));
        gameList.setAdapter(gameAdapter);
        remainTimeView = v.findViewById(R.id.tv_remain_time);
        // The four game-mode titles share this fragment's onClick, which maps each id to a mode
        // string.
        bindGameTitles(v);

        userHeadView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checked before anything else so an offline tap neither opens login nor shows a
                // spinner.
                if (!NetworkState.isConnected(getActivity())) {
                    Toast.makeText(getActivity(), "网络无连接", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Logged-in users get a fresh user-info load with a spinner that showUserInfo or
                // onRequestFailed dismisses; others are sent to the login entry screen.
                if (UserManager.getInstance().isLoggedIn()) {
                    showProgress();
                    presenter.loadUserInfo();
                } else {
                    WXEntryActivity.startActivity(getActivity());
                }
            }
        });
        goodInfoView = v.findViewById(R.id.iv_good_info);
        productNameView = v.findViewById(R.id.tv_product_name);
        coinProgressView = v.findViewById(R.id.tv_coin_progress);
        freshManLayout = v.findViewById(R.id.rl_fresh_man);
        freshManLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!NetworkState.isConnected(getActivity())) {
                    Toast.makeText(getActivity(), "网络无连接", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Uses productInfo set by showUserConfig; this layout is visible only after that
                // assignment.
                startActivity(new Intent(getActivity(),
                        LiteMallItemDetailActivity.class).putExtra("id", productInfo.getGoodId()));
            }
        });
        freshManTitleLayout = v.findViewById(R.id.ll_fresh_man_title);
        // Pull-to-refresh calls refresh and loadMore on this fragment.
        refreshLayout.setRefreshListener(this);
        freshManHelpContainer = v.findViewById(R.id.rl_fresh_man_help);
        freshManHelpLayout = v.findViewById(R.id.ll_fresh_man_help);
        expiredFirstLayout = v.findViewById(R.id.rl_expired_first);
        deductionPriceFirstView = v.findViewById(R.id.tv_deduction_price_first);
        deductionPriceSecondView = v.findViewById(R.id.tv_deduction_price_second);
        payPostageView = v.findViewById(R.id.tv_pay_postage);
        // Both pay-postage views share one onClick case that starts the prepay request.
        payPostageView.setOnClickListener(this);
        reopenHelpView = v.findViewById(R.id.tv_reopen_help);
        reopenHelpView.setOnClickListener(this);
        accessingLayout = v.findViewById(R.id.rl_accessing);
        expiredSecondLayout = v.findViewById(R.id.rl_expired_second);
        abandonOrderView = v.findViewById(R.id.tv_abandon_order);
        abandonOrderView.setOnClickListener(this);
        payPostageSecondView = v.findViewById(R.id.tv_pay_postage_second);
        payPostageSecondView.setOnClickListener(this);
        helpRemainTimeView = v.findViewById(R.id.tv_help_remain_time);
        inviteFriendView = v.findViewById(R.id.tv_invite_friend);
        friendsLayout = v.findViewById(R.id.rl_friends);
        helpRemainNumView = v.findViewById(R.id.tv_help_remain_num);
        inviteFriendView.setOnClickListener(this);
        return v;

    }

    /**
     * Looks up the four game-mode headers and routes their clicks to onClick; payGameTitle is also
     * the scroll target of ACTION_SCROLL_PAY.
     */
    private void bindGameTitles(View v) {
        quickGameTitle = v.findViewById(R.id.ll_quick_game_title);
        quickGameTitle.setOnClickListener(this);
        payGameTitle = v.findViewById(R.id.ll_pay_game_title);
        payGameTitle.setOnClickListener(this);
        matchGameTitle = v.findViewById(R.id.ll_match_game_title);
        matchGameTitle.setOnClickListener(this);
        publicGameTitle = v.findViewById(R.id.ll_public_game_title);
        publicGameTitle.setOnClickListener(this);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Without a network the pull layout goes to STATE_NO_NETWORK and nothing loads. A later
        // connectivity broadcast triggers the refresh.
        if (!NetworkUtils.isNetworkAvailable(getActivity())) {
            refreshLayout.setState(PullToRefreshLayout.STATE_NO_NETWORK);
        } else {
            // The spinner is dismissed by showGameConfig, showUserInfo, showInviteFriend or
            // onRequestFailed. onResume follows within a second, so its refreshData call is
            // usually throttled and only finishes the refresh.
            refreshData();
            showProgress();
        }
    }

    /**
     * Called from showUserConfig when SaisaiApplication.isShowGuide is set; any previous helper is
     * handled first so repeated config loads do not stack guides.
     */
    public void showGuide() {

        if (guideHelper != null) {
            guideHelper.f();
        }

        // Builds a new helper with two callbacks; the second one sends the user to choose a match
        // game.
        guideHelper = new d.a.a.a_2(getActivity())
                .a(false)
                .a(new d.a.a.a.a_2.b_2() {
                    @Override
                    public void a() {
                        guideHelper.a(R.id.ll_match_game_title,
                                R.layout.dialog_man_guide_step_five,
                                new d.a.a.b.b_2(20.0F),
                                new d.a.a.c.b_2());

                        guideHelper.e();
                    }
                })
                .a(new d.a.a.a.a_2.a_3() {
                    @Override
                    public void a() {
                        // Opens the game chooser in "match" mode, the same as tapping the match
                        // title.
                        ChooseGameActivity.startActivity(getActivity(),
                                "match");
                        guideHelper.f();
                        // Cleared so the null check at the top of showGuide skips it on the next
                        // call.
                        guideHelper = null;
                    }
                });

        // Logged each time the guide is built, including rebuilds from later config loads.
        EventTracker.trackEvent("b_force_start_game");
    }

    /**
     * View callback for the user's rooms; it ends the pull-refresh animation whether or not data
     * came back.
     */
    @Override
    public void showMyRoomList(MyRoomListInfo myRoomListInfo) {
        // A reply can arrive after the host activity has closed; touching views then is skipped.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        refreshLayout.finishRefresh();
        // A null response, null data or an empty list all hide both the list and its title.
        if (myRoomListInfo != null && myRoomListInfo.getData() != null
                && myRoomListInfo.getData().size() > 0) {
            myGameTitle.setVisibility(View.VISIBLE);
            gameList.setVisibility(View.VISIBLE);
            gameAdapter.replaceItems(myRoomListInfo.getData());
        } else {
            gameList.setVisibility(View.GONE);
            myGameTitle.setVisibility(View.GONE);
        }
    }

    @Override
    public void showGameConfig(GameConfigInfo gameConfig) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        dismissProgress();
        // Only code 1 with data counts; otherwise the config is ignored apart from dismissing the
        // spinner.
        if (gameConfig != null && gameConfig.getCode() == 1 && gameConfig.getData() != null) {
            // Stored application-wide; the pay-postage click later reads the price strategy from
            // it as bucket_id.
            SaisaiApplication.gameConfig = gameConfig.getData();
            if (gameConfig.getData().getPrice_strategy() != null && gameConfig.getData().getPrice_strategy().getStrategy() != null) {
                SpUtils.put("file_user_data", "key_mall_strategy", gameConfig.getData().getPrice_strategy().getStrategy());
            }
            // Persisted values are written even if strategy was absent; only key_mall_strategy
            // depends on that null check.
            SpUtils.put("file_user_data", "use_online_sling_drift", gameConfig.getData().isUse_online_sling_drift());
            SpUtils.put("file_user_data", "key_mall_coin_rate", gameConfig.getData().getCoin_rate());
            // Shows the chat button only when the flag is 1; a later config with another value
            // leaves it visible.
            if (gameConfig.getData().getIs_service_enable() == 1) {
                kefuView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Handles the per-user config. On code 1 it may queue several dialogs, fills the novice
     * product card and starts its countdown, then hands help info to showHelpInfo; on code -1005
     * it clears the saved user and shows the logged-out header. Other codes change nothing.
     */
    @Override
    public void showUserConfig(UserConfigInfo userConfig) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        if (userConfig != null && userConfig.getCode() == 1 && userConfig.getData() != null) {

            // 设置弹窗
            if (userConfig.getData() != null && userConfig.getData().getReward_window() != null
                    && userConfig.getData().getReward_window().getShow_window() == 1) {
                // Static flag keeps a second copy from opening when several refreshes return while
                // the dialog is still up.
                if (!RewardReceivedDialog.isAttached) {
                    RewardReceivedDialog.newInstance(userConfig.getData().getReward_window())
                            .show(getFragmentManager(), "REWARD_RECEIVED");
                }
            }

            // 尚未选择商品时提示选择
            if (userConfig.getData() != null && userConfig.getData().getNovice_guide().getSelect_goods() == 0) {
                // Same duplicate guard for the choose-product prompt, which opens on every config
                // load while no product is selected.
                if (!ChooseProductTipsDialog.isShowing) {
                    ChooseProductTipsDialog.newInstance()
                            .show(getFragmentManager(), "CHOOSE_PRODUCT_TIPS");
                }
                // The goods filter is saved only in the not-yet-selected case, where the user is
                // about to choose.
                SaisaiApplication.newGoodsFilter = userConfig.getData().getNew_goods_filter();
            }

            // Purchase window flag is checked independently of select_goods.
            if (userConfig.getData().getNovice_guide().getShow_buy_windows() == 1) {
                RewardFinishedDialog.newInstance(userConfig.getData().getNovice_guide().getProduct_info())
                        .show(getFragmentManager(), "REWARD_FINISHED");
            }

            // 已选择商品时显示新手进度
            if (userConfig.getData() != null && userConfig.getData().getNovice_guide().getSelect_goods() == 1) {
                freshManTitleLayout.setVisibility(View.VISIBLE);
                freshManLayout.setVisibility(View.VISIBLE);
                // Set before the product image and name are drawn; the fresh-man layout click
                // depends on it.
                productInfo = userConfig.getData().getNovice_guide().getProduct_info();
                Glide.with(getActivity()).load(productInfo.getImgurl())
                        .into(goodInfoView);
                productNameView.setText(productInfo.getName());
                // userInfo is null until a user-info reply arrives, so an early config reply uses
                // the balance cached in UserManager.
                double myCoin = 0;
                if (userInfo != null) {
                    myCoin = userInfo.getCoin_balance();
                } else {
                    myCoin = UserManager.getInstance().getCoinBalance();
                }
                // Text reads balance/target, with the target as getCoin() times 1000 and the
                // balance part coloured orange. For example getCoin() 5 and 2500 coins gives
                // "2500/5000" with "2500" coloured.
                SpannableString ss = new SpannableString(CommonUtils.formatNumber(myCoin) + "/"
                        + CommonUtils.formatNumber(productInfo.getCoin() * 1000) + "（金币）");
                ss.setSpan(new ForegroundColorSpan(Color.parseColor("#fff26d00")), 0, CommonUtils.formatNumber(myCoin).length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                // Guards the divisions against a zero or negative coin value.
                if (productInfo.getCoin() * 10 > 0) {
                    // Dividing by getCoin()*10 gives the balance as a percentage of the
                    // getCoin()*1000 target: 2500 coins against 5 gives 2500/50 = 50.
                    int progress = (int) (myCoin / (productInfo.getCoin() * 10));
                    coinProgressBar.setProgress(progress);
                    // Secondary bar uses remain_coin with the same scale, e.g. remain_coin 1000
                    // against 5 gives 20.
                    int secondaryProgress = (int) (userConfig.getData().getNovice_guide().getRemain_coin() / (productInfo.getCoin() * 10));
                    coinProgressBar.setSecondaryProgress(secondaryProgress);
                }
                coinProgressView.setText(ss);
                // A new value replaces the old one even while the timer runs, so each config load
                // resynchronises the shown countdown.
                remainTime = userConfig.getData().getNovice_guide().getRemain_time();
                remainTimeView.setText(CommonUtils.formatDuration(remainTime));
                // Only one timer exists at a time; later loads reuse the running one, which then
                // counts down the new remainTime.
                if (countdownTimer == null) {
                    countdownTimer = new Timer();
                    TimerTask countdownTask = new TimerTask() {
                        @Override
                        public void run() {
                            // The Timer thread can outlive the activity; in that case the tick is
                            // dropped.
                            if (getActivity() == null || getActivity().isFinishing()) {
                                return;
                            }
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Decrement runs on the UI thread so remainTime is touched by
                                    // one thread only. At 1 the value drops to 0, the text keeps
                                    // its last positive value and later ticks change nothing
                                    // visible.
                                    if (--remainTime > 0) {
                                        remainTimeView.setText(CommonUtils.formatDuration(remainTime));
                                    }
                                }
                            });
                        }
                    };
                    // First run has no delay, so right after a load the display loses one second
                    // at once, e.g. 3600 shows as 3599.
                    countdownTimer.schedule(countdownTask, 0, 1000);
                }
                if (SaisaiApplication.isShowGuide) {
                    showGuide();
                }
            } else {
                freshManTitleLayout.setVisibility(View.GONE);
                freshManLayout.setVisibility(View.GONE);
            }

            // A null help_info hides the whole help panel in showHelpInfo.
            helpInfo = userConfig.getData().getHelp_info();
            showHelpInfo();

            // Completion dialog for friend help; shown on every config reply that carries the
            // flag.
            if (userConfig.getData().getFinish_friend_help() == 1) {
                InviteFinishDialog.newInstance().show(getFragmentManager(), "inviteFriendFinish");
            }

            // Type "access_ticket" opens the ticket dialog; any other type falls through to the
            // diamond dialog.
            if (userConfig.getData().getBalance_window() != null) {
                if ("access_ticket".equals(userConfig.getData().getBalance_window().getType())) {
                    ReceiveTicketDialog.newInstance(userConfig.getData().getBalance_window().getCount())
                            .show(getFragmentManager(), "ReceiveTicket");
                } else {
                    ReceiveDiamondDialog.newInstance(userConfig.getData().getBalance_window().getCount())
                            .show(getFragmentManager(), "ReceiveDiamond");
                }
            }
        } else if (userConfig != null && userConfig.getCode() == -1005) {
            // Code -1005 drops the stored login, then the header is reset and a login prompt
            // shown.
            UserManager.getInstance().clearUserData();
            showLoggedOutState();
        }
    }

    /**
     * Seconds left on the friend-help order; decremented on the UI thread by refreshTimer.
     */
    private int helpRemainTime;

    /**
     * Friend-help panel: "accessing" shows the countdown, the count still needed and the friends;
     * "expired" shows the first-round part (re-open) or, when second is 1, the second-round part
     * (abandon).
     */
    private void showHelpInfo() {
        // Container and inner layout are both tied to helpInfo; with a status other than accessing
        // or expired they stay visible with all three sub-layouts hidden.
        freshManHelpContainer.setVisibility(helpInfo == null ? View.GONE : View.VISIBLE);
        freshManHelpLayout.setVisibility(helpInfo == null ? View.GONE : View.VISIBLE);
        if (helpInfo == null) {
            return;
        }
        boolean accessing = "accessing".equals(helpInfo.getStatus());
        boolean expired = "expired".equals(helpInfo.getStatus());
        accessingLayout.setVisibility(accessing ? View.VISIBLE : View.GONE);
        // second == 1 picks the second-round layout, so exactly one of the two expired layouts
        // shows when expired.
        expiredFirstLayout.setVisibility(expired && helpInfo.getSecond() != 1 ? View.VISIBLE : View.GONE);
        expiredSecondLayout.setVisibility(expired && helpInfo.getSecond() == 1 ? View.VISIBLE : View.GONE);
        deductionPriceFirstView.setText(helpInfo.getDeduction_price());
        deductionPriceSecondView.setText(helpInfo.getDeduction_price());
        // Text says how many more friends must help, taken from left_count.
        helpRemainNumView.setText("还差" + helpInfo.getLeft_count() + "位好友助力");
        // Avatars are rebuilt from scratch on each call so repeated refreshes do not append
        // duplicates.
        friendsLayout.removeAllViews();
        int friendCount = helpInfo.getFriend_list() == null ? 0 : helpInfo.getFriend_list().size();
        // Slot count is the larger of the friends present and need_count. For example 1 friend
        // with need 3 gives one friend avatar followed by two default heads.
        for (int i = 0; i < Math.max(friendCount, helpInfo.getNeed_count()); i++) {
            ImageView headView = new ImageView(getActivity());
            int size = CommonUtils.dpToPx(getActivity(), 30);
            friendsLayout.addView(headView, new LinearLayout.LayoutParams(size, size));
            // Casting to Object makes both branches the same type, so Glide receives either the
            // list element or the default head resource id.
            Glide.with(getActivity()).load(i < friendCount ? helpInfo.getFriend_list().get(i) : (Object) R.mipmap.default_head).into(headView);
        }
        // Reset on every call; a running refreshTimer picks up the new value on its next tick.
        helpRemainTime = helpInfo.getRemain_time();
        helpRemainTimeView.setText(CommonUtils.formatDuration(helpRemainTime));
        // Started only in the accessing state and only if none is running, with a one-second
        // initial delay unlike the novice countdown.
        if (accessing && refreshTimer == null) {
            refreshTimer = new Timer();
            refreshTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    if (getActivity() == null || getActivity().isFinishing()) {
                        return;
                    }
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // On reaching zero the timer cancels itself and clears the field, so a
                            // later accessing state can start a new one.
                            if (--helpRemainTime > 0) {
                                helpRemainTimeView.setText(CommonUtils.formatDuration(helpRemainTime));
                            } else if (refreshTimer != null) {
                                refreshTimer.cancel();
                                refreshTimer = null;
                            }
                        }
                    });
                }
            }, 1000, 1000);
        }
    }

    @Override
    public void onRequestFailed() {
        // Failure path ends both the pull animation and the spinner so the screen never stays in a
        // loading state.
        refreshLayout.finishRefresh();
        dismissProgress();
    }

    @Override
    public void onPause() {
        super.onPause();

        // 停止倒计时
        if (countdownTimer != null) {
            // Only the novice countdown stops here; refreshTimer keeps running while paused.
            countdownTimer.cancel();
            countdownTimer = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every return to the screen reloads, subject to the one-second throttle in refreshData.
        refreshData();
    }

    @Override
    public void showUserInfo(UserInfo userInfo) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        // A reply without code 1 and a user record leaves the header unchanged but still dismisses
        // the spinner.
        if (userInfo.getCode() == 1 && userInfo.getData() != null
                && userInfo.getData().getUser_info() != null) {
            // Kept for showUserConfig, which prefers this balance when computing product progress.
            this.userInfo = userInfo.getData().getUser_info();
            Glide.with(getActivity()).load(this.userInfo.getHeadimg())
                    .into(userHeadView);
            userNameView.setText("" + this.userInfo.getNick_name());
            coinNumView.setText("" + this.userInfo.getCoin_balance());
            diamondView.setText("" + this.userInfo.getDiamond_balance());
            ticketView.setText(CommonUtils.formatNumber(this.userInfo.getAccess_ticket()));

            // The mall token is persisted on each fetch; the pay-postage request reads it back
            // through UserManager.getMallToken.
            SpUtils.put("file_user_data", "key_mall_token", this.userInfo.getMall_token());
            // Set only when the host activity implements the listener.
            if (userInfoListener != null) {
                userInfoListener.onUserInfoFetched();
            }
            // Tells other receivers that user info is available.
            getActivity().sendBroadcast(new Intent("ACTION_USER_LOGINED"));
        }
        dismissProgress();
    }

    /**
     * Host activity callback, assigned in onAttach when the host implements the interface.
     */
    private OnUserInfoFetchedListener userInfoListener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement the interface simply gets no callback.
        if (context instanceof OnUserInfoFetchedListener) {
            userInfoListener = (OnUserInfoFetchedListener) context;
        }
    }

    @Override
    public void onDetach() {
        // The listener reference is not cleared here.
        super.onDetach();
    }

    /**
     * 主页用户未登录状态
     */
    private void showLoggedOutState() {
        // Header is reset to a default avatar, "未登录" and zero balances, then a login dialog is
        // offered.
        Glide.with(getActivity()).load(R.mipmap.default_head)
                .into(userHeadView);
        userNameView.setText("未登录");
        coinNumView.setText("0");
        diamondView.setText("0");
        ticketView.setText("0");
        // Static visibility flag keeps repeated -1005 replies from stacking login dialogs.
        if (!ForceLoginDialog.visible) {
            ForceLoginDialog.newInstance()
                    .show(getFragmentManager(), "FORCE_LOGIN");
        }
    }

    @Override
    protected String getPageId() {
        // Page identifier supplied to BaseFragment.
        return "p_saisai";
    }

    @Override
    public void showRollNews(RollNewsInfo rollNews) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        // Nothing changes for an empty list or a failed code, so the marquee keeps any earlier
        // content and visibility.
        if (rollNews != null && rollNews.getCode() == 1 && rollNews.getData() != null
                && rollNews.getData().getNews_list().size() > 0) {
            marqueeView.setVisibility(View.VISIBLE);
            marqueeView.setNewsList(rollNews.getData().getNews_list());
            marqueeView.setScrollSpeed(4);
            marqueeView.setScrollDirection(2);
            marqueeView.setViewMargin(15);
            // When the scroll finishes, onMessageFinished requests news again, which lands back
            // here.
            marqueeView.startScroll();
        }
    }

    @Override
    public void showInviteFriend(InviteFriendInfo inviteFriendInfo) {
        // Dismissed before the guard so the spinner also closes on failure or after the activity
        // has gone.
        dismissProgress();
        if (getActivity() == null || getActivity().isFinishing() || inviteFriendInfo == null || inviteFriendInfo.getCode() != 1) {
            return;
        }

        // Shares a mini-program page whose path carries the current user id, using the title,
        // goods name and image from the reply.
        WXApiManager.getInstance(getActivity()).shareMiniProgram(
                "http://www.qq.com", 0,
                "YOUR_MINI_PROGRAM_ID",
                "pages/help_pay?source=saisai_android_app&user_id=" + UserManager.getInstance().getUserId(),
                inviteFriendInfo.getData().getShare_title(),
                inviteFriendInfo.getData().getGoods_name(),
                inviteFriendInfo.getData().getShare_img());
    }

    @Override
    public void onClaimSuccess() {
        // After claiming, a full reload updates balances and the help panel.
        dismissProgress();
        refreshData();
    }

    /**
     * Receives the in-app ACTION_SCROLL_PAY request and network changes.
     */
    private BroadcastReceiver connectionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (getActivity() == null || getActivity().isFinishing()) {
                return;
            }
            String action = intent.getAction();
            if ("ACTION_SCROLL_PAY".equals(action)) {
                // Scrolls so the paid-game header sits at the top of the scroll view.
                scrollView.scrollTo(0, payGameTitle.getTop());
            } else if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
                // STATE_CONTENT is set only when connected. refreshData runs either way and just
                // ends the refresh when offline.
                if (NetworkState.isConnected(getActivity())) {
                    refreshLayout.setState(PullToRefreshLayout.STATE_CONTENT);
                }
                refreshData();
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate.
        getActivity().unregisterReceiver(connectionReceiver);
        if (marqueeView != null) {
            marqueeView.stopScroll();
        }

        // 停止倒计时
        if (countdownTimer != null) {
            countdownTimer.cancel();
            countdownTimer = null;
        }

        // The help countdown is released here, since onPause leaves it running.
        if (refreshTimer != null) {
            refreshTimer.cancel();
            refreshTimer = null;
        }
    }

    @Override
    public void onMessageFinished() {
        // Keeps the news strip cycling: each finished scroll asks for a fresh list.
        presenter.loadRollNews();
    }

    @Override
    public void refresh() {
        // Pull-to-refresh goes through the same throttle as every other reload.
        refreshData();
    }

    /**
     * Time of the last refreshData call, whether it loaded or not.
     */
    private long lastRefreshTime = 0;

    private void refreshData() {
        // Loads only with a view, a connection and more than 1000 ms since the last call. Rooms
        // and user info need a login; game and user config are requested for everyone.
        if (getView() != null && NetworkState.isConnected(getActivity()) && System.currentTimeMillis() - lastRefreshTime > 1000) {
            if (UserManager.getInstance().isLoggedIn()) {
                presenter.loadUserInfo();
                presenter.loadMyRoomList();
            }
            presenter.loadGameConfig();
            presenter.loadUserConfig();
        } else {
            // Skipped or offline calls still stop the pull animation so it does not hang.
            refreshLayout.finishRefresh();
        }
        // Updated even when the load was skipped, so calls closer than a second apart keep pushing
        // the window forward.
        lastRefreshTime = System.currentTimeMillis();
    }

    @Override
    public void loadMore() {
        // No paging: a pull-up ends at once.
        refreshLayout.finishLoadMore();
    }

    /**
     * Parses the prepay reply. errno 0 builds a PayReq from the data fields and sends it through
     * the WX API; any other errno shows errmsg. Any exception, such as a missing field or bad
     * JSON, shows "支付失败".
     */
    public void handlePrepayResult(String result) {
        try {
            JSONObject resObj = new JSONObject(result);
            if (resObj.getInt("errno") == 0) {
                JSONObject data = resObj.getJSONObject("data");
                PayReq payReq = new PayReq();
                payReq.appId = data.getString("appid");
                payReq.partnerId = data.getString("partnerid");
                payReq.prepayId = data.getString("prepayid");
                payReq.packageValue = data.getString("packageName");
                payReq.nonceStr = data.getString("noncestr");
                payReq.timeStamp = data.getString("timestamp");
                payReq.sign = data.getString("sign");

                // Request is handed to the payment app; the toast only asks the user to wait.
                WXApiManager.getInstance(getActivity()).getApi().sendReq(payReq);
                Toast.makeText(getActivity(), "请稍后", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(getActivity(), resObj.getString("errmsg"), Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            Toast.makeText(getActivity(), "支付失败", Toast.LENGTH_SHORT).show();
        }
    }


    @Override
    public void onClick(View v) {
        // Fast-click and network checks apply to every view that uses this handler.
        if (ClickUtils.isFastClick()) {
            return;
        }
        if (!NetworkState.isConnected(getActivity())) {
            Toast.makeText(getActivity(), "网络无连接", Toast.LENGTH_SHORT).show();
            return;
        }
        switch (v.getId()) {
            case R.id.iv_kefu:
                // The image loader is set before each launch of the support chat.
                MQImage.setImageLoader(new MeiqiaImageLoader());
                HashMap<String, String> clientInfo = new HashMap<>();
                // Client details are added only when a cached user record exists; otherwise an
                // empty map is passed.
                if (UserManager.getInstance().getUserInfo() != null) {
                    clientInfo.put("name", UserManager.getInstance().getUserInfo().getNick_name());
                    clientInfo.put("avatar", UserManager.getInstance().getUserInfo().getHeadimg());
                    // Gender 1 maps to "男"; any other value maps to "女".
                    clientInfo.put("gender", UserManager.getInstance().getUserInfo().getGender() == 1 ? "男" : "女");
                }
                Intent intent = new MQIntentBuilder(getActivity())
                        .setClientInfo(clientInfo)
                        .build();
                startActivity(intent);
                break;
            case R.id.ll_quick_game_title:
                ChooseGameActivity.startActivity(getActivity(), "quick");
                break;
            case R.id.ll_pay_game_title:
                ChooseGameActivity.startActivity(getActivity(), "pay");
                break;
            case R.id.ll_match_game_title:
                ChooseGameActivity.startActivity(getActivity(), "match");
                break;
            case R.id.ll_public_game_title:
                ChooseGameActivity.startActivity(getActivity(), "public");
                break;
            case R.id.tv_diamond:
                // Diamond, ticket and coin taps open their receive dialogs with the last-received
                // amount, or "1" when no user record is cached.
                ReceiveDiamondDialog.newInstance(UserManager.getInstance().getUserInfo() != null
                        ? UserManager.getInstance().getUserInfo().getLast_diamond_balance() : "1")
                        .show(getFragmentManager(), " ReceiveDiamondDialog");
                break;
            case R.id.tv_ticket:
                ReceiveTicketDialog.newInstance(UserManager.getInstance().getUserInfo() != null
                        ? UserManager.getInstance().getUserInfo().getLast_access_ticket() : "1")
                        .show(getFragmentManager(), " ReceiveTicketDialog");
                break;
            case R.id.tv_coin_num:
                ReceiveCoinDialog.newInstance(UserManager.getInstance().getUserInfo() != null
                        ? UserManager.getInstance().getUserInfo().getLast_coin() : "1")
                        .show(getFragmentManager(), " ReceiveCoinDialog");
                break;
            case R.id.tv_reopen_help:
                showProgress();
                // Reopening passes the order id and deduction price from the current help info.
                presenter.redeemOrder(helpInfo.getOrder_id(), helpInfo.getDeduction_price());
                break;
            case R.id.tv_abandon_order:
                showProgress();
                // Success comes back through onClaimSuccess, which reloads the screen.
                presenter.claimReward();
                break;

            case R.id.tv_invite_friend:
                if (helpInfo != null) {
                    // Nothing happens when helpInfo is null; the share title is used for both the
                    // title and the description.
                    WXApiManager.getInstance(getActivity()).shareMiniProgram(
                            "http://www.qq.com", 0,
                            "YOUR_MINI_PROGRAM_ID",
                            "pages/help_pay?source=saisai_android_app&user_id=" + UserManager.getInstance().getUserId(),
                            helpInfo.getShare_title(),
                            helpInfo.getShare_title(),
                            helpInfo.getShare_img());
                }
                break;
            case R.id.tv_pay_postage:
            case R.id.tv_pay_postage_second:
                // Both pay buttons build the same payload for the order in helpInfo.
                JSONObject paramObj = new JSONObject();
                try {
                    paramObj.put("orderId", helpInfo.getOrder_id());
                    paramObj.put("appPay", true);
                    paramObj.put("payType", 1002);
                    paramObj.put("pay_from", "saisai_app");
                    // If any put throws, including when gameConfig or its strategy is null, the
                    // catch swallows it and the request is sent with only the fields already
                    // added.
                    paramObj.put("bucket_id", SaisaiApplication.gameConfig.getPrice_strategy().getStrategy());
                } catch (Exception e) {

                }
                // Body is sent as UTF-8 JSON.
                RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), paramObj.toString());
                // Authenticated with the mall token saved by showUserInfo; a successful reply goes
                // to handlePrepayResult.
                ApiClient.getInstance().apiService
                        .prepayOrder(UserManager.getInstance().getMallToken(), body)
                        .enqueue(new ResponseCallback() {
                            @Override
                            public void onSuccess(String result) {
                                Logger.log("PayDebug prepayOrder OnSucceed", result);
                                handlePrepayResult(result);
                            }

                            @Override
                            public void onFailure(int errorCode, String errorMessage) {
                                Logger.log("PayDebug prepayOrder OnFailed", errorMessage);
                                // Toast differs from the parse-failure one in handlePrepayResult,
                                // so the two failure paths can be told apart.
                                Toast.makeText(getActivity(), "支付失败2", Toast.LENGTH_SHORT).show();
                            }
                        });
                break;
            default:
                break;
        }
    }

    /**
     * Implemented by a host activity that wants to know when showUserInfo has stored a new user
     * record.
     */
    public interface OnUserInfoFetchedListener {
        void onUserInfoFetched();
    }
}
