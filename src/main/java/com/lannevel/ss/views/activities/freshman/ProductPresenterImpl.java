/*
 * Fetches the freshman goods list for a ProductView: fetchProductList sends the mall token and a
 * goods filter. It then hands the parsed GoodListInfo to loadProductList on success, or null on
 * failure.
 */
package com.lannevel.ss.views.activities.freshman;

import com.appbox.http.HttpCallback;
import com.lannevel.ss.SaisaiApplication;
import com.lannevel.ss.base.UserManager;
import com.lannevel.ss.util.JsonUtils;
import com.lannevel.ss.views.store.model.GoodListInfo;

import java.util.ArrayList;
import java.util.List;

public class ProductPresenterImpl implements ProductContract.ProductPresenter {

	private ProductContract.ProductView view;

	public ProductPresenterImpl(ProductContract.ProductView view) {
		this.view = view;
	}

	@Override
	public void fetchProductList() {
		// Defaults to an empty list, so the filter is sent as "[]" when
		// SaisaiApplication.newGoodsFilter is null; a standard list holding 3 and 7 is sent as
		// "[3, 7]".
		List goodFilter = new ArrayList<>();
		if (SaisaiApplication.newGoodsFilter != null) {
			goodFilter = SaisaiApplication.newGoodsFilter;
		}
		com.lannevel.ss.network.ApiClient.getInstance().apiService.getFreshmanGoodsList(UserManager.getInstance().getMallToken(), goodFilter.toString())
				.enqueue(new HttpCallback() {
					@Override
					public void onSuccess(String data) {
						// Passed on even when null; loadProductList treats null, as a failed call, as an error.
						GoodListInfo goodListInfo = JsonUtils.fromJson(data, GoodListInfo.class);
						view.loadProductList(goodListInfo);
					}

					@Override
					public void onFailure(int code, String message) {
						view.loadProductList(null);
					}
				});
	}

	@Override
	public void execute() {

	}
}
