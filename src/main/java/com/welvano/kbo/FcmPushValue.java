/*
 * Process-wide registry that hands out integer keys for push payloads, so a notification intent
 * can refer to one by index. The constructor puts null in slot 0, so the first stored payload gets
 * index 1, the next 2, and so on.
 */
package com.welvano.kbo;

import java.util.HashMap;

public class FcmPushValue {
   private HashMap<Integer, PushData> values = new HashMap<Integer, PushData>();
   private static FcmPushValue m_this = null;
   
   public static FcmPushValue getInstance() {
      if(m_this == null) {
         m_this = new FcmPushValue();
      }
      
      return m_this;
   }
   
   public FcmPushValue() {
      values.put(0, null);
   }
   
   public int setPushValue(String title, String msg, String url) {
      int index = values.size();
      values.put(index, new PushData(title, msg, url));
      return index;
   }
   
   public PushData getPushValue(int index) {
      return values.get(index);
   }
}
