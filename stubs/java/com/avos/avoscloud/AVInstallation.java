/*
 * Stand-in for LeanCloud's AVInstallation (SDK not served by any registry): the device's installation
 * id, kept in the app's preferences, saved with its push channels to the LeanCloud stand-in server.
 */
package com.avos.avoscloud;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.UUID;

public class AVInstallation {
    private static AVInstallation sCurrent;
    private final String installationId;

    private AVInstallation(String installationId) {
        this.installationId = installationId;
    }

    public static synchronized AVInstallation getCurrentInstallation() {
        if (sCurrent == null) {
            SharedPreferences sp = LC.sContext.getSharedPreferences("com.avos.avoscloud", Context.MODE_PRIVATE);
            String id = sp.getString("installationId", null);
            if (id == null) {
                id = UUID.randomUUID().toString().replace("-", "");
                sp.edit().putString("installationId", id).apply();
            }
            sCurrent = new AVInstallation(id);
        }
        return sCurrent;
    }

    public String getInstallationId() {
        return installationId;
    }

    public void saveInBackground(final SaveCallback callback) {
        LC.background(new Runnable() {
            @Override
            public void run() {
                AVException error = null;
                try {
                    JSONObject body = new JSONObject().put("installationId", installationId)
                            .put("deviceType", "android").put("channels", new JSONArray(LC.sChannels));
                    LC.call("POST", "/1.1/installations", body);
                } catch (LC.Failure f) {
                    error = new AVException(f.code, f.getMessage());
                } catch (Exception e) {
                    error = new AVException(-1, String.valueOf(e));
                }
                final AVException e = error;
                LC.main(new Runnable() {
                    @Override
                    public void run() {
                        callback.done(e);
                    }
                });
            }
        });
    }
}
