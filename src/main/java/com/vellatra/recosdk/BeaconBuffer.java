/*
 * Keeps recently scanned beacons alive for a few decay rounds. addBeacon replaces an equal entry
 * and resets its counter to 5. decayBuffers counts each entry down and drops it once it reaches 0.
 * All changes lock on the list itself.
 */
package com.vellatra.recosdk;

import java.util.ArrayList;
import java.util.Collections;

public class BeaconBuffer {
	private ArrayList<RECOBeacon> beacons;
	
	protected BeaconBuffer() {
		this.beacons = new ArrayList<RECOBeacon>();
	}
	
	protected ArrayList<RECOBeacon> getSortedBeacons() {
		synchronized(beacons) {
			Collections.sort(beacons, RECOBeacon.COMPARATOR);
		}
		return beacons;
	}
	
	protected void addBeacon(RECOBeacon scannedBeacon) {
		synchronized(beacons) {
			if(beacons.contains(scannedBeacon)) {
				beacons.remove(scannedBeacon);
				
			}
			scannedBeacon.setBuffer(5);
			beacons.add(scannedBeacon);
		}
	}

	//removes beacons whose buffer has run out and decrements the others
	protected BeaconBuffer decayBuffers() {
		synchronized(beacons) {
			for(int i=0; i<beacons.size(); i++) {
				int buffer = beacons.get(i).getBuffer();
				if(buffer == 0) {
					// i-- keeps the element that shifted into slot i from being skipped.
					beacons.remove(i--);
				} else {
					beacons.get(i).setBuffer(buffer-1);
				}
			}
		}
		return this;
	}
}
