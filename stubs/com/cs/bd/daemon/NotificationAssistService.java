// Stand-in for com.cs.bd.daemon.NotificationAssistService of the daemon (keep-alive) SDK (not
// served); written from its subclass DataService.InnerService: a plain Service that does nothing
// and cannot be bound.
package com.cs.bd.daemon;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class NotificationAssistService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
