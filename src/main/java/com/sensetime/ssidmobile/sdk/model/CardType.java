package com.sensetime.ssidmobile.sdk.model;

/**
 * Kind of card a CardOCRDetector is created for.
 *
 * @see com.sensetime.ssidmobile.sdk.CardOCRDetector
 */
public @interface CardType {
    /**
     * Chinese resident ID card, both pages; the only kind the wrapper creates (CardOCRApi.init).
     */
    int ID_CARD = 100;
}
