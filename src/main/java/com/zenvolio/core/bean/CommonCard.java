package com.zenvolio.core.bean;

import java.io.Serializable;

/**
 * A card that can be shared or collected: cardClick is the JSON of the action it opens.
 */
public class CommonCard implements Serializable {

    private int cardType;
    private String cardTitle;
    private String cardDescr;
    private String cardImage;
    private String cardClick;

    public int getCardType() {
        return cardType;
    }

    public String getCardTitle() {
        return cardTitle;
    }

    public String getCardDescr() {
        return cardDescr;
    }

    public String getCardImage() {
        return cardImage;
    }

    public String getCardClick() {
        return cardClick;
    }
}
