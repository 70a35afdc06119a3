// Stand-in for the Facebook SDK 4.x (a sign-in service, not rebuilt): the "me" request answers, on
// the main looper, with the logged-in account's profile from its user data (AccountManager keys
// "id", "name", "email" and "picture", the picture's URL), restricted to the requested fields; with
// no object when that account is gone, as a failed request.
package com.facebook;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.facebook.login.LoginManager;

import org.json.JSONException;
import org.json.JSONObject;

public class GraphRequest {
    private final AccessToken accessToken;
    private final GraphJSONObjectCallback callback;
    private Bundle parameters = new Bundle();

    private GraphRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        this.accessToken = accessToken;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, callback);
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                JSONObject me = null;
                AccountManager manager = AccountManager.get(FacebookSdk.getApplicationContext());
                try {
                    for (Account account : manager.getAccountsByType(LoginManager.ACCOUNT_TYPE)) {
                        if (!account.name.equals(accessToken.getAccountName())) {
                            continue;
                        }
                        me = new JSONObject();
                        String fields = parameters.getString("fields", "id,name");
                        for (String field : fields.split(",")) {
                            String value = manager.getUserData(account, field.trim());
                            if (field.trim().equals("picture")) {
                                me.put("picture", new JSONObject().put("data", new JSONObject().put("url", value)));
                            } else if (value != null) {
                                me.put(field.trim(), value);
                            }
                        }
                    }
                } catch (JSONException e) {
                    throw new FacebookException(e.getMessage());
                }
                callback.onCompleted(me, new GraphResponse(me));
            }
        });
    }

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }
}
