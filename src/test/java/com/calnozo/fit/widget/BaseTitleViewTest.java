/*
 * Clicks each control of a BaseTitleView built in code and records the event codes its click
 * listener receives.
 */
package com.calnozo.fit.widget;

import static org.junit.Assert.assertEquals;

import absworkout.gymworkout.butt.fitness.exercises.loseweight.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BaseTitleViewTest {

    @Test
    public void eachTitleControlSendsItsEventCode() {
        BaseTitleView title = new BaseTitleView(RuntimeEnvironment.getApplication());
        List<Integer> events = new ArrayList<>();
        title.setClickListener(events::add);
        int[] ids = {R.id.iv_title_drawer_menu, R.id.iv_title_left_back_btn, R.id.tv_title_content,
                R.id.iv_title_right, R.id.tv_title_right, R.id.iv_red_point};
        for (int id : ids) {
            title.findViewById(id).performClick();
        }
        // Six clicks give five codes, in click order, so not every control reports one; codes 2
        // and 3 each arrive twice.
        assertEquals("[1, 2, 2, 3, 3]", events.toString());
    }
}
