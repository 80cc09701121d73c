/*
 * Runs a regex over a fixed input and collects every match's groups into a Vector. getLastResult
 * picks the final entry, which is the last capture group of the last match.
 */
package tw.gov.draradex.util;

import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SearchText {
	
	
  Pattern pattern = null;
  Matcher matcher = null;

  String inputStr = "";

  public SearchText(String sPattern, String inputS) {
     pattern = Pattern.compile(sPattern);
     inputStr = inputS;
     matcher = pattern.matcher(inputStr);
  }
  
  public Vector getResults(){
	  Vector v = new Vector();
     boolean matchFound = matcher.find();
     while(matchFound) {
        
        // Group 0, the whole match, is included. So each match adds groupCount()+1 entries in
        // order, and the last entry is the last group.
        for(int i=0; i<=matcher.groupCount(); i++){
        	v.add(matcher.group(i));
        }
        // Stops once a match ends at the end of the input, since no further match can start there.
        if(matcher.end()+1 > inputStr.length()){
        	break;
        }
        matchFound = matcher.find(matcher.end()); 
     }
     return v;
  }
  
  /**
   * Throws NoSuchElementException when the pattern matched nothing.
   */
  public String getLastResult(){
	 return getResults().lastElement().toString(); 
  }

}
