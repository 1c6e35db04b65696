/*
 * Starts Boot_02_ReceiverRegisterService whenever this receiver gets a broadcast, whatever the
 * intent's action.
 */
package com.zensato.calartv;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Boot_01_StartReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Intent i = new Intent(context, Boot_02_ReceiverRegisterService.class);
        context.startService(i);
    }

}
