/*
 * Shows a list of recipes for a RecipePlan and a loading or network-error state. Data comes from a
 * fragment-scoped RecipeViewModel whose LiveData fills the adapter. Status updates arrive as
 * CounterHolder events on the EventBus, and the refresh button posts a RecipeRetryEvent for
 * another component to handle. The bus registration spans onCreate to onDestroy, wider than the
 * view's lifetime.
 */
package com.calnozo.fit.fragment;

import absworkout.gymworkout.butt.fitness.exercises.loseweight.R;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calnozo.fit.adapter.RecipePlanAdapter;
import com.calnozo.fit.entity.holder.CounterHolder;
import com.calnozo.fit.entity.holder.RecipeRetryEvent;
import com.calnozo.fit.entity.model.Recipe;
import com.calnozo.fit.entity.model.RecipePlan;
import com.calnozo.fit.entity.viewmodel.RecipeViewModel;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RecipeFragment extends BaseFragment implements View.OnClickListener{
    private View loadingView;
    private View networkErrorView;
    private RecyclerView recyclerView;
    private RecipePlanAdapter adapter;
    /**
     * The fragment's own list; it is cleared and refilled on each LiveData update and then given
     * to the adapter.
     */
    private List<Recipe> recipes = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered in onCreate and unregistered in onDestroy, so status events are received from
        // creation until destruction.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
             ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the layout is not attached here and has no parent layout
        // params to resolve against.
        View view = inflater.inflate(R.layout.fragment_recipe, null);
        setupViews(view);
        return view;
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void setupViews(View view) {
        bindViews(view);
        onViewsReady();
    }

    private void bindViews(View view) {
        loadingView = view.findViewById(R.id.iv_loading);
        networkErrorView = view.findViewById(R.id.view_network_error);
        recyclerView = view.findViewById(R.id.recycle_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new RecipePlanAdapter();
        recyclerView.setAdapter(adapter);
        View tvRefresh = view.findViewById(R.id.tv_refresh);
        tvRefresh.setOnClickListener(this);
    }

    private void onViewsReady() {

    }

    /**
     * Starts loading recipes for the plan; nothing happens if the fragment is not attached to an
     * activity.
     */
    public void setPlan(RecipePlan plan) {
        fetchRecipes(plan);
    }

    private void fetchRecipes(RecipePlan plan) {
        if (getActivity() != null) {
            RecipeViewModel vm = ViewModelProviders.of(this)
                    .get(RecipeViewModel.class);
            // Uses the fragment as lifecycle owner, so updates are delivered only while it is
            // started. Each delivery hides the loading indicator.
            vm.getRecipes().observe(this, new Observer<List<Recipe>>() {
                @Override
                public void onChanged(List<Recipe> recipes) {
                    loadingView.setVisibility(View.GONE);
                    // The list is copied into the fragment's own field rather than keeping the
                    // delivered list.
                    RecipeFragment.this.recipes.clear();
                    RecipeFragment.this.recipes.addAll(recipes);
                    adapter.setItems(RecipeFragment.this.recipes);
                }
            });
            vm.loadRecipes(plan);
        }
    }

    // status 2: loading, status 3: error
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoadRecipeStatus(CounterHolder holder) {
        // Counter 2 shows only the loading view, 3 shows only the error view, and any other value
        // hides both.
        if (holder != null) {
            loadingView.setVisibility(holder.getCounter() == 2 ? View.VISIBLE : View.GONE);
            networkErrorView.setVisibility(holder.getCounter() == 3 ? View.VISIBLE : View.GONE);
            if (holder.getCounter() == 3) {
            }
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.tv_refresh:
                // A retry is requested by posting RecipeRetryEvent. This fragment does not reload by
                // itself.
                EventBus.getDefault().post(new RecipeRetryEvent());
                break;

            default:
                break;
        }
    }
}
