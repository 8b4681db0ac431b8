package com.vellatra.recosdk;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Build.VERSION_CODES;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.support.v4.app.ActivityCompat;

import java.nio.charset.Charset;
import java.util.UUID;

public class BeaconUtils {
	static final UUID BEACON_UUID = UUID.fromString("28F67260-1000-48B3-ADE7-6CDA36C999D5");
	static byte[] decodedBytes;
	
	//Convert dBm to milliwatt.
	protected static double dbmToMilliwatt(int rssi) {
		return Math.pow(10.0, (double)rssi/10.0);
	}
	
	//Convert a byte to its unsigned value.
	private static int toUnsigned(byte b) {
        return b & 0xFF;
    }
	
	/**
	 * Convert milliwatt to dBm.
	 * @param milliwatt
	 * @return
	 */
	protected static int milliwattToDbm(double milliwatt) {
		return Long.valueOf(Math.round(10*Math.log10(milliwatt))).intValue();
	}
	
	/**
	 * Parses beacon information; UUID, major, minor, measured power
	 * @param scanRecord is a raw data of beacon
	 * @param proximityUUIDOnly is a boolean variable; if it's true, null is returned unless a proximity UUID or "RE" service data field was verified.
	 * @return the parsed beacon, or null if a field fails verification or there is no iBeacon data.
	 */
	protected static RECOBeacon parseBeacon(byte[] scanRecord, boolean proximityUUIDOnly) {
		//set when a proximity UUID or service data field has been verified.
		boolean assertIBeacon = false;
		//Define the fields of beacon
		String uuid = "";
		int measuredPower = Integer.MIN_VALUE;
		int major = Integer.MIN_VALUE;
		int minor = Integer.MIN_VALUE;
		for(int index=0; index<scanRecord.length;) {
			int fieldLength = toUnsigned(scanRecord[index]);
			if(fieldLength == 0) break;
			//stop when the field does not fit in the remaining scan record
			if(index + fieldLength >= scanRecord.length) break;
			
			index++;
			int fieldType = toUnsigned(scanRecord[index]);	
			
			switch(fieldType) {
				case 0xff:
					/** Manufacturer specific data.
					 *  If the iBeacon header matches, the fields are read; otherwise null is returned.
					 */
					if(fieldLength >= 26 && isIBeaconHeader(scanRecord, index)) {
						 //4 header, 16 uuid, 2 major, 2 minor, 1 power
						 for(int i=index+5; i<=index+20; i++) {
							 String h = String.format("%02X", scanRecord[i]);
							 uuid += h;
						}
						 
						 major = ((toUnsigned(scanRecord[index+21]) << 8) + toUnsigned(scanRecord[index+22]));
						 minor = ((toUnsigned(scanRecord[index+23]) << 8) + toUnsigned(scanRecord[index+24]));			 
						 measuredPower = scanRecord[index+25];
						 
					} else {
						//return null, because this beacon is not iBeacon and contains an error.
						return null;
					}
					break;
				
				case 0x16:
					//check the "RE" prefix of the service data
					if(fieldLength >= 5 && matchesRePrefix(scanRecord, index+1, 2)) {
						decodedBytes = new byte[fieldLength-1-2];
						if(!decodeAndVerify(scanRecord, index+1+2, (fieldLength-1-2))) {
							//return null, because the service data could not be verified.
							return null;
						}
					} else {
						//return null, because the service data prefix does not match.
						return null;
					}
					assertIBeacon = true;
					break;
					
				case 0x07:
				case 0x06:
					//check whether proximity UUID of surrounding beacon and scanned one are same
					if(matchesProximityUuid(scanRecord, index+1, fieldLength-2)) {
						assertIBeacon = true;
					} else {
						//return null, because the proximity UUID does not match.
						return null;
					}
					break;
			}
			index += fieldLength;
		}
		//no verified field was found
		if(!assertIBeacon && proximityUUIDOnly) {
			return null;
		}
		//no iBeacon data was found
		if(uuid.length() == 0) {
			return null;
		}
		//Create a new RECOBeacon.
		return new RECOBeacon(uuid, major, minor, measuredPower);
	}
	
	/**
	 * Send a message to a Messenger.
	 * 
	 * @param target Messenger to receive the given message.
	 * @param replyTo Another Messenger to receive reply.
	 * @param command Command to distinguish the message.
	 * @param data Object data.
	 */
	protected static void sendMessage(Messenger target, Messenger replyTo, int command, Object data) {
		if(target != null) {
			Message msg = Message.obtain(null, command);
			msg.obj = data;
			
			if(replyTo != null) {
				msg.replyTo = replyTo;
			}
			
			try {
				target.send(msg);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * check if application has Location permission.
	 * @param context
	 * @return true or false.
	 */
	protected static boolean hasLocationPermission(Context context) {
		//checks whether Location permission is granted in API level 23 or higher.
		return (Build.VERSION.SDK_INT < VERSION_CODES.M
				|| (PackageManager.PERMISSION_GRANTED == ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION)
				|| PackageManager.PERMISSION_GRANTED == ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)) );
	}
	
	private static boolean isIBeaconHeader(byte[] scanRecord, int index) {
		 if(toUnsigned(scanRecord[index+1]) == 0x4c &&
				 toUnsigned(scanRecord[index+2]) == 0 &&
				 toUnsigned(scanRecord[index+3]) == 0x2 &&
				 toUnsigned(scanRecord[index+4]) == 0x15) {
			 return true;
		 } else {
			 return false;
		 }
	 }
	
	@SuppressLint("DefaultLocale")
	private static boolean matchesProximityUuid(byte[] scanRecord, int index, int length) {
		 StringBuilder uuid = new StringBuilder();
		 int lastIndex = index + length;
		 				 
		 //read the bytes in reverse order (little-endian)
		 for (; lastIndex >= index; lastIndex--) {
			 String h = String.format("%02X", scanRecord[lastIndex]);
			 uuid.append(h);
		 }
		 uuid.setLength(uuid.length());
		 String beaconUuid = BEACON_UUID.toString();		 
		 if(uuid.toString().toUpperCase().equals(beaconUuid.replaceAll("-", "").toUpperCase())) {
			 return true;
		 } else {
			 return false;
		 }
	 }
	
	private static boolean matchesRePrefix(byte[] data, int pos, int prefixLength) {
		//"RE" : 52 45
		String prefix = "RE";
		for(int i = 0; i < prefixLength; i++) {
			if(toUnsigned(data[pos + i]) != prefix.charAt(i)) {
				return false;
			}
		}
		return true;
	}
	
	private static boolean decodeAndVerify(byte[] data, int index, int decodingSize) {
		//"BK"
		String key = "BK";
		byte[] byteKey = key.getBytes(Charset.forName("UTF-8"));
		for(int i = 0; i < decodingSize; i++) {
			if(i<2) {
				decodedBytes[i] = data[index+i];
			} else {
				decodedBytes[i] = (byte)(data[index + i] ^ byteKey[i % byteKey.length]);
			}
		}
		
		String verificationValue = "CO";
		for(int i = 0; i < 2; i++) {
			if(toUnsigned(decodedBytes[i]) != verificationValue.charAt(i)) {
				return false;
			}
		}
			
		return true;
	}
}
