package tools;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

public class Command {
/** usage (for now, =p)
 * - java Command mv file1 file2
 * @param args
 * @throws IOException
 */
	public static void main(String[] args) throws IOException {
		// Any first argument other than "mv" does nothing; fewer than three arguments throws
		// ArrayIndexOutOfBoundsException.
		if(args[0].equals("mv")) Command.move(args[1], args[2]);
	}
	
/** move.
 * @throws IOException 
 */
	private static void move(String src, String dst) throws IOException{
		//copy first (file could be pretty long to do that..)
		BufferedWriter w=new BufferedWriter(new FileWriter(dst));
		BufferedReader r=new BufferedReader(new FileReader(src));
		// Lines are rewritten with the platform line separator, so the last line always ends with
		// one.
		for(String s=r.readLine();s!=null;s=r.readLine()){w.write(s);w.newLine();}
		// The writer is closed before the source is deleted, so buffered content is flushed first.
		w.close();
		r.close();
		//then delete
		new File(src).delete();
	}
}
