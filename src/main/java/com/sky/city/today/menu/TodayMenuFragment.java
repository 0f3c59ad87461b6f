/*
 * Declares a support Fragment with no views or behavior of its own.
 */
package com.sky.city.today.menu;

import android.support.v4.app.Fragment;

public class TodayMenuFragment extends Fragment {

}
