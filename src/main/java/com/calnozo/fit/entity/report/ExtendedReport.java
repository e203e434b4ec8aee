/*
 * Serialises a BaseReport plus one extra string as ten "||"-separated fields, starting with
 * getReportType and ending with appsflyerId, with extra placed between apn and appsflyerId.
 */
package com.calnozo.fit.entity.report;

public class ExtendedReport extends BaseReport {
    private String extra;

    public ExtendedReport(String cpf, String cpt, String content, String title, String icon, String pn, String apn, String extra, String appsflyerId) {
        super(cpf, cpt, content, title, icon, pn, apn, appsflyerId);
        this.extra = extra;
    }

    /**
     * getSubType is not part of the toString output.
     */
    public int getSubType() {
        return 104;
    }

    @Override
    public int getReportType() {
        return 1454;
    }

    @Override
    public String toString() {
        return getReportType() + "||" + cpf+ "||" + cpt + "||" + content + "||" + title + "||" + icon + "||" + pn + "||" + apn + "||" + extra + "||" + appsflyerId;
    }
}
