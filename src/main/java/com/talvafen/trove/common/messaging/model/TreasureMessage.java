/*
 * Immutable description of the treasure a conversation refers to: the public constructor sets all
 * three fields once and the getters only read them. The private constructor leaves every field
 * null.
 */
package com.talvafen.trove.common.messaging.model;

/**
 * The treasure a conversation is about, as stored under msg_treasures.
 */
public class TreasureMessage {

    /**
     * Boxed; null when built through the private constructor or when null is passed.
     */
    private Long id;

    private String name;

    private String image;

    /**
     * The no-argument constructor exists only for deserialization.
     */
    private TreasureMessage() {
    }

    /**
     * No field has a property annotation, so Jackson maps them by name: id, name and image.
     */
    public TreasureMessage(Long id, String name, String image) {
        this.id = id;
        this.name = name;
        this.image = image;
    }

    public Long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }
}
