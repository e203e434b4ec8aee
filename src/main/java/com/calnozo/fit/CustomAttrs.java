package com.calnozo.fit;

import absworkout.gymworkout.butt.fitness.exercises.loseweight.R;

/**
 * The widgets' attribute arrays, declared in res/values/attrs.xml. The widgets read them by index,
 * so each array keeps the order of its declare-styleable there.
 */
public final class CustomAttrs {

    public static final class Styleable {
        public static final int[] CircleProgressBar = R.styleable.CircleProgressBar;
        public static final int[] MaxHeightRecyclerView = R.styleable.MaxHeightRecyclerView;
        public static final int[] MultiSectionProgressBar = R.styleable.MultiSectionProgressBar;
        public static final int[] RollingNumberView = R.styleable.RollingNumberView;
        public static final int[] RoundConstrainLayout = R.styleable.RoundConstrainLayout;
        public static final int[] RoundImageView = R.styleable.RoundImageView;
        public static final int[] RulerView = R.styleable.RulerView;
        public static final int[] TimePicker = R.styleable.TimePicker;
    }
}
