/*
 * Runs the same repeated matrix-game Q-learning agent with an Encog network: tanh hidden layers
 * and a linear output layer, so Q-value targets are not bounded by an activation. main connects to
 * the server for the action count and payoffs. init builds the network and initial state from the
 * properties, and run alternates an epsilon-greedy action with reading both moves and learning.
 * Each round's transition joins a bounded experience list. learnSimulate turns that list into
 * encoded-state to target pairs and trains them with resilient propagation, repeat times per
 * round.
 */
package misc;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.Socket;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;

import network.game.NNStateI;
import network.game.StateHistory;
import network.game.StateI;
import network.game.Tuple;

import org.encog.engine.network.activation.ActivationLinear;
import org.encog.engine.network.activation.ActivationTANH;
import org.encog.ml.data.MLDataPair;
import org.encog.ml.data.basic.BasicMLData;
import org.encog.ml.data.basic.BasicMLDataPair;
import org.encog.ml.data.basic.BasicMLDataSet;
import org.encog.neural.networks.BasicNetwork;
import org.encog.neural.networks.layers.BasicLayer;
import org.encog.neural.networks.training.propagation.resilient.ResilientPropagation;

import tools.Parse;
import tools.Statistics;

public class AgentJacobDeepEncog {	

	//Properties
	private static final String LAYERS = "layers";
	private static final String RATE= "rate";
	private static final String HISTORY = "history";
	private static final String REPEAT = "repeat";	
	private static final String EPSILON = "epsilon";
	private static final String GAMMA = "gamma";
	private static final String MAX_ITER = "iterations";

	//NN
	int[] layers = {2,4,4,2};
	/**
	 * Default layers are two inputs, two tanh hidden layers of four and two linear outputs; the
	 * last count is the number of Q-values per state.
	 */
	protected BasicNetwork Q;
	double learningRate = .01;
	//Q-Learning
	double gamma = .9;
	double epsilon = .1;
	double reward;	 
	public double getReward() {
		return reward;
	}

	public void setReward(double reward) {
		this.reward = reward;
	}

	//Simulation & experience replay
	LinkedList<Tuple> experiences;
	/**
	 * addExperience keeps at most this many tuples, dropping the oldest.
	 */
	int history = 9;
	/**
	 * Here this is the number of resilient propagation iterations per training pass.
	 */
	int maxIterations = 9;
	/**
	 * Number of training passes per round; each pass rebuilds targets from the current weights.
	 */
	int repeat = 9;	
	StateHistory currentState;

	public StateHistory getCurrentState() {
		return currentState;
	}

	public void setCurrentState(StateHistory currentState) {
		this.currentState = currentState;
	}

	public int getSelectedAction() {
		return selectedAction;
	}

	public void setSelectedAction(int selectedAction) {
		this.selectedAction = selectedAction;
	}

	public StateHistory getLastState() {
		return lastState;
	}

	public void setLastState(StateHistory lastState) {
		this.lastState = lastState;
	}

	int selectedAction;
	StateHistory lastState;
	Random generator;
	//NETWORKING	
	String HostIPAddress = "localhost";
	/**
	 * Reward to this agent, indexed by its own action then the opponent's, filled by getConnected.
	 */
	public double [][]Payoffs=new double[4][4];
	public int numActions=2;	


	public Socket s;
	public BufferedReader sin;
	public PrintWriter sout;

	public static void main(String[] args) {
		AgentJacobDeepEncog agent = new AgentJacobDeepEncog();
		//Establish connections
		agent.getConnected(args);
		//Initialization
		agent.init(Parse.parseProperties(args, ':', 1));
		agent.run();
	}

	void init(Hashtable<String, String> properties) {		
		experiences = new LinkedList<Tuple>();
		//initialize network
		String value = properties.get(LAYERS);
		if(value !=null)//non-default value
			layers = Parse.parseListInteger(value);		

		LinkedList<Integer> layersList = new LinkedList<Integer>();
		for(int l : layers)
			layersList.add(l);
		Q = new BasicNetwork();
		// The input layer has no activation; every layer gets a bias neuron.
		Q.addLayer( new BasicLayer(null, true, layers[0]));
		for(int i = 1; i < layers.length-1; i++)
			Q.addLayer( new BasicLayer(new ActivationTANH(), true, layers[i]));
		Q.addLayer( new BasicLayer(new ActivationLinear(), true, layers[layers.length-1]));
		// finalizeStructure must follow the last addLayer and precede reset, which assigns the
		// random starting weights.
		Q.getStructure().finalizeStructure();
		Q.reset();
		System.out.println("Initializing BP");

		value = properties.get(RATE);
		if(value!=null)//non-default value
			learningRate = Double.parseDouble(value);
		value = properties.get(HISTORY);
		if(value!=null)//non-default value
			history = Integer.parseInt(value);
		value = properties.get(REPEAT);
		if(value!=null)//non-default value
			repeat = Integer.parseInt(value);		
		value = properties.get(MAX_ITER);
		if(value!=null)//non-default value
			maxIterations = Integer.parseInt(value);
		value = properties.get(EPSILON);
		if(value!=null)//non-default value
			epsilon = Double.parseDouble(value);
		value = properties.get(GAMMA);
		if(value!=null)//non-default value
			gamma = Double.parseDouble(value);
		
		System.out.println("Done initializing");
		//create the initial state from the properties
		currentState = new StateHistory();
		currentState.init(properties);
		generator = new Random();
	}

	public void run(){
		int t = 0;
		while (true){
			act();
			readAndUpdate();
			t++;
		}
	}

	public void act(){
		setSelectedAction(getAction());
		applyAction(getSelectedAction());		
	}

	int getAction() {
		int result = -1;
		// With epsilon .1 about one round in ten acts at random; otherwise the highest Q-value is
		// chosen.
		double p = generator.nextDouble();
		if(p < epsilon)
			result = getRandomAction();
		else
			result = getBestAction(currentState);
		return result;
	}

	int getRandomAction() {
		return generator.nextInt(numActions);
	}

	public int getBestAction(StateI state) {		
		double []QV = getQValues(state);
		int result = argmax(QV);
		return result;
	}

	/**
	 * Ties go to the lowest index: {1.0, 3.0, 3.0} gives 1.
	 */
	static int argmax(double[] QV) {
		int result = 0;
		for(int i = 1; i < QV.length; i++)
			if(QV[i] > QV[result])
				result = i;
		return result;
	}

	private void applyAction(int a) {
		sout.println(a);
	}

	public void readAndUpdate(){
		try{
			String buf = sin.readLine();
			// A Done line or a closed stream closes the connection and exits the process.
			if(buf == null || buf.equals("Done")){
				System.out.println("finished");
				sout.close();
				sin.close();
				s.close();
				System.exit(1);
			}
			// This agent's action arrives first, the opponent's second; together they index
			// Payoffs and form the observation.
			int myaction=Integer.parseInt(buf);
			int otheraction=Integer.parseInt(sin.readLine());
			setReward(Payoffs[myaction][otheraction]);

			int[] obs = new int[2];
			obs[0] = myaction;obs[1] = otheraction;
			// lastState must be saved before nextState replaces currentState so learn records the
			// actual transition.
			setLastState(currentState);
			currentState = currentState.nextState(obs);
			//Learn
			learn();
		}catch(IOException e){System.out.println(e); System.exit(1);}
	}

	public double [] getQValues(StateI state) {		
		double result[]=null;
		double input[] = encode(state);		
		// compute returns one value per neuron in the last layer.
		result = Q.compute(new BasicMLData(input)).getData();
		return result;		
	}

	private double[] encode(StateI state) {		
		// States must implement NNStateI; the encoding is sized to the network's input count.
		return ((NNStateI)state).encode(Q.getInputCount());
	}

	public void learn() {
		StateI s = getLastState();
		StateI ss = getCurrentState();
		double r = getReward();
		int a = getSelectedAction();		
		Tuple exp = Tuple.createTuple(s,a,r,ss);
		addExperience(exp);
		learnSimulate();
	}

	private void addExperience(Tuple exp) {
		experiences.addFirst(exp);
		// Newest first, so with history 9 the tenth experience evicts the first.
		if(experiences.size()>history)
			experiences.removeLast();		
	}

	void learnSimulate() {
		// The pair list lives across passes, so pass i trains on i rounds of pairs: with 9
		// experiences and repeat 9 the last pass holds 81 pairs, the older copies keeping targets
		// computed from earlier weights.
		List<MLDataPair> data = new LinkedList<MLDataPair>();
		for(int i = 0; i < repeat; i++){
			for(Tuple t : experiences){
				MLDataPair example = getMLPair(t.s,t.ss,t.r,t.a);
				if(example!=null)
					data.add(example);
			}
			// A new trainer each pass starts resilient propagation's per-weight step sizes afresh
			// on the current data set.
			ResilientPropagation train = new ResilientPropagation(Q,new BasicMLDataSet(data));	
			// Runs maxIterations epochs over the whole set.
			train.iteration(maxIterations);
		}
	}

	/**
	 * Returns null for a goal start state, which learnSimulate skips; otherwise the ideal is the
	 * current outputs with action a's entry replaced by the target.
	 */
	private MLDataPair getMLPair(StateI s, StateI ss, double r, int a) {		
		BasicMLDataPair result = null;
		if(!s.isGoal()){ 	
			double qV = 0;
			if(!ss.isGoal())
				qV = Statistics.max(getQValues(ss));
			// Example: reward 1, gamma .9 and best next Q-value 2 give a target of 2.8.
			double ideal = r + gamma*qV;
			double [] oldQV = getQValues(s);		
			double newQV[] = new double[oldQV.length];
			System.arraycopy(oldQV, 0, newQV, 0, newQV.length);
			// Other entries keep their predictions, so only action a's output produces error.
			newQV[a] = ideal;		
			double input[] = encode(s);
			result  = new BasicMLDataPair(new BasicMLData(input),new BasicMLData(newQV));					
			
			System.out.print("\t"+Arrays.toString(input)
					+"\t"+Arrays.toString(oldQV)
					+"\t"+Arrays.toString(newQV)+" "+computeRMSE(oldQV,newQV)+"\t");
		
		}
		return result;
	}	
	
	/**
	 * Only index a differs, so this equals |old[a] - target| / sqrt(n): with two actions, a gap of
	 * 3 gives about 2.12.
	 */
	private double computeRMSE(double[] oldQV, double[] newQV) {
		double result = 0.0;
		for(int i = 0; i < oldQV.length; i++){
			double error = oldQV[i]-newQV[i];
			result+=(error *error);
		}
		return Math.sqrt(result/oldQV.length);
	}



	public void getConnected(String []args){

		try{

			int port=3000;

			// Any first argument other than row connects to port 3001.
			if(args[0].equals("row"))
				port=3000;
			else
				port=3001;

			System.out.println("Port "+port);
			s = new Socket(HostIPAddress,port);

			sout= new PrintWriter(s.getOutputStream(),true);

			sin=new BufferedReader(new InputStreamReader(s.getInputStream()));

			// After the name the server sends the action count, then numActions squared payoff
			// lines in row order.
			sout.println("DeepQ");
			sout.flush();

			String data=sin.readLine();
			System.out.println(data);

			numActions=Integer.parseInt(data);

			for(int i=0;i<numActions;i++){
				for(int j=0;j<numActions;j++){
					Payoffs[i][j]=Double.parseDouble(sin.readLine());
				}
			}
			System.out.println(Parse.toString(Payoffs));					

		}			
		catch (IOException e) {
			System.out.println(e); System.exit(1);	}	
	}	

}
