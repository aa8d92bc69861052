/*
 * Holds three ad settings with chainable setters; each getter returns a fixed default when its
 * field is null or empty.
 */
package com.lannevel.ss.views.saisai.model;

import android.text.TextUtils;

public class IncentiveVideo {
    private String codeId;
    private String slotId;
    private String source;

    /**
     * TextUtils.isEmpty covers both null and "", so setCodeId("") behaves the same as never
     * setting it; the other two getters follow the same rule.
     */
    public String getCodeId() {
        if (TextUtils.isEmpty(codeId)) {
            return "YOUR_AD_CODE_ID";
        }
        return codeId;
    }

    public IncentiveVideo setCodeId(String codeId) {
        this.codeId = codeId;
        return this;
    }

    public String getSlotId() {
        if (TextUtils.isEmpty(slotId)) {
            return "2010";
        }
        return slotId;
    }

    public IncentiveVideo setSlotId(String slotId) {
        this.slotId = slotId;
        return this;
    }

    public String getSource() {
        if (TextUtils.isEmpty(source)) {
            return "tt";
        }
        return source;
    }

    public IncentiveVideo setSource(String source) {
        this.source = source;
        return this;
    }

    /**
     * Prints the raw fields rather than the getters' defaults, so an unset field shows as null
     * here even though its getter returns a default.
     */
    @Override
    public String toString() {
        return "IncentiveVideo{" +
                "codeId='" + codeId + '\'' +
                ", slotId='" + slotId + '\'' +
                ", source='" + source + '\'' +
                '}';
    }
}
