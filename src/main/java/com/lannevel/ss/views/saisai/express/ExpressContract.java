/*
 * Pairs the courier-query presenter, which also extends Callback, with the view that receives the
 * parsed result or an error.
 */
package com.lannevel.ss.views.saisai.express;

import com.lannevel.ss.base.Callback;
import com.lannevel.ss.views.saisai.model.ExpressInfo;

public interface ExpressContract {

    interface ExpressPresenter extends Callback {

        void requestExpress(String expCode, String expNo);
    }

    interface ExpressView {

        void showError();

        void loadExpressInfo(ExpressInfo express);
    }
}
