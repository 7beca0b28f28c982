/*
 * Loads the scene list from the preferences file "scenes" once per application context and hands
 * that same list to callers. Every add or delete rewrites the whole JSON array. getInstance
 * compares its stored context with MyApp.context, so replacing that context forces a reload from
 * the stored string.
 */
package com.galdarex.wifi_switch.manage;

import android.content.Context;
import android.content.SharedPreferences;

import com.galdarex.wifi_switch.MyApp;
import com.galdarex.wifi_switch.bean.SceneBean;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;

// The saved scenes, kept in SharedPreferences as one JSON array of [name, value1..value4, type]
public class SceneManage {
	private static SceneManage instance;
	private Context context;
	private SharedPreferences preferences;
	/**
	 * This is the list getScenes returns, so callers holding it see later adds and deletes without
	 * fetching again.
	 */
	private ArrayList<SceneBean> scenes = new ArrayList<SceneBean>();

	// A new application context (a new process) reads the scenes again
	public static SceneManage getInstance() {
		if (instance == null || instance.context != MyApp.context) {
			instance = new SceneManage(MyApp.context);
		}
		return instance;
	}

	private SceneManage(Context context) {
		this.context = context;
		preferences = context.getSharedPreferences("scenes", Context.MODE_PRIVATE);
		try {
			// A missing key reads as "[]", so a first run gives an empty list. A row with fewer
			// than six entries, or with a non-number where a value belongs, throws JSONException;
			// it is rethrown unchecked, so getInstance fails on a corrupt store.
			JSONArray array = new JSONArray(preferences.getString("scenes", "[]"));
			for (int i = 0; i < array.length(); i++) {
				JSONArray row = array.getJSONArray(i);
				SceneBean sceneBean = new SceneBean();
				sceneBean.name = row.getString(0);
				sceneBean.value1 = row.getInt(1);
				sceneBean.value2 = row.getInt(2);
				sceneBean.value3 = row.getInt(3);
				sceneBean.value4 = row.getInt(4);
				sceneBean.type = row.getInt(5);
				scenes.add(sceneBean);
			}
		} catch (JSONException e) {
			throw new RuntimeException(e);
		}
	}

	public ArrayList<SceneBean> getScenes() {
		return scenes;
	}

	/**
	 * Linear search by exact, case-sensitive name; the first match wins and null means no match.
	 */
	public SceneBean getScene(String name) {
		for (SceneBean sceneBean : scenes) {
			if (sceneBean.name.equals(name)) {
				return sceneBean;
			}
		}
		return null;
	}

	/**
	 * Takes the bean as given, without checking its name, then saves the whole list.
	 */
	public void addScene(SceneBean sceneBean) {
		scenes.add(sceneBean);
		save();
	}

	public void deleteScene(String name) {
		// For an unknown name getScene returns null, remove finds nothing to take out, and the
		// list is still saved unchanged.
		scenes.remove(getScene(name));
		save();
	}

	private void save() {
		JSONArray array = new JSONArray();
		for (SceneBean sceneBean : scenes) {
			array.put(new JSONArray().put(sceneBean.name).put(sceneBean.value1).put(sceneBean.value2)
					.put(sceneBean.value3).put(sceneBean.value4).put(sceneBean.type));
		}
		// apply writes asynchronously, but the in-memory list is already updated, so readers in
		// this process see the change at once.
		preferences.edit().putString("scenes", array.toString()).apply();
	}
}
