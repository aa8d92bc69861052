/*
 * Loads one good's detail and drives the view through loading, result and error states. execute
 * fetches the id given to the constructor; loadDetail shows loading, sends a request carrying the
 * mall token, id and strategy from UserManager, and on success parses the JSON.
 */
package com.lannevel.ss.views.store.ui.detail;

import com.appbox.network.ResponseCallback;
import com.lannevel.ss.base.UserManager;
import com.lannevel.ss.network.ApiClient;
import com.lannevel.ss.util.JsonUtils;
import com.lannevel.ss.views.store.model.GoodItemDetailInfo;

public class GoodDetailPresenterImpl  implements GoodDetailContract.GoodDetailPresenter{

    private GoodDetailContract.GoodDetailView view;
    private String goodId;

    public GoodDetailPresenterImpl(GoodDetailContract.GoodDetailView view, String goodId) {
        this.goodId = goodId;
        this.view = view;
    }

    public  void loadDetail( final String goodId) {

        view.showLoading();

        ApiClient.getInstance().apiService.getGoodDetail(UserManager.getInstance().getMallToken(), goodId,UserManager.getInstance().getMallStrategy()).enqueue(new ResponseCallback() {
            @Override
            public void onSuccess(String json) {
                GoodItemDetailInfo detailInfo = JsonUtils.fromJson(json, GoodItemDetailInfo.class);
                // Errno 0 counts as success and refreshes the UI; any other code, like a transport
                // failure, shows the error state.
                if (detailInfo.getErrno() == 0) {
                    view.refreshUI(detailInfo);
                } else {
                    view.showError();
                }

            }

            @Override
            public void onFailure(int code, String msg) {
                view.showError();
            }
        });


    }

    /**
     * Entry point from Callback; always loads the id stored at construction.
     */
    @Override
    public void execute() {
    loadDetail(goodId);
    }
}
