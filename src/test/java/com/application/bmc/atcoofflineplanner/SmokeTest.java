package com.application.bmc.atcoofflineplanner;

import static org.junit.Assert.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
    @Test public void splashStarts() {
        splash s = Robolectric.buildActivity(splash.class).setup().get();
        assertNotNull(s.findViewById(R.id.version));
    }
}
