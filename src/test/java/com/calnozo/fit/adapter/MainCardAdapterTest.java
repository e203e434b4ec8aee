/*
 * Checks the card adapters behind the home and catalogue lists by doing by hand what a
 * RecyclerView does: ask the adapter for a position's view type, build a holder for that type, and
 * bind the item. One test walks every home card kind and asserts the exact holder class each one
 * gets. Another does the same for the catalogue row adapter. The last clicks the view-all card
 * twice while an observer records the insert and remove ranges the adapter reports. All tests
 * share one RecyclerView parent, made in setUp under a live activity so holders have a context to
 * inflate their layouts from.
 */
package com.calnozo.fit.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.calnozo.fit.adapter2.AdCardHolder;
import com.calnozo.fit.adapter2.AddPlanHolder;
import com.calnozo.fit.adapter2.BaseCardHolder;
import com.calnozo.fit.adapter2.CatalogCardHolder;
import com.calnozo.fit.adapter2.TrainingCampCardHolder;
import com.calnozo.fit.adapter2.CourseCardHolder;
import com.calnozo.fit.adapter2.MyWorkoutCourseHolder;
import com.calnozo.fit.adapter2.NoWorkoutHolder;
import com.calnozo.fit.adapter2.PlanViewHolder;
import com.calnozo.fit.adapter2.RecommendViewHolder;
import com.calnozo.fit.adapter2.SetWeeklyGoalViewHolder;
import com.calnozo.fit.adapter2.SpaceHolder;
import com.calnozo.fit.adapter2.TrainingCampViewHolder;
import com.calnozo.fit.adapter2.ViewAllHolder;
import com.calnozo.fit.adapter2.WeeklyGoalHolder;
import com.calnozo.fit.entity.model.Course;
import com.calnozo.fit.entity.model.TrainingCamp;
import com.calnozo.fit.entity.model.card.AdCard;
import com.calnozo.fit.entity.model.card.BaseCard;
import com.calnozo.fit.entity.model.card.CourseCard;
import com.calnozo.fit.entity.model.card.HomeCatalogCard;
import com.calnozo.fit.entity.model.card.HomeItemSpaceCard;
import com.calnozo.fit.entity.model.card.NoContentCard;
import com.calnozo.fit.entity.model.card.PlanItemCard;
import com.calnozo.fit.entity.model.card.SetWeeklyGoalCard;
import com.calnozo.fit.entity.model.card.TrainingCampCard;
import com.calnozo.fit.entity.model.card.ViewAllCard;
import com.calnozo.fit.entity.model.card.WeeklyGoalDetailCard;

import absworkout.gymworkout.butt.fitness.exercises.loseweight.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The home and catalogue card lists: each card's view type must reach the holder that binds that
 * card, and the view-all card unfolds its cards above itself and folds the same ones away.
 */
@RunWith(RobolectricTestRunner.class)
public class MainCardAdapterTest {

    /**
     * Made fresh for each test in setUp and given a linear layout manager, as a list on screen
     * would have.
     */
    private RecyclerView parent;

    @Before
    public void setUp() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        parent = new RecyclerView(activity);
        parent.setLayoutManager(new LinearLayoutManager(activity));
    }

    /**
     * Just enough for course holders to bind: the id, a name that the title check reads back as
     * "Course " plus the id, a level and a total time.
     */
    private static Course course(String id) {
        Course course = new Course();
        course.setId(id);
        course.setName("Course " + id);
        course.setLevel("K1");
        course.setTotalTime(300);
        return course;
    }

    private static CourseCard courseCard(String id, int viewType) {
        CourseCard card = new CourseCard();
        card.setCourse(course(id));
        card.setViewType(viewType);
        return card;
    }

    /**
     * Generic so that PlanItemCard and TrainingCampCard get the same camp filled in and come back
     * as their own type.
     */
    private static <T extends TrainingCampCard> T campCard(T card, int viewType) {
        TrainingCamp camp = new TrainingCamp();
        camp.setId("camp");
        camp.setName("Camp");
        camp.setLevel("K2");
        camp.setDaysNum(21);
        card.setTrainingCamp(camp);
        card.setViewType(viewType);
        return card;
    }

    /** Creates the holder for the item's own view type and binds the item, as the list does. */
    private static BaseCardHolder show(SingleListAdapter<BaseCard> adapter, RecyclerView parent, int position) {
        // The holder is picked by the item's own view type, never by one the test chooses.
        BaseCardHolder holder = adapter.buildViewHolder(parent, adapter.getItemViewType(position));
        adapter.onBindViewHolder(holder, position);
        return holder;
    }

    @Test
    public void eachHomeCardReachesTheHolderThatBindsIt() {
        MainCardAdapter adapter = new MainCardAdapter(null);
        HomeCatalogCard catalog = new HomeCatalogCard();
        catalog.setName("My Workout");
        ViewAllCard viewAll = new ViewAllCard();
        // A folded card lives inside the view-all card and is not an item of the list, so its view
        // type 9 never reaches a holder here.
        viewAll.addContainingCard(courseCard("hidden", 9));
        List<BaseCard> cards = Arrays.asList(
                catalog,
                campCard(new PlanItemCard(), -1),
                new NoContentCard("no plan", BaseCard.ViewType.PLAN_NO_CONTENT),
                viewAll,
                campCard(new TrainingCampCard(), BaseCard.ViewType.MY_WORKOUT_TRAINING_CAMP),
                courseCard("mine", BaseCard.ViewType.MY_WORKOUT_COURSE),
                new NoContentCard("no workout", BaseCard.ViewType.MY_WORKOUT_NO_CONTENT),
                campCard(new TrainingCampCard(), BaseCard.ViewType.RECOMMEND_TRAINING_CAMP),
                courseCard("pick", BaseCard.ViewType.RECOMMEND_COURSE),
                new SetWeeklyGoalCard(),
                new WeeklyGoalDetailCard(null),
                new HomeItemSpaceCard());
        // Same order as cards. The recommended camp and the recommended course both expect
        // RecommendViewHolder.
        List<Class<?>> holders = Arrays.asList(CatalogCardHolder.class, PlanViewHolder.class,
                AddPlanHolder.class, ViewAllHolder.class, TrainingCampViewHolder.class,
                MyWorkoutCourseHolder.class, NoWorkoutHolder.class, RecommendViewHolder.class,
                RecommendViewHolder.class, SetWeeklyGoalViewHolder.class, WeeklyGoalHolder.class,
                SpaceHolder.class);
        adapter.setItems(cards);

        for (int i = 0; i < cards.size(); i++) {
            // The message carries the index, so a failure names the card that reached the wrong
            // holder.
            assertSame("card " + i, holders.get(i), show(adapter, parent, i).getClass());
        }
        // the ad card's holder (its binding belongs to the ad view)
        assertSame(AdCardHolder.class,
                adapter.buildViewHolder(parent, new AdCard().getViewType()).getClass());
        // Position 5 is the course card "mine"; binding it must put that course's name into the
        // title view.
        TextView title = show(adapter, parent, 5).itemView.findViewById(R.id.tv_course_title);
        assertEquals("Course mine", title.getText().toString());
    }

    @Test
    public void aCatalogueRowShowsCampsAndCoursesWithTheirOwnHolders() {
        // The catalogue row adapter: the camp card built with -1 and the course card with no view
        // type set each still get their own holder.
        CardAdapter adapter = new CardAdapter();
        CourseCard course = new CourseCard();
        course.setCourse(course("abs"));
        adapter.setItems(Arrays.<BaseCard>asList(campCard(new TrainingCampCard(), -1), course));

        assertSame(TrainingCampCardHolder.class, show(adapter, parent, 0).getClass());
        assertSame(CourseCardHolder.class, show(adapter, parent, 1).getClass());
    }

    /** Records the ranges the adapter tells its list about. */
    private static class Changes extends RecyclerView.AdapterDataObserver {
        /**
         * Entries read "+start x count" for inserts and "-start x count" for removals; other
         * notifications are not overridden, so they leave no entry.
         */
        final List<String> seen = new ArrayList<>();

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            seen.add("+" + positionStart + "x" + itemCount);
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            seen.add("-" + positionStart + "x" + itemCount);
        }
    }

    @Test
    public void viewAllUnfoldsItsCardsAboveItAndFoldsTheSameOnesAway() {
        // Positions once set: 0 the catalog card, 1 to 5 courses c1 to c5, 6 the view-all card
        // holding c6 and c7, 7 the recommend catalog, 8 pick.
        MainCardAdapter adapter = new MainCardAdapter(null);
        List<BaseCard> cards = new ArrayList<>();
        HomeCatalogCard mine = new HomeCatalogCard();
        cards.add(mine);
        for (int i = 1; i <= 5; i++) {
            cards.add(courseCard("c" + i, BaseCard.ViewType.MY_WORKOUT_COURSE));
        }
        ViewAllCard viewAll = new ViewAllCard();
        CourseCard sixth = courseCard("c6", BaseCard.ViewType.MY_WORKOUT_COURSE);
        CourseCard seventh = courseCard("c7", BaseCard.ViewType.MY_WORKOUT_COURSE);
        viewAll.addContainingCard(sixth);
        viewAll.addContainingCard(seventh);
        cards.add(viewAll);
        HomeCatalogCard recommend = new HomeCatalogCard();
        CourseCard pick = courseCard("r1", BaseCard.ViewType.RECOMMEND_COURSE);
        cards.add(recommend);
        cards.add(pick);
        adapter.setItems(cards);
        Changes changes = new Changes();
        // Registered after setItems so only the changes made by the clicks are recorded.
        adapter.registerAdapterDataObserver(changes);

        // Bound at position 6, where the view-all card sits before any click.
        BaseCardHolder holder = show(adapter, parent, 6);
        TextView label = holder.itemView.findViewById(R.id.tv_view_all);
        assertEquals("View all", label.getText().toString());

        // Unfolding inserts the two held cards at 6, which moves view-all to 8 and the recommend
        // cards to 9 and 10; the label on this same holder changes without a new bind.
        holder.itemView.performClick();
        assertEquals(Arrays.asList(sixth, seventh, viewAll, recommend, pick),
                adapter.getItems().subList(6, 11));
        assertEquals("Collapse", label.getText().toString());

        // The second click goes through the same holder although its card now sits at 8, and it
        // removes exactly the two cards it inserted, so the list equals the original again.
        holder.itemView.performClick();
        assertEquals(cards, adapter.getItems());
        assertEquals("View all", label.getText().toString());
        // Exactly one insert of two at 6 and one removal of two at 6, and nothing else.
        assertEquals(Arrays.asList("+6x2", "-6x2"), changes.seen);
    }
}
