/*
 * Returns the largest value in a list of power samples or of energy samples. Both methods scan the
 * list linearly and return 0 for an empty list.
 */
package com.yz.rc.device.util;

import com.yz.rc.device.activity.Energy;
import com.yz.rc.device.activity.PowerPoint;

import java.util.List;

public class GetListMax {
	public GetListMax() {
	}

	public double CalculationMax(List<PowerPoint> sampleList) {
		double maxDevation = 0;

		int totalCount = sampleList.size();
		if (totalCount >= 1) {
			double tempValue = 0;
			// Seeding max with the first element instead of 0 lets a list of all-negative values
			// return its true maximum. For example, [-3, -1] gives -1.
			double max = sampleList.get(0).getpValue();
			for (int i = 0; i < totalCount; i++) {
				tempValue = sampleList.get(i).getpValue();
				if (tempValue > max) {
					max = tempValue;
				}
			}
			maxDevation = max;
		}
		return maxDevation;
	}
	
	public double CalculationMaxEnergy(List<Energy> sampleList) {
		double maxDevation = 0;

		int totalCount = sampleList.size();
		if (totalCount >= 1) {
			double tempValue = 0;
			double max = sampleList.get(0).geteValue();
			for (int i = 0; i < totalCount; i++) {
				tempValue = sampleList.get(i).geteValue();
				if (tempValue > max) {
					max = tempValue;
				}
			}
			maxDevation = max;
		}
		return maxDevation;
	}
}
