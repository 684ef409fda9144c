/*
 * Level config actors built from a comma-separated line of integers. parseValues splits the line,
 * stores the first number as typeId and the rest in values, and subclasses supply advance,
 * getValues and loadFrom.
 */
package app.level;

import engine.Actor;
import engine.GameObject;

import java.util.Vector;

public abstract class ConfigEntry extends Actor {
   int[] values;
   int typeId;
   int repeatCount = 1;

   /**
    * Splits on every comma and keeps empty pieces between adjacent commas. Input with no comma
    * yields a one-element array, so the result is never empty.
    */
   private static String[] tokenize(String s) {
      String str = s;
      Vector tokens = new Vector();
      String delim = ",";
      int index = str.indexOf(delim);

      while (index >= 0) {
         String token = str.substring(0, index);
         tokens.addElement(token);
         str = str.substring(index + delim.length());
         index = str.indexOf(delim);
      }

      tokens.addElement(str);
      String[] result = new String[tokens.size()];

      for (index = 0; index < tokens.size(); index++) {
         result[index] = (String)tokens.elementAt(index);
      }

      return result;
   }

   public abstract void advance();

   // First value is the type id, the remaining ones are stored in values
   public final void parseValues(String source) {
      String[] parts = tokenize(source);
      // A single token leaves values empty. Any token that is not an integer makes
      // Integer.parseInt throw NumberFormatException.
      this.values = new int[parts.length - 1];
      this.typeId = Integer.parseInt(parts[0]);

      for (int i = 1; i < parts.length; i++) {
         this.values[i - 1] = Integer.parseInt(parts[i]);
      }
   }

   public abstract int[] getValues();

   public abstract void loadFrom(GameObject source);
}
