/*
 * Lists the scenes stored in SceneManage and lets the user add one through a dialog, delete one
 * with a long press, or send one to the device with a tap. A new scene takes a name and up to four
 * switch states; the toggle listener and the dialog's confirm handler share the switchN_state
 * fields. Tapping a scene turns its four values into one state byte, which sendScene wraps in a
 * 32-byte frame and passes to DeviceActivity.sendData. initWidget casts the host to DeviceActivity
 * and reads the device type, so addScene depends on the view having been created first.
 */
package com.galdarex.wifi_switch.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ToggleButton;

import com.galdarex.wifi_switch.R;
import com.galdarex.wifi_switch.activity.DeviceActivity;
import com.galdarex.wifi_switch.adapter.SceneListAdapter;
import com.galdarex.wifi_switch.bean.Device;
import com.galdarex.wifi_switch.bean.SceneBean;
import com.galdarex.wifi_switch.manage.SceneManage;
import com.galdarex.wifi_switch.util.XTGlobals;
import com.galdarex.wifi_switch.util.XlinkUtils;
import com.galdarex.wifi_switch.view.ClearableEditText;

import java.util.ArrayList;

public class SceneFragment extends BaseFragment implements View.OnClickListener,
		AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
	private ListView scene_list;
	private ArrayList<SceneBean> sceneBeans;
	private SceneListAdapter adapter;
	private Device device;
	/**
	 * Stays 0 until initWidget reads the device type; only 1, 2 and 3 hide rows in the add dialog,
	 * and any other value shows all four.
	 */
	private int type = 0;
	/**
	 * Each switch state is 0 or 1; it is set from the toggles when the add dialog is built and
	 * updated as they change.
	 */
	private int switch1_state;
	private int switch2_state;
	private int switch3_state;
	private int switch4_state;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * Does nothing before onCreateView, since the adapter is created in initWidget; afterwards it
	 * reloads the list and hands it to the adapter.
	 */
	public void updateListView() {
		if (adapter != null) {
			sceneBeans = SceneManage.getInstance().getScenes();
			adapter.setScenes(sceneBeans);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloads on every resume, so changes made to SceneManage while the fragment was hidden
		// appear.
		updateListView();
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.scene_fragment, container, false);
		initWidget(view);
		return view;
	}

	private void initWidget(View view) {
		scene_list = view.findViewById(R.id.scene_list);
		sceneBeans = SceneManage.getInstance().getScenes();
		adapter = new SceneListAdapter(getActivity(), sceneBeans);
		scene_list.setAdapter(adapter);
		scene_list.setOnItemClickListener(this);
		scene_list.setOnItemLongClickListener(this);
		// Both the log and the field below cast the host to DeviceActivity; any other host
		// activity throws ClassCastException here.
		System.out.println("当前设备名字：" + ((DeviceActivity) getActivity()).device.deviceName);
		device = ((DeviceActivity) getActivity()).device;
		// The device type is looked up in XTGlobals by the device's MAC address.
		type = XTGlobals.getData(device.getMacAddress()).deviceType;
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ivadd:
			addScene();
			break;
		}
	}

	void addScene() {
		View view = LayoutInflater.from(getActivity()).inflate(
				R.layout.add_scene, null);
		final ClearableEditText edit_scene = view.findViewById(R.id.edit_scene);
		edit_scene.addTextChangedListener(new TextWatcher() {

			private int editStart;
			private int editEnd;
			// The limit is in calculateLength units, so it allows 10 ASCII characters or 5 wide
			// ones.
			private int maxLen = 10;

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			public void afterTextChanged(Editable s) {
				editStart = edit_scene.getSelectionStart();
				editEnd = edit_scene.getSelectionEnd();
				// The watcher is detached while it edits, so the delete and setText below don't
				// call afterTextChanged again.
				edit_scene.removeTextChangedListener(this);
				// Removes the character before the cursor until the text fits; typing an 11th
				// ASCII character at the end sets editStart to 11, so range 10..11 is deleted and
				// the length drops back to 10.
				while (calculateLength(s.toString()) > maxLen) {
					s.delete(editStart - 1, editEnd);
					editStart--;
					editEnd--;
				}
				edit_scene.setText(s);
				// Puts the cursor back where the trimming left it, because setText moves it.
				edit_scene.setSelection(editStart);
				edit_scene.addTextChangedListener(this);
			}
		});
		RelativeLayout scene_rl_two = view.findViewById(R.id.scene_rl_two);
		RelativeLayout scene_rl_three = view.findViewById(R.id.scene_rl_three);
		RelativeLayout scene_rl_four = view.findViewById(R.id.scene_rl_four);
		// Hide the rows for switches the device type does not have
		if (type == 1) {
			scene_rl_two.setVisibility(View.INVISIBLE);
			scene_rl_three.setVisibility(View.INVISIBLE);
			scene_rl_four.setVisibility(View.INVISIBLE);
		} else if (type == 2) {
			scene_rl_three.setVisibility(View.INVISIBLE);
			scene_rl_four.setVisibility(View.INVISIBLE);
		} else if (type == 3) {
			scene_rl_four.setVisibility(View.INVISIBLE);
		}
		ToggleButton tbSwitch1 = view.findViewById(R.id.tbSwitch1);
		ToggleButton tbSwitch2 = view.findViewById(R.id.tbSwitch2);
		ToggleButton tbSwitch3 = view.findViewById(R.id.tbSwitch3);
		ToggleButton tbSwitch4 = view.findViewById(R.id.tbSwitch4);
		tbSwitch1.setOnCheckedChangeListener(onCheckedChangeListener);
		tbSwitch2.setOnCheckedChangeListener(onCheckedChangeListener);
		tbSwitch3.setOnCheckedChangeListener(onCheckedChangeListener);
		tbSwitch4.setOnCheckedChangeListener(onCheckedChangeListener);

		// Initial states are read here because the listener fires only on later changes; each call
		// to addScene inflates fresh toggles.
		if (tbSwitch1.isChecked()) {
			switch1_state = 1;
		} else {
			switch1_state = 0;
		}
		if (tbSwitch2.isChecked()) {
			switch2_state = 1;
		} else {
			switch2_state = 0;
		}
		if (tbSwitch3.isChecked()) {
			switch3_state = 1;
		} else {
			switch3_state = 0;
		}
		if (tbSwitch4.isChecked()) {
			switch4_state = 1;
		} else {
			switch4_state = 0;
		}

		// On Confirm, an empty or already used name shows a tip and calls addScene again, which
		// opens a new dialog with an empty name and fresh toggles.
		new AlertDialog.Builder(getActivity())
				.setView(view)
				.setNegativeButton(getText(R.string.Dialog_Confirm),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
												int which) {
								String name = edit_scene.getText().toString();
								if (TextUtils.isEmpty(name)) {
									XlinkUtils.shortTips(getString(R.string.scene_name_not_null));
									addScene();
								} else if (SceneManage.getInstance().getScene(
										name) != null) {
									XlinkUtils.shortTips(getString(R.string.scene_exists));
									addScene();
								} else {

									// All four values are saved even when the device type hides
									// some rows; hidden toggles keep the state they started with.
									SceneBean sceneBean = new SceneBean();
									sceneBean.name = name;
									sceneBean.value1 = switch1_state;
									sceneBean.value2 = switch2_state;
									sceneBean.value3 = switch3_state;
									sceneBean.value4 = switch4_state;
									sceneBean.type = type;
									SceneManage.getInstance()
											.addScene(sceneBean);
									updateListView();
								}
							}
						})
				.setNeutralButton(getText(R.string.dialog_cancel), null)
				.show();
	}

	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		// Position indexes sceneBeans, which must stay in step with the adapter's list; both are
		// replaced together wherever the list changes.
		final SceneBean sceneBean = sceneBeans.get(position);
		showDialog(
				new StringBuilder(getString(R.string.delete_scene)).append(
						sceneBean.name).append("’？").toString(),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Deletes by name, which is unique because addScene rejects names already
						// in use.
						SceneManage.getInstance().deleteScene(sceneBean.name);
						sceneBeans = SceneManage.getInstance().getScenes();
						adapter.setScenes(sceneBeans);
					}
				});
		// Returning true consumes the long press, so onItemClick does not also run.
		return true;
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		SceneBean sceneBean = sceneBeans.get(position);
		// Bit position 4 is passed to setByteBit for every scene, and positions 0 to 3 for value1
		// to value4 when they equal 1; a scene with value1 and value3 set passes positions 4, 0
		// and 2.
		byte data = 0;
		data = XlinkUtils.setByteBit(4, data);
		if (sceneBean.value1 == 1) {
			data = XlinkUtils.setByteBit(0, data);
		}
		if (sceneBean.value2 == 1) {
			data = XlinkUtils.setByteBit(1, data);
		}
		if (sceneBean.value3 == 1) {
			data = XlinkUtils.setByteBit(2, data);
		}
		if (sceneBean.value4 == 1) {
			data = XlinkUtils.setByteBit(3, data);
		}
		sendScene(data);
	}

	public void showDialog(String tips,
			DialogInterface.OnClickListener onClickListener) {
		AlertDialog.Builder builder = new AlertDialog.Builder(
				getActivity());
		// Not cancelable, so Back or an outside touch can't dismiss it; only Confirm or Cancel
		// closes it.
		builder.setCancelable(false);
		builder.setMessage(tips);
		builder.setTitle(getText(R.string.prompt));
		builder.setNegativeButton(getText(R.string.Dialog_Confirm),
				onClickListener);
		builder.setNeutralButton(getText(R.string.dialog_cancel), null);
		builder.create().show();
	}

	/**
	 * Maps each toggle id to its state field; ids not listed are ignored.
	 */
	private CompoundButton.OnCheckedChangeListener onCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {

		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			switch (buttonView.getId()) {
			case R.id.tbSwitch1:
				if (isChecked) {
					switch1_state = 1;
				} else {
					switch1_state = 0;
				}
				break;
			case R.id.tbSwitch2:
				if (isChecked) {
					switch2_state = 1;
				} else {
					switch2_state = 0;
				}
				break;
			case R.id.tbSwitch3:
				if (isChecked) {
					switch3_state = 1;
				} else {
					switch3_state = 0;
				}
				break;
			case R.id.tbSwitch4:
				if (isChecked) {
					switch4_state = 1;
				} else {
					switch4_state = 0;
				}
				break;
			default:
				break;
			}
		}
	};

	// Counts wide (CJK and other non-ASCII) characters as two
	private int calculateLength(String text) {
		char[] chars = text.toCharArray();
		int retLen = 0;
		for (int i = 0; i < chars.length; i++) {
			// The first two ranges lie above 0x80, so any char of 0x80 or more counts as 2; "ab中"
			// gives 1 + 1 + 2 = 4, and a surrogate pair counts as 4.
			if ((chars[i] >= 0x2e80 && chars[i] <= 0xfe4f)
					|| (chars[i] >= 0xa13f && chars[i] <= 0xaa40)
					|| chars[i] >= 0x80) {
				retLen += 2;
			} else {
				retLen += 1;
			}
		}
		return retLen;
	}

	// Builds a 32-byte frame whose last byte is the XOR of the first 31
	public boolean sendScene(byte data) {
		byte[] bytes = new byte[32];
		// Bytes 4 to 30 are left at zero.
		bytes[0] = -6;
		bytes[1] = 0x08;
		bytes[2] = 0x04;
		bytes[3] = data;
		int checksum = 0;
		// Because bytes 4 to 30 are zero, the checksum equals the XOR of the first four bytes;
		// byte 31 holds the value from the last pass.
		for (int i = 0; i < 31; i++) {
			checksum ^= bytes[i];
			bytes[31] = (byte) checksum;
		}
		// Returns whatever DeviceActivity.sendData reports for the frame.
		return ((DeviceActivity) getActivity()).sendData(bytes);
	}

}
