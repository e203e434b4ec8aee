/*
 * Renders the weekly-goal prompt card, which carries no per-item data, so bind does nothing.
 * Tapping the card or its set button reports MAIN_PAGE_SET_GOAL_CARD_CLICK and opens
 * SetWeeklyGoalActivity. The close icon reports MAIN_PAGE_SET_GOAL_CLOSE_CLICK and posts
 * FlagHolder(false) on the default EventBus.
 */
package com.calnozo.fit.adapter2;

import org.greenrobot.eventbus.EventBus;
import absworkout.gymworkout.butt.fitness.exercises.loseweight.R;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.calnozo.fit.activity.SetWeeklyGoalActivity;
import com.calnozo.fit.engine.StatisticsReporter;
import com.calnozo.fit.entity.constants.StatisticOperateCode;
import com.calnozo.fit.entity.holder.FlagHolder;
import com.calnozo.fit.entity.model.card.BaseCard;

public class SetWeeklyGoalViewHolder extends BaseCardHolder<BaseCard> implements View.OnClickListener{


    private View container;
    private ImageView closeView;

    public SetWeeklyGoalViewHolder(ViewGroup parent) {
        super(parent, R.layout.view_holder_set_weekly_goal);
    }

    @Override
    protected void initViews() {
        // Listeners are attached once here, not in bind, because no click depends on the bound
        // item or its position.
        container = findView(R.id.rl_set_goal_container);
        closeView = (ImageView) findView(R.id.iv_close);
        container.setOnClickListener(this);
        findView(R.id.btn_set).setOnClickListener(this);
        closeView.setOnClickListener(this);
    }

    @Override
    public void bind(BaseCard item, int position) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Both ids fall through to the same report and launch, so the whole card behaves like
            // the set button.
            case R.id.btn_set:
            case R.id.rl_set_goal_container:
                StatisticsReporter
                        .getInstance()
                        .newBuilder(StatisticOperateCode.MAIN_PAGE_SET_GOAL_CARD_CLICK)
                        .send();
                SetWeeklyGoalActivity.start(getItemContext());
                break;

            case R.id.iv_close:
                StatisticsReporter
                        .getInstance()
                        .newBuilder(StatisticOperateCode.MAIN_PAGE_SET_GOAL_CLOSE_CLICK)
                        .send();

                // The card does not hide itself. It only hands FlagHolder(false) to
                // EventBus.getDefault().post after reporting the close.
                EventBus.getDefault().post(new FlagHolder(false));
                break;
            default:
                break;
        }
    }

}
