/*
 * Base record of title, score and level, shared by the ItemRecord subclasses.
 */
package com.calnozo.fit.entity.holder;

public class ItemRecord {
    private String title;

    private int score;

    /**
     * A stored 0 means unset and reads back as 1, so callers cannot tell a stored 0 from a 1.
     */
    private int level;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    // An unset level counts as 1
    public int getLevel() {
        return level == 0 ? 1 : level;
    }

    public void setLevel(int level) {
        this.level = level;
    }
}
