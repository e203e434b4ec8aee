/*
 * Shows a no-content row whose text comes from a NoContentCard and makes the whole row clickable.
 * A tap opens TrainingProgramActivity, posts an AddPlanClickEvent on the default EventBus and
 * reports a CLICK_ADD_PLAN statistic.
 */
package com.calnozo.fit.adapter2;

import absworkout.gymworkout.butt.fitness.exercises.loseweight.R;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calnozo.fit.activity.TrainingProgramActivity;
import com.calnozo.fit.engine.StatisticsReporter;
import com.calnozo.fit.engine.pay.GooglePayManager;
import com.calnozo.fit.entity.constants.StatisticOperateCode;
import com.calnozo.fit.entity.holder.AddPlanClickEvent;
import com.calnozo.fit.entity.model.card.NoContentCard;

import org.greenrobot.eventbus.EventBus;

public class AddPlanHolder extends BaseCardHolder<NoContentCard> implements View.OnClickListener {
    private ViewGroup parent;

    private TextView textView;

    public AddPlanHolder(ViewGroup parent) {
        super(parent, R.layout.view_holder_no_content);

        this.parent = parent;

    }

    @Override
    protected void initViews() {
        textView = (TextView) findView(R.id.tv_no_content);

        // The listener goes on itemView, not on the text, so a tap anywhere in the row runs
        // onClick. It is set once here because initViews runs only from the constructor.
        itemView.setOnClickListener(this);

    }

    @Override
    public void bind(NoContentCard item, int position) {
        // Only the text changes per bind; the click behaviour does not depend on the card.
        textView.setText(item.getNoContentText());
    }

    @Override
    public void onClick(View v) {
        // Order on click: start the screen with 1 and null, then send an AddPlanClickEvent, then report pay
        // state "1" when paid and "2" otherwise.
        TrainingProgramActivity.start(getItemContext(), 1, null);
        EventBus.getDefault().post(new AddPlanClickEvent());
        StatisticsReporter.getInstance().newBuilder(StatisticOperateCode.CLICK_ADD_PLAN).setParam6(GooglePayManager.getInstance().isPaid() ? "1" : "2").send();
    }
}
