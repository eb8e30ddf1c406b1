/*
 * Saves the VIP visibility type on the server. execute stores the type and callback and hands this
 * object to the thread executor, whose run sends the request, updates data from the response and
 * checks it for errors. Success is posted to the main thread, and any exception is reported as a
 * connection error.
 */
package com.fennenex.core.vip.vipmanagement.interactor;

import com.fennenex.connect.Connect;
import com.fennenex.executor.InteractorImpl;
import com.fennenex.lib.error.ErrorManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class SaveVipVisibilityImpl extends InteractorImpl implements SaveVipVisibility {
    private SaveVipVisibility.Callback callback;
    private int vipVisibilityType;

    @Override
    public void run() {
        try {
            Map<String, String> params = new HashMap<>();
            params.put("op", "cambiar_vip_visibility");
            params.put("vip_visibility", String.valueOf(vipVisibilityType));

            String response = Connect.getInstance().execute("mi_cuenta.php", params);
            updateData(response);

            JSONObject jsonResponse = new JSONObject(response);
            notifyStatusServerError(jsonResponse);
            // Success is reported only when the error manager finds no error in the response.
            if (!ErrorManager.getInstance().check(jsonResponse))
                notifySaveVipVisibility();
        } catch (Exception e) {
            // Covers both a failed request and a response that is not valid JSON.
            notifyOnConnectionError(e.getMessage());
        }

    }

    private void notifySaveVipVisibility() {
        mainThread.post(() -> callback.onSaveVipVisibilitySuccess());
    }

    @Override
    public void execute(int vipVisibilityType, SaveVipVisibility.Callback callback) {
        // The callback goes into both the inherited field and this typed one, since only the typed
        // one offers onSaveVipVisibilitySuccess; the fields and the type are all set before the
        // executor runs this object.
        super.callback = callback;
        this.callback = callback;
        this.vipVisibilityType = vipVisibilityType;
        threadExecutor.run(this);
    }
}
