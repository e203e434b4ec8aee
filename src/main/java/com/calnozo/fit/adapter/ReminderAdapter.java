/*
 * Lists reminders whose selection state lives on each Reminder object. Each holder is given the
 * adapter itself. selectById and selectAllItems mark items selected, and getSelectedItems collects
 * the selected ones in list order.
 */
package com.calnozo.fit.adapter;

import android.view.ViewGroup;

import com.calnozo.fit.adapter2.BaseCardHolder;
import com.calnozo.fit.adapter2.ReminderViewHolder;
import com.calnozo.fit.entity.model.Reminder;

import java.util.ArrayList;
import java.util.List;

public class ReminderAdapter extends SingleListAdapter<Reminder> {
    private boolean selectAll;

    /**
     * Stores the flag and rebinds every row; it does not change any reminder's own selected state.
     */
    public void setSelectAll(boolean selectAll) {
        this.selectAll = selectAll;
        notifyDataSetChanged();
    }

    public boolean isSelectAll() {
        return selectAll;
    }

    /**
     * Marks only the first reminder with that id and sends no notification, so the caller must
     * refresh a visible row.
     */
    public void selectById(int id) {
        for (Reminder reminder : items) {
            if (reminder.getId() == id) {
                reminder.setSelected(true);
                break;
            }
        }
    }

    public void selectAllItems() {
        for (Reminder reminder : items) {
            reminder.setSelected(true);
        }
        notifyDataSetChanged();
    }

    @Override
    BaseCardHolder createHolder(ViewGroup parent, int viewType) {
        return new ReminderViewHolder(parent, this);
    }

    public List<Reminder> getSelectedItems() {
        List<Reminder> selectedItems = new ArrayList<>();
        for (Reminder reminder : items) {
            if (reminder.isSelected()) {
                selectedItems.add(reminder);
            }
        }
        return selectedItems;
    }
}
