/*
 * An empty subclass that adds nothing to android.app.Fragment.
 */
package com.galdarex.wifi_switch.fragment;

import android.app.Fragment;

public class BaseFragment extends Fragment {
}
