package com.ue.box.connection;

import java.util.Observable;
import java.util.Observer;

/**
 * Told the result of a connection; 1 means connected.
 */
public abstract class ConnectionListening implements Observer {

	public abstract boolean connection(int errorType);

	@Override
	public void update(Observable observable, Object errorType) {
		connection((Integer) errorType);
	}
}
