/*
 * Singleton record factory. Type hint 0 yields a SaveRecord, 1 a PairRecord and any other value
 * null; the ttl and weight hints are not used.
 */
package app.level;

import com.garlevel.util.Persistable;
import com.garlevel.util.RecordIo;

public final class ObjectFactory extends RecordIo {
   private static ObjectFactory instance = null;

   private ObjectFactory() {
   }

   public static ObjectFactory getInstance() {
      if (instance == null) {
         instance = new ObjectFactory();
      }

      return instance;
   }

   public final Persistable createRecord(int typeHint, int ttlHint, int weightHint) {
      if (typeHint == 0) {
         return new SaveRecord();
      } else if (typeHint == 1) {
         return new PairRecord();
      }

      return null;
   }
}
