package com.zensato.calartv;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import sunucu.Yedek_Sunucu;

/**
 * Starts the app as a device would, against the replacement servers in stubs/: the launcher
 * screen, then every screen and service the app asks for, printed with the app's log lines, until
 * the main menu is up and the services have had ten seconds to run. Run it with
 * mvn -q test -Dtest=Baslat
 */
@RunWith(RobolectricTestRunner.class)
public class Baslat {

    @Test
    public void baslat() throws Exception {
        Yedek_Sunucu sunucu = Yedek_Sunucu.baslat();
        // The app's log lines print between the screen and service dumps.
        ShadowLog.stream = System.out;
        Cihaz.yazdir = true;
        Cihaz cihaz = new Cihaz();
        cihaz.baslat();
        // This allows up to five seconds to reach the main menu, then up to ten for the services
        // to stop.
        cihaz.bekle(5000, () -> cihaz.son_ekran() instanceof Activity_05_Ana_Menu);
        cihaz.bekle(10000, cihaz.servisler::isEmpty);
        System.out.println("=== AÇIK SERVİS SAYISI: " + cihaz.servisler.size());
        // Stopping the stub frees its port for the next run.
        sunucu.durdur();
    }
}
