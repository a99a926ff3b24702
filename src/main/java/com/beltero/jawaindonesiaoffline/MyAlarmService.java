/*
 * Service that does no work of its own: onStart only defers to the superclass, and onBind returns
 * null, so no client can bind to it.
 */
package com.beltero.jawaindonesiaoffline;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import java.util.Random;

public class MyAlarmService extends Service
{

    Random random =new Random();
    boolean check=false;

    public MyAlarmService()
    {

    }

    public void onStart(Intent intent, int startId)
    {
        super.onStart(intent, startId);

    }

    public IBinder onBind(Intent arg0)
    {
        return null;
    }
}
