/*
 * Links the login view, which receives a LoginInfo or null, to the presenter that sends the code.
 */
package com.lannevel.ss.wxapi;

import com.lannevel.ss.base.Callback;
import com.lannevel.ss.views.saisai.model.LoginInfo;

public interface WXLoginContract {

    interface LoginView {

        void loginResult(LoginInfo result);

    }

    interface LoginPresenter extends Callback {

        void requestLogin(String code);

    }

}
