/*
 * Request body for an attribution report: each field is private with only a setter, so code fills
 * it and Gson serialization is the only reader. Fields left unset stay null, and Gson leaves them
 * out of the JSON.
 */
package com.galdanix.lucky.star.entity.req;

/** The attribution report ("J") that Adjust's answer fills. */
public class AttributionRequest extends BaseRequest {
    /**
     * Sent under the key fbInstallReferrer, because Gson uses field names as keys.
     */
    private String fbInstallReferrer;
    private String adgroup;
    private String adid;
    private String campaign;
    private String clickLabel;
    /**
     * A boxed Double, so an unknown cost stays null and is left out of the JSON instead of being
     * sent as 0.0.
     */
    private Double costAmount;
    private String costCurrency;
    private String costType;
    private String creative;
    private String event;
    private String network;
    private String trackerName;
    private String trackerToken;
    private String deepLinkUrl;
    /**
     * Kept as text; whatever the setter receives is sent unchanged.
     */
    private String ggClickTime;

    public void setFbInstallReferrer(String fbInstallReferrer) {
        this.fbInstallReferrer = fbInstallReferrer;
    }

    public void setAdgroup(String adgroup) {
        this.adgroup = adgroup;
    }

    public void setAdid(String adid) {
        this.adid = adid;
    }

    public void setCampaign(String campaign) {
        this.campaign = campaign;
    }

    public void setClickLabel(String clickLabel) {
        this.clickLabel = clickLabel;
    }

    public void setCostAmount(Double costAmount) {
        this.costAmount = costAmount;
    }

    public void setCostCurrency(String costCurrency) {
        this.costCurrency = costCurrency;
    }

    public void setCostType(String costType) {
        this.costType = costType;
    }

    public void setCreative(String creative) {
        this.creative = creative;
    }

    public void setEvent(String event) {
        this.event = event;
    }

    public void setNetwork(String network) {
        this.network = network;
    }

    public void setTrackerName(String trackerName) {
        this.trackerName = trackerName;
    }

    public void setTrackerToken(String trackerToken) {
        this.trackerToken = trackerToken;
    }

    public void setDeepLinkUrl(String deepLinkUrl) {
        this.deepLinkUrl = deepLinkUrl;
    }

    public void setGgClickTime(String ggClickTime) {
        this.ggClickTime = ggClickTime;
    }
}
