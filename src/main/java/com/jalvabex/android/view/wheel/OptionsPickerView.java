/*
 * Shows three NumberPicker wheels in a bottom-anchored dialog fed by nested lists: wheel two shows
 * options2Items[first] and wheel three shows options3Items[first][second]. A change on wheel one
 * refills wheels two and three, and a change on wheel two refills wheel three, both through
 * refresh(); wheel three triggers nothing. Until setPicker or setSelectOptions runs, the wheels
 * hold no data. Confirm closes the dialog and then reports the three wheel values, which are
 * indices into those lists.
 */
package com.jalvabex.android.view.wheel;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.jalvabex.android.R;

import java.util.List;

/**
 * 从底部弹出的三级联动选择器（省、市、区）：每级一个 NumberPicker 滚轮。
 * 第一级变了第二、三级换成它下面的列表，第二级变了第三级跟着换；点“确定”把三级的位置交给监听。
 */
public class OptionsPickerView<T> {

    private final Dialog dialog;
    private final TextView tvTitle;
    private final NumberPicker[] pickers = new NumberPicker[3];
    /**
     * Wrap setting per level, kept so fill() can apply it again after each refill.
     */
    private final boolean[] cyclic = {false, false, false};
    private List<T> options1Items;
    private List<? extends List<T>> options2Items;
    private List<? extends List<? extends List<T>>> options3Items;
    /** 为 true 时上一级一变，下级都回到第一项；否则下级尽量停在原来的位置 */
    private boolean linkage;
    private OnOptionsSelectListener optionsSelectListener;

    public OptionsPickerView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.view_options_picker, null);
        tvTitle = view.findViewById(R.id.tv_picker_title);
        pickers[0] = view.findViewById(R.id.np_options1);
        pickers[1] = view.findViewById(R.id.np_options2);
        pickers[2] = view.findViewById(R.id.np_options3);
        pickers[0].setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                // Without linkage the old positions are passed and fill() clamps them: wheel two
                // at 5 given a new list of 3 lands on 2.
                refresh(1, linkage ? 0 : pickers[1].getValue(), linkage ? 0 : pickers[2].getValue());
            }
        });
        pickers[1].setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                // newVal is already wheel two's value; only level 2 is refilled.
                refresh(2, newVal, linkage ? 0 : pickers[2].getValue());
            }
        });

        dialog = new Dialog(context, R.style.dialog_custom);
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.bottom_menu_animation);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.setCanceledOnTouchOutside(true);

        view.findViewById(R.id.tv_picker_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        view.findViewById(R.id.tv_picker_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed first and the values are read afterwards; dismissing
                // does not change them.
                dismiss();
                if (optionsSelectListener != null) {
                    optionsSelectListener.onOptionsSelect(pickers[0].getValue(), pickers[1].getValue(), pickers[2].getValue());
                }
            }
        });
    }

    public void setPicker(List<T> options1Items, List<? extends List<T>> options2Items,
                          List<? extends List<? extends List<T>>> options3Items, boolean linkage) {
        this.options1Items = options1Items;
        this.options2Items = options2Items;
        this.options3Items = options3Items;
        this.linkage = linkage;
        // Starts every wheel at its first item.
        setSelectOptions(0, 0, 0);
    }

    public void setSelectOptions(int option1, int option2, int option3) {
        fill(0, options1Items, option1);
        refresh(1, option2, option3);
    }

    /**
     * 从第 level 级起，按上一级当前的选择重新填列表
     */
    private void refresh(int level, int option2, int option3) {
        // Read after any refill of wheel one, so this is its clamped value.
        int i1 = pickers[0].getValue();
        if (level <= 1) {
            fill(1, options2Items != null && i1 < options2Items.size() ? options2Items.get(i1) : null, option2);
        }
        // Read after wheel two may have been refilled, so the third list matches its current
        // value.
        int i2 = pickers[1].getValue();
        List<T> list3 = null;
        // If any index falls outside the nested lists, there is no third list and fill() hides
        // that wheel.
        if (options3Items != null && i1 < options3Items.size() && i2 < options3Items.get(i1).size()) {
            list3 = options3Items.get(i1).get(i2);
        }
        fill(2, list3, option3);
    }

    private void fill(int level, List<T> items, int select) {
        NumberPicker picker = pickers[level];
        // Clearing the labels before changing the range keeps an old label array from being paired
        // with a new, larger range.
        picker.setDisplayedValues(null);
        picker.setMinValue(0);
        if (items == null || items.isEmpty()) {
            picker.setMaxValue(0);
            // INVISIBLE keeps the wheel's space, so the other wheels do not shift. The value stays
            // 0, which is what confirm then reports.
            picker.setVisibility(View.INVISIBLE);
            return;
        }
        String[] names = new String[items.size()];
        for (int i = 0; i < names.length; i++) {
            // Labels come from each item's toString(); a null item shows as "null".
            names[i] = String.valueOf(items.get(i));
        }
        picker.setMaxValue(names.length - 1);
        picker.setDisplayedValues(names);
        // The requested position is clamped: 7 in a list of 4 gives 3, and -2 gives 0.
        picker.setValue(Math.max(0, Math.min(select, names.length - 1)));
        picker.setWrapSelectorWheel(cyclic[level]);
        picker.setVisibility(View.VISIBLE);
    }

    public void setTitle(String title) {
        tvTitle.setText(title);
    }

    /**
     * 三级滚轮各自是否首尾相接循环滚动
     */
    public void setCyclic(boolean cyclic1, boolean cyclic2, boolean cyclic3) {
        cyclic[0] = cyclic1;
        cyclic[1] = cyclic2;
        cyclic[2] = cyclic3;
        for (int i = 0; i < 3; i++) {
            // Takes effect at once on the current lists; fill() applies it again on each refill.
            pickers[i].setWrapSelectorWheel(cyclic[i]);
        }
    }

    public void setOnoptionsSelectListener(OnOptionsSelectListener optionsSelectListener) {
        this.optionsSelectListener = optionsSelectListener;
    }

    public void show() {
        dialog.show();
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public interface OnOptionsSelectListener {
        /**
         * Receives positions, not items; a hidden wheel reports 0.
         */
        void onOptionsSelect(int options1, int option2, int options3);
    }
}
