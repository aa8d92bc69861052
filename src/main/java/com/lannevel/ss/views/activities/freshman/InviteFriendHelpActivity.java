/*
 * Shows the free product the user is claiming and asks them to invite friends to help. initView
 * sends the user's yid, app version and platform as JSON to getInviteFriendInfo. A reply with code
 * 1 and data fills the product views, starts a one-second countdown Timer and, for strategy "b",
 * trims the friend row. onInviteClick shares a mini program built from that reply, or closes the
 * page on skip. onKeyDown swallows the back key, and onDestroy cancels the Timer.
 */
package com.lannevel.ss.views.activities.freshman;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.appbox.baseutils.ClickUtils;
import com.appbox.baseutils.ImageUtils;
import com.appbox.http.HttpCallback;
import com.lannevel.ss.R;
import com.lannevel.ss.SaisaiApplication;
import com.lannevel.ss.base.BaseActivity;
import com.lannevel.ss.base.UserManager;
import com.lannevel.ss.util.CommonUtils;
import com.lannevel.ss.util.JsonUtils;
import com.lannevel.ss.views.activities.freshman.model.InviteFriendInfo;
import com.lannevel.ss.widgets.CircleImageView;
import com.lannevel.ss.wxapi.WXApiManager;

import java.util.Timer;
import java.util.TimerTask;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;

public class InviteFriendHelpActivity extends BaseActivity {

	private TextView nickNameView;
	private CircleImageView headView;
	private TextView numberView;
	private TextView priceView;
	private TextView nameView;
	private ImageView coverView;
	private LinearLayout friendsLayout;
	private TextView friendNumView;
	private TextView tipsView;
	private View inviteNewUserView;
	private InviteFriendInfo inviteInfo;
	private TextView skipView;
	private int remainSeconds;
	private Timer countdownTimer;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_invite_friend_help);
		findViews();
		initView();
	}

	@Override
	protected String getPageId() {
		return "p_invite_friend";
	}

	private void findViews() {
		nickNameView = findViewById(R.id.tv_user_name);
		headView = findViewById(R.id.iv_user_head);
		numberView = findViewById(R.id.tv_number);
		priceView = findViewById(R.id.tv_price);
		nameView = findViewById(R.id.tv_name);
		coverView = findViewById(R.id.iv_cover);
		friendsLayout = findViewById(R.id.rl_friends);
		friendNumView = findViewById(R.id.tv_friend_num);
		inviteNewUserView = findViewById(R.id.tv_invite_new_user);
		tipsView = findViewById(R.id.tv_invite_tips);
		skipView = findViewById(R.id.tv_skip);
	}

	@Override
	protected void initView() {
		JSONObject jsonObject = new JSONObject();
		try {
			// Put errors are swallowed, so a field that fails to be added is simply left out of
			// the body.
			jsonObject.put("yid", UserManager.getInstance().getYid());
			jsonObject.put("app_version", SaisaiApplication.getVersionName());
			jsonObject.put("platform_name", "Android");
		} catch (Exception e) {
		}

		okhttp3.RequestBody requestBody = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), jsonObject.toString());
		com.lannevel.ss.network.ApiClient.getInstance().apiService.getInviteFriendInfo(requestBody).enqueue(new HttpCallback() {
			@Override
			public void onSuccess(String data) {
				// Assigned before the checks, so a reply with a code other than 1 is still kept,
				// and onInviteClick can then show its message.
				inviteInfo = JsonUtils.fromJson(data, InviteFriendInfo.class);
				// Also stops if the activity is finishing or destroyed, because the reply can
				// arrive after the user has left.
				if (isFinishing() || isDestroyed() || inviteInfo == null || inviteInfo.getCode() != 1 || inviteInfo.getData() == null) {
					return;
				}
				nameView.setText(inviteInfo.getData().getGoods_name());
				priceView.setText("原价：¥" + inviteInfo.getData().getCounter_price());
				ImageUtils.loadImage(coverView, inviteInfo.getData().getGoods_img());
				numberView.setText(inviteInfo.getData().getGet_goods_count() + "人已免费领取");
				SpannableString spannableString = new SpannableString("赶快邀请" + inviteInfo.getData().getNeed_count() + "位好友来助力吧！");
				// Colours the help count that follows the four-character prefix: with need_count
				// "3" the span runs from 4 to 5.
				spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#F25353")), 4, 4 + inviteInfo.getData().getNeed_count().length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
				friendNumView.setText(spannableString);

				remainSeconds = inviteInfo.getData().getRemain_time();
				countdownTimer = new Timer();
				// The task runs on the Timer's own thread, so it only checks isFinishing there and
				// posts the decrement and the text update to the UI thread.
				TimerTask timerTask = new TimerTask() {
					@Override
					public void run() {
						if (isFinishing()) {
							return;
						}
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								// The first tick fires at once, so with remain_time 3600 the first
								// text shows 3599 seconds. Once the count reaches 0 the text stops
								// changing, but the Timer keeps running until onDestroy.
								remainSeconds --;
								if (remainSeconds > 0) {
									SpannableString spannableString = null;
									if ("b".equals(inviteInfo.getData().getStrategy())) {
										spannableString = new SpannableString(CommonUtils.formatDuration(remainSeconds) + "之内有1位好友成功兑换奖品，奖品才能发货哦～");
									} else {
										spannableString = new SpannableString(CommonUtils.formatDuration(remainSeconds) + "之内助力人数达到5人，奖品才能发货哦～");
									}
									// Colours only the formatted duration at the start of the
									// sentence.
									spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#F25353")), 0, CommonUtils.formatDuration(remainSeconds).length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
									tipsView.setText(spannableString);
								}
							}
						});
					}
				};
				countdownTimer.schedule(timerTask, 0, 1000);


				if ("b".equals(inviteInfo.getData().getStrategy())) {
					// Strategy b keeps only the first of five avatar slots; friendsLayout is
					// expected to hold at least five CircleImageView children.
					for (int i = 0; i < 5; i ++) {
						CircleImageView circleImageView = (CircleImageView) friendsLayout.getChildAt(i);
						if (i != 0) {
							circleImageView.setVisibility(View.GONE);
						}
					}
					inviteNewUserView.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onFailure(int code, String message) {

			}
		});


		if (UserManager.getInstance().getUserInfo() != null) {
			ImageUtils.loadImage(headView, UserManager.getInstance().getUserInfo().getHeadimg(), R.mipmap.default_head);
			nickNameView.setText(UserManager.getInstance().getUserInfo().getNick_name());
		}

		//设置下划线文字
		SpannableString content = new SpannableString("跳过");
		content.setSpan(new UnderlineSpan(), 0, content.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		skipView.setText(content);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (countdownTimer != null) {
			countdownTimer.cancel();
			countdownTimer = null;
		}
	}

	public void onInviteClick(View view) {
		if (ClickUtils.isFastDoubleClick()) {
			return;
		}
		switch (view.getId()) {
			case R.id.iv_invite_help:
				//邀请助力
				if (inviteInfo == null || inviteInfo.getData() == null ||
						TextUtils.isEmpty(inviteInfo.getData().getShare_title())) {
					if (inviteInfo != null) {
						Toast.makeText(InviteFriendHelpActivity.this, inviteInfo.getMessage(), Toast.LENGTH_SHORT).show();
					}
					return;
				}
				WXApiManager.getInstance(InviteFriendHelpActivity.this).shareMiniProgram("http://www.qq.com", 0,
						"YOUR_MINI_PROGRAM_ID", "pages/help_pay?source=saisai_android_app&user_id="+UserManager.getInstance().getUserId(),
						inviteInfo.getData().getShare_title(), inviteInfo.getData().getGoods_name(), inviteInfo.getData().getShare_img());

				break;
			// Skip is the way out of this page, since onKeyDown swallows the back key.
			case R.id.tv_skip:
				finish();
				break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent events) {
		// Returning false without calling super leaves back presses unhandled, so the page does
		// not close.
		if (keyCode ==KeyEvent.KEYCODE_BACK){
			//不使用父类方法，可以使按返回键的时候没反应或者执行其他操作
			return false;
		} else {
			return super.onKeyDown(keyCode, events);
		}
	}
}
