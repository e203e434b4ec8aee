/*
 * Edits one diet setting chosen by settingType: it sets the title, embeds a ruler page
 * (MealPlanFragment) for age, height or weight or a DietRadioGroupFragment for exercise level or
 * goal, and receives that child's callbacks. Value callbacks store the pending value in inputValue
 * and unit callbacks in selectedUnit, both starting at -1 for untouched. Save writes differing
 * values into the shared userData and calls notifyRefreshData once if anything changed; Close and
 * Save both dismiss.
 */
package com.calnozo.fit.fragment;

import absworkout.gymworkout.butt.fitness.exercises.loseweight.R;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calnozo.fit.entity.model.uimodel.MealPlanUserData;
import com.calnozo.fit.utils.DialogHelper;
import com.calnozo.fit.utils.UnitConverter;

public class DietSubSettingDialog extends BaseDialogFragment implements View.OnClickListener,
        DietRadioGroupFragment.OnRadioSelectedListener, MealPlanFragment.RulerValueListener {

    private int settingType;
    private MealPlanUserData userData;
    private int unit;

    /**
     * Height and weight are kept here already converted to centimetres and kilograms, so
     * saveChanges compares them directly with userData.
     */
    private float inputValue = -1;
    private int selectedUnit = -1;

    public static DietSubSettingDialog newInstance(int settingType, int unit, MealPlanUserData userData) {
        DietSubSettingDialog dietSubSettingDialog = new DietSubSettingDialog();
        dietSubSettingDialog.settingType = settingType;
        dietSubSettingDialog.unit = unit;
        dietSubSettingDialog.userData = userData;
        return dietSubSettingDialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Recreated without userData: the saved child page is not restored; onCreateView closes
        // the dialog.
        super.onCreate(userData == null ? null : savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (userData == null) {
            // Recreated without its data; the dialog cannot be rebuilt, so it is closed.
            DialogHelper.dismissFragmentSafely(this, true);
            return null;
        }
        Integer currentUnit = userData.getUnit().getValue();
        // userData's unit is synced to the passed-in unit before the child fragment is built from
        // it.
        if (currentUnit == null || currentUnit != unit) {
            userData.setUnit(unit);
        }
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_diet_sub_setting, null);
        TextView titleTxt = (TextView) view.findViewById(R.id.tv_title);
        int titleResId = getTitleResId(settingType);
        if (titleResId != 0) {
            titleTxt.setText(titleResId);
        }
        Fragment fragment = createSettingFragment(settingType, userData);
        if (fragment != null) {
            // fl_setting_container is inside the view returned below; the commit runs
            // asynchronously, so the child attaches after this view is in place.
            getChildFragmentManager().beginTransaction().add(R.id.fl_setting_container, fragment).commit();
        }
        view.findViewById(R.id.iv_close).setOnClickListener(this);
        view.findViewById(R.id.tv_save).setOnClickListener(this);
        return view;
    }

    /**
     * Returns 0 for an unknown type, which onCreateView treats as keeping the layout's default
     * title.
     */
    private int getTitleResId(int settingType) {
        switch (settingType) {
            case 1:
                return R.string.diet_setting_age;
            case 2:
                return R.string.diet_setting_height;
            case 3:
                return R.string.diet_setting_weight;
            case 4:
                return R.string.diet_setting_exercise;
            case 5:
                return R.string.diet_setting_fitness_goal;
            case 6:
                return R.string.diet_setting_target_weight;
        }
        return 0;
    }

    /**
     * The first argument to MealPlanFragment.create is one less than settingType (0, 1, 2 for the
     * age, height and weight titles); types 4 and 5 pass 1 and 2 to DietRadioGroupFragment, which
     * treats 1 as the activity list. Any other type returns null and no child is added.
     */
    private Fragment createSettingFragment(int settingType, MealPlanUserData userData) {
        Fragment fragment = null;
        switch (settingType) {
            case 1:
                fragment = MealPlanFragment.create(0, null, this, userData, true);
                break;
            case 2:
                fragment = MealPlanFragment.create(1, null, this, userData, true);
                break;
            case 3:
                fragment = MealPlanFragment.create(2, null, this, userData, true);
                break;
            case 4:
                fragment = DietRadioGroupFragment.newInstance(1, this, userData);
                break;
            case 5:
                fragment = DietRadioGroupFragment.newInstance(2, this, userData);
                break;
        }
        return fragment;
    }

    @Override
    public void onValueChanged(float value, int from) {
        // The ruler value is truncated to an int first. When userData's unit is 1, height and
        // weight are treated as inches and pounds and converted, e.g. 70.6 becomes 70 before
        // inchesToCm; a null unit counts as 0 and nothing is converted.
        int intValue = (int) value;
        inputValue = intValue;
        Integer currentUnit = userData.getUnit().getValue();
        currentUnit = currentUnit == null ? 0 : currentUnit;
        if (currentUnit == 1) {
            if (settingType == 2) {
                inputValue = UnitConverter.inchesToCm(intValue);
            } else if (settingType == 3) {
                inputValue = UnitConverter.poundsToKg(intValue);
            }
        }
    }

    @Override
    public void onUnitChanged(int unit) {
        this.selectedUnit = unit;
    }

    @Override
    public void onRadioSelected(int value, int settingType) {
        this.inputValue = value;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_save) {
            // Nothing is saved when neither callback fired, so saving without touching the control
            // leaves userData as it was.
            if (selectedUnit != -1 || inputValue != -1) {
                saveChanges();
            }
        }
        DialogHelper.dismissFragmentSafely(this, true);
    }

    private void saveChanges() {
        boolean hasChanges = false;
        // A unit change updates only the unit field and counts as a change. userData's unit is
        // not written here.
        if (selectedUnit != -1 && unit != selectedUnit) {
            unit = selectedUnit;
            hasChanges = true;
        }
        // Each case writes only when the new value differs from userData; age, activity and goal
        // are cast back to int, height and weight compared as floats. Example: goal 2 picked with
        // stored goal 2 leaves hasChanges false.
        if (inputValue != -1) {
            switch (settingType) {
                case 1:
                    int newAge = (int) inputValue;
                    if (newAge != userData.getAge()) {
                        userData.setAge(newAge);
                        hasChanges = true;
                    }
                    break;
                case 2:
                    if (inputValue != userData.getHeight()) {
                        userData.setHeight(inputValue);
                        hasChanges = true;
                    }
                    break;
                case 3:
                    if (inputValue != userData.getWeight()) {
                        userData.setWeight(inputValue);
                        hasChanges = true;
                    }
                    break;
                case 4:
                    int newActive = (int) inputValue;
                    if (newActive != userData.getActive()) {
                        userData.setActive(newActive);
                        hasChanges = true;
                    }
                    break;
                case 5:
                    int newGoal = (int) inputValue;
                    if (newGoal != userData.getGoal()) {
                        userData.setGoal(newGoal);
                        hasChanges = true;
                    }
                    break;
            }
        }
        // One notification covers every change made in this call, and none is sent when all values
        // matched.
        if (hasChanges) {
            userData.notifyRefreshData();
        }
    }
}
