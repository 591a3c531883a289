/*
 * Packs and unpacks a 32-byte record: a 16-byte skey at offsets 0–15, then id, uin, timestamp and
 * expired as little-endian ints at 16, 20, 24 and 28. The byte constructor decodes the array into
 * the fields, and todata encodes the fields into bytes.
 */
package com.brisario.util;

import java.util.Arrays;

public class Signature {
	private String skey;
	private int id;
	private int uin;
	private int timestamp;
	private int expired;

	private byte[] bytes = new byte[LEN];

	private static final int LEN = 32;

	public Signature() {
	}

	public Signature(byte[] bytes) {
		// Shorter input leaves every field at its default (null skey, zeros); the passed array is
		// not kept, so bytes stays a fresh zeroed array.
		if (bytes.length >= LEN) {
			// Decoded with the platform default charset.
			skey = new String(bytes, 0, 16);

			id = byteArrayToInt(bytes, 16);
			uin = byteArrayToInt(bytes, 20);
			timestamp = byteArrayToInt(bytes, 24);
			expired = byteArrayToInt(bytes, 28);
		}
	}

	public void todata() {
		byte[] data = skey.getBytes();
		// At most 16 bytes of skey are copied; a shorter key leaves the later skey bytes as they
		// were, and a null skey throws.
		for (int i = 0; i < data.length && i < 16; ++i) {
			bytes[i] = data[i];
		}
		intToByteArray(bytes, id, 16);
		intToByteArray(bytes, uin, 20);
		intToByteArray(bytes, timestamp, 24);
		intToByteArray(bytes, expired, 28);
	}
	
	public String getSkey() {
		return skey;
	}

	public void setSkey(String skey) {
		this.skey = skey;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getUin() {
		return uin;
	}

	public void setUin(int uin) {
		this.uin = uin;
	}

	public int getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(int timestamp) {
		this.timestamp = timestamp;
	}

	public int getExpired() {
		return expired;
	}

	public void setExpired(int expired) {
		this.expired = expired;
	}

	public byte[] getBytes() {
		return bytes;
	}

	public void setBytes(byte[] bytes) {
		this.bytes = bytes;
	}

	@Override
	public String toString() {
		return "Signature [skey=" + skey + ", id=" + id + ", uin=" + uin
				+ ", timestamp=" + timestamp + ", expired=" + expired
				+ ", bytes=" + Arrays.toString(bytes) + "]";
	}

	public static int byteArrayToInt(byte[] bytes, int offset) {
		// & 0xff stops sign extension, e.g. {0x01, 0x02, 0x00, 0x00} gives 0x0201 = 513.
		return (bytes[offset + 0] & 0xff) | ((bytes[offset + 1] & 0xff) << 8)
				| ((bytes[offset + 2] & 0xff) << 16)
				| ((bytes[offset + 3] & 0xff) << 24);
	}

	public static void intToByteArray(byte[] bytes, int value, int offset) {
		// Writes the lowest byte first, so 513 becomes 01 02 00 00, the inverse of byteArrayToInt.
		bytes[offset + 3] = (byte) ((value >> 24) & 0xff);
		bytes[offset + 2] = (byte) ((value >> 16) & 0xff);
		bytes[offset + 1] = (byte) ((value >> 8) & 0xff);
		bytes[offset + 0] = (byte) (value & 0xff);
	}
}
