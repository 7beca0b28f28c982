/*
 * Robolectric tests that drive DeviceActivity and its SceneFragment as a user would. launch builds
 * the activity from intent extras, openAddDialog and confirm work the add dialog, and row reads a
 * list row through the adapter. Scenes are put into SceneManage directly, before launch, so the
 * list shows them. The last test binds a loopback UDP socket in place of the switch and checks the
 * exact frame a tapped scene sends.
 */
package com.galdarex.wifi_switch.fragment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.ContextWrapper;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.galdarex.wifi_switch.MyApp;
import com.galdarex.wifi_switch.R;
import com.galdarex.wifi_switch.activity.DeviceActivity;
import com.galdarex.wifi_switch.bean.SceneBean;
import com.galdarex.wifi_switch.manage.SceneManage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class SceneFragmentTest {

	static DeviceActivity launch(int type, int port) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), DeviceActivity.class)
				.putExtra("mac", "AC:CF").putExtra("name", "Hall").putExtra("type", type)
				.putExtra("host", "127.0.0.1").putExtra("port", port);
		// setup takes the activity through creation to a resumed, visible state, so the tests can
		// look up R.id.scene_list right away.
		return Robolectric.buildActivity(DeviceActivity.class, intent).setup().get();
	}

	// Opens the add dialog, types the name as a user would, turns on the given switches
	static AlertDialog openAddDialog(DeviceActivity activity, String name, int... switches) {
		// The click reaches SceneFragment, and the dialog it opens is then the latest one
		// Robolectric has recorded.
		activity.findViewById(R.id.ivadd).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) dialog.findViewById(R.id.edit_scene)).append(name);
		// Switch numbers are 1-based: switch 2 checks tbSwitch2.
		int[] ids = {R.id.tbSwitch1, R.id.tbSwitch2, R.id.tbSwitch3, R.id.tbSwitch4};
		for (int n : switches) {
			((ToggleButton) dialog.findViewById(ids[n - 1])).setChecked(true);
		}
		return dialog;
	}

	static void confirm(AlertDialog dialog) {
		// Both the add and delete dialogs confirm on the negative button. Idling the main looper
		// runs posted work, such as a toast or a reopened dialog, before the test asserts.
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		ShadowLooper.idleMainLooper();
	}

	/**
	 * Only value1 and value3 are set; value2, value4 and type stay 0, so a run frame carries
	 * switches 1 and 3 alone.
	 */
	static SceneBean scene(String name, int value1, int value3) {
		SceneBean sceneBean = new SceneBean();
		sceneBean.name = name;
		sceneBean.value1 = value1;
		sceneBean.value3 = value3;
		return sceneBean;
	}

	static ListView list(DeviceActivity activity) {
		return activity.findViewById(R.id.scene_list);
	}

	static String row(ListView list, int position) {
		// Asks the adapter for a fresh view rather than the on-screen child, so it works before
		// the list has been laid out.
		return ((TextView) list.getAdapter().getView(position, null, list)).getText().toString();
	}

	@Test
	public void listsTheScenesSavedBefore() {
		// Saved through the first context's instance, so the string is already in preferences
		// before the context is swapped.
		SceneManage.getInstance().addScene(scene("Morning", 1, 0));
		// A new process: the same preferences behind another application context
		MyApp.context = new ContextWrapper(RuntimeEnvironment.getApplication());
		// getInstance sees a different context and rebuilds from preferences, so the single row
		// proves the scene was read back from storage.
		ListView list = list(launch(4, 9));
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("Morning", row(list, 0));
	}

	@Test
	public void addsASceneWithTheTogglesAndTheDeviceTypeAndCutsItsName() {
		DeviceActivity activity = launch(2, 9);
		// Over the cap of 10: the wide characters count two, so "gh" is cut
		confirm(openAddDialog(activity, "开灯abcdefgh", 2));
		// The two wide characters count 4 and abcdef counts 6, making exactly 10. Toggle 2 gives
		// value2 1 and value1 0, and the type comes from the launch extra, not from the toggles.
		SceneBean saved = SceneManage.getInstance().getScene("开灯abcdef");
		assertEquals(0, saved.value1);
		assertEquals(1, saved.value2);
		assertEquals(2, saved.type);
		assertEquals("开灯abcdef", row(list(activity), 0));
	}

	@Test
	public void addDialogHidesTheRowsOfSwitchesTheDeviceLacks() {
		int[] rows = {R.id.scene_rl_two, R.id.scene_rl_three, R.id.scene_rl_four};
		// Row i belongs to switch i + 2 and is visible only when i + 2 <= type; for example, type
		// 3 shows rows two and three and hides row four. Hidden rows are INVISIBLE, so they keep
		// their space.
		for (int type = 1; type <= 4; type++) {
			AlertDialog dialog = openAddDialog(launch(type, 9), "");
			for (int i = 0; i < 3; i++) {
				assertEquals(i + 2 <= type ? View.VISIBLE : View.INVISIBLE,
						dialog.findViewById(rows[i]).getVisibility());
			}
		}
	}

	@Test
	public void anEmptyOrTakenNameShowsItsTipAndReopensTheDialog() {
		// Night is stored before launch so that the taken-name case has a name to collide with.
		SceneManage.getInstance().addScene(scene("Night", 0, 0));
		DeviceActivity activity = launch(4, 9);
		String[][] cases = {{"", "The scene name cannot be empty"},
				{"Night", "A scene with this name already exists"}};
		for (String[] c : cases) {
			confirm(openAddDialog(activity, c[0]));
			assertEquals(c[1], ShadowToast.getTextOfLatestToast());
			// Each pass opens a new dialog through ivadd, so this checks the dialog reopened after
			// the failed confirm.
			assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		}
	}

	@Test
	public void deletesASceneOnLongPressAndConfirm() {
		SceneManage.getInstance().addScene(scene("Away", 0, 0));
		ListView list = list(launch(4, 9));
		// The listener is called directly with position 0 and a null view, so the handler works
		// from the position alone.
		list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
		confirm(ShadowAlertDialog.getLatestAlertDialog());
		// A count of 0 shows the adapter's list reflects the delete, not just the stored copy.
		assertEquals(0, list.getAdapter().getCount());
		assertNull(SceneManage.getInstance().getScene("Away"));
	}

	@Test
	public void runsASceneBySendingItsFrameToTheSwitch() throws Exception {
		// Port 0 lets the system pick a free loopback port, which is passed as the port extra. The
		// 5-second timeout makes receive fail instead of hanging if nothing arrives.
		DatagramSocket switchSocket = new DatagramSocket(0, InetAddress.getLoopbackAddress());
		switchSocket.setSoTimeout(5000);
		SceneManage.getInstance().addScene(scene("Work", 1, 1));
		ListView list = list(launch(4, switchSocket.getLocalPort()));
		// The send happens on a background thread, so it is the blocking receive below that waits
		// for the datagram.
		list.performItemClick(null, 0, 0);
		DatagramPacket packet = new DatagramPacket(new byte[64], 64);
		switchSocket.receive(packet);
		switchSocket.close();
		// Bit 4, and bits 0 and 2 for switches 1 and 3; byte 31 is FA ^ 08 ^ 04 ^ 15
		byte[] expected = Arrays.copyOf(new byte[] {(byte) 0xFA, 8, 4, 0x15}, 32);
		// 0xFA ^ 0x08 = 0xF2, ^ 0x04 = 0xF6, ^ 0x15 = 0xE3.
		expected[31] = (byte) 0xE3;
		// Trimming the 64-byte buffer to the received length makes a frame of any other length
		// fail the comparison.
		assertArrayEquals(expected, Arrays.copyOf(packet.getData(), packet.getLength()));
	}
}
