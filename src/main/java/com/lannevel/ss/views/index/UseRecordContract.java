/*
 * Pairs a view that takes a page of UseRecordItem rows or an error with a presenter that loads
 * records by type and page and can detach its view.
 */
package com.lannevel.ss.views.index;

import com.lannevel.ss.base.Callback;
import com.lannevel.ss.views.store.model.UseRecordInfo;

import java.util.List;

public interface UseRecordContract {
    interface UseRecordView {
        void loadRecords(List<UseRecordInfo.UseRecordItem> items);

        void showError();
    }

    interface UseRecordPresenter extends Callback {
        void loadRecords(String type, int page);

        void detachView();
    }
}
