package com.calnozo.fit.entity.constants;

import com.calnozo.fit.SportApp;
import com.calnozo.fit.db.PrefsHelper;
import com.calnozo.fit.utils.ChannelUtils;

public class ServerConfig {
  // The stored server type is read, but the returned address is always the same.
  public static String getServerUrl() {
    // The default is 1 on partner channels and 0 otherwise, and the value read is discarded.
    PrefsHelper.get("user_config").getInt("key_server_type", ChannelUtils.isPartnerChannel(SportApp.getInstance()) ? 1 : 0);
    return "https://server.example/";
  }

}
