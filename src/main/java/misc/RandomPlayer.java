/*
 * Plays the repeated matrix game with uniformly random actions, keeping all state in static
 * fields. main connects to the server (port 3000 for the row player, 3001 otherwise) and reads the
 * action count and payoff table. It then loops forever, sending a random action and reading back
 * both players' moves, which it prints.
 */
package misc;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.Socket;
import java.util.Random;

import tools.Parse;

class RandomPlayer {

	static String HostIPAddress="10.104.91.141";
	public static double [][]Payoffs=new double[4][4];
	public static int numActions=2;



	public static Socket s;
	public static BufferedReader sin;
	public static PrintWriter sout;

	public static void main(String[] args) {
		getConnected(args);
		run();
	}

	public static void run(){
		int t = 0;
		Random generator = new Random();
		while (true){
			act(t, generator);
			
			readAndUpdate();
			t++;
		}
	}

	public static void act(int t, Random generator){
		// Each action is drawn uniformly from 0 to numActions - 1, independent of past rounds.
		int a = generator.nextInt(numActions);
		sout.println(a);
	}

	public static void readAndUpdate(){
		try{
			System.out.println("Reading and updating");
			
			String buf = sin.readLine();
			// A Done line or a closed stream closes the connection and exits the process.
			if(buf == null || buf.equals("Done")){
				System.out.println("finished");
				sout.close();
				sin.close();
				s.close();
				System.exit(1);
			}
			int myaction=Integer.parseInt(buf);
			int otheraction=Integer.parseInt(sin.readLine());
			System.out.print("("+myaction+", "+otheraction+")");
			double reward=Payoffs[myaction][otheraction];
		}catch(IOException e){System.out.println(e); System.exit(1);}
	}

	public static void getConnected(String []args){

		try{

			int port=3000;

			if(args[0].equals("row"))
				port=3000;
			else
				port=3001;

			// An optional second argument names the server host.
			if(args.length>1)
				HostIPAddress=args[1];
			System.out.println("Port "+port);
			s = new Socket(HostIPAddress,port);

			sout= new PrintWriter(s.getOutputStream(),true);

			sin=new BufferedReader(new InputStreamReader(s.getInputStream()));

			// Names this player to the server before the action count and payoffs arrive.
			sout.println("Random");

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
