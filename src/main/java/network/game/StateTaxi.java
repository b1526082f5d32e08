package network.game;

import java.awt.Point;
import java.util.Hashtable;

public class StateTaxi implements StateI, Comparable<StateTaxi> {
	GameTaxi game;

	/**
	 * The pay values are static and shared by every taxi state, so init changes failPay for all of
	 * them.
	 */
	static double movePay=-1;
	static double successPay=20;
	static double failPay=-10;

	/**
	 * Property key for the reward of a failed pick or drop.
	 */
	static final String KEY_FAILPAY="taxi.failPay";
	/**
	 * Location of the taxi.
	 */
	private Point location;
	/**
	 * The location index of the passenger or -1 if on board. 
	 */
	private int passengerLocation;
	/**
	 * The index of the destination
	 */
	private int destination;
	static final int UP=0;
	static final int DOWN=1;
	static final int LEFT=2;
	static final int RIGHT=3;
	static final int PICK=4;
	static final int DROP=5;
	/**
	 * The names of all actions.
	 */
	private static final String actionNames[]={"UP","DOWN","LEFT","RIGHT","PICK","DROP"};
	public StateTaxi(GameTaxi g){
		game=g;
	}
	/**
	 * Reward for choosing an action in this state.
	 * @param actions   the action
	 * @return     the reward
	 */
	public double getPayoff(int[] actions){
		double result;
		
		// Movement costs movePay; a pick or drop replaces it with successPay or failPay.
		result = movePay;
		
		if (actions[0]==PICK){ // a pick up attempt
			// The -1 test comes first, so elementAt is never called with -1.
			if (getPassengerLocation()!=-1 && getLocation().equals(game.stations.elementAt(getPassengerLocation()))){
				result=successPay;
			}else{
				result=failPay;
			}
		}
		if (actions[0]==DROP){//a drop attempt
			if (getPassengerLocation()<0 && getLocation().equals(game.stations.elementAt(getDestination()))){
				result=successPay;
			}else{
				result=failPay;
			}
		}
		return result;
	}
	public StateI nextState(int[] actions){
		// A fresh Point keeps the new state from sharing its location with this one.
		StateTaxi result=new StateTaxi(game);
		result.setDestination(destination);
		result.setPassengerLocation(passengerLocation);
		Point newLocation=new Point();
		result.setLocation(newLocation);
		if (actions[0]==PICK || actions[0]==DROP){
			newLocation.x=getLocation().x;
			newLocation.y=getLocation().y;
			// Both checks read this state, not result, so a pick and a drop never succeed in the
			// same step.
			if (pickSucceeds(actions)){
				result.setPassengerLocation(-1);
			}
			if (dropSucceeds(actions)){
				// Destination -1 marks a delivered passenger and makes isGoal true.
				result.setDestination(-1);
			}
		}else{
			// xMove and yMove are indexed by UP..RIGHT (0..3); UP decreases y.
			newLocation.x=getLocation().x+xMove[actions[0]];
			newLocation.y=getLocation().y+yMove[actions[0]];
			//if trying to make a forbidden move just stay there.
			if (newLocation.x<0 || newLocation.x>=game.size || newLocation.y<0 || newLocation.y>=game.size || 
			 (game.walls.containsKey(newLocation) && game.walls.get(newLocation).equals(getLocation())) ||
			 (game.walls.containsKey(getLocation()) && game.walls.get(getLocation()).equals(newLocation))){
				newLocation.x=getLocation().x;
				newLocation.y=getLocation().y;
			}
		}
		return result;
	}
	public boolean dropSucceeds(int[] actions){
		if (actions[0]==DROP && getPassengerLocation()==-1 && getLocation().equals(game.stations.elementAt(getDestination()))){
			return true;
		}else{
			return false;
		}
	}
	/**
	 * If pick succeeds on this state
	 * @param actions an action array
	 * @return if this pick succeeds
	 */
	public boolean pickSucceeds(int[] actions){
		if (actions[0]==PICK && getPassengerLocation()>=0 && getLocation().equals(game.stations.elementAt(getPassengerLocation()))){
			return true;
		}else{
			return false;
		}
	}
	/**
	 * A state is a goal state if the destination is '-1 '
	 */
	@Override
	public boolean isGoal() {
		if (getDestination()==-1){
			return true;
		}else{
			return false;
		}
	}
	

	@Override
	public boolean equals(Object o) {
		StateTaxi st=(StateTaxi)o;
		boolean result=st.getDestination()==getDestination() && st.getPassengerLocation()==getPassengerLocation() && st.getLocation().x==getLocation().x && st.getLocation().y==getLocation().y;
		return result;
	}

	@Override
	public int compareTo(StateTaxi st) {
		// Order: destination, then passenger location, then x, then y.
		int result= getDestination()-st.getDestination();
		if (result==0){
			result=getPassengerLocation()-st.getPassengerLocation();
		}
		if (result==0){
			result=getLocation().x-st.getLocation().x;
		}
		if (result==0){
			result=getLocation().y-st.getLocation().y;
		}
		return result;
	}

	@Override
	public boolean isTransient() {
		return false;
	}

	public void init(Hashtable<String, String> properties) {
		String value=properties.get(KEY_FAILPAY);
		if (value!=null){
			failPay=Double.parseDouble(value);
		}
	}

	public boolean atDestination() {
		// This compares the passenger's station index with the destination index.
		if (getPassengerLocation()==getDestination()){
			return true;
		}else{
			return false;
		}
	}
	@Override
	public int hashCode(){
		// Mixed radix with n stations: passenger+1 in 0..n, destination times n+1, x times n(n+1),
		// y times n(n+1)*size. For example, n=4, size 5, P=-1, D=2, L=(3,1) gives 0+10+60+100=170.
		int result=getPassengerLocation()+1;
		result=result+getDestination()*(game.stations.size()+1);
		result=result+getLocation().x*game.stations.size()*(game.stations.size()+1);
		result=result+getLocation().y*game.stations.size()*(game.stations.size()+1)*game.size;
		return result;
	}
	/**
	 * @return the location
	 */
	Point getLocation() {
		return location;
	}
	/**
	 * @param location the location to set
	 */
	void setLocation(Point location) {
		this.location = location;
	}
	@Override
	public String toString(){
		return "L=" + location.x + "," + location.y + " P=" + getPassengerLocation() + " D=" + getDestination();
	}
	/**
	 * @return the passengerLocation
	 */
	int getPassengerLocation() {
		return passengerLocation;
	}
	/**
	 * @param passengerLocation the passengerLocation to set
	 */
	void setPassengerLocation(int passengerLocation) {
		this.passengerLocation = passengerLocation;
	}
	/**
	 * @return the destination
	 */
	int getDestination() {
		return destination;
	}
	/**
	 * @param destination the destination to set
	 */
	void setDestination(int destination) {
		this.destination = destination;
	}
	/**
	 * @return the action names
	 */
	static String[] getActionNames() {
		return actionNames;
	}
	int[]  yMove={-1,1,0,0};
	int[]  xMove={0,0,-1,1};
}
