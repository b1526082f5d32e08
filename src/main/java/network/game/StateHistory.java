package network.game;

import java.util.Arrays;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.TreeSet;

/**
 * A state that is tuple of observations.
 * 
 *
 */
public class StateHistory implements StateI,Comparable<StateHistory>,NNStateI{
	/**
	 * The list of observations: first element is last (most recent) observation 
	 * and second element is the second to last (next recent) observation. 
	 */
	private LinkedList<int[]> history;
	/**
	 * How far down in the history list to look at.
	 */
	private int horizon=1;
	/**
	 * A consequitive hashcode to be quick to compute 
	 */
	int hashCode;
	/**
	 * Creates an empty state.
	 */
	public StateHistory(){
		setHistory(new LinkedList<int[]>());
		hashCode=0;
	}
	/**
	 * Create a StateHistory created from a unique String.
	 * A String looks like '0-1-0+0-1+0+1'.
	 * @param   state A String describing a state.
	 * @return  The state decoded from the string 
	 */
	public static StateHistory createState(String state){
		StateHistory result=new StateHistory();
		// An empty string is the full history of horizon 0, the only state of a game without
		// history.
		result.setHorizon(0);
		if (!state.isEmpty()){
			// The string holds observations separated by '+' and values separated by '-', so
			// values are read as non-negative. As in toString, the first token is the most recent
			// observation, so tokens are added to the front from the last one.
			String[] observationStrings=state.split("\\+");	
			for(int k=observationStrings.length-1;k>=0;k--){
				String[] numbers=observationStrings[k].split("\\-");
				int[] observation=new int[numbers.length];
				for(int j=0;j<observation.length;j++){
					observation[j]=Integer.parseInt(numbers[j]);
				}
				result.addObservationFirst(observation);
			}
			// Horizon becomes the number of decoded observations, so the decoded history is full
			// and isTransient returns false.
			result.setHorizon(observationStrings.length);
		}
		return result;
	}
	/**
	 * Add an observation.
	 * @param observation the observation.
	 */
	public void addObservationFirst(int[] observation){
		getHistory().addFirst(observation);
		// The hash is the running sum of all values held and must stay in step with the list. For
		// example, {1,1} then {0,1} gives 3. Reordered histories share a hash, and equals
		// separates them.
		hashCode+=sum(observation);
	}
	/**
	 * Remove the last observation in this state. 
	 */
	public void removeObservationLast(){
		int[] obs=getHistory().removeLast();
		hashCode-=sum(obs);
	}
	/**
	 * Compute next state from parameters.
	 * @param  observation the observation at this step
	 * @return                 the next state tuples
	 */
	public StateHistory nextState(int[] observation){ 
		StateHistory result=new StateHistory();
		// Only the array references are copied, so observations must not be changed after they are
		// added.
		result.getHistory().addAll(getHistory());
		result.setHorizon(horizon);
		// The hash is copied before the add, so the new observation's sum is applied on top of it.
		result.hashCode=hashCode;
		result.addObservationFirst(observation);
		// At most horizon observations are kept. With horizon 2, [{1,1}] plus {0,0} gives
		// [{0,0},{1,1}], and adding {1,0} then drops {1,1}.
		if (result.getHistory().size()>result.getHorizon()){
			result.removeObservationLast();
		}
		return result;
	}
	/**
	 * Compute the sum of the ints in the observation. 
	 * @param  array the observation to add
	 * @return       the sum
	 */
	private int sum(int array[]){
		int result=0;
		for(int v:array){
			result+=v;
		}
		return result;
	}
	/**
	 * We cache this as it will be used extensively
	 * @return  hashCode
	 */
	public int hashCode(){
		return hashCode;
	}
	/**
	 * Compare two states.
	 * @param o the other state 
	 * @return  true if o stores the same history
	 */
	public boolean equals(Object o){
		boolean result=true;
		// The argument must be a StateHistory, or the cast throws.
		StateHistory s=(StateHistory)o;
		if (s.getHistory().size()!=getHistory().size()){
			result=false;
		}else{
			Iterator<int[]> it1=getHistory().iterator();
			Iterator<int[]> it2=s.getHistory().iterator();
			while(result==true && it1.hasNext()){
				int[] obs1=it1.next();
				int[] obs2=it2.next();
				// Only obs1's length is checked; observations at matching positions are expected
				// to have equal lengths.
				for(int i=0;i<obs1.length && result;i++){
					if (obs1[i]!=obs2[i]){
						result=false;
					}
				}
			}
		}
		return result;
	}
	/**
	 * The ordering of states for treeSet
	 * @param  s the other StateHistory
	 * @return   negative if less than, 0 if equals, positive if greater than 
	 */
	public int compareTo(StateHistory s){
		int result=0;
		// Histories of different size are ordered by size alone. Equal sizes are ordered by the
		// first differing value, most recent observation first.
		result=s.getHistory().size()-getHistory().size();
		if (result==0){
		Iterator<int[]> it1=getHistory().iterator();
		Iterator<int[]> it2=s.getHistory().iterator();
		while(result==0 && it1.hasNext()){
			int[] obs1=it1.next();
			int[] obs2=it2.next();
			for(int i=0;i<obs1.length && result==0;i++){
				result=obs2[i]-obs1[i];
			}
		}
		}
		return result;
	}
	
	int getHorizon() {
		return horizon;
	}
	void setHorizon(int horizon) {
		this.horizon=horizon;
	}
	/**
	 * Create a string to represent this sequence.
	 * @return  string representation
	 */
	public String toString(){
		StringBuffer result=new StringBuffer();
	
		for(int[] observation:getHistory()){
			for(int v:observation){
				result.append(v);
				result.append('-');
			}
			// Drops the trailing '-' of each observation; this expects every observation to be
			// non-empty.
			result.deleteCharAt(result.length()-1);
			result.append('+');
		}
		if (result.length()>0){
			result.deleteCharAt(result.length()-1);
		}
		return result.toString();
	}
	/**
	 * Test this class.
	 * @param args
	 */
	public static void main(String[] args){
		int[] obs0={0,0};
		int[] obs1={0,1};
		int[] obs2={1,0};
		int[] obs3={1,1};
		StateHistory s=new StateHistory();
		s.setHorizon(2);
		System.out.println(s);
		s=s.nextState(obs3);
		System.out.println(s+" encode "+Arrays.toString(s.encode(4)));
		StateHistory s2=s.nextState(obs0);
		System.out.println(s2+" encode "+Arrays.toString(s2.encode(4)));
		StateHistory s3=s.nextState(obs0);
		System.out.println(s3+" equal "+s2.equals(s3));
		s2=s.nextState(obs2);
		s3=s.nextState(obs1);
		StateHistory s1=s.nextState(obs1);
		System.out.println(s2+"?="+s3+" equal "+s2.equals(s3));
		System.out.println(s1+"?="+s3+" equal "+s1.equals(s3));
		StateHistory s4=new StateHistory();
		s4.setHorizon(2);
		s4=s4.nextState(obs0);
		s4=s4.nextState(obs2);
		System.out.println(s4);
		TreeSet<StateHistory> set=new TreeSet<StateHistory>();
		set.add(s2);
		set.add(s);
		set.add(s1);
		set.add(s4);
		System.out.println(set);
	}
	/**
	 * @return the history
	 */
	LinkedList<int[]> getHistory() {
		return history;
	}
	/**
	 * @param history the history to set
	 */
	void setHistory(LinkedList<int[]> history) {
		this.history = history;
	}
	@Override
	public boolean isTransient() {
		// A history stays transient until it holds horizon observations.
		if (getHistory().size()<getHorizon()){
			return true;
		}else{
			return false;
		}
	}

	public void init(Hashtable<String, String> properties) {
		String value=properties.get("horizon");
		if (value!=null){
			horizon=Integer.parseInt(value);
		}
		// Without a "horizon" property, the current horizon is kept.
		setHorizon(horizon);
	}

	@Override
	public boolean isGoal() {
		return false;
	}
	/**
	 * The vector of observations.
	 * @param numInputs size of the result vector
	 */
	@Override
	public double[] encode(int numInputs) {
		double[] result=new double[numInputs];
		int c=0;
		for(int[] observation:history){
			for(int i=0;i<observation.length;i++){
				// Observation c fills slots c*length to c*length+length-1. For example, two
				// observations of length 2 fill slots 0..3, most recent first. numInputs must be
				// at least size*length.
				result[c*observation.length+i]=observation[i];
			}
			c++;
		}
		return result;
	}
}
