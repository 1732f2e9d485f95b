// Stand-in for the Paper API's com.destroystokyo.paper.profile.ProfileProperty: a named, signed
// profile value such as a skin's textures.
package com.destroystokyo.paper.profile;

/**
 * Equality is identity here; Paper's class compares name, value and signature.
 */
public final class ProfileProperty {

    private final String name;
    private final String value;
    private final String signature;

    public ProfileProperty(String name, String value, String signature) {
        this.name = name;
        this.value = value;
        this.signature = signature;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    public String getSignature() {
        return signature;
    }
}
