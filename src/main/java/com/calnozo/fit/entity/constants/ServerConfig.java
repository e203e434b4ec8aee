package com.calnozo.fit.entity.constants;

import com.calnozo.fit.SportApp;
import com.calnozo.fit.db.PrefsHelper;
import com.calnozo.fit.utils.ChannelUtils;

import okhttp3.HttpUrl;

public class ServerConfig {

  /** The server setting: the base URL (e.g. http://127.0.0.1:8080/) that every address the app calls goes to. */
  public static final String SERVER_PROPERTY = "app.server";

  // The stored server type is read, but the returned address is always the same.
  public static String getServerUrl() {
    // The default is 1 on partner channels and 0 otherwise, and the value read is discarded.
    PrefsHelper.get("user_config").getInt("key_server_type", ChannelUtils.isPartnerChannel(SportApp.getInstance()) ? 1 : 0);
    return resolve("https://server.example/");
  }

  /**
   * The address with its scheme, host and port replaced by the server setting's, path and query kept;
   * the address as given when the setting is unset.
   */
  public static String resolve(String url) {
    HttpUrl server = HttpUrl.parse(System.getProperty(SERVER_PROPERTY, ""));
    HttpUrl target = url == null ? null : HttpUrl.parse(url);
    if (server == null || target == null) {
      return url;
    }
    return target.newBuilder().scheme(server.scheme()).host(server.host()).port(server.port()).build().toString();
  }
}
