/*
 * Shows a bottom-sheet picker where the user chooses up to two specification values of a store
 * item, with its price, coin cost and rebate, and reports each choice to the hosting context.
 * newInstance stores the item data and an isFresh flag as arguments, onCreate reads them back, and
 * onViewCreated fills the views and wires a SkuLayout listener for each of the first one or two
 * specifications. Each selection records its value and index in fields, rewrites the chosen-values
 * summary, notifies the listener and may call updateSkuAvailability. The host answers by calling
 * updateProduct with the matching product or null, which sets the price views and the confirm
 * button. onStart stretches the sheet and fixes its peek height, and onClick handles the close and
 * confirm buttons.
 */
package com.lannevel.ss.views.store.ui.sku;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialogFragment;
import android.support.design.widget.CoordinatorLayout;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.appbox.baseutils.ClickUtils;
import com.appbox.baseutils.ImageUtils;
import com.lannevel.ss.R;
import com.lannevel.ss.base.UserManager;
import com.lannevel.ss.util.CommonUtils;
import com.lannevel.ss.views.store.model.GoodItemDetailInfo;
import com.lannevel.ss.widgets.SkuLayout;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class SkuDialog extends BottomSheetDialogFragment implements View.OnClickListener {
    private TextView nameText1;
    private SkuLayout skuLayout1;
    private TextView nameText2;
    private SkuLayout skuLayout2;
    private TextView chosenText;
    private TextView remissionText;
    private TextView coinText;
    private TextView priceText;
    private ImageView productImage;
    private TextView confirmButton;
    /**
     * Set in onAttach only when the attaching context implements OnSkuSelectListener, and cleared
     * in onDetach; every use checks it for null.
     */
    private OnSkuSelectListener listener;
    /**
     * Last value picked in each row. It is kept after deselection, so code reads it only after
     * checking that the matching index is not -1.
     */
    private GoodItemDetailInfo.ValueList selectedValue1;
    private GoodItemDetailInfo.ValueList selectedValue2;
    private GoodItemDetailInfo.GoodItemData goodItemData;
    /**
     * Read from the arguments in onCreate; any nonzero value makes updateProduct enable confirm
     * even when the coin balance is too low.
     */
    private int isFresh;
    /**
     * Position of the selected label in each row, or -1 when none. Both are static, so every
     * SkuDialog shares them and they keep their values from one dialog to the next; nothing in
     * this class sets them back to -1 when a dialog is created.
     */
    public static int selectedSpec1Index = -1;
    public static int selectedSpec2Index = -1;


    /**
     * Called by the host with the product that matches the current selection. A null product, or
     * an activity that is gone or finishing, leaves the price views alone: if a second-row value
     * is selected, the summary becomes the first value (or the placeholder) plus a placeholder,
     * and that label is unselected through setUnSelects. Otherwise the image, price, rebate and
     * coin cost are taken from the product and the confirm button is set.
     */
    public void updateProduct(GoodItemDetailInfo.ProductList product) {
        if (product == null) {
            if (selectedSpec2Index != -1) {
                List<String> currentProductList = new ArrayList<>();
                if (selectedSpec1Index != -1) {
                    currentProductList.add(selectedValue1.getValue());
                } else {
                    currentProductList.add("请选择");
                }
                currentProductList.add("请选择");
                chosenText.setText(currentProductList.toString());
                skuLayout2.setUnSelects(selectedSpec2Index);
            }
            return;
        }
        // Same fallback as the null case, so views are not filled while the activity is leaving.
        if (getActivity() == null || getActivity().isFinishing()) {
            if (selectedSpec2Index != -1) {
                List<String> currentProductList = new ArrayList<>();
                if (selectedSpec1Index != -1) {
                    currentProductList.add(selectedValue1.getValue());
                } else {
                    currentProductList.add("请选择");
                }
                currentProductList.add("请选择");
                chosenText.setText(currentProductList.toString());
                skuLayout2.setUnSelects(selectedSpec2Index);
            }
            return;
        }
        ImageUtils.loadImage(productImage, product.getUrl() + "?x-oss-process=style/mini");
        // The price string is parsed as a BigDecimal, so a non-numeric price throws
        // NumberFormatException here. Any positive amount shows coins plus the yuan price; zero or
        // a negative amount shows coins alone.
        BigDecimal price = new BigDecimal(product.getPrice());
        BigDecimal cashPrice = price.subtract(BigDecimal.ZERO);
        if (cashPrice.doubleValue() > 0) {
            //单位是RMB
            priceText.setText("金币+" + product.getPrice() + "元");
        } else {
            //单位是金币
            priceText.setText("金币");
        }
        remissionText.setText("返" + product.getRemissionPrice() + "元");
        float coin = product.getCoin();
        float marketCoinRate = UserManager.getInstance().getMallCoinRate();
        float convertedCoin = coin * marketCoinRate;
        // The int cast truncates toward zero: coin 150 at rate 0.8 gives 120.0 and shows 120,
        // while a product of 99.9 would show 99.
        int coinCost = (int) convertedCoin;
        coinText.setText(String.valueOf(coinCost));
        // Shortfall for the tip; it is shown only when coinCost exceeds the balance, so it is
        // positive there. For example, cost 120 and balance 50 give 70.
        int needCoinBalance = coinCost - UserManager.getInstance().getCoinBalance();
        String coinTip = needCoinBalance + "金币";
        if (coinCost > UserManager.getInstance().getCoinBalance()) {
            // With isFresh 0, too few coins disables confirm and shows the shortfall; any other
            // isFresh value enables confirm whatever the balance.
            if (isFresh == 0) {
                //金币不足
                String text = "还差" + coinTip + "即可兑换，快去比赛赢金币吧~";
                SpannableString spStr = new SpannableString(text);
                ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor("#F09749"));
                // The color span starts at index 2, right after the two-character prefix, and
                // covers exactly coinTip. A shortfall of 70 gives a four-character coinTip (two
                // digits and two characters), so characters 2 to 6 are colored.
                int end = 2 + coinTip.length();
                spStr.setSpan(foregroundColorSpan, 2, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                confirmButton.setText(spStr);
                confirmButton.setEnabled(false);
            } else {
                confirmButton.setText("确定");
                confirmButton.setEnabled(true);
                confirmButton.setSelected(true);
            }
        } else {
            confirmButton.setText("确定");
            confirmButton.setEnabled(true);
            confirmButton.setSelected(true);
        }
    }

    /**
     * Stores the item data as a Serializable and isFresh in the fragment's argument bundle, so
     * they survive fragment recreation; onCreate reads them back under the same two keys.
     */
    public static SkuDialog newInstance(GoodItemDetailInfo.GoodItemData goodItemData, int isFresh) {
        Bundle args = new Bundle();
        SkuDialog fragment = new SkuDialog();
        args.putSerializable("GoodItemInfo", goodItemData);
        args.putInt("isFresh", isFresh);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.choose_product_sku_dialog, container, false);
    }

    //call this after onCreateView has created the view to play with
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // goodItemData was set in onCreate, which runs before this. The first image, price, rebate
        // and coin values come from the item's info and stay until updateProduct replaces them
        // with a product's values.
        view.findViewById(R.id.dialog_close_iv).setOnClickListener(this);
        productImage = view.findViewById(R.id.dialog_image_iv);
        ImageUtils.loadImage(productImage, goodItemData.getInfo().getPicUrl() + "?x-oss-process=style/mini");
        coinText = view.findViewById(R.id.litemall_cash_dialog_coin);
        chosenText = view.findViewById(R.id.current_chosen_tv);
        remissionText = view.findViewById(R.id.tv_good_remession);
        // 实际需要支付的金币数量 = retailCoin * 集市金币比例
        int orignCoin = goodItemData.getInfo().getRetailCoin();
        // Same truncation as in updateProduct: retailCoin 200 at rate 0.5 shows 100.
        float coin = orignCoin * UserManager.getInstance().getMallCoinRate();
        coinText.setText(String.valueOf((int) coin));
        priceText = view.findViewById(R.id.rmb_price);
        confirmButton = view.findViewById(R.id.tv_confirm_choose);
        BigDecimal price = new BigDecimal(goodItemData.getInfo().getRetailPrice());
        BigDecimal cashPrice = price.subtract(BigDecimal.ZERO);
        if (cashPrice.doubleValue() > 0) {
            //单位是RMB
            priceText.setText("金币+" + goodItemData.getInfo().getRetailPrice() + "元");
        } else {
            //单位是金币
            priceText.setText("金币");
        }
        remissionText.setText("返" + goodItemData.getInfo().getRemissionPrice() + "元");
        nameText1 = view.findViewById(R.id.tv_name1);
        skuLayout1 = view.findViewById(R.id.labels1);

        nameText2 = view.findViewById(R.id.tv_name2);
        skuLayout2 = view.findViewById(R.id.labels2);

        // Confirm starts disabled. Only updateProduct enables it, and deselecting either row
        // disables it again.
        confirmButton.setEnabled(false);
        confirmButton.setSelected(false);

        // Only the first two specifications get rows. The listeners check for a size of exactly 1
        // or 2, so with three or more specifications a row-one pick reports nothing and shows no
        // summary.
        List<GoodItemDetailInfo.SpecificationList> specList = goodItemData.getSpecificationList();
        int size = specList.size();
        if (size >= 1) {

            skuLayout1.setSelectType(SkuLayout.SelectType.SINGLE);
            skuLayout1.setLabels(specList.get(0).getValueList(),
                    new SkuLayout.LabelTextProvider<GoodItemDetailInfo.ValueList>() {
                        @Override
                        public CharSequence getLabelText(TextView label, int position, GoodItemDetailInfo.ValueList valueList) {
                            return valueList.getValue();
                        }
                    });
            skuLayout1.setOnLabelSelectChangeListener(new SkuLayout.OnLabelSelectChangeListener() {
                @Override
                public void onLabelSelectChange(TextView label, Object data, boolean isSelected, int position) {
                    // Row one selected: with one specification the value alone is reported; with
                    // two, both values are reported only once row two also has a selection. The
                    // summary and the availability update run only when a listener is attached.
                    if (isSelected) {
                        selectedValue1 = (GoodItemDetailInfo.ValueList) data;
                        selectedSpec1Index = position;
                        List<String> currentProductList = new ArrayList<>();
                        currentProductList.add(selectedValue1.getValue());
                        if (listener != null) {
                            if (specList.size() == 1) {
                                listener.onSpecificationSelected(selectedValue1);
                            }
                            if (specList.size() == 2) {
                                if (selectedSpec2Index != -1) {
                                    listener.onSpecificationSelected(selectedValue1, selectedValue2);
                                }
                            }

                            if (specList.size() == 2) {
                                if (selectedSpec2Index != -1) {
                                    currentProductList.add(selectedValue2.getValue());
                                } else {
                                    currentProductList.add("请选择");
                                }
                                // Recomputes row two so it reflects stock for the newly chosen
                                // first value.
                                updateSkuAvailability(specList);
                            }
                            chosenText.setText(currentProductList.toString());
                        }
                    } else {
                        // Row one deselected: the host gets onCancel and confirm is disabled.
                        // selectedValue1 keeps its old object, but the -1 index marks it as
                        // unused.
                        selectedSpec1Index = -1;
                        List<String> currentProductList = new ArrayList<>();
                        currentProductList.add("请选择");
                        if (specList.size() == 2) {
                            if (selectedSpec2Index != -1) {
                                currentProductList.add(selectedValue2.getValue());
                            } else {
                                currentProductList.add("请选择");
                            }
                        }
                        if (listener != null) {
                            listener.onCancel();
                        }
                        confirmButton.setEnabled(false);
                        confirmButton.setSelected(false);
                        chosenText.setText(currentProductList.toString());
                    }
                }
            });
            nameText1.setText(specList.get(0).getName());
            skuLayout1.setVisibility(View.VISIBLE);
            nameText1.setVisibility(View.VISIBLE);
        }
        if (size >= 2) {
            skuLayout2.setSelectType(SkuLayout.SelectType.SINGLE);
            skuLayout2.setLabels(specList.get(1).getValueList(),
                    new SkuLayout.LabelTextProvider<GoodItemDetailInfo.ValueList>() {
                        @Override
                        public CharSequence getLabelText(TextView label, int position, GoodItemDetailInfo.ValueList valueList) {
                            return valueList.getValue();
                        }
                    });
            skuLayout2.setOnLabelSelectChangeListener(new SkuLayout.OnLabelSelectChangeListener() {
                @Override
                public void onLabelSelectChange(TextView label, Object data, boolean isSelected, int position) {
                    if (isSelected) {
                        // Row two selected: both values are reported only if row one is set.
                        // Unlike row one, the summary and availability update here whether or not
                        // a listener is attached.
                        selectedValue2 = (GoodItemDetailInfo.ValueList) data;
                        selectedSpec2Index = position;
                        if (listener != null && selectedSpec1Index != -1) {
                            listener.onSpecificationSelected(selectedValue1, selectedValue2);
                        }
                        List<String> currentProductList = new ArrayList<>();
                        if (selectedSpec1Index != -1) {
                            currentProductList.add(selectedValue1.getValue());
                        } else {
                            currentProductList.add("请选择");
                        }
                        currentProductList.add(selectedValue2.getValue());
                        chosenText.setText(currentProductList.toString());
                        updateSkuAvailability(specList);
                    } else {
                        // Row two deselected: row one's value or the placeholder is kept in the
                        // summary, confirm is disabled and the host gets onCancel.
                        selectedSpec2Index = -1;
                        List<String> currentProductList = new ArrayList<>();
                        if (selectedSpec1Index != -1) {
                            currentProductList.add(selectedValue1.getValue());
                        } else {
                            currentProductList.add("请选择");
                        }
                        confirmButton.setEnabled(false);
                        confirmButton.setSelected(false);
                        currentProductList.add("请选择");
                        if (listener != null) {
                            listener.onCancel();
                        }
                        chosenText.setText(currentProductList.toString());
                    }
                }
            });
            nameText2.setText(specList.get(1).getName());
            skuLayout2.setVisibility(View.VISIBLE);
            nameText2.setVisibility(View.VISIBLE);
        }
        // With a single specification, availability does not depend on any selection, so it is
        // computed once at setup; with two, it waits for a selection.
        if (size == 1) {
            updateSkuAvailability(specList);
        }
        // The confirm view is wired to onClick here; the close view was wired at the start of this
        // method.
        view.findViewById(R.id.tv_confirm_choose).setOnClickListener(this);
    }

    /**
     * For one specification, collects the indexes of values that some in-stock product uses and
     * passes them to skuLayout1.setUnableSelects. For two, it does the same for skuLayout2, using
     * products whose first or second specification equals the selected first value, and leaves
     * skuLayout2 reset while no first value is selected. It is re-run on every selection because
     * the result depends on selectedValue1.
     */
    private void updateSkuAvailability(List<GoodItemDetailInfo.SpecificationList> skuList) {
        // Any exception, for example from a product with fewer specification strings than the
        // index used, is caught and ignored, leaving the labels as they were set up to that point.
        try {
            // Row one is reset on every pass. Row two is refreshed when a first value exists and
            // reset otherwise.
            skuLayout1.resetLabelStates();
            if (selectedSpec1Index != -1) {
                skuLayout2.refreshLabelStates();
            } else {
                skuLayout2.resetLabelStates();
            }
            // Indexes collect across all products, so the same index can appear more than once
            // when several products share a value. The growing list is passed again after each
            // matching product.
            List<Integer> skuLayout2Selectable = new ArrayList<>();
            List<Integer> skuLayout1Selectable = new ArrayList<>();
            List<GoodItemDetailInfo.ProductList> products = goodItemData.getProductList();
            for (GoodItemDetailInfo.ProductList product : products) {
                //只有一个规格的情况，只统计有库存的商品
                if (skuList.size() == 1) {
                    if (product.getNumber() > 0) {
                        for (int i = 0; i < skuList.get(0).getValueList().size(); i++) {
                            String productSpe = product.getSpecifications().get(0);
                            String currentSpec = skuList.get(0).getValueList().get(i).getValue();
                            if (productSpe.equals(currentSpec)) {
                                skuLayout1Selectable.add(i);
                            }
                        }
                        skuLayout1.setUnableSelects(skuLayout1Selectable);
                    }
                }
                if (skuList.size() == 2 && selectedSpec1Index != -1) {
                    // Matches products whose first specification is the selected value and adds
                    // their second value's index in row two.
                    if (product.getSpecifications().get(0).equals(selectedValue1.getValue())) {
                        if (product.getNumber() > 0) {
                            for (int i = 0; i < skuList.get(1).getValueList().size(); i++) {
                                String productSpecification = product.getSpecifications().get(1);
                                String currentSpecification = skuList.get(1).getValueList().get(i).getValue();
                                if (productSpecification.equals(currentSpecification)) {
                                    skuLayout2Selectable.add(i);
                                }
                            }
                            skuLayout2.setUnableSelects(skuLayout2Selectable);
                        }
                    }
                    // Also matches products that list the selected value second; their first value
                    // is then compared with row two's values.
                    if (product.getSpecifications().get(1).equals(selectedValue1.getValue())) {
                        if (product.getNumber() > 0) {
                            for (int i = 0; i < skuList.get(1).getValueList().size(); i++) {
                                String productSpecification = product.getSpecifications().get(0);
                                String currentSpecification = skuList.get(1).getValueList().get(i).getValue();
                                if (productSpecification.equals(currentSpecification)) {
                                    skuLayout2Selectable.add(i);
                                }
                            }
                            skuLayout2.setUnableSelects(skuLayout2Selectable);
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, goodItemData stays null and isFresh stays 0, so the instance should
        // come from newInstance.
        if (getArguments() != null) {
            goodItemData = (GoodItemDetailInfo.GoodItemData) getArguments().getSerializable("GoodItemInfo");
            isFresh = getArguments().getInt("isFresh");
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return super.onCreateDialog(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();

        Dialog dialog = getDialog();
        // 高度设置为铺满
        if (dialog != null) {
            // design_bottom_sheet is the FrameLayout the support BottomSheetDialog puts the
            // content into; its existing params are set to MATCH_PARENT height.
            FrameLayout frameLayout = dialog.findViewById(R.id.design_bottom_sheet);
            ViewGroup.LayoutParams layoutParams = frameLayout.getLayoutParams();
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        }

        // getView is not null here, because onCreateView always returns an inflated layout.
        final View rootView = getView();

        // 这里调用post是为了在rootView完成高度确认以后再设置peekHeight
        rootView.post(new Runnable() {
            @Override
            public void run() {
                // 取parent，也就是R.id.design_bottom_sheet 那个FrameLayout
                View parent = (View) rootView.getParent();
                CoordinatorLayout.LayoutParams param = (CoordinatorLayout.LayoutParams)
                        parent.getLayoutParams();
                // Stored in the field so bottomSheetCallback can use it; it is set before the
                // callback is registered on the next line.
                bottomSheetBehavior = (BottomSheetBehavior) param.getBehavior();

                //设置回调
                bottomSheetBehavior.setBottomSheetCallback(bottomSheetCallback);
                // Peek height is 466 dp, converted by CommonUtils.dpToPx for the current activity.
                int peekHeight = CommonUtils.dpToPx(getActivity(), 466);

                bottomSheetBehavior.setPeekHeight(peekHeight);
                parent.setBackgroundColor(Color.TRANSPARENT);
            }
        });
    }

    /**
     * As soon as a drag starts, the sheet is set back to collapsed, so the user cannot drag it
     * away from the peek height.
     */
    private BottomSheetBehavior.BottomSheetCallback bottomSheetCallback = new BottomSheetBehavior.BottomSheetCallback() {

        @Override
        public void onStateChanged(@NonNull View bottomSheet, int newState) {
            if (newState == BottomSheetBehavior.STATE_DRAGGING) {
                // 拖动时保持在折叠状态
                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
            }
        }

        @Override
        public void onSlide(@NonNull View bottomSheet, float slideOffset) {

        }
    };

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnSkuSelectListener) {
            listener = (OnSkuSelectListener) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    /**
     * Set in onStart's posted runnable; until then it is null.
     */
    private BottomSheetBehavior<FrameLayout> bottomSheetBehavior;

    @Override
    public void onClick(View v) {
        // Repeated fast clicks are dropped by ClickUtils.isFastClick before any action runs.
        if (ClickUtils.isFastClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.dialog_close_iv:
                dismiss();
                break;
            // Confirm reports and dismisses only when a listener is attached; without one the
            // click does nothing and the dialog stays open.
            case R.id.tv_confirm_choose:
                if (listener != null) {
                    listener.onConfirm();
                    dismiss();
                }
                break;
        }
    }

    /**
     * Implemented by the hosting context. onSpecificationSelected gets one value for a
     * single-specification item or two otherwise (row one first, then row two). onCancel follows
     * any deselection, and onConfirm follows the confirm click just before dismissal.
     */
    public interface OnSkuSelectListener {
        void onSpecificationSelected(GoodItemDetailInfo.ValueList... specs);

        void onCancel();

        void onConfirm();
    }
}
