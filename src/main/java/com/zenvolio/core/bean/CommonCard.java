/*
 * Bean for a shareable card: its type, title, description, image and click action, with a getter
 * and setter for each. Being Serializable lets it travel as an Intent extra, which is how
 * ChatActivity reads it.
 */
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
    /**
     * Holds the action as JSON text, not as a parsed object.
     */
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

    public void setCardType(int cardType) {
        this.cardType = cardType;
    }

    public void setCardTitle(String cardTitle) {
        this.cardTitle = cardTitle;
    }

    public void setCardDescr(String cardDescr) {
        this.cardDescr = cardDescr;
    }

    public void setCardImage(String cardImage) {
        this.cardImage = cardImage;
    }

    public void setCardClick(String cardClick) {
        this.cardClick = cardClick;
    }
}
