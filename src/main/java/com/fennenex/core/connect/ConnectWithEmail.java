/*
 * Checks an email and, if it passes, sends a connect request with login type 1 to mi_cuenta.php
 * through the fragment's async task. Otherwise it shows an alert layer that the user dismisses.
 * All of the work happens in the constructor.
 */
package com.fennenex.core.connect;

import android.net.Uri;
import android.view.View;

import com.fennenex.commons.Dialogs;
import com.fennenex.commons.commonfragment.CommonFragment;
import com.fennenex.connect.Connect_Holder;
import com.fennenex.data.Lang;
import com.fennenex.lib.data.LayoutIds;
import com.fennenex.nbamanager15.R;
import com.fennenex.tools.Functions;

public class ConnectWithEmail
{
	private final CommonFragment commonFragment;
	
	public ConnectWithEmail(CommonFragment commonFragment, String email, Runnable onSuccess, Runnable onFail)
	{
		this.commonFragment = commonFragment;
		
		if(Functions.isValidEmail(email))
		{
			// Only the email is URL-encoded, inside the JSON datos value, so "a+b@c" becomes
			// "a%2Bb%40c".
			String defaultParams = "op=conectar&tipo_login=1&datos={\"email\":\"" + Uri.encode(email) + "\"}";
			
			commonFragment.new ConnectToServerAsyncTask().execute(new Connect_Holder("mi_cuenta.php", defaultParams, 2, onSuccess, onFail));
		}
		else showAlertErrorDialog(Lang.get("mi_cuenta", "email_ko"));
	}
	
	private void showAlertErrorDialog(String description)
	{
		// The alert's button removes the alert layer by the safe id of inc_alerta.
		View v = Dialogs.createViewAlert(commonFragment.miInterfaz, null, description, 0, null, new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				commonFragment.miInterfaz.removeLayerById(LayoutIds.getInstance().getSafeLayoutId(R.layout.inc_alerta));
			}
		});
		commonFragment.miInterfaz.setLayer(v);
	}
}
