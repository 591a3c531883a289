/*
 * Stand-in for the Qiyu customer-service notification settings (service; not served).
 */
package com.qiyukf.unicorn.api;

public class StatusBarNotificationConfig {
}
