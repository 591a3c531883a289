/*
 * Stand-in for the Qiyu customer-service power-saving settings (service; not served).
 */
package com.qiyukf.unicorn.api;

public class SavePowerConfig {
}
