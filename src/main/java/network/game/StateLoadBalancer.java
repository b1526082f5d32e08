/*
 * Represents a state by one integer load, which alone decides equality, hash code, ordering and
 * printing; as a 2D location it is (load, 0).
 */
package network.game;

public class StateLoadBalancer implements StateI, Location2DI, Comparable {
	int load;
	GameLoadBalancer game;
	
	public StateLoadBalancer(int l) {
		load = l; 
	}
	
	@Override
	public boolean isTransient() {
		return false;
	}
	@Override
	public boolean isGoal() {
		return false;
	}
	@Override
	public boolean equals(Object obj) {
		StateLoadBalancer ss=(StateLoadBalancer)obj;
		if (ss.load==load){
			return true;
		}else{
			return false;
		}
	}
	@Override
	public int hashCode() {
		return load;
	}
	@Override
	public String toString(){
		return "(" + load + ")";
	}
	public int getLoad() {
		return load;
	}
	@Override
	public int getX() {
		return load;
	}
	@Override
	public int getY() {
		return 0;
	}
	public int compareTo(Object o) {
		StateLoadBalancer s = (StateLoadBalancer) o;
		// Ascending by load: a state of load 3 compared with one of load 5 returns -2.
		return getLoad()-s.getLoad();
	}
	
}
