/*
 * Declares a support Fragment that adds no views or behavior of its own.
 */
package com.sky.city.personal.center;

import android.support.v4.app.Fragment;

public class LoginFragment extends Fragment {

}
