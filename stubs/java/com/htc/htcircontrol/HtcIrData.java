package com.htc.htcircontrol;

import java.io.Serializable;

/**
 * Stand-in, not HTC's SDK: one IR command, its carrier and its frame of durations.
 */
public class HtcIrData implements Serializable {
	private static final long serialVersionUID = 1L;
	private int frequency;
	private int[] frame;

	public HtcIrData(int repeat, int frequency, int[] frame) {
		this.frequency = frequency;
		this.frame = frame;
	}

	public int getFrequency() {
		return frequency;
	}

	public int[] getFrame() {
		return frame;
	}
}
