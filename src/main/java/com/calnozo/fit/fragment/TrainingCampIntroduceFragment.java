/*
 * Fills an introduction card for one training camp with its day count, calories, level, headings
 * and texts. The start button's label and action depend on whether GooglePayManager reports the
 * user as paid. newInstance packs the camp and the nested text lists into the arguments, onCreate
 * unpacks them into fields, and initViews reads those fields. A missing camp or short lists leave
 * the layout's own text in place. Start either posts an IndexHolder event with index 0 on the
 * default EventBus or opens the pay guide for a result. Visibility reports begin only from the
 * second visible hint.
 */
package com.calnozo.fit.fragment;

import absworkout.gymworkout.butt.fitness.exercises.loseweight.R;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calnozo.fit.activity.PayGuideActivity;
import com.calnozo.fit.activity.TrainingCampDescriptionActivity;
import com.calnozo.fit.engine.StatisticsReporter;
import com.calnozo.fit.engine.pay.GooglePayManager;
import com.calnozo.fit.entity.holder.IndexHolder;
import com.calnozo.fit.entity.constants.StatisticOperateCode;
import com.calnozo.fit.entity.model.TrainingCamp;
import com.calnozo.fit.utils.ListUtils;
import com.calnozo.fit.utils.LogUtils2;
import com.calnozo.fit.utils.StringUtils;

import org.greenrobot.eventbus.EventBus;

import java.io.Serializable;
import java.util.List;

public class TrainingCampIntroduceFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Stays null when the fragment has no arguments, and every use below checks for that.
     */
    private TrainingCamp trainingCamp;
    /**
     * Index 0 holds the two headings (introduction, suitable for); index 1 holds the introduction
     * text and two suitable-for lines.
     */
    private List<List<String>> introduceList;

    private boolean firstVisibleHint = true;


    public static TrainingCampIntroduceFragment newInstance(TrainingCamp trainingCamp,
                                                            List<List<String>> introduceList) {
        Bundle args = new Bundle();
        TrainingCampIntroduceFragment fragment = new TrainingCampIntroduceFragment();
        // The list must be a Serializable implementation such as ArrayList, or this cast throws
        // ClassCastException; null passes.
        args.putSerializable("key_introduce_list", (Serializable) introduceList);
        args.putParcelable("key_training_camp", trainingCamp);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onCreate runs before onCreateView, so the fields are set by the time initViews reads
        // them.
        loadArguments();
    }

    private void loadArguments() {
        Bundle args = getArguments();
        if (args != null) {
            trainingCamp = args.getParcelable("key_training_camp");
            introduceList = (List<List<String>>) args.getSerializable("key_introduce_list");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_training_camp_introduce, container, false);
        initViews(v);
        v.setTag(0);
        return v;
    }

    private void initViews(View v) {
        TextView days = (TextView) v.findViewById(R.id.tv_days);
        TextView kcal = (TextView) v.findViewById(R.id.tv_kcal);
        TextView level = (TextView) v.findViewById(R.id.tv_level);
        TextView introduction = (TextView) v.findViewById(R.id.tv_introduction);
        TextView suitableFor = (TextView) v.findViewById(R.id.tv_suitable_for);
        TextView introductionContent = (TextView) v.findViewById(R.id.tv_introduction_content);
        TextView suitableForContent1 = (TextView) v.findViewById(R.id.tv_suitable_for_content_1);
        TextView suitableForContent2 = (TextView) v.findViewById(R.id.tv_suitable_for_content_2);
        TextView cardJoin = (TextView) v.findViewById(R.id.tv_card_join);
        // The join line appears only for paid users, and its equipment text falls back to "" when
        // there is no camp or the equipment is blank.
        cardJoin.setVisibility(GooglePayManager.getInstance().isPaid() ? View.VISIBLE:View.GONE);
        cardJoin.setText(getString(R.string.train_camp_introduce_card_join,
                trainingCamp != null && !StringUtils.isBlank(trainingCamp.getEquipment()) ?
                        trainingCamp.getEquipment(): ""));
        TextView start = (TextView) v.findViewById(R.id.tv_start);
        if(GooglePayManager.getInstance().isPaid()){
            start.setText(getString(R.string.train_camp_introduce_start_course, 1));
        } else{
            start.setText(R.string.training_camp_intro_get_full_plan);
        }
        TextView showIntroduce = (TextView) v.findViewById(R.id.tv_show_introduce);

        if(trainingCamp != null) {
            days.setText(String.valueOf(trainingCamp.getDaysNum()));
            kcal.setText(String.valueOf(trainingCamp.getCalorie()));
            level.setText(trainingCamp.getLevel());
        }

        // Headings are applied only when the first list has at least two entries, and contents
        // only when the second list has at least three. For example, a single inner list sets none
        // of these texts.
        if(!ListUtils.isEmpty(introduceList) && introduceList.size() >= 2) {
            List<String> headings = introduceList.get(0);
            if(headings.size() >= 2) {
                introduction.setText(headings.get(0));
                suitableFor.setText(headings.get(1));
            }

            List<String> contents = introduceList.get(1);
            if(contents.size() >= 3) {
                introductionContent.setText(contents.get(0));
                suitableForContent1.setText(contents.get(1));
                suitableForContent2.setText(contents.get(2));
            }
        }

        start.setOnClickListener(this);
        showIntroduce.setOnClickListener(this);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // The report runs before super, on every call that passes true; reportVisibleStat decides
        // whether anything is sent.
        if(isVisibleToUser) {
            reportVisibleStat();
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_start:
                // The paid check picks between starting the course and buying it. The click
                // statistic below is sent even when the fragment is detached.
                if(getActivity() != null) {
                    if(GooglePayManager.getInstance().isPaid()) {
                        postStartEvent();
                    } else {
                        openPayGuide();
                    }
                }
                StatisticsReporter.getInstance().newBuilder(
                        StatisticOperateCode.TRAIN_CAMP_INTRODUCE_CARD_CLICK_START)
                        .send();
                break;

            case R.id.tv_show_introduce:
                TrainingCampDescriptionActivity.start(getBaseActivity(),
                        5, trainingCamp, true);
                StatisticsReporter.getInstance().newBuilder(
                        StatisticOperateCode.TRAIN_CAMP_INTRODUCE_CARD_CLICK_SHOW_MORE)
                        .send();
                break;
        }
    }

    private void openPayGuide() {
        // Camp type 1 selects one page code; any other type, or a null camp, selects the other.
        int pageCode = isCampTypeOne()
                ? 6
                : 7;
        // Request code 1000 tags the pay-guide result; the 3 is passed through unchanged.
        PayGuideActivity.startForResult(getBaseActivity(), 1000,
                pageCode, 3);
    }

    private boolean isCampTypeOne(){
        return (trainingCamp != null && trainingCamp.getCampType() == 1);
    }

    private void postStartEvent() {
        IndexHolder event = new IndexHolder();
        // Any subscriber registered on the default bus for IndexHolder receives index 0.
        event.setIndex(0);
        EventBus.getDefault().post(event);
    }

    // The first visibility callback is skipped; later ones are reported
    private void reportVisibleStat() {
        // The flag belongs to this instance, so a newly created fragment skips its own first
        // visible call again.
        if(firstVisibleHint) {
            firstVisibleHint = false;
        } else {
            LogUtils2.log("introduceInfo", "show upload");
            StatisticsReporter.getInstance().newBuilder(
                    StatisticOperateCode.TRAIN_CAMP_INTRODUCE_CARD_SHOW_SUCCESS).send();
        }
    }
}
