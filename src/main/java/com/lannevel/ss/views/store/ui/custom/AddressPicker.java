/*
 * Tracks a three-level province, city and area choice shown as three tabs inside a dialog. The
 * constructor finds the tab labels and their dividers in the dialog and registers itself as their
 * click listener. A tab click highlights that tab and forwards to the Listener. The city tab only
 * opens after showProvince has run, and the area tab only after both showProvince and showCity;
 * otherwise a toast asks for the earlier level first. Callers push each chosen name and index in
 * through the show methods and clear lower levels with reset or resetArea.
 */
package com.lannevel.ss.views.store.ui.custom;

import android.app.Dialog;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.appbox.baseutils.AppContext;
import com.lannevel.ss.R;

public class AddressPicker implements View.OnClickListener {

    /**
     * These flags gate tab clicks in onClick: provinceSelected unlocks the city tab, and
     * provinceSelected together with citySelected unlock the area tab.
     */
    boolean provinceSelected = false;
    boolean citySelected = false;
    boolean areaSelected = false;
    TextView provinceTv;
    TextView cityTv;
    TextView areaTv;
    View firstDivider;
    View secondDivider;
    View thirdDivider;
    private String province;
    private String city;
    private String area;
    /**
     * The indices are whatever the caller passed to the show methods; reset and resetArea put them
     * back to 0.
     */
    int provinceIndex;
    int cityIndex;
    int areaIndex;

    Listener listener;
    /**
     * 0, 1 or 2 for province, city or area, the same values selectTab styles.
     */
    private int selectedTab;
    private Dialog dialog;

    public AddressPicker(Dialog dialog) {
        this.dialog = dialog;
        bindDialogViews();
    }

    /**
     * Drops the dialog and the three tab labels. After this, reset, resetArea, the show methods
     * and selectTab would dereference null fields, so call it only once the picker is finished
     * with.
     */
    public void release() {
        dialog = null;
        provinceTv = null;
        cityTv = null;
        areaTv = null;
    }

    public void selectProvince() {
        selectTab(0);
    }

    /**
     * Clears the city and area levels to placeholder labels, empty names and index 0 but leaves
     * the province as is. With citySelected false, the area tab is locked again until showCity
     * runs.
     */
    public void reset() {
        cityTv.setText("城市");
        areaTv.setText("县区");
        city = "";
        area = "";
        setCitySelected(false);
        cityIndex = 0;
        areaSelected = false;
        areaIndex = 0;
    }

    public void resetArea() {
        areaTv.setText("县区");
        area = "";
        areaSelected = false;
        areaIndex = 0;
    }

    /**
     * Does the same lookups as bindDialogViews against the given dialog without replacing the
     * stored one; the dialog must hold all six ids, since the labels are used at once.
     */
    public void bindViews(Dialog dialog) {
        provinceTv = dialog.findViewById(R.id.province_tv);
        cityTv = dialog.findViewById(R.id.city_tv);
        areaTv = dialog.findViewById(R.id.area_tv);
        firstDivider = dialog.findViewById(R.id.line1);
        secondDivider = dialog.findViewById(R.id.line2);
        thirdDivider = dialog.findViewById(R.id.line3);
        provinceTv.setOnClickListener(this);
        cityTv.setOnClickListener(this);
        areaTv.setOnClickListener(this);
    }

    public void bindDialogViews() {
        provinceTv = dialog.findViewById(R.id.province_tv);
        cityTv = dialog.findViewById(R.id.city_tv);
        areaTv = dialog.findViewById(R.id.area_tv);
        firstDivider = dialog.findViewById(R.id.line1);
        secondDivider = dialog.findViewById(R.id.line2);
        thirdDivider = dialog.findViewById(R.id.line3);
        provinceTv.setOnClickListener(this);
        cityTv.setOnClickListener(this);
        areaTv.setOnClickListener(this);
    }

    /**
     * Setting provinceSelected here is what lets a later tap on the city tab through.
     */
    public void showProvince(String text, int index) {
        provinceTv.setText(text);
        setProvince(text);
        setProvinceSelected(true);
        provinceIndex = index;
    }

    public void showCity(String text, int index) {
        cityTv.setText(text);
        setCity(text);
        setCitySelected(true);
        cityIndex = index;
    }

    /**
     * Stores only the label, name and index; areaSelected is left as it was.
     */
    public void showArea(String text, int index) {
        areaTv.setText(text);
        setArea(text);
        areaIndex = index;
    }

    /**
     * Colours the chosen label #FFCF00 and shows its divider, and greys the other two labels to
     * #303030 and hides their dividers. An index outside 0 to 2 only updates selectedTab.
     */
    public void selectTab(int index) {
        setSelectedTab(index);
        switch (index) {
            case 0:
                provinceTv.setTextColor(Color.parseColor("#FFCF00"));
                firstDivider.setVisibility(View.VISIBLE);
                cityTv.setTextColor(Color.parseColor("#303030"));
                secondDivider.setVisibility(View.GONE);
                areaTv.setTextColor(Color.parseColor("#303030"));
                thirdDivider.setVisibility(View.GONE);
                break;
            case 1:
                provinceTv.setTextColor(Color.parseColor("#303030"));
                firstDivider.setVisibility(View.GONE);
                cityTv.setTextColor(Color.parseColor("#FFCF00"));
                secondDivider.setVisibility(View.VISIBLE);
                areaTv.setTextColor(Color.parseColor("#303030"));
                thirdDivider.setVisibility(View.GONE);
                break;
            case 2:
                provinceTv.setTextColor(Color.parseColor("#303030"));
                firstDivider.setVisibility(View.GONE);
                cityTv.setTextColor(Color.parseColor("#303030"));
                secondDivider.setVisibility(View.GONE);
                areaTv.setTextColor(Color.parseColor("#FFCF00"));
                thirdDivider.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Example: after showProvince but before showCity, tapping the city tab selects tab 1 and
        // calls onCityTabClicked. Tapping the area tab only shows the toast and keeps the current
        // tab. The listener must be set before any tab is clicked.
        switch (v.getId()) {
            case R.id.province_tv:
                selectTab(0);
                setSelectedTab(0);
                listener.onProvinceTabClicked();
                break;
            case R.id.city_tv:
                if (provinceSelected) {
                    setSelectedTab(1);
                    selectTab(selectedTab);
                    listener.onCityTabClicked();
                } else {
                    Toast.makeText(AppContext.getContext(), "请先选择省份", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.area_tv:
                if (provinceSelected && citySelected) {
                    setSelectedTab(2);
                    selectTab(selectedTab);
                    listener.onAreaTabClicked();
                } else {
                    Toast.makeText(AppContext.getContext(), "请先选择省份和城市", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public int getSelectedTab() {
        return selectedTab;
    }

    public void setSelectedTab(int selectedTab) {
        this.selectedTab = selectedTab;
    }

    public void setProvinceSelected(boolean provinceSelected) {
        this.provinceSelected = provinceSelected;
    }

    public void setCitySelected(boolean citySelected) {
        this.citySelected = citySelected;
    }

    public int getProvinceIndex() {
        return provinceIndex;
    }

    public int getCityIndex() {
        return cityIndex;
    }

    public int getAreaIndex() {
        return areaIndex;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * Each callback runs after its tab has already been highlighted.
     */
    public interface Listener {
        void onProvinceTabClicked();
        void onCityTabClicked();
        void onAreaTabClicked();
    }
}
