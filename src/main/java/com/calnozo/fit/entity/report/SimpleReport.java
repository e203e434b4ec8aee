/*
 * Formats a category and a payload as five "||"-separated fields with the category repeated, so
 * ("a", "b") gives "1453||a||a||-1||b".
 */
package com.calnozo.fit.entity.report;

public class SimpleReport {

    private String category;
    private String payload;

    public SimpleReport(String category, String payload) {
        this.category = category;
        this.payload = payload;
    }

    @Override
    public String toString() {
        return "1453" + "||" + category + "||" + category + "||" + "-1" + "||" + payload;
    }

}
