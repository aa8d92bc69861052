/*
 * Prepares the X5 web engine when the service is created: initX5Environment runs first with
 * preInitCallback, then preInit runs only if isTbsCoreInited still reports false. onBind returns
 * null, so the work happens only when the service is started, never through binding.
 */
package com.lannevel.ss.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.tencent.smtt.sdk.QbSdk;

public class MainX5Service extends Service {
	@Override
	public void onCreate() {
		super.onCreate();
		initX5Core();
		preInitX5IfNeeded();
	}

	@Nullable
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	private void initX5Core(){
		QbSdk.initX5Environment(getApplicationContext(), preInitCallback);
	}

	private void preInitX5IfNeeded() {
		if (!QbSdk.isTbsCoreInited()) {
			QbSdk.preInit(getApplicationContext(), null);
		}
	}

	QbSdk.PreInitCallback preInitCallback = new QbSdk.PreInitCallback() {

		@Override
		public void onViewInitFinished(boolean isX5Core) {
			// x5內核初始化完成的回調，为true表示x5内核加载成功，否则表示x5内核加载失败，会自动切换到系统内核。
		}

		@Override
		public void onCoreInitFinished() {
		}
	};
}
