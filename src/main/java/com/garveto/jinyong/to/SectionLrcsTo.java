/*
 * Bundles a section, its account and its pricing, each read from its JSON key.
 */
package com.garveto.jinyong.to;

import com.google.gson.annotations.SerializedName;
import com.garveto.jinyong.entity.AccountLrcEntity;
import com.garveto.jinyong.entity.SectionLrcEntity;

import java.io.Serializable;

/**
 * As a Serializable type it can only be written out if all three field types are Serializable as
 * well; otherwise Java serialization throws.
 */
public class SectionLrcsTo implements Serializable {
    @SerializedName("section")
    public SectionLrcEntity section;
    @SerializedName("account")
    public AccountLrcEntity account;
    @SerializedName("pricing")
    public PricingSimpleEntity pricing;
}
