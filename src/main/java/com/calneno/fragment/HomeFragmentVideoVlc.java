/*
 * Fragment subclass that declares no members of its own.
 */
package com.calneno.fragment;

import android.support.v4.app.Fragment;

public class HomeFragmentVideoVlc extends Fragment {
}
