package com.galtavio.android.dataholders;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.ixlevex.base.remoting.CommunicatorBase;

/**
 * Data sent to and received from the server. Public fields travel as JSON under their own names.
 */
public class BaseDataHolder {
   public String toJson() {
      try {
         return CommunicatorBase.Mapper.writeValueAsString(this);
      } catch (JsonProcessingException e) {
         throw new IllegalStateException(e);
      }
   }
}
