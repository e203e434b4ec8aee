/*
 * Collects one onboarding or profile value per page and keeps it in a shared MealPlanUserData.
 * Page types 0 to 2 (age, height and weight) use a RulerView with number and unit labels. Page
 * types 4 and 5 (goal and activity level) use a RadioGroup. The ruler's value flows through
 * onValueChanged into either userData or, when editing, the local editValue, and always converts
 * to metric first. Unit changes are written to the unit LiveData, whose observer rebuilds the
 * ruler through updateUnitSelection. Radio pages report a selection with onPageChanged(0,
 * pageType), and ruler pages report every tick to the optional RulerValueListener.
 */
package com.calnozo.fit.fragment;

import absworkout.gymworkout.butt.fitness.exercises.loseweight.R;

import android.arch.lifecycle.LiveData;
import android.graphics.Color;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.calnozo.fit.engine.StatisticsReporter;
import com.calnozo.fit.entity.constants.StatisticOperateCode;
import com.calnozo.fit.entity.model.uimodel.MealPlanUserData;
import com.calnozo.fit.utils.UnitConverter;
import com.calnozo.fit.widget.RulerView;

import java.util.Objects;

public class MealPlanFragment extends BaseFragment implements View.OnClickListener, RulerView.OnValueChangeListener {
    /**
     * The last ruler reading as a whole number, in the units shown on screen: years, cm or kg in
     * metric, and total inches or pounds in imperial.
     */
    private int value;
    // 0 age, 1 height, 2 weight, 4 goal, 5 active
    private int pageType = -1;
    /**
     * Told about each radio selection. It can be cleared with clearChangeListener so later
     * selections no longer reach the owner.
     */
    private PageChangeListener changeListener;
    private View rulerPointer, numberPart;
    private ViewGroup rulerPartLayout;
    private RadioGroup unitGroup;
    private RadioButton usaUnitButton;
    private RadioButton ukUnitButton;
    private MealPlanUserData userData;

    private TextView titleView, valueText, secondValueText, unitText, secondUnitText;
    private RulerView ruler;
    /**
     * Optional. newInstance leaves it null, and create supplies it for editing screens that want
     * every ruler tick and unit switch.
     */
    private RulerValueListener valueListener;

    private boolean isEditing;
    /**
     * A metric working copy of the edited value (cm, kg or years). While isEditing is true, ruler
     * changes land here, so userData's height, weight and age are not written by onValueChanged.
     */
    private float editValue;

    /**
     * Builds a non-editing page, so ruler and radio changes are written straight into userData.
     */
    public static MealPlanFragment newInstance(int pageType, PageChangeListener changeListener, MealPlanUserData userData) {
        return create(pageType, changeListener, null, userData, false);
    }

    /**
     * Fields are set directly instead of through arguments, so the listeners and userData live
     * only in this instance. For page types 0 to 2 in editing mode, editValue is seeded from
     * userData. For example, pageType 2 copies getWeight() in kg.
     */
    public static MealPlanFragment create(int pageType, PageChangeListener changeListener, RulerValueListener valueListener, MealPlanUserData userData, boolean isEditing) {
        MealPlanFragment fragment = new MealPlanFragment();
        fragment.pageType = pageType;
        fragment.changeListener = changeListener;
        fragment.valueListener = valueListener;
        fragment.userData = userData;
        fragment.isEditing = isEditing;

        // Only types 0, 1 and 2 have a ruler value to seed. Goal and activity pages keep editValue
        // at 0.
        if (isEditing) {
            if (pageType == 1) {
                fragment.editValue = userData.getHeight();
            } else if (pageType == 2) {
                fragment.editValue = userData.getWeight();
            } else if (pageType == 0) {
                fragment.editValue = userData.getAge();
            }
        }

        return fragment;
    }

    public void clearChangeListener() {
        changeListener = null;
    }

    /**
     * Called by the ruler for each value change. The float is truncated, so 170.9 becomes 170. The
     * labels are then refreshed, and the reading is stored in metric whatever unit is shown.
     */
    @Override
    public void onValueChanged(float mVal) {
        value = (int) mVal;
        switch (pageType) {
            case 1:
                // unit 0 is metric
                if (userData.getUnit().getValue() == 0) {
                    setRulerLabels(String.valueOf(value), "cm", "", "");
                    if (isEditing) {
                        editValue = value;
                    } else {
                        userData.setHeight(value);
                    }
                } else {
                    // In imperial mode the height ruler counts total inches. For example, 70 is
                    // shown as "5" ft and "10" in through integer division and remainder by 12.
                    setRulerLabels(String.valueOf(value / 12), "ft", String.valueOf(value % 12), "in");
                    // The stored height stays in centimetres, so inches are converted before they
                    // are saved or held in editValue.
                    float cmValue = UnitConverter.inchesToCm(value);
                    if (isEditing) {
                        editValue = cmValue;
                    } else {
                        userData.setHeight(cmValue);
                    }
                }
                break;
            case 2:
                if (userData.getUnit().getValue() == 0) {
                    setRulerLabels(String.valueOf(value), "kg", "", "");
                    if (isEditing) {
                        editValue = value;
                    } else {
                        userData.setWeight(value);
                    }
                } else {
                    setRulerLabels(String.valueOf(value), "lb", "", "");

                    float kgValue = UnitConverter.poundsToKg(value);
                    if (isEditing) {
                        editValue = kgValue;
                    } else {
                        userData.setWeight(kgValue);
                    }
                }

                break;

            case 0:
                setRulerLabels(String.valueOf(value), "", "", "");
                if (isEditing) {
                    editValue = value;
                } else {
                    userData.setAge(value);
                }
                break;
        }

        // The listener gets the raw float and page type, not the converted metric value.
        if (valueListener != null) {
            valueListener.onValueChanged(mVal, pageType);
        }
    }

    /**
     * Sets the ruler for imperial units from the metric source value. Height uses a radix of 12 so
     * ticks group by feet. Centimetres are divided by 2.54: 180 cm gives about 70.9 inches before
     * roundToInt, which shows as 5 ft 11 in if it rounds to 71.
     */
    private void setupImperialRuler() {
        switch (pageType) {
            case 1:
                ruler.setRadix(12);
                value = UnitConverter.roundToInt((isEditing ? editValue : userData.getHeight()) / 2.54f);
                ruler.setRange (value, MealPlanUserData.MIN_HEIGHT_UK, MealPlanUserData.MAX_HEIGHT_UK, 1);
                setRulerLabels(String.valueOf(value / 12), "ft", String.valueOf(value % 12), "in");
                break;
            case 2:
                value = UnitConverter.kgToPounds(isEditing ? editValue : userData.getWeight());
                ruler.setRange (value, MealPlanUserData.MIN_WEIGHT_UK, MealPlanUserData.MAX_WEIGHT_UK, 1);
                setRulerLabels(String.valueOf(value), "lb", "", "");
                break;
        }

    }
    /**
     * Sets the ruler for metric units with a radix of 10 for height. Out-of-range heights are
     * clamped to MIN_HEIGHT_US and MAX_HEIGHT_US and also written back into userData, even while
     * editing, so the stored height matches the ruler's start position.
     */
    private void setupMetricRuler() {
        switch (pageType) {
            case 1:
                ruler.setRadix(10);
                value = UnitConverter.roundToInt(isEditing ? editValue : userData.getHeight());
                if (value > MealPlanUserData.MAX_HEIGHT_US) {
                    value = MealPlanUserData.MAX_HEIGHT_US;
                    userData.setHeight(MealPlanUserData.MAX_HEIGHT_US);
                } else if (value < MealPlanUserData.MIN_HEIGHT_US) {
                    value = MealPlanUserData.MIN_HEIGHT_US;
                    userData.setHeight(MealPlanUserData.MIN_HEIGHT_US);
                }
                ruler.setRange (value, MealPlanUserData.MIN_HEIGHT_US, MealPlanUserData.MAX_HEIGHT_US, 1);
                setRulerLabels(String.valueOf(value), "cm", "", "");
                break;
            case 2:
                value = UnitConverter.roundToInt(isEditing ? editValue : userData.getWeight());
                ruler.setRange (value, MealPlanUserData.MIN_WEIGHT_US, MealPlanUserData.MAX_WEIGHT_US, 1);
                setRulerLabels(String.valueOf(value), "kg", "", "");
                break;
        }
    }

    /**
     * Updates the value and unit labels and touches each view only when its text differs. An empty
     * secondNumber hides the second pair, which only imperial height uses.
     */
    private void setRulerLabels(String number, String unit, String secondNumber, String secondUnit) {
        if (!valueText.getText().equals(number)) {
            valueText.setText(number);
        }
        if (!unitText.getText().equals(unit)) {
            unitText.setText(unit);
            unitText.setVisibility(View.VISIBLE);

            // Returning here when the fragment is detached also skips the second-label updates
            // below, so those keep their previous text.
            if (getContext() == null) {
                return;
            }

            // widen the unit label for longer unit texts, narrow it again for short ones
            if (unit.length() > 3) {
                // Unit texts longer than three characters widen the label to 72dp if it is under
                // 50dp. Shorter ones shrink it to 36dp if it is over 50dp, so repeated calls do
                // not keep resizing it.
                ConstraintLayout.LayoutParams param = (ConstraintLayout.LayoutParams) unitText.getLayoutParams();
                if (param.width < UnitConverter.dpToPx(getContext(), 50)) {
                    param.width = UnitConverter.dpToPx(getContext(), 72);
                    unitText.setLayoutParams(param);
                }
            } else {
                ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) unitText.getLayoutParams();
                if (params.width > UnitConverter.dpToPx(getContext(), 50)) {
                    params.width = UnitConverter.dpToPx(getContext(), 36);
                    unitText.setLayoutParams(params);
                }
            }
        }
        if (!secondValueText.getText().equals(secondNumber)) {
            secondValueText.setText(secondNumber);
            secondValueText.setVisibility(View.VISIBLE);
        }
        if (!secondUnitText.getText().equals(secondUnit)) {
            secondUnitText.setText(secondUnit);
            secondUnitText.setVisibility(View.VISIBLE);
        }

        // This runs after the VISIBLE calls above, so an empty second number always ends with both
        // second labels hidden.
        if (secondNumber.equals("")) {
            secondValueText.setVisibility(View.GONE);
            secondUnitText.setVisibility(View.GONE);
        }
    }

    /**
     * Only the unit switch area is handled. The missing break falls into default, which does
     * nothing.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.unit_check_click:
                toggleUnit();

            default:
                break;
        }
    }

    /**
     * Flips the unit between 0 and 1 in the LiveData. The ruler is not rebuilt here; the observer
     * registered in setupRulerPage calls updateUnitSelection when the new value arrives.
     */
    private void toggleUnit() {
        if (userData.getUnit().getValue() == 0) {
            userData.setUnit(1);
        } else {
            userData.setUnit(0);
        }
        // The unit is read back from the LiveData, with null treated as 0, before the editing
        // owner is told.
        if (valueListener != null) {
            Integer unit = userData.getUnit().getValue();
            int unitType = unit != null ? unit : 0;
            valueListener.onUnitChanged(unitType);
        }
    }

    /**
     * Page types 4 and 5 get their own layouts. Every other value, including 0 to 2, gets the
     * ruler layout, whose setup only configures types 0, 1 and 2.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view;
        if (pageType == 4) {
            view = inflater.inflate(R.layout.fragment_goal, container, false);
            setupGoalPage(view);
        } else if (pageType == 5) {
            view = inflater.inflate(R.layout.fragment_active, container, false);
            setupActivePage(view);
        } else {
            view = inflater.inflate(R.layout.fragment_made_meal, container, false);
            setupRulerPage(view);
        }
        return view;
    }

    /**
     * The stored activity level (1 to 3) is checked before the listener is attached, so restoring
     * the selection does not write userData or fire onPageChanged.
     */
    private void setupActivePage(View view) {
        TextView active_one_des = view.findViewById(R.id.active_one_des);
        TextView active_two_des = view.findViewById(R.id.active_two_des);
        TextView active_three_des = view.findViewById(R.id.active_three_des);

        RadioGroup rgRadio = view.findViewById(R.id.sport_times);
        // The title's highlight string must occur inside the title text, because indexOf's result
        // becomes the span start. In editing mode the title is hidden instead.
        if (!isEditing) {
            String title = getString(R.string.active_title);
            String highlight= getString(R.string.active_highlight);
            int start = title.indexOf(highlight);
            int end = start + highlight.length();
            SpannableString ss = new SpannableString(title);
            ss.setSpan(new ForegroundColorSpan(Color.parseColor("#ff774e")), start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            TextView tvTitle = view.findViewById(R.id.training_program_title);
            tvTitle.setText(ss);
            applyTitleStyle(tvTitle);
        } else {
            view.findViewById(R.id.training_program_title).setVisibility(View.GONE);
        }
        switch (userData.getActive()) {
            case 1:
                rgRadio.check(R.id.one_two_times);
                break;

            case 2:
                rgRadio.check(R.id.two_four_times);
                break;

            case 3:
                rgRadio.check(R.id.five_more_times);
                break;
        }

        // On each selection, all three descriptions are reset to grey and then only the chosen one
        // is highlighted. This keeps exactly one highlighted even when the choice moves between
        // rows.
        rgRadio.setOnCheckedChangeListener((group, checkedId) -> {
            active_one_des.setTextColor(Color.parseColor("#d7d7d7"));
            active_two_des.setTextColor(Color.parseColor("#d7d7d7"));
            active_three_des.setTextColor(Color.parseColor("#d7d7d7"));

            // Returning when detached happens after the grey reset, so no description stays
            // highlighted and neither userData nor the page listener is updated.
            if (getActivity() == null){
                return;
            }
            switch (checkedId) {
                case R.id.one_two_times:
                    active_one_des.setTextColor(Color.parseColor("#ffd4c7"));
                    if (!isEditing) {
                        userData.setActive(1);
                    }
                    break;

                case R.id.two_four_times:
                    active_two_des.setTextColor(Color.parseColor("#ffd4c7"));
                    if (!isEditing) {
                        userData.setActive(2);
                    }
                    break;

                case R.id.five_more_times:
                    active_three_des.setTextColor(Color.parseColor("#ffd4c7"));
                    if (!isEditing) {
                        userData.setActive(3);
                    }
                    break;
            }
            // Direction 0 is sent for both the goal and activity pages. Editing screens still get
            // this callback even though userData was not changed.
            if (changeListener != null) {
                changeListener.onPageChanged(0, pageType);
            }
        });
    }

    /**
     * Builds the goal page like the activity page. The stored goal (1 to 3) is restored before the
     * listener exists, so the initial check is not reported.
     */
    private void setupGoalPage(View view) {
        if (!isEditing) {
            String title = getString(R.string.goal_title);
            String highlight= getString(R.string.goal_highlight);
            int start = title.indexOf(highlight);
            int end = start + highlight.length();
            SpannableString ss = new SpannableString(title);
            ss.setSpan(new ForegroundColorSpan(Color.parseColor("#ff774e")), start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            TextView tvTitle = view.findViewById(R.id.training_program_title);
            tvTitle.setText(ss);
            applyTitleStyle(tvTitle);
        } else {
            view.findViewById(R.id.training_program_title).setVisibility(View.GONE);
        }

        RadioGroup rgRadio = view.findViewById(R.id.goal_radio);
        if (userData.getGoal() == 1) {
            rgRadio.check(R.id.rb_lose_weight);
        } else if (userData.getGoal() == 2) {
            rgRadio.check(R.id.rb_get_fitter);
        } else if (userData.getGoal() == 3) {
            rgRadio.check(R.id.rb_gain_muscle);
        }
        // Goal values are written only outside editing mode, but onPageChanged fires for every
        // selection.
        rgRadio.setOnCheckedChangeListener((group, checkedId) -> {
            if (getActivity() == null) {
                return;
            }
            if (!isEditing) {
                switch (checkedId) {
                    case R.id.rb_lose_weight:
                        userData.setGoal(1);;
                        break;

                    case R.id.rb_get_fitter:
                        userData.setGoal(2);
                        break;

                    case R.id.rb_gain_muscle:
                        userData.setGoal(3);
                        break;
                }
            }
            if (changeListener != null) {
                changeListener.onPageChanged(0, pageType);
            }
        });
    }

    /**
     * Enlarges and centres the radio-page titles. The top margin and gravity are applied only
     * while a Context is available for the dp conversion.
     */
    private void applyTitleStyle(TextView tvTitle) {
        tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);

        ConstraintLayout.LayoutParams param = (ConstraintLayout.LayoutParams) tvTitle.getLayoutParams();
        if (getContext() != null) {
            param.topMargin = UnitConverter.dpToPx(getContext(), 28);
            tvTitle.setGravity(Gravity.CENTER_HORIZONTAL);
            tvTitle.setLayoutParams(param);
        }
    }

    /**
     * Binds the ruler views and routes touches from the overlay view into the ruler. It then
     * configures the page for its type and finally observes the unit LiveData. That ordering
     * matters, because updateUnitSelection uses the views and ruler styling set up above.
     */
    private void setupRulerPage(View view) {
        titleView = view.findViewById(R.id.mede_meal_title);
        ruler = view.findViewById(R.id.made_meal_rulerview);
        valueText = view.findViewById(R.id.ruler_number1);
        secondValueText = view.findViewById(R.id.ruler_number2);
        unitText = view.findViewById(R.id.ruler_unit1);
        secondUnitText = view.findViewById(R.id.ruler_unit2);
        numberPart = view.findViewById(R.id.number_part);
        rulerPointer = view.findViewById(R.id.ruler_pointer);
        rulerPartLayout = view.findViewById(R.id.ruler_part_layout);
        unitGroup = view.findViewById(R.id.unit_checked);
        usaUnitButton = view.findViewById(R.id.usa_unit);
        ukUnitButton = view.findViewById(R.id.uk_unit);

        // Editing screens hide the title and remove the top margin so the ruler sits at the top.
        if (isEditing) {
            titleView.setVisibility(View.GONE);
            ConstraintLayout.LayoutParams param = (ConstraintLayout.LayoutParams) rulerPartLayout.getLayoutParams();
            if (param != null) {
                param.topMargin = 0;
                rulerPartLayout.setLayoutParams(param);
            }
        }

        // The overlay view receives touches and hands them to the ruler, whose return value
        // decides whether the gesture is consumed.
        View onTouchView = view.findViewById(R.id.onTouchView);
        onTouchView.setOnTouchListener((v, event) -> {
            return ruler.onTouchEvent (event);
        });
        ruler.setOnValueChangeListener(this);
        view.findViewById(R.id.unit_check_click).setOnClickListener(this);

        switch (pageType) {
            case 0:
                setupAgePage();
                break;

            case 1:
                setupHeightPage();
                break;

            case 2:
                setupWeightPage();
                break;
        }
        // The activity is the lifecycle owner, so requireNonNull throws if the fragment is not
        // attached. LiveData delivers its current value when the owner is active, and each later
        // unit change rebuilds the ruler through updateUnitSelection.
        LiveData<Integer> unitLive = userData.getUnit();
        unitLive.observe(Objects.requireNonNull(getActivity()), integer -> updateUnitSelection());
    }

    /**
     * Unit 0 checks usaUnitButton and uses the metric ruler. Any other value checks ukUnitButton
     * and uses imperial.
     */
    private void updateUnitSelection() {
        if (userData.getUnit().getValue() == 0) {
            usaUnitButton.setChecked(true);
            setupMetricRuler();
        } else {
            ukUnitButton.setChecked(true);
            setupImperialRuler();
        }
    }

    /**
     * Weight and height pages share setupRulerStyle, set the unit button texts, and then build the
     * ruler for the current unit.
     */
    private void setupWeightPage() {
        if (!isEditing) {
            String title = getString(R.string.meal_plan_weight_title);
            String highlight= getString(R.string.weight_highlight);
            int start = title.indexOf(highlight);
            int end = start + highlight.length();
            SpannableString ss = new SpannableString(title);
            ss.setSpan(new ForegroundColorSpan(Color.parseColor("#ff774e")), start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            titleView.setText(ss);
        }
        setupWeightUnits();
    }

    private void setupWeightUnits() {
        setupRulerStyle();
        usaUnitButton.setText(R.string.usa_unit_weight);
        ukUnitButton.setText(R.string.uk_unit_weight);
        updateUnitSelection();
    }

    private void setupHeightPage() {
        if (!isEditing) {
            String title = getString(R.string.meal_plan_height_title);
            String highlight= getString(R.string.height_highlight);
            int start = title.indexOf(highlight);
            int end = start + highlight.length();
            SpannableString ss = new SpannableString(title);
            ss.setSpan(new ForegroundColorSpan(Color.parseColor("#ff774e")), start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            titleView.setText(ss);
        }
        setupRulerStyle();
        usaUnitButton.setText(R.string.usa_unit_height);
        ukUnitButton.setText(R.string.uk_unit_height);
        updateUnitSelection();
    }

    /**
     * The age page has no units. It starts from userData's age, overrides the shared styling with
     * wider spacing and equal tick lengths, and hides the unit selector.
     */
    private void setupAgePage() {
        value = userData.getAge();
        if (!isEditing) {
            String title = getString(R.string.meal_plan_age_title);
            String highlight= getString(R.string.age_highlight);
            int start = title.indexOf(highlight);
            int end = start + highlight.length();
            SpannableString ss = new SpannableString(title);
            ss.setSpan(new ForegroundColorSpan(Color.parseColor("#ff774e")), start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            titleView.setText(ss);
        }
        setupRulerStyle();
        // These calls follow setupRulerStyle so they override its stroke widths, spacing, label
        // visibility and tick lengths.
        ruler.setStrokeWidths (2f, 2f, 2f, 2f);
        ruler.setLineSpacing (46f);
        ruler.setLabelVisibility(true, true);
        ruler.setTickLengths(48f, 48f, 48f);
        ruler.setRange (value, MealPlanUserData.MIN_AGE, MealPlanUserData.MAX_AGE, 1);
        unitGroup.setVisibility(View.GONE);
        setRulerLabels(String.valueOf(value), "", "", "");
    }

    /**
     * Holds the ruler look shared by all three ruler pages and moves the pointer 80dp above the
     * bottom, which is only done when a Context is available.
     */
    private void setupRulerStyle() {
        ruler.setStrokeWidths (1f, 1f, 2f, 2f);
        ruler.setLineSpacing (12f);
        ruler.setLabelVisibility(true, false);
        ruler.setTickLengths(24f, 48f, 48f);
        ruler.setTextStyle (16f, Color.parseColor("#d7d7d7"), false, 16, Color.parseColor("#ff7250"));
        ruler.setTickColors (Color.parseColor("#dfdfdf"), Color.parseColor("#dfdfdf"), Color.parseColor("#dfdfdf"));
        ruler.setTextMarginTop(10);
        ConstraintLayout.LayoutParams param = (ConstraintLayout.LayoutParams) rulerPointer.getLayoutParams();
        if (getContext() != null) {
            param.bottomMargin = UnitConverter.dpToPx(getContext(), 80);
            rulerPointer.setLayoutParams(param);
        }
    }

    public interface PageChangeListener {
        void onPageChanged(int direction, int pageType);
    }

    public interface RulerValueListener {
        void onValueChanged(float value, int pageType);
        void onUnitChanged(int unitType);
    }

    /**
     * Goal and activity pages skip the refresh because their ruler and label fields are never
     * bound. Ruler pages rebuild from the current unit on every resume.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (pageType == 4 || pageType == 5) {
            return;
        }
        updateUnitSelection();
    }

    public int getPageType() {
        return pageType;
    }

    /**
     * Each time the page becomes visible to the user, a statistics event for its type is sent
     * before the superclass is updated.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        if (isVisibleToUser) {
            trackPageShown();
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * Maps page types to show events. Type 3 and unknown types send nothing.
     */
    private void trackPageShown() {
        switch (pageType) {
            case 0:
                StatisticsReporter.getInstance()
                        .newBuilder(StatisticOperateCode.FOOD_OLD_SHOW).send();
                break;
            case 1:
                StatisticsReporter.getInstance()
                        .newBuilder(StatisticOperateCode.FOOD_HEIGHT_SHOW).send();
                break;
            case 2:
                StatisticsReporter.getInstance()
                        .newBuilder(StatisticOperateCode.FOOD_WEIGHT_SHOW).send();
                break;
            case 4:
                StatisticsReporter.getInstance()
                        .newBuilder(StatisticOperateCode.FOOD_GOAL_SHOW).send();
                break;
            case 5:
                StatisticsReporter.getInstance()
                        .newBuilder(StatisticOperateCode.FOOD_EXERCISE_SHOW).send();
                break;
            default:
                break;
        }
    }
}
