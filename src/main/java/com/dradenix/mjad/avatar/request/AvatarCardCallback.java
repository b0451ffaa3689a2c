/*
 * Turns one server ad response into a list of AvatarCard objects for the three dress-assistant
 * card positions and passes it to notifySuccess. Keys 203, 204 and 205 get a local show state
 * before the response is read. Each position starts in a pending list, and a card that converted
 * to a position and has status AD_SELF_PRIORITY removes it and records a request timing with its
 * id. Every position still pending then gets another local show state under its own value. onError
 * forwards the error, then records a timeout or error state for all three keys.
 */
package com.dradenix.mjad.avatar.request;

import android.text.TextUtils;

import com.dradenix.launchserver.AdCommonInterface;
import com.dradenix.mjad.avatar.data.AvatarCard;
import com.dradenix.mjad.base.download.AdRequestCallback;
import com.dradenix.mjad.enumdata.ERROR_CODE;
import com.dradenix.mjad.enumdata.MojiAdPosition;
import com.dradenix.mjad.enumdata.MojiAdPositionStat;
import com.dradenix.mjad.statistics.AdStatistics;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class AvatarCardCallback extends AdRequestCallback<List<AvatarCard>> {

    @Override
    public void onResponse(AdCommonInterface.AdResponse response) {

        // Slots not yet claimed by a self-priority card; remove takes out one matching entry per
        // card.
        List<MojiAdPosition> positions = new ArrayList<>();
        positions.add(MojiAdPosition.POS_DRESS_ASSISTANT_CARD_ONE);
        positions.add(MojiAdPosition.POS_DRESS_ASSISTANT_CARD_TWO);
        positions.add(MojiAdPosition.POS_DRESS_ASSISTANT_CARD_THREE);

        // Written for all three keys whatever the response holds, including null.
        AdStatistics.getInstance().recordLocalShowState(tag, 203);
        AdStatistics.getInstance().recordLocalShowState(tag, 204);
        AdStatistics.getInstance().recordLocalShowState(tag, 205);

        // Stays null for a null response or zero card details, so listeners can get null instead
        // of an empty list. It is an empty list when details exist but none has a description.
        List<AvatarCard> cards = null;

        if (response != null && response.getAdAvatarCardDetailCount() > 0) {

            cards = new ArrayList<>();

            for (AdCommonInterface.AdAvatarCardDetail cardDetail : response.getAdAvatarCardDetailList()) {

                // A detail without a description is skipped, and its position stays pending.
                if (cardDetail.hasAdAvatarCardDescription()) {

                    AdCommonInterface.AdAvatarCardDescription description = cardDetail.getAdAvatarCardDescription();

                    AvatarCard card = new AvatarCard();

                    card.sessionId = tag;
                    // The slot comes from the server's position id, so list order follows the
                    // response, not the slot.
                    card.position = convertPosition(cardDetail.getPositionId());
                    card.adPositionStat = convertPositionStat(cardDetail.getPosStat());

                    // Sets card.id, which recordRequestTiming below reads.
                    fillCard(card, description);

                    cards.add(card);

                    // Only self-priority cards clear their slot; any other status still returns
                    // the card, but its slot stays pending. Example: a self-priority card at ONE
                    // and another-status card at TWO leave TWO and THREE pending.
                    if (card.adPositionStat != null) {
                        if (card.adPositionStat == MojiAdPositionStat.AD_SELF_PRIORITY) {
                            if (card.position != null) {
                                positions.remove(card.position);
                                AdStatistics.getInstance().recordRequestTiming(tag, card.position.value, System.currentTimeMillis(), card.id);
                            }
                        }
                    }
                }
            }
        }

        // Each slot not claimed above gets a local show state keyed by its position value.
        if (positions != null && !positions.isEmpty()) {
            for (MojiAdPosition position : positions) {
                if (position != null) {
                    AdStatistics.getInstance().recordLocalShowState(tag, position.value);
                }
            }
        }

        // Called even when cards is null.
        notifySuccess(cards);
    }

    @Override
    public void onError(ERROR_CODE error) {
        // The error reaches listeners before any statistics are written.
        notifyError(error);
        if (error == ERROR_CODE.TIMEOUT) {
            AdStatistics.getInstance().recordTimeoutState(tag, 203);
            AdStatistics.getInstance().recordTimeoutState(tag, 204);
            AdStatistics.getInstance().recordTimeoutState(tag, 205);
        } else {
            AdStatistics.getInstance().recordErrorState(tag, 203);
            AdStatistics.getInstance().recordErrorState(tag, 204);
            AdStatistics.getInstance().recordErrorState(tag, 205);
        }
    }

    /**
     * Unlike the props parsing, each click JSON key is optional here. A missing open_type or
     * sdk_type leaves that field unset, and a missing url stores the raw text as clickUrl. Only
     * unparsable text or a wrongly typed value reaches the catch. Example: {"open_type":1} sets
     * openType and keeps the whole string as clickUrl.
     */
    private void fillCard(AvatarCard card, AdCommonInterface.AdAvatarCardDescription description) {
        card.id = description.getAdId();
        card.adStyle = description.getShowType();
        card.wordsContent = description.getWordsContent();
        card.wordsColor = description.getWordsCol();
        if (description.hasClickUrl()) {
            String clickContent = description.getClickUrl();
            if (!TextUtils.isEmpty(clickContent)) {
                try {
                    JSONObject jsonObject = new JSONObject(clickContent);
                    if (jsonObject.has("open_type")) {
                        card.openType = convertOpenType(jsonObject.getInt("open_type"));
                    }
                    if (jsonObject.has("sdk_type")) {
                        card.sdkType = convertSdkType(jsonObject.getInt("sdk_type"));
                    }
                    if (jsonObject.has("url")) {
                        card.clickUrl = jsonObject.getString("url");
                    } else {
                        card.clickUrl = clickContent;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    card.clickUrl = clickContent;
                }
            }
        }
        card.skipType = convertSkipType(description.getSkipType());
        card.wordsImg = convertImageInfo(description.getWordsImg());
        card.buttonContent = description.getButtonContent();
        card.iconInfo = convertIconInfo(description.getIconInfo());
        card.buttonImg = convertImageInfo(description.getButtonImg());
        card.buttonColor = description.getButtonCol();
        card.isEject = description.getIsEject();
        card.clickStaticsUrl = description.getClickStaticsUrl();
        card.showStaticsUrl = description.getShowStaticsUrl();
        card.adShowParams = description.getAdStatShowParams();
        card.adClickParams = description.getAdStatClickParams();
        card.intervalTime = description.getIntervalTime();
        card.isCarousel = description.getIsCarousel();
        card.cardShowTime = description.getCardShowTime();
        card.popQueueStart = description.getPopQueueStart();
        card.popQueueLimit = description.getPopQueueLimit();
        card.manualQueueStart = description.getManualQueueStart();
        card.manualQueueLimit = description.getManualQueueLimit();
    }


}
