/*
 * Stand-in for the Qiyu customer-service options (service; not served).
 */
package com.qiyukf.unicorn.api;

public class YSFOptions {
	public StatusBarNotificationConfig statusBarNotificationConfig;
	public SavePowerConfig savePowerConfig;
}
