/*
 * Bundles the values passed around for a rest period between actions: the course and its action
 * list, the current action with its index and the total count, a FixedTimer, a
 * RestView.RestFinishCallback and a TrainActivity.OnCloseListener. It has only getters and
 * setters; nothing is derived from mActionList or checked against it, so the caller must keep the
 * current action, index and total count consistent with each other.
 */
package com.calnozo.fit.entity.model.uimodel;

import com.calnozo.fit.activity.TrainActivity;
import com.calnozo.fit.engine.timer.FixedTimer;
import com.calnozo.fit.entity.model.Action;
import com.calnozo.fit.entity.model.Course;
import com.calnozo.fit.widget.RestView;

import java.util.List;

public class RestData {

    private Course mCourse;

    private List<Action> mActionList;

    private RestView.RestFinishCallback mCallback;

    /**
     * Defaults to false and is never derived from mCurrentActionIndex, so the caller sets it
     * explicitly for the first action.
     */
    private boolean mIsFirstAction;

    /**
     * The getter returns the same FixedTimer instance that was set, so every holder of this object
     * drives one shared timer.
     */
    private FixedTimer mMillisecondsTimer;

    private Action mCurrentAction;

    /**
     * Null until set; getOnCloseListener returns it as is, so callers check for null themselves.
     */
    private TrainActivity.OnCloseListener mOnCloseListener;

    /**
     * Index of the current action within the course.
     */
    private int mCurrentActionIndex;

    /**
     * The total number of actions in the course.
     */
    private int mTotalActionCount;

    public Course getCourse() {
        return mCourse;
    }

    public void setCourse(Course course) {
        mCourse = course;
    }

    public List<Action> getActionList() {
        return mActionList;
    }

    public void setActionList(List<Action> actionList) {
        mActionList = actionList;
    }

    public RestView.RestFinishCallback getCallback() {
        return mCallback;
    }

    public void setCallback(RestView.RestFinishCallback callback) {
        mCallback = callback;
    }

    public boolean isFirstAction() {
        return mIsFirstAction;
    }

    public void setIsFirstAction(boolean firstAction) {
        mIsFirstAction = firstAction;
    }

    public FixedTimer getMillisecondsTimer() {
        return mMillisecondsTimer;
    }

    public void setMillisecondsTimer(FixedTimer millisecondsTimer) {
        mMillisecondsTimer = millisecondsTimer;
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

    public int getCurrentActionIndex() {
        return mCurrentActionIndex;
    }

    /**
     * Not bounds-checked against mActionList or mTotalActionCount; any int is stored.
     */
    public void setCurrentActionIndex(int currentActionIndex) {
        mCurrentActionIndex = currentActionIndex;
    }

    public int getTotalActionCount() {
        return mTotalActionCount;
    }

    /**
     * Stored independently of mActionList.size(), so the two can disagree if only one is updated.
     */
    public void setTotalActionCount(int totalActionCount) {
        mTotalActionCount = totalActionCount;
    }
}
