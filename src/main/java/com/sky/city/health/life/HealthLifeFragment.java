/*
 * Declares an empty support Fragment with no views or behavior of its own.
 */
package com.sky.city.health.life;

import android.support.v4.app.Fragment;

public class HealthLifeFragment extends Fragment {

}
