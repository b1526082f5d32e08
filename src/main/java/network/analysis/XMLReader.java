/*
 * Scans XML-like text line by line with string searches rather than a parser. findBlock cuts out
 * the text from a line holding "<tag" up to the closing tag, and findTag and findTagsComplete read
 * attribute pairs out of tags within such a block. An instance wraps one reader, set by init, and
 * its findBlock continues from where the previous call stopped, so repeated calls return
 * successive blocks.
 */
package network.analysis;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.LineNumberReader;
import java.io.Reader;
import java.io.StringReader;
import java.util.LinkedHashMap;
import java.util.Vector;

public class XMLReader {
	LineNumberReader reader;

	public void init(String filename) throws FileNotFoundException {
		reader = new LineNumberReader(new FileReader(filename));
	}
	
	public void init(Reader r){
		reader = new LineNumberReader(r);
	}

	/**
	 * @param tag
	 * @return the outer block containing the given tag in the loaded file
	 * @throws IOException
	 */
	public String findBlock(String tag) throws IOException {
		return findBlock(tag, reader);
	}
	
	/**
	 * @param tag
	 * @param toSearch
	 * @return the outer block containing the given tag in the given string
	 * @throws IOException
	 */
	public static String findBlock(String tag, String toSearch) throws IOException{
		return findBlock(tag, new BufferedReader(new StringReader(toSearch)));
	}
	
	/**
	 * @param tag
	 * @param toSearch
	 * @return the attributes of the first opening tag found, or null if none
	 */
	public static LinkedHashMap<String, String> findTag(String tag, String toSearch){
		LinkedHashMap<String, String> result = null;
		String startTag = "<" + tag;
		String endTag=">";
		// Only the first "<tag" counts, and its tag ends at the first ">" after it; if either is
		// missing the result is null.
		int start = toSearch.indexOf(startTag);
		if (start >= 0) {
			int finish = toSearch.indexOf(endTag, start);
			if (finish >= 0) {
				finish += endTag.length();
				String tagData = toSearch.substring(start, finish);
				
				result = parseCompleteTag(tagData);
			}
		}
		
		return result;
	}
	
	/**
	 * @param tag
	 * @param toSearch
	 * @return the attributes of every self-closing tag found
	 */
	public static Vector<LinkedHashMap<String, String>> findTagsComplete(String tag, String toSearch){
		Vector<LinkedHashMap<String, String>> result = new Vector<LinkedHashMap<String, String>>();
		String startTag = "<" + tag;
		String endTag = "/>";
		int start=0;
		while (start >= 0) {
			// Each match runs to the next "/>" and the search resumes right after it, so "<a
			// x='1'/><a x='2'/>" yields two maps in that order.
			start = toSearch.indexOf(startTag, start);
			if (start >= 0) {
				int finish = toSearch.indexOf(endTag, start);
				if (finish >= 0) {
					finish += endTag.length();
					String tagData = toSearch.substring(start, finish);
					
					result.add(parseCompleteTag(tagData));
					start = finish;
				} else
					start = -1; // no closing "/>" left, stop searching
			}
		}
		
		return result;
	}

	private static LinkedHashMap<String, String> parseCompleteTag(String tagData) {
		LinkedHashMap<String, String> result = new LinkedHashMap<String, String>();
		// Only pieces with "=" after their first character become entries, so the tag name is
		// skipped. A value is cut at any whitespace, and single quotes, ">" and "/" are removed
		// from it, so "<a name='x' value='5'/>" gives {name=x, value=5}.
		for (String piece : tagData.split("\\s+")) {
			int equalLoc = piece.indexOf('=');
			if (equalLoc > 0 )
				result.put(piece.substring(0, equalLoc), piece.substring(equalLoc+1).replaceAll("['>/]", ""));
		}
		return result;
	}

	public static String findBlock(String tag, BufferedReader reader)
			throws IOException {
		String result = null, line;
		String startTag = "<" + tag, endTag = "</" + tag + ">";
		line = reader.readLine();
		// Matching is by prefix, so "<node" also finds a line holding "<nodes"; null is returned
		// if the input ends first.
		while (line != null && !line.contains(startTag))
			line = reader.readLine();
		if (line != null) {
			int tagLocation = line.indexOf(startTag);
			result = "";
			// Text before the start tag is dropped. Text after the closing tag on its last line
			// has been read, so it is lost to the next call as well. If the closing tag never
			// appears, everything to the end of the input is returned.
			line=line.substring(tagLocation);
			while (line != null && !line.contains(endTag)) {
				result += line;
				result += System.lineSeparator();
				line = reader.readLine();
			}
			if (line != null){
				int endTagLocation = line.indexOf(endTag) + endTag.length();
				result += line.substring(0, endTagLocation);
			}
		}
		return result;
	}

	public static void main(String[] args) throws IOException {
		XMLReader r = new XMLReader();
		String filename = "C:/Users/user/research/data/network.xml";
		r.init(filename);
		r.findBlock("Nodeattributes");
		System.out.println("'100'".replaceAll("'", ""));
	}
}
