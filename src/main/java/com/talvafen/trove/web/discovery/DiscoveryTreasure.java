/*
 * Holds a treasure id that also serves as the remote id; Lombok equality compares only that id.
 */
package com.talvafen.trove.web.discovery;

import com.talvafen.trove.web.common.BaseDto;
import com.talvafen.trove.web.common.RemoteEntity;

import lombok.EqualsAndHashCode;

@EqualsAndHashCode
public class DiscoveryTreasure extends BaseDto implements RemoteEntity {
   private Long treasureId;

   public Long getTreasureId() {
      return treasureId;
   }

   public void setTreasureId(final Long treasureId) {
      this.treasureId = treasureId;
   }

   /**
    * The text form names the class with a BasicDTO suffix and shows just the id.
    */
   @Override
   public String toString() {
      return "DiscoveryTreasureBasicDTO(treasureId=" + getTreasureId() + ")";
   }

   @Override
   public Long getRemoteId() {
      return treasureId;
   }

   @Override
   public void setRemoteId(Long aLong) {
      treasureId = aLong;
   }
}
