package com.ue.box.connection;

import android.content.Context;

public interface ConnectionManager {

	void connection(Context context, ConnectionListening listening);
}
