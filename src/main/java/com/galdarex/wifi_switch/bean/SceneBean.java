/*
 * One scene: a name, four values and a type, which SceneManage persists in that order.
 */
package com.galdarex.wifi_switch.bean;

public class SceneBean {
	public String name;
	public int value1;
	public int value2;
	public int value3;
	public int value4;
	public int type;
}
