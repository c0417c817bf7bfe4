package com.htc.circontrol;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.htc.htcircontrol.HtcIrData;

import java.io.IOException;

import standin.IrStandIn;

/**
 * Stand-in, not HTC's SDK: the HTC IR service, sending and learning through the plain emitter and
 * receiver of standin.IrStandIn. A learn answers on the handler: what 1, "Result" = HtcIrData or null.
 */
public class CIRControl {
	private Handler handler;

	public CIRControl(Context context, Handler handler) {
		this.handler = handler;
	}

	public void start() {
	}

	public void stop() {
	}

	public void transmitIRCmd(HtcIrData data, boolean dropOld) throws IOException {
		StringBuilder pulse = new StringBuilder();
		for (int d : data.getFrame()) {
			if (pulse.length() > 0)
				pulse.append(',');
			pulse.append(d);
		}
		IrStandIn.send(data.getFrequency(), pulse.toString());
	}

	/**
	 * Learns the first variant of the pulse in front of the receiver, waiting up to timeout seconds.
	 */
	public void learnIRCmd(final int timeout) {
		new Thread() {
			public void run() {
				HtcIrData learnt = null;
				String text = IrStandIn.learn(timeout);
				if (text != null) {
					try {
						String[] durations = text.split(";")[0].split(",");
						int[] frame = new int[durations.length];
						for (int i = 0; i < frame.length; i++)
							frame[i] = Integer.parseInt(durations[i].trim());
						learnt = new HtcIrData(1, 38000, frame);
					} catch (NumberFormatException e) {
						learnt = null;
					}
				}
				Bundle data = new Bundle();
				data.putSerializable("Result", learnt);
				Message msg = handler.obtainMessage(1);
				msg.setData(data);
				handler.sendMessage(msg);
			}
		}.start();
	}

	public void cancelCommand() {
		IrStandIn.cancel();
	}
}
