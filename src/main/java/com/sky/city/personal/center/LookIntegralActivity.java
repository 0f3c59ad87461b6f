/*
 * Shows the user's current points. On creation it reads the stored user id and posts it to the
 * server with Volley, then writes the returned "integral" value plus a points suffix into a
 * TextView. The request queue belongs to this activity and is stopped in onDestroy.
 */
package com.sky.city.personal.center;

import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.example.kitchenexpress.R;
import com.sky.city.until.SharedPreferencesInfo;

import java.util.HashMap;
import java.util.Map;

import name.teze.layout.lib.SwipeBackActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 查看当前积分
 */
public class LookIntegralActivity extends SwipeBackActivity {

	TextView txtIntegral;
	RequestQueue requestQueue;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_look_integral);
		txtIntegral = (TextView) findViewById(R.id.txt_look_integral);
		// An id that was never stored comes back as an empty string, and that empty string is what
		// gets posted.
		final String id = SharedPreferencesInfo.getSharePreStr(this, "test",
				"id");
		requestQueue = Volley.newRequestQueue(this);
		StringRequest stringRequest = new StringRequest(
				Request.Method.POST,
				"http://203.0.113.10:8080/skycitykitchenbus/servlet/FindUserIntegralNumberAction",
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						try {
							JSONObject jsonObject = new JSONObject(response);
							// Volley delivers responses on the main thread, so the view can be
							// updated directly. A response without "integral" leaves the text
							// unchanged.
							txtIntegral.setText(jsonObject.getString("integral")
									+ "积分");
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError arg0) {
						// Network and server errors are only logged, and the text keeps whatever
						// the layout set.
						Log.e("VolleyError", "VolleyError");
					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				// Volley sends this map as form parameters in the POST body.
				Map<String, String> map = new HashMap<String, String>();
				map.put("id", id);
				return map;
			}
		};
		requestQueue.add(stringRequest);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the worker threads started by Volley.newRequestQueue so that they do not outlive
		// the activity.
		requestQueue.stop();
	}
}
