package com.lannorel.configurator.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * value of PATH_ID
 *
 */
public class ProductPath implements Serializable {

  private static final long serialVersionUID = -1138573479144109831L;

  private List<String> pathIds = new ArrayList<String>();
  private int pathIdsSize; 

  /**
   * Constructor.
   * @param encodedPath String
   * 
   */
  ProductPath(String encodedPath) {
      pathIds = decodeSiebelPath(encodedPath);
      pathIdsSize = pathIds.size();
  }
  
  /**
   * Decode encoded PATH_ID (length, '*', id, repeated) into a List of IDs from the top
   * Component to the Component returned in the assets list.
   * @param encodedStr String
   * @return  List of Strings where the top-most Component precedes any lower level 
   * components created as Port components.
   */

  private List<String> decodeSiebelPath(String encodedStr) {
          
          final ArrayList<String> sa = new ArrayList<String>();

    // The shortest valid entry, such as "1*a", has three characters, so anything shorter gives an
    // empty list.
    if (encodedStr == null || encodedStr.length() < 3) {
        return sa;
    }

          String parseString = encodedStr;
          int startIndex = parseString.indexOf('*', 0);
    int itemLength = 0;
    // A '*' at position 0 leaves no length prefix, so decoding stops there.
    while (startIndex > 0) {
        try {
            // For "3*abc2*de" the loop yields "abc", then "de". A non-numeric length or one
            // running past the end of the string stops decoding and keeps the ids read so far.
            itemLength = Integer.parseInt(parseString.substring(0, startIndex));
            startIndex++;
            sa.add(parseString.substring(startIndex, startIndex + itemLength));
            parseString = parseString.substring(startIndex + itemLength);
            startIndex = parseString.indexOf('*', 0);
        } catch(RuntimeException ex) {
            startIndex = -1;
        }
    }
          return sa;
      }

  public String get(int index) { 
    return pathIds.get(index); 
  }

  public int size() { 
    return pathIdsSize;
  }
  
  /**
   * Return parent id.
   * @return String
   */
    public String getParentId() {
        String parent = null;
        /* root */
        if (pathIdsSize == 1) {
           // A one-id path is the root, which is treated as its own parent.
           parent = pathIds.get(pathIdsSize-1);
        } else if (size() > 1) {
           parent = pathIds.get(pathIdsSize-2);
        }
        return parent;
    }
  
  /**
   * Return grandparent id.
   * @return String
   */
    public String getGrandparentId() {
        String grandparent = null;
        if (pathIdsSize > 1) {
           // With two ids the grandparent is the first id, the same as the parent. With four ids
           // it is the id at index 1.
           grandparent = pathIds.get(Math.max(pathIdsSize-3, 0));
        }
        return grandparent;
    }

}
