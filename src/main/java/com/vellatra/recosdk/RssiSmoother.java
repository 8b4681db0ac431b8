/*
 * Smooths RSSI over the last five readings in linear power. smooth converts dBm to milliwatts and
 * stores the value in a ring buffer, then average converts the mean of the filled slots back to
 * dBm.
 */
package com.vellatra.recosdk;

public class RssiSmoother {
	private final int WINDOW_SIZE = 5;
	private int index;
    private double[] samples = new double[WINDOW_SIZE];
    
    protected RssiSmoother() {
    	reset();
    }
    
    private void reset() {
    	for(int i=0; i<WINDOW_SIZE; i++) {
    		samples[i] = 0;
    	}
    	this.index = 0;
    }
    
    private int average() {
    	int nonzeroSampleCounting = 0;
    	double sum = 0;
    	
    	for(int i=0; i<WINDOW_SIZE; i++) {
    		// Zero slots count as unfilled. For example, -60 and -70 dBm give 1e-6 and 1e-7 mW,
    		// which average to 5.5e-7 mW, or -63 dBm after rounding.
    		if(samples[i] != 0) {
    			sum += samples[i];
    			nonzeroSampleCounting++;
    		}
		}
    	
    	//average of the non-zero samples in milliwatt, converted back to dBm.
    	double avg = sum/nonzeroSampleCounting;
    	int intAvg = BeaconUtils.milliwattToDbm(avg);
    	
    	return intAvg;
    }
    
    protected int smooth(int rssi) {
    	samples[index] = BeaconUtils.dbmToMilliwatt(rssi);
    	index++;
    	
    	// Wraps the write position so the newest reading overwrites the oldest.
    	if(index >= WINDOW_SIZE)
    		index = index % WINDOW_SIZE;
    	
    	return average();
    }
}
