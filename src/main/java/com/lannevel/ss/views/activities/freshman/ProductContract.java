/*
 * Pairs the presenter that fetches the product list with the view that receives the parsed
 * GoodListInfo.
 */
package com.lannevel.ss.views.activities.freshman;

import com.lannevel.ss.base.Callback;
import com.lannevel.ss.views.store.model.GoodListInfo;

public interface ProductContract   {

	interface ProductPresenter extends Callback {

		void fetchProductList();
	}

	interface ProductView {

		void loadProductList(GoodListInfo goodListInfo);
	}
}
