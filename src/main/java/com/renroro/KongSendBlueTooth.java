/*
 * Wraps the default Bluetooth adapter as one shared instance that can switch the radio on or off,
 * open an RFCOMM socket to a device by address, and write text over it. connect must run before
 * send or disconnect, because both use the static socket it stores; disconnect clears it.
 */
package com.renroro;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import java.io.IOException;
import java.io.OutputStream;
import java.util.UUID;

public class KongSendBlueTooth {
	private static KongSendBlueTooth _instance = new KongSendBlueTooth();
	/**
	 * Null when the device has no Bluetooth adapter; isEnabled and open then return false.
	 */
	private BluetoothAdapter _bluetooth = BluetoothAdapter.getDefaultAdapter(); 
	private static BluetoothSocket _socket = null;
	private static final String MY_UUID = "00001101-0000-1000-8000-00805F9B34FB";

	
	public static KongSendBlueTooth getInstance(){
		return _instance;
	}
	
	public boolean isEnabled(){
		if (_bluetooth == null)
			return false;
		return _bluetooth.isEnabled();
	}
	
	public boolean open(){
		if (_bluetooth == null) return false;
		if (!isEnabled()){
			// enable only starts turning the radio on, and its result tells whether that request
			// was accepted.
			return _bluetooth.enable();
		}
		return true;
	}
	
	public boolean close(){
		return _bluetooth.disable();
	}
	
	public boolean connect(String address){
		boolean re = false;
		BluetoothDevice _device = _bluetooth.getRemoteDevice(address);
		try{
			// If the socket cannot be created, false is returned and the earlier socket stays in
			// the field.
			_socket = _device.createRfcommSocketToServiceRecord(UUID.fromString(MY_UUID));
		}catch(IOException e){
			return re;
		}
		
		try {  
			// A failed connect still leaves the new, unconnected socket stored, and false is
			// returned.
			_socket.connect();  
			re = true;  
		}catch (IOException e){  
            e.printStackTrace();  
		}  
		return re;
		
	}
	
	public static boolean disconnect(){
		boolean re = false;
		try{
			_socket.close();
			_socket = null;
			re = true;
		}catch (Exception e){}
		return re;
	}
	
	public static void send(String pulse){
		try {
			OutputStream os = _socket.getOutputStream();
			// Encodes with the platform default charset; the first pass counts LF bytes to size
			// the output.
			byte[] bos = pulse.toString().getBytes();
			int n = 0;
			for (int i=0; i<bos.length; i++){
				if (bos[i] == 10)
					n++;
			}
			// Copy with every LF expanded to CR LF, which is what gets written
			byte[] bos_new = new byte[bos.length+n];
			// Example: "A\nB" is 3 bytes with n=1, so a 4-byte array A CR LF B is written.
			n = 0;
			for (int i=0; i<bos.length; i++){
				if (bos[i] == 10){
					bos_new[n] = 13;
					n++;
					bos_new[n] = 10;
				}else{
					bos_new[n] = bos[i];
				}
				n++;
			}
			// IOExceptions are caught and dropped, so callers cannot tell whether the write
			// succeeded.
			os.write(bos_new);
		}catch (IOException e) {
	    }
	}
}
