/*
 * Declares a support Fragment with no views or behavior of its own.
 */
package com.sky.city.shopping.cart;

import android.support.v4.app.Fragment;

public class ShoppingCartFragment extends Fragment {

}
