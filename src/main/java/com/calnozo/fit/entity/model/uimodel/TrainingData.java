/*
 * Bundles the values passed around during a training session: the course, training day and action
 * list, the current action with its index and total count, a FixedTimer, a
 * TrainingView.TrainingListener and a TrainActivity.OnCloseListener. It only stores and returns
 * references; nothing is derived from mActionList, so the caller keeps the index, count, current
 * action and first-action flag consistent.
 */
package com.calnozo.fit.entity.model.uimodel;

import com.calnozo.fit.activity.TrainActivity;
import com.calnozo.fit.engine.timer.FixedTimer;
import com.calnozo.fit.entity.model.Action;
import com.calnozo.fit.entity.model.Course;
import com.calnozo.fit.entity.model.TrainingDay;
import com.calnozo.fit.widget.TrainingView;

import java.util.List;

public class TrainingData {

    private Course mCourse;

    /**
     * Independent of mCourse; setting one does not set or check the other.
     */
    private TrainingDay mTrainingDay;

    private List<Action> mActionList;

    /**
     * The getter returns the same FixedTimer instance that was set, so all holders share one
     * timer's state.
     */
    private FixedTimer mMillisecondsTimer;

    private TrainingView.TrainingListener mOnTrainCompleteListener;

    private Action mCurrentAction;

    private TrainActivity.OnCloseListener mOnCloseListener;

    /**
     * Not bounds-checked against mActionList or mTotalActionCount; any int is accepted.
     */
    private int mActionIndex;

    /**
     * Stored independently of mActionList.size(), so the two can disagree if only one is updated.
     */
    private int mTotalActionCount;

    /**
     * Defaults to false and is not derived from mActionIndex, so the caller must set it for the
     * first action.
     */
    private boolean mIsFirstAction;

    public Course getCourse() {
        return mCourse;
    }

    public void setCourse(Course course) {
        mCourse = course;
    }

    public TrainingDay getTrainingDay() {
        return mTrainingDay;
    }

    public void setTrainingDay(TrainingDay trainingDay) {
        mTrainingDay = trainingDay;
    }

    public List<Action> getActionList() {
        return mActionList;
    }

    public void setActionList(List<Action> actionList) {
        mActionList = actionList;
    }

    public FixedTimer getMillisecondsTimer() {
        return mMillisecondsTimer;
    }

    public void setMillisecondsTimer(FixedTimer millisecondsTimer) {
        mMillisecondsTimer = millisecondsTimer;
    }

    public TrainingView.TrainingListener getOnTrainCompleteListener() {
        return mOnTrainCompleteListener;
    }

    public void setOnTrainCompleteListener(TrainingView.TrainingListener onTrainCompleteListener) {
        mOnTrainCompleteListener = onTrainCompleteListener;
    }

    public Action getCurrentAction() {
        return mCurrentAction;
    }

    public void setCurrentAction(Action currentAction) {
        mCurrentAction = currentAction;
    }

    public TrainActivity.OnCloseListener getOnCloseListener() {
        return mOnCloseListener;
    }

    public void setOnCloseListener(TrainActivity.OnCloseListener onCloseListener) {
        mOnCloseListener = onCloseListener;
    }

    public int getActionIndex() {
        return mActionIndex;
    }

    public void setActionIndex(int actionIndex) {
        mActionIndex = actionIndex;
    }

    public int getTotalActionCount() {
        return mTotalActionCount;
    }

    public void setTotalActionCount(int totalActionCount) {
        mTotalActionCount = totalActionCount;
    }

    public boolean isFirstAction() {
        return mIsFirstAction;
    }

    public void setIsFirstAction(boolean firstAction) {
        mIsFirstAction = firstAction;
    }
}
