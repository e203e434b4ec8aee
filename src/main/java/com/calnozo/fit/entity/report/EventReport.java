/*
 * Builds one line of an event report. The constructor fixes the channel, model, brand, OS name,
 * session id and event name. toString joins these with app, device and statistics values fetched
 * at call time into 20 fields separated by "||".
 */
package com.calnozo.fit.entity.report;

import com.cs.statistic.StatisticsManager;
import com.cs.statistic.utiltool.Machine;
import com.calnozo.fit.SportApp;
import com.calnozo.fit.utils.AdvertisingIdUtil;
import com.calnozo.fit.utils.ChannelUtils;
import com.calnozo.fit.utils.DeviceUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class EventReport {
    private String channel;
    private String model;
    private String brand;
    private String osName;
    private String sessionId;
    private String eventName;

    public EventReport(String channel, String model, String brand, String osName, String sessionId, String eventName) {
        this.channel = channel;
        this.model = model;
        this.brand = brand;
        this.osName = osName;
        this.sessionId = sessionId;
        this.eventName = eventName;
    }

    /**
     * Field order is positional: report type, advertising id, timestamp, package, channel, model,
     * brand, SIM country, channel id, version code, version name, event name, an empty field, OS
     * name, network type, user id, two empty fields, session id and Google ad id.
     */
    @Override
    public String toString() {
        return "" + getReportType() + "||" + AdvertisingIdUtil.getAdvertisingId(SportApp.getInstance()) + "||" + getTimestamp() + "||"
                + SportApp.getInstance().getPackageName() + "||" + channel + "||" + model + "||" + brand + "||"
                + Machine.getSimCountryIso(SportApp.getInstance(), true) + "||" + ChannelUtils.getChannelIdInt(SportApp.getInstance()) + "||"
                + AdvertisingIdUtil.getVersionCode() + "||" + AdvertisingIdUtil.getVersionName() + "||"
                + eventName + "||" + "" + "||" + osName + "||" + DeviceUtils.getNetworkType(SportApp.getInstance()) + "||"
                + StatisticsManager.getUserId(SportApp.getInstance()) + "||" + "" + "||" + "" + "||" + sessionId + "||" + StatisticsManager.getGoogleAdID(SportApp.getInstance());
    }

    private int getReportType() {
        return 59;
    }

    /**
     * A new SimpleDateFormat is created on each call because instances are not thread-safe; the
     * time is formatted in the default time zone.
     */
    private String getTimestamp() {
        Date date = new Date();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return dateFormat.format(date);
    }
}
