/*
 * Gets an ID by binding to a Samsung device ID service and calling getId on the binder it returns.
 * The connection passes that binder from the onServiceConnected callback to the waiting caller
 * through a blocking queue, so getOaid must not run on the thread that delivers the callback, or
 * the wait only times out. Once a bind succeeds, the service is unbound whatever the outcome.
 */
package oaid;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import provider.OaidProvider;

import deviceidservice.IdInterface;

public class SamsungOaidProvider implements OaidProvider {
    @Override
    public String getOaid(Context context) {


        // bind service
        DeviceServiceConnection connection = new DeviceServiceConnection();
        Intent intent = new Intent();
        intent.setClassName("com.samsung.android.deviceidservice", "com.samsung.android.deviceidservice.DeviceIdService");

        if (context.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
            try {
                // If no binder arrives within five seconds, asInterface gets null and the getId
                // call throws, which the catch turns into null.
                return IdInterface.Stub.asInterface(connection.takeBinder()).getId();
            } catch (Exception e) {
                return null;
            } finally {
                context.unbindService(connection);
            }
        }
        return null;
    }


    public static final class DeviceServiceConnection implements ServiceConnection {
        public boolean bound = false;
        public final LinkedBlockingQueue<IBinder> binderQueue = new LinkedBlockingQueue<>();

        public DeviceServiceConnection() {}

        // may be taken only once; waits up to five seconds for the binder
        public IBinder takeBinder() throws InterruptedException {
            if (this.bound) {
                throw new IllegalStateException();
            }
            this.bound = true;
            return binderQueue.poll(5, TimeUnit.SECONDS);
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            try {
                // The queue is unbounded, so put never waits here.
                binderQueue.put(service);
            } catch (InterruptedException e) {
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    }
}
