/*
 * Uses the test helpers to run one stored scene with switches 1 and 3 on and send its frame to a
 * UDP listener on loopback.
 */
package com.galdarex.wifi_switch.fragment;

import android.widget.ListView;

import com.galdarex.wifi_switch.manage.SceneManage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

// Not a test: the app in its host, Robolectric, runs a scene (switches 1 and 3 on) on the switch
// at 127.0.0.1 and -Dport: mvn test -Dtest=SceneTry -Dport=PORT
@RunWith(RobolectricTestRunner.class)
public class SceneTry {
	@Test
	public void run() throws Exception {
		SceneManage.getInstance().addScene(SceneFragmentTest.scene("Try", 1, 1));
		// Without -Dport, Integer.getInteger returns null, and unboxing it into launch's int
		// parameter throws NullPointerException.
		ListView list = SceneFragmentTest.list(SceneFragmentTest.launch(4, Integer.getInteger("port")));
		list.performItemClick(null, 0, 0);
		// The datagram leaves from a background thread, so the sleep gives it time to go before
		// the test ends.
		Thread.sleep(1000);
	}
}
