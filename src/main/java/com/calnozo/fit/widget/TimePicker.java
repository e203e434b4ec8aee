/*
 * A time picker made of two Picker wheels inflated from a layout, one for hours and one for
 * minutes. Styled attributes set the item size, the sub-text colour and 12- or 24-hour mode. Each
 * wheel is sized one item wide and three items tall and is filled with zero-padded numbers.
 * Because list index i holds value i, positions map directly to hour and minute values.
 */
package com.calnozo.fit.widget;

import absworkout.gymworkout.butt.fitness.exercises.loseweight.R;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class TimePicker extends FrameLayout {

    private Picker hourPicker;
    private Picker minutePicker;

    public TimePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupPickers(context, attrs);
    }

    private void setupPickers(Context context, AttributeSet attrs) {
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.TimePicker, 0, 0);
        // Falls back to 150 pixels when the attribute is absent.
        int itemSize = ta.getDimensionPixelSize(R.styleable.TimePicker_itemSize, 150);
        int subTextColor = ta.getColor(R.styleable.TimePicker_subTextColor, Color.GRAY);
        boolean is24Hour = ta.getBoolean(R.styleable.TimePicker_is24Hour, true);
        ta.recycle();

        inflate(getContext(), R.layout.layout_time_picker, this);
        hourPicker = (Picker) findViewById(R.id.picker_hour);
        minutePicker = (Picker) findViewById(R.id.picker_minute);

        applyItemSize(hourPicker, itemSize);
        applyItemSize(minutePicker, itemSize);

        hourPicker.setItemSize(itemSize);
        hourPicker.setSubTextColor(subTextColor);
        minutePicker.setItemSize(itemSize);
        minutePicker.setSubTextColor(subTextColor);

        // 12-hour mode lists 00 to 11, not 1 to 12.
        hourPicker.setList(buildNumberList(is24Hour ? 24 : 12));
        minutePicker.setList(buildNumberList(60));
    }

    private List<String> buildNumberList(int maxValue) {
        List<String> list = new ArrayList<>();
        for (int i = 0; i < maxValue; i++) {
            // Pads to two digits, e.g. 7 becomes "07".
            list.add(String.format("%02d", i));
        }
        return list;
    }


    /**
     * With itemSize 150 the picker becomes 150 wide by 450 tall, which is room for three items.
     */
    private void applyItemSize(View v, int itemSize) {
        ViewGroup.LayoutParams lp = v.getLayoutParams();
        lp.width = itemSize;
        lp.height = 3 * itemSize;
        v.setLayoutParams(lp);
    }

    /**
     * The position is used as the value directly, with no range check here.
     */
    public void setHour(int hour) {
        hourPicker.setPosition(hour);
    }

    public void setMinute(int minute) {
        minutePicker.setPosition(minute);
    }

    public int getHour() {
        return hourPicker.getPosition();
    }

    public int getMinute() {
        return minutePicker.getPosition();
    }
}
