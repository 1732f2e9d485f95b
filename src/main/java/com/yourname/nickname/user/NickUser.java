/*
 * Holds one player's nickname and skin state, keyed by UUID and carrying the account name. The
 * nicked flag follows whether a nickname is set: setNickname updates both together, and the reset
 * methods clear groups of fields.
 */
package com.yourname.nickname.user;

import java.util.UUID;

public class NickUser {

    private final UUID uuid;
    private String originalName;
    private String nickname;
    private String skinName;
    private String fakeRank;
    /**
     * True exactly when nickname is non-null, as long as changes go through setNickname and the
     * reset methods.
     */
    private boolean nicked;
    private String skinValue;
    private String skinSignature;

    public NickUser(UUID uuid, String originalName) {
        this.uuid = uuid;
        this.originalName = originalName;
        this.nickname = null;
        this.skinName = null;
        this.fakeRank = null;
        this.nicked = false;
        this.skinValue = null;
        this.skinSignature = null;
    }

    public UUID getUuid() {
        return uuid;
    }

    public String getOriginalName() {
        return originalName;
    }

    public void setOriginalName(String originalName) {
        this.originalName = originalName;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
        // Passing null un-nicks the user.
        this.nicked = (nickname != null);
    }

    public String getSkinName() {
        return skinName;
    }

    public void setSkinName(String skinName) {
        this.skinName = skinName;
    }

    public String getFakeRank() {
        return fakeRank;
    }

    public void setFakeRank(String fakeRank) {
        this.fakeRank = fakeRank;
    }

    public boolean isNicked() {
        return nicked;
    }

    public String getSkinValue() {
        return skinValue;
    }

    public void setSkinValue(String skinValue) {
        this.skinValue = skinValue;
    }

    public String getSkinSignature() {
        return skinSignature;
    }

    public void setSkinSignature(String skinSignature) {
        this.skinSignature = skinSignature;
    }

    public String getDisplayName() {
        // When not nicked this returns originalName, the name given at creation or by the last
        // setOriginalName call.
        return isNicked() ? nickname : originalName;
    }

    /**
     * Clears everything except uuid and originalName.
     */
    public void reset() {
        this.nickname = null;
        this.skinName = null;
        this.fakeRank = null;
        this.nicked = false;
        this.skinValue = null;
        this.skinSignature = null;
    }

    /**
     * Skin fields are left untouched, so a skin can outlive the nickname.
     */
    public void resetNickname() {
        this.nickname = null;
        this.nicked = false;
    }

    /**
     * Nickname and the nicked flag are left untouched.
     */
    public void resetSkin() {
        this.skinName = null;
        this.skinValue = null;
        this.skinSignature = null;
    }
}
