/*
 * Holds the group codes that ABTest draws by reflection; each field's TestUserModel decides for
 * which pick type and window it may be drawn.
 */
package com.calnozo.fit.engine.abtest;

public class TestUser {
    @TestUserModel
    public static final String USER_A = "a";
    @TestUserModel
    public static final String USER_B = "b";
    @TestUserModel
    public static final String USER_C = "c";
    @TestUserModel
    public static final String USER_D = "d";

    @TestUserModel(isTestUser = false, isOverdueUser = true)
    public static final String USER_T = "t";

    @TestUserModel(isTestUser = false, isUpGradeUser = true)
    public static final String USER_W = "w";

}
