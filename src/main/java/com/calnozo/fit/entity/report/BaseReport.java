/*
 * Stores eight string fields, passed in a fixed order through one constructor, where subclasses
 * can reach them. getReportType() returns 0 here, and a subclass can override it to tag its own
 * record kind.
 */
package com.calnozo.fit.entity.report;

/**
 * The common fields of a statistics record; subclasses lay them out in toString().
 */
public class BaseReport {
    protected String cpf;
    protected String cpt;
    protected String content;
    protected String title;
    protected String icon;
    protected String pn;
    protected String apn;
    protected String appsflyerId;

    public BaseReport(String cpf, String cpt, String content, String title, String icon, String pn, String apn, String appsflyerId) {
        this.cpf = cpf;
        this.cpt = cpt;
        this.content = content;
        this.title = title;
        this.icon = icon;
        this.pn = pn;
        this.apn = apn;
        this.appsflyerId = appsflyerId;
    }

    public int getReportType() {
        return 0;
    }
}
