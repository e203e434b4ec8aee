/*
 * Maps each tracked app event to a fixed code string: every constant passes one literal to the
 * constructor, which stores it, and getOperateCode returns it, so callers hold the constant and
 * read the string only when recording. The strings, not the constant names, are what leave this
 * enum, so renaming a constant keeps its code while editing a string changes it. Each code starts
 * with a prefix before its first underscore: s000_, f000_, c000_, t000_ or j000_. Codes are not
 * unique across constants, so a code cannot always be mapped back to one constant.
 */
package com.calnozo.fit.entity.constants;

/**
 * Declaration order fixes values() order and each ordinal; the code strings do not depend on it.
 */
public enum StatisticOperateCode {

    /**
     * Only these five constants use the s000_ prefix; REMINDER (s000_reminder) and DRAWER_REMINDER
     * (c000_reminder) differ by that prefix alone.
     */
    DAY_COMPLETE("s000_daycomplete"),//已完成
    COURSE_COMPLETE("s000_coursecomplete"),//已完成
    REMINDER("s000_reminder"),
    COURSE_COMPLETE_NEW("s000_newcoursecomplete"),//已完成
    STATUS_DIET_SETTING_UNIT("s000_dietsetting_unit"),//当前设置的单位

    /**
     * Every constant whose name starts with SHOW_ returns an f000_ code, for example SHOW_COURSE
     * gives f000_course.
     */
    SHOW_MAIN("f000_main"),

    /**
     * Every constant whose name starts with CLICK_ returns a c000_ code; CLICK_COURSE and
     * SHOW_COURSE share the suffix course and differ only in prefix.
     */
    CLICK_COURSE("c000_course"),
    SHOW_COURSE("f000_course"),
    SHOW_PROCESS("f000_process"),
    SHOW_ACTION("f000_action"),
    CLICK_GO_ACTION("c000_go_action"),

    CLICK_EXIT_TRAINING("c000_exit_training"),

    SHOW_EXIT_CONFIRM("f000_exitconfirm"),
    CLICK_EXIT_CONFIRM_YES("c000_exitconfirm_yes"),
    CLICK_EXIT_CONFIRM_NO("c000_exitconfirm_no"),
    CLICK_EXIT_CONFIRM_EXIT("c000_exitconfirm_exit"),
    CLICK_ACTION_ACTION("c000_action_action"),
    CLICK_NEXT_DEMO("c000_next_demo"),
    CLICK_PREVIOUS_DEMO("c000_previous_demo"),
    CLICK_SKIP_PREPARE("c000_skip_prepare"),
    CLICK_SKIP_TRAINING("c000_skip_training"),
    CLICK_SKIP_REST("c000_skip_rest"),
    CLICK_PAUSE_TRAINING("c000_pause_training"),
    CLICK_PAUSE_REST("c000_pause_rest"),
    /**
     * SHOW_YOUTUBE and CLICK_YOUTUBE pair an f000_ and a c000_ code on one suffix, a pairing
     * repeated below, e.g. RECOMMEND_ITEM_SHOW and RECOMMEND_ITEM_CLICK.
     */
    SHOW_YOUTUBE("f000_youtube"),
    CLICK_YOUTUBE("c000_youtube"),

    /**
     * The add, delete and edit codes carry no reminder stem, so the string alone does not name the
     * reminder screen.
     */
    CLICK_ADD_REMINDER("c000_add"),
    CLICK_DELETE_REMINDER("c000_delete"),
    SHOW_REMINDER_EDIT_DIALOG("f000_edit"),
    SHOW_REMINDER_NOTIFICATION("f000_reminder_noti"),
    CLICK_REMINDER_NOTIFICATION("c000_reminder_noti"),
    SHOW_REMINDER_GUIDE("f000_reminder_new"),
    CLICK_REMINDER_GUIDE("c000_reminder_started"),

    /**
     * DRAWER_OPEN is the only constant with the j000_ prefix; the other drawer constants use
     * c000_.
     */
    DRAWER_OPEN("j000_sidewin"),
    DRAWER_REPORT("c000_report"),
    DRAWER_REMINDER("c000_reminder"),
    DRAWER_FEEDBACK("c000_feedback"),
    DRAWER_SETTING("c000_setting"),
    SETTING_RATE("c000_rate"),
    SETTING_ABOUT("c000_about"),
    SETTING_DISCLAIMER("c000_disclaimer"),
    MAIN_BANNER_TOTAL_MIN_CLICK("c000_totalmin_main"),
    MAIN_BANNER_MIN_CLICK("c000_min_main"),
    MAIN_BANNER_DAYS_CLICK("c000_day_main"),
    MAIN_BANNER_CAL_CLICK("c000_kcal_main"),
    MAIN_BANNER_OTHER_CLICK("c000_other_main"),

    /**
     * RATE_DIALOG_CLOSE uses f000_ although its name says close, while RATE_GUIDE_CLOSE below uses
     * c000_; the prefix follows each string, not the constant name.
     */
    RATE_DIALOG_SHOW("f000_guide_rate"),
    RATE_DIALOG_CLOSE("f000_close_rate"),
    RATE_DIALOG_CLICK_CONFIRM("c000_yes_rate"),
    RATE_DIALOG_CLICK_CANCEL("c000_no_rate"),
    OPINION_DIALOG_SHOW("f000_feedback_rate"),
    OPINION_DIALOG_CLICK_SUMBIT("c000_sumbit_feedback"),
    OPINION_DIALOG_CLICK_LATER("c000_later_feedback"),

    /**
     * Returns the same string as OPINION_DIALOG_CLICK_SUMBIT, c000_sumbit_feedback, so once
     * recorded the two cannot be told apart.
     */
    FEEDBACK_SUMBIT("c000_sumbit_feedback"),

    DETAIL_CLICK("c000_detail"),                 //course innerdetail
    CLICK_ACTION_SWITCH("c000_action_switch"),
    CLICK_COURSE_INTRODUCTION("c000_course_introduction"),
    CLICK_START_ACTION("c000_start_action"),

    FEEDBACK_EXIT_DIALOG_SHOW("f000_confirm_feedback"),
    FEEDBACK_EXIT_DIALOG_CLICK_CONFIRM("c000_yes_feedback"),
    FEEDBACK_EXIT_DIALOG_CLICK_CANCEL("c000_no_feedback"),

    /**
     * Mute and unmute are recorded as two separate codes rather than one code carrying a state.
     */
    MUTE_CLICK("c000_mute"),
    UNMUTE_CLICK("c000_unmute"),

    REST_ADD_TIME("c000_restadd"),//休息添加时间

    DAY_FINISH("c000_day_finish"),//完成一个day
    OUT_COURSE_FINISH("c000_outcourse_finish"),//完成一个out-course
    CAMP_FINISH("c000_compus_finish"),//完成一个营 campus
    IN_COURSE_FINISH("c000_incourse_finish"),//完成一个in course

    /**
     * USING_TIME and TRAINING_TIME have counterparts further down (t000_usingtime_new,
     * t000_trainingtime_new), so old and new strings are both available.
     */
    USING_TIME("t000_usingtime"),
    ENTER_APP("t000_main_enter"),
    TRAINING_TIME("t000_trainingtime"),


    /**
     * The plan stem moves around: c000_plan_custom_add puts it first and c000_quit_plan last, so
     * matching on the prefix c000_plan misses CLICK_QUIT_PLAN.
     */
    SHOW_PLAN("f000_plan_custom"),
    CLICK_PLAN("c000_plan_custom"),
    CLICK_ADD_PLAN("c000_plan_custom_add"),
    CLICK_QUIT_PLAN("c000_quit_plan"),
    FINISH_PLAN("c000_plan_finish"),

    /**
     * Each pay-guide stage (before, after, past) has an f000_ show code and a c000_ click code
     * with the same sub_guide suffix.
     */
    PAY_GUIDE_BEFORE_SHOW("f000_sub_guide_before"),
    PAY_GUIDE_BEFORE_CLICK("c000_sub_guide_before"),
    PAY_GUIDE_AFTER_SHOW("f000_sub_guide_after"),
    PAY_GUIDE_AFTER_CLICK("c000_sub_guide_after"),
    PAY_GUIDE_PAST_SHOW("f000_sub_guide_past"),
    PAY_GUIDE_PAST_CLICK("c000_sub_guide_past"),
    PAY_GUIDE_QUESTION_CLICK("c000_sub_guide_questions_click"),
    PAY_GUIDE_QUESTION_SHOW("f000_sub_guide_questions"),
    PAY_GUIDE_QUESTION_PAY_CLICK("c000_sub_guide_questions"),

    /**
     * ADD_TO_MY_WORKOUTS_CLICK and QUIT_MY_WORKOUTS_CLICK return the same strings as
     * CLICK_ADD_TO_MY_WORKOUTS and CLICK_QUIT_MY_WORKOUTS below, whereas NO_MY_WORKOUTS_CLICK
     * (c000_myworkouts) and CLICK_NO_MY_WORKOUTS (c000_myworkouts_add) differ.
     */
    NO_MY_WORKOUTS_CLICK("c000_myworkouts"),//add to workouts
    ADD_TO_MY_WORKOUTS_CLICK("c000_add_to_myworkouts"),
    QUIT_MY_WORKOUTS_CLICK("c000_quit_workouts"),

    /**
     * CLICK_NO_MY_WORKOUTS and SHOW_NO_MY_WORKOUTS_ITEM share the suffix myworkouts_add, but
     * CLICK_MY_WORKOUTS (myworkouts_click) and SHOW_MY_WORKOUTS_ITEM (myworkouts) do not.
     */
    CLICK_NO_MY_WORKOUTS("c000_myworkouts_add"),
    CLICK_ADD_TO_MY_WORKOUTS("c000_add_to_myworkouts"),
    CLICK_QUIT_MY_WORKOUTS("c000_quit_workouts"),
    CLICK_MY_WORKOUTS("c000_myworkouts_click"),
    SHOW_NO_MY_WORKOUTS_ITEM("f000_myworkouts_add"),
    SHOW_MY_WORKOUTS_ITEM("f000_myworkouts"),
    CLICK_START_MY_WORKOUTS("c000_start_action_all"),

    /**
     * STAY_PLAN_RESULT is a t000_ code inside this show and click group.
     */
    SHOW_PLAN_RESULT("f000_plan_result"),
    STAY_PLAN_RESULT("t000_plan_result_staytime"),
    CLICK_PLAN_RESULT_COURSE("c000_plan_result_course"),
    SLIDE_PLAN_RESULT("c000_plan_result_slide"),
    CLICK_PLAN_WEEK("c000_plan_result_week"),

    /**
     * The goal, level, muscle and schedule steps each get one show and one click code;
     * CLICK_CREATE_PLAN has no show counterpart.
     */
    SHOW_TRAINING_GOAL("f000_training_goal"),
    CLICK_TRAINING_GOAL("c000_training_goal"),
    SHOW_TRAINING_LEVEL("f000_training_level"),
    CLICK_TRAINING_LEVEL("c000_training_level"),
    SHOW_TRAINING_MUSCLE("f000_training_muscle"),
    CLICK_TRAINING_MUSCLE("c000_training_muscle"),
    CLICK_CREATE_PLAN("c000_create_plan"),
    SHOW_TRAINING_SCHEDULE("f000_training_schedule"),
    CLICK_TRAINING_SCHEDULE("c000_training_schedule"),

    /**
     * ALL_WORKOUT_PAGE_SHOW's string spells woukouts while its neighbours spell workouts, so
     * searching for the substring workouts skips it.
     */
    RECOMMEND_ITEM_SHOW("f000_recommend"),
    RECOMMEND_ITEM_CLICK("c000_recommend"),
    ALL_WORKOUT_PAGE_SHOW("f000_woukouts"),
    ALL_WORKOUT_PAGE_CATALOG_SHOW("f000_workouts_type"),
    ALL_WORKOUT_ITEM_CLICK("c000_workouts"),

    NEW_USING_TIME("t000_usingtime_new"),
    NEW_TRAINING_TIME("t000_trainingtime_new"),
    /**
     * Separate from COURSE_COMPLETE (s000_coursecomplete) and COURSE_COMPLETE_NEW at the top.
     */
    COURSE_COMPLETE_SHOW("f000_course_complete"),

    //计划制定流程页面点击
    TRAINING_GOAL_GOBACK_CLICK("c000_training_goal_goback"),
    /**
     * Each plan step has a goback and a home code, the step name sitting between c000_training_
     * and the action.
     */
    TRAINING_GOAL_HOME_CLICK("c000_training_goal_home"),

    TRAINING_LEVEL_GOBACK_CLICK("c000_training_level_goback"),
    TRAINING_LEVEL_HOME_CLICK("c000_training_level_home"),

    TRAINING_MUSCLE_GOBACK_CLICK("c000_training_muscle_goback"),
    TRAINING_MUSCLE_HOME_CLICK("c000_training_muscle_home"),

    TRAINING_SCHEDULE_GOBACK_CLICK("c000_training_schedule_goback"),
    TRAINING_SCHEDULE_HOME_CLICK("c000_training_schedule_home"),

    PLAN_RESULT_START_CLICK("c000_plan_result_start"),
    PLAN_RESULT_GOBACK_CLICK("c000_plan_result_goback"),
    PLAN_RESULT_HOME_CLICK("c000_plan_result_home"),
    PLAN_RESULT_COURSE_INTRO_CLICK("c000_plan_result_course_intro"),
    PLAN_RESULT_COURSE_GOBACK("c000_plan_result_course_goback"),

    //支付逻辑
    PAY_WINDOW_FAIL("t000_pay_window_fail"), // 进入窗口拉起关闭按钮，支付失败次数
    SUBSCRIPTION_PAY_FAIL("t000_subscription_pay_fail"), // 拉起google支付，取消订阅或支付失败次数
    TRAINING_PLAN_REQUEST("t000_training_plan_request"), // 训练计划方案请求
    /**
     * These two strings spell trainging while TRAINING_PLAN_REQUEST spells training, so the three
     * share no common prefix.
     */
    TRAINING_PLAN_REQUEST_SUCCEED("t000_trainging_plan_request_succeed"), // 当前方案
    TRAINING_PLAN_REQUEST_FAIL("t000_trainging_plan_request_fail"), // 默认方案
    PLAN_RESULT_START_FAIL("t000_plan_result_start_fail"), // 服务端重启到老方案
    PLAN_CONTROL_TURN_OF_TO_MAIN("t000_plan_control_turn_of_to_main"), // 训练计划控制开关关闭，回到Main
    PLAN_PAY_SUCCESS_TO_MAIN("t000_plan_pay_success_to_main"), // 支付成功回到Main
    PAY_GUIDE_SHOW_DEFALUE("f000_pay_guide_show_defaule"), // 展示第一方案默认全部支付方案页


    PAY_GUIDE_CLOSE_BTN_CLICK("c000_sub_guide_close"),
    //自定义课程页统计
    CUSTOM_COURSE_HOME_CLICK("c000_plan_custom_course_home"),//点击首页
    CUSTOM_COURSE_BACK_CLICK("c000_plan_custom_course_back"),//点击返回
    CUSTOM_COURSE_DETAIL_HOME_CLICK("c000_plan_custom_course_detail_home"),//详情页点击首页
    TRAIN_EXIT_HOME_CLICK("c000_traning_exit_home"),//退出到首页
    TRAINING_REST_SHOW("f000_traning_rest"),

    /**
     * Subscription, access-token and pay-init codes each come as request, success and fail; only
     * the subscription family adds a timeout code ending in _ot.
     */
    SUBSCRIPTION_REQUEST("t000_subscription_requst"),//获取训练签名
    SUBSCRIPTION_REQUEST_SUCCESS("t000_subscription_requst_success"),//获取训练签名成功
    SUBSCRIPTION_REQUEST_FAIL("t000_subscription_requst_fail"),//获取训练签名失败
    SUBSCRIPTION_REQUEST_TIMEOUT("t000_subscription_requst_ot"),//获取训练签名超时

    /**
     * The access-token strings say account_token, so none of them contains the word access.
     */
    ACCESS_TOKEN_REQUEST("t000_account_token_requst"),//AccessToken 获取
    ACCESS_TOKEN_REQUEST_SUCCESS("t000_account_token_success"),//AccessToken 获取成功
    ACCESS_TOKEN_REQUEST_FAIL("t000_account_token_fail"),//AccessToken 获取失败

    /**
     * FOOD_PAY_BUTTON (c000_sub_guide_food) and FOOD_PAY_FUIDE (f000_sub_guide_food) differ only
     * in prefix.
     */
    FOOD_BUTTON("c000_food_button"),
    FOOD_PAY_BUTTON("c000_sub_guide_food"),
    FOOD_OLD("c000_food_old"),
    FOOD_HEIGHT("c000_food_height"),
    FOOD_WEIGHT("c000_food_weight"),
    FOOD_GOAL("c000_food_goal"),
    FOOD_EXERCISE("c000_food_exercise"),

    /**
     * These five show codes mirror the five click codes above with f000_ in place of c000_, e.g.
     * FOOD_OLD_SHOW gives f000_food_old.
     */
    FOOD_OLD_SHOW("f000_food_old"),
    FOOD_HEIGHT_SHOW("f000_food_height"),
    FOOD_WEIGHT_SHOW("f000_food_weight"),
    FOOD_GOAL_SHOW("f000_food_goal"),
    FOOD_EXERCISE_SHOW("f000_food_exercise"),

    FOOD_PAY_FUIDE("f000_sub_guide_food"),
    //google pay 初始化
    GOOGLE_PAY_INIT("t000_google_pay_initialize"),
    GOOGLE_PAY_INIT_SUCCESS("t000_google_pay_initialize_success"),
    GOOGLE_PAY_INIT_FAIL("t000_google_pay_initialize_fail"),
    /**
     * These extend the before and after pay-guide strings with _home or _back.
     */
    SUB_GUIDE_BEFORE_HOME("c000_sub_guide_before_home"),
    SUB_GUIDE_BEFORE_BACK("c000_sub_guide_before_back"),
    SUB_GUIDE_AFTER_HOME("c000_sub_guide_after_home"),
    SUB_GUIDE_AFTER_BACK("c000_sub_guide_after_back"),
    FOOD_MAIN_SHOW("f000_food"),
    FOOD_MAIN_DETAIL_SHOW("f000_food_detail"),
    FOOD_MAIN_RECIPE_SHOW("f000_food_recipe"),
    FOOD_MAIN_RECIPE_CLICK("c000_food_recipe"),
    DIET_SETTING_CLICK("c000_dietsetting"), // Diet Setting setting页面入口
    DIET_SETTING_SHOW("f000_dietsetting"), // Diet Setting setting页面显示
    DIET_SETTING_GOAL_CLICK("c000_dietsetting_goal"), // Goal Item 点击
    DIET_SETTING_AGE_CLICK("c000_dietsetting_age"), // age Item 点击
    DIET_SETTING_HEIGHT_CLICK("c000_dietsetting_height"), // height Item 点击
    DIET_SETTING_WEIGHT_CLICK("c000_dietsetting_weight"), // weight Item 点击
    DIET_SETTING_EXERCISE_CLICK("c000_dietsetting_exercise"), // exercise Item 点击
    DIET_SETTING_SAVE_CLICK("c000_save_dietsetting"), // 页面点击save按钮，且有参数修改
    DIET_SETTING_CONFIRM_APPLY_CLICK("c000_save_confirm_apply_dietsetting"), //点击save弹框-apply按钮
    DIET_SETTING_CONFIRM_CANCEL_CLICK("c000_save_confirm_cancel_dietsetting"), //点击save弹框-cancel按钮
    DIET_SETTING_CONFIRM_CLOSE_CLICK("c000_save_confirm_close_dietsetting"), //点击save弹框-close按钮


//===============VIP 优化流程===============

    //付费用户 无课走购买流程 （训练优化流程）
    COURSE_PAY_GUIDE_SHOW("f000_sub_show_classguide"), // 进入支付页面
    COURSE_PAY_GUIDE_CLICK("c000_sub_click_classguide"), // 点击开通按钮
    COURSE_PAY_GUIDE_PAY_SUCCESS("t000_sub_class_successvip"), // 支付成功
    COURSE_PAY_GUIDE_PAY_FAIL("t000_sub_class_failvip"), // 支付失败
    COURSE_PAY_GUIDE_CLOSE("c000_sub_close_classguide"), // 点击关闭键


    //挽留用户流程
    PAY_RETENTION_SHOW("f000_sub_2ndguide"), // vip订阅挽留页展示
    PAY_RETENTION_CLICK("c000_sub_2ndguide"), // 点击vip订阅挽留页开通


    //底部卡片挽留流程
    PAY_GUIDE_SHOW("f000_sub_show_vipguide"), //vip订阅页展示
    PAY_GUIDE_VIDEO_PLAY_COMPLETE("t000_sub_show_completevideo"), //vip订阅视频播放页视频播放完成

    //设置目标
    MAIN_PAGE_SET_GOAL_CARD_CLICK("c000_goal_click_mainpageset"),// 主页设置目标卡片
    MAIN_PAGE_SET_GOAL_CLOSE_CLICK("c000_goal_click_mainpageclose"),// 主页设置目标关闭
    DRAWER_SET_GOAL_CLICK("c000_goal_click_settingsetgoal"),// drawer入口设置目标
    SET_WEEKLY_GOAL("c000_goal_setgoal"), // 点击设置目标弹框according完成celandar一周三天24动作或18新手动作完成的KCAL设置目标
    CHANGE_WEEKLY_GOAL("c000_goal_changegoal"), // 点击修改目标- 显示change goal弹框
    CHANGE_WEEKLY_GOAL_NOW("c000_goal_changegoal_now"), // 点击修改目标- change goal now按钮
    CHANGE_WEEKLY_GOAL_NEXT_WEEK("c000_goal_changegoal_nextweek"), // 点击修改目标- change goal from next week按钮
    WEEKLY_GOAL_FINISH_SHOW("f000_goal_completegoal"), // 训练完成展示目标完成卡片
    WEEKLY_GOAL_DELETE_CLICK("c000_goal_deletegoal"), // 控制页-删除目标
    //训练营
    TRAIN_CAMP_INTRODUCE_CARD_SHOW_SUCCESS("f000_introduction_show_success"), //首页公式PHASE 1/3说明卡片-出现成功
    TRAIN_CAMP_INTRODUCE_CARD_CLICK_START("c000_introduction_click_startday1"), //点击start          -> 进入Training 控制页
    TRAIN_CAMP_INTRODUCE_CARD_CLICK_FULL_PLAN("c000_introduction_click_fullplan"), //点击view full plan -> 进入公式说明页
    TRAIN_CAMP_INTRODUCE_CARD_CLICK_SHOW_MORE("c000_introduction_click_showmore"), //点击Show More（PHASE 2/3 进入前会弹窗）
    SET_NEXT_SHOW_SUCCESS("f000_setnext_show_success"), //“set difficult for next”卡片-出现
    SET_NEXT_CLICK_SET("c000_setnext_set_success"), // “set difficult for next”

    //点击退出训练弹窗
    EXIT_TRAIN_FEEDBACK_DIALOG_SHOW("f000_workout_quit_feedback"),//点击退出，弹出问卷弹框
    EXIT_TRAIN_FEEDBACK_DIALOG_CLICK("c000_workout_quit_feedback"),// 提交太难/太简单

    /**
     * Each rate code puts guide, great or dislike after rate_ to mark the dialog step, e.g.
     * RATE_GUIDE_GRATE returns c000_rate_guide_great.
     */
    RATE_GUIDE_SHOW("f000_rate_guide"),//评分引导 show
    RATE_GUIDE_CLOSE("c000_rate_guide_close"),//评分引导 close
    RATE_GUIDE_GRATE("c000_rate_guide_great"),//评分引导 great
    RATE_GUIDE_NO("c000_rate_guide_no"),//评分引导 nogreat

    RATE_GREAT_CLOSE("c000_rate_great_close"),//great close
    RATE_GREAT_RATE("c000_rate_great_rate"),//great rate
    RATE_GREAT_FEEDBACK("c000_rate_great_feedback"),//great feedback

    RATE_DISLIKE_CLOSE("c000_rate_dislike_close"),//dislike close
    RATE_DISLIKE_FEEDBACK("c000_rate_dislike_feedback"),//dilike feedback
    /**
     * The semicolon ends the constant list; new constants go before it, and nothing here checks
     * that their strings are unique.
     */
    RATE_DISLIKE_NO("c000_rate_dislike_no");//dilike no thanks

    /**
     * Set only by the constructor and read only through getOperateCode; nothing in this enum
     * reassigns it.
     */
    private String operateCode;

    /**
     * Runs once per constant when the enum class initializes, storing the literal in that
     * constant's parentheses.
     */
    StatisticOperateCode(String operateCode) {
        this.operateCode = operateCode;
    }

    /**
     * Returns the stored string, e.g. DAY_COMPLETE gives s000_daycomplete; several constants can
     * return the same value.
     */
    public String getOperateCode() {
        return operateCode;
    }
}
