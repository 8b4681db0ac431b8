/*
 * Binds the manager to the service. On connection, it wraps the binder in a Messenger for outgoing
 * requests and creates a reply Messenger backed by a ManagerMessageHandler for results; on
 * disconnect, both are cleared.
 */
package com.vellatra.recosdk;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Messenger;

class ManagerServiceConnection implements ServiceConnection {

    private final RECOBeaconManager manager;
    
    ManagerServiceConnection(RECOBeaconManager manager) {
        this.manager = manager;
    }

    @Override
    public void onServiceConnected(ComponentName className,
            IBinder service) {
        this.manager.serviceMessenger = new Messenger(service);
        // Both messengers are set before onServiceBound runs, so anything it triggers can already
        // use them.
        this.manager.replyMessenger = new Messenger(new ManagerMessageHandler(this.manager));

        this.manager.onServiceBound();
    }

    @Override
    public void onServiceDisconnected(ComponentName className) {
        this.manager.serviceMessenger = null;
        this.manager.replyMessenger = null;
    }

}
