/*
 * Extends DiscoveryTreasure with category, name, favorite count, price and fixed-price flag; the
 * generated equals and hashCode also compare the parent's fields.
 */
package com.talvafen.trove.web.discovery;

import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@EqualsAndHashCode(callSuper = true)
public class DiscoveryTreasureResponse extends DiscoveryTreasure {
    private Long categoryId;
    private String name;
    private Integer favoriteCount;
    private Double price;
    private Boolean fixedPrice;

    @Override
    public String toString() {
        // Prints only the five fields declared here, not any inherited from DiscoveryTreasure.
        return "DiscoveryTreasureResponseDTO(categoryId=" + getCategoryId() + ", name=" + getName() + ", favoriteCount="
                + getFavoriteCount() + ", price=" + getPrice() + ", fixedPrice=" + getFixedPrice() + ")";
    }
}
