/*
 * Loads the store's catalogs and the user's balances. execute requests the catalog list with the
 * mall token. loadUserInfo posts yid, app version, platform and the force_refresh_mall_token flag,
 * shows the parsed UserInfo and, on code 1, saves the raw reply.
 */
package com.lannevel.ss.views.store;

import com.appbox.baseutils.PreferenceUtils;
import com.appbox.network.ResponseCallback;
import com.lannevel.ss.SaisaiApplication;
import com.lannevel.ss.base.UserManager;
import com.lannevel.ss.network.ApiClient;
import com.lannevel.ss.util.JsonUtils;
import com.lannevel.ss.views.saisai.model.UserInfo;
import com.lannevel.ss.views.store.model.CatalogListInfo;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;

public class StorePresenterImpl implements StoreContract.StorePresenter {

    private StoreContract.StoreView view;

    public StorePresenterImpl(StoreContract.StoreView view){
        this.view = view;
    }

    @Override
    public void execute() {
        loadCatalogs();
    }

    public void loadCatalogs(){
        // A failed catalog request reaches no view method, so the tabs stay as they were.
        ApiClient.getInstance().apiService.getCatalogList(UserManager.getInstance().getMallToken()).enqueue(new ResponseCallback() {
            @Override
            public void onSuccess(String json) {
                CatalogListInfo info = JsonUtils.fromJson(json, CatalogListInfo.class);
                view.showCatalogs(info);
            }

            @Override
            public void onFailure(int code, String msg) {
            }
        });
    }

    @Override
    public void loadUserInfo() {
        JSONObject params = new JSONObject();
        try {
            params.put("yid", UserManager.getInstance().getYid());
            params.put("app_version", SaisaiApplication.getVersionName());
            params.put("platform_name", "Android");
            // The flag is read from UserManager on every call and sent as is.
            params.put("force_refresh_mall_token", UserManager.getInstance().getForceRefreshMallToken());

        } catch (Exception e) {
        }
        RequestBody body = RequestBody.create(
                MediaType.parse("application/json;charset=utf-8"), params.toString());
        ApiClient.getInstance().apiService.getUserInfo(body).enqueue(new ResponseCallback() {
            @Override
            public void onSuccess(String json) {
                UserInfo userInfo = JsonUtils.fromJson(json, UserInfo.class);
                // The view gets the result first, null included; StoreFragment returns early on
                // null.
                view.showUserInfo(userInfo);

                if(userInfo != null && userInfo.getCode() == 1){
                    // The whole raw JSON is kept under file_user_data / key_mall_info, but only
                    // after a code 1 reply.
                    PreferenceUtils.putString("file_user_data", "key_mall_info", json);
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                // A failure goes to showError, not to showUserInfo, so the balance text keeps its
                // last value.
                view.showError();
            }
        });
    }
}
