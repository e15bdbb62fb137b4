/*
 * Shows a form for one tracked member's name, mobile number or email and battery level, and posts
 * it as JSON to the tracker service. The save button calls save, which picks the endpoint and
 * passes it to callSaveTracker. That method checks the input and the network, builds the body from
 * the form, the stored user id and the trackType extra, and sends it through CommonFetchApi2. An
 * answer with status 1 finishes the activity with RESULT_OK; any other status shows the answer's
 * msg as a toast.
 */
package com.galsator.notify;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.galsator.notify.util.CommonFetchApi2;
import com.galsator.notify.util.MySharePreferences;
import com.galsator.notify.util.OnApihitInterface;
import com.galsator.notify.util.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class AddTrackerActivity extends Activity {
    EditText etName, etMobile, etBatteryLevel;
    /**
     * Comes from the launching intent and is sent as track_type; org.json's put removes the key
     * when given null, so a missing extra means no track_type in the body.
     */
    String trackType = "";
    private MySharePreferences mySharePreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_tracker);
        mySharePreferences = new MySharePreferences(this);
        trackType = getIntent().getStringExtra("trackType");
        etName = (EditText) findViewById(R.id.etName);
        etMobile = (EditText) findViewById(R.id.etMobile);
        etBatteryLevel = (EditText) findViewById(R.id.etBatteryLevel);
        findViewById(R.id.btnSave).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                save();
            }
        });
    }

    /**
     * Adds a new member, so no tracker id is passed; a subclass overrides this to reuse the same
     * form and checks for another endpoint.
     */
    void save() {
        callSaveTracker("addTracker.php", null);
    }

    /**
     * trackerId is null for an add and goes into the body as tracker_id only when set.
     */
    void callSaveTracker(String apiName, String trackerId) {
        String mobile = etMobile.getText().toString().trim();
        // The value is compared after trim, so input made only of spaces counts as empty and
        // nothing is sent.
        if (mobile.equals("")) {
            Utils.showTips(this, "Please enter mobile number or email");
            return;
        }
        if (!Utils.isNetworkAvailable(this)) {
            Utils.showTips(this, "Please connect with internet");
            return;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("user_id", mySharePreferences.getSharePreUserId());
            jsonObject.put("track_type", trackType);
            jsonObject.put("name", etName.getText().toString().trim());
            jsonObject.put(mobile.contains("@") ? "email" : "mobile", mobile);
            jsonObject.put("battery_level", etBatteryLevel.getText().toString().trim());
            if (trackerId != null) {
                jsonObject.put("tracker_id", trackerId);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The endpoint name is appended to the service's base path, and the request is a POST with
        // no progress dialog.
        CommonFetchApi2 commonFetchApi = new CommonFetchApi2("http://tracker-service.example/battery_notification/" + apiName, jsonObject, "POST", null);
        commonFetchApi.result(new OnApihitInterface() {
            @Override
            public void result(String strres) {
                // CommonFetchApi2 hands back an empty string when the request failed or the reply
                // was empty, so this branch reports that no server answer came.
                if (!strres.equals("")) {
                    try {
                        JSONObject jsonObject = new JSONObject(strres);
                        // setResult sets what the activity that started this one for a result
                        // receives once finish closes the form.
                        if (jsonObject.getInt("status") == 1) {
                            setResult(RESULT_OK);
                            finish();
                        } else {
                            Utils.showTips(AddTrackerActivity.this, jsonObject.getString("msg"));
                        }
                    } catch (JSONException e) {
                        // An answer that is not JSON, or that lacks status or msg, ends here: the
                        // stack trace is printed, no toast appears and the form stays open.
                        e.printStackTrace();
                    }
                } else {
                    Utils.showTips(AddTrackerActivity.this, "Server not responsing");
                }
            }

            @Override
            public void error(String strerror) {

            }
        });
    }
}
