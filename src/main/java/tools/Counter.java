package tools;

import java.util.Arrays;

/** Class for stepping through possible values of parameters.
 */
public class Counter {	
	
	/** counter range, {min, step, max} in each position. Position 0 is incremented faster. parameter can be multi-dimensional (array of arrays of doubles)
	 */
	double[][]counterRange;//allow multi-dimensionality
	private double[] counter;
	private int numOfCombinations;

	/**
	 * @param range
	 */
	public Counter(double[][] range) {
		counterRange=range;
		setNumOfCombinations(computeNumOfCombinations());
		// A new array holds zeros, not the mins, so reset() must run before stepping when any min
		// is nonzero.
		setCounter(new double[counterRange.length]);
		//TODO double check min & max compared to step
	}

	/** get the next combination in the list. get closer to the maximum.	
	 */
	public void increment(){
		int index=0;
		// With the main range, position 0 takes 0, .335, .67; then 1.005 >= 1 resets it and
		// position 1 goes 10 to 12.9.
		getCounter()[index]+=counterRange[index][1];//initial step operation
		// Carry loop: an overflowing position resets to its min and steps the next. The last
		// position never resets, so it can pass its max, which isMaximum detects.
		while (index<getCounter().length-1 && getCounter()[index] >= counterRange[index][2]){
			//overflow! reset current and increment next
			getCounter()[index]=counterRange[index][0];
			index++;
			getCounter()[index]+=counterRange[index][1];
		}
	}

	/** @return true if reached last value.
	 */
	public boolean isMaximum() {
		boolean result = getCounter()[getCounter().length-1] >= counterRange[getCounter().length-1][2];
		return result;
	}
	
	/** @return true if all dimensions have their first value.
	 */
	public boolean isMinimum() {//TODO test
		boolean result=true;
		// Stops at the first position above its min.
		for(int i=0;result && i<counter.length;i++)
			if(counter[i]>counterRange[i][0]) result=false;
		return result;
	}

	/** reinitialise counter
	 */
	public void reset() {
		for(int i=0; i<getCounter().length;i++)
			getCounter()[i] = counterRange[i][0];
	}
	
///////////////////////
// standard methods //
/////////////////////	

	/**
	 * @return the counter
	 */
	public double[] getCounter() {
		return counter;
	}

	/**
	 * @param counter the counter to set
	 */
	void setCounter(double[] counter) {
		this.counter = counter;
	}
	
	public String toString(){
		return Arrays.toString(counter);
	}
	
////////
// main 
//////
	
	/** main test. steps through a two-dimensional range
	 */
	public static void main(String[] args){
		double[][] range = {{0, .335, 1}, {10, 2.9, 20}};	
		Counter count = new Counter(range);
		count.reset();
		int i=0;
		while(!count.isMaximum()){
			System.out.println(count);
			count.increment();
			i++;
			System.out.println(" now at " +(100.*i/count.getNumOfCombinations())+"%");
		}
		System.out.println("Length observed " +i);
	}

/** computes the number of possible combinations.
 */
	private int computeNumOfCombinations() {
		int result=1;
		for(double[] element:counterRange){
			// Values per position is ceil((max-min)/step): {0,.335,1} gives ceil(2.985)=3 and
			// {10,2.9,20} gives ceil(3.45)=4, so 12.
			result*=(int)Math.ceil((element[2]-element[0])/element[1]);
		}
		return result;
	}

	public int getNumOfCombinations() {
		return numOfCombinations;
	}

	private void setNumOfCombinations(int numOfCombinations) {
		this.numOfCombinations = numOfCombinations;
	}
}
