/*
 * Fetches goods and game config for GoodsFragment. execute chooses the hot list for catalog "-1"
 * and the catalog list for any other id; both requests send the mall token and strategy read from
 * UserManager at call time. loadGameConfig posts the common identity body, saves the raw
 * android_video object when the reply code is 1, and then passes the parsed GameConfigInfo to the
 * view. All three failure paths call onLoadFailed and then onNeedLogin, in that order.
 */
package com.lannevel.ss.views.store;

import com.appbox.baseutils.PreferenceUtils;
import com.appbox.network.ResponseCallback;
import com.lannevel.ss.SaisaiApplication;
import com.lannevel.ss.base.UserManager;
import com.lannevel.ss.network.ApiClient;
import com.lannevel.ss.util.JsonUtils;
import com.lannevel.ss.views.saisai.model.GameConfigInfo;
import com.lannevel.ss.views.store.model.GoodListInfo;
import com.lannevel.ss.views.store.model.HotGoodListInfo;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class GoodsPresenterImpl implements GoodsContract.GoodsPresenter {

    private GoodsContract.GoodsView view;
    private String catalogId;

    public GoodsPresenterImpl(GoodsContract.GoodsView view, String catalogId) {
        this.view = view;
        this.catalogId = catalogId;
    }

    @Override
    public void execute() {
        // The constant is on the left, so a null catalogId takes the catalog path instead of
        // throwing. For example, "-1" calls loadHotGoods, while "12" calls
        // loadGoodsByCatalog("12").
        if("-1".equals(catalogId)){
            loadHotGoods();
        }else {
            loadGoodsByCatalog(catalogId);
        }
    }

    /**
     * The parameter shadows the field; execute passes the field in.
     */
    public void loadGoodsByCatalog(String catalogId) {
        ApiClient.getInstance().apiService.getGoodsList(
                UserManager.getInstance().getMallToken(), catalogId, UserManager.getInstance().getMallStrategy())
                .enqueue(new ResponseCallback() {
                    @Override
                    public void onSuccess(String json) {
                        GoodListInfo info = JsonUtils.fromJson(json, GoodListInfo.class);
                        view.onGoodListLoaded(info);
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        view.onLoadFailed();
                        // onNeedLogin comes second, after the failed state is set, and
                        // GoodsFragment answers it with another execute.
                        view.onNeedLogin();
                    }
                });
    }

    public void loadHotGoods() {
        ApiClient.getInstance().apiService.getHotGoodsList(
                UserManager.getInstance().getMallToken(), UserManager.getInstance().getMallStrategy())
                .enqueue(new ResponseCallback() {
                    @Override
                    public void onSuccess(String json) {
                        HotGoodListInfo info = JsonUtils.fromJson(json, HotGoodListInfo.class);
                        view.onHotGoodListLoaded(info);
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        view.onLoadFailed();
                        view.onNeedLogin();
                    }
                });
    }

    @Override
    public void loadGameConfig() {
        JSONObject param = new JSONObject();
        try {
            param.put("yid", UserManager.getInstance().getYid());
            param.put("app_version", SaisaiApplication.getVersionName());
            param.put("platform_name", "Android");
        } catch (Exception e) {
        }
        RequestBody body = RequestBody.create(
                MediaType.parse("application/json;charset=utf-8"), param.toString());

        ApiClient.getInstance().apiService.getGameConfig(body).enqueue(new ResponseCallback() {
            @Override
            public void onSuccess(String json) {
                try{
                    // The reply is read once as a raw JSONObject so android_video can be stored as
                    // plain text, and again below as GameConfigInfo.
                    JSONObject res = new JSONObject(json);
                    int code = res.optInt("code");
                    if(code == 1){
                        JSONObject data= res.optJSONObject("data");
                        JSONObject android_video = data.optJSONObject("android_video");
                        if(android_video != null){
                            // It is saved under file_user_data / key_android_video only when
                            // present, so an absent object leaves the earlier value.
                            PreferenceUtils.putString("file_user_data", "key_android_video", android_video.toString());
                        }
                    }
                }catch(JSONException e){
                    // A malformed reply is only logged; fromJson below still runs and the view is
                    // still told.
                    e.printStackTrace();
                }
                GameConfigInfo info = JsonUtils.fromJson(json, GameConfigInfo.class);
                view.onGameConfigLoaded(info);
            }

            @Override
            public void onFailure(int code, String msg) {
                view.onLoadFailed();
                view.onNeedLogin();
            }
        });
    }
}
