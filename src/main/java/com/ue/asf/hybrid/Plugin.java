package com.ue.asf.hybrid;

import org.apache.cordova.CordovaPlugin;

/**
 * Base of the app's Cordova plugins.
 */
public abstract class Plugin extends CordovaPlugin {
}
