/*
 * Builds a Device from the launch intent's extras, registers it in XTGlobals under its MAC, and
 * adds a SceneFragment to R.id.container. The fragment also serves as the add icon's click
 * listener. sendData fires one UDP datagram at the host and port taken from the intent.
 */
package com.galdarex.wifi_switch.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.galdarex.wifi_switch.R;
import com.galdarex.wifi_switch.bean.Device;
import com.galdarex.wifi_switch.fragment.SceneFragment;
import com.galdarex.wifi_switch.util.XTGlobals;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

// The device screen: the switch comes from the launch intent, and the scenes from SceneFragment
public class DeviceActivity extends Activity {
	public Device device;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.device_activity);
		Intent intent = getIntent();
		device = new Device(intent.getStringExtra("mac"));
		device.deviceName = intent.getStringExtra("name");
		// A missing type extra gives 4, which the add dialog test treats as all four switch rows
		// shown; a missing port extra gives 0.
		device.deviceType = intent.getIntExtra("type", 4);
		device.host = intent.getStringExtra("host");
		device.port = intent.getIntExtra("port", 0);
		// Registered before the fragment is added; a later launch with the same MAC replaces the
		// earlier entry.
		XTGlobals.setData(device);
		SceneFragment sceneFragment = new SceneFragment();
		getFragmentManager().beginTransaction().add(R.id.container, sceneFragment).commit();
		// The fragment must implement View.OnClickListener; the tests open the add dialog by
		// clicking this icon.
		findViewById(R.id.ivadd).setOnClickListener(sceneFragment);
	}

	// Sends the frame to the switch as one UDP datagram, off the main thread
	public boolean sendData(final byte[] bytes) {
		// Android forbids network I/O on the main thread, so the send runs on a new thread. The
		// method returns true at once, before anything is sent, and a failure is only printed.
		new Thread() {
			public void run() {
				try {
					// Each call opens a fresh socket. The host name is resolved inside the thread,
					// so any DNS lookup also stays off the main thread.
					DatagramSocket socket = new DatagramSocket();
					socket.send(new DatagramPacket(bytes, bytes.length,
							InetAddress.getByName(device.host), device.port));
					socket.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}.start();
		return true;
	}
}
