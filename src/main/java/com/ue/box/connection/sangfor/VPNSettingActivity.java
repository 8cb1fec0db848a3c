package com.ue.box.connection.sangfor;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.syc.gd_dx_teacher.R;
import com.ue.box.app.BoxApplication;
import com.ue.box.config.Config;
import com.ue.box.connection.ConnectionListening;
import com.ue.box.util.SystemUtils;

/**
 * VPN address, user and password; connect saves them and logs in. Leaving without a login closes
 * the splash.
 */
public class VPNSettingActivity extends Activity {
	private EditText address;
	private EditText user;
	private EditText password;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_vpn_setting);
		address = findViewById(R.id.vpn_address);
		user = findViewById(R.id.vpn_user);
		password = findViewById(R.id.vpn_password);
		address.setText(VPNXmlUtils.get(this, VPNXmlUtils.VPN_ADDRESS));
		user.setText(VPNXmlUtils.get(this, VPNXmlUtils.VPN_USER));
		findViewById(R.id.vpn_connect).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				connect();
			}
		});
	}

	private void connect() {
		VPNXmlUtils.save(this, address.getText().toString().trim(), user.getText().toString().trim(),
				password.getText().toString());
		BoxApplication.connectionManager.connection(this, new ConnectionListening() {
			@Override
			public boolean connection(int errorType) {
				if (errorType == 1) {
					finish();
					return true;
				}
				SystemUtils.showToast(VPNSettingActivity.this, getString(R.string.vpn_failed));
				return false;
			}
		});
	}

	@Override
	public void onBackPressed() {
		sendBroadcast(new Intent(Config.INTENT_ACTION_FINISH));
		super.onBackPressed();
	}
}
