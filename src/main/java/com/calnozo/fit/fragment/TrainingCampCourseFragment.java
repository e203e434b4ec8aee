/*
 * Shows one course card in a training camp pager with title, duration, calories, level and start
 * and exercise-list buttons. onCreate unpacks the arguments and derives unlocked and firstCourse
 * from realPosition and the finished count. Only unlocked cards register with the default
 * EventBus, track the camp resource download through its events and show progress; onDestroy
 * unregisters. Start either posts an IndexHolder carrying realPosition or first opens the pay
 * guide, whose dismissal callback may post it.
 */
package com.calnozo.fit.fragment;

import absworkout.gymworkout.butt.fitness.exercises.loseweight.R;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calnozo.fit.activity.ActionListActivity;
import com.calnozo.fit.engine.AdControl;
import com.calnozo.fit.engine.download.DownloadManager;
import com.calnozo.fit.engine.pay.GooglePayManager;
import com.calnozo.fit.entity.holder.CountHolder;
import com.calnozo.fit.entity.holder.DetailItemRecord;
import com.calnozo.fit.entity.holder.ExtraItemRecord;
import com.calnozo.fit.entity.holder.IndexHolder;
import com.calnozo.fit.entity.holder.NamedItemRecord;
import com.calnozo.fit.entity.holder.SimpleItemRecord;
import com.calnozo.fit.entity.model.Course;
import com.calnozo.fit.entity.model.CoursePageItem;
import com.calnozo.fit.entity.model.TrainingCamp;
import com.calnozo.fit.entity.model.TrainingDay;
import com.calnozo.fit.utils.LogUtils2;
import com.calnozo.fit.utils.ResourceFileManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TrainingCampCourseFragment extends BaseFragment implements View.OnClickListener, BottomUpPayGuideDialog.DismissListener {

    private TrainingCamp mTrainingCamp;
    private int mDay;
    private TrainingDay mTrainingDay;
    private Course mCourse;
    private int realPosition;
    private int position;
    private int finishedCoursesCount;
    private boolean unlocked;
    private boolean firstCourse;

    private RelativeLayout downloadProgressLayout;
    private TextView downloadContentText;
    private ProgressBar downloadProgressBar;

    public static TrainingCampCourseFragment newInstance(CoursePageItem coursePageItem, int realPosition, int position, int finishedCoursesCount) {
        Bundle args = new Bundle();
        args.putParcelable("key_training_camp", coursePageItem.getTrainingCamp());
        args.putInt("key_day", coursePageItem.getDay());
        args.putParcelable("key_training_day", coursePageItem.getTrainingDay());
        args.putParcelable("key_course", coursePageItem.getCourse());
        args.putInt("key_position", position);
        args.putInt("key_real_position", realPosition);
        args.putInt("key_finished_courses_count", finishedCoursesCount);
        TrainingCampCourseFragment f = new TrainingCampCourseFragment();
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            mTrainingCamp = args.getParcelable("key_training_camp");
            mDay = args.getInt("key_day");
            mTrainingDay = args.getParcelable("key_training_day");
            mCourse = args.getParcelable("key_course");
            realPosition = args.getInt("key_real_position");
            position = args.getInt("key_position");
            finishedCoursesCount = args.getInt("key_finished_courses_count");
            // A course is unlocked once all earlier ones are done: with 2 finished, realPosition 0
            // to 2 are unlocked and 3 onward are locked. Without arguments unlocked stays false
            // and nothing is registered.
            unlocked = realPosition <= finishedCoursesCount;
            firstCourse = realPosition == 0;
        }
        if (unlocked) {
            EventBus.getDefault().register(this);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_training_camp_course_card, container, false);
        TextView titleTxt = (TextView) view.findViewById(R.id.tv_course_title);
        TextView timeCostTxt = (TextView) view.findViewById(R.id.tv_course_time_cost_value);
        TextView calorieCostTxt = (TextView) view.findViewById(R.id.tv_course_calorie_cost_value);
        TextView levelTxt = (TextView) view.findViewById(R.id.tv_course_level_value);
        TextView startButton = (TextView) view.findViewById(R.id.tv_start);
        TextView exerciseListButton = (TextView) view.findViewById(R.id.tv_exercise_list);
        ImageView cardTopIcon = (ImageView) view.findViewById(R.id.iv_card_top_icon);

        downloadProgressLayout = (RelativeLayout) view.findViewById(R.id.rl_download_progress);
        downloadContentText = (TextView) view.findViewById(R.id.tv_download_content);
        downloadProgressBar = (ProgressBar) view.findViewById(R.id.download_progressbar);

        startButton.setOnClickListener(this);
        exerciseListButton.setOnClickListener(this);
        // The top icon is enabled only for strictly earlier, finished courses, while the buttons
        // also enable the next course, where realPosition equals finishedCoursesCount.
        cardTopIcon.setEnabled(realPosition < finishedCoursesCount);
        startButton.setEnabled(unlocked);
        exerciseListButton.setEnabled(unlocked);
        if (mCourse != null) {
            String title;
            // The first two courses get a title built from the day and a first or second course
            // label; later ones use the action list title. mDay is zero-based, so day 0 shows as
            // 1.
            if (realPosition < 2) {
                String type = getString(realPosition == 0 ? R.string.first_course_of_training_camp : R.string.second_course_of_training_camp);
                int day = mDay + 1;
                title = getString(R.string.training_camp_course_card_title, day, type);
            } else {
                title = getString(R.string.action_list_title, mDay + 1);
            }
            titleTxt.setText(title);
            // Integer division: a total of 150 shows as 2.
            timeCostTxt.setText(String.valueOf(mCourse.getTotalTimeInt() / 60));
            calorieCostTxt.setText(String.valueOf(mCourse.getCalorie()));
            levelTxt.setText(mCourse.getLevel());
        }
        if (unlocked) {
            // Restores progress for a download already running when the card is built, since these
            // non-sticky events are not replayed to a late subscriber.
            updateDownloadState();
        }
        view.setTag(position);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_start:
                if (getActivity() != null) {
                    // Unpaid users see the pay guide for every course but the first, and for the
                    // first too when AdControl turns the guide on; paid users start directly.
                    boolean needPayGuide = !GooglePayManager.getInstance().isPaid() &&
                            (!firstCourse || AdControl.getInstance().isPayGuideOn());
                    if (needPayGuide) {
                        BottomUpPayGuideDialog.show(getActivity().getSupportFragmentManager(), this);
                    } else {
                        postStartCourseEvent();
                    }
                }
                break;
            case R.id.tv_exercise_list:
                ActionListActivity.start(getActivity(), 1, mTrainingCamp,
                        mTrainingDay, mCourse, mDay, realPosition, firstCourse);
                break;
        }
    }

    @Override
    public void onDismissed() {
        // After the guide closes, the course starts if it is the first one or the user has since
        // paid; an unpaid user on a later course does not start.
        if (firstCourse || GooglePayManager.getInstance().isPaid()) {
            postStartCourseEvent();
        }
    }

    /**
     * Reads total, progress and percent from the download manager's current state while this
     * camp's package downloads, otherwise hides the progress row.
     */
    void updateDownloadState() {
        if (isResourceDownloading()) {
            int percent = DownloadManager.getInstance().getPercent();
            updateDownloadProgress(DownloadManager.getInstance().getTotal(), DownloadManager.getInstance().getProgress(), percent);
        } else {
            downloadProgressLayout.setVisibility(View.GONE);
        }
    }

    /**
     * This is true only while the download manager reports the camp package as downloading to a
     * cache path keyed by the camp id, as TrainingCampActivity starts it.
     */
    private boolean isResourceDownloading() {
        return mTrainingCamp != null && getActivity() != null &&
                DownloadManager.getInstance().isDownloading(mTrainingCamp.getResourcePackageUrl(), getActivity().getCacheDir() + "/" + mTrainingCamp.getId());
    }

    @Subscribe
    public void onFileDownloadBegin(SimpleItemRecord file) {
        LogUtils2.log("onFileDownloadBegin");
        // Matched by package URL so other downloads are ignored; a null layout means the view is
        // not built yet. The CountHolder tells other subscribers which card's position the
        // download began on.
        if (file.getTitle().equals(mTrainingCamp.getResourcePackageUrl()) && downloadProgressLayout != null) {
            EventBus.getDefault().post(new CountHolder(realPosition));
            updateDownloadProgress(file.getLevel(), file.getScore(), 0);
        }
    }

    @Subscribe
    public void onFileDownloadProgress(ExtraItemRecord file) {
        LogUtils2.log("onFileDownloadProgress");
        if (file.getTitle().equals(mTrainingCamp.getResourcePackageUrl()) && downloadProgressLayout != null) {
            // Float division keeps small ratios from truncating to 0: 512 of 2048 gives 25. A
            // level of 0 yields Infinity or NaN, which the int cast turns into Integer.MAX_VALUE
            // or 0.
            int percent = (int) (file.getScore() * 100f / file.getLevel());
            updateDownloadProgress(file.getLevel(), file.getScore(), percent);
        }
    }

    @Subscribe
    public void onFileDownloadError(DetailItemRecord file) {
        // Unlike the other handlers, this one hides the row for any download error without
        // checking the URL.
        if (downloadProgressLayout != null) {
            downloadProgressLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Only this handler asks for main-thread delivery; the others run on the posting thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFileDownloadComplete(NamedItemRecord file) {
        LogUtils2.log("onFileDownloadComplete");
        if (file.getTitle().equals(mTrainingCamp.getResourcePackageUrl()) && downloadProgressLayout != null) {
            downloadProgressLayout.setVisibility(View.GONE);
        }
    }

    private void updateDownloadProgress(int total, int progress, int percent) {
        // For the first course whose own package is already up to date the row stays hidden even
        // while the camp package downloads; for every other course it is shown.
        boolean upToDate = firstCourse && mCourse != null && ResourceFileManager.isUrlUpToDate(mCourse.getId(), mCourse.getResourcePackageUrl());
        if (!upToDate) {
            downloadProgressLayout.setVisibility(View.VISIBLE);
            downloadProgressBar.setProgress(percent);
            downloadContentText.setText(getString(R.string.downloading, percent));
        }
    }

    /**
     * Starting is signalled only through this event; the fragment itself launches nothing.
     */
    private void postStartCourseEvent() {
        IndexHolder indexHolder = new IndexHolder();
        indexHolder.setIndex(realPosition);
        EventBus.getDefault().post(indexHolder);
    }
}
