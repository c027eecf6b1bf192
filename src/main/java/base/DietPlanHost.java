/*
 * Sends the diet plan status change with the stored email and turns the reply into a result for
 * the listener: success gives the plan id from DietPlanProcessor, failure gives false and -1. Only
 * one listener is kept, so a call made before the last answer arrives sends both answers to the
 * newer listener.
 */
package base;

import androidx.appcompat.app.AppCompatActivity;

import app.util.AppUtils;
import app.util.PrefsHelper;

import diet.DietPlanProcessor;
import diet.DietPlanRequest;
import diet.DietResultListener;

import ixtania.media.apps.communicationsdk.CommunicationException;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;

import network.ApiResponse;
import network.RequestManager;
import network.ResponseListener;

/**
 * An activity that can opt the user into the diet plan ("1") or out of it ("0"). The answer goes
 * to the listener given with the status, with the status as the plan id.
 */
public class DietPlanHost extends AppCompatActivity implements ResponseListener {
    protected DietResultListener dietPlanListener;

    public void updateDietPlanStatus(String status, DietResultListener listener) {
        dietPlanListener = listener;
        HashMap<String, String> params = new HashMap<>();
        params.put("email", PrefsHelper.getString("email", ""));
        params.put("status", status);
        try {
            // The status is parsed as an int for the request, so anything but a number throws
            // NumberFormatException before sending.
            RequestManager.getInstance().execute(new DietPlanRequest(
                    "https://api.cookbook.example/devicefeed/index.php?page=dietplan&action=dietplan_status",
                    AppUtils.buildQueryString(params), Integer.parseInt(status), this));
        } catch (UnsupportedEncodingException e) {
            // If encoding fails, nothing is sent and the listener is never called.
            e.printStackTrace();
        }
    }

    @Override
    public void onSuccess(int requestId, ApiResponse response) {
        dietPlanListener.onResult(true, ((DietPlanProcessor) response).getPlanId());
    }

    @Override
    public void onFailure(int requestId, CommunicationException e) {
        dietPlanListener.onResult(false, -1);
    }
}
