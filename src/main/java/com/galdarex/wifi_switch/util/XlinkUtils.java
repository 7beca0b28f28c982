/*
 * Shows short toasts through MyApp.context and sets one bit in a byte; for example, setByteBit(4,
 * 0x05) gives 0x15.
 */
package com.galdarex.wifi_switch.util;

import android.widget.Toast;

import com.galdarex.wifi_switch.MyApp;

public class XlinkUtils {
	public static void shortTips(String tips) {
		Toast.makeText(MyApp.context, tips, Toast.LENGTH_SHORT).show();
	}

	public static byte setByteBit(int bit, byte data) {
		return (byte) (data | (1 << bit));
	}
}
