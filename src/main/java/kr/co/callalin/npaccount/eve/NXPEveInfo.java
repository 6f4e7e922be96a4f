/*
 * Carries one EVE placement request. A Builder collects the required placement and character IDs,
 * plus optional command info, JSON payloads, page ID and event type. build() copies them into an
 * NXPEveInfo that has getters but no setters. NXPEveManager reads the placement and character IDs
 * for validation and the page ID and event type for the wizard URL.
 */
package kr.co.callalin.npaccount.eve;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.callalin.core_ktx.core.utils.ExcludeFromDocs;

import org.json.JSONObject;

/**
 * @brief EVE Information
 */
public class NXPEveInfo {
    private final String placementID; // required
    private final String characterID; // required or empty string
    /**
     * Holds three empty strings when built through the two-argument Builder constructor.
     */
    private NXPEveCommandInfo eveCommandInfo;
    private JSONObject optionalInfo;
    private JSONObject billingMeta;
    private JSONObject billingServicePayload;
    private String pageID;
    private String eventType;

    /**
     * Copies each builder field once, so later setter calls on the same builder do not change this
     * instance. The JSONObject references are shared, though, so changes to a passed object show
     * here.
     */
    private NXPEveInfo(Builder builder) {
        this.placementID = builder.placementID;
        this.characterID = builder.characterID;
        this.eveCommandInfo = builder.eveCommandInfo;
        this.optionalInfo = builder.optionalInfo;
        this.billingMeta = builder.billingMeta;
        this.billingServicePayload = builder.billingServicePayload;
        this.pageID = builder.pageID;
        this.eventType = builder.eventType;
    }

    @Override
    @NonNull
    public String toString() {
        // Prints the three JSON fields as the word hidden instead of their content; eveCommandInfo
        // uses its own toString.
        return "NXPEveInfo { placementID:" + placementID + ",\ncharacterID:" + characterID
                + ",\neveCommandInfo:" + eveCommandInfo
                + ",\noptionalData:hidden,\nbillingMeta:hidden,\nbillingServicePayload:hidden"
                + ",\npageID:" + pageID + ",\neventType:" + eventType + " }";
    }

    @Nullable
    public JSONObject getBillingMeta() {
        return billingMeta;
    }

    @Nullable
    public JSONObject getBillingServicePayload() {
        return billingServicePayload;
    }

    @NonNull
    public String getCharacterID() {
        return characterID;
    }

    @NonNull
    public NXPEveCommandInfo getEveCommandInfo() {
        // The @NonNull promise holds only if the builder was given a non-null command info.
        return eveCommandInfo;
    }

    @ExcludeFromDocs
    @Nullable
    public String getEventType() {
        return eventType;
    }

    @Nullable
    public JSONObject getOptionalInfo() {
        return optionalInfo;
    }

    @Nullable
    public String getPageID() {
        return pageID;
    }

    @NonNull
    public String getPlacementID() {
        return placementID;
    }

    /**
     * @brief       A Builder class to create NXPEveInfo objects
     */
    public static class Builder {
        private String placementID; // required
        private String characterID; // required or empty string
        private NXPEveCommandInfo eveCommandInfo;
        private JSONObject optionalInfo;
        private JSONObject billingMeta;
        private JSONObject billingServicePayload;
        private String pageID;
        private String eventType;

        /**
         * @param placementID placement id
         * @param characterID character id
         */
        public Builder(@NonNull String placementID, @NonNull String characterID) {
            // Supplies an empty command info so that all field assignment happens in the
            // three-argument constructor.
            this(placementID, characterID, new NXPEveCommandInfo("", "", "") );
        }

        /**
         * @param placementID placement id
         * @param characterID character id
         * @param eveCommandInfo an instance of NXPEveCommandInfo
         */
        @Deprecated
        public Builder(@NonNull String placementID, @NonNull String characterID, @NonNull NXPEveCommandInfo eveCommandInfo) {
            this.placementID = placementID;
            this.characterID = characterID;
            this.eveCommandInfo = eveCommandInfo;
        }

        /**
         * @brief build an instance of NXPEveInfo with configured properties and returns it
         * @return an instance of NXPEveInfo
         */
        public NXPEveInfo build() {
            // No validation happens here; empty IDs pass build and are rejected later by
            // NXPEveManager.showEve.
            return new NXPEveInfo(this);
        }

        /**
         * Each setter returns the builder for chaining; passing null leaves the field null.
         */
        public Builder setBillingMeta( JSONObject billingMeta ) {
            this.billingMeta = billingMeta;
            return this;
        }

        public Builder setBillingServicePayload( JSONObject billingServicePayload ) {
            this.billingServicePayload = billingServicePayload;
            return this;
        }

        /**
         * A null or blank event type makes the wizard URL use the segment "events".
         */
        public Builder setEventType( String eventType ) {
            this.eventType = eventType;
            return this;
        }

        public Builder setOptionalInfo( JSONObject optionalInfo ) {
            this.optionalInfo = optionalInfo;
            return this;
        }

        /**
         * A null or blank page ID adds no trailing segment to the wizard URL.
         */
        public Builder setPageID( String pageID ) {
            this.pageID = pageID;
            return this;
        }
    }
}
