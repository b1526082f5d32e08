/*
 * Records one transition: current state s, action a, reward r and next state ss, built through the
 * factory methods.
 */
package network.game;

/**
 * Tuple (s,a,r,s').
 * 
 */
public class Tuple {
	/**
	 * Current state.
	 */
	public StateI s;
	/**
	 * Next state.
	 */
	public StateI ss;
	/**
	 * Reward.
	 */
	public double r;
	public int a;
	
	private Tuple(){
		
	}
	public static Tuple createTuple(){
		return new Tuple();
	}
	public static Tuple createTuple(StateI s,int a,double r,StateI ss){
		Tuple result=new Tuple();
		result.a=a;
		result.s=s;
		result.r=r;
		result.ss=ss;
		return result;
	}
	@Override
	public String toString() {
		// Prints as (s|a|r|ss); both states must be non-null.
		return "(" + s.toString() + "|" + a + "|" + r + "|" + ss.toString() + ")";
	}
}
