/*
 * Declares a support Fragment with no views or behavior of its own.
 */
package com.sky.city.personal.center;

import android.support.v4.app.Fragment;

public class PersonalCenterFragment extends Fragment {

}
