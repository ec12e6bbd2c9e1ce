/*
 * Holds one sound effect: its format fields and dataSize bytes of sample data read straight from
 * the given stream, which must already sit at the first sample byte, as loadSounds leaves it.
 */
package com.fennetro.warhead;

import java.io.IOException;
import java.io.InputStream;

public final class SoundClip {
	private SoundManager manager;
	private int audioFormat;
	int channels;
	int sampleRate;
	int bitsPerSample;
	int dataSize;
	
	byte[] data;
	
	SoundClip(SoundManager manager, int audioFormat, int channels, int sampleRate, int bitsPerSample, int dataSize, InputStream source) {
		this.manager = manager;
		
		this.channels = channels;
		this.sampleRate = sampleRate;
		this.bitsPerSample = bitsPerSample;
		this.audioFormat = audioFormat;
		this.dataSize = dataSize;
		
		data = new byte[dataSize];
		

		try {
			source.read(data, 0, data.length);
		} 
		catch (IOException e) {
			e.printStackTrace();
		}
	}
}
