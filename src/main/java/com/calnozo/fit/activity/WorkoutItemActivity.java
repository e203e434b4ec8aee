/*
 * Shows a titled list of MainItem entries passed in the intent, and closes at once if the list is
 * empty. While alive, it listens on EventBus for camp and course updates and forwards them to the
 * adapter. Registering in onCreate and unregistering in onDestroy bound that subscription to the
 * activity's lifetime.
 */
package com.calnozo.fit.activity;

import absworkout.gymworkout.butt.fitness.exercises.loseweight.R;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.calnozo.fit.adapter.MainItemAdapter;
import com.calnozo.fit.entity.holder.CampFlagHolder;
import com.calnozo.fit.entity.holder.CourseHolder;
import com.calnozo.fit.entity.model.MainItem;
import com.calnozo.fit.utils.ListUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WorkoutItemActivity extends BaseActivity {

    /**
     * The raw cast requires items to be an ArrayList. Any other list type throws, the exception is
     * swallowed, and nothing opens.
     */
    public static void start(Context context, String titleName, List<MainItem> items) {
        try {
            Intent starter = new Intent(context, WorkoutItemActivity.class);
            starter.putExtra("key_title_name", titleName);
            starter.putParcelableArrayListExtra("key_workout_items", (ArrayList) items);
            context.startActivity(starter);
        } catch (Exception e) {
            //supress
        }
    }

    private RecyclerView recyclerView;
    private MainItemAdapter adapter;
    private String titleName;
    private List<MainItem> items;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_workout_item);
        init();
        registerEventBus();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterEventBus();
    }

    /**
     * The adapter must exist before showContent hands it the items.
     */
    private void init() {
        setupRecycler();
        initData();
        showContent();
    }

    private void setupRecycler() {
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setItemAnimator(null);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new MainItemAdapter();
        recyclerView.setAdapter(adapter);
    }

    private void initData() {
        readExtras();
    }

    private void readExtras() {
        Intent intent = getIntent();
        titleName = intent.getStringExtra("key_title_name");
        // items is null when the extra is absent, which showContent treats as empty.
        items = intent.getParcelableArrayListExtra("key_workout_items");
    }

    private void showContent() {
        // A null or empty list closes the screen without setting a title.
        if (ListUtils.isEmpty(items)) {
            finish();
        } else {
            getTitleView().setTitleContent(titleName);
            adapter.setItems(items);
        }
    }

    /**
     * MAIN thread mode delivers on the UI thread, so the adapter is updated where views live.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshTrainingCamp(CampFlagHolder holder) {
        if (adapter != null) {
            adapter.updateTrainingCamp(holder.getCamp());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshCourse(CourseHolder holder) {
        if (adapter != null) {
            adapter.updateCourse(holder.getCourse());
        }
    }
}
