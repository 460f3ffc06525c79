/*
 * Pairs an index with a summed value so that samples can be sorted by that sum.
 */
package com.mitavan.speedtestsmarts.models;

public class Sample implements Comparable<Sample>{
	private int index;
	private double sampleSum;

	public Sample(int index, double sampleSum){
		this.index = index;
		this.sampleSum = sampleSum;
	}

	public int getIndex() {
		return index;
	}

	public double getSampleSum() {
		return sampleSum;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public void setSampleSum(double sampleSum) {
		this.sampleSum = sampleSum;
	}

	@Override
	public int compareTo(Sample o) {
		// Orders ascending by sampleSum only and ignores index. NaN compares as equal to any
		// value.
		return (this.sampleSum < o.sampleSum ? -1 :
				(this.sampleSum > o.sampleSum ? 1 : 0));
	}
}
